/*
 * Gson body for the single-ticket activation PATCH, carrying a serial number sent under the JSON
 * key numtan and a pnr string; the constructors set either one, both or neither.
 */
package com.calteto.artecard.network.vending.requests;

import com.google.gson.annotations.SerializedName;

public class AttivaUnicoRequest {

    @SerializedName("numtan")
    private Long serialNumber;

    /**
     * With Gson's default settings a null field is left out of the JSON, so a field that was never
     * set is not sent.
     */
    private String pnr;

    public AttivaUnicoRequest() {
    }

    public AttivaUnicoRequest(Long serialNumber) {
        this.serialNumber = serialNumber;
    }

    public AttivaUnicoRequest(String pnr) {
        this.pnr = pnr;
    }

    public AttivaUnicoRequest(Long serialNumber, String pnr) {
        this.serialNumber = serialNumber;
        this.pnr = pnr;
    }

    public Long getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(Long serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getPnr() {
        return pnr;
    }

    public void setPnr(String pnr) {
        this.pnr = pnr;
    }

}
