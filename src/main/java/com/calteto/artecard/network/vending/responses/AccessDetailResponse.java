/*
 * Reply pairing the call's outcome with the access details, read from the dettaglioAccessi key.
 */
package com.calteto.artecard.network.vending.responses;

import com.calteto.artecard.model.AccessDetail;
import com.calteto.artecard.model.Result;

public class AccessDetailResponse {

    private Result result;

    private AccessDetail dettaglioAccessi;

    public Result getResult() {
        return result;
    }

    public AccessDetail getDettaglioAccessi() {
        return dettaglioAccessi;
    }
}
