package com.calteto.artecard.model;

/**
 * Dati di autenticazione restituiti dal login
 */
public class AuthData {

    private String token;

    public String getToken() {
        return token;
    }
}
