package com.google.android.gms.ads;

/*
 * Stand-in for Google Mobile Ads, which no registry here serves: no ad network, the banner is a
 * plain placeholder. Only the members that the app calls.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
