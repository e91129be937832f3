/*
 * Drives the All passes and All event subscriptions lists from MainActivity's drawer, then the
 * detail screens their rows open, against the data served by the StandIn rule. Each test starts a
 * fresh MainActivity, waits until the chosen list has bound its first row, and then acts on rows
 * by adapter position. The shared Cart and Offering singletons are read to check what an add did.
 * Detail screens are built by hand from the Intent the row click started, because Robolectric
 * records started activities rather than launching them.
 */
package com.calteto.artecard.ui.offering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calteto.artecard.R;
import com.calteto.artecard.StandIn;
import com.calteto.artecard.model.Cart;
import com.calteto.artecard.model.Offering;
import com.calteto.artecard.ui.MainActivity;
import com.calteto.artecard.ui.payment.CartActivity;
import com.calteto.artecard.ui.subscriptions.SubscriptionDetailActivityParallax;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.nikartm.support.ImageBadgeView;

/** All passes and All event subscriptions, and their detail screens. */
@RunWith(RobolectricTestRunner.class)
public class OfferingTest {

    @Rule
    public StandIn standIn = new StandIn();

    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private RecyclerView list(int navItem) {
        StandIn.drawer(activity, navItem);
        // Waits for the list view and a bound holder at position 0; row() needs a holder at its
        // position, or it throws a NullPointerException.
        StandIn.until(() -> activity.findViewById(R.id.offeringView) != null
                && ((RecyclerView) activity.findViewById(R.id.offeringView)).findViewHolderForAdapterPosition(0) != null);
        return activity.findViewById(R.id.offeringView);
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }


    /** Add shows on the first screen, under the expanded header. */
    private static void assertAddWithinTheWindow(Activity screen) {
        // getLocationInWindow gives the top edge in window coordinates, and adding the height
        // gives the bottom edge, which must not pass the decor view's height; a button at y 1700
        // with height 120 fits a window 1920 high.
        View add = screen.findViewById(R.id.aggiungiButton);
        int[] at = new int[2];
        add.getLocationInWindow(at);
        assertTrue(at[1] + add.getHeight() <= screen.getWindow().getDecorView().getHeight());
    }

    private static Intent nextStarted() {
        // Removes the intent from the application's queue of started activities, unlike
        // peekNextStartedActivity, so a later peek sees only what was started after it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void passesListAddsToTheCartWithTheBadge() {
        RecyclerView passes = list(R.id.nav_all_pass);
        // The served catalogue has two passes; the badge is polled rather than read at once after
        // row 1's add.
        assertEquals(2, passes.getAdapter().getItemCount());
        assertTrue(StandIn.visibleText(row(passes, 0)).contains("Museum Pass 3 days"));
        row(passes, 1).findViewById(R.id.aggiungiButton).performClick();
        assertEquals(activity.getString(R.string.added_to_cart), StandIn.toastText());
        StandIn.until(() -> ((ImageBadgeView) activity.findViewById(R.id.cart_icon)).getBadgeValue() == 1);
    }

    @Test
    public void anEventPassAtItsMaximumIsRefusedWithAMessage() {
        RecyclerView subscriptions = list(R.id.nav_all_event_subscriptions);
        assertEquals(3, subscriptions.getAdapter().getItemCount());
        // the theatre subscription: at most one per user
        View add = row(subscriptions, 1).findViewById(R.id.aggiungiButton);
        add.performClick();
        // The second click goes over the limit, so the toast is the refusal and the cart still
        // counts one.
        add.performClick();
        assertEquals(activity.getString(R.string.not_added_to_cart), StandIn.toastText());
        assertEquals(1, (int) Cart.getInstance().getTotalCountValue());
    }

    @Test
    public void aRowRecycledForAnEventPassWithNoMaximumShowsNone() {
        RecyclerView subscriptions = list(R.id.nav_all_event_subscriptions);
        // the opera premiere, here with no per-user maximum, bound to the concerts' row
        Offering.getInstance().getOfferingEventItems().get(2).setMassimoOfferteVendibiliPerUtente(null);
        RecyclerView.ViewHolder concerts = subscriptions.findViewHolderForAdapterPosition(0);
        // Binding row 0's holder to position 2 reuses a view already filled for the concerts; an
        // empty description shows that a null maximum clears the old text rather than leaving it.
        subscriptions.getAdapter().bindViewHolder(concerts, 2);
        assertEquals("", ((TextView) concerts.itemView.findViewById(R.id.descrizionePass)).getText().toString());
    }

    @Test
    public void passDetailLoadsTheMuseumGroupsOnceAndShowsThePlaces() {
        RecyclerView passes = list(R.id.nav_all_pass);
        row(passes, 0).findViewById(R.id.detailLayout).performClick();
        // The peek waits without consuming; nextStarted then removes this first detail intent, so
        // the second click's intent can be awaited on its own.
        StandIn.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent detail = nextStarted();
        row(passes, 1).findViewById(R.id.detailLayout).performClick();
        StandIn.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Two detail openings but a single museum-groups request: the groups are fetched once and
        // reused for the second pass.
        assertEquals(1, standIn.server.requests.stream().filter(r -> r.endsWith("gruppimusei.json")).count());

        OfferingDetailActivityParallax screen = Robolectric.buildActivity(OfferingDetailActivityParallax.class, detail).setup().get();
        StandIn.until(() -> true);
        assertEquals("Full price 25 €", ((TextView) screen.findViewById(R.id.utentePrezzoText)).getText().toString());
        ListView places = screen.findViewById(R.id.placesListView);
        // The adapter count includes header views, so they are subtracted to count the places
        // alone; the reduced-price filter then leaves one of the three.
        assertEquals(3, places.getAdapter().getCount() - places.getHeaderViewsCount());

        screen.findViewById(R.id.ridottiButton).performClick();
        assertEquals(1, places.getAdapter().getCount() - places.getHeaderViewsCount());
        // The mini-circuit button is hidden under the reduced filter and can be pressed again
        // after switching to the included places.
        assertNotEquals(View.VISIBLE, screen.findViewById(R.id.minicircuitiButton).getVisibility());
        screen.findViewById(R.id.inclusiButton).performClick();
        screen.findViewById(R.id.minicircuitiButton).performClick();
        // The info dialog is the latest one shown, and it is dismissed before the screen is used
        // again.
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(StandIn.visibleText(info.getWindow().getDecorView()).contains(screen.getString(R.string.minicircuit_info)));
        info.dismiss();

        assertAddWithinTheWindow(screen);
        screen.findViewById(R.id.aggiungiButton).performClick();
        assertEquals(1, (int) Cart.getInstance().getTotalCountValue());
        screen.findViewById(R.id.cart_icon).performClick();
        assertEquals(CartActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void subscriptionDetailShowsTheSubscriptionAndAddsIt() {
        RecyclerView subscriptions = list(R.id.nav_all_event_subscriptions);
        row(subscriptions, 0).findViewById(R.id.detailLayout).performClick();
        StandIn.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent detail = nextStarted();
        assertEquals(SubscriptionDetailActivityParallax.class.getName(), detail.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(SubscriptionDetailActivityParallax.class, detail).setup().get();
        StandIn.until(() -> true);
        String text = StandIn.visibleText(screen.getWindow().getDecorView());
        // The message argument prints the whole screen text if any of the three parts is missing.
        assertTrue(text, text.contains("Summer concerts ticket") && text.contains("15 €") && text.contains("Max purchasable per user: 2"));
        assertAddWithinTheWindow(screen);
        screen.findViewById(R.id.aggiungiButton).performClick();
        screen.findViewById(R.id.aggiungiButton).performClick();
        // The subscription allows two per user, so the third click is refused and the count stays
        // at two.
        screen.findViewById(R.id.aggiungiButton).performClick();
        assertEquals(screen.getString(R.string.not_added_to_cart), StandIn.toastText());
        assertEquals(2, (int) Cart.getInstance().getTotalCountValue());
        screen.findViewById(R.id.cart_icon).performClick();
        assertEquals(CartActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
