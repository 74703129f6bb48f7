package com.google.android.gms.ads;

import android.content.Context;

/*
 * Stand-in for Google Mobile Ads, which no registry here serves: no ad network, the banner is a
 * plain placeholder. Only the members that the app calls.
 */
public class AdSize {

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A banner as wide as asked, 50 to 90 dp high. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, Math.max(50, Math.min(90, width * 15 / 100)));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
