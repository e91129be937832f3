/*
 * Drives AccountManagementActivity under Robolectric in the three modes its ACTION extra picks:
 * registration, password reset and password change. Tests open a screen, type with fill and click
 * with press. They then read TextInputLayout errors or wait for a dialog message. The StandIn rule
 * gives the server whose accounts and request log they check. Two tests destroy the activity while
 * a request is still out, so the late answer is handled while the test is still running.
 */
package com.calteto.artecard.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calteto.artecard.R;
import com.calteto.artecard.StandIn;
import com.calteto.artecard.repository.Preferences;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Registration, password reset and password change, in AccountManagementActivity. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagementTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Replaced by every open without destroying the earlier activity, so the helpers act on the
     * screen opened last.
     */
    private ActivityController<AccountManagementActivity> controller;
    private AccountManagementActivity activity;

    private void open(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountManagementActivity.class).putExtra("ACTION", action);
        controller = Robolectric.buildActivity(AccountManagementActivity.class, intent).setup();
        activity = controller.get();
        StandIn.until(() -> true);
    }

    private void fill(int input, String text) {
        ((TextView) activity.findViewById(input)).setText(text);
    }

    private void press(int button) {
        activity.findViewById(button).performClick();
        StandIn.until(() -> true);
    }

    private String error(int layout) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layout)).getError();
        return error == null ? null : error.toString();
    }


    /**
     * Matches by contains, so dialog text around the resource string does not stop the wait.
     */
    private void awaitDialog(int message) {
        StandIn.until(() -> StandIn.dialogText().contains(activity.getString(message)));
    }


    @Test
    public void registrationChecksTheFormAndTheNewAccountLogsIn() throws Exception {
        open("SHOW_REGISTRATION");
        fill(R.id.emailInput, "new.user");
        fill(R.id.passwordInput1, "short");
        fill(R.id.passwordInput2, "other");
        // Three fields are wrong at once: an address without a domain, a short password and a
        // repeat that differs. Each gets its own error from one press.
        press(R.id.signupButton);
        assertEquals(activity.getString(R.string.invalid_email), error(R.id.emailView));
        assertEquals(activity.getString(R.string.invalid_field), error(R.id.passwordView1));
        assertEquals(activity.getString(R.string.new_passwords_must_match), error(R.id.passwordView2));

        fill(R.id.emailInput, "new.user@example.com");
        fill(R.id.passwordInput1, "password1");
        fill(R.id.passwordInput2, "password1");
        press(R.id.signupButton);
        awaitDialog(R.string.signup_ok);
        StandIn.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertTrue(standIn.login("new.user@example.com", "password1") != null);

        // the same e-mail again is refused
        open("SHOW_REGISTRATION");
        fill(R.id.emailInput, "new.user@example.com");
        fill(R.id.passwordInput1, "password2");
        fill(R.id.passwordInput2, "password2");
        press(R.id.signupButton);
        awaitDialog(R.string.generic_error_message);

        // an answer that comes once the screen has gone is dropped
        open("SHOW_REGISTRATION");
        fill(R.id.emailInput, "late.user@example.com");
        fill(R.id.passwordInput1, "password1");
        fill(R.id.passwordInput2, "password1");
        // Clicked directly instead of with press, so the teardown follows the click with no
        // StandIn.until between them.
        activity.findViewById(R.id.signupButton).performClick();
        controller.pause().stop().destroy();
        // There are three registration requests by now: the first account, the refused duplicate
        // and this one. So reaching three means this one was sent.
        StandIn.until(() -> standIn.server.requests.stream().filter(r -> r.endsWith("/registration")).count() == 3);
        // The pause leaves time for the answer to arrive after destroy, before the test ends.
        Thread.sleep(300);
        StandIn.until(() -> true);
    }

    @Test
    public void resetChecksTheEmailAndTellsAnUnknownOne() throws Exception {
        standIn.account("known@example.com", "password1");
        open("SHOW_RESET_PASSWORD");
        fill(R.id.emailInput, "known");
        press(R.id.resetButton);
        assertEquals(activity.getString(R.string.invalid_email), error(R.id.emailView));

        fill(R.id.emailInput, "unknown@example.com");
        press(R.id.resetButton);
        // An address with no account gets username_not_found, and after its OK the test keeps
        // using the same screen.
        awaitDialog(R.string.username_not_found);
        StandIn.pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        fill(R.id.emailInput, "known@example.com");
        press(R.id.resetButton);
        awaitDialog(R.string.reset_password_ok);
        StandIn.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Only the known address gets reset_password_ok, whose OK closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resetOfflineOrUnansweredHidesTheLoadingAndSaysSo() throws Exception {
        open("SHOW_RESET_PASSWORD");
        fill(R.id.emailInput, "known@example.com");
        // hasConnection is the activity's own field, set directly here. With it false, the reset
        // ends on connection_error_desc and no loading is left showing.
        activity.hasConnection = false;
        press(R.id.resetButton);
        awaitDialog(R.string.connection_error_desc);
        assertFalse(StandIn.loadingShows());
        StandIn.pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        activity.hasConnection = true;
        // With the server stopped the request fails and ends on generic_error_message, again with
        // the loading hidden.
        standIn.server.stop();
        press(R.id.resetButton);
        awaitDialog(R.string.generic_error_message);
        assertFalse(StandIn.loadingShows());

        // a failure that comes once the screen has gone is dropped
        activity.findViewById(R.id.resetButton).performClick();
        controller.pause().stop().destroy();
        Thread.sleep(300);
        StandIn.until(() -> true);
    }

    @Test
    public void changePasswordChecksTheRulesThenLogsOutAndOnlyTheNewPasswordWorks() throws Exception {
        standIn.logIn(RuntimeEnvironment.getApplication(), "change@example.com", "password1", null);
        // Read before the change so the old token can be sent afterwards to show it no longer
        // works.
        String token = new Preferences(RuntimeEnvironment.getApplication()).getToken();
        open("SHOW_CHANGE_PASSWORD");
        // Pressed with every field empty: the old password is required.
        press(R.id.changePasswordButton);
        assertEquals(activity.getString(R.string.field_needed), error(R.id.oldPasswordView));
        fill(R.id.oldPasswordInput, "password1");
        fill(R.id.passwordInput1, "password1");
        fill(R.id.passwordInput2, "short");
        press(R.id.changePasswordButton);
        assertEquals(activity.getString(R.string.new_passwords_must_differ_from_old), error(R.id.passwordView1));
        assertEquals(activity.getString(R.string.new_passwords_must_match), error(R.id.passwordView2));
        fill(R.id.passwordInput1, "short");
        press(R.id.changePasswordButton);
        // The same short value that registration marks invalid_field gets change_password_error
        // here.
        assertEquals(activity.getString(R.string.change_password_error), error(R.id.passwordView1));

        fill(R.id.passwordInput1, "password2");
        fill(R.id.passwordInput2, "password2");
        press(R.id.changePasswordButton);
        awaitDialog(R.string.change_password_ok);
        StandIn.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        StandIn.until(() -> activity.isFinishing());
        assertNull(new Preferences(activity).getToken());
        // the logout ended the session on the server
        assertEquals("463", standIn.call("GET", "account/user", null, token).getAsJsonObject("result").get("code").getAsString());
        assertNull(standIn.login("change@example.com", "password1"));
        // Only the new password logs in; the old one gives null.
        assertTrue(standIn.login("change@example.com", "password2") != null);
    }
}
