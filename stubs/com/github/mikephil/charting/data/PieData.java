package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.PercentFormatter;

/*
 * Replacement for MPAndroidChart, which no registry here serves: a small pie chart that draws its
 * data for real. Only the members that the app calls.
 */
public class PieData {

    private PieDataSet dataSet;
    private PercentFormatter valueFormatter;
    private float valueTextSize = 13f;
    private int valueTextColor = Color.BLACK;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    /** Removes the data set, leaving no values to draw. */
    public void clearValues() {
        dataSet = null;
    }

    public void setValueFormatter(PercentFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    /** Through the value formatter when one is set, else with one decimal. */
    public String formatValue(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value) : String.format("%.1f", value);
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }
}
