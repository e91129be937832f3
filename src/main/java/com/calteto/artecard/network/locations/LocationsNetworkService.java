/*
 * Declares two location lookups returning Retrofit Call objects, so each caller decides whether to
 * run them synchronously or with a callback; searchcity carries the search text.
 */
package com.calteto.artecard.network.locations;

import com.calteto.artecard.network.locations.responses.LocationListResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LocationsNetworkService {
    @GET("api/location/city/combo")
    Call<LocationListResponse> getCitiesList(@Query(value = "searchcity") String cityString);

    @GET("api/location/nation")
    Call<LocationListResponse> getNationsList();
}
