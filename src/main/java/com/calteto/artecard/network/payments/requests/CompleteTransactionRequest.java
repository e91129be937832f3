/*
 * Gson body for the PATCH that closes a sale. One constructor copies the payment gateway outcome
 * (auth code, transaction code, date, time, result, currency, amount, MAC) together with the sale
 * list from the start response; the other sends only the sale list and, if the user cancelled, a
 * cancellation timestamp. Fields a constructor leaves unset stay null, and Gson omits null fields
 * by default, so the server sees only what the chosen constructor filled.
 */
package com.calteto.artecard.network.payments.requests;

import com.google.gson.annotations.SerializedName;
import com.calteto.artecard.model.Transaction;
import com.calteto.artecard.network.payments.responses.StartTransactionResponse;

import it.nexi.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeQPResponse;

import java.util.Date;
import java.util.List;

public class CompleteTransactionRequest {
    @SerializedName("importo")
    private String importo;


    @SerializedName("codaut")
    private String codiceAutorizzazione;

    @SerializedName("divisa")
    private String valuta;

    @SerializedName("mac")
    private String mac;

    @SerializedName("listSales")
    private List<Transaction> listaTransazioni;

    @SerializedName("codtrans")
    private String codiceTransazione;

    @SerializedName("esito")
    private String esito;

    @SerializedName("data")
    private String dataTransazione;

    @SerializedName("orario")
    private String oraTransazione;

    /**
     * Serialized with Gson's default Date format, unlike data and orario, which are sent as the
     * strings received.
     */
    @SerializedName("datanuvda")
    private Date dataAnnullamento;

    /**
     * Leaves every field null until the setters are called.
     */
    public CompleteTransactionRequest() {
    }


    /**
     * Both arguments must be non-null. importo is the gateway amount turned into text with
     * String.valueOf, so its format follows that amount's Java type; dataAnnullamento stays null
     * on this path.
     */
    public CompleteTransactionRequest(StartTransactionResponse startTransactionResponse, ApiFrontOfficeQPResponse apiFrontOfficeQPResponse) {
        setCodiceAutorizzazione(apiFrontOfficeQPResponse.getCodAuth());
        setCodiceTransazione(apiFrontOfficeQPResponse.getCodTrans());
        setDataTransazione(apiFrontOfficeQPResponse.getDate());
        setEsito(apiFrontOfficeQPResponse.getResult());
        setValuta(apiFrontOfficeQPResponse.getCurrency());
        setImporto(String.valueOf(apiFrontOfficeQPResponse.getAmount()));
        setMac(apiFrontOfficeQPResponse.getMac());
        setOraTransazione(apiFrontOfficeQPResponse.getTime());
        // Builds a new Transaction list from the start response's listaVendite, or null when that
        // response had none.
        setListaTransazioni(startTransactionResponse.getListaTransazioni());
    }

    /**
     * When isCancelledByUser is false, only listSales is sent, with no gateway fields and no
     * cancellation date.
     */
    public CompleteTransactionRequest(StartTransactionResponse startTransactionResponse, boolean isCancelledByUser) {
        setListaTransazioni(startTransactionResponse.getListaTransazioni());
        if (isCancelledByUser) {
            // Stamped with the device clock when the object is built, not when the request is
            // sent.
            setDataAnnullamento(new Date());
        }
    }

    public String getCodiceAutorizzazione() {
        return codiceAutorizzazione;
    }

    public void setCodiceAutorizzazione(String codiceAutorizzazione) {
        this.codiceAutorizzazione = codiceAutorizzazione;
    }

    public String getCodiceTransazione() {
        return codiceTransazione;
    }

    public void setCodiceTransazione(String codiceTransazione) {
        this.codiceTransazione = codiceTransazione;
    }

    public String getDataTransazione() {
        return dataTransazione;
    }

    public void setDataTransazione(String dataTransazione) {
        this.dataTransazione = dataTransazione;
    }

    public Date getDataAnnullamento() {
        return dataAnnullamento;
    }

    public void setDataAnnullamento(Date dataAnnullamento) {
        this.dataAnnullamento = dataAnnullamento;
    }

    public String getEsito() {
        return esito;
    }

    public void setEsito(String esito) {
        this.esito = esito;
    }

    public String getImporto() {
        return importo;
    }

    public void setImporto(String importo) {
        this.importo = importo;
    }

    /**
     * valuta has no getter, but Gson reads fields directly, so it is still serialized.
     */
    public void setValuta(String valuta) {
        this.valuta = valuta;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getOraTransazione() {
        return oraTransazione;
    }

    public void setOraTransazione(String oraTransazione) {
        this.oraTransazione = oraTransazione;
    }

    public List<Transaction> getListaTransazioni() {
        return listaTransazioni;
    }

    public void setListaTransazioni(List<Transaction> listaTransazioni) {
        this.listaTransazioni = listaTransazioni;
    }
}
