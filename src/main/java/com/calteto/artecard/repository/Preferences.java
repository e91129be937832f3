/*
 * Typed getters and setters over one private SharedPreferences file whose name comes from a string
 * resource. Each setter opens an editor, writes one key and calls apply, so the value is visible
 * to readers at once while the disk write happens in the background. Every instance opens the same
 * file, so short-lived instances, as BaseActivity creates, share state. The user object is stored
 * as a Gson JSON string.
 */
package com.calteto.artecard.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.calteto.artecard.Constants;
import com.calteto.artecard.R;
import com.calteto.artecard.model.User;

public class Preferences {

    private Context mContext;
    private SharedPreferences preference;

    public Preferences(Context context) {
        mContext = context;
        preference = mContext.getSharedPreferences(context.getString(R.string.shared_preferences_name), Context.MODE_PRIVATE);
    }

    public String getBarcode() {
        return preference.getString(Constants.PREF_BARCODE, null);
    }

    public void setBarcode(String barcode) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(Constants.PREF_BARCODE, barcode);
        editor.apply();
    }

    public boolean isLoggedIn() {
        return preference.getBoolean("LOGGED_IN", false);
    }

    public void setLoggedIn(boolean loggedIn) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("LOGGED_IN", loggedIn);
        editor.apply();
    }

    public String getUsername() {
        return preference.getString("USERNAME", null);
    }

    public void setUsername(String username) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("USERNAME", username);
        editor.apply();
    }

    public String getPassword() {
        return preference.getString("PASSWORD", null);
    }

    public void setPassword(String password) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("PASSWORD", password);
        editor.apply();
    }

    public String getToken() {
        return preference.getString("TOKEN", null);
    }

    public void setToken(String token) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("TOKEN", token);
        editor.apply();
    }

    /**
     * Gson returns null for a null string, so a missing key yields a null User; setUser(null)
     * stores the text "null", which also reads back as null.
     */
    public User getUser() {
        String userJson = preference.getString("USER", null);
        return new Gson().fromJson(userJson, User.class);
    }

    public void setUser(User user) {
        String userJson = new Gson().toJson(user);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("USER", userJson);
        editor.apply();
    }

    /**
     * Defaults to true, so before any setNetworkNotified call the flag reads as already notified.
     */
    public boolean isNetworkNotified() {
        return preference.getBoolean("NETWORK_NOTIFIED", true);
    }

    public void setNetworkNotified(boolean notified) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("NETWORK_NOTIFIED", notified);
        editor.apply();
    }

    /**
     * Token, username and password keys are removed, since putting a null string removes a key,
     * while the user key keeps the text "null"; the logged-in flag and barcode are not touched,
     * and each setter applies its own edit.
     */
    public void removeAuthenticationData() {
        setToken(null);
        setUser(null);
        setUsername(null);
        setPassword(null);
    }

}
