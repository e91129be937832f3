package com.calteto.artecard.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * REST Model per la singola riga che rappresenta un accesso effettuato da un utente
 */
public class Access implements Serializable {

    @SerializedName("sitoaccesso")
    private String nomeSito;

    @SerializedName("codsto")
    private String codStatoAccesso;

    /**
     * The Date fields are parsed with whatever date format the Gson instance reading the response
     * is configured with.
     */
    @SerializedName("datacs")
    private Date dataAccesso;

    @SerializedName("datacsini")
    private Date dataInizioValidita;

    @SerializedName("datoffini")
    private Date dataFineValidita;

    @SerializedName("denoffparamaccesso")
    private String descRegola;

    @SerializedName("desoff")
    private String descOfferta;

    @SerializedName("gruppositi")
    private String codGruppoSiti;

    /**
     * Numeric fields use Long wrappers, so a key missing from the response leaves null rather than
     * 0. Check for null before unboxing.
     */
    @SerializedName("ideacs")
    private Long idAccesso;

    @SerializedName("idezon")
    private Long idSito;

    @SerializedName("numacs")
    private Long numAccessi;

    @SerializedName("numacsmic")
    private Long numAccessiMiniCircuito;

    /**
     * Wire key "coefficientezon" maps to miniCircuito and "numacsmic" maps to
     * numAccessiMiniCircuito. Keep each key paired with its field when renaming.
     */
    @SerializedName("coefficientezon")
    private Long miniCircuito;

    @SerializedName("seriale")
    private Long seriale;

    public String getCodStatoAccesso() {
        return codStatoAccesso;
    }

    public void setCodStatoAccesso(String codStatoAccesso) {
        this.codStatoAccesso = codStatoAccesso;
    }

    public Long getMiniCircuito() {
        return miniCircuito;
    }

    public void setMiniCircuito(Long miniCircuito) {
        this.miniCircuito = miniCircuito;
    }

    public Date getDataAccesso() {
        return dataAccesso;
    }

    public void setDataAccesso(Date dataAccesso) {
        this.dataAccesso = dataAccesso;
    }

    public Date getDataInizioValidita() {
        return dataInizioValidita;
    }

    public void setDataInizioValidita(Date dataInizioValidita) {
        this.dataInizioValidita = dataInizioValidita;
    }

    public Date getDataFineValidita() {
        return dataFineValidita;
    }

    public void setDataFineValidita(Date dataFineValidita) {
        this.dataFineValidita = dataFineValidita;
    }

    public String getDescRegola() {
        return descRegola;
    }

    public void setDescRegola(String descRegola) {
        this.descRegola = descRegola;
    }

    public String getDescOfferta() {
        return descOfferta;
    }

    public void setDescOfferta(String descOfferta) {
        this.descOfferta = descOfferta;
    }

    public String getCodGruppoSiti() {
        return codGruppoSiti;
    }

    public void setCodGruppoSiti(String codGruppoSiti) {
        this.codGruppoSiti = codGruppoSiti;
    }

    public Long getIdAccesso() {
        return idAccesso;
    }

    public void setIdAccesso(Long idAccesso) {
        this.idAccesso = idAccesso;
    }

    public Long getIdSito() {
        return idSito;
    }

    public void setIdSito(Long idSito) {
        this.idSito = idSito;
    }

    public Long getNumAccessi() {
        return numAccessi;
    }

    public void setNumAccessi(Long numAccessi) {
        this.numAccessi = numAccessi;
    }

    public Long getNumAccessiMiniCircuito() {
        return numAccessiMiniCircuito;
    }

    public void setNumAccessiMiniCircuito(Long numAccessiMiniCircuito) {
        this.numAccessiMiniCircuito = numAccessiMiniCircuito;
    }

    public Long getSeriale() {
        return seriale;
    }

    public void setSeriale(Long seriale) {
        this.seriale = seriale;
    }

    public String getNomeSito() {
        return nomeSito;
    }

    public void setNomeSito(String nomeSito) {
        this.nomeSito = nomeSito;
    }
}
