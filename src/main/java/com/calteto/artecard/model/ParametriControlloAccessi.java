/*
 * Serializable holder for one parameter record tied to an offer, filled by Gson from the short
 * JSON keys named in each @SerializedName. It links to other models only through ids. idOfferta
 * has the Long type that Offering.getOfferingItem takes, and codiceGruppoMuseiVisitabili the Long
 * that Offering.getMuseumGroup takes. The class stores values and checks none of them.
 */
package com.calteto.artecard.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class ParametriControlloAccessi implements Serializable {

    @SerializedName("ideoffprmctl")
    private Long idParametri;

    @SerializedName("den")
    private String denominazioneParametri;

    /**
     * How datini and datfin are parsed depends on the Gson date settings, and nothing here
     * compares the two dates.
     */
    @SerializedName("datini")
    private Date dataInizio;

    @SerializedName("datfin")
    private Date dataFine;

    /**
     * Kept as raw text and interpreted by callers, not here.
     */
    @SerializedName("indaccmlt")
    private String indiceAccessiMultipli;

    /**
     * A boxed Long, so an absent key gives null and callers must check before unboxing.
     */
    @SerializedName("numaccmax")
    private Long numeroAccessiMassimi;

    @SerializedName("ideoff")
    private Long idOfferta;

    /**
     * Offering keys groups by the int MuseumGroup code widened to long, so a value here beyond the
     * int range can never match a group.
     */
    @SerializedName("codvalspa")
    private Long codiceGruppoMuseiVisitabili;

    /**
     * A primitive long, unlike the other ids, so an absent key yields 0 rather than null and
     * cannot be told apart from a real 0.
     */
    @SerializedName("idetipscn")
    private long idTipoSconto;

    @SerializedName("indaltacc")
    private String indiceAltriAccessi;

    @SerializedName("codsto")
    private String codiceStato;

    public String getCodiceStato() {
        return codiceStato;
    }

    public void setCodiceStato(String codiceStato) {
        this.codiceStato = codiceStato;
    }

    public Long getCodiceGruppoMuseiVisitabili() {
        return codiceGruppoMuseiVisitabili;
    }

    public void setCodiceGruppoMuseiVisitabili(Long codiceGruppoMuseiVisitabili) {
        this.codiceGruppoMuseiVisitabili = codiceGruppoMuseiVisitabili;
    }

    public Date getDataFine() {
        return dataFine;
    }

    public void setDataFine(Date dataFine) {
        this.dataFine = dataFine;
    }

    public Date getDataInizio() {
        return dataInizio;
    }

    public void setDataInizio(Date dataInizio) {
        this.dataInizio = dataInizio;
    }

    public String getDenominazioneParametri() {
        return denominazioneParametri;
    }

    public void setDenominazioneParametri(String denominazioneParametri) {
        this.denominazioneParametri = denominazioneParametri;
    }

    public Long getIdOfferta() {
        return idOfferta;
    }

    public void setIdOfferta(Long idOfferta) {
        this.idOfferta = idOfferta;
    }

    public Long getIdParametri() {
        return idParametri;
    }

    public void setIdParametri(Long idParametri) {
        this.idParametri = idParametri;
    }

    public long getIdTipoSconto() {
        return idTipoSconto;
    }

    public void setIdTipoSconto(long idTipoSconto) {
        this.idTipoSconto = idTipoSconto;
    }

    public String getIndiceAccessiMultipli() {
        return indiceAccessiMultipli;
    }

    public void setIndiceAccessiMultipli(String indiceAccessiMultipli) {
        this.indiceAccessiMultipli = indiceAccessiMultipli;
    }

    public String getIndiceAltriAccessi() {
        return indiceAltriAccessi;
    }

    public void setIndiceAltriAccessi(String indiceAltriAccessi) {
        this.indiceAltriAccessi = indiceAltriAccessi;
    }

    public Long getNumeroAccessiMassimi() {
        return numeroAccessiMassimi;
    }

    public void setNumeroAccessiMassimi(Long numeroAccessiMassimi) {
        this.numeroAccessiMassimi = numeroAccessiMassimi;
    }
}
