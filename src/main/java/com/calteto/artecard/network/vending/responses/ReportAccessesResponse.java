/*
 * Gson model of the access report: a Result plus the list read from the JSON key listAccesses,
 * with a filtered view that drops accesses whose status code equals
 * Constants.ACCESSO_NON_CONSENTITO.
 */
package com.calteto.artecard.network.vending.responses;

import com.google.gson.annotations.SerializedName;
import com.calteto.artecard.Constants;
import com.calteto.artecard.model.Access;
import com.calteto.artecard.model.Result;

import java.util.ArrayList;
import java.util.List;

public class ReportAccessesResponse {

    private Result result;

    @SerializedName("listAccesses")
    private List<Access> listaAccessi;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public List<Access> getListaAccessi() {
        return listaAccessi;
    }

    public void setListaAccessi(List<Access> listaAccessi) {
        this.listaAccessi = listaAccessi;
    }


    /**
     * Get Access List without the accesses whose status code is "02"
     */
    public List<Access> getListaAccessiFiltrati() {
        // Null or empty input is returned as is, so callers may still get null; otherwise the
        // result is a new list and the stored one is untouched.
        if (listaAccessi == null || listaAccessi.isEmpty()) {
            return listaAccessi;
        }
        List<Access> listaFiltrata = new ArrayList<>();
        for (Access accesso : this.listaAccessi) {
            // Calling equals on the constant keeps accesses with a null status code instead of
            // throwing; of three accesses with one matching, two are returned.
            if (!Constants.ACCESSO_NON_CONSENTITO.equals(accesso.getCodStatoAccesso())) {
                listaFiltrata.add(accesso);
            }
        }
        return listaFiltrata;
    }

}
