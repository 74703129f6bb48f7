package com.github.mikephil.charting.data;

/*
 * Replacement for MPAndroidChart, which no registry here serves: a small pie chart that draws its
 * data for real. Only the members that the app calls.
 */
public class PieEntry {

    private final float value;
    private final String label;

    public PieEntry(float value, String label) {
        this.value = value;
        this.label = label;
    }

    public float getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
