/*
 * Holds one discount as read from JSON by Gson. Each field is filled from the key named in its
 * @SerializedName, which here matches the field name, and the nested listaScontoOfferta array
 * becomes DiscountedPass objects. The class only stores and returns values and checks none of
 * them, so a missing key leaves its field null.
 */
package com.calteto.artecard.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class Discount {

    @SerializedName("idSconto")
    private Long idSconto;

    @SerializedName("codiceSconto")
    private String codiceSconto;

    @SerializedName("descrizione")
    private String descrizione;

    @SerializedName("partner")
    private String partner;

    /**
     * How these Date fields are read from JSON text depends on the date settings of the Gson
     * instance that parses it, not on this class.
     */
    @SerializedName("dataInizioSconto")
    private Date dataInizioSconto;

    @SerializedName("dataFineSconto")
    private Date dataFineSconto;

    @SerializedName("listaScontoOfferta")
    private List<DiscountedPass> listaScontoOfferta;

    public Long getIdSconto() {
        return idSconto;
    }

    public void setIdSconto(Long idSconto) {
        this.idSconto = idSconto;
    }

    public String getCodiceSconto() {
        return codiceSconto;
    }

    public void setCodiceSconto(String codiceSconto) {
        this.codiceSconto = codiceSconto;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public Date getDataInizioSconto() {
        return dataInizioSconto;
    }

    public void setDataInizioSconto(Date dataInizioSconto) {
        this.dataInizioSconto = dataInizioSconto;
    }

    public Date getDataFineSconto() {
        return dataFineSconto;
    }

    public void setDataFineSconto(Date dataFineSconto) {
        this.dataFineSconto = dataFineSconto;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this discount.
     */
    public List<DiscountedPass> getListaScontoOfferta() {
        return listaScontoOfferta;
    }

    public void setListaScontoOfferta(List<DiscountedPass> listaScontoOfferta) {
        this.listaScontoOfferta = listaScontoOfferta;
    }
}
