/*
 * Gson target for the discount lookup reply: result holds the outcome and sconto the discount, and
 * either stays null when its key is missing from the JSON.
 */
package com.calteto.artecard.network.payments.responses;

import com.google.gson.annotations.SerializedName;
import com.calteto.artecard.model.Discount;
import com.calteto.artecard.model.Result;

public class GetDiscountsResponse {
    @SerializedName("result")
    private Result result;
    @SerializedName("sconto")
    private Discount sconto;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public Discount getSconto() {
        return sconto;
    }

    public void setSconto(Discount sconto) {
        this.sconto = sconto;
    }
}
