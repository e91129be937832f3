package com.calteto.artecard.model;

public class City extends Generic {
    /**
     * Costruttore con parametri
     */
    public City(String idNazione, String nazione) {
        // The first argument becomes the id and the second becomes the description.
        this.setId(idNazione);
        this.setDescrizione(nazione);
    }
}
