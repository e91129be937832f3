/*
 * Stand-in for the XPay payment SDK (it.nexi.xpay), which no registry serves: only the members
 * that the app calls, written from its callers. It takes no payment.
 */
package it.nexi.xpay.Utils;

public class GenericUtils {

    /** "5" becomes "05"; longer values are kept. */
    public static String addZeroToDate(String value) {
        return value.length() < 2 ? "0" + value : value;
    }
}
