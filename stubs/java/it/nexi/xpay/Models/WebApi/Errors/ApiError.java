/*
 * Stand-in for the XPay payment SDK (it.nexi.xpay), which no registry serves: only the members
 * that the app calls, written from its callers. It takes no payment.
 */
package it.nexi.xpay.Models.WebApi.Errors;

public class ApiError {

    private final String message;

    public ApiError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
