/*
 * Holds one discounted offer inside a Discount's listaScontoOfferta list. Its fields carry no
 * @SerializedName, so Gson matches JSON keys to the exact field names.
 */
package com.calteto.artecard.model;

import java.util.Date;

public class DiscountedPass {

    private Long idOfferta;
    private String descrizioneOfferta;
    /**
     * Read in whatever date format the parsing Gson instance is set up for.
     */
    private Date dataInizioScontoOfferta;
    /**
     * The percentage and both prices are kept as text exactly as received, so any comparison or
     * arithmetic needs the caller to parse them first, and nothing here checks their format.
     */
    private String percentualeSconto;
    private String prezzoOfferta;
    private String prezzoScontato;

    public Long getIdOfferta() {
        return idOfferta;
    }

    public void setIdOfferta(Long idOfferta) {
        this.idOfferta = idOfferta;
    }

    public String getDescrizioneOfferta() {
        return descrizioneOfferta;
    }

    public void setDescrizioneOfferta(String descrizioneOfferta) {
        this.descrizioneOfferta = descrizioneOfferta;
    }

    public Date getDataInizioScontoOfferta() {
        return dataInizioScontoOfferta;
    }

    public void setDataInizioScontoOfferta(Date dataInizioScontoOfferta) {
        this.dataInizioScontoOfferta = dataInizioScontoOfferta;
    }

    public String getPercentualeSconto() {
        return percentualeSconto;
    }

    public void setPercentualeSconto(String percentualeSconto) {
        this.percentualeSconto = percentualeSconto;
    }

    public String getPrezzoOfferta() {
        return prezzoOfferta;
    }

    public void setPrezzoOfferta(String prezzoOfferta) {
        this.prezzoOfferta = prezzoOfferta;
    }

    public String getPrezzoScontato() {
        return prezzoScontato;
    }

    public void setPrezzoScontato(String prezzoScontato) {
        this.prezzoScontato = prezzoScontato;
    }
}
