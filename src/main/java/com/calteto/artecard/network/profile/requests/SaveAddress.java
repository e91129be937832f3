/*
 * Builds the JSON body for one address, with each field sent under a short key set by Gson's
 * SerializedName. The copying constructor maps a model Address onto it, and the empty constructor
 * plus setters serve Gson and hand-built requests. Every field starts null, and Gson leaves null
 * fields out of the JSON unless its instance is set to serialize nulls. The nation id is the one
 * field whose type changes on the way: a String in the model, a Long here.
 */
package com.calteto.artecard.network.profile.requests;

import com.google.gson.annotations.SerializedName;
import com.calteto.artecard.model.Address;
import com.calteto.artecard.utils.StringUtils;

public class SaveAddress {
    @SerializedName("cav")
    private String CAP = null;
    @SerializedName("civ")
    private String numeroCivico = null;
    @SerializedName("codcmn")
    private String codiceComune = null;
    /**
     * Held as a Long so it goes out as a JSON number, not a quoted string.
     */
    @SerializedName("idenaz")
    private Long idNazione = null;
    @SerializedName("idetipidr")
    private Long idTipologiaIndirizzo = null;
    @SerializedName("idr")
    private String indirizzo = null;
    @SerializedName("loc")
    private String localita = null;

    public SaveAddress() {
    }

    /**
     * A null address is accepted and leaves every field null, so the result serializes as an empty
     * object under default Gson settings.
     */
    public SaveAddress(Address address) {
        if (address != null) {
            CAP = address.getCAP();
            numeroCivico = address.getNumeroCivico();
            codiceComune = address.getCodiceComune();
            // Null or empty ids stay null instead of reaching parseLong. For example, "110"
            // becomes 110L, while a non-numeric string throws NumberFormatException out of the
            // constructor.
            if (!StringUtils.isNullOrEmpty(address.getIdNazione())) {
                idNazione = Long.parseLong(address.getIdNazione());
            }
            idTipologiaIndirizzo = address.getIdTipologiaIndirizzo();
            indirizzo = address.getIndirizzo();
            localita = address.getLocalita();
        }
    }

    public String getCAP() {
        return CAP;
    }

    public void setCAP(String CAP) {
        this.CAP = CAP;
    }

    public String getNumeroCivico() {
        return numeroCivico;
    }

    public void setNumeroCivico(String numeroCivico) {
        this.numeroCivico = numeroCivico;
    }

    public String getCodiceComune() {
        return codiceComune;
    }

    public void setCodiceComune(String codiceComune) {
        this.codiceComune = codiceComune;
    }

    public Long getIdNazione() {
        return idNazione;
    }

    public void setIdNazione(Long idNazione) {
        this.idNazione = idNazione;
    }

    public Long getIdTipologiaIndirizzo() {
        return idTipologiaIndirizzo;
    }

    public void setIdTipologiaIndirizzo(Long idTipologiaIndirizzo) {
        this.idTipologiaIndirizzo = idTipologiaIndirizzo;
    }

    public String getIndirizzo() {
        return indirizzo;
    }

    public void setIndirizzo(String indirizzo) {
        this.indirizzo = indirizzo;
    }

    public String getLocalita() {
        return localita;
    }

    public void setLocalita(String localita) {
        this.localita = localita;
    }


}
