/*
 * Drives the chart editor screen under Robolectric as a user would. A chart id is stored in the
 * preference the screen reads at start (empty for a new chart), the activity is built and the main
 * looper idled. Then buttons, popup items, row taps and dialog fields are used, and the adapter's
 * list, the pie chart's data set, stored preferences and the database are checked. The private
 * popup menus are reached by reflection after the click that shows them. Exports are followed to
 * the share chooser, and the written file is read back through the content resolver.
 */
package com.calleno.app.piechart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.calleno.app.piechart.adapters.GraphicItemValueAdapter;
import com.calleno.app.piechart.data.ChartItem;
import com.calleno.app.piechart.data.DatabaseHandler;
import com.calleno.app.piechart.data.ItemValue;
import com.calleno.app.piechart.dialogs.DialogEditItemValue;
import com.calleno.app.piechart.utils.Tools;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

@RunWith(RobolectricTestRunner.class)
public class GraphicActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * An empty id opens a new chart and a saved id opens that chart. Idling after setup runs the
     * work posted during start, so views are settled before the test reads them.
     */
    private GraphicActivity open(String idChart) {
        Tools.setStringPreference(context, "storage-selected-id-chart", idChart);
        GraphicActivity activity = Robolectric.buildActivity(GraphicActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * The three values sort differently by tag and by number. A to Z gives Airplane, Bus, Car;
     * ascending value gives Bus 10, Airplane 20, Car 30. Each order test can therefore tell which
     * sort ran.
     */
    private GraphicActivity openSample() {
        return open(Charts.save(context, "Travel",
                new ItemValue(10f, "Bus", 1, Color.RED),
                new ItemValue(30f, "Car", 2, Color.GREEN),
                new ItemValue(20f, "Airplane", 3, Color.BLUE)));
    }

    /**
     * The adapter's list is the one the screen displays, in its current order, so indexes here
     * match the rows on screen.
     */
    private static List<ItemValue> values(GraphicActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rvItemsValues);
        return ((GraphicItemValueAdapter) list.getAdapter()).getItemValues();
    }

    /** Clicks a menu button and returns the popup menu that it opened. */
    private static PopupMenu popup(GraphicActivity activity, int buttonId, String popupField) throws Exception {
        activity.findViewById(buttonId).performClick();
        // The activity keeps each popup in a private field, which is read by name. The button
        // click above must come first, or the field would not hold the menu just shown.
        Field field = GraphicActivity.class.getDeclaredField(popupField);
        field.setAccessible(true);
        return (PopupMenu) field.get(activity);
    }

    /** Clicks a menu button, then an item of the popup menu that it opened. */
    private static void choose(GraphicActivity activity, int buttonId, String popupField, int itemId) throws Exception {
        // performIdentifierAction fires the item's handler as a tap would. Idling afterwards lets
        // the screen's posted updates run before the caller asserts.
        popup(activity, buttonId, popupField).getMenu().performIdentifierAction(itemId, 0);
        ShadowLooper.idleMainLooper();
    }

    /** Taps a value's row, then an item of its popup menu. */
    private static void chooseOnRow(GraphicActivity activity, int position, int itemId) {
        RecyclerView list = activity.findViewById(R.id.rvItemsValues);
        // Tapping a row shows a popup menu, and ShadowPopupMenu returns the latest one shown,
        // which is this row's.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0);
        ShadowLooper.idleMainLooper();
    }

    private static Menu optionsMenu(GraphicActivity activity) {
        // RoboMenu is an in-memory menu. Passing it to onCreateOptionsMenu shows which toolbar
        // items the screen adds, without inflating a real toolbar.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    /**
     * Sets both fields and then presses OK, so a test of one empty field still supplies the other.
     * The dialog closes only when both fields pass.
     */
    private static void fill(Dialog dialog, String tag, String value) {
        ((EditText) dialog.findViewById(R.id.inputDialogItemTag)).setText(tag);
        ((EditText) dialog.findViewById(R.id.inputDialogItemValue)).setText(value);
        Charts.click(dialog, R.id.btnDialogItemOk);
    }

    /**
     * Alert-style dialogs put their text in the platform view android.R.id.message.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void newChartIsUntitledAndAddsValuesThroughTheDialog() {
        // With an empty id the screen starts as a new chart titled Untitled, and the empty panel
        // stands where the chart would be.
        GraphicActivity activity = open("");
        assertEquals("Untitled", activity.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relEmptyValues).getVisibility());

        activity.findViewById(R.id.fabAddValue).performClick();
        Dialog dialog = Charts.dialog();
        // "12.5" is typed as text and read back as 12.5f, so the dialog parses the value field as
        // a float.
        fill(dialog, "Bus", "12.5");

        assertFalse(dialog.isShowing());
        assertEquals(1, values(activity).size());
        assertEquals("Bus", values(activity).get(0).getTag());
        assertEquals(12.5f, values(activity).get(0).getValue(), 0f);
        PieChart pieChart = activity.findViewById(R.id.graphicPieChart);
        // One value gives one pie entry, and the chart panel replaces the empty panel.
        assertEquals(1, pieChart.getData().getDataSet().getEntries().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.constraintChart).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.relEmptyValues).getVisibility());

        // The same dialog opens again with empty fields; an empty tag or value adds nothing.
        activity.findViewById(R.id.fabAddValue).performClick();
        // With an empty tag the dialog stays open so the user can correct it, and the error sits
        // on the tag field.
        fill(dialog, "", "5");
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.validation_input_tag),
                ((EditText) dialog.findViewById(R.id.inputDialogItemTag)).getError().toString());
        fill(dialog, "Car", "");
        assertEquals(context.getString(R.string.validation_input_value),
                ((EditText) dialog.findViewById(R.id.inputDialogItemValue)).getError().toString());
        // Neither refused attempt added anything; Bus is still the only value.
        assertEquals(1, values(activity).size());
    }

    @Test
    public void colourButtonOpensThePickerAndItsColourIsAdded() {
        GraphicActivity activity = open("");
        activity.findViewById(R.id.fabAddValue).performClick();
        Dialog dialog = Charts.dialog();
        // The colour button shows the picker as a fragment tagged "dialog" on the activity's
        // fragment manager.
        Charts.click(dialog, R.id.btnDialogItemColor);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));

        ((com.jaredrummler.android.colorpicker.ColorPickerDialogListener) dialog).onColorSelected(0, Color.MAGENTA);
        fill(dialog, "Bus", "3");
        assertEquals(Color.MAGENTA, values(activity).get(0).getColor());
    }

    @Test
    public void openedChartShowsItsTitleAndEditsAValueInPlace() {
        GraphicActivity activity = openSample();
        assertEquals("Travel", ((TextView) activity.findViewById(R.id.lblGraphicTitle)).getText().toString());
        // A saved chart is restored with its title on the label and its three values as pie
        // entries.
        assertEquals(3, ((PieChart) activity.findViewById(R.id.graphicPieChart)).getData().getDataSet().getEntries().size());

        // Ordered A-Z by default: Airplane, Bus, Car.
        chooseOnRow(activity, 1, R.id.action_popup_item_edit);
        // Row 1 in the default A-Z order is Bus. Tapping it opens a DialogEditItemValue prefilled
        // with Bus and 10, shown as "10.0" because the value is a float.
        Dialog dialog = Charts.dialog();
        assertTrue(dialog instanceof DialogEditItemValue);
        assertEquals("Bus", ((EditText) dialog.findViewById(R.id.inputDialogItemTag)).getText().toString());
        assertEquals("10.0", ((EditText) dialog.findViewById(R.id.inputDialogItemValue)).getText().toString());

        // The edit replaces the value rather than adding one. The count stays 3 and the colour
        // stays Bus's red. Tram now sorts last in A-Z order (Airplane, Car, Tram), hence index 2.
        fill(dialog, "Tram", "99");
        assertFalse(dialog.isShowing());
        assertTrue(((PieChart) activity.findViewById(R.id.graphicPieChart)).getData().getDataSet().getEntries()
                .stream().anyMatch(entry -> entry.getValue() == 99f && entry.getLabel().equals("Tram")));
        assertEquals(3, values(activity).size());
        assertEquals(99f, values(activity).get(2).getValue(), 0f);
        assertEquals("Tram", values(activity).get(2).getTag());
        assertEquals(Color.RED, values(activity).get(2).getColor());
    }

    @Test
    public void deletingValuesEndsInTheEmptyPanel() {
        GraphicActivity activity = open(Charts.save(context, "Three",
                new ItemValue(1f, "A", 1, Color.RED), new ItemValue(2f, "B", 2, Color.BLUE), new ItemValue(3f, "C", 3, Color.GREEN)));
        // Deleting row 0 removes A, so B is first in A-Z order.
        chooseOnRow(activity, 0, R.id.action_popup_item_delete);
        assertEquals(2, values(activity).size());
        assertEquals("B", values(activity).get(0).getTag());

        // The edit dialog deletes its value too.
        chooseOnRow(activity, 0, R.id.action_popup_item_edit);
        Dialog dialog = Charts.dialog();
        // For an existing value the dialog shows its delete button. Pressing it closes the dialog
        // and removes B, leaving C.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnDialogItemDelete).getVisibility());
        Charts.click(dialog, R.id.btnDialogItemDelete);
        assertFalse(dialog.isShowing());
        assertEquals(1, values(activity).size());
        assertEquals("C", values(activity).get(0).getTag());

        chooseOnRow(activity, 0, R.id.action_popup_item_delete);
        // Removing the last value swaps the chart panel back to the empty panel.
        assertEquals(0, values(activity).size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relEmptyValues).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.constraintChart).getVisibility());
    }

    @Test
    public void setItemValuesAdoptsTheListWithoutEmptyingTheOldOneAndRefreshes() {
        // The adapter is used on its own, outside any screen. The observer records whether
        // setItemValues announces a change, which is what makes the list redraw.
        GraphicItemValueAdapter adapter = new GraphicItemValueAdapter(context, null);
        boolean[] refreshed = {false};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshed[0] = true;
            }
        });
        ArrayList<ItemValue> first = new ArrayList<>(List.of(new ItemValue(1f, "A", 1, Color.RED)));
        adapter.setItemValues(first);
        assertTrue(refreshed[0]);
        // Handing the adapter its own list back must not empty it; one item remains.
        adapter.setItemValues(adapter.getItemValues());
        assertEquals(1, adapter.getItemCount());
        adapter.setItemValues(new ArrayList<>());
        // Adopting a new empty list leaves the earlier list unchanged: the adapter takes the new
        // reference and does not clear the old list.
        assertEquals(1, first.size());
    }

    @Test
    public void titleDialogRefusesAnEmptyTitleAndSetsANewOne() throws Exception {
        GraphicActivity activity = openSample();
        // The title dialog opens prefilled with the current title, Travel.
        choose(activity, R.id.btnMenuEdit, "popupMenuEdit", R.id.action_popup_edit_graphic_title);
        Dialog dialog = Charts.dialog();
        EditText title = dialog.findViewById(R.id.editDialogGraphicTitle);
        assertEquals("Travel", title.getText().toString());

        title.setText("");
        // An empty title is refused. The dialog stays open and its field shows the validation
        // error.
        Charts.click(dialog, R.id.btnDialogGraphicTitleOk);
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.validation_title), title.getError().toString());

        // The trailing space is trimmed before use, and the new title reaches both the label and
        // the action bar.
        title.setText("Holidays ");
        Charts.click(dialog, R.id.btnDialogGraphicTitleOk);
        assertFalse(dialog.isShowing());
        assertEquals("Holidays", ((TextView) activity.findViewById(R.id.lblGraphicTitle)).getText().toString());
        assertEquals("Holidays", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void displayOptionsAreStoredAndRedrawTheChart() throws Exception {
        GraphicActivity activity = openSample();
        PieChart pieChart = activity.findViewById(R.id.graphicPieChart);
        assertTrue(pieChart.getLegend().isEnabled());

        // Each display toggle writes a boolean preference and redraws the chart. Hiding the title
        // hides the label, hiding detail turns the legend off, and the values toggle stops the
        // data set drawing values.
        choose(activity, R.id.btnMenuEdit, "popupMenuEdit", R.id.action_popup_edit_show_title);
        // The default true is returned only when nothing is stored, so reading false proves the
        // toggle wrote the preference.
        assertFalse(Tools.getBooleanPreference(context, "storage-chart-show-title", true));
        assertEquals(View.GONE, activity.findViewById(R.id.lblGraphicTitle).getVisibility());

        choose(activity, R.id.btnMenuEdit, "popupMenuEdit", R.id.action_popup_edit_show_detail);
        assertFalse(Tools.getBooleanPreference(context, "storage-chart-show-detail", true));
        assertFalse(pieChart.getLegend().isEnabled());

        choose(activity, R.id.btnMenuEdit, "popupMenuEdit", R.id.action_popup_edit_show_values);
        assertFalse(pieChart.getData().getDataSet().isDrawValuesEnabled());

        // The menu shows each option as stored: title (1) and detail (5) off, percentage (2) on.
        PopupMenu menu = popup(activity, R.id.btnMenuEdit, "popupMenuEdit");
        assertFalse(menu.getMenu().getItem(1).isChecked());
        assertTrue(menu.getMenu().getItem(2).isChecked());
        assertFalse(menu.getMenu().getItem(5).isChecked());
    }

    @Test
    public void orderMenuSortsTheValues() throws Exception {
        // A to Z is the order a chart opens in.
        GraphicActivity activity = openSample();
        assertEquals("Airplane", values(activity).get(0).getTag());

        choose(activity, R.id.btnMenuOrder, "popupMenuOrder", R.id.action_popup_order_value_minor_mayor);
        // The chosen order is stored as a code in a preference; ascending by value is "200".
        assertEquals("200", Tools.getStringPreference(context, "storage-chart-order"));
        assertEquals(10f, values(activity).get(0).getValue(), 0f);
        // Ascending by value puts Bus 10 first and Car 30 last.
        assertEquals(30f, values(activity).get(2).getValue(), 0f);

        choose(activity, R.id.btnMenuOrder, "popupMenuOrder", R.id.action_popup_order_value_mayor_minor);
        // Descending by value reverses this: Car 30 first and Bus 10 last.
        assertEquals(30f, values(activity).get(0).getValue(), 0f);
        assertEquals(10f, values(activity).get(2).getValue(), 0f);

        choose(activity, R.id.btnMenuOrder, "popupMenuOrder", R.id.action_popup_order_az);
        // Back to A-Z: Airplane first, Car last.
        assertEquals("Airplane", values(activity).get(0).getTag());
        assertEquals("Car", values(activity).get(2).getTag());

        // An unknown order code keeps the list as it is.
        GraphicItemValueAdapter adapter = (GraphicItemValueAdapter) ((RecyclerView) activity.findViewById(R.id.rvItemsValues)).getAdapter();
        // orderList takes the same string codes that are stored. "999" matches none of them, so
        // the current A-Z order is left untouched.
        adapter.orderList("999");
        assertEquals("Airplane", values(activity).get(0).getTag());
        assertEquals("Car", values(activity).get(2).getTag());
    }

    @Test
    public void saveInsertsThenUpdatesTheSameChart() {
        GraphicActivity activity = open("");
        // Saving a chart with no values is refused with a message dialog, and nothing is written
        // for user "100".
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals(context.getString(R.string.validation_save), message(Charts.dialog()));
        assertTrue(new DatabaseHandler(context).getChartItems("100").isEmpty());

        activity.findViewById(R.id.fabAddValue).performClick();
        // With one value, the first save inserts a row with the default title, a non-empty
        // thumbnail and JSON that holds that value.
        fill(Charts.dialog(), "Bus", "7");
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals(context.getString(R.string.save_ok), message(Charts.dialog()));
        ArrayList<ChartItem> saved = new DatabaseHandler(context).getChartItems("100");
        assertEquals(1, saved.size());
        assertEquals("Untitled", saved.get(0).getTitle());
        assertTrue(saved.get(0).getThumb().length() > 0);
        assertEquals(1, Tools.getItemsFromJson(saved.get(0).getJson()).size());

        activity.findViewById(R.id.fabAddValue).performClick();
        fill(Charts.dialog(), "Car", "3");
        // The toolbar save updates the same chart instead of inserting a second one: there is
        // still one row, and its JSON now holds two values.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        saved = new DatabaseHandler(context).getChartItems("100");
        assertEquals(1, saved.size());
        assertEquals(2, Tools.getItemsFromJson(saved.get(0).getJson()).size());
    }

    @Test
    public void deleteChartAsksThenRemovesItAndCloses() {
        String idChart = Charts.save(context, "Old", new ItemValue(1f, "A", 1, Color.RED));
        GraphicActivity activity = open(idChart);
        // A saved chart offers delete in the options menu; newChartOffersNoDelete checks that a
        // new chart does not.
        assertNotNull(optionsMenu(activity).findItem(R.id.action_delete));

        shadowOf(activity).clickMenuItem(R.id.action_delete);
        AlertDialog confirm = (AlertDialog) Charts.dialog();
        assertEquals(context.getString(R.string.config_delete_data_alert), message(confirm));
        // Deletion waits for the positive button of the confirmation. After it the row is gone, a
        // toast confirms it and the screen finishes.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // A deleted chart loads as an item with a null id, the same result as any unknown id.
        assertNull(new DatabaseHandler(context).getChartItem("100", idChart).getIdChart());
        assertEquals(context.getString(R.string.config_delete_data_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newChartOffersNoDelete() {
        GraphicActivity activity = open("");
        assertNull(optionsMenu(activity).findItem(R.id.action_delete));
    }

    /** Runs an export and returns the stream of the share chooser that it starts. */
    private Uri export(GraphicActivity activity, int itemId, String type) throws Exception {
        // The export completes asynchronously. The looper is pumped, for up to ten seconds, until
        // a started activity is recorded, and only then is it taken.
        choose(activity, R.id.btnMenuExport, "popupMenuExport", itemId);
        Charts.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent. That intent carries the file as a content URI from
        // the app's file provider, which the caller reads back.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(type, share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.calleno.app.piechart.provider", uri.getAuthority());
        return uri;
    }

    @Test
    public void exportsWriteImageExcelAndJsonAndShareThem() throws Exception {
        GraphicActivity activity = openSample();
        // The layout is drawn for the image on the UI thread only.
        boolean[] drawnOffTheUiThread = {false};
        // Overriding draw on the layout's background records which thread renders the layout for
        // the image.
        activity.findViewById(R.id.linearGraphic).setBackground(new ColorDrawable(Color.WHITE) {
            @Override
            public void draw(Canvas canvas) {
                drawnOffTheUiThread[0] |= Looper.myLooper() != Looper.getMainLooper();
                super.draw(canvas);
            }
        });

        Uri image = export(activity, R.id.action_popup_edit_export_image, "image/png");
        assertFalse(drawnOffTheUiThread[0]);
        try (InputStream in = context.getContentResolver().openInputStream(image)) {
            Bitmap png = BitmapFactory.decodeStream(in);
            // The PNG matches the layout's width and height exactly, so the layout is drawn at its
            // own pixel size.
            assertEquals(activity.findViewById(R.id.linearGraphic).getWidth(), png.getWidth());
            assertEquals(activity.findViewById(R.id.linearGraphic).getHeight(), png.getHeight());
        }

        Uri excel = export(activity, R.id.action_popup_edit_export_excel, "application/vnd.ms-excel");
        try (InputStream in = context.getContentResolver().openInputStream(excel)) {
            // Cell indexes are column then row, from zero. The title is in (0,0), and the values
            // start at row 2 in A-Z order as tag, value and colour text; Airplane's blue is
            // "rgb(0, 0, 255)". One image is anchored at column 4, row 2.
            Sheet sheet = Workbook.getWorkbook(in).getSheet(0);
            assertEquals("Travel", sheet.getCell(0, 0).getContents());
            assertEquals("Airplane", sheet.getCell(0, 2).getContents());
            assertEquals("20.0", sheet.getCell(1, 2).getContents());
            assertEquals("rgb(0, 0, 255)", sheet.getCell(2, 2).getContents());
            assertEquals("Car", sheet.getCell(0, 4).getContents());
            assertEquals(1, sheet.getNumberOfImages());
            assertEquals(4.0, sheet.getDrawing(0).getColumn(), 0.0);
            assertEquals(2.0, sheet.getDrawing(0).getRow(), 0.0);
        }

        Uri json = export(activity, R.id.action_popup_edit_export_json, "application/text");
        try (InputStream in = context.getContentResolver().openInputStream(json)) {
            // The JSON holds the title, the values in A-Z order with label, value and hex colour
            // (Airplane's blue is "#0000FF"), and a non-empty "graphic" string.
            JsonObject object = JsonParser.parseReader(new InputStreamReader(in)).getAsJsonObject();
            assertEquals("Travel", object.get("title").getAsString());
            assertEquals(3, object.getAsJsonArray("values").size());
            JsonObject first = object.getAsJsonArray("values").get(0).getAsJsonObject();
            assertEquals("Airplane", first.get("label").getAsString());
            assertEquals(20f, first.get("value").getAsFloat(), 0f);
            assertEquals("#0000FF", first.get("color").getAsString());
            assertTrue(object.get("graphic").getAsString().length() > 0);
        }
    }

    @Test
    public void exportWithoutValuesShowsTheValidation() throws Exception {
        GraphicActivity activity = open("");
        choose(activity, R.id.btnMenuExport, "popupMenuExport", R.id.action_popup_edit_export_json);
        // Exporting a chart with no values shows the validation message and starts no activity.
        assertEquals(context.getString(R.string.validation_export), message(Charts.dialog()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
