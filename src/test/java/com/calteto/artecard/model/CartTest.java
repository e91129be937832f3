/*
 * Exercises the Cart model directly, building each Pass and Discount from JSON with Gson instead
 * of going through a screen. Every test works on the object returned by Cart.getInstance, not on a
 * new cart. The @Before method therefore strips the discount and the items first, so each test's
 * expected totals start from zero.
 */
package com.calteto.artecard.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cart's rules: adding, the per-user maximum of event passes, a discount applied and removed. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    private final Gson gson = new Gson();
    private final Cart cart = Cart.getInstance();

    /**
     * Gson fills only the fields named in the JSON, so each pass carries just ideoff, idetipcnt,
     * pzz and, in one test, maxOffVendibiliUtente.
     */
    private Pass pass(String json) {
        return gson.fromJson(json, Pass.class);
    }

    @Before
    public void empty() {
        cart.removeDiscount();
        cart.emptyCart();
    }

    @Test
    public void addingCountsUnitsAndPrices() {
        Pass museum = pass("{\"ideoff\":1,\"idetipcnt\":1,\"pzz\":20.0}");
        assertTrue(cart.addItem(museum));
        // Adding the same pass object twice raises its count and does not make a second line.
        // Three adds give three units but two cart items, priced 20 + 20 + 5.5 = 45.5.
        assertTrue(cart.addItem(museum));
        assertTrue(cart.addItem(pass("{\"ideoff\":2,\"idetipcnt\":2,\"pzz\":5.5}")));
        assertEquals(3, (int) cart.getTotalCountValue());
        assertEquals(45.5f, cart.getTotalPriceValue(), 0.001f);
        assertEquals(2, cart.getItemCount(museum));
        assertEquals(2, cart.getCartItems().size());
    }

    @Test
    public void eventPassStopsAtItsPerUserMaximum() {
        Pass event = pass("{\"ideoff\":3,\"idetipcnt\":4,\"pzz\":10.0,\"maxOffVendibiliUtente\":2}");
        assertTrue(cart.addItem(event));
        assertTrue(cart.addItem(event));
        // With maxOffVendibiliUtente 2 the third add is refused and the count stays at 2. The
        // later updateItem to 5 is refused too and leaves the count at 2.
        assertFalse(cart.addItem(event));
        assertEquals(2, (int) cart.getTotalCountValue());
        assertFalse(cart.updateItem(event, 5));
        assertEquals(2, cart.getItemCount(event));
        // A plain pass has no maximum.
        Pass museum = pass("{\"ideoff\":1,\"idetipcnt\":1,\"pzz\":20.0,\"maxOffVendibiliUtente\":1}");
        // Here idetipcnt is 1, and the same field set to 1 does not block a second add, unlike the
        // idetipcnt 4 pass above.
        assertTrue(cart.addItem(museum));
        assertTrue(cart.addItem(museum));
    }

    @Test
    public void discountAppliesToMatchingPassesAndIsRemoved() {
        cart.addItem(pass("{\"ideoff\":1,\"idetipcnt\":1,\"pzz\":20.0}"));
        cart.addItem(pass("{\"ideoff\":2,\"idetipcnt\":1,\"pzz\":20.0}"));
        Discount other = gson.fromJson("{\"codiceSconto\":\"X\",\"listaScontoOfferta\":[{\"idOfferta\":9,\"prezzoOfferta\":\"20\",\"prezzoScontato\":\"10\"}]}", Discount.class);
        // The offer id 9 matches no pass in the cart, so applyDiscount returns false and no
        // discount is recorded.
        assertFalse(cart.applyDiscount(other));
        assertFalse(cart.isDiscounted());

        Discount half = gson.fromJson("{\"codiceSconto\":\"HALF\",\"listaScontoOfferta\":[{\"idOfferta\":1,\"prezzoOfferta\":\"20\",\"prezzoScontato\":\"10\",\"percentualeSconto\":\"50%\"}]}", Discount.class);
        assertTrue(cart.applyDiscount(half));
        assertTrue(cart.isDiscounted());
        // Only ideoff 1 is priced down: 10 + 20 = 30 against the list total of 20 + 20 = 40. The
        // percentage is taken over the whole cart, (40 - 30) / 40 = 25, not the offer's 50%.
        assertEquals(30f, cart.getTotalPriceValue(), 0.001f);
        assertEquals(40f, cart.getOriginalTotalPriceValue(), 0.001f);
        assertEquals(25f, cart.getDiscountPercentageValue(), 0.001f);

        cart.removeDiscount();
        assertFalse(cart.isDiscounted());
        assertNull(cart.getDiscountCodeValue());
        assertEquals(40f, cart.getTotalPriceValue(), 0.001f);
    }

    @Test
    public void aDiscountedCartKeepsItsListPriceTotalWhileItChanges() {
        Pass discounted = pass("{\"ideoff\":1,\"idetipcnt\":1,\"pzz\":20.0}");
        cart.addItem(discounted);
        cart.addItem(pass("{\"ideoff\":2,\"idetipcnt\":1,\"pzz\":20.0}"));
        cart.applyDiscount(gson.fromJson("{\"codiceSconto\":\"HALF\",\"listaScontoOfferta\":[{\"idOfferta\":1,\"prezzoOfferta\":\"20\",\"prezzoScontato\":\"10\"}]}", Discount.class));
        cart.addItem(pass("{\"ideoff\":3,\"idetipcnt\":1,\"pzz\":5.0}"));
        // The discount still holds for the first pass after another add: 10 + 20 + 5 = 35 against
        // a list total of 20 + 20 + 5 = 45.
        assertEquals(35f, cart.getTotalPriceValue(), 0.001f);
        assertEquals(45f, cart.getOriginalTotalPriceValue(), 0.001f);

        cart.removeItem(discounted);
        // Removing the discounted pass leaves 20 + 5 = 25 for both totals, and removing the
        // discount afterwards keeps 25.
        assertEquals(25f, cart.getTotalPriceValue(), 0.001f);
        assertEquals(25f, cart.getOriginalTotalPriceValue(), 0.001f);
        cart.removeDiscount();
        assertEquals(25f, cart.getTotalPriceValue(), 0.001f);
    }
}
