/*
 * Tests My passes and My subscriptions for one logged-in user whose purchases are written into the
 * StandIn data before the app starts. purchases() adds that user and four sales, each a copy of a
 * catalogue pass picked by ideoff, with its own serial, PNR and dates. start() logs the user in.
 * open(), detail() and show() move from a drawer list to a detail screen whose ViewPager has its
 * adapter. The tests then read lists, detail pages, QR images and activation, plus the error paths
 * where the server fails or no longer knows the token.
 */
package com.calteto.artecard.ui.mypass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calteto.artecard.R;
import com.calteto.artecard.StandIn;
import com.calteto.artecard.model.AccessDetail;
import com.calteto.artecard.model.Pass;
import com.calteto.artecard.model.PlaceAccess;
import com.calteto.artecard.repository.Preferences;
import com.calteto.artecard.ui.mypass.adapter.AccessDetailAdapterParallax;
import com.calteto.artecard.ui.MainActivity;
import com.calteto.artecard.ui.mysubscription.MySubscriptionDetailActivity;
import com.calteto.artecard.ui.offering.OfferingFragment;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

/** My passes and My subscriptions, from a stand-in state that holds a user's purchases. */
@RunWith(RobolectricTestRunner.class)
public class MyPassTest {

    /**
     * The same address is used in the user record, in every sale and for the login.
     */
    private static final String EMAIL = "lucia@example.com";

    @Rule
    public StandIn standIn = new StandIn(purchases());

    private MainActivity activity;

    /** The stand-in's data file with Lucia, who bought two passes, an expired one and a subscription. */
    private static String purchases() {
        return StandIn.dataWith(data -> {
            // The user entry pairs the login email and password with a profile record; its ses
            // value F goes with welcome_female in a later check.
            JsonObject user = JsonParser.parseString("{\"email\":\"" + EMAIL + "\",\"password\":\"password1\",\"user\":"
                    + "{\"eml\":\"" + EMAIL + "\",\"nom\":\"Lucia\",\"cog\":\"Rossi\",\"ses\":\"F\"}}").getAsJsonObject();
            data.getAsJsonArray("users").add(user);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            // Starting from 24L keeps day a long, so 30 * day = 2,592,000,000 ms does not overflow
            // as it would past the int maximum of 2,147,483,647.
            long day = 24L * 3600 * 1000;
            // Dates are relative to the current time, so the sales are always 30 days old whenever
            // the tests run.
            String sold = format.format(new Date(System.currentTimeMillis() - 30 * day));
            JsonArray sales = data.getAsJsonArray("sales");
            // Serials 5001 and 5002 are current passes. 5003 was valid from 30 to 27 days ago and
            // has expired. 5004 is offer 202, which appears under subscriptions.
            sales.add(sale(data, 101, 5001, "PMUSEUM01", "\"datoravda\":\"" + sold + "\""));
            // This sale's pnrunico is the value the transport QR later shows.
            sales.add(sale(data, 102, 5002, "PTRANS02", "\"datoravda\":\"" + sold + "\",\"pnrunico\":\"UTRANS0002\""));
            sales.add(sale(data, 101, 5003, "POLD03", "\"datoravda\":\"" + sold + "\",\"datinival\":\"" + sold
                    + "\",\"datfinval\":\"" + format.format(new Date(System.currentTimeMillis() - 27 * day)) + "\""));
            sales.add(sale(data, 202, 5004, "PTHEATRE04", "\"datoravda\":\"" + sold + "\""));
        });
    }

    private static JsonObject sale(JsonObject data, long ideoff, long numtan, String pnr, String fields) {
        // ideoff must be among the catalogue's passes; otherwise pass stays null and the first add
        // throws.
        JsonObject pass = null;
        for (com.google.gson.JsonElement element : data.getAsJsonArray("passes")) {
            if (element.getAsJsonObject().get("ideoff").getAsLong() == ideoff) {
                // deepCopy keeps the extra fields on the sale's copy and off the catalogue entry;
                // if several passes match, the last one wins.
                pass = element.getAsJsonObject().deepCopy();
            }
        }
        // fields is spliced in raw, so it must be valid JSON members separated by commas; numtan
        // is used as both numtan and prg.
        JsonObject extra = JsonParser.parseString("{\"numtan\":" + numtan + ",\"prg\":" + numtan + ",\"pnr\":\"" + pnr + "\"," + fields + "}").getAsJsonObject();
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> entry : extra.entrySet()) {
            pass.add(entry.getKey(), entry.getValue());
        }
        // Each sale belongs to EMAIL and is marked confirmed.
        return JsonParser.parseString("{\"email\":\"" + EMAIL + "\",\"state\":\"confirmed\",\"pass\":" + pass + "}").getAsJsonObject();
    }

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        standIn.logIn(activity, EMAIL, "password1", null);
    }

    private RecyclerView open(int navItem, int list) {
        StandIn.drawer(activity, navItem);
        // Waits for the list to exist and for row 0 to be bound.
        StandIn.until(() -> activity.findViewById(list) != null && ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(0) != null);
        return activity.findViewById(list);
    }

    /** Opens the detail of a row, as a tap does, and waits for its pages. */
    private Activity detail(RecyclerView list, int position, Class<? extends Activity> screen) {
        // The tap goes to the row's passView, not to the row itself.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.passView).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return show(Robolectric.buildActivity(screen, intent).setup().get());
    }

    private static Activity show(Activity detail) {
        // A detail screen counts as shown once its pager has an adapter.
        StandIn.until(() -> ((ViewPager) detail.findViewById(R.id.pager)).getAdapter() != null);
        return detail;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void myPassesListsThePassesStillValid() {
        RecyclerView list = open(R.id.nav_my_pass, R.id.myPassListView);
        // Of the three sales of offers 101 and 102, the expired 5003 is left out, which gives two
        // rows.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Lucia Rossi", text(activity, R.id.userText));
        assertEquals(activity.getString(R.string.welcome_female), text(activity, R.id.welcomeText));
    }

    @Test
    public void withoutPassesTheEmptyScreenLeadsToThePassesOnSale() throws Exception {
        standIn.logIn(activity, "nobody@example.com", "password1", null);
        StandIn.drawer(activity, R.id.nav_my_pass);
        StandIn.until(() -> activity.findViewById(R.id.empty_content) != null && activity.findViewById(R.id.empty_content).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.buyPassButton).performClick();
        StandIn.until(() -> activity.getCurrentFragment() instanceof OfferingFragment);
    }

    @Test
    public void passDetailShowsThePassItsQrAndItsPlaces() {
        // Row 0 is the sale with serial 5001.
        Activity detail = detail(open(R.id.nav_my_pass, R.id.myPassListView), 0, MyPassDetailActivity.class);
        assertEquals("Museum Pass 3 days", text(detail, R.id.passName));
        assertEquals("n° 5001", text(detail, R.id.serialText));
        assertEquals("PMUSEUM01", text(detail, R.id.pnrText));
        // The PNR's QR is drawn as soon as the detail opens.
        assertNotNull(((ImageView) detail.findViewById(R.id.pnrImage)).getDrawable());
        assertTrue(text(detail, R.id.soldDate).length() > 0);

        ViewPager pager = detail.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        // Page 1 is built only when the pager reaches it, so the test waits for its counter.
        StandIn.until(() -> detail.findViewById(R.id.freeCounter) != null);
        assertEquals("5", text(detail, R.id.freeCounter));
        ListView places = detail.findViewById(R.id.placesListView);
        // Header rows are subtracted so that only the places count, three of them.
        assertEquals(3, places.getAdapter().getCount() - places.getHeaderViewsCount());
        // Calling getView at the header count + 1 builds the second place's row straight from the
        // adapter.
        View gallery = places.getAdapter().getView(places.getHeaderViewsCount() + 1, null, places);
        assertEquals("Galleria d'Arte Moderna", ((TextView) gallery.findViewById(R.id.sito)).getText().toString());
        assertTrue(((TextView) gallery.findViewById(R.id.minicircuito)).getText().toString().contains("Modern art circuit"));
        detail.findViewById(R.id.ridottiButton).performClick();
        // ridottiButton narrows the list to one place.
        assertEquals(1, places.getAdapter().getCount() - places.getHeaderViewsCount());
    }

    @Test
    public void aTransportPassIsActivatedAndShowsItsValidityAndTransportQr() throws Exception {
        // Row 1 is serial 5002, the sale that has a pnrunico.
        Activity detail = detail(open(R.id.nav_my_pass, R.id.myPassListView), 1, MyPassDetailActivity.class);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.activatePass).getVisibility());
        detail.findViewById(R.id.activateButton).performClick();
        StandIn.until(() -> detail.findViewById(R.id.expirationDate) != null && detail.findViewById(R.id.expirationDate).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.transportationQRLayout).getVisibility());
        // The countdown reads days, hours, minutes and seconds, in the form 2d 23h 59m 10s.
        assertTrue(text(detail, R.id.countdownText).matches("\\d+d \\d+h \\d+m \\d+s"));
        detail.findViewById(R.id.qrTrasportiButton).performClick();
        assertEquals(detail.getString(R.string.qr_transportation), text(detail, R.id.qrType));
        // The transport QR shows the pnrunico set on the sale.
        assertEquals("UTRANS0002", text(detail, R.id.pnrTextTransportation));
        ImageView qr = detail.findViewById(R.id.pnrImageTransportation);
        android.graphics.drawable.Drawable first = qr.getDrawable();
        assertNotNull(first);

        // the minute's refresh moves the QR's time on and draws it again
        Fragment page = ((androidx.fragment.app.FragmentActivity) detail).getSupportFragmentManager().getFragments().get(0);
        // updateQRCodeData is private on the detail's first fragment, so it is called by
        // reflection. The check then needs a new Drawable instance on the image.
        Method refresh = page.getClass().getDeclaredMethod("updateQRCodeData");
        refresh.setAccessible(true);
        refresh.invoke(page);
        assertNotSame(first, qr.getDrawable());
    }

    @Test
    public void anActivationThatCanNotReachTheServerSaysSoAndStopsLoading() {
        Activity detail = detail(open(R.id.nav_my_pass, R.id.myPassListView), 1, MyPassDetailActivity.class);
        // Stopping the server before the tap makes the activation request fail.
        standIn.server.stop();
        detail.findViewById(R.id.activateButton).performClick();
        StandIn.until(() -> StandIn.dialogText().contains(detail.getString(R.string.generic_error_message)));
        // After the error, the loading indicator is no longer shown.
        assertFalse(StandIn.loadingShows());
    }

    @Test
    public void aPlaceNotVisitedShowsItsReducedEntryWhereverThatStands() {
        // Site 2 has no accesses under type 01 but one under type 03.
        AccessDetail places = new Gson().fromJson("{\"tipologiaLuoghi\":[{\"idtipologia\":\"01\",\"listaluoghi\":[{\"idsito\":1,\"numeroaccessisitoeffettuati\":2},"
                + "{\"idsito\":2,\"numeroaccessisitoeffettuati\":0}]},{\"idtipologia\":\"03\",\"listaluoghi\":[{\"idsito\":2,\"numeroaccessisitoeffettuati\":1}]}]}", AccessDetail.class);
        AccessDetailAdapterParallax adapter = new AccessDetailAdapterParallax(activity, null, places);
        adapter.setAccessType("01_03");
        // With the access type set to 01_03, item 1 comes back with type 03.
        assertEquals("03", ((PlaceAccess) adapter.getItem(1)).getAccessType());
    }

    @Test
    public void mySubscriptionsAndTheirDetail() {
        RecyclerView list = open(R.id.nav_my_event_subscriptions, R.id.mySubscriptionListView);
        // Only the sale of offer 202 is listed as a subscription.
        assertEquals(1, list.getAdapter().getItemCount());
        Activity detail = detail(list, 0, MySubscriptionDetailActivity.class);
        assertEquals("n° 5004", text(detail, R.id.serialText));
        assertEquals("PTHEATRE04", text(detail, R.id.pnrText));
        ((ViewPager) detail.findViewById(R.id.pager)).setCurrentItem(1);
        StandIn.until(() -> detail.findViewById(R.id.passDetails) != null);
        // Page 1 of the subscription detail holds its description.
        assertEquals("Every show of the theatre season", text(detail, R.id.passDetails));
    }

    @Test
    public void aServerErrorClosesTheDetailAndAnExpiredSessionEndsIt() throws Exception {
        // Serial 9999 is not among the user's sales, so loading its detail gets a server error.
        Pass unknown = standIn.pass(101);
        unknown.setSerialNumber(9999L);
        Intent intent = new Intent(activity, MyPassDetailActivity.class).putExtra("pass_detail", unknown);
        Activity detail = Robolectric.buildActivity(MyPassDetailActivity.class, intent).setup().get();
        StandIn.until(() -> StandIn.dialogText().contains(detail.getString(R.string.generic_error_message)));
        StandIn.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Pressing the dialog's button closes the detail.
        assertTrue(detail.isFinishing());

        new Preferences(activity).setToken("expired");
        // The same intent is reused with a token the server rejects. The detail then finishes with
        // no button pressed, and the token is cleared.
        Activity expired = Robolectric.buildActivity(MyPassDetailActivity.class, intent).setup().get();
        StandIn.until(expired::isFinishing);
        assertEquals(null, new Preferences(activity).getToken());
    }
}
