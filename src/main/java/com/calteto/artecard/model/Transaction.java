/*
 * Holds the two Pass values progressivoContratto and dataOraTransazione under the same JSON keys
 * Pass uses for them.
 */
package com.calteto.artecard.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Transaction {

    @SerializedName("prg")
    private Long progressivoContratto;
    @SerializedName("datoratzn")
    private Date dataOraTransazione;

    public Transaction() { }

    /**
     * Copies references only: the Date is shared with the pass, so changing it through either
     * object changes both; a null pass throws NullPointerException.
     */
    public Transaction(Pass pass) {
        this.dataOraTransazione = pass.getDataOraTransazione();
        this.progressivoContratto = pass.getProgressivoContratto();
    }

    public Date getDataOraTransazione() {
        return dataOraTransazione;
    }

    public void setDataOraTransazione(Date dataOraTransazione) {
        this.dataOraTransazione = dataOraTransazione;
    }

    public Long getProgressivoContratto() {
        return progressivoContratto;
    }

    public void setProgressivoContratto(Long progressivoContratto) {
        this.progressivoContratto = progressivoContratto;
    }

}
