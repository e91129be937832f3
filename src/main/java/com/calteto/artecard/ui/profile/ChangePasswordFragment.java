/*
 * Validates an old and new password pair, sends a change-password request through the
 * authenticated Retrofit client, and on success logs the user out. onAttach binds the hosting
 * BaseActivity and sets the title, onCreate builds the API service, and onViewCreated wires the
 * button to sendData. A passing checkData leads to sendChangeRequest. Its success opens a dialog
 * whose button runs callLogoutService, which clears stored authentication data and finishes the
 * activity whatever the server replies.
 */
package com.calteto.artecard.ui.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.calteto.artecard.BackSupportFragment;
import com.calteto.artecard.Constants;
import com.calteto.artecard.R;
import com.calteto.artecard.model.Result;
import com.calteto.artecard.network.ErrorResponse;
import com.calteto.artecard.network.ResultResponse;
import com.calteto.artecard.network.RetrofitClientInstance;
import com.calteto.artecard.network.profile.ProfileNetworkService;
import com.calteto.artecard.network.profile.requests.ChangePasswordRequest;
import com.calteto.artecard.network.profile.responses.LogoutResponse;
import com.calteto.artecard.repository.Preferences;
import com.calteto.artecard.ui.BaseActivity;
import com.calteto.artecard.ui.PrivateFragment;
import com.calteto.artecard.utils.StringUtils;
import com.calteto.artecard.utils.ViewUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ChangePasswordFragment extends PrivateFragment implements BackSupportFragment {

    private TextInputLayout oldPasswordView;
    private TextInputEditText oldPasswordInput;
    private TextInputLayout passwordView1;
    private TextInputEditText passwordInput1;
    private TextInputLayout passwordView2;
    private TextInputEditText passwordInput2;
    private Button changePasswordButton;

    private Context context;
    private Retrofit retrofit;
    private ProfileNetworkService profileAPI;

    // Constructors  ------------------------------------------------------------------------------

    public ChangePasswordFragment() {
        super();
    }


    // Methods ------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // onAttach runs before onCreate, so getContainerActivity() is already set for the Retrofit
        // instance built below.
        context = getContext();
        setHasOptionsMenu(true);

        setPreferences(new Preferences(context));
        retrofit = RetrofitClientInstance.getAuthenticatedRetrofitInstance(getContainerActivity().getApplicationContext());
        profileAPI = retrofit.create(ProfileNetworkService.class);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_change_password, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        initComponentView();
    }


    @Override
    public void onAttach(Context context){
        super.onAttach(context);

        // Any other host is rejected, because every later step calls the activity's loading, title
        // and connection helpers.
        if (context instanceof BaseActivity){
            setContainerActivity((BaseActivity) context);
        } else{
            throw new RuntimeException(context.toString() + " is not BaseActivity");
        }

        if (getContainerActivity() != null){
            if (getContainerActivity().getSupportActionBar() != null)
                getContainerActivity().getSupportActionBar().setDisplayShowTitleEnabled(true);

            getContainerActivity().setActionBarTitle(getString(R.string.change_password_title));
        }
    }


    @Override
    public void onDetach(){
        super.onDetach();
        // Drops the activity reference on detach; the failure paths below check
        // isAttachedToActivity before touching it.
        setContainerActivity(null);
    }


    private void initComponentView(){
        // getView() is non-null here because this runs from onViewCreated.
        oldPasswordView = getView().findViewById(R.id.oldPasswordView);
        oldPasswordInput = getView().findViewById(R.id.oldPasswordInput);
        passwordView1 = getView().findViewById(R.id.passwordView1);
        passwordInput1 = getView().findViewById(R.id.passwordInput1);
        passwordView2 = getView().findViewById(R.id.passwordView2);
        passwordInput2 = getView().findViewById(R.id.passwordInput2);

        changePasswordButton = getView().findViewById(R.id.changePasswordButton);
        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendData();
            }
        });
    }


    private void sendData(){
        if (checkData()) {
            sendChangeRequest();
        }
    }


    private boolean checkData(){
        // Errors are cleared first so a field corrected since the last tap loses its old message.
        oldPasswordView.setError(null);
        passwordView1.setError(null);
        passwordView2.setError(null);

        // A failing getText() is swallowed, leaving the value null for the isNullOrEmpty checks
        // below.
        String oldPassword=null, newPassword1=null, newPassword2=null;
        boolean res = true;

        try{ oldPassword = oldPasswordInput.getText().toString(); } catch(Exception e) {}
        try{ newPassword1 = passwordInput1.getText().toString(); } catch(Exception e) {}
        try{ newPassword2 = passwordInput2.getText().toString(); } catch(Exception e) {}

        if (StringUtils.isNullOrEmpty(oldPassword)){
            oldPasswordView.setError(getString(R.string.field_needed));
            res = false;
        }
        // new
        if (StringUtils.isNullOrEmpty(newPassword1)){
            passwordView1.setError(getString(R.string.field_needed));
            res = false;
        } else if (!StringUtils.isNullOrEmpty(oldPassword) && !StringUtils.isNullOrEmpty(newPassword1) && oldPassword.equals(newPassword1)){
            passwordView1.setError(getString(R.string.new_passwords_must_differ_from_old));
            res = false;
        } else if (!StringUtils.isValidPassword(newPassword1)){
            passwordView1.setError(getString(R.string.change_password_error));
            res = false;
        }
        // confirm
        if (StringUtils.isNullOrEmpty(newPassword2)){
            passwordView2.setError(getString(R.string.field_needed));
            res = false;
        } else if (!StringUtils.isNullOrEmpty(newPassword1) && !StringUtils.isNullOrEmpty(newPassword2) && !newPassword1.equals(newPassword2)){
            passwordView2.setError(getString(R.string.new_passwords_must_match));
            res = false;
        } else if (!StringUtils.isValidPassword(newPassword2)){
            passwordView2.setError(getString(R.string.change_password_error));
            res = false;
        }

        // All three fields are checked before returning, so every error appears in a single tap.
        return res;
    }


    // Methods ------------------------------------------------------------------------------------

    private void sendChangeRequest(){
        // Loading is shown before the connection test; the offline branch hides it again and shows
        // the no-connection alert instead.
        getContainerActivity().showLoading();
        if (getContainerActivity().hasConnection) {
            try{
                // The request carries the old password and only the first new one, since checkData
                // already required the confirmation to equal it.
                profileAPI.changePassword(new ChangePasswordRequest(oldPasswordInput.getText().toString(), passwordInput1.getText().toString())).enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        try {
                            if (response.isSuccessful()) {
                                Result result = response.body().getResult();
                                // Success needs both the OK code and a true success flag. An HTTP
                                // 2xx reply whose result fails either test still goes to showError
                                // with that result.
                                if (Constants.OK_CODE.equals(result.getCode()) && result.getSuccess())
                                    successfullyChangedPassword();
                                else
                                    showError(result);
                            } else {
                                // For a non-2xx reply, ErrorResponse.fromResponse parses the error
                                // body to get the Result.
                                showError(ErrorResponse.fromResponse(response).getResult());
                            }
                        }
                        catch (Exception e){
                            // Also reached by a reply that comes after detach, with no activity.
                            if (isAttachedToActivity()) getContainerActivity().hideLoading();
                            showError(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable t) {
                        // A network failure hides loading only while still attached, then reports
                        // with a null result.
                        if (isAttachedToActivity()) getContainerActivity().hideLoading();
                        showError(null);
                    }
                });
            }
            catch (Exception e){
                // Covers an exception while building or enqueuing the call, such as a null
                // getText() on an input.
                getContainerActivity().hideLoading();
                showError(null);
            }
        } else{
            getContainerActivity().hideLoading();
            getContainerActivity().showNoConnectionAlert();
        }
    }


    /**
     * The dialog button runs the logout call, which ends the session with its token and then
     * clears the stored authentication data.
     */
    private void successfullyChangedPassword(){
        // Loading is hidden before the dialog. The dialog shows change_password_ok with a
        // login-labelled button in the green dialog colour.
        getContainerActivity().hideLoading();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // logout
                callLogoutService();
            }
        };

        ViewUtils.showCustomAlertDialog(getContainerActivity(),
                                        getString(R.string.change_password_ok),
                                        getString(R.string.login),
                                        listener,
                                        R.color.dialog_green_button);
    }


    @Override
    public void reload(){
        // update toolbar UI
        if (getContainerActivity() != null){
            // Reapplies the same title settings as onAttach, for when this fragment is shown
            // again.
            if (getContainerActivity().getSupportActionBar() != null)
                getContainerActivity().getSupportActionBar().setDisplayShowTitleEnabled(true);
            getContainerActivity().setActionBarTitle(getString(R.string.change_password_title));
        }
    }


    @Override
    public void onBackPressed(){
        // Back finishes the whole activity rather than popping a fragment.
        // AccountManagementActivity forwards back presses here when this fragment is current.
        getContainerActivity().finish();
    }


    private void callLogoutService(){
        getContainerActivity().showLoading();
        if (getContainerActivity().hasConnection()) {
            // A fresh authenticated instance is built here, and these locals shadow the fields of
            // the same names.
            Retrofit retrofit = RetrofitClientInstance.getAuthenticatedRetrofitInstance(getContainerActivity().getApplicationContext());
            ProfileNetworkService profileAPI = retrofit.create(ProfileNetworkService.class);
            profileAPI.logout().enqueue(new Callback<LogoutResponse>() {
                @Override
                public void onResponse(Call<LogoutResponse> call, Response<LogoutResponse> response) {
                    // Both branches are identical, and onFailure and the offline branch do the
                    // same. Stored authentication data is therefore cleared and the activity
                    // finishes whether or not the server ends the session.
                    if (response.isSuccessful()) {
                        getContainerActivity().hideLoading();
                        getPreferences().removeAuthenticationData();
                        getContainerActivity().finish();
                    } else{
                        getContainerActivity().hideLoading();
                        getPreferences().removeAuthenticationData();
                        getContainerActivity().finish();
                    }
                }

                @Override
                public void onFailure(Call<LogoutResponse> call, Throwable t) {
                    getContainerActivity().hideLoading();
                    getPreferences().removeAuthenticationData();
                    getContainerActivity().finish();
                }
            });
        } else{
            getContainerActivity().hideLoading();
            getPreferences().removeAuthenticationData();
            getContainerActivity().finish();
        }
    }


    /**
     * Left empty: this fragment only sends requests when its button is tapped.
     */
    @Override
    protected void callService(){

    }

}
