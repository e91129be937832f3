/*
 * Holds one site record read from JSON by Gson: a site description and id, a count of accesses
 * made, a visitable flag and a list of Minicircuito entries, each under the key shown, plus an
 * accessType string with no annotation.
 */
package com.calteto.artecard.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PlaceAccess implements Serializable {

    @SerializedName("sitoaccesso")
    private String descrizioneSito;
    @SerializedName("idsito")
    private int idSito;
    @SerializedName("numeroaccessisitoeffettuati")
    private int numeroAccessiSitoEffettuati;
    @SerializedName("visitabile")
    private boolean visitabile;
    /**
     * Null, not empty, when the key is missing; the getter hands out the stored list itself.
     */
    @SerializedName("minicircuiti")
    private List<Minicircuito> listaMinicircuiti;

    private String accessType;

    /**
     * The no-argument constructor lets Gson create instances before filling fields; primitives
     * start at 0 and false.
     */
    public PlaceAccess() {
    }

    public PlaceAccess(String descrizioneSito, int idSito, int numeroAccessiSitoEffettuati, boolean visitabile, List<Minicircuito> listaMinicircuiti) {
        this.descrizioneSito = descrizioneSito;
        this.idSito = idSito;
        this.numeroAccessiSitoEffettuati = numeroAccessiSitoEffettuati;
        this.visitabile = visitabile;
        this.listaMinicircuiti = listaMinicircuiti;
    }

    public String getDescrizioneSito() {
        return descrizioneSito;
    }

    public void setDescrizioneSito(String descrizioneSito) {
        this.descrizioneSito = descrizioneSito;
    }

    public int getIdSito() {
        return idSito;
    }

    public void setIdSito(int idSito) {
        this.idSito = idSito;
    }

    public int getNumeroAccessiSitoEffettuati() {
        return numeroAccessiSitoEffettuati;
    }

    public void setNumeroAccessiSitoEffettuati(int numeroAccessiSitoEffettuati) {
        this.numeroAccessiSitoEffettuati = numeroAccessiSitoEffettuati;
    }

    public boolean isVisitabile() {
        return visitabile;
    }

    public void setVisitabile(boolean visitabile) {
        this.visitabile = visitabile;
    }

    public List<Minicircuito> getListaMinicircuiti() {
        return listaMinicircuiti;
    }

    public void setListaMinicircuiti(List<Minicircuito> listaMinicircuiti) {
        this.listaMinicircuiti = listaMinicircuiti;
    }

    public String getAccessType() {
        return accessType;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }
}
