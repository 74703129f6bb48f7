/*
 * Edits a single pie chart. load() either reads a stored chart, using the chart id kept in
 * preferences, or starts a new one with a random id. The slice values live in the adapter's list.
 * uiVisibility() orders that list and redraws the chart whenever values, display toggles, sort
 * order or title change. The display toggles and sort order are shared preferences that the popup
 * menus write and uiVisibility() and save() read. save() packs the title, percentage flag, values
 * as JSON and a PNG thumbnail into the ChartItem and stores it, and delete() removes the chart
 * using the same user and chart ids. The three exports start only when the chart is on screen and
 * has data.
 */
package com.calleno.app.piechart;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.github.mikephil.charting.charts.PieChart;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.calleno.app.piechart.adapters.GraphicItemValueAdapter;
import com.calleno.app.piechart.data.ChartItem;
import com.calleno.app.piechart.data.DatabaseHandler;
import com.calleno.app.piechart.data.ItemValue;
import com.calleno.app.piechart.dialogs.DialogEditItemValue;
import com.calleno.app.piechart.dialogs.DialogNewItemValue;
import com.calleno.app.piechart.graphics.PieChartMaker;
import com.calleno.app.piechart.interfaces.UiVisibilityInterface;
import com.calleno.app.piechart.tasks.ExportExcelTask;
import com.calleno.app.piechart.tasks.ExportImageTask;
import com.calleno.app.piechart.tasks.ExportJsonTask;
import com.calleno.app.piechart.utils.Tools;

import java.io.ByteArrayOutputStream;

/**
 * Takes row clicks and row deletes from the adapter, and the refresh callback from both value
 * dialogs, which are handed this activity as their UiVisibilityInterface.
 */
public class GraphicActivity extends AppCompatActivity implements
        GraphicItemValueAdapter.ClickListener,
        UiVisibilityInterface {

    /**
     * Log tag, used only when the ads SDK reports that initialization is complete.
     */
    private static final String TAG = "PieChart Maker";
    private Context context;
    private DatabaseHandler databaseHandler;
    private StaggeredGridLayoutManager layoutManager;
    private GraphicItemValueAdapter adapter;
    private PieChart pieChart;
    private PieChartMaker pieChartMaker;
    /**
     * Chart record being edited. load() creates it for a new chart or reads it from the database,
     * and the title dialog and save() then update it in place.
     */
    private ChartItem chartItem;

    /**
     * Chart type code. load() takes it from the stored chart, uiVisibility() resets it to the pie
     * type on every refresh, and save() stores it as a string.
     */
    private int chartType = Tools.TYPE_PIECHART;
    /**
     * Last bitmap captured by buildThumbnail(), kept so clearBitmap() can recycle it when the user
     * leaves through the home button.
     */
    private Bitmap bitmapThumbnail;

    private String showPercentage = Tools.CHECKBOX_OFF; // "1" true, "2" false

    /**
     * Empty means a new chart. load() replaces an empty id with a random key, so save() and
     * delete() always have an id to use.
     */
    private String selectedIdChart = "";

    private FloatingActionButton fabAddValue;
    private RelativeLayout relEmpty;
    private RecyclerView recyclerView;
    private MaterialButton btnSave;
    private MaterialButton btnMenuEdit;
    private MaterialButton btnMenuExport;
    private MaterialButton btnMenuOrder;

    private TextView lblGraphicTitle;
    private ConstraintLayout constraintChart;
    private LinearLayout linearGraphic;

    /**
     * At most one title dialog exists at a time. showDialogGraphicTitle() dismisses any earlier
     * one, and both dialog buttons set this field back to null.
     */
    private Dialog dialogGraphicTitle;

    /**
     * Created once in onCreate(). By contrast, the edit dialog is built again for each clicked row
     * so it carries that row's item and position.
     */
    private DialogNewItemValue dialogNewItemValue;
    private DialogEditItemValue dialogEditItemValue;

    /**
     * Each popup menu is rebuilt every time its button is pressed, so its checked states are read
     * fresh from preferences.
     */
    private PopupMenu popupMenuEdit;
    private PopupMenu popupMenuOrder;
    private PopupMenu popupMenuExport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graphic);

        context = this;
        databaseHandler = new DatabaseHandler(context);
        adapter = new GraphicItemValueAdapter(context, this);
        // Read once here. onCreateOptionsMenu() reads the preference again instead of using this
        // field.
        selectedIdChart = Tools.getStringPreference(context, Tools.STORAGE_SELECTED_ID_CHART, "");
        getSupportActionBar().setTitle(R.string.untitled);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pieChart = findViewById(R.id.graphicPieChart);
        fabAddValue = findViewById(R.id.fabAddValue);
        relEmpty = findViewById(R.id.relEmptyValues);
        recyclerView = findViewById(R.id.rvItemsValues);
        btnSave = findViewById(R.id.btnSave);
        btnMenuEdit = findViewById(R.id.btnMenuEdit);
        btnMenuExport = findViewById(R.id.btnMenuExport);
        btnMenuOrder = findViewById(R.id.btnMenuOrder);
        lblGraphicTitle = findViewById(R.id.lblGraphicTitle);
        constraintChart = findViewById(R.id.constraintChart);
        linearGraphic = findViewById(R.id.linearGraphic);

        // The chart area stays hidden until uiVisibility() finds at least one value to draw.
        constraintChart.setVisibility(View.GONE);

        // define staggered grid
        layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // pie chart maker
        pieChartMaker = new PieChartMaker(context, pieChart);

        // dialog new value
        dialogNewItemValue = new DialogNewItemValue(context);
        // The new-value dialog adds to this same adapter and then calls uiVisibility() back, so
        // the chart is redrawn with the added value.
        dialogNewItemValue.setAdapter(adapter);
        dialogNewItemValue.setUiVisibilityInterface(this);

        // listeners
        btnMenuEdit.setOnClickListener(v -> showMenuEdit());
        btnMenuExport.setOnClickListener(v -> showMenuExport());
        btnMenuOrder.setOnClickListener(v -> showMenuOrder());
        btnSave.setOnClickListener(v -> save());
        // After the listeners, the adapter is attached and load() fills it, so the first draw
        // happens before the ads SDK is initialized.
        fabAddValue.setOnClickListener(v -> dialogNewItemValue.showDialogNewItem()); // show new value dialog

        // add data to recycler view
        recyclerView.setAdapter(adapter);

        // load data
        load();

        // init ads
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.i(TAG, "MobileAds onInitializationComplete");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        String idChart = Tools.getStringPreference(context, Tools.STORAGE_SELECTED_ID_CHART, "");
        // An empty stored id means the chart was never opened from the stored list, so no delete
        // action is offered. Because the preference is checked rather than selectedIdChart, which
        // load() fills with a random key, a new chart stays save-only even after it is saved.
        if (idChart.length() == 0) {
            inflater.inflate(R.menu.menu_save, menu);
        } else {
            inflater.inflate(R.menu.menu_save_delete, menu);
        }
        return true;
    }

    @Override
    protected void onResume() {
        // Any exception from the framework's onResume is turned into an error toast instead of
        // ending the activity.
        try {
            super.onResume();
        } catch (Exception e) {
            Tools.toastError(context);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case R.id.action_save:
                save();
                return true;
            case R.id.action_delete:
                delete();
                return true;
            case android.R.id.home:
                // Recycle the thumbnail bitmap before closing, since nothing in this activity uses
                // it after finish().
                clearBitmap();
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClickListener(ItemValue itemValue, int position) {
        try {
            // close a previous edit dialog
            if (dialogEditItemValue != null) {
                if (dialogEditItemValue.isShowing()) {
                    dialogEditItemValue.dismiss();
                }
                dialogEditItemValue = null;
            }

            // creating dialog with current data
            dialogEditItemValue = new DialogEditItemValue(context);
            dialogEditItemValue.setAdapter(adapter);
            dialogEditItemValue.setItemValue(itemValue);
            dialogEditItemValue.setItemPosition(position);
            dialogEditItemValue.setUiVisibilityInterface(this);
            dialogEditItemValue.show();
        } catch (Exception e) {
            Tools.toastError(context);
        }
    }

    @Override
    public void onDeleteItem(ItemValue itemValue, int position) {
        try {
            // remove the selected item value from recycler view adapter
            adapter.getItemValues().remove(position);
            adapter.notifyItemRemoved(position);
            // Redraw so that the chart and the empty view match the new count. For example,
            // deleting the only value leaves a count of 0, which shows the empty view and hides
            // the list and the chart.
            uiVisibility();
        } catch (Exception e) {
            Tools.toastError(context);
        }
    }

    @Override
    public void uiVisibility() {
        try {

            runOnUiThread(() -> {
                // Hide the chart first, then show it again only when there are values. With 0
                // items, the empty view shows and the list and chart are hidden. With 3 items, the
                // list shows and the chart is drawn.
                constraintChart.setVisibility(View.GONE);
                relEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                recyclerView.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                chartType = Tools.TYPE_PIECHART;
                pieChart.setVisibility(View.GONE);

                // data to show
                boolean showTitle = Tools.getBooleanPreference(context, Tools.STORAGE_CHART_SHOW_TITLE, true);
                // The percentage code is taken from the preference here, which replaces the value
                // load() read from the stored chart.
                showPercentage = Tools.getBooleanPreference(context, Tools.STORAGE_CHART_SHOW_PERCENTAGE, true) ? Tools.CHECKBOX_ON : Tools.CHECKBOX_OFF;
                String title = Tools.getValue(chartItem.getTitle());
                // A blank title falls back to the untitled string. That text is shown in the label
                // and the action bar and is passed to the chart maker.
                if (title.length() <= 0) {
                    title = getString(R.string.untitled);
                }
                lblGraphicTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
                lblGraphicTitle.setText(title);

                // update title
                getSupportActionBar().setTitle(title);

                if (adapter.getItemCount() > 0) {
                    // The list is ordered by the stored order code first, so makeGraphic draws
                    // the slices in the order that the list shows.
                    String order = Tools.getStringPreference(
                            context,
                            Tools.STORAGE_CHART_ORDER,
                            Tools.CHART_ORDER_AZ);

                    adapter.orderList(order); // order list
                    pieChartMaker.makeGraphic(
                            adapter.getItemValues(),
                            title);
                    pieChart.setVisibility(View.VISIBLE);
                    constraintChart.setVisibility(View.VISIBLE);
                }

            });
        } catch (Exception e) {
            Tools.toastError(context);
        }
    }

    /**
     * Shows the display-toggle menu. Every toggle defaults to true when its preference has never
     * been set.
     */
    private void showMenuEdit() {

        try {

            // show a pop up menu for edit
            boolean showValues = Tools.getBooleanPreference(context, Tools.STORAGE_CHART_SHOW_VALUES, true);
            boolean showTags = Tools.getBooleanPreference(context, Tools.STORAGE_CHART_SHOW_TAGS, true);
            boolean showTitle = Tools.getBooleanPreference(context, Tools.STORAGE_CHART_SHOW_TITLE, true);
            boolean showDetail = Tools.getBooleanPreference(context, Tools.STORAGE_CHART_SHOW_DETAIL, true);
            // This local boolean hides the String field of the same name inside this method.
            boolean showPercentage = Tools.getBooleanPreference(context, Tools.STORAGE_CHART_SHOW_PERCENTAGE, true);

            popupMenuEdit = new PopupMenu(context, btnMenuEdit);
            popupMenuEdit.inflate(R.menu.menu_popup_edit);
            // Checks are set by position, so menu_popup_edit items 1 to 5 must stay in the order
            // title, percentage, values, tags, detail. The click handler below matches items by id
            // instead.
            popupMenuEdit.getMenu().getItem(1).setChecked(showTitle);
            popupMenuEdit.getMenu().getItem(2).setChecked(showPercentage);
            popupMenuEdit.getMenu().getItem(3).setChecked(showValues);
            popupMenuEdit.getMenu().getItem(4).setChecked(showTags);
            popupMenuEdit.getMenu().getItem(5).setChecked(showDetail);

            // pop up menu click
            popupMenuEdit.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    switch (item.getItemId()) {
                        case R.id.action_popup_edit_graphic_title:
                            showDialogGraphicTitle();
                            return true;
                        case R.id.action_popup_edit_show_values:
                            // Each toggle flips the item's check, stores the new state under its
                            // own preference key, and redraws. For example, a checked "show
                            // values" becomes unchecked and stores false.
                            if (item.isChecked()) item.setChecked(false);
                            else item.setChecked(true);
                            Tools.setBooleanPreference(context, Tools.STORAGE_CHART_SHOW_VALUES, item.isChecked());
                            uiVisibility();
                            return true;
                        case R.id.action_popup_edit_show_tags:
                            if (item.isChecked()) item.setChecked(false);
                            else item.setChecked(true);
                            Tools.setBooleanPreference(context, Tools.STORAGE_CHART_SHOW_TAGS, item.isChecked());
                            uiVisibility();
                            return true;
                        case R.id.action_popup_edit_show_title:
                            if (item.isChecked()) item.setChecked(false);
                            else item.setChecked(true);
                            Tools.setBooleanPreference(context, Tools.STORAGE_CHART_SHOW_TITLE, item.isChecked());
                            uiVisibility();
                            return true;
                        case R.id.action_popup_edit_show_detail:
                            if (item.isChecked()) item.setChecked(false);
                            else item.setChecked(true);
                            Tools.setBooleanPreference(context, Tools.STORAGE_CHART_SHOW_DETAIL, item.isChecked());
                            uiVisibility();
                            return true;
                        case R.id.action_popup_edit_show_percentage:
                            if (item.isChecked()) item.setChecked(false);
                            else item.setChecked(true);
                            Tools.setBooleanPreference(context, Tools.STORAGE_CHART_SHOW_PERCENTAGE, item.isChecked());
                            uiVisibility();
                            return true;
                    }
                    return false;
                }
            });
            popupMenuEdit.show();
        } catch (Exception e) {
            Tools.toastError(context);
        }
    }

    /**
     * Shows the sort menu with the stored order checked. An unknown order code leaves no item
     * checked.
     */
    private void showMenuOrder() {
        try {
            popupMenuOrder = new PopupMenu(context, btnMenuOrder);
            popupMenuOrder.inflate(R.menu.menu_popup_order);

            // default check for order
            String order = Tools.getStringPreference(context, Tools.STORAGE_CHART_ORDER, Tools.CHART_ORDER_AZ);
            // Items 0 to 2 of menu_popup_order must match A to Z, value ascending and value
            // descending, in that order.
            switch (order) {
                case Tools.CHART_ORDER_AZ:
                    popupMenuOrder.getMenu().getItem(0).setChecked(true);
                    break;
                case Tools.CHART_ORDER_VALUE_MINOR_MAYOR:
                    popupMenuOrder.getMenu().getItem(1).setChecked(true);
                    break;
                case Tools.CHART_ORDER_VALUE_MAYOR_MINOR:
                    popupMenuOrder.getMenu().getItem(2).setChecked(true);
                    break;
            }

            // menu order
            popupMenuOrder.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    switch (item.getItemId()) {
                        case R.id.action_popup_order_az:
                            // Stores the chosen order code. uiVisibility() then sorts the adapter
                            // list with it before drawing, so both the list and the slices follow
                            // the new order.
                            Tools.setStringPreference(context, Tools.STORAGE_CHART_ORDER, Tools.CHART_ORDER_AZ);
                            item.setChecked(true);
                            uiVisibility();
                            return true;
                        case R.id.action_popup_order_value_minor_mayor:
                            Tools.setStringPreference(context, Tools.STORAGE_CHART_ORDER, Tools.CHART_ORDER_VALUE_MINOR_MAYOR);
                            item.setChecked(true);
                            uiVisibility();
                            return true;
                        case R.id.action_popup_order_value_mayor_minor:
                            Tools.setStringPreference(context, Tools.STORAGE_CHART_ORDER, Tools.CHART_ORDER_VALUE_MAYOR_MINOR);
                            item.setChecked(true);
                            uiVisibility();
                            return true;
                    }

                    return false;
                }
            });

            popupMenuOrder.show();
        } catch (Exception e) {
            Tools.toastError(context);
        }
    }

    /**
     * Shows the export menu. Each choice goes to a validate method that checks there is data
     * before starting its export task.
     */
    private void showMenuExport() {

        try {

            // show a pop up menu for export
            popupMenuExport = new PopupMenu(context, btnMenuExport);
            popupMenuExport.inflate(R.menu.menu_popup_export);

            // pop up menu click
            popupMenuExport.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    switch (item.getItemId()) {
                        case R.id.action_popup_edit_export_image:
                            validateImageExport();
                            return true;
                        case R.id.action_popup_edit_export_excel:
                            validateExcelExport();
                            return true;
                        case R.id.action_popup_edit_export_json:
                            validateJsonExport();
                            return true;
                    }
                    return false;
                }
            });
            popupMenuExport.show();
        } catch (Exception e) {
            Tools.toastError(context);
        }
    }

    /**
     * Exports the chart as an image. With no values, an alert is shown. If the chart is not shown
     * or has no data, nothing happens.
     */
    private void validateImageExport() {
        try {
            if (adapter.getItemCount() == 0) {
                Tools.showAlertDialog(context, getString(R.string.validation_export));
                return;
            }

            String title = Tools.getValue(chartItem.getTitle());
            // Unlike save(), a blank title falls back to the app name for exported files.
            if (title.length() == 0) title = getString(R.string.app_name);

            if (pieChart.isShown() && pieChart.getData() != null) {
                // The image task is given the linearGraphic layout rather than a chart bitmap, so
                // it works from that on-screen view.
                ExportImageTask exportImageTask = new ExportImageTask(context,
                        adapter.getItemValues(),
                        title,
                        linearGraphic);
                exportImageTask.execute();
            }
        } catch (Exception e) {
            Tools.toastError(context);
        }
    }

    /**
     * Exports the values to Excel together with a bitmap of the chart captured at the moment of
     * export.
     */
    private void validateExcelExport() {
        try {
            if (adapter.getItemCount() == 0) {
                Tools.showAlertDialog(context, getString(R.string.validation_export));
                return;
            }

            String title = Tools.getValue(chartItem.getTitle());
            if (title.length() == 0) title = getString(R.string.app_name);

            if (pieChart.isShown() && pieChart.getData() != null) {
                ExportExcelTask exportExcelTask = new ExportExcelTask(context,
                        adapter.getItemValues(),
                        title,
                        pieChart.getChartBitmap());
                exportExcelTask.execute();
            }
        } catch (Exception e) {
            Tools.toastError(context);
        }
    }

    /**
     * Exports the values as JSON, with the same checks as the other exports and a chart bitmap
     * captured at the moment of export.
     */
    private void validateJsonExport() {
        try {
            if (adapter.getItemCount() == 0) {
                Tools.showAlertDialog(context, getString(R.string.validation_export));
                return;
            }

            String title = Tools.getValue(chartItem.getTitle());
            if (title.length() == 0) title = getString(R.string.app_name);

            if (pieChart.isShown() && pieChart.getData() != null) {
                ExportJsonTask exportJsonTask = new ExportJsonTask(context,
                        adapter.getItemValues(),
                        title,
                        pieChart.getChartBitmap());
                exportJsonTask.execute();
            }
        } catch (Exception e) {
            Tools.toastError(context);
        }
    }

    /**
     * Resets the type and percentage defaults, then starts a new chart or loads the stored one. If
     * the database has no chart for the id, chartItem is left null and the adapter is not filled.
     */
    private void load() {
        try {

            chartType = Tools.TYPE_PIECHART;
            showPercentage = Tools.CHECKBOX_OFF;

            if (selectedIdChart.length() == 0) {
                // new chart with a random id
                chartItem = new ChartItem();
                // A new chart gets its id at once, so that save() stores it under this key.
                selectedIdChart = Tools.randomNumberKey(8);
                chartItem.setIdChart(selectedIdChart);
                chartItem.setTitle("");
            } else {
                chartItem = databaseHandler.getChartItem(Tools.ID_USER, selectedIdChart);
                if (chartItem != null) {
                    // The stored type is parsed as an integer. A non-numeric value throws, and the
                    // catch shows an error toast before uiVisibility() runs.
                    chartType = Integer.valueOf(chartItem.getChartType());
                    showPercentage = Tools.getValue(chartItem.getShowPercentage());
                    // An empty stored percentage code falls back to off.
                    if (showPercentage.length() == 0) showPercentage = Tools.CHECKBOX_OFF;

                    // getting json values
                    String json = Tools.getValue(chartItem.getJson());
                    // Values parsed from the stored JSON replace the adapter's list.
                    adapter.setItemValues(Tools.getItemsFromJson(json));
                }
            }

            // Draws the list and the chart from whatever was loaded, or shows the empty state for
            // a new chart.
            uiVisibility(); // update ui visibility for data
        } catch (Exception e) {
            Tools.toastError(context);
        }
    }

    /**
     * Saves the chart only when there is at least one value. Otherwise an alert explains why
     * nothing was saved.
     */
    private void save() {

        try {

            if (adapter.getItemCount() == 0) {
                Tools.showAlertDialog(context, getString(R.string.validation_save));
                return;
            }

            String title = Tools.getValue(chartItem.getTitle());
            if (title.length() == 0) title = getString(R.string.untitled);

            // getting params
            String percentageValue = Tools.getBooleanPreference(
                    context,
                    Tools.STORAGE_CHART_SHOW_PERCENTAGE, true) ? Tools.CHECKBOX_ON : Tools.CHECKBOX_OFF;
            // Creation and modification dates are both set to this same current date on every
            // save.
            String modificationDate = Tools.getDate();
            String json = Tools.buildJsonFromChart(
                    title,
                    percentageValue,
                    adapter.getItemValues());
            // The thumbnail stays empty when the chart is not shown or the capture fails, because
            // buildThumbnail() returns an empty string then.
            String thumb = "";
            if (adapter.getItemCount() > 0) {
                thumb = buildThumbnail();
            }
            if (thumb.length() == 0) {
                thumb = "";
            }

            // The same user id is passed to getChartItem in load and to deleteChartItem in delete,
            // so the saved chart can be found again.
            chartItem.setIdUser(Tools.ID_USER);
            chartItem.setCreationDate(modificationDate);
            chartItem.setModificationDate(modificationDate);
            chartItem.setTitle(title);
            chartItem.setShowPercentage(percentageValue);
            chartItem.setJson(json);
            chartItem.setThumb(thumb);
            chartItem.setChartType(String.valueOf(chartType));

            // The boolean returned by saveChartItem decides whether the success alert or the error
            // alert is shown.
            boolean result = databaseHandler.saveChartItem(chartItem);
            if (result) {
                Tools.showAlertDialog(context, getString(R.string.save_ok));
            } else {
                Tools.showAlertDialog(context, getString(R.string.save_error));
            }

        } catch (Exception e) {
            Tools.toastError(context);
        }
    }

    /**
     * Captures the visible chart as a PNG and returns it Base64-encoded. It returns an empty
     * string if the chart is hidden, has no data, or any step throws.
     */
    private String buildThumbnail() {
        String thumbnail = "";

        try {
            if (pieChart.isShown() && pieChart.getData() != null) {
                bitmapThumbnail = pieChart.getChartBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 50 has no effect on the output.
                bitmapThumbnail.compress(Bitmap.CompressFormat.PNG, 50, stream);
                byte[] byteArray = stream.toByteArray();
                // Base64.DEFAULT breaks the encoded text into lines, so the stored thumbnail
                // contains newline characters.
                thumbnail = Base64.encodeToString(byteArray, Base64.DEFAULT);
            }
        } catch (Exception e) {
        }

        return thumbnail;
    }

    /**
     * Frees the thumbnail's pixel memory. After recycle, the bitmap can no longer be drawn, so
     * this runs only just before finish().
     */
    public void clearBitmap() {
        try {
            if (bitmapThumbnail != null) {
                bitmapThumbnail.recycle();
                // This call only asks for a collection. The runtime may ignore it.
                System.gc();
            }
        } catch (Exception e) {
            Tools.toastError(context);
        }
    }

    /**
     * Opens a dialog to rename the chart, prefilled with the current title. Only chartItem in
     * memory changes here, and the new title reaches the database on the next save().
     */
    private void showDialogGraphicTitle() {

        try {

            // close a previous title dialog
            if (dialogGraphicTitle != null) {
                if (dialogGraphicTitle.isShowing()) {
                    dialogGraphicTitle.dismiss();
                }
                dialogGraphicTitle = null;
            }

            // creating dialog
            dialogGraphicTitle = new Dialog(context);
            dialogGraphicTitle.setContentView(R.layout.dialog_graphic_title);
            MaterialButton btnOk = dialogGraphicTitle.findViewById(R.id.btnDialogGraphicTitleOk);
            MaterialButton btnCancel = dialogGraphicTitle.findViewById(R.id.btnDialogGraphicTitleCancel);
            TextInputEditText editDialogGraphicTitle = dialogGraphicTitle.findViewById(R.id.editDialogGraphicTitle);

            // set data
            editDialogGraphicTitle.setText(Tools.getValue(chartItem.getTitle()));

            // set listeners
            btnOk.setOnClickListener(v -> {

                // Only empty text is rejected here. The error shows on the field and the dialog
                // stays open.
                if (editDialogGraphicTitle.length() == 0) {
                    editDialogGraphicTitle.setError(getString(R.string.validation_title));
                    return;
                }

                // validations OK
                String title = Tools.getValueEditText(editDialogGraphicTitle);
                // The new title is shown right away by uiVisibility() below, in the label, the
                // action bar and the chart.
                chartItem.setTitle(title);

                hideKeyboard();

                if (dialogGraphicTitle != null) {
                    if (dialogGraphicTitle.isShowing()) {
                        dialogGraphicTitle.dismiss();
                    }
                    dialogGraphicTitle = null;
                }
                uiVisibility();
            });

            // Cancel closes the dialog and leaves the current title as it was.
            btnCancel.setOnClickListener(v -> {
                if (dialogGraphicTitle != null) {
                    if (dialogGraphicTitle.isShowing()) {
                        dialogGraphicTitle.dismiss();
                    }
                    dialogGraphicTitle = null;
                }
            });

            dialogGraphicTitle.show();

        } catch (Exception e) {
            Tools.toastError(context);
        }
    }

    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // When no view has focus, a null token is passed.
            imm.hideSoftInputFromWindow((null == getCurrentFocus()) ? null : getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            Tools.toastError(context);
        }
    }

    /**
     * Asks for confirmation before deleting. The delete action appears only when a stored chart id
     * existed when the options menu was built.
     */
    private void delete() {

        try {

            final String alert = getString(R.string.config_delete_data_alert);
            String title = getString(R.string.important);
            final String deleteOk = getString(R.string.config_delete_data_ok);

            // confirm before deleting the chart
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(alert);

            builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Deletes by the same user id and chart id that load() and save() use. On
                    // success it shows a toast and closes the activity. On failure it shows an
                    // error toast and the activity stays open.
                    boolean result = databaseHandler.deleteChartItem(Tools.ID_USER, selectedIdChart);
                    if (result) {
                        Tools.toast(context, deleteOk);
                        finish();
                    } else {
                        Tools.toastError(context);
                    }
                }
            });

            builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.show();

        } catch (Exception e) {
            Tools.toastError(context);
        }
    }
}
