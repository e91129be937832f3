package com.calteto.artecard.model;

import com.google.gson.annotations.SerializedName;

/**
 * Unlike the other models here, this class is not Serializable.
 */
public class AccountData {
    @SerializedName("usr")
    private String username;

    /**
     * The ids are ints, so they read as 0 when their keys are missing.
     */
    @SerializedName("ideaot")
    private int idInternet;

    @SerializedName("idestoaot")
    private int idStato;

    private boolean censito;

    /**
     * Costruttore di default
     */
    public AccountData() {

    }

    /**
     * Costruttore con parametri
     * @param censito Utente censito
     * @param username Username censito
     */
    public AccountData(boolean censito, int idInternet, int idStato, String username) {
        // The argument order differs from the field order: censito comes first and username last.
        this.censito = censito;
        this.idInternet = idInternet;
        this.idStato = idStato;
        this.username = username;
    }

    public boolean isCensito() {
        return censito;
    }

    public void setCensito(boolean censito) {
        this.censito = censito;
    }

    public int getIdInternet() {
        return idInternet;
    }

    public void setIdInternet(int idInternet) {
        this.idInternet = idInternet;
    }

    public int getIdStato() {
        return idStato;
    }

    public void setIdStato(int idStato) {
        this.idStato = idStato;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
