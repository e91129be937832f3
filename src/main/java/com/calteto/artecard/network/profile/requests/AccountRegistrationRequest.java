/*
 * Registration body with email and password, set at construction and read only by serialization.
 */
package com.calteto.artecard.network.profile.requests;

public class AccountRegistrationRequest {

    private String email;
    private String password;

    public AccountRegistrationRequest(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
