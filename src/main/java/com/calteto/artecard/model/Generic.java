/*
 * Serializable id and description pair whose identity is its id alone, so sets and maps keep one
 * entry per id.
 */
package com.calteto.artecard.model;

import java.io.Serializable;

/**
 * Voce con id e descrizione dei filtri eventi (tipologia, provincia, comune); uguale per id.
 */
public class Generic implements Serializable {

    private String id;

    private String descrizione;

    public Generic() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Generic generic = (Generic) o;
        // The description is ignored, and two entries with null ids are equal; the getClass check
        // keeps a subclass instance unequal.
        return id != null ? id.equals(generic.id) : generic.id == null;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which keeps hashCode consistent with equals.
        return id != null ? id.hashCode() : 0;
    }
}
