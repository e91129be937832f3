/*
 * Gson body for the PATCH that cancels a ticket, carrying one value under pnrunico; a null value
 * is left out of the JSON by Gson's default settings.
 */
package com.calteto.artecard.network.payments.requests;

import com.google.gson.annotations.SerializedName;

public class DeleteUnicoRequest {
    @SerializedName("pnrunico")
    private String pnrUnico;

    public DeleteUnicoRequest(){}

    public DeleteUnicoRequest(String pnrUnico){
        setPnrUnico(pnrUnico);
    }

    public String getPnrUnico() {
        return pnrUnico;
    }

    public void setPnrUnico(String pnrUnico) {
        this.pnrUnico = pnrUnico;
    }
}
