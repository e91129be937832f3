/*
 * Password-change body carrying the current and the new password, set at construction and read
 * only by serialization.
 */
package com.calteto.artecard.network.profile.requests;

public class ChangePasswordRequest {

    private String oldPassword;
    private String newPassword;

    public ChangePasswordRequest(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
