/*
 * Checks that, with an empty pass catalogue, choosing All passes from the drawer asks the server
 * for the catalogue exactly once and leaves the home screen in place. The StandIn rule serves data
 * whose passes array is empty. Requests are counted by the catalogue path in the server's request
 * log.
 */
package com.calteto.artecard.ui.offering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calteto.artecard.R;
import com.calteto.artecard.StandIn;
import com.calteto.artecard.ui.MainActivity;
import com.calteto.artecard.ui.home.HomeFragment;
import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** All passes when none is on sale. */
@RunWith(RobolectricTestRunner.class)
public class NoPassesTest {

    @Rule
    public StandIn standIn = new StandIn(StandIn.dataWith(data -> data.add("passes", new JsonArray())));

    private long catalogueRequests() {
        // Counts logged requests whose text contains the catalogue path; the test compares counts
        // before and after the tap, so requests made while home loads don't affect it.
        return standIn.server.requests.stream().filter(r -> r.contains("offertevendibili")).count();
    }

    @Test
    public void anEmptyCatalogueIsAskedForOncePerTap() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home has loaded once it shows either its empty layout or a list adapter, and the
        // baseline count is taken only after that.
        StandIn.until(() -> activity.findViewById(R.id.noEventsLayout).getVisibility() == View.VISIBLE
                || ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter() != null);
        long home = catalogueRequests();
        StandIn.drawer(activity, R.id.nav_all_pass);
        StandIn.until(() -> catalogueRequests() == home + 1);
        // The pause and the extra until give a late second request time to be logged, so the
        // equality below would catch a repeated call.
        Thread.sleep(300);
        StandIn.until(() -> true);
        assertEquals(home + 1, catalogueRequests());
        assertTrue(activity.getCurrentFragment() instanceof HomeFragment);
    }
}
