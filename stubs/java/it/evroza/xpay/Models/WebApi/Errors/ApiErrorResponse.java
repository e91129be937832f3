/*
 * Stand-in for the XPay payment SDK (it.evroza.xpay), which no registry serves: only the members
 * that the app calls, written from its callers. It takes no payment.
 */
package it.evroza.xpay.Models.WebApi.Errors;

public class ApiErrorResponse {

    private final ApiError error;

    public ApiErrorResponse(String message) {
        this.error = new ApiError(message);
    }

    public ApiError getError() {
        return error;
    }
}
