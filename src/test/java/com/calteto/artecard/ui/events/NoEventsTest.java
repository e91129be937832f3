/*
 * Runs the events screen against data whose events array is replaced by an empty one, which is
 * handed to the StandIn rule through dataWith. The test ends once the no-events layout exists and
 * is visible.
 */
package com.calteto.artecard.ui.events;

import android.view.View;

import com.calteto.artecard.R;
import com.calteto.artecard.StandIn;
import com.calteto.artecard.ui.MainActivity;
import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The events screen when the events service has none. */
@RunWith(RobolectricTestRunner.class)
public class NoEventsTest {

    @Rule
    public StandIn standIn = new StandIn(StandIn.dataWith(data -> data.add("events", new JsonArray())));

    @Test
    public void withoutEventsTheNoEventsLayoutShows() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.drawer(activity, R.id.nav_events);
        StandIn.until(() -> activity.findViewById(R.id.noEventsLayout) != null
                && activity.findViewById(R.id.noEventsLayout).getVisibility() == View.VISIBLE);
    }
}
