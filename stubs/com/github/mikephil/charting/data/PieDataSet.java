package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/*
 * Replacement for MPAndroidChart, which no registry here serves: a small pie chart that draws its
 * data for real. Only the members that the app calls.
 */
public class PieDataSet {

    private final List<PieEntry> entries;
    private List<Integer> colors = new ArrayList<>();
    private boolean drawValues = true;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    /** Slice i takes colour i, the colours repeating when there are fewer. */
    public int getColor(int index) {
        return colors.isEmpty() ? 0xFF808080 : colors.get(index % colors.size());
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }
}
