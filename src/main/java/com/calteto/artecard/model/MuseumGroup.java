/*
 * Serializable holder for a group of museums. Offering stores each group keyed by codGruppoMusei
 * widened to long.
 */
package com.calteto.artecard.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MuseumGroup implements Serializable {

    @SerializedName("codvalspa")
    private int codGruppoMusei;

    @SerializedName("denvalspa")
    private String descGruppoMusei;

    /**
     * Starts empty so a new group can be filled without a null check. Gson reads it from a
     * "listaMusei" key, and setListaMusei can still replace it with null.
     */
    private List<Museum> listaMusei = new ArrayList<Museum>();

    public int getCodGruppoMusei() {
        return codGruppoMusei;
    }

    public void setCodGruppoMusei(int codGruppoMusei) {
        this.codGruppoMusei = codGruppoMusei;
    }

    public String getDescGruppoMusei() {
        return descGruppoMusei;
    }

    public void setDescGruppoMusei(String descGruppoMusei) {
        this.descGruppoMusei = descGruppoMusei;
    }

    public List<Museum> getListaMusei() {
        return listaMusei;
    }

    public void setListaMusei(List<Museum> listaMusei) {
        this.listaMusei = listaMusei;
    }
}
