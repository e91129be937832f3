/*
 * Id, description and province code of one place, with getters only, so values come from
 * deserialization and missing keys stay null.
 */
package com.calteto.artecard.model;

/**
 * Nazione o comune del servizio luoghi
 */
public class Location {

    private String id;

    private String descrizione;

    private String codiceProvincia;

    public String getId() {
        return id;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public String getCodiceProvincia() {
        return codiceProvincia;
    }
}
