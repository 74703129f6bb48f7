/*
 * Static helpers shared across the app: toasts and dialogs, typed reads and writes of the default
 * SharedPreferences, string and date helpers, dp/pixel conversion, and bitmap to Base64
 * conversion. Chart items are stored as JSON text built by buildJsonFromChart and read back by
 * getItemsFromJson, so the two must agree on keys and string formats. saveTestGraphics ties most
 * of these together: it fills items, renders them on one reused offscreen PieChart, encodes a
 * thumbnail with buildThumbnail and saves each record through DatabaseHandler. Most helpers catch
 * exceptions and return a fallback instead of throwing.
 */
package com.calleno.app.piechart.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.calleno.app.piechart.R;
import com.calleno.app.piechart.data.Category;
import com.calleno.app.piechart.data.ChartItem;
import com.calleno.app.piechart.data.DatabaseHandler;
import com.calleno.app.piechart.data.ItemValue;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tools {

    /**
     * Any exception while creating or showing the toast is swallowed, so a failed toast never
     * reaches the caller.
     */
    public static void toast(Context context, String msg) {
        try {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    public static void toastError(Context context) {
        try {
            Toast.makeText(context, context.getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * Reads the app's default preferences; a missing key and a failure both give the empty string,
     * so callers cannot tell an unset key from one stored as empty.
     */
    public static String getStringPreference(Context context, String key) {
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            return pref.getString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    public static String getStringPreference(Context context, String key, String defValue) {
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            return pref.getString(key, defValue);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * commit() writes synchronously, so the value is stored by the time this returns; a failure is
     * dropped without notice.
     */
    public static void setStringPreference(Context context, String key, String value) {
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(key, value);
            editor.commit();
        } catch (Exception e) {
        }
    }


    public static void setIntPreference(final Context context, final String key, final int value) {
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(key, value);
            editor.commit();
        } catch (final Exception e) {
        }
    }

    /**
     * A missing key returns defaultValue, and so does a failure such as the key holding a value of
     * another type.
     */
    public static int getIntPreference(final Context context, final String key, final int defaultValue) {
        try {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
        } catch (final Exception e) {
            return defaultValue;
        }
    }

    public static void setBooleanPreference(final Context context, final String key,
                                            final boolean value) {
        try {
            final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            final SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(key, value);
            editor.commit();
        } catch (final Exception e) {
        }
    }

    public static boolean getBooleanPreference(final Context context, final String key,
                                               final boolean defaultValue) {
        try {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * The OK listener is empty because AlertDialog dismisses itself on a button press. If building
     * or showing fails, the exception message is shown as a toast instead.
     */
    public static void showAlertDialog(Context context, String msg) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setMessage(msg);
            alertDialogBuilder.setPositiveButton(
                    context.getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            alertDialogBuilder.show();
        } catch (final Exception e) {
            toast(context, e.getMessage());
        }
    }

    /**
     * Turns null into the empty string; any other input, including whitespace only, comes back
     * unchanged.
     */
    public static String getValue(String input) {
        try {
            if (input != null && input.length() != 0) {
                return input;
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * length() counts the raw text, so text of only spaces passes the check and is then trimmed to
     * the empty string; a null EditText throws inside the try and also yields the empty string.
     */
    public static String getValueEditText(EditText input) {
        try {
            if (input.length() > 0) {
                return input.getText().toString().trim();
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    public static void setValueEditText(EditText editText, String value) {
        try {
            // Routing through getValue means a null value clears the field.
            editText.setText(Tools.getValue(value));
        } catch (Exception e) {
        }
    }

    /**
     * Formats the current local time as year-month-day plus 24-hour time; the fixed-width,
     * most-significant-first layout lets these strings sort in time order as plain text. If
     * formatting fails, the fixed fallback string is returned.
     */
    public static String getDate() {
        String date = "2017-01-01 01:00:00";
        try {
            CharSequence today = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date());
            date = today.toString();
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * getString throws for a missing key, so an absent key, like an empty value, comes back as the
     * empty string.
     */
    public static String getStringFromJSON(JSONObject object, String key) {
        String value = "";
        try {
            value = object.getString(key);
            if (value == null || value.length() == 0) {
                value = "";
            }
        } catch (Exception e) {
            value = "";
        }
        return value;
    }

    /**
     * Reads versionName for this app's own package; flag 0 requests no extra package details. On
     * lookup failure a fixed version string is returned.
     */
    public static String getVersion(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (Exception e) {
            return "1.0";
        }
    }

    /**
     * Only the mounted state counts as writable; read-only media and every other state return
     * false.
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline; for example 16 dp on a 480 dpi screen gives
     * 16 * 3 = 48 px.
     */
    public static float convertDpToPixel(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }

    /**
     * Inverse of convertDpToPixel, with the pixel value first: 48 px at 480 dpi gives 16 dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return px / (metrics.densityDpi / 160f);
    }

    /**
     * Null or empty input returns null without decoding; malformed Base64 also ends in null
     * because the exception is swallowed, and decodeByteArray returns null for bytes that are not
     * an image.
     */
    public static Bitmap base64ToImage(String base64) {
        Bitmap result = null;
        try {
            if (base64 != null && base64.length() != 0) {
                byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
                result = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Encodes as PNG, which is lossless, so the quality argument has no effect; DEFAULT flags
     * insert line breaks into long output. Null input or a failure returns null.
     */
    public static String imageToBase64(Bitmap input) {
        String encodedImage = null;
        try {
            if (input != null) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                input.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream .toByteArray();
                encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
            }
        } catch (Exception e) {
            encodedImage = null;
        }
        return encodedImage;
    }

    /**
     * Measures with UNSPECIFIED so the view takes its natural size, then lays it out and draws it
     * into a bitmap of exactly that size; a view measuring zero wide or high makes createBitmap
     * throw, and null is returned.
     */
    public static Bitmap getBitmapFromView(View view) {
        try {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                    view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnedBitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(canvas);
            return returnedBitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Converts the window width to dp and allows one column per started 200 dp: 1080 px at 420 dpi
     * is about 411 dp, 2.06 after division, rounded up to 3 columns. Any failure falls back to one
     * column.
     */
    public static int getColumns(Activity activity, Context context) {
        try {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            float widthDp = Tools.convertPixelsToDp(displaymetrics.widthPixels, context);
            float numberOfColumns = widthDp / 200f;
            return (int)Math.ceil(numberOfColumns);
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Appends five MPAndroidChart color templates in a fixed order, so a given index always picks
     * the same color. An Exception yields an empty list, while any other Throwable returns
     * whatever was added before it.
     */
    public static ArrayList<Integer> getDefaultColors() {
        ArrayList<Integer> colors = new ArrayList<>();
        try {

            for (int c : ColorTemplate.VORDIPLOM_COLORS) {
                colors.add(c);
            }

            for (int c : ColorTemplate.JOYFUL_COLORS) {
                colors.add(c);
            }

            for (int c : ColorTemplate.COLORFUL_COLORS) {
                colors.add(c);
            }

            for (int c : ColorTemplate.LIBERTY_COLORS) {
                colors.add(c);
            }

            for (int c : ColorTemplate.PASTEL_COLORS) {
                colors.add(c);
            }

        } catch (Exception e) {
            return new ArrayList<>();
        } catch (Throwable t) {
            return colors;
        }
        return colors;
    }

    /**
     * Chart type codes; saveTestGraphics stores the type as its string form, so TYPE_PIECHART is
     * saved as "1".
     */
    public static final int TYPE_PIECHART = 1;
    public static final int TYPE_BARCHART = 2;
    public static final int TYPE_HORIZONTAL_BARCHART = 3;

    /**
     * Fixed user id written into every chart record that saveTestGraphics creates.
     */
    public static final String ID_USER = "100";
    /**
     * Show-percentage flags are kept as text and written as-is into chart records and JSON.
     */
    public static final String CHECKBOX_ON = "1";
    public static final String CHECKBOX_OFF = "2";

    public static final float DEFAULT_VALUE = -1;
    public static final int DEFAULT_COLOR = Color.WHITE;

    public static final String CHART_ORDER_AZ = "100";
    public static final String CHART_ORDER_VALUE_MINOR_MAYOR = "200";
    public static final String CHART_ORDER_VALUE_MAYOR_MINOR = "300";

    /**
     * Key names for stored settings; renaming one means values already saved under the old name
     * are no longer found.
     */
    public static final String STORAGE_SELECTED_ID_CHART = "storage-selected-id-chart";
    public static final String STORAGE_CHART_ORDER = "storage-chart-order";
    public static final String STORAGE_CHART_SHOW_TITLE = "storage-chart-show-title";
    public static final String STORAGE_CHART_SHOW_PERCENTAGE = "storage-chart-show-percentage";
    public static final String STORAGE_CHART_SHOW_VALUES = "storage-chart-show-values";
    public static final String STORAGE_CHART_SHOW_TAGS = "storage-chart-show-tags";
    public static final String STORAGE_CHART_SHOW_DETAIL = "storage-chart-show-detail";
    public static final String STORAGE_ADS_COUNT = "storage-ads-count";

    /**
     * Every field is written as a JSON string, not a number: a value of 25 becomes "25.0" and
     * Color.WHITE becomes "-1". getItemsFromJson parses these strings back, so both methods must
     * keep the same keys. Any failure, including a null list, returns the empty string.
     */
    public static String buildJsonFromChart(String title, String showPercentageChecked, ArrayList<ItemValue> itemValues) {

        try {

            JSONArray jArray = new JSONArray();

            for (ItemValue ci : itemValues) {

                JSONObject item = new JSONObject();

                String valueStr = Tools.getValue(String.valueOf(ci.getValue()));
                // A null tag is stored as the empty string.
                String tag = Tools.getValue(ci.getTag());
                String id = Tools.getValue(String.valueOf(ci.getId()));
                String color = Tools.getValue(String.valueOf(ci.getColor()));

                item.put("value", valueStr);
                item.put("tag", tag);
                item.put("id", id);
                item.put("color", color);

                jArray.put(item);

            }

            // The top-level object carries title and showPercentage next to items, but
            // getItemsFromJson reads only items.
            JSONObject chartObject = new JSONObject();

            chartObject.put("title", title);
            chartObject.put("showPercentage", showPercentageChecked);
            chartObject.put("items", jArray);


            return chartObject.toString();

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reverses buildJsonFromChart by parsing each item's string fields back into numbers. Null or
     * malformed json, a missing items array, or any field that fails to parse, such as an absent
     * id becoming the empty string, throws and discards the whole list rather than skipping the
     * bad item.
     */
    public static ArrayList<ItemValue> getItemsFromJson(String json) {
        ArrayList<ItemValue> list = new ArrayList<>();
        try {

            if (json.length() > 0) {

                JSONObject chartJson = new JSONObject(json);
                JSONArray jArray = chartJson.getJSONArray("items");

                if (jArray != null) {
                    int length = jArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject item = jArray.getJSONObject(i);
                        String valueStr = Tools.getStringFromJSON(item, "value");
                        String tag = Tools.getStringFromJSON(item, "tag");
                        String idStr = Tools.getStringFromJSON(item, "id");
                        String colorStr = Tools.getStringFromJSON(item, "color");

                        // Float.valueOf accepts the "25.0" form written by buildJsonFromChart, and
                        // Integer.valueOf accepts the negative values that ARGB colors produce,
                        // such as "-1" for white.
                        float value = Float.valueOf(valueStr);
                        int id = Integer.valueOf(idStr);
                        int color = Integer.valueOf(colorStr);

                        ItemValue ci = new ItemValue(value, tag, id, color);
                        list.add(ci);
                    }
                }
            }

        } catch (Exception e) {
            return new ArrayList<>();
        } catch (Throwable t) {
            return list;
        }
        return list;
    }

    /**
     * Builds a fixed 12-character key from 36 symbols, uppercase letters and digits, each picked
     * independently, so characters may repeat.
     */
    public static String randomKey() {
        String id = "0";

        try {

            Random rng = new Random();
            String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
            int length = 12;
            char[] text = new char[length];
            for (int i = 0; i < length; i++)
            {
                text[i] = characters.charAt(rng.nextInt(characters.length()));
            }

            id = new String(text);

        } catch (Exception e) {
        }
        return id;
    }

    /**
     * Same alphabet with a caller-chosen length; a total of zero or below skips the loop and
     * returns the empty string, not the "0" fallback.
     */
    public static String randomKey(int total) {
        String id = "0";

        try {

            Random rng = new Random();
            String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < total; i++)
            {
                text.append(characters.charAt(rng.nextInt(characters.length())));
            }

            id = text.toString();

        } catch (Exception e) {
        }
        return id;
    }

    /**
     * Digits only, so the key may start with zeros, as in 00412793; saveTestGraphics uses 8 digits
     * as chart ids, which must stay text because parsing them as numbers would drop leading zeros.
     */
    public static String randomNumberKey(int total) {
        String id = "0";

        try {

            Random rng = new Random();
            String characters = "0123456789";
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < total; i++)
            {
                text.append(characters.charAt(rng.nextInt(characters.length())));
            }

            id = text.toString();

        } catch (Exception e) {
        }
        return id;
    }

    /**
     * Generates eight sample pie charts and saves each to the database with its JSON and a
     * rendered thumbnail. One offscreen PieChart is reused for all eight, so it is cleared before
     * each new data set. An exception inside the loop stops it without notice, and charts already
     * saved stay stored.
     */
    public static void saveTestGraphics(Context context) {

        String[] chartTitle = context.getResources().getStringArray(R.array.chart_title);
        // Pool of slice values; each item picks one at random, so a value can repeat within a
        // chart.
        int[] chartValues = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 15, 16, 17, 20, 25, 30, 35, 50, 55, 60, 65, 70, 75, 80};

        try {

            ArrayList<Category> categoryArrayList = new ArrayList<>();
            categoryArrayList.add(new Category(context.getString(R.string.category_transportation), context.getResources().getStringArray(R.array.array_transportation)));
            categoryArrayList.add(new Category(context.getString(R.string.category_education), context.getResources().getStringArray(R.array.array_education)));
            categoryArrayList.add(new Category(context.getString(R.string.category_techno), context.getResources().getStringArray(R.array.array_techno)));
            categoryArrayList.add(new Category(context.getString(R.string.category_metal), context.getResources().getStringArray(R.array.array_metal)));
            categoryArrayList.add(new Category(context.getString(R.string.category_sports), context.getResources().getStringArray(R.array.array_sports)));
            categoryArrayList.add(new Category(context.getString(R.string.category_departments), context.getResources().getStringArray(R.array.array_departments)));

            DatabaseHandler databaseHandler = new DatabaseHandler(context);

            RelativeLayout mainLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams paramsLayout = new RelativeLayout.LayoutParams(1500, 1000);
            mainLayout.setLayoutParams(paramsLayout);

            PieChart pieChart = new PieChart(context);
            mainLayout.addView(pieChart);
            // The layout is never on screen, so it is measured and laid out at its own size here.
            mainLayout.measure(View.MeasureSpec.makeMeasureSpec(paramsLayout.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(paramsLayout.height, View.MeasureSpec.EXACTLY));
            mainLayout.layout(0, 0, paramsLayout.width, paramsLayout.height);

            for (int i = 0; i < 8; i++) {

                // Categories are drawn with replacement, so the same category can appear in
                // several of the eight charts.
                int rand = new Random().nextInt(categoryArrayList.size());
                Category category = categoryArrayList.get(rand);

                String prefix = "";
                // About half the time a random entry from chart_title is put before the category
                // name, joined by a space.
                if (new Random().nextBoolean()) {
                    prefix = chartTitle[new Random().nextInt(chartTitle.length)];
                }
                String title = prefix.length() == 0 ? category.getTitle() : prefix + " " + category.getTitle();

                String creationDate = Tools.getDate();
                String idChart = Tools.randomNumberKey(8);
                String showPercentage = CHECKBOX_ON;

                ArrayList<ItemValue> items = new ArrayList<>();

                // Item ids restart at 1 in each chart and follow the category's item order.
                int id = 1;
                for (String tag : category.getItems()) {
                    ItemValue ci = new ItemValue();
                    ci.setTag(tag);
                    ci.setValue(chartValues[new Random().nextInt(chartValues.length)]);
                    // Both calls build the same palette, so the index drawn from the second list
                    // is valid for the first.
                    ci.setColor(getDefaultColors().get(new Random().nextInt(getDefaultColors().size())));
                    ci.setId(id);
                    items.add(ci);
                    id++;
                }

                int total = items.size();

                // The chart still holds the previous iteration's data, so it is emptied before the
                // new entries are set.
                if (pieChart.getData() != null) {
                    pieChart.getData().clearValues();
                }
                pieChart.clear();
                pieChart.invalidate();

                ArrayList<PieEntry> entries = new ArrayList<>();
                ArrayList<Integer> colors = new ArrayList<>();

                for (int j = 0; j < total; j++) {
                    entries.add(new PieEntry(items.get(j).getValue(), items.get(j).getTag()));
                    colors.add(items.get(j).getColor());
                }

                PieDataSet dataSet = new PieDataSet(entries, "");
                dataSet.setColors(colors);
                dataSet.setDrawValues(true);
                PieData pieData = new PieData(dataSet);
                pieData.setValueFormatter(new PercentFormatter());
                pieData.setValueTextSize(11f);
                pieData.setValueTextColor(Color.WHITE);

                Description description = new Description();
                description.setTextAlign(Paint.Align.CENTER);
                description.setTextSize(14);
                description.setTypeface(Typeface.DEFAULT_BOLD);
                pieChart.setDescription(description);

                // With percent values and PercentFormatter, each slice shows its share of the
                // total: values 20, 30 and 50 appear as 20%, 30% and 50%.
                pieChart.setUsePercentValues(true);
                pieChart.setDrawEntryLabels(true);
                pieChart.setDrawHoleEnabled(false);
                pieChart.setRotationEnabled(true);
                pieChart.setHighlightPerTapEnabled(true);
                pieChart.setData(pieData);

                pieChart.setExtraTopOffset(10f);
                pieChart.setExtraBottomOffset(5f);

                Legend legend = pieChart.getLegend();
                legend.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER);
                legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
                legend.setOrientation(Legend.LegendOrientation.VERTICAL);
                legend.setDrawInside(false);
                legend.setXEntrySpace(7f);
                legend.setYEntrySpace(0f);
                legend.setYOffset(0f);
                // With the legend disabled, slices are named only by the entry labels drawn on
                // them.
                legend.setEnabled(false);

                // Recomputes the chart from the new data before buildThumbnail reads its bitmap.
                pieChart.notifyDataSetChanged();
                pieChart.invalidate();

                String json = Tools.buildJsonFromChart(title, showPercentage, items);

                // The chart is visible by default and now has data, so this is non-empty unless
                // rendering throws.
                String thumb = Tools.buildThumbnail(pieChart);

                ChartItem chartItem = new ChartItem();
                chartItem.setIdUser(ID_USER);
                chartItem.setIdChart(idChart);
                chartItem.setCreationDate(creationDate);
                // Creation and modification dates start equal for a new chart.
                chartItem.setModificationDate(creationDate);
                chartItem.setTitle(title);
                chartItem.setShowPercentage(showPercentage);
                chartItem.setJson(json);
                chartItem.setThumb(thumb);
                chartItem.setChartType(String.valueOf(TYPE_PIECHART));

                databaseHandler.saveChartItem(chartItem);

            }

        } catch (Exception e) {
        }
    }

    /**
     * Returns "" unless the chart is visible and has data; it need not be on screen. PNG ignores
     * the quality value of 50. Failures also return "".
     */
    public static String buildThumbnail(PieChart pieChart) {
        String thumb = "";
        try {

            if (pieChart.getVisibility() == View.VISIBLE) {

                if (pieChart.getData() != null) {
                    // getChartBitmap draws the chart at its laid-out size, which is why
                    // saveTestGraphics lays out its offscreen layout before calling this.
                    Bitmap image = pieChart.getChartBitmap();
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    image.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    thumb = Base64.encodeToString(byteArray, Base64.DEFAULT);
                }

            }

        } catch (Exception e) {
        }
        return thumb;
    }

}
