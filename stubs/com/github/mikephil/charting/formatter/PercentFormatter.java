package com.github.mikephil.charting.formatter;

/*
 * Replacement for MPAndroidChart, which no registry here serves: a small pie chart that draws its
 * data for real. Only the members that the app calls.
 */
public class PercentFormatter {

    public String getFormattedValue(float value) {
        return String.format("%.1f %%", value);
    }
}
