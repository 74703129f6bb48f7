package com.calleno.app.piechart;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.calleno.app.piechart.data.ChartItem;
import com.calleno.app.piechart.data.DatabaseHandler;
import com.calleno.app.piechart.data.ItemValue;
import com.calleno.app.piechart.utils.Tools;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Test helpers: saved charts, waiting for background work, the dialog on screen. */
final class Charts {

    private Charts() {
    }

    /** Saves a chart for user "100" as the editor does, without a thumbnail; returns its id. */
    static String save(Context context, String title, ItemValue... values) {
        String idChart = Tools.randomNumberKey(8);
        ChartItem item = new ChartItem();
        item.setIdUser(Tools.ID_USER);
        item.setIdChart(idChart);
        item.setTitle(title);
        item.setShowPercentage("1");
        item.setJson(Tools.buildJsonFromChart(title, "1", new ArrayList<>(Arrays.asList(values))));
        item.setThumb("");
        item.setChartType("1");
        new DatabaseHandler(context).saveChartItem(item);
        return idChart;
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    static Dialog dialog() {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    static void click(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
