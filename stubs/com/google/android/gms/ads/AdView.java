package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/*
 * Stand-in for Google Mobile Ads, which no registry here serves: no ad network, the banner is a
 * plain placeholder. Only the members that the app calls.
 */
public class AdView extends View {

    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    /** Shows the placeholder: a grey bar of the ad size's height. */
    public void loadAd(AdRequest adRequest) {
        setBackgroundColor(Color.LTGRAY);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = adSize == null ? 0
                : Math.round(adSize.getHeight() * getResources().getDisplayMetrics().density);
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), height);
    }
}
