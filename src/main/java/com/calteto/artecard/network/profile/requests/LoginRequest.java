/*
 * Login body of username and password; StandIn.login sends the account's email as the username.
 */
package com.calteto.artecard.network.profile.requests;

public class LoginRequest {

    private String username;
    private String password;

    public LoginRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
