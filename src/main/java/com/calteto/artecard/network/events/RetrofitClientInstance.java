/*
 * Lazily builds and caches one process-wide logging interceptor, OkHttp client and Retrofit
 * instance for the events service. getRetrofitInstance builds its client through getClient, which
 * builds its interceptor list through getLogging. Only the first caller's Context reaches
 * ClientProvider; later Contexts are ignored once the client exists.
 */
package com.calteto.artecard.network.events;

import android.content.Context;

import com.calteto.artecard.network.ClientProvider;

import java.util.ArrayList;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClientInstance {
    private static Retrofit retrofit;
    static HttpLoggingInterceptor logging;
    private static OkHttpClient client;

    public static HttpLoggingInterceptor getLogging() {
        if (logging == null)
            logging = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
        return logging;
    }

    public static OkHttpClient getClient(Context context) {
        if (client == null) {
            ArrayList<Interceptor> interceptors = new ArrayList<>();
            interceptors.add(getLogging());
            interceptors.add(new HeaderInterceptor());
            // Built once, so interceptor or certificate settings passed here apply for the life of
            // the process.
            client = ClientProvider.getClient(context, "TRUST_CERTIFIED", interceptors, "sslcert.pem");
        }
        return client;
    }

    public static Retrofit getRetrofitInstance(Context context) {
        if (retrofit == null) {
            // Retrofit rejects a base URL whose path does not end with a slash, and
            // NetworkService's relative paths are resolved against it. The RxJava2 adapter is
            // needed for the Observable return types, and Gson maps the JSON to the model classes.
            retrofit = new Retrofit.Builder()
                    .baseUrl(ClientProvider.baseUrl("https://events-api.example/"))
                    .client(getClient(context))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
