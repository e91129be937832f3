/*
 * Stand-in for the XPay payment SDK (it.nexi.xpay), which no registry serves: only the members
 * that the app calls, written from its callers. It takes no payment.
 */
package it.nexi.xpay.Utils;

import android.util.Log;

public class XPayLogger {

    public static void logError(String message) {
        Log.e("XPAY", String.valueOf(message));
    }
}
