/*
 * Stand-in for the XPay payment SDK (it.nexi.xpay), which no registry serves: only the members
 * that the app calls, written from its callers. It takes no payment.
 */
package it.nexi.xpay.Parameters.FrontOffice;

public class FrontOfficeParametersXP {

    /** Address the hosted page returns to; the stand-in opens no page. */
    public static final String CHROME_RESULT_URL = "xpay://result";
}
