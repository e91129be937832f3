/*
 * Lazily builds and caches, in static fields, the OkHttp clients and the Retrofit instance for the
 * public data service. getRetrofitInstance builds on getClient, which adds the body logger from
 * getLogging and a HeaderInterceptor before handing TLS and client setup to ClientProvider; the
 * Picasso client is built separately with no interceptors. Each object is created on its first
 * call and reused afterwards, so the Context passed on later calls is ignored.
 */
package com.calteto.artecard.network.publicData;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calteto.artecard.network.ClientProvider;
import com.calteto.artecard.network.HeaderInterceptor;
import com.calteto.artecard.repository.Preferences;

import java.util.ArrayList;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit Public data instance manager
 */
public class RetrofitClientInstance {

    /**
     * Shared by every caller for the life of the process; nothing in this class resets these
     * fields.
     */
    private static Retrofit retrofit;
    private static OkHttpClient client;
    private static OkHttpClient picassoClient;
    private static HttpLoggingInterceptor logging;

    private static HttpLoggingInterceptor getLogging() {

        if (logging == null) {
            // BODY level logs headers and full request and response bodies.
            logging = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
        }

        return logging;
    }

    public static OkHttpClient getClient(Context context) {

        if (client == null) {

            new Preferences(context);

            ArrayList<Interceptor> interceptors = new ArrayList<>();
            interceptors.add(getLogging());
            interceptors.add(new HeaderInterceptor(context));

            client = ClientProvider.getClient(context, "TRUST_CERTIFIED", interceptors, "sslcert.pem");
        }

        return client;
    }

    /**
     * Get the client used by Picasso
     * @param context App Context
     * @return OkHttpClient
     */
    public static OkHttpClient getPicassoClient(Context context) {

        if (picassoClient == null) {

            // Empty list: image requests get no logging and no HeaderInterceptor, and use a client
            // distinct from the one Retrofit gets.
            ArrayList<Interceptor> interceptors = new ArrayList<>();
            picassoClient = ClientProvider.getClient(context, "TRUST_CERTIFIED", interceptors, "sslcert.pem");
        }

        return picassoClient;
    }

    public static Retrofit getRetrofitInstance(Context context) {
        if (retrofit == null) {

            // Dates in JSON are parsed with this pattern, which ends in milliseconds and a numeric
            // zone offset such as +0100.
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
                    .create();

            // Retrofit requires a base URL ending in "/", and the relative paths of
            // PublicDataNetworkService resolve under it.
            retrofit = new Retrofit.Builder()
                    .baseUrl(ClientProvider.baseUrl("https://public-data.example/staging/"))
                    .client(getClient(context))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return retrofit;
    }
}
