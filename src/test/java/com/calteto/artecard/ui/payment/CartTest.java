/*
 * Exercises CartActivity with the Cart singleton filled before the activity starts: the rows and
 * their number pickers, removal down to the empty state, the price bar and the discount code flow.
 * Every test adds its items first and only then calls open(). Prices follow from the totals
 * asserted below: pass 101 costs 25 €, pass 202 costs 60 € and pass 102 costs 35 €.
 */
package com.calteto.artecard.ui.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calteto.artecard.R;
import com.calteto.artecard.StandIn;
import com.calteto.artecard.model.Cart;
import com.calteto.artecard.model.Offering;
import com.calteto.artecard.ui.MainActivity;
import com.calteto.artecard.ui.login.LoginFragment;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The cart: its rows, the number picker, removal, the totals, and the discount code. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    @Rule
    public StandIn standIn = new StandIn();

    private CartActivity activity;

    private void open() {
        activity = Robolectric.buildActivity(CartActivity.class).setup().get();
        StandIn.until(() -> true);
    }

    private View row(int position) {
        RecyclerView rows = activity.findViewById(R.id.cartView);
        // Throws if no holder is bound at that position yet.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void press(View parent, int id) {
        parent.findViewById(id).performClick();
        StandIn.until(() -> true);
    }

    @Test
    public void rowsPickerRemovalAndTotals() throws Exception {
        Cart.getInstance().addItem(standIn.pass(101));
        Cart.getInstance().addItem(standIn.pass(202));
        open();
        View bar = activity.findViewById(R.id.priceLayout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // 25 € for pass 101 plus 60 € for pass 202.
        assertEquals("85 €", text(activity.getWindow().getDecorView(), R.id.priceText));
        assertTrue(StandIn.visibleText(row(0)).contains("Museum Pass 3 days"));

        press(row(0), R.id.increment);
        assertEquals("2", text(row(0), R.id.display));
        // A second pass 101 adds 25: 85 + 25 = 110 €.
        assertEquals("110 €", text(activity.getWindow().getDecorView(), R.id.priceText));
        // the theatre subscription: one per user
        press(row(1), R.id.increment);
        assertEquals(activity.getString(R.string.not_added_to_cart), StandIn.toastText());
        assertEquals("1", text(row(1), R.id.display));
        // Two of pass 101 and one subscription make three in all, since the refused increment
        // added nothing.
        assertEquals(3, (int) Cart.getInstance().getTotalCountValue());

        press(row(1), R.id.removeButton);
        // Removing the subscription row drops its 60 €: 110 − 60 = 50 €.
        assertEquals("50 €", text(activity.getWindow().getDecorView(), R.id.priceText));
        press(row(0), R.id.removeButton);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyCartLayout).getVisibility());
        // With both rows gone, the empty layout replaces the list and the price bar is hidden.
        assertEquals(View.GONE, bar.getVisibility());

        // an empty cart offers the passes on sale
        Offering.getInstance().setAllItems(standIn.catalogue());
        // The catalogue is set on Offering before the press; the button then starts MainActivity
        // with the SHOW_EVENT_OFFERING action and finishes the cart.
        press(activity.getWindow().getDecorView(), R.id.chooseSubscriptionButton);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("SHOW_EVENT_OFFERING", home.getStringExtra("ACTION"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theDiscountCodeAsksForTheLoginFirst() throws Exception {
        Cart.getInstance().addItem(standIn.pass(101));
        open();
        // Nobody is logged in here, so asking for a code must show the login fragment with the
        // cart's own detail text.
        press(activity.getWindow().getDecorView(), R.id.insertCodeButton);
        assertTrue(activity.getCurrentFragment() instanceof LoginFragment);
        assertEquals(activity.getString(R.string.login_detail_cart), text(activity.getWindow().getDecorView(), R.id.loginDetail));
    }

    @Test
    public void discountCodeCheckedAppliedLockingTheRowsAndDroppedOnLeaving() throws Exception {
        Cart.getInstance().addItem(standIn.pass(101));
        Cart.getInstance().addItem(standIn.pass(102));
        open();
        // Unlike the previous test, the code field is only reached with a signed-in user.
        standIn.logIn(activity, "dora@example.com", "password1", null);
        View screen = activity.getWindow().getDecorView();
        press(screen, R.id.insertCodeButton);

        // Bad inputs are tried in turn (an empty field, an unknown code and a code that doesn't
        // fit these passes), and none of them discounts the cart.
        press(screen, R.id.applyButton);
        assertEquals(activity.getString(R.string.field_needed), ((TextInputLayout) activity.findViewById(R.id.codeView)).getError().toString());
        ((EditText) activity.findViewById(R.id.codeInput)).setText("NOPE");
        press(screen, R.id.applyButton);
        StandIn.until(() -> StandIn.dialogText().contains(activity.getString(R.string.discount_error)));
        StandIn.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        ((EditText) activity.findViewById(R.id.codeInput)).setText("TEATRO10");
        press(screen, R.id.applyButton);
        StandIn.until(() -> StandIn.dialogText().contains(activity.getString(R.string.discount_not_appliable)));
        StandIn.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(Cart.getInstance().isDiscounted());

        ((EditText) activity.findViewById(R.id.codeInput)).setText("ESTATE25");
        press(screen, R.id.applyButton);
        // A valid code returns to the cart fragment, and the wait also needs row 0 bound before
        // rows are read.
        StandIn.until(() -> activity.getCurrentFragment() instanceof CartFragment && activity.findViewById(R.id.cartView) != null
                && ((RecyclerView) activity.findViewById(R.id.cartView)).findViewHolderForAdapterPosition(0) != null);
        String bar = StandIn.visibleText(activity.findViewById(R.id.priceLayout));
        // A quarter off pass 101's 25 € gives 18.75 €, plus 35 € for pass 102 makes 53.75 €
        // against 60 €; the 6.25 € saving is shown as -10%.
        assertTrue(bar, bar.contains("60 €") && bar.contains("(-10%)") && bar.contains("ESTATE25") && bar.contains("53.75 €"));
        // On discounted rows both the picker and removal are disabled.
        assertFalse(row(0).findViewById(R.id.increment).isEnabled());
        assertFalse(row(1).findViewById(R.id.removeButton).isEnabled());
        assertEquals("18.75 €", text(row(0), R.id.nuovoPrezzoPass));

        activity.onBackPressed();
        // Leaving with a code applied asks first; confirming drops the discount, restores the 60 €
        // total and finishes the screen.
        assertTrue(StandIn.dialogText().contains(activity.getString(R.string.undo_discount)));
        StandIn.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(Cart.getInstance().isDiscounted());
        assertEquals(60f, Cart.getInstance().getTotalPriceValue(), 0.001f);
        assertTrue(activity.isFinishing());
    }
}
