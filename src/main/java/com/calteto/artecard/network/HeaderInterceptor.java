/*
 * Adds the fixed headers to every outgoing OkHttp request, plus a token header when a token is
 * stored, then passes the rebuilt request down the chain.
 */
package com.calteto.artecard.network;

import android.content.Context;

import com.calteto.artecard.repository.Preferences;
import com.calteto.artecard.utils.LocaleUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * È responsabile di aggiungere gli headers necessari alla chiamata
 */
public class HeaderInterceptor implements Interceptor {

    private Context context;

    public HeaderInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Preferences is created per request, so a token saved or cleared after the client was
        // built is picked up on the next call.
        Preferences mPreferences = new Preferences(context);
        String token = mPreferences.getToken();

        Request.Builder builder = chain.request().newBuilder();
        builder
                .addHeader("lang", LocaleUtils.getRestLocale(context))
                .addHeader("licenseKey", "YOUR_LICENSE_KEY")
                .addHeader("module", "6")
        ;
        // A null or empty token adds no header at all, rather than an empty one.
        if (token != null && !token.isEmpty()) {
            builder.addHeader("token", token);
        }

        return chain.proceed(builder.build());
    }
}
