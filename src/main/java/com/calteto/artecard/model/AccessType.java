package com.calteto.artecard.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this class also writes listaLuoghi, so PlaceAccess must be Serializable or
 * writing an instance that has places fails.
 */
public class AccessType implements Serializable {

    @SerializedName("descrizione")
    private String descrizione;

    /**
     * The id is kept as a String and compared with "01" and "03" by AccessDetail, so leading zeros
     * matter.
     */
    @SerializedName("idtipologia")
    private String idTipoAccesso;

    /**
     * Counts are primitive ints, so a key missing from the response reads as 0, the same as a real
     * zero.
     */
    @SerializedName("totaleaccessicarta")
    private int totaleAccessiCarta;

    @SerializedName("accessitotalieffettuati")
    private int accessiTotaliEffettuati;

    @SerializedName("accessitotalirimanenti")
    private int accessiTotaliRimanenti;

    @SerializedName("totaleaccessisitodisponibili")
    private int totaleAccessiSitoDisponibili;

    @SerializedName("descrizionegruppomusei")
    private String descrizioneGruppoMusei;

    @SerializedName("codicegruppomusei")
    private int codiceGruppoMusei;

    /**
     * Null when the response has no "listaluoghi" key.
     */
    @SerializedName("listaluoghi")
    private List<PlaceAccess> listaLuoghi;

    /**
     * Costruttore di base
     */
    public AccessType() {

    }

    /**
     * Costruttore con parametri
     * @param descrizione Descrizione generica dell'accesso
     * @param idTipoAccesso ID dell'accesso
     * @param totaleAccessiCarta Totale degli accessi disponibili sulla tessera
     * @param accessiTotaliEffettuati Accessi già effettuati sulla tessera
     * @param accessiTotaliRimanenti Accessi ancora liberi sulla tessera
     * @param totaleAccessiSitoDisponibili Accessi rimasti nel sito
     * @param descrizioneGruppoMusei Descrizione del gruppo (Arte, Natura, etc)
     * @param codiceGruppoMusei Codice del gruppo (Arte, Natura, etc)
     * @param listaLuoghi Lista dei luoghi
     */
    public AccessType(String descrizione, String idTipoAccesso, int totaleAccessiCarta, int accessiTotaliEffettuati, int accessiTotaliRimanenti, int totaleAccessiSitoDisponibili, String descrizioneGruppoMusei, int codiceGruppoMusei, List<PlaceAccess> listaLuoghi) {
        // Nine positional arguments include five ints, so swapped counts still compile. Keep call
        // sites in this order. The caller's list is stored by reference.
        this.descrizione = descrizione;
        this.idTipoAccesso = idTipoAccesso;
        this.totaleAccessiCarta = totaleAccessiCarta;
        this.accessiTotaliEffettuati = accessiTotaliEffettuati;
        // The remaining count is stored as given and is not derived here. For example, a total of
        // 10 with 3 used is not forced to give 7.
        this.accessiTotaliRimanenti = accessiTotaliRimanenti;
        this.totaleAccessiSitoDisponibili = totaleAccessiSitoDisponibili;
        this.descrizioneGruppoMusei = descrizioneGruppoMusei;
        this.codiceGruppoMusei = codiceGruppoMusei;
        this.listaLuoghi = listaLuoghi;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    public String getIdTipoAccesso() {
        return idTipoAccesso;
    }

    public void setIdTipoAccesso(String idTipoAccesso) {
        this.idTipoAccesso = idTipoAccesso;
    }

    public int getTotaleAccessiCarta() {
        return totaleAccessiCarta;
    }

    public void setTotaleAccessiCarta(int totaleAccessiCarta) {
        this.totaleAccessiCarta = totaleAccessiCarta;
    }

    public int getAccessiTotaliEffettuati() {
        return accessiTotaliEffettuati;
    }

    public void setAccessiTotaliEffettuati(int accessiTotaliEffettuati) {
        this.accessiTotaliEffettuati = accessiTotaliEffettuati;
    }

    public int getAccessiTotaliRimanenti() {
        return accessiTotaliRimanenti;
    }

    public void setAccessiTotaliRimanenti(int accessiTotaliRimanenti) {
        this.accessiTotaliRimanenti = accessiTotaliRimanenti;
    }

    public int getTotaleAccessiSitoDisponibili() {
        return totaleAccessiSitoDisponibili;
    }

    public void setTotaleAccessiSitoDisponibili(int totaleAccessiSitoDisponibili) {
        this.totaleAccessiSitoDisponibili = totaleAccessiSitoDisponibili;
    }

    public String getDescrizioneGruppoMusei() {
        return descrizioneGruppoMusei;
    }

    public void setDescrizioneGruppoMusei(String descrizioneGruppoMusei) {
        this.descrizioneGruppoMusei = descrizioneGruppoMusei;
    }

    public int getCodiceGruppoMusei() {
        return codiceGruppoMusei;
    }

    public void setCodiceGruppoMusei(int codiceGruppoMusei) {
        this.codiceGruppoMusei = codiceGruppoMusei;
    }

    public List<PlaceAccess> getListaLuoghi() {
        return listaLuoghi;
    }

    public void setListaLuoghi(List<PlaceAccess> listaLuoghi) {
        this.listaLuoghi = listaLuoghi;
    }
}
