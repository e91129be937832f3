/*
 * Stand-in for the XPay payment SDK (it.nexi.xpay), which no registry serves: only the members
 * that the app calls, written from its callers. It takes no payment.
 */
package it.nexi.xpay.Models.WebApi.Requests.FrontOffice;

import com.google.gson.annotations.SerializedName;

import it.nexi.xpay.Utils.Exceptions.MacException;
import it.nexi.xpay.WebApi.Annotations.MacParameter;
import it.nexi.xpay.XPay;

import java.io.UnsupportedEncodingException;

public class ApiFrontOfficeQPRequest extends ApiFrontOfficeBaseRequest {

    @MacParameter(priority = 1)
    @SerializedName("alias")
    private final String alias;

    @MacParameter(priority = 2)
    @SerializedName("codTrans")
    private final String codTrans;

    @MacParameter(priority = 3)
    @SerializedName("divisa")
    private final String currency;

    @MacParameter(priority = 4)
    @SerializedName("importo")
    private final int amount;

    private final String mac;

    public ApiFrontOfficeQPRequest(String alias, String codTrans, String currency, int amount)
            throws UnsupportedEncodingException, MacException {
        super(alias);
        this.alias = alias;
        this.codTrans = codTrans;
        this.currency = currency;
        this.amount = amount;
        this.mac = XPay.macConfig.getParametricMAC(this);
    }

    public String getCurrency() {
        return currency;
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public String getCodTrans() {
        return codTrans;
    }

    @Override
    public String getMac() {
        return mac;
    }
}
