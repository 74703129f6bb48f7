package com.github.mikephil.charting.components;

import android.graphics.Paint;
import android.graphics.Typeface;

/*
 * Replacement for MPAndroidChart, which no registry here serves: a small pie chart that draws its
 * data for real. Only the members that the app calls.
 */
public class Description {

    private String text = "";
    private float textSize = 8f;
    private Paint.Align textAlign = Paint.Align.RIGHT;
    private Typeface typeface = Typeface.DEFAULT;

    public void setText(String text) {
        this.text = text;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextAlign(Paint.Align textAlign) {
        this.textAlign = textAlign;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public String getText() {
        return text;
    }

    public float getTextSize() {
        return textSize;
    }

    public Paint.Align getTextAlign() {
        return textAlign;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
