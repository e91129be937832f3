/*
 * Stand-in for the XPay payment SDK (it.nexi.xpay), which no registry serves: only the members
 * that the app calls, written from its callers. It takes no payment.
 */
package it.nexi.xpay;

import android.os.Handler;
import android.os.Looper;

import it.nexi.xpay.CallBacks.FrontOfficeCallbackQP;
import it.nexi.xpay.Models.WebApi.Requests.FrontOffice.ApiFrontOfficeQPRequest;
import it.nexi.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeQPResponse;
import it.nexi.xpay.Utils.EnvironmentUtils;

public class FrontOfficeQP {

    /** How the hosted payment page answers a request. */
    public interface Answer {
        void answer(ApiFrontOfficeQPRequest request, FrontOfficeCallbackQP callback);
    }

    /** The stand-in has no gateway behind it, so every payment comes back unpaid. */
    public static final Answer UNPAID = (request, callback) -> callback.onConfirm(
            new ApiFrontOfficeQPResponse(request, false, "Payment not authorised: no payment gateway is reachable"));

    public static Answer answer = UNPAID;

    private EnvironmentUtils.Environment environment = EnvironmentUtils.Environment.TEST;

    public void setEnvironment(EnvironmentUtils.Environment environment) {
        this.environment = environment;
    }

    /** Answers through the callback after returning, as the hosted page does. */
    public void paga(ApiFrontOfficeQPRequest request, boolean navigation, FrontOfficeCallbackQP callback) {
        final Answer current = answer;
        new Handler(Looper.getMainLooper()).post(() -> current.answer(request, callback));
    }
}
