/*
 * Stand-in for the XPay payment SDK (it.nexi.xpay), which no registry serves: only the members
 * that the app calls, written from its callers. It takes no payment.
 */
package it.nexi.xpay.nativeForm.view;

import it.nexi.xpay.Utils.Constants;

public class CardFormInteractor {

    /** The brand from the PAN's leading digits. */
    public Constants.CardBrand decodeBrand(String pan) {
        if (pan == null || pan.isEmpty()) {
            return Constants.CardBrand.UNKNOWN;
        }
        if (pan.startsWith("4")) {
            return Constants.CardBrand.VISA;
        }
        if (pan.startsWith("34") || pan.startsWith("37")) {
            return Constants.CardBrand.AMEX;
        }
        if (pan.length() >= 2 && pan.charAt(0) == '5' && pan.charAt(1) >= '1' && pan.charAt(1) <= '5') {
            return Constants.CardBrand.MASTERCARD;
        }
        if (pan.startsWith("50") || pan.startsWith("6")) {
            return Constants.CardBrand.MAESTRO;
        }
        return Constants.CardBrand.UNKNOWN;
    }
}
