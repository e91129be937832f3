/*
 * Retrofit endpoints for the vending back end: sales and access reports, access detail and
 * sellable packages are read with GET, and a single-ticket activation is sent with PATCH. The
 * report and activation calls return Call objects for the caller to run; the package list is an
 * RxJava Observable.
 */
package com.calteto.artecard.network.vending;

import com.calteto.artecard.network.ResultResponse;
import com.calteto.artecard.network.vending.requests.AttivaUnicoRequest;
import com.calteto.artecard.network.vending.responses.AccessDetailResponse;
import com.calteto.artecard.network.vending.responses.PacchettiVendibiliResponse;
import com.calteto.artecard.network.vending.responses.ReportAccessesResponse;
import com.calteto.artecard.network.vending.responses.ReportSalesResponse;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.Query;

/**
 * Retrofit Vending service
 */
public interface VendingNetworkService {

    // Values for the sezioneAcquisti parameter of getReportSales
    Integer SEZIONE_UNICA = 0;
    /**
     * Interface fields are implicitly public static final; being boxed Integer, they pass straight
     * into the Integer query parameter of getReportSales.
     */
    Integer SEZIONE_PASS = 1;
    Integer SEZIONE_ABBONAMENTI = 2;

    /**
     * Retrofit leaves out any query parameter whose argument is null, so each of these boxed
     * values can be omitted by passing null.
     */
    @GET("api/reportsales")
    Call<ReportSalesResponse> getReportSales(@Query("numtan") Long numTan, @Query("codtipdps") Long type,
                                             @Query("datini") String date, @Query("ideseespt") Long id,
                                             @Query("intervallo") Long index,
                                             @Query("sezioneAcquisti") Integer sezioneAcquisti);

    @GET("api/accesses")
    Call<ReportAccessesResponse> getReportAccesses(@Query("numtan") Long numTan, @Query("idemuseo") Long id,
                                                   @Query("datini") String date, @Query("intervallo") Long index);

    @GET("api/dettaglioaccessi")
    Call<AccessDetailResponse> getAccessDetail(@Query("numtan") Long numTan);

    @GET("api/pacchettivendibili")
    Observable<PacchettiVendibiliResponse> getPacchettiVendibili(@Query("ideseespt") Long id);

    /**
     * The request object becomes the JSON body through the converter configured on the Retrofit
     * instance.
     */
    @PATCH("api/vendita/attivaticketunico")
    Call<ResultResponse> attivaTicketUnico(@Body AttivaUnicoRequest request);
}
