/*
 * Drives MainActivity's navigation drawer under Robolectric, with the StandIn rule supplying the
 * app's data for each test. select() fires a menu action and returns the fragment then shown.
 * bold() and assertOnlyChecked() read the checked state and the StyleSpan on every item title,
 * proving that exactly the selected item is marked. Further tests cover the login and profile
 * buttons in the drawer header, the Contacts and Credits pages with their link, and the card
 * screen. There a barcode is typed or returned by ScanActivity, stored in Preferences and drawn.
 */
package com.calteto.artecard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.calteto.artecard.R;
import com.calteto.artecard.StandIn;
import com.calteto.artecard.repository.Preferences;
import com.calteto.artecard.ui.card.CardFragment;
import com.calteto.artecard.ui.card.ScanActivity;
import com.calteto.artecard.ui.contacts.ContactsFragment;
import com.calteto.artecard.ui.credits.CreditsFragment;
import com.calteto.artecard.ui.events.EventsFragment;
import com.calteto.artecard.ui.home.HomeFragment;
import com.calteto.artecard.ui.login.LoginFragment;
import com.calteto.artecard.ui.offering.OfferingFragment;
import com.calteto.artecard.ui.placeofcultur.PlaceOfCultureFragment;
import com.calteto.artecard.ui.subscriptions.SubscriptionsFragment;
import com.google.android.material.navigation.NavigationView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/** The drawer and the screens that only it opens: Contacts, Credits and the card. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Rule
    public StandIn standIn = new StandIn();

    private MainActivity activity;
    private NavigationView nav;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // any lookup.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        nav = activity.findViewById(R.id.nav_view);
        // The test starts only once the first screen's list has an adapter, so the first select()
        // does not overlap the screen shown at launch.
        StandIn.until(() -> ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter() != null);
    }

    private Fragment select(int id) {
        // performIdentifierAction runs the item's action as a tap would, without the drawer being
        // opened.
        nav.getMenu().performIdentifierAction(id, 0);
        // Every helper here places an until call with an already-true condition between the action
        // and the reads that follow.
        StandIn.until(() -> true);
        return activity.getCurrentFragment();
    }

    private static boolean bold(MenuItem item) {
        CharSequence title = item.getTitle();
        // A plain String title carries no spans and counts as not bold.
        if (!(title instanceof Spanned)) {
            return false;
        }
        // Any bold StyleSpan over the title's range is enough; spans of other styles are passed
        // over.
        for (StyleSpan span : ((Spanned) title).getSpans(0, title.length(), StyleSpan.class)) {
            if (span.getStyle() == Typeface.BOLD) {
                return true;
            }
        }
        return false;
    }

    private void assertOnlyChecked(int index) {
        Menu menu = nav.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Each item must be checked exactly when its index is the chosen one, and bold under
            // the same rule; the message names the index that failed.
            assertEquals("item " + i, i == index, menu.getItem(i).isChecked());
            assertEquals("title " + i, i == index, bold(menu.getItem(i)));
        }
    }

    @Test
    public void eachItemShowsItsScreenCheckedAndBold() {
        int[] ids = {R.id.nav_home, R.id.nav_all_pass, R.id.nav_my_pass, R.id.nav_all_event_subscriptions, R.id.nav_my_event_subscriptions,
                R.id.nav_events, R.id.nav_place_of_culture, R.id.nav_contacts, R.id.nav_credits, R.id.nav_card};
        // ids and screens are parallel arrays. Index i pairs a menu item with the fragment class
        // it should show, and the same i is the menu position assertOnlyChecked expects to be
        // marked.
        Class<?>[] screens = {HomeFragment.class, OfferingFragment.class, LoginFragment.class, SubscriptionsFragment.class, LoginFragment.class,
                EventsFragment.class, PlaceOfCultureFragment.class, ContactsFragment.class, CreditsFragment.class, CardFragment.class};
        // The arrays must cover the whole menu, so a new drawer item fails here until it is added
        // to both.
        assertEquals(ids.length, nav.getMenu().size());
        // backwards, so that the event subscriptions are the first to load the catalogue
        for (int i = ids.length - 1; i >= 0; i--) {
            Fragment shown = select(ids[i]);
            // the private screens ask for the login first
            assertEquals(screens[i], shown.getClass());
            assertOnlyChecked(i);
        }
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Selecting an item also leaves the drawer closed.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void profileAndAccessButtons() {
        LinearLayout access = activity.findViewById(R.id.accessButton);
        TextView accessText = activity.findViewById(R.id.accessButtonText);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so its state changes at once.
        drawer.openDrawer(GravityCompat.START, false);
        // With no token stored, the header button shows the login label.
        assertEquals(activity.getString(R.string.login_button), accessText.getText().toString());
        access.performClick();
        StandIn.until(() -> activity.getCurrentFragment() instanceof LoginFragment);
        // Login is no drawer item: no title is bold
        for (int i = 0; i < nav.getMenu().size(); i++) {
            assertFalse(bold(nav.getMenu().getItem(i)));
        }

        activity.findViewById(R.id.profileButton).performClick();
        // The profile button also lands on LoginFragment. Its arguments carry, under
        // POST_LOGIN_DESTINATION, the class to open after login, which the test checks by its
        // simple name.
        StandIn.until(() -> activity.getCurrentFragment() instanceof LoginFragment
                && ((Class<?>) activity.getCurrentFragment().getArguments().getSerializable("POST_LOGIN_DESTINATION")).getSimpleName().equals("ProfileFragment"));

        // the drawer re-reads the token whenever it slides open
        new Preferences(activity).setToken("some-token");
        drawer.closeDrawer(GravityCompat.START, false);
        drawer.openDrawer(GravityCompat.START, false);
        // The label turns to the logout text only after the reopen, and the wait allows for that
        // update arriving later.
        StandIn.until(() -> accessText.getText().toString().equals(activity.getString(R.string.logout_button)));
    }

    @Test
    public void contactsAndCreditsWithTheSiteLink() {
        select(R.id.nav_contacts);
        // The contacts page's visible text must include the contact email address.
        assertTrue(StandIn.visibleText(activity.getCurrentFragment().getView()).contains("info@museumcard.example"));

        select(R.id.nav_credits);
        TextView credits = activity.findViewById(R.id.creditsText);
        URLSpan[] links = ((Spanned) credits.getText()).getSpans(0, credits.getText().length(), URLSpan.class);
        // The credits text must hold exactly one link span.
        assertEquals(1, links.length);
        // Calling onClick on the span acts as a tap. Robolectric records the started intent
        // instead of opening a browser, and the test checks both its view action and the site
        // address.
        links[0].onClick(credits);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://www.museumcard.example"), opened.getData());
    }

    @Test
    public void cardTakesATypedOrScannedBarcodeAndDrawsIt() throws Exception {
        CardFragment card = (CardFragment) select(R.id.nav_card);
        ImageView image = activity.findViewById(R.id.barcodeImage);
        // the card's menu has its own messenger item: the toolbar's is hidden
        assertEquals(View.GONE, activity.findViewById(R.id.chatMessengerButton).getVisibility());

        // an empty barcode is ignored
        activity.findViewById(R.id.manualBarcodeButton).performClick();
        // getLatestAlertDialog returns the dialog the button just opened, and its positive button
        // is pressed with the field left empty.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.until(() -> true);
        // For an empty entry nothing is stored and no image is set.
        assertEquals(null, new Preferences(activity).getBarcode());
        assertEquals(null, image.getDrawable());

        activity.findViewById(R.id.manualBarcodeButton).performClick();
        dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.barcodeEditText)).setText("1234567890");
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.until(() -> true);
        assertEquals("1234567890", new Preferences(activity).getBarcode());
        Bitmap drawn = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The drawn bitmap is checked only against a minimum size of 1055 by 410 pixels.
        assertTrue(drawn.getWidth() >= 1055 && drawn.getHeight() >= 410);

        // a character that CODE_128 lacks draws no barcode
        activity.findViewById(R.id.manualBarcodeButton).performClick();
        dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.barcodeEditText)).setText("caffè");
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.until(() -> true);
        // The rejected entry removes the earlier image, so the view holds no drawable; the stored
        // barcode is not checked at this point.
        assertEquals(null, image.getDrawable());

        // Scan: ScanActivity starts, the camera's barcode comes back and is drawn
        activity.findViewById(R.id.scanBarcodeButton).performClick();
        // The scan button starts ScanActivity, and its intent is taken from the shadow so that
        // activity can be built with it.
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        ScanActivity scanActivity = Robolectric.buildActivity(ScanActivity.class, scan).setup().get();
        BarcodeView barcodeView = ((DecoratedBarcodeView) scanActivity.findViewById(R.id.barcodeView)).getBarcodeView();
        // BarcodeView keeps its BarcodeCallback in a private field named callback. Reading it by
        // reflection lets the test deliver a decoded result with no camera.
        Field callback = BarcodeView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(barcodeView)).barcodeResult(new BarcodeResult(new Result("987654321", null, null, BarcodeFormat.CODE_128), null));
        // On receiving a result, ScanActivity finishes itself with RESULT_OK.
        assertTrue(scanActivity.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(scanActivity).getResultCode());
        // The two activities are built apart, so the scan's result intent is handed to
        // MainActivity by hand along with the original request. Only then is the scanned value
        // stored.
        shadowOf(activity).receiveResult(scan, android.app.Activity.RESULT_OK, shadowOf(scanActivity).getResultIntent());
        assertEquals("987654321", new Preferences(activity).getBarcode());

        activity.findViewById(R.id.chooseCardButton).performClick();
        // The choose-card button opens an external web address with a view intent.
        assertEquals(Uri.parse("https://www.museumpass.example/"), shadowOf(activity).getNextStartedActivity().getData());
        // The fragment returned by select() still has its view after all of the above.
        assertNotNull(card.getView());
    }
}
