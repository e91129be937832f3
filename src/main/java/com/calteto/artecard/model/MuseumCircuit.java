/*
 * Serializable holder for one circuit entry of a Museum, filled by Gson from the short keys named
 * in each @SerializedName.
 */
package com.calteto.artecard.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MuseumCircuit implements Serializable {

    @SerializedName("idemincrc")
    private int idMinicircuito;

    /**
     * Filled from "idezon". It is an int while Museum.idMuseo is a Long, so matching the two needs
     * a conversion.
     */
    @SerializedName("idezon")
    private int idMuseo;

    @SerializedName("des")
    private String descrizione;

    public int getIdMinicircuito() {
        return idMinicircuito;
    }

    public void setIdMinicircuito(int idMinicircuito) {
        this.idMinicircuito = idMinicircuito;
    }

    public int getIdMuseo() {
        return idMuseo;
    }

    public void setIdMuseo(int idMuseo) {
        this.idMuseo = idMuseo;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }
}
