package com.calteto.artecard.model;

/**
 * Esito di una chiamata al server: "200" riuscita, "463" sessione scaduta, "4" credenziali errate,
 * "12" utente sconosciuto, "88" esaurito, "89" massimo per utente, "490" codice sconto non valido.
 */
public class Result {

    private String code;

    private boolean success;

    public String getCode() {
        return code;
    }

    public boolean getSuccess() {
        return success;
    }
}
