/*
 * Values are set once through the constructor and read through getters for name and description;
 * being Serializable, an instance can travel in a Bundle or Intent extra.
 */
package com.calteto.artecard.model;

import java.io.Serializable;

/**
 * Minicircuito di un luogo nel dettaglio accessi
 */
public class Minicircuito implements Serializable {

    private int id;

    private String nome;

    private String descrizione;

    public Minicircuito(int id, String nome, String descrizione) {
        this.id = id;
        this.nome = nome;
        this.descrizione = descrizione;
    }

    public String getNome() {
        return nome;
    }

    public String getDescrizione() {
        return descrizione;
    }
}
