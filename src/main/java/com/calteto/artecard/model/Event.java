/*
 * Holds one event as read from JSON, every field a string, with getters only. Nothing in the class
 * assigns a field, so values exist only when a reflective JSON reader fills them, and any key
 * missing from the JSON stays null.
 */
package com.calteto.artecard.model;

/**
 * Evento del servizio eventi; viaggia come JSON negli extra degli intent.
 */
public class Event {

    private String lingua;
    private String evidenza;
    private String locandinaUrl;
    private String categoria;
    private String titolo;
    private String descrizione;
    private String comune;
    /**
     * Coordinates arrive as text, so a caller must parse them into numbers and must handle null or
     * text that isn't a number.
     */
    private String latitudine;
    private String longitudine;
    /**
     * Start and end dates stay raw strings, kept apart from the start and end times below.
     */
    private String inizio;
    private String fine;
    private String nomeRassegna;
    private String oraInizio;
    private String oraFine;
    private String telefono;
    private String sitoWeb;
    private String note;

    public String getLingua() {
        return lingua;
    }

    public String getEvidenza() {
        return evidenza;
    }

    public String getLocandinaUrl() {
        return locandinaUrl;
    }

    public String getCategoria() {
        return categoria;
    }

    public String getTitolo() {
        return titolo;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public String getComune() {
        return comune;
    }

    public String getLatitudine() {
        return latitudine;
    }

    public String getLongitudine() {
        return longitudine;
    }

    public String getInizio() {
        return inizio;
    }

    public String getFine() {
        return fine;
    }

    public String getNomeRassegna() {
        return nomeRassegna;
    }

    public String getOraInizio() {
        return oraInizio;
    }

    public String getOraFine() {
        return oraFine;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getSitoWeb() {
        return sitoWeb;
    }

    public String getNote() {
        return note;
    }
}
