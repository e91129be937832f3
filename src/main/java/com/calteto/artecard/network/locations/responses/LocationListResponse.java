/*
 * Reply of the locations service: the call's outcome plus the list of nations or municipalities,
 * both filled only by deserialization.
 */
package com.calteto.artecard.network.locations.responses;

import com.calteto.artecard.model.Location;
import com.calteto.artecard.model.Result;

import java.util.List;

public class LocationListResponse {

    private Result result;

    private List<Location> listaLuoghi;

    public Result getResult() {
        return result;
    }

    public List<Location> getListaLuoghi() {
        return listaLuoghi;
    }
}
