/*
 * Tests the login form and the gate in front of the private screens, with data from the StandIn
 * rule. open() picks a drawer item, type() fills both fields and presses the login button, and
 * error() reads the message a TextInputLayout shows. Together they let each test check field
 * validation, the server's answer and what Preferences holds afterwards.
 */
package com.calteto.artecard.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calteto.artecard.R;
import com.calteto.artecard.StandIn;
import com.calteto.artecard.repository.Preferences;
import com.calteto.artecard.ui.MainActivity;
import com.calteto.artecard.ui.mypass.MyPassFragment;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Login, and the gate of the private screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public StandIn standIn = new StandIn();

    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void open(int navItem) {
        StandIn.drawer(activity, navItem);
        StandIn.until(() -> true);
    }

    private void type(String email, String password) {
        ((TextView) activity.findViewById(R.id.emailInput)).setText(email);
        ((TextView) activity.findViewById(R.id.passwordInput)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
        StandIn.until(() -> true);
    }

    private CharSequence error(int layout) {
        return ((TextInputLayout) activity.findViewById(layout)).getError();
    }



    @Test
    public void loginChecksTheFieldsThenTheCredentialsAndOpensTheScreenThatAsked() throws Exception {
        // The account is registered with the rule before any login is tried.
        standIn.account("anna@example.com", "password1");
        open(R.id.nav_my_pass);
        assertTrue(activity.getCurrentFragment() instanceof LoginFragment);
        // Without a token, the private screen shows LoginFragment with the my-pass message.
        assertEquals(activity.getString(R.string.login_detail_my_pass), ((TextView) activity.findViewById(R.id.loginDetail)).getText().toString());

        type("", "");
        // Empty fields fail before any request, each with field_needed.
        assertEquals(activity.getString(R.string.field_needed), error(R.id.emailView));
        assertEquals(activity.getString(R.string.field_needed), error(R.id.passwordView));
        type("anna.example.com", "x");
        assertEquals(activity.getString(R.string.invalid_email), error(R.id.emailView));
        // A malformed email gets invalid_email, while the one-letter password raises no error, so
        // the password is checked only for being present.
        assertNull(error(R.id.passwordView));

        type("anna@example.com", "wrong-password");
        // Wrong credentials reach the server and come back as a dialog, and no token is stored.
        StandIn.until(() -> StandIn.dialogText().contains(activity.getString(R.string.wrong_credentials)));
        StandIn.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertNull(new Preferences(activity).getToken());

        type("anna@example.com", "password1");
        // A successful login opens the screen that asked, MyPassFragment, and saves both the token
        // and the user's email.
        StandIn.until(() -> activity.getCurrentFragment() instanceof MyPassFragment);
        Preferences preferences = new Preferences(activity);
        assertTrue(preferences.getToken().length() > 0);
        assertEquals("anna@example.com", preferences.getUser().getEmail());
    }

    @Test
    public void privateScreensAskForTheLoginWithTheirMessage() {
        open(R.id.nav_my_event_subscriptions);
        assertEquals(activity.getString(R.string.login_detail_my_subscription), ((TextView) activity.findViewById(R.id.loginDetail)).getText().toString());
    }

    @Test
    public void aTokenTheServerNoLongerKnowsExpiresTheSession() {
        // A token the server does not recognise is stored before the private screen opens.
        new Preferences(activity).setToken("forgotten-token");
        open(R.id.nav_my_pass);
        StandIn.until(() -> StandIn.dialogText().contains(activity.getString(R.string.session_expired)));
        // The token is already cleared before the dialog's button is pressed, and pressing it
        // leaves LoginFragment on screen.
        assertNull(new Preferences(activity).getToken());
        StandIn.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.getCurrentFragment() instanceof LoginFragment);
    }
}
