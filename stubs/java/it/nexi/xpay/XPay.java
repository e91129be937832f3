/*
 * Stand-in for the XPay payment SDK (it.nexi.xpay), which no registry serves: only the members
 * that the app calls, written from its callers. It takes no payment.
 */
package it.nexi.xpay;

import android.content.Context;

import it.nexi.xpay.Utils.MacConfig;

public class XPay {

    /** Computes request MACs with the key of the last XPay created. */
    public static MacConfig macConfig = new MacConfig("");

    public final FrontOfficeQP FrontOffice;

    public XPay(Context context, String apiKey) {
        macConfig = new MacConfig(apiKey);
        FrontOffice = new FrontOfficeQP();
    }
}
