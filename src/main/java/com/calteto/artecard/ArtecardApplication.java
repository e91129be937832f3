/*
 * On each process start, calls removeAuthenticationData on a fresh Preferences, then registers a
 * process-wide Picasso whose downloads go through the OkHttp client from
 * RetrofitClientInstance.getPicassoClient.
 */
package com.calteto.artecard;

import android.app.Application;

import com.calteto.artecard.network.publicData.RetrofitClientInstance;
import com.calteto.artecard.repository.Preferences;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

public class ArtecardApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        final Preferences preferences = new Preferences(this);
        preferences.removeAuthenticationData();
        Picasso picasso = new Picasso.Builder(this)
                .downloader(new OkHttp3Downloader(RetrofitClientInstance.getPicassoClient(getApplicationContext())))
                .build();
        // Picasso accepts the singleton only once and only before a default instance exists,
        // otherwise it throws IllegalStateException; Application.onCreate runs before any
        // activity, which keeps that order.
        Picasso.setSingletonInstance(picasso);
    }

}
