/*
 * Collects an email and a password pair, validates them, and posts a registration request through
 * the authenticated Retrofit client. onAttach stores the hosting BaseActivity and sets the title,
 * and onCreate builds the API service from it. onCreateView inflates the form and wires the
 * sign-up button to checkData and then sendSignupRequest. A successful reply clears stored
 * authentication data and shows a dialog whose button finishes the activity. Other outcomes go to
 * this class's own showError, which shows the generic error title and message for every result.
 */
package com.calteto.artecard.ui.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.calteto.artecard.BackSupportFragment;
import com.calteto.artecard.BaseFragment;
import com.calteto.artecard.Constants;
import com.calteto.artecard.R;
import com.calteto.artecard.model.Result;
import com.calteto.artecard.network.ErrorResponse;
import com.calteto.artecard.network.ResultResponse;
import com.calteto.artecard.network.RetrofitClientInstance;
import com.calteto.artecard.network.profile.ProfileNetworkService;
import com.calteto.artecard.network.profile.requests.AccountRegistrationRequest;
import com.calteto.artecard.repository.Preferences;
import com.calteto.artecard.ui.BaseActivity;
import com.calteto.artecard.utils.StringUtils;
import com.calteto.artecard.utils.ViewUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RegistrationFragment extends BaseFragment implements BackSupportFragment {

    /**
     * Set in onAttach and cleared in onDetach; onCreate, the request code and the dialogs all go
     * through it.
     */
    private BaseActivity baseActivity;
    private Context context;

    private TextInputLayout emailView;
    private TextInputEditText emailInput;
    private TextInputLayout passwordView1;
    private TextInputEditText passwordInput1;
    private TextInputLayout passwordView2;
    private TextInputEditText passwordInput2;
    private Button signupButton;

    private Retrofit retrofit;
    private ProfileNetworkService api;
    private Preferences preferences;


    // Constructors -------------------------------------------------------------------------------

    public RegistrationFragment() {
        super();
    }


    // Life cycle methods -------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        context = getContext();
        preferences = new Preferences(context);
        // baseActivity is already non-null here because onAttach precedes onCreate in the fragment
        // lifecycle.
        retrofit = RetrofitClientInstance.getAuthenticatedRetrofitInstance(baseActivity.getApplicationContext());
        api = retrofit.create(ProfileNetworkService.class);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_signup, container, false);
        // Views are wired from the freshly inflated view, since getView() still returns null until
        // onCreateView returns.
        initComponents(view);
        return view;
    }


    @Override
    public void onAttach(Context context){
        super.onAttach(context);

        // Any host other than a BaseActivity throws, because the title, loading and dialog calls
        // all need one.
        if (context instanceof BaseActivity){
            baseActivity = (BaseActivity) context;
        } else{
            throw new RuntimeException(context.toString() + " is not MainActivity");
        }

        if (baseActivity != null){
            if (baseActivity.getSupportActionBar() != null)
                baseActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);

            // The toolbar logo is hidden before the sign-up title is set, so only the title shows.
            baseActivity.hideToolbarLogo();
            baseActivity.setActionBarTitle(getString(R.string.signup_title));
        }
    }


    @Override
    public void onDetach(){
        super.onDetach();
        baseActivity = null;
    }


    private void initComponents(View view){
        emailView = view.findViewById(R.id.emailView);
        emailInput = view.findViewById(R.id.emailInput);
        passwordView1 = view.findViewById(R.id.passwordView1);
        passwordInput1 = view.findViewById(R.id.passwordInput1);
        passwordView2 = view.findViewById(R.id.passwordView2);
        passwordInput2 = view.findViewById(R.id.passwordInput2);

        signupButton = view.findViewById(R.id.signupButton);
        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkData()){
                    sendSignupRequest();
                }
            }
        });
    }


    private boolean checkData(){
        emailView.setError(null);
        passwordView1.setError(null);
        passwordView2.setError(null);

        boolean res = true;
        // The Editable goes straight to the checks. An empty field gets field_needed, and a
        // non-empty one that fails isValidEmail gets invalid_email.
        Editable username = emailInput.getText();
        if (StringUtils.isNullOrEmpty(username)){
            emailView.setError(getString(R.string.field_needed));
            res = false;
        } else{
            if (!StringUtils.isValidEmail(username)){
                emailView.setError(getString(R.string.invalid_email));
                res = false;
            }
        }
        String password1=null, password2=null;
        try{ password1 = passwordInput1.getText().toString(); } catch(Exception e) {}
        try{ password2 = passwordInput2.getText().toString(); } catch(Exception e) {}
        // new
        if (StringUtils.isNullOrEmpty(password1)){
            passwordView1.setError(getString(R.string.field_needed));
            res = false;
        } else if (!StringUtils.isValidPassword(password1)){
            passwordView1.setError(getString(R.string.invalid_field));
            res = false;
        }
        // confirm
        if (StringUtils.isNullOrEmpty(password2)){
            passwordView2.setError(getString(R.string.field_needed));
            res = false;
        } else if (!StringUtils.isNullOrEmpty(password1) && !StringUtils.isNullOrEmpty(password2) && !password1.equals(password2)){
            passwordView2.setError(getString(R.string.new_passwords_must_match));
            res = false;
        } else if (!StringUtils.isValidPassword(password2)){
            passwordView2.setError(getString(R.string.invalid_field));
            res = false;
        }

        return res;
    }


    private void sendSignupRequest(){
        baseActivity.showLoading();
        if (baseActivity.hasConnection) {
            try{
                // The request sends the email text and the first password; checkData has already
                // required the second to match it.
                api.registerAccount(new AccountRegistrationRequest(emailInput.getText().toString(), passwordInput1.getText().toString())).enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        try {
                            if (response.isSuccessful()) {
                                Result result = response.body().getResult();
                                // Registration counts as done only with the OK code and a true
                                // success flag; anything else goes to showError.
                                if (Constants.OK_CODE.equals(result.getCode()) && result.getSuccess())
                                    successfullySentRequest();
                                else
                                    showError(result);
                            } else {
                                showError(ErrorResponse.fromResponse(response).getResult());
                            }
                        }
                        catch (Exception e){
                            // Also reached by a reply that comes after detach, with no activity.
                            if (isAttachedToActivity()) baseActivity.hideLoading();
                            showError(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable t) {
                        if (isAttachedToActivity()) baseActivity.hideLoading();
                        showError(null);
                    }
                });
            }
            catch (Exception e){
                // Covers an exception while building or enqueuing the call; loading is hidden and
                // a null result is reported.
                baseActivity.hideLoading();
                showError(null);
            }

        } else{
            baseActivity.hideLoading();
            baseActivity.showNoConnectionAlert();
        }
    }


    private void successfullySentRequest(){
        // update preferences
        preferences.removeAuthenticationData();

        baseActivity.hideLoading();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog's button closes the whole activity.
                baseActivity.finish();
            }
        };
        ViewUtils.showCustomAlertDialog(baseActivity, getString(R.string.signup_ok), getString(R.string.ok_button), listener, null);
    }


    // Exception handling -------------------------------------------------------------------------

    private void showError(Result result){
        // Nothing happens once detached, so a late reply shows no dialog. Loading is hidden first,
        // and a null result gets the generic title and message.
        if (isAttachedToActivity()) {
            baseActivity.hideLoading();
            if (result == null) {
                baseActivity.showError(getString(R.string.generic_error_title), getString(R.string.generic_error_message));
            } else {
                // The switch has only a default branch, so every result code gets the same generic
                // error as a null result.
                switch (result.getCode()) {
                    default:
                        baseActivity.showError(getString(R.string.generic_error_title), getString(R.string.generic_error_message));
                        break;
                }
            }
        }
    }


    @Override
    public void onBackPressed(){
        // Back finishes the activity; AccountManagementActivity forwards back presses here when
        // this fragment is current.
        baseActivity.finish();
    }

}
