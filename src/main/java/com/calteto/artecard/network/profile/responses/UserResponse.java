/*
 * Reply that pairs the call's outcome with the account's user profile.
 */
package com.calteto.artecard.network.profile.responses;

import com.calteto.artecard.model.Result;
import com.calteto.artecard.model.User;

public class UserResponse {

    private Result result;

    private User user;

    public Result getResult() {
        return result;
    }

    public User getUser() {
        return user;
    }
}
