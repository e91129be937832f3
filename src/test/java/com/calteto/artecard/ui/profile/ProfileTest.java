/*
 * Tests the profile screen and logout reached from MainActivity, with the user logged in by the
 * StandIn rule before each test. That user's token is kept to read back what the server saved. The
 * helpers open the profile and wait for it to load, fill every field, press confirm and count
 * saves of account/user by HTTP method in the server's request log. The tests cover a first save
 * by POST, a later one by PUT and an unchanged save that sends nothing. They also cover the
 * municipality check, the deletion asked for when data consent is off, the privacy and terms
 * links, and the logout.
 */
package com.calteto.artecard.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.AutoCompleteTextView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.calteto.artecard.R;
import com.calteto.artecard.StandIn;
import com.calteto.artecard.repository.Preferences;
import com.calteto.artecard.ui.MainActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile and the logout, for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static final String EMAIL = "giulia@example.com";

    @Rule
    public StandIn standIn = new StandIn();

    private MainActivity activity;
    private String token;

    /**
     * The activity is built first because logIn takes it as its context; the token is read only
     * after logIn.
     */
    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        standIn.logIn(activity, EMAIL, "password1", null);
        token = new Preferences(activity).getToken();
    }

    /**
     * Ready once the username shows EMAIL and the country field has an adapter, so no field is
     * touched before the profile and the country list are in.
     */
    private void openProfile() {
        activity.findViewById(R.id.profileButton).performClick();
        StandIn.until(() -> EMAIL.equals(text(R.id.username)) && ((AutoCompleteTextView) activity.findViewById(R.id.countryText)).getAdapter() != null);
    }

    private String text(int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private void set(int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /**
     * Gender is set with filtering off, so choosing the value opens no drop-down.
     */
    private void fillTheForm() {
        set(R.id.nameText, "Giulia");
        set(R.id.surnameText, "Bianchi");
        ((AutoCompleteTextView) activity.findViewById(R.id.genderText)).setText(activity.getString(R.string.female), false);
        set(R.id.dateBirthInput, "05/03/1990");
        set(R.id.nationalityText, "Italia");
        set(R.id.citizenshipText, "Italia");
        set(R.id.countryText, "Italia");
        // Rom is typed first and the wait needs entries in the municipality adapter; only then is
        // the full Roma (RM) set.
        AutoCompleteTextView municipality = activity.findViewById(R.id.municipalityText);
        municipality.setText("Rom");
        StandIn.until(() -> municipality.getAdapter() != null && municipality.getAdapter().getCount() > 0);
        municipality.setText("Roma (RM)");
        set(R.id.localityText, "Centro");
        ((Switch) activity.findViewById(R.id.dataManagementSwitch)).setChecked(true);
    }

    private void confirm() {
        activity.findViewById(R.id.confirmButton).performClick();
        StandIn.until(() -> true);
    }

    private JsonObject serverProfile() throws Exception {
        return standIn.call("GET", "account/user", null, token).getAsJsonObject("user");
    }


    /**
     * Counts exact matches of the request line, for example PUT
     * /integration-app-web/api/account/user, so other paths under account/user are not counted.
     */
    private long userSaves(String method) {
        return standIn.server.requests.stream().filter(r -> r.equals(method + " /integration-app-web/api/account/user")).count();
    }



    @Test
    public void theProfileIsSavedFirstWithPostThenWithPutAndAnUnchangedSaveSaysSo() throws Exception {
        openProfile();
        fillTheForm();
        confirm();
        StandIn.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.profile_edit_toast), StandIn.toastText());
        assertEquals(1, userSaves("POST"));
        JsonObject saved = serverProfile();
        assertEquals("Giulia", saved.get("nom").getAsString());
        assertEquals("F", saved.get("ses").getAsString());
        // The municipality is saved as the code in codcmn of the first address, not as its name.
        assertEquals("058091", saved.getAsJsonArray("addresses").get(0).getAsJsonObject().get("codcmn").getAsString());
        // the saved profile came back into the form
        assertEquals("Roma", text(R.id.municipalityText));

        // Confirm is pressed again only once the reloaded municipality field has its adapter.
        StandIn.until(() -> ((AutoCompleteTextView) activity.findViewById(R.id.municipalityText)).getAdapter() != null);
        confirm();
        assertEquals(activity.getString(R.string.profile_no_changes), StandIn.toastText());
        // The total stays at one: the unchanged save sent neither POST nor PUT.
        assertEquals(1, userSaves("POST") + userSaves("PUT"));

        set(R.id.surnameText, "Verdi");
        confirm();
        // With a profile on the server, the next change goes as PUT, and the Preferences copy of
        // the user takes the new surname too.
        StandIn.until(() -> userSaves("PUT") == 1);
        StandIn.until(() -> "Verdi".equals(new Preferences(activity).getUser().getCognome()));
        assertEquals("Verdi", serverProfile().get("cog").getAsString());
    }

    @Test
    public void theMunicipalityFollowsTheCountryAndIsCheckedAgainstItsList() throws Exception {
        // a saved address abroad locks the municipality until Italy is chosen
        standIn.logIn(activity, EMAIL, "password1", StandIn.PROFILE.replace("\"idenaz\":1", "\"idenaz\":2"));
        openProfile();
        assertEquals("Francia", text(R.id.countryText));
        set(R.id.countryText, "Italia");
        assertTrue(activity.findViewById(R.id.municipalityText).isEnabled());

        // typed short of the list's look-up, it can't be checked and is refused
        set(R.id.municipalityText, "Ro");
        long saves = userSaves("PUT");
        confirm();
        assertEquals(activity.getString(R.string.invalid_field), ((TextInputLayout) activity.findViewById(R.id.municipalityLayout)).getError().toString());
        assertEquals(saves, userSaves("PUT"));
    }

    @Test
    public void withoutTheDataConsentTheAccountDeletionIsAskedAndTheUserLoggedOut() throws Exception {
        openProfile();
        fillTheForm();
        ((Switch) activity.findViewById(R.id.dataManagementSwitch)).setChecked(false);
        // With consent off, confirm asks about deleting the account instead of saving.
        confirm();
        assertTrue(StandIn.dialogText().contains(activity.getString(R.string.profile_delete_disclaimer)));
        StandIn.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        StandIn.until(() -> StandIn.dialogText().contains(activity.getString(R.string.profile_delete_ok)));
        // Accepting posts to account/richcancellazionegdpr and clears the stored token.
        assertTrue(standIn.server.requests.contains("POST /integration-app-web/api/account/richcancellazionegdpr"));
        assertNull(new Preferences(activity).getToken());
    }

    @Test
    public void thePrivacyAndTermsLinksOpenThroughAccountManagement() {
        openProfile();
        TextView legal = activity.findViewById(R.id.readHereText);
        URLSpan[] links = ((Spanned) legal.getText()).getSpans(0, legal.getText().length(), URLSpan.class);
        assertEquals(2, links.length);
        for (URLSpan link : links) {
            // Clicking a span starts an intent for a custom scheme, which is taken from the
            // activity's started list instead of being opened.
            link.onClick(legal);
            Intent scheme = shadowOf(activity).getNextStartedActivity();
            // the manifest hands these schemes to AccountManagementActivity
            assertEquals(AccountManagementActivity.class.getName(),
                    RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(scheme, 0).activityInfo.name);
            // Built with that same intent, the handler opens the web page and finishes. The page
            // path must hold privacy for the artecardprivacy scheme and termini for the other,
            // with the full URI as the failure message.
            AccountManagementActivity handler = Robolectric.buildActivity(AccountManagementActivity.class, scheme).setup().get();
            Uri page = shadowOf(handler).getNextStartedActivity().getData();
            assertTrue(page.toString(), page.getPath().contains(scheme.getScheme().equals("artecardprivacy") ? "privacy" : "termini"));
            assertTrue(handler.isFinishing());
        }
    }

    @Test
    public void logoutEndsTheSessionAndRestartsOnHome() throws Exception {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation so the access button is shown at once; a logged-in user sees
        // the logout label on it.
        drawer.openDrawer(GravityCompat.START, false);
        assertEquals(activity.getString(R.string.logout_button), text(R.id.accessButtonText));
        activity.findViewById(R.id.accessButton).performClick();
        assertTrue(StandIn.dialogText().contains(activity.getString(R.string.logout_prompt)));
        StandIn.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        StandIn.until(activity::isFinishing);
        // The restart is read from the application's started activities, as MainActivity is
        // launched anew once this one finishes.
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertNull(new Preferences(activity).getToken());
        assertEquals("463", standIn.call("GET", "account/user", null, token).getAsJsonObject("result").get("code").getAsString());
    }
}
