/*
 * Gson body for the POST that starts a sale, filled from a Cart with the payable total, the
 * original total and the requested passes under listaParamVendite.
 */
package com.calteto.artecard.network.payments.requests;

import com.google.gson.annotations.SerializedName;
import com.calteto.artecard.model.Cart;
import com.calteto.artecard.model.Pass;

import java.util.List;

public class StartTransactionRequest {
    /**
     * Float wrappers allow null, and Gson then omits the key.
     */
    @SerializedName("importotot")
    private Float importoTotale;
    @SerializedName("importoLordo")
    private Float importoLordo;

    @SerializedName("listaParamVendite")
    private List<Pass> listaPassRichiesti;

    public StartTransactionRequest() {
    }

    /**
     * cart must be non-null; both totals are read from the cart's numeric values rather than its
     * formatted prices.
     */
    public StartTransactionRequest(Cart cart) {
        setImportoTotale(cart.getTotalPriceValue());
        setImportoLordo(cart.getOriginalTotalPriceValue());
        setListaPassRichiesti(cart.getPassList());
    }

    public Float getImportoTotale() {
        return importoTotale;
    }

    public void setImportoTotale(Float importoTotale) {
        this.importoTotale = importoTotale;
    }

    public List<Pass> getListaPassRichiesti() {
        return listaPassRichiesti;
    }

    public void setListaPassRichiesti(List<Pass> listaPassRichiesti) {
        this.listaPassRichiesti = listaPassRichiesti;
    }

    public Float getImportoLordo() {
        return importoLordo;
    }

    public void setImportoLordo(Float importoLordo) {
        this.importoLordo = importoLordo;
    }
}
