/*
 * Pairs an id and a description, stored through Generic's inherited setters.
 */
package com.calteto.artecard.model;

public class Type extends Generic {

    public Type(String id, String descrizione) {
        setId(id);
        setDescrizione(descrizione);
    }
}
