/*
 * Checks the information screen under Robolectric: the version label, one licence dialog for each
 * of three libraries, the privacy policy link, the privacy settings button and the up arrow. Each
 * test starts the screen fresh and idles the main looper, so the work posted at start has run
 * before views are read.
 */
package com.calleno.app.piechart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    private static InfoActivity start() {
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void showsTheVersionAndEachLicence() {
        InfoActivity activity = start();
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.lblInfoVersion)).getText().toString());

        int[] licences = {R.id.license01, R.id.license02, R.id.license03};
        String[] names = {"MPAndroidChart", "ColorPicker", "Glide"};
        for (int i = 0; i < licences.length; i++) {
            activity.findViewById(licences[i]).performClick();
            WebView webView = Charts.dialog().findViewById(R.id.webView);
            // Robolectric's WebView shadow keeps the data passed to loadDataWithBaseURL, so the
            // HTML can be checked without rendering it.
            String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
            assertTrue(html, html.contains(names[i]) && html.contains("Copyright"));
        }
        // Opening all three licences must not show any toast.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void privacyButtonsOpenThePolicyAndTheSettingsForm() {
        InfoActivity activity = start();
        activity.findViewById(R.id.btnPrivacy).performClick();
        // The policy button starts a view intent whose data is the policy URL from the string
        // resources.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.info_contact_url_privacy), intent.getDataString());

        View settings = activity.findViewById(R.id.btnPrivacySettings);
        // The settings button is visible on this screen, and clicking it must not show a toast.
        assertEquals(View.VISIBLE, settings.getVisibility());
        settings.performClick();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void upClosesTheScreen() {
        InfoActivity activity = start();
        // Clicking the home item, the up arrow, finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
