package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

/*
 * Stand-in for Google's consent SDK (User Messaging Platform), which no registry here serves: it
 * answers at once and without a form. Only the members that the app calls.
 */
public class UserMessagingPlatform {

    private static ConsentInformation consentInformation;

    public static ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation();
        }
        return consentInformation;
    }

    /** No consent form is required, so none is shown. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    /** The privacy options form closes at once without error. */
    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
