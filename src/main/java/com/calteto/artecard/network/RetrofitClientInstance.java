/*
 * Builds and caches, in static fields, one OkHttpClient and two Retrofit instances that share that
 * client and base URL but decode dates with different Gson formats. Each getter builds its object
 * on the first call and returns the cached one afterwards, so the client keeps the Context passed
 * on that first call.
 */
package com.calteto.artecard.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calteto.artecard.repository.Preferences;

import java.util.ArrayList;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClientInstance {

    private static OkHttpClient client;

    private static HttpLoggingInterceptor logging;

    private static Retrofit authenticatedRetrofit;

    private static Retrofit authenticatedRetrofitIgnoringTimezones;

    /**
     * BODY level logs the full headers and bodies of requests and responses.
     */
    private static HttpLoggingInterceptor getLogging() {
        if (logging == null) {
            logging = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
        }
        return logging;
    }

    private static OkHttpClient getClient(Context context) {
        if (client == null) {
            Preferences mPreferences = new Preferences(context);
            ArrayList<Interceptor> interceptors = new ArrayList<>();
            // OkHttp runs application interceptors in the order they are added. Logging comes
            // first, so the logged request lacks the lang, module and token headers that
            // HeaderInterceptor adds afterwards.
            interceptors.add(getLogging());
            interceptors.add(new HeaderInterceptor(context));

            // TRUST_CERTIFIED is handled by the default branch of ClientProvider.getClient, which
            // starts from the 60-second read and connect timeouts.
            client = ClientProvider.getClient(context, ClientProvider.TRUST_CERTIFIED, interceptors, "sslcert.pem");
        }
        return client;
    }

    public static Retrofit getAuthenticatedRetrofitInstance(Context mContext) {
        if (authenticatedRetrofit == null) {

            // This pattern affects only Date-typed fields; String dates such as those in User pass
            // through untouched.
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
                    .create();

            // When the artecard.server system property is set, baseUrl replaces the scheme and
            // host with it, dropping one trailing slash, and keeps the /integration-app-web/ path.
            authenticatedRetrofit = new Retrofit.Builder()
                    .baseUrl(ClientProvider.baseUrl("https://svr.culturepass.example/integration-app-web/"))
                    .client(getClient(mContext))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }

        return authenticatedRetrofit;
    }


    public static Retrofit getAuthenticatedRetrofitInstanceIgnoringTimezones(Context mContext) {
        if (authenticatedRetrofitIgnoringTimezones == null) {

            // Same client and URL as above, but Date fields are written as year-month-day, so the
            // time of day is dropped.
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd")
                    .create();

            authenticatedRetrofitIgnoringTimezones = new Retrofit.Builder()
                    .baseUrl(ClientProvider.baseUrl("https://svr.culturepass.example/integration-app-web/"))
                    .client(getClient(mContext))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }

        return authenticatedRetrofitIgnoringTimezones;
    }
}
