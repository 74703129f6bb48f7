/*
 * Turns a list of ItemValue into the PieChart passed to the constructor. makeGraphic reads five
 * display flags from stored boolean preferences, each defaulting to true, and clears the chart and
 * the reused entry and color lists. For an empty list it hides the chart. Otherwise it builds one
 * slice per item from its value, tag and color, then sets the number format, description and
 * legend before redrawing. Call makeGraphic again whenever the items or the preferences change,
 * since nothing here watches them.
 */
package com.calleno.app.piechart.graphics;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.calleno.app.piechart.data.ItemValue;
import com.calleno.app.piechart.utils.Tools;

import java.util.ArrayList;

public class PieChartMaker {

    private Context context;

    private PieChart pieChart;

    private PieData pieData;

    private PieDataSet pieDataSet;

    private ArrayList<PieEntry> entries = new ArrayList<>();

    private ArrayList<Integer> userColors = new ArrayList<>();

    private int itemCount = 0;

    private Description description;

    private Legend legend;

    /**
     * This is set again on every call from the percentage preference, inside the if condition that
     * picks the formatter.
     */
    boolean showPercent = false;

    public PieChartMaker(Context context, PieChart pieChart) {
        this.context = context;
        this.pieChart = pieChart;
    }

    public void makeGraphic(ArrayList<ItemValue> itemValues, String title) {
        try {

            // Values already held by the chart are cleared before clear() drops its data, so
            // nothing from the last build remains.
            if (pieChart.getData() != null) {
                pieChart.getData().clearValues();
            }

            boolean showValues = Tools.getBooleanPreference(context, Tools.STORAGE_CHART_SHOW_VALUES, true);
            boolean showTags = Tools.getBooleanPreference(context, Tools.STORAGE_CHART_SHOW_TAGS, true);
            boolean showTitle = Tools.getBooleanPreference(context, Tools.STORAGE_CHART_SHOW_TITLE, true);
            boolean showDetail = Tools.getBooleanPreference(context, Tools.STORAGE_CHART_SHOW_DETAIL, true);
            boolean showPercentage = Tools.getBooleanPreference(context, Tools.STORAGE_CHART_SHOW_PERCENTAGE, true);

            // The boolean becomes CHECKBOX_ON or CHECKBOX_OFF and is compared back at the
            // formatter step, so showPercent ends up equal to showPercentage.
            String percentagePreferences = showPercentage ? Tools.CHECKBOX_ON : Tools.CHECKBOX_OFF;

            pieChart.clear();
            pieChart.invalidate();
            entries.clear();
            userColors.clear();

            itemCount = itemValues.size();

            // With no items, the chart is hidden and left cleared, and no data set is built.
            if (itemCount == 0) {
                pieChart.setVisibility(View.GONE);
                return;
            }

            pieChart.setVisibility(View.VISIBLE);

            // entries and userColors fill in the same order, so color i belongs to slice i. Item
            // values 30 and 10 give two slices, of three quarters and one quarter.
            for (int i = 0; i < itemCount; i++) {
                entries.add(new PieEntry(itemValues.get(i).getValue(), itemValues.get(i).getTag()));
                userColors.add(itemValues.get(i).getColor());
            }

            pieDataSet = new PieDataSet(entries, "");
            pieDataSet.setColors(userColors);
            pieDataSet.setDrawValues(showValues);

            pieData = new PieData(pieDataSet);

            // The assignment stores the flag and tests it. When it is true, PercentFormatter
            // together with setUsePercentValues shows each slice's share of the total, so 30 and
            // 10 read as 75 % and 25 %. Otherwise the raw values are drawn.
            if (showPercent = percentagePreferences.equals(Tools.CHECKBOX_ON)) {
                pieData.setValueFormatter(new PercentFormatter());
            }

            pieData.setValueTextSize(11f);
            pieData.setValueTextColor(Color.WHITE);

            description = new Description();
            description.setTextAlign(Paint.Align.CENTER);
            description.setTextSize(14f);
            description.setTypeface(Typeface.DEFAULT_BOLD);

            if (showTitle) {
                description.setText("");
            } else {
                description.setText("");
            }

            pieChart.setDescription(description);
            pieChart.setUsePercentValues(showPercent);
            // Slice labels, which are the item tags, are drawn only when the tags preference is
            // on.
            pieChart.setDrawEntryLabels(showTags);
            pieChart.setDrawHoleEnabled(false);
            pieChart.setRotationEnabled(true);
            pieChart.setHighlightPerTapEnabled(true);
            pieChart.setData(pieData);

            pieChart.setExtraTopOffset(10);
            pieChart.setExtraBottomOffset(5);

            legend = pieChart.getLegend();

            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER);
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
            legend.setOrientation(Legend.LegendOrientation.VERTICAL);
            legend.setDrawInside(false);
            legend.setXEntrySpace(7f);
            legend.setYEntrySpace(0f);
            legend.setYOffset(0f);
            // The legend of tags and colors appears only when the detail preference is on.
            legend.setEnabled(showDetail);

            // notifyDataSetChanged makes the chart recompute from the new data, and invalidate
            // then redraws it.
            pieChart.notifyDataSetChanged();
            pieChart.invalidate();
        } catch (Exception e) {
            // Any failure shows the toast and may leave the chart cleared or half configured.
            Tools.toastError(context);
        }
    }
}
