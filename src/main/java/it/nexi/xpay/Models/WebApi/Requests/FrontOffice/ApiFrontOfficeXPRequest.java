/*
 * Builds a front-office payment request that is signed once, when it is created, and then sent as
 * a URL-encoded form body. The constructor stores the caller's values and pads the amount. It then
 * passes the fully populated object to XPay.macConfig.getParametricMAC and keeps the result as the
 * MAC. The eight fields that take part carry MacParameter priorities, and every field also carries
 * a Gson serialized name. Extra keys go into a map that starts empty after the MAC is computed, so
 * callers add them with addExtraKey after construction. getPostUrl then joins the fixed
 * parameters, the stored MAC and any extra keys into one string.
 */
package it.nexi.xpay.Models.WebApi.Requests.FrontOffice;

import com.google.gson.annotations.SerializedName;

import it.nexi.xpay.Parameters.FrontOffice.FrontOfficeParametersXP;
import it.nexi.xpay.Utils.Exceptions.MacException;
import it.nexi.xpay.Utils.XPayLogger;
import it.nexi.xpay.WebApi.Annotations.MacParameter;
import it.nexi.xpay.WebApi.Annotations.MacParameterBaseExclusion;
import it.nexi.xpay.XPay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

@MacParameterBaseExclusion
public class ApiFrontOfficeXPRequest extends ApiFrontOfficeBaseRequest{

    private static final String TAG = "ApiFrontOfficeXPRequest";

    /**
     * Priorities do not follow declaration order; ACTION_CODE is 7. Keep each value tied to its
     * field when reordering.
     */
    @MacParameter(priority = 1)
    @SerializedName("TERMINAL_ID")
    private String terminalId;

    @MacParameter(priority = 2)
    @SerializedName("TRANSACTION_ID")
    private String transId;

    @MacParameter(priority = 7)
    @SerializedName("ACTION_CODE")
    private String actionCode;

    @MacParameter(priority = 3)
    @SerializedName("AMOUNT")
    private String amount;

    @MacParameter(priority = 4)
    @SerializedName("CURRENCY")
    private int currency;

    @MacParameter(priority = 5)
    @SerializedName("VERSION_CODE")
    private String versCode;

    @MacParameter(priority = 6)
    @SerializedName("CO_PLATFORM")
    private String coPlatform;

    @MacParameter(priority = 8)
    @SerializedName("EMAIL")
    private String email;

    /**
     * These fields carry no MacParameter annotation, unlike the eight above, but getPostUrl still
     * sends each of them.
     */
    @SerializedName("LANGUAGE")
    private String language;
    @SerializedName("NOTIFICATION_URL")
    private String notificationUrl;
    @SerializedName("ORDER_DESC")
    private String orderDesc;
    @SerializedName("MESSAGE_TYPE")
    private String msgType;
    @SerializedName("MAC")
    private String mac;

    /**
     * Under Gson the map is written as a single object named parametriAggiuntivi. getPostUrl
     * instead writes each entry as its own top-level key=value pair.
     */
    @SerializedName("parametriAggiuntivi")
    private HashMap<String, String> extraKeys;


    /**
     * Every String argument must be non-null, because getPostUrl passes each one to URLEncoder.
     */
    public ApiFrontOfficeXPRequest(String terminalId, String transId, String actionCode, long amount, int currency, String language,
                                   String notificationUrl, String versCode, String email, String coPlatform, String orderDesc,
                                   String msgType) throws UnsupportedEncodingException, MacException {
        super(terminalId);

        this.terminalId = terminalId;

        this.transId = transId;
        this.actionCode = actionCode;
        // The currency is an int, so getPostUrl appends it directly without URL encoding.
        this.currency = currency;
        // Left-pads to exactly nine characters; for example, 1250 gives "000001250". Amounts of up
        // to nine digits are kept whole.
        this.amount = ("000000000" + amount).substring(String.valueOf(amount).length());

        this.language = language;
        this.notificationUrl = notificationUrl;
        this.versCode = versCode;
        this.email = email;
        this.coPlatform = coPlatform;

        // Every field must be assigned before the MAC line below, because the MAC is read from
        // this object as it stands at that point. A field set afterwards would be sent in the body
        // but would not enter the MAC.
        this.orderDesc = orderDesc;
        this.msgType = msgType;


        //When builded get the MAC
        this.mac = XPay.macConfig.getParametricMAC(this);

        // Created after the MAC, so extra keys never enter it. Adding them later does not
        // recompute mac.
        this.extraKeys = new HashMap<>();
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getTransId() {
        return transId;
    }

    /**
     * Returns the same value as getTransId, supplying the transaction id through the overridden
     * base-class accessor.
     */
    @Override
    public String getCodTrans() {
        return transId;
    }

    public String getActionCode() {
        return actionCode;
    }

    public String getAmount() {
        return amount;
    }

    public int getCurrency() {
        return currency;
    }

    public String getLanguage() {
        return language;
    }

    public String getNotificationUrl() {
        return notificationUrl;
    }

    public String getVersCode() {
        return versCode;
    }

    public String getEmail() {
        return email;
    }

    public String getCoPlatform() {
        return coPlatform;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public String getMsgType() {
        return msgType;
    }

    /**
     * Returns the value fixed in the constructor; it does not change when extra keys are added.
     */
    @Override
    public String getMac() {
        return mac;
    }

    @Override
    public HashMap<String, String> getExtraKeys() {
        return extraKeys;
    }

    /**
     * A repeated key replaces the earlier value, so each key appears at most once in the post
     * body.
     */
    @Override
    public void addExtraKey(String key, String value){
        extraKeys.put(key, value);
    }


    @Override
    public String getPostUrl(){

        try {
            // Each value is form-encoded as UTF-8, so a space becomes '+' and '&' becomes %26.
            // CHROME_RESULT_URL, ANNULMENT_URL and ERROR_URL all carry
            // FrontOfficeParametersXP.CHROME_RESULT_URL. A null field makes URLEncoder throw a
            // NullPointerException, which the catch below does not intercept.
            String postUrl = "clientType=" + URLEncoder.encode(getClientType(),"UTF-8") + "&"
                    + "TERMINAL_ID=" + URLEncoder.encode(terminalId,"UTF-8") + "&"
                    + "TRANSACTION_ID=" + URLEncoder.encode(transId,"UTF-8") + "&"
                    + "CURRENCY=" + currency + "&"
                    + "AMOUNT=" + URLEncoder.encode(amount,"UTF-8") + "&"
                    + "MAC=" + URLEncoder.encode(mac,"UTF-8") + "&"
                    + "ACTION_CODE=" + URLEncoder.encode(actionCode,"UTF-8") + "&"
                    + "LANGUAGE=" + URLEncoder.encode(language,"UTF-8") + "&"
                    + "NOTIFICATION_URL=" + URLEncoder.encode(notificationUrl, "UTF-8") + "&"
                    + "VERSION_CODE=" + URLEncoder.encode(versCode, "UTF-8") + "&"
                    + "EMAIL=" + URLEncoder.encode(email, "UTF-8") + "&"
                    + "CO_PLATFORM=" + URLEncoder.encode(coPlatform, "UTF-8") + "&"
                    + "ORDER_DESC=" + URLEncoder.encode(orderDesc, "UTF-8") + "&"
                    + "MESSAGE_TYPE=" + URLEncoder.encode(msgType, "UTF-8") + "&"
                    + "CHROME_RESULT_URL=" + URLEncoder.encode(FrontOfficeParametersXP.CHROME_RESULT_URL, "UTF-8") + "&"
                    + "ANNULMENT_URL=" + URLEncoder.encode(FrontOfficeParametersXP.CHROME_RESULT_URL, "UTF-8") + "&"
                    + "ERROR_URL=" + URLEncoder.encode(FrontOfficeParametersXP.CHROME_RESULT_URL, "UTF-8") ;

            // When the map is empty, the body ends at ERROR_URL with no trailing separator. For
            // example, one entry "a" to "b c" appends "&a=b+c".
            if(extraKeys!=null && extraKeys.size()>0){
                // HashMap order is unspecified, so extra keys may appear in any order. Only values
                // are encoded; keys are appended as given.
                for (Map.Entry<String, String> entry : extraKeys.entrySet()) {
                    postUrl += "&" + entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "UTF-8");
                }
            }

            return postUrl;
        } catch (UnsupportedEncodingException e) {
            // Only the message is logged, and execution falls through to the null return.
            XPayLogger.logError(e.getMessage());
        }
        // Reached only if UTF-8 is unsupported, which every Java runtime provides.
        return null;
    }

}
