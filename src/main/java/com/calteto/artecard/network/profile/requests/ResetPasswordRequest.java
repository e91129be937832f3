/*
 * Password-reset body holding just the account's email.
 */
package com.calteto.artecard.network.profile.requests;

public class ResetPasswordRequest {

    private String email;

    public ResetPasswordRequest(String email) {
        this.email = email;
    }
}
