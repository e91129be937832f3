package com.calteto.artecard.network.events;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Aggiunge alle chiamate del servizio eventi l'header che chiede risposte JSON
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .addHeader("Accept", "application/json")
                .build());
    }
}
