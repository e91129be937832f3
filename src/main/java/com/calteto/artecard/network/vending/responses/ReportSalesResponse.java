/*
 * Reply pairing the call's outcome with the list of passes bought, under the listaPassAcquistati
 * key.
 */
package com.calteto.artecard.network.vending.responses;

import com.calteto.artecard.model.Pass;
import com.calteto.artecard.model.Result;

import java.util.List;

public class ReportSalesResponse {

    private Result result;

    private List<Pass> listaPassAcquistati;

    public Result getResult() {
        return result;
    }

    public List<Pass> getListaPassAcquistati() {
        return listaPassAcquistati;
    }
}
