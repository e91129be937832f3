/*
 * Pairs an id and a description, both set through Generic's inherited setters.
 */
package com.calteto.artecard.model;

public class Province extends Generic {

    public Province(String id, String descrizione) {
        setId(id);
        setDescrizione(descrizione);
    }
}
