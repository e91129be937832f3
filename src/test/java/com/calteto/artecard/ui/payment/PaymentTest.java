/*
 * Runs checkout from CartActivity: Buy leads to the profile step, and a second Buy records the
 * sale on the server and hands the amount to FrontOfficeQP, whose answer decides the result
 * screen. FrontOfficeQP.answer is a static hook each test may replace, so it is reset to UNPAID
 * after every test. Each test logs in with a saved profile first, and the server's sales report is
 * queried afterwards to count what was confirmed. Amounts passed to the payment SDK are in cents,
 * so 25 € is 2500.
 */
package com.calteto.artecard.ui.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calteto.artecard.R;
import com.calteto.artecard.StandIn;
import com.calteto.artecard.model.Cart;
import com.calteto.artecard.model.Pass;
import com.calteto.artecard.ui.MainActivity;
import com.calteto.artecard.ui.login.LoginFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import it.nexi.xpay.FrontOfficeQP;
import it.nexi.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeQPResponse;

/** Checkout: the profile step, the sale on the server, the payment SDK's answer and the result screen. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Rule
    public StandIn standIn = new StandIn();

    private ActivityController<CartActivity> controller;
    private CartActivity activity;
    /** The catalogue's passes, added to the cart as the app adds them: the same objects every time. */
    private final Map<Long, Pass> catalogue = new HashMap<>();

    @Before
    public void logIn() throws Exception {
        // Logging in with PROFILE before any activity starts lets the profile step find a saved
        // user; the map is then keyed by each pass's offering id.
        standIn.logIn(RuntimeEnvironment.getApplication(), "paolo@example.com", "password1", StandIn.PROFILE);
        for (Pass pass : standIn.catalogue()) {
            catalogue.put(pass.getIdOfferta(), pass);
        }
    }

    @After
    public void unpaid() {
        // The answer is static and outlives the test, so without this reset a custom answer would
        // carry into the next test.
        FrontOfficeQP.answer = FrontOfficeQP.UNPAID;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void buy() {
        activity.findViewById(R.id.buyButton).performClick();
        StandIn.until(() -> true);
    }

    /** The cart, Buy, the profile step; returns when the profile has loaded. */
    private void toProfileStep(long... passes) {
        openCart(passes);
        profileStep();
    }

    private void openCart(long... passes) {
        for (long pass : passes) {
            // Each id must be a key of the catalogue map filled in logIn.
            Cart.getInstance().addItem(catalogue.get(pass));
        }
        // The controller is kept so a test can drive the activity's lifecycle later.
        controller = Robolectric.buildActivity(CartActivity.class).setup();
        activity = controller.get();
    }

    private void profileStep() {
        buy();
        // the user, the nations and the cities of the saved municipality
        StandIn.until(() -> activity.findViewById(R.id.nameText) != null && "Marco".equals(text(R.id.nameText))
                && ((AutoCompleteTextView) activity.findViewById(R.id.countryText)).getAdapter() != null
                && ((AutoCompleteTextView) activity.findViewById(R.id.municipalityText)).getAdapter() != null);
    }

    private String result() {
        // Waits for both the result fragment and a non-empty main text before reading it.
        StandIn.until(() -> activity.getCurrentFragment() instanceof PaymentResultFragment && text(R.id.resultMainText).length() > 0);
        return text(R.id.resultMainText);
    }

    private String state(String email) throws Exception {
        // Signs in again by email to get a token, then counts the purchased passes in the report;
        // the string form puts the count in the assertion message.
        return standIn.call("GET", "reportsales?sezioneAcquisti=0", null, standIn.login(email, "password1")).getAsJsonArray("listaPassAcquistati").size() + " confirmed";
    }

    @Test
    @Config(qualifiers = "fr")
    public void anUnpaidPaymentShowsTheFailureWithTheGatewaysMessageAndKeepsTheCart() throws Exception {
        // Captures the language id the app puts in the payment request, then lets the UNPAID
        // answer run as usual.
        String[] language = new String[1];
        FrontOfficeQP.answer = (request, callback) -> {
            language[0] = request.getExtraKeys().get("languageId");
            FrontOfficeQP.UNPAID.answer(request, callback);
        };
        toProfileStep(102, 202);
        Switch consent = activity.findViewById(R.id.dataManagementSwitch);
        // Without data-management consent, Buy stops on the profile with its error shown; checking
        // the switch lets the sale go ahead.
        consent.setChecked(false);
        buy();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.profileError).getVisibility());
        consent.setChecked(true);
        buy();

        assertEquals(activity.getString(R.string.payment_ko_main), result());
        assertTrue(text(R.id.resultSubText).contains("Payment not authorised"));
        // The French locale from Config still sends ENG as the language id.
        assertEquals("ENG", language[0]);
        assertEquals(2, (int) Cart.getInstance().getTotalCountValue());
        // the transport pass's unico ticket is cancelled, nothing is confirmed
        assertTrue(standIn.server.requests.contains("PATCH /integration-app-web/api/vendita/patchcancellaticketunico"));
        assertEquals("0 confirmed", state("paolo@example.com"));
        // The result button returns to the cart, from where the retry runs the profile step again.
        activity.findViewById(R.id.resultButton).performClick();
        StandIn.until(() -> activity.getCurrentFragment() instanceof CartFragment);

        // the retry is paid for again, not refused for the theatre subscription's maximum of one
        profileStep();
        buy();
        assertEquals(activity.getString(R.string.payment_ko_main), result());
    }

    @Test
    public void aPaidPaymentIsConfirmedEmptiesTheCartAndLeadsToMyPasses() throws Exception {
        int[] amount = new int[1];
        FrontOfficeQP.answer = (request, callback) -> {
            // Records the amount in cents and confirms at once.
            amount[0] = request.getAmount();
            callback.onConfirm(new ApiFrontOfficeQPResponse(request, true, null));
        };
        openCart(101, 202);
        activity.findViewById(R.id.insertCodeButton).performClick();
        StandIn.until(() -> activity.findViewById(R.id.codeInput) != null);
        ((EditText) activity.findViewById(R.id.codeInput)).setText("ESTATE25");
        activity.findViewById(R.id.applyButton).performClick();
        StandIn.until(() -> activity.getCurrentFragment() instanceof CartFragment && Cart.getInstance().isDiscounted());
        profileStep();
        buy();
        assertEquals(activity.getString(R.string.payment_ok_main), result());
        // Pass 101 with ESTATE25 costs 18.75 € and subscription 202 costs 60 €, so 1875 + 6000
        // cents.
        assertEquals(1875 + 6000, amount[0]);
        assertEquals("2 confirmed", state("paolo@example.com"));
        assertEquals(0, (int) Cart.getInstance().getTotalCountValue());

        activity.findViewById(R.id.resultButton).performClick();
        // The result button starts MainActivity with SHOW_MY_PASS; building it from that intent
        // shows one of the two purchases in the passes list.
        Intent myPasses = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("SHOW_MY_PASS", myPasses.getStringExtra("ACTION"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, myPasses).setup().get();
        StandIn.until(() -> main.findViewById(R.id.myPassListView) != null
                && ((RecyclerView) main.findViewById(R.id.myPassListView)).getAdapter() != null);
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.myPassListView)).getAdapter().getItemCount());
        // The second result button leads to the subscriptions instead.
        activity.findViewById(R.id.resultButton2).performClick();
        assertEquals("SHOW_MY_SUBSCRIPTION", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("ACTION"));

        // the same pass with no code is sold at its full price
        toProfileStep(101);
        buy();
        assertEquals(activity.getString(R.string.payment_ok_main), result());
        // No code this time, so the full 25 € is charged as 2500 cents.
        assertEquals(2500, amount[0]);

        // the theatre subscription again: over the user's maximum
        toProfileStep(202);
        buy();
        assertEquals(activity.getString(R.string.error_max_for_user), result());
    }

    @Test
    public void aSoldOutPassShowsItsScreenAndSurvivesLeavingTheApp() throws Exception {
        toProfileStep(203);
        buy();
        assertEquals(activity.getString(R.string.error_not_available), result());
        // Stopping and restarting the activity must keep the sold-out result on screen.
        controller.pause().stop().restart().start().resume();
        StandIn.until(() -> true);
        assertEquals(activity.getString(R.string.error_not_available), text(R.id.resultMainText));
    }

    @Test
    public void aCancelledPaymentUndoesTheSaleAndReturnsToTheCart() throws Exception {
        // The SDK reports a cancel, so no payment is confirmed.
        FrontOfficeQP.answer = (request, callback) -> callback.onCancel(new ApiFrontOfficeQPResponse(request, false, null));
        toProfileStep(101);
        buy();
        StandIn.until(() -> activity.getCurrentFragment() instanceof CartFragment);
        // the undo went to the server
        assertEquals(1, standIn.server.requests.stream().filter(r -> r.equals("PATCH /integration-app-web/api/vendita")).count());
        assertEquals(1, (int) Cart.getInstance().getTotalCountValue());
        assertEquals("0 confirmed", state("paolo@example.com"));
    }

    @Test
    public void thePaymentStepAsksForTheLoginFirst() throws Exception {
        toProfileStep(101);
        // Authentication is removed after the profile step and the result fragment is shown
        // directly; the activity must send the user to the login with the cart's detail text.
        new com.calteto.artecard.repository.Preferences(activity).removeAuthenticationData();
        activity.replaceFragment(new PaymentResultFragment());
        StandIn.until(() -> activity.getCurrentFragment() instanceof LoginFragment);
        assertEquals(activity.getString(R.string.login_detail_cart), text(R.id.loginDetail));
    }
}
