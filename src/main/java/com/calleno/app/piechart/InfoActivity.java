/*
 * Shows an info screen with the app version, three license entries, a privacy policy link and a
 * privacy settings button. Tapping a license entry calls displayInfo, which reads a UTF-8 asset
 * file into one string and shows it as HTML in a WebView inside an alert dialog. On creation the
 * shared consent manager gathers consent. The privacy settings button starts hidden and is made
 * visible only from the consent callback, when privacy options are required. Its click opens the
 * options form through the same manager.
 */
package com.calleno.app.piechart;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.calleno.app.piechart.utils.GoogleMobileAdsConsentManager;
import com.calleno.app.piechart.utils.Tools;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

//------------------------------------------------------------------------------------------------
public class InfoActivity extends AppCompatActivity
{

    // variables section
    private static final String TAG = "PieChart Maker";
    /**
     * Holds the activity itself, used later to inflate the dialog layout and build the
     * AlertDialog.
     */
    private Context context;
    /**
     * Assigned after the button listeners are attached, which works because the privacy settings
     * listener reads it only at click time.
     */
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;

    // ui variables section
    private TextView lblInfoVersion;
    private TextView license01;
    private TextView license02;
    private TextView license03;
    private MaterialButton btnPrivacy;
    private MaterialButton btnPrivacySettings;

    //------------------------------------------------------------------------------------------------
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        // activity section
        this.context = this;

        // ui section
        getSupportActionBar().setTitle(getString(R.string.info));
        // The Up arrow arrives in onOptionsItemSelected as android.R.id.home, which finishes this
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // views section
        lblInfoVersion = findViewById(R.id.lblInfoVersion);
        license01 = findViewById(R.id.license01);
        license02 = findViewById(R.id.license02);
        license03 = findViewById(R.id.license03);
        btnPrivacy = findViewById(R.id.btnPrivacy);
        btnPrivacySettings = findViewById(R.id.btnPrivacySettings);

        // display version
        String versionTxt = getString(R.string.info_version) + " " + Tools.getVersion(this.context);
        // Label and version are joined with one space, so the label is followed by the value
        // returned by Tools.getVersion.
        lblInfoVersion.setText(versionTxt);

        // license 01
        license01.setOnClickListener(new View.OnClickListener()
        {
            // Each license entry passes a dialog title and an asset file name to displayInfo.
            @Override
            public void onClick(View v)
            {
                // display information
                displayInfo("MPAndroidChart", "MPAndroidChart.txt");
            }
        });

        // license 02
        license02.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // display information
                displayInfo("ColorPicker", "ColorPicker.txt");
            }
        });

        // license 03
        license03.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // display information
                displayInfo("Glide", "Glide.txt");
            }
        });

        // btn privacy
        btnPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // open privacy policy
                String url = getString(R.string.info_contact_url_privacy);
                // ACTION_VIEW with the policy URL as data lets the system choose an app that can
                // open the link.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        // btn show privacy settings if available
        btnPrivacySettings.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Exceptions thrown while starting the form and errors reported through the
                // callback both end in the same error toast.
                try
                {
                    // call form display
                    googleMobileAdsConsentManager.showPrivacyOptionsForm(
                            InfoActivity.this,
                            formError -> {
                                // A form that fails to load or show is told with the error toast.
                                if (formError != null) Tools.toastError(InfoActivity.this);
                            });
                }
                catch (Exception ex)
                {
                    Tools.toastError(InfoActivity.this);
                }

            }
        });
        // Hidden from the start, so the entry point appears only once the consent callback finds
        // privacy options required.
        btnPrivacySettings.setVisibility(View.GONE);

        // privacy manager
        googleMobileAdsConsentManager =
                GoogleMobileAdsConsentManager.getInstance(getApplicationContext());

        // show form
        googleMobileAdsConsentManager.gatherConsent(
                InfoActivity.this,
                consentError ->
                {
                    // A consent error is only logged, and the rest of the callback still runs.
                    if (consentError != null)
                    {
                        // Consent not obtained in current session.
                        Log.i(TAG, "Consent not obtained in current session.");
                    }

                    // verify if we can start requesting ads
                    googleMobileAdsConsentManager.canRequestAds();

                    // Privacy options entry point is required.
                    if (googleMobileAdsConsentManager.isPrivacyOptionsRequired())
                    {
                        // show button
                        btnPrivacySettings.setVisibility(View.VISIBLE);
                    }

                });

        // verify status
        googleMobileAdsConsentManager.canRequestAds();

    }

    //------------------------------------------------------------------------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // Only the Up arrow is handled here; any other item goes to the superclass.
        if(id == android.R.id.home)
        {
            // close activity
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //------------------------------------------------------------------------------------------------
    private void displayInfo(String title, String filename)
    {

        // Any exception, such as a missing asset or a failed inflation, shows its message as a
        // toast and no dialog is opened.
        try
        {

            // open file
            InputStream is = getAssets().open(filename);
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            BufferedReader reader = new BufferedReader(isr);
            StringBuilder text = new StringBuilder();

            String line;
            // Non-empty lines are appended with no separator, and each empty line adds one line
            // separator, so lines "a", "b", "", "c" become "ab", a separator, then "c".
            while ((line = reader.readLine()) != null)
            {
                if(line.equals(""))
                {
                    text.append(System.getProperty("line.separator"));
                }
                else
                {
                    text.append(line);
                }

            }

            // Closing the underlying asset stream releases the file that the reader and decoder
            // wrap.
            is.close();

            // dialog
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with no parent because the dialog takes ownership of the view through
            // setView.
            View view = inflater.inflate(R.layout.dialog_license, null);

            // webview
            WebView webView = view.findViewById(R.id.webView);
            // The collected text is loaded as UTF-8 HTML with no base URL and no history URL.
            webView.loadDataWithBaseURL(null, text.toString(), "text/html", "UTF-8", null);

            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setTitle(title);
            alert.setView(view);
            // With a null listener the OK button only dismisses the dialog.
            alert.setPositiveButton(getResources().getString(android.R.string.ok), null);
            alert.create();
            // show() builds and displays the dialog, so the result of the create() call above is
            // not needed.
            alert.show();

        }
        catch(Exception ex)
        {
            Tools.toast(context, ex.getMessage());
        }
    }

}
