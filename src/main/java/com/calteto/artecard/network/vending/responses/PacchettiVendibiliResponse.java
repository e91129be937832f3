/*
 * List of passes on sale, with no result field; StandIn.catalogue reads it from
 * offertevendibili.json.
 */
package com.calteto.artecard.network.vending.responses;

import com.calteto.artecard.model.Pass;

import java.util.List;

public class PacchettiVendibiliResponse {

    private List<Pass> listaPacchettiVendibili;

    public List<Pass> getListaPacchettiVendibili() {
        return listaPacchettiVendibili;
    }
}
