/*
 * Declares the Retrofit endpoints of the events service, each returning an RxJava Observable that
 * emits the decoded list when the call completes. Paths are relative to the base URL of the
 * Retrofit instance that creates the implementation.
 */
package com.calteto.artecard.network.events;

import com.calteto.artecard.model.City;
import com.calteto.artecard.model.Event;
import com.calteto.artecard.model.Province;
import com.calteto.artecard.model.Type;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface NetworkService {
    @GET("RestServiceEventi/rest/eventi/getAll")
    Observable<List<Event>> getAllEvents();

    @GET("RestServiceEventi/rest/eventi/getAllProvince")
    Observable<List<Province>> getAllProvince();

    @GET("RestServiceEventi/rest/eventi/getAllTipologia")
    Observable<List<Type>> getAllTypes(@Query("lingua") String language);

    @GET("RestServiceEventi/rest/eventi/getComuniByProvincia")
    Observable<List<City>> getCitiesInProvince(@Query("idProvincia") String idProvincia);

    /**
     * Each map entry becomes its own query parameter and lingua is appended separately, so a map
     * key named lingua would send that parameter twice.
     */
    @GET("RestServiceEventi/rest/eventi/getEventi")
    Observable<List<Event>> getFilteredEvents(@QueryMap Map<String, String> params, @Query("lingua") String language);
}
