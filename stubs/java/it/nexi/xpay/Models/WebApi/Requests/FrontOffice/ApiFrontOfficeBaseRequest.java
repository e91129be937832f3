/*
 * Stand-in for the XPay payment SDK (it.nexi.xpay), which no registry serves: only the members
 * that the app calls, written from its callers. It takes no payment.
 */
package it.nexi.xpay.Models.WebApi.Requests.FrontOffice;

import it.nexi.xpay.Utils.Exceptions.MacException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class ApiFrontOfficeBaseRequest {

    private final String clientType;

    private final HashMap<String, String> extraKeys = new HashMap<>();

    public ApiFrontOfficeBaseRequest(String terminalId) throws UnsupportedEncodingException, MacException {
        if (terminalId == null || terminalId.isEmpty()) {
            throw new MacException("terminal id missing");
        }
        this.clientType = "android";
    }

    public abstract String getCodTrans();

    public abstract String getMac();

    public HashMap<String, String> getExtraKeys() {
        return extraKeys;
    }

    public void addExtraKey(String key, String value) {
        extraKeys.put(key, value);
    }

    /** The form fields that the hosted page is opened with. */
    public String getPostUrl() {
        try {
            StringBuilder url = new StringBuilder("clientType=" + clientType + "&codTrans=" + URLEncoder.encode(getCodTrans(), "UTF-8")
                    + "&mac=" + getMac());
            for (Map.Entry<String, String> entry : getExtraKeys().entrySet()) {
                url.append("&").append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            return url.toString();
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    String getClientType() {
        return clientType;
    }
}
