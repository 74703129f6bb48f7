package com.github.mikephil.charting.utils;

import android.graphics.Color;

/*
 * Replacement for MPAndroidChart, which no registry here serves: a small pie chart that draws its
 * data for real. Only the members that the app calls.
 */
public class ColorTemplate {

    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(239, 154, 154), Color.rgb(255, 224, 130), Color.rgb(165, 214, 167),
            Color.rgb(144, 202, 249), Color.rgb(206, 147, 216)
    };
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(233, 30, 99), Color.rgb(255, 152, 0), Color.rgb(255, 235, 59),
            Color.rgb(76, 175, 80), Color.rgb(33, 150, 243)
    };
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(183, 28, 28), Color.rgb(230, 81, 0), Color.rgb(27, 94, 32),
            Color.rgb(13, 71, 161), Color.rgb(74, 20, 140)
    };
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(0, 121, 107), Color.rgb(0, 151, 167), Color.rgb(69, 90, 100),
            Color.rgb(121, 85, 72), Color.rgb(96, 125, 139)
    };
    public static final int[] PASTEL_COLORS = {
            Color.rgb(248, 187, 208), Color.rgb(225, 190, 231), Color.rgb(178, 235, 242),
            Color.rgb(220, 237, 200), Color.rgb(255, 236, 179)
    };
}
