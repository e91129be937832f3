/*
 * Keeps a set of listeners and tells each one whether an active, connected network exists, asking
 * ConnectivityManager through the Context given at construction. Each listener hears the state
 * once when added and again on every broadcast this receiver gets.
 */
package com.calteto.artecard.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Avvisa i listener dello stato della connessione: subito quando vengono aggiunti e poi ad ogni
 * CONNECTIVITY_ACTION ricevuto.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    private final Context context;
    private final Set<NetworkStateReceiverListener> listeners = new HashSet<>();

    public NetworkStateReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Iterates a copy, so a listener that removes itself inside its callback does not break
        // the loop.
        for (NetworkStateReceiverListener listener : new HashSet<>(listeners)) {
            notifyState(listener);
        }
    }

    /**
     * A listener added twice stays in the set once but is notified on each add.
     */
    public void addListener(NetworkStateReceiverListener listener) {
        listeners.add(listener);
        notifyState(listener);
    }

    public void removeListener(NetworkStateReceiverListener listener) {
        listeners.remove(listener);
    }

    private void notifyState(NetworkStateReceiverListener listener) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both count as unavailable.
        NetworkInfo networkInfo = manager != null ? manager.getActiveNetworkInfo() : null;
        if (networkInfo != null && networkInfo.isConnected()) {
            listener.onNetworkAvailable();
        } else {
            listener.onNetworkUnavailable();
        }
    }

    public interface NetworkStateReceiverListener {
        void onNetworkAvailable();

        void onNetworkUnavailable();
    }
}
