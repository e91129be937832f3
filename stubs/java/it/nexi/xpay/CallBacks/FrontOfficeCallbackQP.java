/*
 * Stand-in for the XPay payment SDK (it.nexi.xpay), which no registry serves: only the members
 * that the app calls, written from its callers. It takes no payment.
 */
package it.nexi.xpay.CallBacks;

import it.nexi.xpay.Models.WebApi.Errors.ApiErrorResponse;
import it.nexi.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeQPResponse;

public interface FrontOfficeCallbackQP {
    void onConfirm(ApiFrontOfficeQPResponse response);

    void onError(ApiErrorResponse error);

    void onCancel(ApiFrontOfficeQPResponse response);
}
