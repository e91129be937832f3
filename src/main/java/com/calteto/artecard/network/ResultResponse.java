package com.calteto.artecard.network;

import com.calteto.artecard.model.Result;

/**
 * Risposta del webservice che contiene solo l'esito
 */
public class ResultResponse {

    private Result result;

    public Result getResult() {
        return result;
    }
}
