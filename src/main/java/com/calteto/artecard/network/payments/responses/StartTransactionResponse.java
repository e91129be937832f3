/*
 * Gson target for the reply to a started sale, holding the gateway parameters (transaction code,
 * amounts, merchant alias, currency, MAC, request URL, key) and the sales as a list of passes. Two
 * derived views read listaVendite: getListaTransazioni wraps each pass in a Transaction for
 * CompleteTransactionRequest, and getUnicoPasses keeps the passes that carry a pnrUnico. Both
 * return null when the list is absent and build a new list on every call.
 */
package com.calteto.artecard.network.payments.responses;

import com.google.gson.annotations.SerializedName;
import com.calteto.artecard.model.Pass;
import com.calteto.artecard.model.Result;
import com.calteto.artecard.model.Transaction;
import com.calteto.artecard.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class StartTransactionResponse {

    @SerializedName("codtrans")
    private String codiceTransazione;

    /**
     * Amounts arrive as strings here, unlike the Float totals sent in StartTransactionRequest.
     */
    @SerializedName("importo")
    private String importo;

    @SerializedName("importoLordo")
    private String importoLordo;

    @SerializedName("alias")
    private String aliasMerchant;

    @SerializedName("divisa")
    private String valuta;

    @SerializedName("mac")
    private String mac;

    @SerializedName("requestUrl")
    private String requestUrl;

    @SerializedName("secretKey")
    private String secretKey;

    @SerializedName("listaVendite")
    private List<Pass> listaVendite;

    @SerializedName("result")
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public String getAliasMerchant() {
        return aliasMerchant;
    }

    public void setAliasMerchant(String aliasMerchant) {
        this.aliasMerchant = aliasMerchant;
    }

    public String getCodiceTransazione() {
        return codiceTransazione;
    }

    public void setCodiceTransazione(String codiceTransazione) {
        this.codiceTransazione = codiceTransazione;
    }

    public String getValuta() {
        return valuta;
    }

    public void setValuta(String valuta) {
        this.valuta = valuta;
    }

    public String getImporto() {
        return importo;
    }

    public void setImporto(String importo) {
        this.importo = importo;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public List<Pass> getListaVendite() {
        return listaVendite;
    }

    public void setListaVendite(List<Pass> listaVendite) {
        this.listaVendite = listaVendite;
    }

    /**
     * One Transaction per pass, in listaVendite order: three passes give three Transactions. An
     * empty list gives an empty result but a null one gives null, so callers must handle both.
     */
    public List<Transaction> getListaTransazioni() {
        if (listaVendite == null) {
            return null;
        }
        List<Transaction> listaTransazioni = new ArrayList<>();
        for (Pass vendita : listaVendite
        ) {
            Transaction transazione = new Transaction(vendita);
            listaTransazioni.add(transazione);
        }
        return listaTransazioni;
    }

    /**
     * The result holds the same Pass objects as listaVendite, not copies, so changes to them show
     * in both lists.
     */
    public List<Pass> getUnicoPasses() {
        if (listaVendite == null) {
            return null;
        }
        List<Pass> unicoPasses = new ArrayList<>();
        for (Pass pass : listaVendite
        ) {
            // Passes whose pnrUnico is null or empty are skipped; for three passes of which only
            // the last has a pnrUnico, the result holds just that one.
            if (!StringUtils.isNullOrEmpty(pass.getPnrUnico())) {
                unicoPasses.add(pass);
            }
        }
        return unicoPasses;
    }

    public String getImportoLordo() {
        return importoLordo;
    }

    public void setImportoLordo(String importoLordo) {
        this.importoLordo = importoLordo;
    }
}
