/*
 * Tests the events list, its detail screen and its filter, and the places of culture, all reached
 * through MainActivity's drawer with data from the StandIn rule. open() waits until a list other
 * than the home one has bound its first row. openFilter() builds EventFilterActivity from the
 * intent MainActivity started for a result. Because the two activities are built separately,
 * submit() hands the filter's result intent back by hand. The controllers are kept in fields so a
 * test can pause, resume or recreate an activity midway and check that loaded data and filter
 * choices survive.
 */
package com.calteto.artecard.ui.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calteto.artecard.R;
import com.calteto.artecard.StandIn;
import com.calteto.artecard.model.Generic;
import com.calteto.artecard.ui.MainActivity;
import com.calteto.artecard.ui.placeofcultur.PlaceOfCultureDetailsActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.HashMap;

/** Events with their detail and filter, and the places of culture. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Kept so a test can pause and resume MainActivity while it loads.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Set by openFilter() and kept so a test can recreate the filter screen.
     */
    private ActivityController<EventFilterActivity> filterController;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private RecyclerView open(int navItem) {
        StandIn.drawer(activity, navItem);
        // The home screen has a list with the same id. The wait therefore also requires that the
        // current fragment is no longer HomeFragment and that row 0 is bound before the list is
        // returned.
        StandIn.until(() -> activity.findViewById(R.id.recyclerView) != null && !(activity.getCurrentFragment() instanceof com.calteto.artecard.ui.home.HomeFragment)
                && ((RecyclerView) activity.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0) != null);
        return activity.findViewById(R.id.recyclerView);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private EventFilterActivity openFilter() {
        shadowOf(activity).clickMenuItem(R.id.event_search);
        // Peeking leaves the started intent in the queue, so submit() can later take it with
        // getNextStartedActivityForResult.
        ShadowActivity.IntentForResult search = shadowOf(activity).peekNextStartedActivityForResult();
        // left and taken up again while its lists load
        filterController = Robolectric.buildActivity(EventFilterActivity.class, search.intent).setup().pause().resume();
        EventFilterActivity filter = filterController.get();
        // The filter's spinners are used only once its loading view is gone.
        StandIn.until(() -> filter.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        return filter;
    }

    private static void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        StandIn.until(() -> true);
    }

    private static String chosen(Spinner spinner) {
        // Each spinner item is a Generic, and the test compares its getDescrizione text.
        return ((Generic) spinner.getSelectedItem()).getDescrizione();
    }

    private void submit(EventFilterActivity filter) {
        filter.findViewById(R.id.events_search_submit).performClick();
        // The filter's result is delivered to MainActivity against the request intent it started,
        // as the platform would do on return.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        StandIn.until(() -> true);
    }

    @Test
    public void theEventsOfTheDeviceLanguageWithTheirCountAndTheRefresh() throws Exception {
        // the app left and taken up again while the events load
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_events, 0);
        // executePendingTransactions commits the fragment change at once, so the pause and resume
        // that follow hit the events screen while its data is still loading.
        activity.getSupportFragmentManager().executePendingTransactions();
        controller.pause().resume();
        StandIn.until(() -> ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter() != null);
        RecyclerView events = activity.findViewById(R.id.recyclerView);
        StandIn.until(() -> events.getAdapter().getItemCount() == 3);
        // Three events are loaded, and the count line must be events_count formatted with that
        // same number.
        assertEquals(activity.getString(R.string.events_count, 3), text(activity, R.id.eventsCount));

        SwipeRefreshLayout refresh = activity.findViewById(R.id.eventsRefreshLayout);
        // SwipeRefreshLayout holds its listener in the private field mListener, and calling
        // onRefresh on it acts as the user's swipe.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The check counts the recorded server requests whose path ends in /getAll and waits until
        // there are at least three.
        StandIn.until(() -> standIn.server.requests.stream().filter(r -> r.endsWith("/getAll")).count() >= 3);
    }

    @Test
    public void eventDetailShowsEveryFieldAndTheMapOnlyWithCoordinates() {
        RecyclerView events = open(R.id.nav_events);
        events.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Row 0 is tapped, and the intent MainActivity started is used to build the detail screen.
        Activity detail = Robolectric.buildActivity(EventDetailsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Light and shadow", text(detail, R.id.eventTitle));
        assertEquals("Exhibitions", text(detail, R.id.eventCategory));
        assertEquals(detail.getString(R.string.event_details_series, "Winter exhibitions"), text(detail, R.id.seriesText));
        assertEquals("09:00 - 19:00", text(detail, R.id.eventInfo));
        assertEquals("Free with the Museum Pass", text(detail, R.id.eventNote));
        assertEquals("+39 06 0000 0101", text(detail, R.id.eventPhone));
        assertTrue(text(detail, R.id.eventDate).length() > 0);
        detail.findViewById(R.id.eventPlace).performClick();
        // With coordinates, tapping the place starts an intent with a geo URI.
        assertEquals("geo", shadowOf(detail).getNextStartedActivity().getData().getScheme());

        // "The open stage" has no coordinates
        events.scrollToPosition(2);
        // Row 2 may not be bound until the list scrolls, so the test waits for its holder before
        // the tap.
        StandIn.until(() -> events.findViewHolderForAdapterPosition(2) != null);
        events.findViewHolderForAdapterPosition(2).itemView.performClick();
        Activity noMap = Robolectric.buildActivity(EventDetailsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("The open stage", text(noMap, R.id.eventTitle));
        assertEquals(View.GONE, noMap.findViewById(R.id.eventTimeBar).getVisibility());
        noMap.findViewById(R.id.eventPlace).performClick();
        // Without coordinates the place tap starts nothing.
        assertNull(shadowOf(noMap).getNextStartedActivity());
    }

    @Test
    public void theFilterGivesTheFilteredListKeepsTheChoicesAndIsCleared() {
        RecyclerView events = open(R.id.nav_events);
        EventFilterActivity filter = openFilter();
        Spinner category = filter.findViewById(R.id.events_search_category);
        Spinner province = filter.findViewById(R.id.events_search_province);
        Spinner city = filter.findViewById(R.id.events_search_city);
        // The category spinner holds four entries.
        assertEquals(4, category.getAdapter().getCount());
        choose(category, 2);
        choose(province, 1);
        // The city spinner's adapter is filled only after a province is chosen, so the test waits
        // for two entries before picking the second.
        StandIn.until(() -> city.getAdapter() != null && city.getAdapter().getCount() == 2);
        choose(city, 1);
        ((EditText) filter.findViewById(R.id.events_search_name)).setText("string");
        submit(filter);

        // The combined filter leaves one of the three events, and the flag marking active filters
        // appears.
        StandIn.until(() -> events.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.events_filters_flag).getVisibility());
        assertTrue(StandIn.visibleText(events).contains("Strings at dusk"));

        // the choices made come back, and a cleared name drops the text filter
        EventFilterActivity again = openFilter();
        Spinner againCity = again.findViewById(R.id.events_search_city);
        // The city is restored only after the province's cities load, so the wait is on a selected
        // city.
        StandIn.until(() -> againCity.getSelectedItem() != null);
        assertEquals("Concerts", chosen(again.findViewById(R.id.events_search_category)));
        assertEquals("Roma", chosen(again.findViewById(R.id.events_search_province)));
        assertEquals("Frascati", chosen(againCity));

        // a recreated screen keeps them, and another province drops the first one's city
        filterController.recreate();
        EventFilterActivity recreated = filterController.get();
        Spinner recreatedCity = recreated.findViewById(R.id.events_search_city);
        StandIn.until(() -> recreatedCity.getSelectedItem() != null);
        // After recreate, both the spinner choices and the typed name are still present.
        assertEquals("Frascati", chosen(recreatedCity));
        assertEquals("string", text(recreated, R.id.events_search_name));
        choose(recreated.findViewById(R.id.events_search_province), 2);
        // Choosing province 2 reloads the cities and replaces the old selection, here with Latina.
        StandIn.until(() -> "Latina".equals(chosen(recreatedCity)));
        ((EditText) recreated.findViewById(R.id.events_search_name)).setText("");
        recreated.findViewById(R.id.events_search_submit).performClick();
        // The result intent carries the filters as a HashMap under FILTERS_EXTRA_KEY.
        HashMap<?, ?> sent = (HashMap<?, ?>) shadowOf(recreated).getResultIntent().getSerializableExtra(EventFilterActivity.FILTERS_EXTRA_KEY);
        assertFalse(sent.containsKey("text"));
        // With the name emptied, the map has no text key and holds three entries, the city among
        // them.
        assertEquals(3, sent.size());
        assertTrue(sent.get(EventFilterActivity.CITY_FILTER_EXTRA_KEY).toString().contains("059011"));

        // This result is never passed back. The clear button acts on the filter MainActivity got
        // from the earlier submit, bringing back all three events and hiding the flag.
        activity.findViewById(R.id.events_filters_clear_btn).performClick();
        StandIn.until(() -> events.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, activity.findViewById(R.id.events_filters_flag).getVisibility());
    }

    @Test
    public void placesOfCultureWithTheirDetailAndMap() {
        RecyclerView places = open(R.id.nav_place_of_culture);
        // Five places are loaded, and the count line is formatted with that number.
        assertEquals(activity.getString(R.string.placeofculture_count, 5), text(activity, R.id.placeofcultureCount));
        places.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity detail = Robolectric.buildActivity(PlaceOfCultureDetailsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Galleria d'Arte Moderna", text(detail, R.id.placeOfCultureTitle));
        // Row 1 opens the second place, whose two phone numbers are joined with a comma and a
        // space.
        assertEquals("+39 06 0000 0202, +39 06 0000 0203", text(detail, R.id.placeOfCulturePhone));
        assertEquals("Every day, 10:00 to 18:00", text(detail, R.id.placeOfCultureInfo));
        // a place with no phones shows too
        Intent bare = new Intent(activity, PlaceOfCultureDetailsActivity.class).putExtra("BUNDLE_PLACE_OF_CULTURE", "{\"title\":\"Museo (centro)\"}");
        Activity noPhones = Robolectric.buildActivity(PlaceOfCultureDetailsActivity.class, bare).setup().get();
        assertFalse(noPhones.isFinishing());
        // With no phones the screen stays open and shows an empty phone line.
        assertEquals("", text(noPhones, R.id.placeOfCulturePhone));
        detail.findViewById(R.id.placeOfCulturePlace).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals("geo", map.getData().getScheme());
        // The map tap uses the detail opened from the list, and its geo URI carries the place's
        // coordinates with six decimals each.
        assertTrue(map.getData().toString().contains("41.910900,12.481800"));
    }
}
