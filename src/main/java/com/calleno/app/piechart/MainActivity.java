/*
 * Main screen that lists saved charts in a staggered grid and shows an empty-state panel when
 * there are none. It also blurs a random chart thumbnail into the background and runs a banner ad
 * once consent allows ads. Tapping an item or the floating button stores a chart id in a string
 * preference, empty for a new chart, then starts GraphicActivity. onResume refreshes the adapter
 * and recomputes visibility whenever the screen returns. initializeMobileAdsSdk runs once per
 * activity instance, guarded by an atomic flag; it initializes the ads SDK on a worker thread,
 * then loads the banner on the UI thread.
 */
package com.calleno.app.piechart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calleno.app.piechart.adapters.ChartItemAdapter;
import com.calleno.app.piechart.data.ChartItem;
import com.calleno.app.piechart.utils.GoogleMobileAdsConsentManager;
import com.calleno.app.piechart.utils.ItemOffsetDecoration;
import com.calleno.app.piechart.utils.Tools;

import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.wasabeef.glide.transformations.BlurTransformation;

//------------------------------------------------------------------------------------------------
public class MainActivity extends AppCompatActivity
{

    // variables section
    private static final String TAG = "PieChart Maker";
    /**
     * Holds the activity itself, passed to the adapter, Glide, preferences and toasts.
     */
    private Context context;
    private StaggeredGridLayoutManager layoutManager;
    private ChartItemAdapter adapter;
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
    /**
     * Stays null until loadBanner runs, which is why the pause, resume and destroy handlers all
     * check for null first.
     */
    private AdView adView;
    /**
     * Set by the first initializeMobileAdsSdk call, so the consent callback and the direct check
     * in onCreate cannot both initialize ads.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    // ui variables section
    private FloatingActionButton fabMain;
    private RecyclerView rvMain;
    private RelativeLayout rlEmptyList;
    private ImageView imgBackground;
    private FrameLayout frameLayout;
    private LinearLayout linearContainer;

    // listeners
    ChartItemAdapter.OnClickListener onClickListener = new ChartItemAdapter.OnClickListener()
    {
        // The clicked position indexes the adapter's current item list, and that item's chart id
        // is opened.
        @Override
        public void onClickListener(int position)
        {
            // prepare object for select
            ChartItem item = adapter.getItems().get(position);

            // data section
            openChartActivity(item.getIdChart());
        }
    };

    //------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // activity section
        this.context = this;

        // views section
        fabMain = findViewById(R.id.fabMain);
        rvMain = findViewById(R.id.rvMain);
        rlEmptyList = findViewById(R.id.rlEmptyList);
        imgBackground = findViewById(R.id.imgBackground);
        frameLayout = findViewById(R.id.frameAd);
        linearContainer = findViewById(R.id.linearContainer);

        // recyclerview section
        int numberOfColumns = Tools.getColumns(this, context);
        // Tools.getColumns sets the column count, and items are staggered in vertical columns.
        layoutManager = new StaggeredGridLayoutManager(numberOfColumns, StaggeredGridLayoutManager.VERTICAL);
        rvMain.setLayoutManager(layoutManager);
        // Adds spacing around grid items taken from the grid_margin dimension.
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(context, R.dimen.grid_margin);
        rvMain.addItemDecoration(itemDecoration);

        // listeners section
        fabMain.setOnClickListener(new View.OnClickListener() {
            // An empty id opens the chart screen for a new chart rather than an existing one.
            @Override
            public void onClick(View v)
            {
                // open activity
                openChartActivity("");
            }
        });

        // privacy manager
        googleMobileAdsConsentManager =
                GoogleMobileAdsConsentManager.getInstance(getApplicationContext());

        // show form
        googleMobileAdsConsentManager.gatherConsent(
                MainActivity.this,
                consentError ->
                {
                    // A consent error is only logged; whether ads start depends on canRequestAds
                    // below.
                    if (consentError != null)
                    {
                        // Consent not obtained in current session.
                        Log.i(TAG, "Consent not obtained in current session.");
                    }

                    // verify if we can start requesting ads
                    if (googleMobileAdsConsentManager.canRequestAds())
                    {
                        // start ads
                        initializeMobileAdsSdk();
                    }

                    // check privacy options entry point
                    googleMobileAdsConsentManager.isPrivacyOptionsRequired();

                });

        // verify status and prepare the ads if available
        if (googleMobileAdsConsentManager.canRequestAds())
        {
            // Consent from an earlier session can already allow ads, so this is checked right away
            // as well as in the callback; the atomic flag keeps the two paths from initializing
            // twice.
            initializeMobileAdsSdk();
        }

        // call setup
        setupRecyclerView();

    }

    //------------------------------------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true shows the inflated menu.
        return true;
    }

    //------------------------------------------------------------------------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // The info action opens InfoActivity; other items go to the superclass.
        if (id == R.id.action_info)
        {
            // open activity
            Intent intent = new Intent(context, InfoActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //------------------------------------------------------------------------------------------------
    @Override
    public void onPause()
    {
        if (adView != null)
        {
            // Pauses the banner while the activity is not in the foreground.
            adView.pause();
        }
        super.onPause();
    }

    //---------------------------------------------------------------------------------
    @Override
    public void onDestroy()
    {
        // destroy
        if (adView != null)
        {
            // Releases the banner's resources before the activity is destroyed.
            adView.destroy();
        }

        // super
        super.onDestroy();
    }

    //------------------------------------------------------------------------------------------------
    @Override
    protected void onResume()
    {
        super.onResume();
        // Resumes the banner that onPause paused.
        if (adView != null)
        {
            adView.resume();
        }
        // onCreate has already assigned the adapter; refreshing it and then calling uiVisibility
        // keeps the list, empty panel and background in step with the current item count.
        adapter.reload();
        uiVisibility();

    }

    //------------------------------------------------------------------------------------------------
    private void openChartActivity(String idChart)
    {
        // The chart id goes through the STORAGE_SELECTED_ID_CHART preference rather than as an
        // intent extra, and any failure shows the error toast.
        try
        {
            // set data
            Tools.setStringPreference(context, Tools.STORAGE_SELECTED_ID_CHART, idChart);

            // open activity
            Intent intent = new Intent(context, GraphicActivity.class);
            startActivity(intent);
        }
        catch (Exception e)
        {
            Tools.toastError(context);
        }
    }

    //------------------------------------------------------------------------------------------------
    private void setupRecyclerView()
    {
        try
        {
            // adapter
            adapter = new ChartItemAdapter(context);
            adapter.setOnClickListener(onClickListener);
            rvMain.setAdapter(adapter);

        }
        catch (Exception ex)
        {
            Tools.toastError(context);
        }
        finally
        {
            // Runs in finally, so the visibility state is applied even when creating the adapter
            // fails.
            uiVisibility();
        }

    }

    //------------------------------------------------------------------------------------------------
    private void uiVisibility()
    {
        // runOnUiThread runs the block at once when already on the UI thread, and posts it
        // otherwise.
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                try
                {
                    // All three groups are hidden first, then exactly one state is shown: the list
                    // and ad container when there are items, or only the empty panel when the
                    // count is zero.
                    rlEmptyList.setVisibility(View.GONE);
                    rvMain.setVisibility(View.GONE);
                    linearContainer.setVisibility(View.GONE);
                    if (adapter.getItemCount() > 0)
                    {
                        rvMain.setVisibility(View.VISIBLE);
                        linearContainer.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        rlEmptyList.setVisibility(View.VISIBLE);
                    }

                    // load background
                    loadBackground();

                }

                catch (Exception ex)
                {
                    Tools.toastError(context);
                }
            }
        });

    }

    //------------------------------------------------------------------------------------------------
    private void loadBackground()
    {
        try
        {
            // With no items the background is left unchanged. Otherwise nextInt(count) picks an
            // index from 0 to count-1 (for 5 items, 0 to 4). That item's Base64 thumbnail is
            // decoded to bytes, and Glide loads it with a cross-fade and a BlurTransformation(70,
            // 3).
            if (adapter != null && adapter.getItemCount() > 0)
            {
                // prepare object for select
                byte[] bytesThumb = Base64.decode(
                        adapter.getItems().get(
                                new Random().nextInt(adapter.getItemCount())
                        ).getThumb(), Base64.DEFAULT);

                // apply image to activity
                Glide.with(context)
                        .load(bytesThumb)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(RequestOptions.bitmapTransform(new BlurTransformation(70, 3)))
                        .into(imgBackground);
            }

        }
        catch (Exception ex)
        {
            Tools.toastError(context);
        }

    }

    //------------------------------------------------------------------------------------------------
    private void loadBanner()
    {
        // errors
        try
        {
            // add banner
            adView = new AdView(this);
            // The ad unit id comes from a string resource, and the width comes from the adaptive
            // size in getAdSize.
            adView.setAdUnitId(getString(R.string.admob_app_id_banner));
            adView.setAdSize(getAdSize());
            // Clearing the frame first means a new banner replaces any previous view instead of
            // being added next to it.
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

        }
        catch (Exception ex)
        {
            Tools.toastError(context);
        }
    }

    //------------------------------------------------------------------------------------------------
    private void initializeMobileAdsSdk()
    {
        // getAndSet returns the old value, so only the first caller sees false and continues;
        // every later call returns here.
        if (isMobileAdsInitializeCalled.getAndSet(true))
        {
            return;
        }

        // Initialize the Google Mobile Ads SDK on a background thread.
        new Thread(() ->
        {
            // The completion listener has an empty body; the banner is posted once initialize
            // returns on this worker thread.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus)
                {

                }
            });

            // loadBanner creates and attaches views, so it is posted back to the UI thread.
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // load main banner
                    loadBanner();
                }
            });

        }).start();

    }


    //------------------------------------------------------------------------------------------------
    public AdSize getAdSize()
    {
        // Determine the screen width to use for the ad width.
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        // Starts from display metrics; on API 30 and above the current window bounds width
        // replaces it.
        float widthPixels = outMetrics.widthPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            Rect bounds = getWindowManager().getCurrentWindowMetrics().getBounds();
            widthPixels = bounds.width();
        }

        float density = outMetrics.density;

        // Converts pixels to dp for the adaptive banner; for example, 1080 px at density 2.625
        // gives 411.43, truncated to 411.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this, adWidth);
    }

}
