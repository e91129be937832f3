/*
 * Login reply: the outcome in result and the auth data with the session token, which can be
 * absent, as StandIn.login checks.
 */
package com.calteto.artecard.network.profile.responses;

import com.calteto.artecard.model.AuthData;
import com.calteto.artecard.model.Result;

public class LoginResponse {

    private Result result;

    private AuthData authData;

    public Result getResult() {
        return result;
    }

    public AuthData getAuthData() {
        return authData;
    }
}
