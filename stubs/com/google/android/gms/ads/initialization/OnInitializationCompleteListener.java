package com.google.android.gms.ads.initialization;

/*
 * Stand-in for Google Mobile Ads, which no registry here serves: no ad network, the banner is a
 * plain placeholder. Only the members that the app calls.
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
