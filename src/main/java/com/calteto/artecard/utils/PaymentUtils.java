/*
 * Starts a Nexi XPay front-office payment in euros. paga builds an XPay client from the API key
 * and creates the request from the terminal, the transaction code and the amount. It then adds a
 * languageId extra from LocaleUtils.getNexiLocale, sets the environment from EnvironmentConstants
 * and launches the payment. The result arrives through the supplied callback. Exceptions raised
 * while preparing or launching are handled in one catch. A rooted device is reported through the
 * activity; other errors show a blocking generic error only when the fragment is a
 * PrivateFragment, and otherwise nothing is shown.
 */
package com.calteto.artecard.utils;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.calteto.artecard.EnvironmentConstants;
import com.calteto.artecard.R;
import com.calteto.artecard.ui.PrivateFragment;
import com.calteto.artecard.ui.payment.CartActivity;

import it.nexi.xpay.CallBacks.FrontOfficeCallbackQP;
import it.nexi.xpay.Models.WebApi.Requests.FrontOffice.ApiFrontOfficeQPRequest;
import it.nexi.xpay.Utils.Exceptions.DeviceRootedException;
import it.nexi.xpay.Utils.Exceptions.MacException;
import it.nexi.xpay.XPay;

import java.io.UnsupportedEncodingException;

public class PaymentUtils {

    public static final String SELECTED_CARD = "selectedcard";
    public static final String LANGUAGEID = SELECTED_CARD;
    public static final String PAYPAL = "PAYPAL";

    public static void paga(Context context, String terminalId, String apiKey, String codTrans, int totale,
                            FrontOfficeCallbackQP callback, Fragment fragment, CartActivity activity)
    {
        String language;

        try {
            // Any exception from here to the paga call, including DeviceRootedException, ends up
            // in the catch below.
            XPay xpay = new XPay(context, apiKey);
            ApiFrontOfficeQPRequest frontOfficeQPRequest = PaymentUtils.getFrontOfficeRequest(terminalId,
                    codTrans, totale);

            //OPTIONAL - Add a languageId key using LocaleUtils to return Nexi checkout on the installed phone language
            language = PaymentUtils.getLanguageId(context);
            // The value is "ENG" or "ITA", taken from the device language.
            frontOfficeQPRequest.addExtraKey("languageId", language);

            //Set environment TEST or PROD
            xpay.FrontOffice.setEnvironment(EnvironmentConstants.NEXI_ENVIRONMENT);

            //Start payment
            xpay.FrontOffice.paga(frontOfficeQPRequest, true, callback);

        }catch (Exception e){

            // The rooted-device case is checked first, so it always goes to the activity whatever
            // the fragment is. For that reason, activity must be non-null whenever this exception
            // can occur.
            if(e instanceof DeviceRootedException) {
                Log.e("XPAY", "Rooted device detected.");
                activity.showXPayError();
            } else if(fragment instanceof PrivateFragment) {
                ((PrivateFragment)fragment).genericBlockingError(fragment.getString(R.string.generic_error_message));
            }
        }
    }

    /**
     * Returns null when the request constructor throws UnsupportedEncodingException or
     * MacException. In that case addExtraKey in paga fails, and the failure lands in paga's catch,
     * which takes the generic error path.
     */
    private static ApiFrontOfficeQPRequest getFrontOfficeRequest(String terminalId, String codTrans, int totale) {
        ApiFrontOfficeQPRequest frontOfficeQPRequest  = null;

        try {
            frontOfficeQPRequest = new ApiFrontOfficeQPRequest(
                    terminalId,
                    codTrans, //Transaction ID
                    "EUR", //Valuta
                    totale);
        } catch (UnsupportedEncodingException | MacException e) {
            e.printStackTrace();
        }
        return frontOfficeQPRequest;
    }

    /**
     * Delegates to LocaleUtils.getNexiLocale, so it returns either "ENG" or "ITA".
     */
    private static String getLanguageId(Context context) {
        return LocaleUtils.getNexiLocale(context);
    }
}
