/*
 * Stand-in for the XPay payment SDK (it.nexi.xpay), which no registry serves: only the members
 * that the app calls, written from its callers. It takes no payment.
 */
package it.nexi.xpay.Models.WebApi.Errors;

public class ApiErrorResponse {

    private final ApiError error;

    public ApiErrorResponse(String message) {
        this.error = new ApiError(message);
    }

    public ApiError getError() {
        return error;
    }
}
