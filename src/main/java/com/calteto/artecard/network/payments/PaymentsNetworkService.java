/*
 * Declares the sale endpoints: a POST on api/vendita starts a transaction and a PATCH on the same
 * path completes it, a discount code is looked up as a path segment, and a PATCH cancels a ticket
 * by its pnrunico. Three return Call objects, while deleteUnicoTicket returns an Observable and so
 * needs an RxJava call adapter on its Retrofit instance.
 */
package com.calteto.artecard.network.payments;

import com.calteto.artecard.network.ResultResponse;
import com.calteto.artecard.network.payments.requests.CompleteTransactionRequest;
import com.calteto.artecard.network.payments.requests.DeleteUnicoRequest;
import com.calteto.artecard.network.payments.requests.StartTransactionRequest;
import com.calteto.artecard.network.payments.responses.GetDiscountsResponse;
import com.calteto.artecard.network.payments.responses.StartTransactionResponse;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PaymentsNetworkService {
    @POST("api/vendita")
    Call<StartTransactionResponse> startTransaction(@Body StartTransactionRequest startTransactionRequest);

    @PATCH("api/vendita")
    Call<ResultResponse> completeTransaction(@Body CompleteTransactionRequest completeTransaction);

    /**
     * Retrofit URL-encodes codiceSconto into the path and throws if it is null.
     */
    @GET("api/vendita/offerte/sconto/{codiceSconto}")
    Call<GetDiscountsResponse> getDiscounts(@Path(value = "codiceSconto") String codiceSconto);

    @PATCH("api/vendita/patchcancellaticketunico")
    Observable<ResultResponse> deleteUnicoTicket(@Body DeleteUnicoRequest deleteUnicoRequest);
}
