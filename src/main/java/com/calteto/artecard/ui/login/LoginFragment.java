/*
 * Shows a login form and, on a valid submit, signs the user in through two chained requests. The
 * login request's token and the username are saved to Preferences, and then a profile request runs
 * whose User is saved too. Only after both succeed does it hide the loading indicator and replace
 * itself with the fragment class named in its arguments. The host must be a BaseActivity, which is
 * captured in onAttach, cleared in onDetach, and used for loading, connection checks, error
 * dialogs and fragment switching. Each failure, whether a bad result code, a network error or an
 * exception while reading a response, ends in showError.
 */
package com.calteto.artecard.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.calteto.artecard.BaseFragment;
import com.calteto.artecard.Constants;
import com.calteto.artecard.R;
import com.calteto.artecard.model.AuthData;
import com.calteto.artecard.model.Result;
import com.calteto.artecard.model.User;
import com.calteto.artecard.network.ErrorResponse;
import com.calteto.artecard.network.RetrofitClientInstance;
import com.calteto.artecard.network.profile.ProfileNetworkService;
import com.calteto.artecard.network.profile.requests.LoginRequest;
import com.calteto.artecard.network.profile.responses.LoginResponse;
import com.calteto.artecard.network.profile.responses.UserResponse;
import com.calteto.artecard.repository.Preferences;
import com.calteto.artecard.ui.BaseActivity;
import com.calteto.artecard.ui.MainActivity;
import com.calteto.artecard.ui.payment.CartActivity;
import com.calteto.artecard.ui.profile.AccountManagementActivity;
import com.calteto.artecard.utils.StringUtils;
import com.calteto.artecard.utils.ViewUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LoginFragment extends BaseFragment
{
    /**
     * Set in onAttach and set back to null in onDetach.
     */
    private BaseActivity baseActivity;

    private Context context;

    private ProfileNetworkService api;
    private Retrofit retrofit;

    private TextView loginDetail;

    private TextInputLayout emailView;
    private TextInputLayout passwordView;
    private TextInputEditText emailInput;
    private TextInputEditText passwordInput;
    private Button loginButton;
    private TextView forgotPasswordButton;

    private Button signupButton;

    private Preferences preferences;

    /**
     * -1 means no custom text was given, so loginDetail keeps the layout's own text; any other
     * value is used as a string resource id.
     */
    private int customStringID = -1;

    public LoginFragment(){}

    public LoginFragment(int customStringID){
        this.customStringID = customStringID;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        context = getContext();
        preferences = new Preferences(context);


        // onAttach runs before onCreate, so baseActivity is already set here; the service is built
        // once per fragment instance.
        retrofit = RetrofitClientInstance.getAuthenticatedRetrofitInstance(baseActivity.getApplicationContext());
        api = retrofit.create(ProfileNetworkService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_login_2, container, false);

        initComponents(view);

        return view;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Any other host throws at once, so the rest of the fragment can treat baseActivity as a
        // BaseActivity.
        if (context instanceof BaseActivity)
        {
            baseActivity = (BaseActivity)context;
        }
        else
        {
            throw new RuntimeException(context.toString() + " is not MainActivity");
        }

        if(baseActivity != null)
        {
            if(baseActivity.getSupportActionBar() != null)
            {
                baseActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            }
            baseActivity.hideToolbarLogo();
            baseActivity.setActionBarTitle(getString(R.string.home_login_title));
            // When the host is CartActivity, its insert-code button and price layout are hidden
            // while the login form shows.
            if(baseActivity instanceof CartActivity){
                ((CartActivity)baseActivity).hideInsertCodeButton();
                ((CartActivity)baseActivity).hidePriceLayout();
            }
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        baseActivity = null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /** PRIVATE METHODS **/

    private void initComponents(View view)
    {
        loginDetail = view.findViewById(R.id.loginDetail);

        if(customStringID != -1){
            loginDetail.setText(customStringID);
        }

        emailView = view.findViewById(R.id.emailView);
        passwordView = view.findViewById(R.id.passwordView);
        emailInput = view.findViewById(R.id.emailInput);
        passwordInput = view.findViewById(R.id.passwordInput);

        loginButton = view.findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Fields are validated before any network work; on failure the errors are already
                // shown on the fields and nothing is sent.
                if(checkDataEntered())
                {
                    callLoginService(emailInput.getText().toString(), passwordInput.getText().toString());
                }
            }
        });

        forgotPasswordButton = view.findViewById(R.id.forgotPasswordButton);
        SpannableString content = new SpannableString(getString(R.string.forgot_password));
        // Underlines the whole text, from index 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        forgotPasswordButton.setText(content);
        forgotPasswordButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(baseActivity, AccountManagementActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The ACTION extra is the only difference from the signup button below, which
                // opens the same activity with SHOW_REGISTRATION.
                intent.putExtra("ACTION", "SHOW_RESET_PASSWORD");
                baseActivity.startActivity(intent);
            }
        });

        signupButton = view.findViewById(R.id.registerButton);
        signupButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(baseActivity, AccountManagementActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("ACTION", "SHOW_REGISTRATION");
                baseActivity.startActivity(intent);
            }
        });
    }

    /**
     * A null Editable counts as empty, as does a zero-length string; text made only of spaces
     * counts as filled.
     */
    private boolean isEmpty(TextInputEditText editText)
    {
        if(editText.getText() == null)
        {
            return true;
        }
        else
        {
            return editText.getText().toString().isEmpty();
        }
    }

    /**
     * Clears old errors, then checks every field without stopping at the first failure, so all
     * problems show at once; the email format is checked only when the email is non-empty.
     * Example: an empty email with password "abc" sets field_needed on the email only and returns
     * false.
     */
    private boolean checkDataEntered()
    {
        boolean allDataIsValid = true;

        emailView.setError(null);
        passwordView.setError(null);

        if(isEmpty(emailInput))
        {
            allDataIsValid = false;

            emailView.setError(getString(R.string.field_needed));
        }
        else
        {
            if(!isValidEmail(emailInput))
            {
                allDataIsValid = false;

                emailView.setError(getString(R.string.invalid_email));
            }
        }

        if(isEmpty(passwordInput))
        {
            allDataIsValid = false;

            passwordView.setError(getString(R.string.field_needed));
        }


        return allDataIsValid;
    }

    private boolean isValidEmail(EditText editText)
    {
        return StringUtils.isValidEmail(editText.getText());
    }

    private void callLoginService(String username, String password)
    {
        // The keyboard is hidden even when there is no connection.
        ViewUtils.hideKeyboardFrom(context, loginButton);

        if(baseActivity.hasConnection())
        {
            // This indicator stays up through the profile request and is hidden by returnToCaller,
            // by showError when attached, or by the profile step's no-connection branch.
            baseActivity.showLoading();

            Call<LoginResponse> call = api.login(new LoginRequest(username, password));

            call.enqueue(new Callback<LoginResponse>()
            {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response)
                {
                    try
                    {
                        if(response.isSuccessful())
                        {
                            LoginResponse loginResponse = response.body();
                            // A null body or result throws here and is caught below, ending in the
                            // generic error.
                            Result result = loginResponse.getResult();
                            AuthData authData =  loginResponse.getAuthData();

                            // All three must hold: the OK code, the success flag and non-null auth
                            // data; otherwise the result's code picks the error message.
                            if((Constants.OK_CODE.equals(result.getCode()) && result.getSuccess() && authData != null))
                            {
								// Username and token are saved before the profile request starts,
								// and stay saved even if that request then fails.
								preferences.setUsername(username);
								preferences.setToken(authData.getToken());

                                callProfileService();
                            }
                            else
                            {
                                showError(result);
                            }
                        }
                        else
                        {
                            // A non-2xx reply is parsed by ErrorResponse so its result code can
                            // still choose the message.
                            ErrorResponse errorResponse = ErrorResponse.fromResponse(response);

                            Result result = errorResponse.getResult();

                            showError(result);
                        }
                    }
                    catch (Exception e)
                    {
                        // Any exception while reading the response falls back to the generic
                        // error.
                        showError(null);
                    }

                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t)
                {
                    showError(null);
                }
            });
        }
        else
        {
            baseActivity.showNoConnectionAlert();
        }
    }

    private void callProfileService()
    {
        if(baseActivity.hasConnection())
        {
            Call<UserResponse> call = api.getUser();

            call.enqueue(new Callback<UserResponse>()
            {
                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response)
                {
                    try
                    {
                        if (response.isSuccessful())
                        {
                            UserResponse userResponse = response.body();

                            Result result = userResponse.getResult();
                            User user = userResponse.getUser();

                            // Same three-part check as login, with a non-null User in place of
                            // auth data.
                            if ((Constants.OK_CODE.equals(result.getCode()) && result.getSuccess() && user != null))
                            {
                                preferences.setUser(user);

                                returnToCaller();
                            }
                            else
                            {
                                showError(result);
                            }
                        }
                        else
                        {
                            ErrorResponse errorResponse = ErrorResponse.fromResponse(response);

                            Result result = errorResponse.getResult();

                            showError(result);
                        }
                    }
                    catch (Exception e)
                    {
                        showError(null);
                    }
                }

                @Override
                public void onFailure(Call<UserResponse> call, Throwable t)
                {
                    showError(null);
                }
            });
        }
        else
        {
            // Loading was shown by callLoginService, so this branch hides it before the alert.
            baseActivity.hideLoading();
            baseActivity.showNoConnectionAlert();
        }
    }

    private void returnToCaller(){
        baseActivity.hideLoading();
        // Missing arguments, an absent or wrong entry, or a failed instantiation throw and are
        // caught with nothing done, leaving the login screen in place with loading already hidden.
        try {
            // The destination fragment class is passed in the arguments
            Fragment fragment = (Fragment) ((Class) getArguments().get("POST_LOGIN_DESTINATION")).newInstance();
            baseActivity.replaceFragment(fragment);
        } catch(Exception e){
        }
    }

    private void showError(Result resultError)
    {
        // Does nothing once the fragment is no longer attached, as baseActivity may already be
        // null; loading is then not hidden here.
        if(isAttachedToActivity())
        {
            baseActivity.hideLoading();
            // null stands for failures with no server result: network errors and exceptions while
            // reading a response.
            if(resultError == null)
            {
                baseActivity.showError(getString(R.string.generic_error_title), getString(R.string.generic_error_message));
            }
            else
            {
                // Invalid login and expired token get their own messages; any other code gets the
                // generic one.
                switch(resultError.getCode())
                {
                    case Constants.INVALID_LOGIN_CODE:
                    {
                        baseActivity.showError(getString(R.string.generic_error_title), getString(R.string.wrong_credentials));
                        break;
                    }
                    case Constants.TOKEN_EXPIRED_CODE:
                    {
                        baseActivity.showError(getString(R.string.generic_error_title), getString(R.string.session_expired));
                        break;
                    }
                    default:
                    {
                        baseActivity.showError(getString(R.string.generic_error_title), getString(R.string.generic_error_message));
                    }
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The messenger button is hidden only when the host is MainActivity.
        if(baseActivity != null && baseActivity instanceof MainActivity)
        {
            ((MainActivity)baseActivity).hideMessengerButton();
        }
    }
}
