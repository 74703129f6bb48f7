/*
 * Exercises the chart store on Robolectric's application context. Charts are saved under a user id
 * and a chart id. Saving an existing pair rewrites that row, and a listing shows only one user's
 * charts. The tests check three things callers rely on: an update keeps the creation date, the
 * most recent change is listed first, and an unknown chart can still be loaded and deleted without
 * failing.
 */
package com.calleno.app.piechart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calleno.app.piechart.data.ChartItem;
import com.calleno.app.piechart.data.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final DatabaseHandler database = new DatabaseHandler(context);

    /**
     * Only the user id, the chart id and the title vary; the other constructor arguments are
     * fixed, so the tests can tell rows apart by these three alone.
     */
    private static ChartItem chart(String idUser, String idChart, String title) {
        return new ChartItem(idUser, idChart, "", "", title, "1", "{}", "", "1");
    }

    @Test
    public void updateKeepsTheCreationDateAndListsNewestFirst() throws Exception {
        assertTrue(database.saveChartItem(chart("100", "A", "First")));
        assertTrue(database.saveChartItem(chart("100", "B", "Second")));
        assertTrue(database.saveChartItem(chart("200", "C", "Someone else's")));
        String created = database.getChartItem("100", "A").getCreationDate();

        // The pause is longer than one second so that the date stamped at the update cannot equal
        // the one stamped at creation, even at one-second resolution.
        Thread.sleep(1100);
        assertTrue(database.saveChartItem(chart("100", "A", "First, renamed")));

        ArrayList<ChartItem> charts = database.getChartItems("100");
        // User "200"'s chart is not in this list, so it holds two. A comes first although it was
        // created before B, because its update is the latest change.
        assertEquals(2, charts.size());
        assertEquals("A", charts.get(0).getIdChart());
        assertEquals("First, renamed", charts.get(0).getTitle());
        assertEquals(created, charts.get(0).getCreationDate());
        assertNotEquals(created, charts.get(0).getModificationDate());
        assertEquals("B", charts.get(1).getIdChart());
    }

    @Test
    public void missingChartLoadsEmptyAndDeletesAsDone() {
        assertTrue(database.saveChartItem(chart("100", "A", "First")));
        // An unknown id still returns an item, not null; its chart id is null, and that is how a
        // miss is detected.
        assertNull(database.getChartItem("100", "Z").getIdChart());
        // Deleting an id that does not exist still reports true and leaves chart A in place.
        assertTrue(database.deleteChartItem("100", "Z"));
        assertFalse(database.getChartItems("100").isEmpty());

        assertTrue(database.deleteChartItem("100", "A"));
        assertTrue(database.getChartItems("100").isEmpty());
    }
}
