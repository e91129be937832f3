package com.calteto.artecard.model;

/**
 * The quantity is not validated here. Cart raises it in place through setQuantita.
 */
public class CartItem {

    private Pass pass;
    private int quantita;

    /**
     * Costruttore con parametri
     * @param pass Pass
     * @param quantita Quantita
     */
    public CartItem(Pass pass, int quantita) {
        this.pass = pass;
        this.quantita = quantita;
    }

    public Pass getPass() {
        return pass;
    }

    public void setPass(Pass pass) {
        this.pass = pass;
    }

    public int getQuantita() {
        return quantita;
    }

    public void setQuantita(int quantita) {
        this.quantita = quantita;
    }

    /**
     * A null pass counts as not discounted.
     */
    public boolean isDiscounted() {
        if(pass != null) {
            return pass.isDiscounted();
        } else {
            return false;
        }
    }
}
