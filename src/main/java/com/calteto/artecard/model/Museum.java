/*
 * Serializable holder for one museum read from JSON, where the keys in @SerializedName differ from
 * the field names; for example "museo" fills descrizione. It nests a MuseumCircuit list and is
 * itself collected in MuseumGroup.listaMusei.
 */
package com.calteto.artecard.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Museum implements Serializable {

    @SerializedName("idemuseo")
    private Long idMuseo;

    @SerializedName("museo")
    private String descrizione;

    /**
     * A primitive int, so an absent key leaves 0 rather than null, and nothing keeps it equal to
     * the size of listaMinicircuiti.
     */
    @SerializedName("minicircuito")
    private int numeroMinicircuiti;

    @SerializedName("codiceesterno")
    private String codiceEsterno;

    /**
     * Null when the key is absent, so callers iterating it must check first.
     */
    @SerializedName("minicircuitoList")
    private List<MuseumCircuit> listaMinicircuiti;

    public Long getIdMuseo() {
        return idMuseo;
    }

    public void setIdMuseo(Long idMuseo) {
        this.idMuseo = idMuseo;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    public int getNumeroMinicircuiti() {
        return numeroMinicircuiti;
    }

    public void setNumeroMinicircuiti(int numeroMinicircuiti) {
        this.numeroMinicircuiti = numeroMinicircuiti;
    }

    public String getCodiceEsterno() {
        return codiceEsterno;
    }

    public void setCodiceEsterno(String codiceEsterno) {
        this.codiceEsterno = codiceEsterno;
    }

    public List<MuseumCircuit> getListaMinicircuiti() {
        return listaMinicircuiti;
    }

    public void setListaMinicircuiti(List<MuseumCircuit> listaMinicircuiti) {
        this.listaMinicircuiti = listaMinicircuiti;
    }
}
