/*
 * Robolectric tests of MainActivity's chart list. Each test builds the activity through its
 * lifecycle and runs the main looper, then reads the views or the intent the activity started.
 * Charts are saved either before the activity starts or between a pause and a resume, which also
 * fixes when the list is expected to read them. Robolectric only records started intents and
 * launches nothing, so tests that open a chart build a GraphicActivity from that intent
 * themselves.
 */
package com.calleno.app.piechart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calleno.app.piechart.adapters.ChartItemAdapter;
import com.calleno.app.piechart.data.ChartItem;
import com.calleno.app.piechart.data.DatabaseHandler;
import com.calleno.app.piechart.data.ItemValue;
import com.calleno.app.piechart.utils.Tools;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * setup() takes the activity through create, start and resume, and idling the main looper then
     * runs tasks posted during those callbacks before the test looks at the views.
     */
    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Gives null when no view holder is laid out at that position, for example while the list is
     * hidden or empty. Callers use it at once, so a missing row fails as a NullPointerException
     * rather than an assertion.
     */
    private static ChartItemAdapter.ViewHolder row(MainActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rvMain);
        return (ChartItemAdapter.ViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /** Opens the activity that the list started, as Android would. */
    private static GraphicActivity follow(MainActivity activity) {
        // getNextStartedActivity takes the intent off Robolectric's record and gives null when
        // nothing was started, which then fails on the next line.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GraphicActivity.class.getName(), intent.getComponent().getClassName());
        // Built with that same intent, so the new screen sees the extras MainActivity put in it.
        GraphicActivity graphic = Robolectric.buildActivity(GraphicActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return graphic;
    }

    /**
     * The first checks run straight after setup, before the looper is idled, so the empty panel
     * must already be showing by then.
     */
    @Test
    public void emptyListShowsThePanelThenTheChartsOnResumeAndTheBanner() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlEmptyList).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rvMain).getVisibility());

        FrameLayout frameAd = activity.findViewById(R.id.frameAd);
        Charts.waitUntil(() -> frameAd.getChildCount() > 0);
        assertTrue(frameAd.getChildAt(0) instanceof AdView);
        // The AdView stub takes its height from its AdSize and measures 0 without one, so a
        // positive height shows the activity gave the banner a size.
        assertTrue(frameAd.getChildAt(0).getHeight() > 0);
        // The banner that onPause paused is resumed with the screen.
        boolean[] resumed = {false};
        // Only the private field is swapped; the banner already in frameAd stays. What is checked
        // is that onResume calls resume() on whatever adView holds.
        Field adView = MainActivity.class.getDeclaredField("adView");
        adView.setAccessible(true);
        adView.set(activity, new AdView(activity) {
            @Override
            public void resume() {
                resumed[0] = true;
            }
        });

        // Saved after the activity has loaded its empty list, so the row can only appear if
        // resuming reloads the charts.
        Charts.save(context, "Travel", new ItemValue(1f, "Bus", 1, Color.RED));
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(resumed[0]);
        assertEquals(View.GONE, activity.findViewById(R.id.rlEmptyList).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rvMain).getVisibility());
        assertEquals("Travel", row(activity, 0).lblPieChartItemTitle.getText().toString());
    }

    /**
     * The 60 by 60 thumbnail is filled with red 255, green 150, blue 150. A title bar colour taken
     * from it should therefore keep red above blue, which sets it apart from the white default.
     */
    @Test
    public void rowsShowTitleAndThumbnailWithATitleBarColouredFromIt() throws Exception {
        Bitmap pink = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        pink.eraseColor(Color.rgb(255, 150, 150));
        ChartItem item = new ChartItem("100", "12345678", "", "", "Pink", "1", "", Tools.imageToBase64(pink), "1");
        new DatabaseHandler(context).saveChartItem(item);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        ChartItemAdapter.ViewHolder row = row(activity, 0);
        assertEquals("Pink", row.lblPieChartItemTitle.getText().toString());
        ImageView image = row.imgPieChartItem;
        // Both the image and the bar colour are waited for, since they need not be set by the time
        // the looper is idle.
        Charts.waitUntil(() -> image.getDrawable() != null
                && row.relPieChartTitle.getBackground() instanceof ColorDrawable);
        assertTrue(image.getDrawable() != null);
        int titleBar = ((ColorDrawable) row.relPieChartTitle.getBackground()).getColor();
        assertNotEquals(Color.WHITE, titleBar);
        assertTrue(Color.red(titleBar) > Color.blue(titleBar));

        // The row, bound again to the chart now saved without a thumbnail, keeps nothing of it.
        item.setThumb("");
        new DatabaseHandler(context).saveChartItem(item);
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertNull(row(activity, 0).imgPieChartItem.getDrawable());
        assertEquals(Color.WHITE, ((ColorDrawable) row(activity, 0).relPieChartTitle.getBackground()).getColor());
    }

    @Test
    public void fabOpensAnEmptyUntitledChart() {
        // An id is stored as the selected chart beforehand, yet the new chart must come up
        // untitled with the empty-values panel shown. So the button must not open the chart that
        // preference names.
        Tools.setStringPreference(context, "storage-selected-id-chart", "87654321");
        MainActivity activity = start();
        activity.findViewById(R.id.fabMain).performClick();
        GraphicActivity graphic = follow(activity);
        assertEquals("Untitled", ((TextView) graphic.findViewById(R.id.lblGraphicTitle)).getText().toString());
        assertEquals(View.VISIBLE, graphic.findViewById(R.id.relEmptyValues).getVisibility());
    }

    @Test
    public void tappingARowOpensThatChart() {
        Charts.save(context, "Sports", new ItemValue(5f, "Tennis", 1, Color.RED), new ItemValue(7f, "Golf", 2, Color.BLUE));
        MainActivity activity = start();
        row(activity, 0).holderPieChartItem.performClick();
        GraphicActivity graphic = follow(activity);
        assertEquals("Sports", ((TextView) graphic.findViewById(R.id.lblGraphicTitle)).getText().toString());
        assertEquals(2, ((RecyclerView) graphic.findViewById(R.id.rvItemsValues)).getAdapter().getItemCount());
    }

    @Test
    public void infoMenuOpensTheInfoScreen() {
        MainActivity activity = start();
        // clickMenuItem runs the activity's options-item handling for action_info, as a tap on
        // that menu item would.
        shadowOf(activity).clickMenuItem(R.id.action_info);
        assertEquals(InfoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
