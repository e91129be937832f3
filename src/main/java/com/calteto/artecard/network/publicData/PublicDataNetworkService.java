/*
 * Retrofit endpoints for JSON files on the public data host, each under a language path segment
 * such as the value of LocaleUtils.getRestLocale; every method also sends a caller-chosen long as
 * query parameter r.
 */
package com.calteto.artecard.network.publicData;

import com.calteto.artecard.network.publicData.responses.GruppiMuseiResponse;
import com.calteto.artecard.network.vending.responses.PacchettiVendibiliResponse;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit Public data service
 */
public interface PublicDataNetworkService {

    /**
     * BaseActivity passes MathUtils.randomLong() as r, so consecutive requests have different
     * URLs.
     */
    @GET("{language}/offertevendibili.json")
    Observable<PacchettiVendibiliResponse> getPacchettiVendibili(@Path("language") String lang, @Query("r") long randomLong);

    /**
     * The museum-groups file is exposed twice: as a Call for enqueue or execute, and as the
     * Observable below, which BaseActivity subscribes to.
     */
    @GET("{language}/gruppimusei.json")
    Call<GruppiMuseiResponse> getGruppiMusei(@Path("language") String language, @Query("r") long randomLong);

    @GET("{language}/gruppimusei.json")
    Observable<GruppiMuseiResponse> getGruppiMuseiObservable(@Path("language") String language, @Query("r") long randomLong);
}
