/*
 * Declares the account and profile HTTP endpoints as a Retrofit interface, so callers get an
 * implementation from a Retrofit instance and the relative paths resolve against its base URL.
 * Each method returns an unstarted Call that the caller must execute or enqueue, and annotated
 * request objects are serialized as the body by the converter set on that instance.
 */
package com.calteto.artecard.network.profile;

import com.calteto.artecard.network.ResultResponse;
import com.calteto.artecard.network.profile.requests.AccountRegistrationRequest;
import com.calteto.artecard.network.profile.requests.ChangePasswordRequest;
import com.calteto.artecard.network.profile.requests.LoginRequest;
import com.calteto.artecard.network.profile.requests.ResetPasswordRequest;
import com.calteto.artecard.network.profile.requests.SaveUserRequest;
import com.calteto.artecard.network.profile.responses.LoginResponse;
import com.calteto.artecard.network.profile.responses.LogoutResponse;
import com.calteto.artecard.network.profile.responses.UserResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface ProfileNetworkService {

    @POST("api/login")
    Call<LoginResponse> login(@Body LoginRequest loginRequest);

    /**
     * Sends a PATCH with no body, so the session to close must come from whatever headers the HTTP
     * client adds.
     */
    @PATCH("api/logout")
    Call<LogoutResponse> logout();

    @POST("api/account/registration")
    Call<ResultResponse> registerAccount(@Body AccountRegistrationRequest accountRegistrationRequest);

    @PATCH("api/account/changepassword")
    Call<ResultResponse> changePassword(@Body ChangePasswordRequest verifyAccountRequest);

    @POST("api/account/resetpassword")
    Call<ResultResponse> resetPassword(@Body ResetPasswordRequest verifyAccountRequest);

    /**
     * The next three methods share one path and differ only in verb: GET reads the profile, POST
     * sends a new one and PUT updates it, all with the same body type and response.
     */
    @GET("api/account/user")
    Call<UserResponse> getUser();

    @POST("api/account/user")
    Call<UserResponse> sendUser(@Body SaveUserRequest saveUserRequest);

    @PUT("api/account/user")
    Call<UserResponse> updateUser(@Body SaveUserRequest saveUserRequest);

    /**
     * A POST with no body, so the account affected can only come from the request's
     * authentication.
     */
    @POST("api/account/richcancellazionegdpr")
    Call<ResultResponse> requestAccountDeletion();

}
