/*
 * Tests Tools under Robolectric, which provides the context, SQLite and bitmap code it relies on.
 * It covers the sample charts that saveTestGraphics stores through DatabaseHandler, and the JSON
 * form chart values are kept in, both as a round trip and with input that does not parse.
 */
package com.calleno.app.piechart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;

import com.calleno.app.piechart.data.ChartItem;
import com.calleno.app.piechart.data.DatabaseHandler;
import com.calleno.app.piechart.data.ItemValue;
import com.calleno.app.piechart.utils.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void saveTestGraphicsSavesEightChartsWhoseValuesLoadBack() {
        Tools.saveTestGraphics(context);
        // All eight sample charts are expected to be stored under "100".
        ArrayList<ChartItem> charts = new DatabaseHandler(context).getChartItems("100");
        assertEquals(8, charts.size());
        List<String> categories = Arrays.asList(context.getString(R.string.category_transportation),
                context.getString(R.string.category_education), context.getString(R.string.category_techno),
                context.getString(R.string.category_metal), context.getString(R.string.category_sports),
                context.getString(R.string.category_departments));
        for (ChartItem chart : charts) {
            // The category is the text after the last space, so "My Sports" gives "Sports". A
            // title with no space gives the whole title, because lastIndexOf returns -1 and -1 + 1
            // is 0.
            String category = chart.getTitle().substring(chart.getTitle().lastIndexOf(' ') + 1);
            assertTrue(chart.getTitle(), categories.contains(category));
            ArrayList<ItemValue> values = Tools.getItemsFromJson(chart.getJson());
            assertTrue(values.size() >= 4);
            assertEquals(1, values.get(0).getId());
            assertTrue(values.get(0).getValue() > 0);
            assertEquals("1", chart.getChartType());
            // Each stored thumbnail must decode back to a bitmap 1500 pixels wide.
            assertEquals(1500, Tools.base64ToImage(chart.getThumb()).getWidth());
        }
    }

    @Test
    public void chartJsonRoundTripsEveryField() {
        // A negative value and a half-transparent colour are included, so both the sign and the
        // alpha must survive the trip.
        ArrayList<ItemValue> values = new ArrayList<>(Arrays.asList(
                new ItemValue(12.5f, "Bus", 1, Color.RED), new ItemValue(-3f, "Car", 2, Color.argb(128, 1, 2, 3))));
        ArrayList<ItemValue> back = Tools.getItemsFromJson(Tools.buildJsonFromChart("Travel", "1", values));
        assertEquals(2, back.size());
        for (int i = 0; i < 2; i++) {
            // A delta of 0 demands the exact float back, so the JSON text must not round it.
            assertEquals(values.get(i).getValue(), back.get(i).getValue(), 0f);
            assertEquals(values.get(i).getTag(), back.get(i).getTag());
            assertEquals(values.get(i).getId(), back.get(i).getId());
            assertEquals(values.get(i).getColor(), back.get(i).getColor());
        }
    }

    @Test
    public void badChartJsonGivesAnEmptyList() {
        // One good item sits next to one whose value is not a number. The whole result must be
        // empty, not just the bad item dropped.
        String oneBadItem = "{\"items\":[{\"value\":\"1.0\",\"tag\":\"A\",\"id\":\"1\",\"color\":\"0\"},"
                + "{\"value\":\"x\",\"tag\":\"B\",\"id\":\"2\",\"color\":\"0\"}]}";
        assertTrue(Tools.getItemsFromJson(oneBadItem).isEmpty());
        assertTrue(Tools.getItemsFromJson("{\"title\":\"No items\"}").isEmpty());
        // Empty and null input must also give an empty list rather than throw.
        assertTrue(Tools.getItemsFromJson("").isEmpty());
        assertTrue(Tools.getItemsFromJson(null).isEmpty());
        // The same good item on its own does parse, so the empty results above come from the bad
        // input.
        assertFalse(Tools.getItemsFromJson("{\"items\":[{\"value\":\"1.0\",\"tag\":\"A\",\"id\":\"1\",\"color\":\"0\"}]}").isEmpty());
    }
}
