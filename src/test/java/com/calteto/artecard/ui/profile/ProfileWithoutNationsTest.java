/*
 * Opens the profile with a StandIn rule whose data has no nations entry, which ends on
 * generic_error_message. The test then fills the form with Francia as country and checks that
 * confirm marks the country invalid and posts no profile.
 */
package com.calteto.artecard.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;
import android.widget.Switch;
import android.widget.TextView;

import com.calteto.artecard.R;
import com.calteto.artecard.StandIn;
import com.calteto.artecard.ui.MainActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The profile when the nation list can't be had. */
@RunWith(RobolectricTestRunner.class)
public class ProfileWithoutNationsTest {

    /**
     * The rule's data lacks the nations key, which the test sees only through the error dialog on
     * opening the profile.
     */
    @Rule
    public StandIn standIn = new StandIn(StandIn.dataWith(data -> data.remove("nations")));

    private MainActivity activity;

    private void set(int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    @Test
    public void aCountryThatCanNotBeCheckedIsRefusedAndNothingIsSaved() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        standIn.logIn(activity, "luca@example.com", "password1", null);
        activity.findViewById(R.id.profileButton).performClick();
        StandIn.until(() -> StandIn.dialogText().contains(activity.getString(R.string.generic_error_message)));

        set(R.id.nameText, "Luca");
        set(R.id.surnameText, "Rossi");
        ((AutoCompleteTextView) activity.findViewById(R.id.genderText)).setText(activity.getString(R.string.male), false);
        set(R.id.dateBirthInput, "05/03/1990");
        set(R.id.nationalityText, "Francia");
        set(R.id.citizenshipText, "Francia");
        set(R.id.countryText, "Francia");
        ((Switch) activity.findViewById(R.id.dataManagementSwitch)).setChecked(true);
        // Clicked directly, then StandIn.until, the same steps as press in the other tests.
        activity.findViewById(R.id.confirmButton).performClick();
        StandIn.until(() -> true);

        // String.valueOf turns a missing error into the text null, so the equality fails instead
        // of throwing.
        assertEquals(activity.getString(R.string.invalid_field), String.valueOf(((TextInputLayout) activity.findViewById(R.id.countryLayout)).getError()));
        // noneMatch over exact request lines: not one POST of the profile reached the server.
        assertTrue(standIn.server.requests.stream().noneMatch(r -> r.equals("POST /integration-app-web/api/account/user")));
    }
}
