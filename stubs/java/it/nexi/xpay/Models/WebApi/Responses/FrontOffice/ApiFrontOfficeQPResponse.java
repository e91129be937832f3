/*
 * Stand-in for the XPay payment SDK (it.nexi.xpay), which no registry serves: only the members
 * that the app calls, written from its callers. It takes no payment.
 */
package it.nexi.xpay.Models.WebApi.Responses.FrontOffice;

import it.nexi.xpay.Models.WebApi.Errors.ApiError;
import it.nexi.xpay.Models.WebApi.Requests.FrontOffice.ApiFrontOfficeQPRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The hosted page's outcome for one request. */
public class ApiFrontOfficeQPResponse {

    private final boolean valid;
    private final ApiError error;
    private final String codAuth;
    private final String codTrans;
    private final String date;
    private final String time;
    private final String result;
    private final String currency;
    private final int amount;
    private final String mac;

    public ApiFrontOfficeQPResponse(ApiFrontOfficeQPRequest request, boolean valid, String errorMessage) {
        Date now = new Date();
        this.valid = valid;
        this.error = valid ? null : new ApiError(errorMessage);
        this.codTrans = request.getCodTrans();
        this.currency = request.getCurrency();
        this.amount = request.getAmount();
        this.mac = request.getMac();
        this.result = valid ? "OK" : "KO";
        // The authorisation code is invented here, as the upper-case hex hash of codTrans plus the
        // current milliseconds, and is null when unpaid; the real SDK reports the code the gateway
        // issued.
        this.codAuth = valid ? Integer.toHexString((codTrans + now.getTime()).hashCode()).toUpperCase() : null;
        this.date = new SimpleDateFormat("dd/MM/yyyy").format(now);
        this.time = new SimpleDateFormat("HH:mm:ss").format(now);
    }

    public boolean isValid() {
        return valid;
    }

    public ApiError getError() {
        return error;
    }

    public String getCodAuth() {
        return codAuth;
    }

    public String getCodTrans() {
        return codTrans;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getResult() {
        return result;
    }

    public String getCurrency() {
        return currency;
    }

    public int getAmount() {
        return amount;
    }

    public String getMac() {
        return mac;
    }
}
