/*
 * Stand-in for the XPay payment SDK (it.evroza.xpay), which no registry serves: only the members
 * that the app calls, written from its callers. It takes no payment.
 */
package it.evroza.xpay.CallBacks;

import it.evroza.xpay.Models.WebApi.Errors.ApiErrorResponse;
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeQPResponse;

public interface FrontOfficeCallbackQP {
    void onConfirm(ApiFrontOfficeQPResponse response);

    void onError(ApiErrorResponse error);

    void onCancel(ApiFrontOfficeQPResponse response);
}
