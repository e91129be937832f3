package com.calteto.artecard.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * REST Model per l'indirizzo dell'utente;
 */
public class Address {
    /**
     * Fields start null, and Gson's default settings skip null fields when writing, so unset parts
     * of the address are not sent.
     */
    @SerializedName("idr")
    private String indirizzo = null;

    @SerializedName("civ")
    private String numeroCivico = null;

    @SerializedName("loc")
    private String localita = null;

    /**
     * The field is named CAP and its wire key is "cav".
     */
    @SerializedName("cav")
    private String CAP = null;

    @SerializedName("codpnc")
    private String codiceProvincia = null;

    @SerializedName("codcmn")
    private String codiceComune = null;

    @SerializedName("descmn")
    private String descrizioneComune = null;

    @SerializedName("idenaz")
    private String idNazione = null;

    @SerializedName("desnaz")
    private String descrizioneNazione = null;

    @SerializedName("ideuteidr")
    private Long ideuteidr = null;

    /**
     * This field has no initializer because the no-arg constructor sets it.
     */
    @SerializedName("idetipidr")
    private Long idTipologiaIndirizzo;

    /**
     * Costruttore di base
     */
    public Address() {
        // Gson builds instances through this no-arg constructor, so a response without "idetipidr"
        // keeps 1 instead of null. Instances created with new Address() also start at 1.
        idTipologiaIndirizzo = 1L;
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

    public String getCodiceProvincia() {
        return codiceProvincia;
    }

    public void setCodiceProvincia(String codiceProvincia) {
        this.codiceProvincia = codiceProvincia;
    }

    public String getDescrizioneComune() {
        return descrizioneComune;
    }

    public void setDescrizioneComune(String descrizioneComune) {
        this.descrizioneComune = descrizioneComune;
    }

    public String getDescrizioneNazione() {
        return descrizioneNazione;
    }

    public void setDescrizioneNazione(String descrizioneNazione) {
        this.descrizioneNazione = descrizioneNazione;
    }

    public String getIdNazione() {
        return idNazione;
    }

    public void setIdNazione(String idNazione) {
        this.idNazione = idNazione;
    }

    public Long getIdTipologiaIndirizzo() {
        return idTipologiaIndirizzo;
    }

    public void setIdTipologiaIndirizzo(Long idTipologiaIndirizzo) {
        this.idTipologiaIndirizzo = idTipologiaIndirizzo;
    }

    public Long getIdeuteidr() {
        return ideuteidr;
    }

    public void setIdeuteidr(Long ideuteidr) {
        this.ideuteidr = ideuteidr;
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

    /**
     * Compares the address fields with null-safe Objects.equals. Because the check uses
     * instanceof, a subclass instance can compare equal. Any new field must be handled here and in
     * hashCode so that equal objects keep equal hashes.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Address)) return false;
        Address address = (Address) o;
        return Objects.equals(CAP, address.CAP) &&
                Objects.equals(numeroCivico, address.numeroCivico) &&
                Objects.equals(codiceComune, address.codiceComune) &&
                Objects.equals(codiceProvincia, address.codiceProvincia) &&
                Objects.equals(descrizioneComune, address.descrizioneComune) &&
                Objects.equals(descrizioneNazione, address.descrizioneNazione) &&
                Objects.equals(idNazione, address.idNazione) &&
                Objects.equals(idTipologiaIndirizzo, address.idTipologiaIndirizzo) &&
                Objects.equals(indirizzo, address.indirizzo) &&
                Objects.equals(localita, address.localita);
    }

    @Override
    public int hashCode() {
        return Objects.hash(CAP, numeroCivico, codiceComune, codiceProvincia, descrizioneComune, descrizioneNazione, idNazione, idTipologiaIndirizzo, indirizzo, localita);
    }
}
