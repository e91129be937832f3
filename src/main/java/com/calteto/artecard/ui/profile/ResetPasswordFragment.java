/*
 * Lets the user ask for a password reset by email. The reset button first checks the email field,
 * then sends a ResetPasswordRequest through an authenticated Retrofit service. The reply goes
 * either to a success dialog or to an error message on the hosting BaseActivity. onAttach stores
 * that activity and sets the toolbar. onCreate already needs it to build the service, which works
 * because Android calls onAttach before onCreate. The loading indicator is shown before sending
 * and is hidden by whichever branch handles the outcome.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
import com.calteto.artecard.network.profile.requests.ResetPasswordRequest;
import com.calteto.artecard.repository.Preferences;
import com.calteto.artecard.ui.BaseActivity;
import com.calteto.artecard.utils.StringUtils;
import com.calteto.artecard.utils.ViewUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ResetPasswordFragment extends BaseFragment implements BackSupportFragment {
    /**
     * Set in onAttach and cleared in onDetach, so a network callback that arrives late must check
     * isAttachedToActivity before using it.
     */
    private BaseActivity baseActivity;
    private Retrofit retrofit;
    private ProfileNetworkService api;
    private Context context;
    private Preferences preferences;

    private TextInputEditText emailInput;
    private TextInputLayout emailView;
    private Button resetButton;

    public ResetPasswordFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

        preferences = new Preferences(context);
        // baseActivity is already set here, since onAttach runs before onCreate in the fragment
        // lifecycle.
        retrofit = RetrofitClientInstance.getAuthenticatedRetrofitInstance(baseActivity.getApplicationContext());
        api = retrofit.create(ProfileNetworkService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_password, container, false);
        initComponents(view);
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; any other host makes attachment fail with a
        // RuntimeException.
        if (context instanceof BaseActivity) {
            baseActivity = (BaseActivity) context;

            if (baseActivity != null) {
                if (baseActivity.getSupportActionBar() != null) {
                    baseActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
                }
                baseActivity.hideToolbarLogo();
                baseActivity.setActionBarTitle(getString(R.string.reset_password_title));
            }

        } else {
            throw new RuntimeException(context.toString() + " is not MainActivity");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, replies from a request still in flight see no activity, and showError then
        // does nothing.
        baseActivity = null;
    }

    private void initComponents(View view) {
        emailView = view.findViewById(R.id.emailView);
        emailInput = view.findViewById(R.id.emailInput);

        resetButton = view.findViewById(R.id.resetButton);
        // A request is sent only when checkData passes, so an empty or rejected email never
        // reaches the network.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkData()) {
                    sendResetRequest();
                }
            }
        });
    }

    private boolean checkData() {
        // Clears the message from a previous attempt, so a corrected entry does not keep showing
        // the old error.
        emailView.setError(null);
        boolean checked = false;

        Editable email = emailInput.getText();

        boolean emailValid = false;
        // The empty check comes first, so an empty field shows field_needed rather than
        // invalid_email. A non-empty value that isValidEmail rejects shows invalid_email.
        if (StringUtils.isNullOrEmpty(email)) {
            emailView.setError(getString(R.string.field_needed));
        } else if (!StringUtils.isValidEmail(email)) {
            emailView.setError(getString(R.string.invalid_email));
        } else {
            emailValid = true;
        }

        if (emailValid)
            checked = true;

        return checked;
    }

    private void sendResetRequest() {
        // The loading indicator is shown before the connection check, so the offline branch has to
        // hide it again.
        this.baseActivity.showLoading();
        if (baseActivity.hasConnection) {
            // The email is read again at send time; checkData has just accepted this same text.
            Call<ResultResponse> call = api.resetPassword(new ResetPasswordRequest(emailInput.getText().toString()));

            call.enqueue(new Callback<ResultResponse>() {
                @Override
                public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                    try {
                        if (response.isSuccessful()) {
                            ResultResponse resultResponse = response.body();

                            Result result = resultResponse.getResult();
                            // Success needs both the OK code and a true success flag. An OK code
                            // with success false, or any other code, goes to showError.
                            if (Constants.OK_CODE.equals(result.getCode()) && result.getSuccess()) {
                                /* Reset requested */
                                successfullyRequestedReset();
                            } else {
                                /* Show some error */
                                showError(result);
                            }
                        } else {
                            // For a non-2xx reply the error body is parsed into an ErrorResponse,
                            // and its Result chooses the message.
                            ErrorResponse errorResponse = ErrorResponse.fromResponse(response);
                            showError(errorResponse.getResult());
                        }
                    } catch (Exception e) {
                        /* Show some error */
                        if (isAttachedToActivity()) baseActivity.hideLoading();
                        // Any failure while reading the response, such as a null body or result,
                        // ends with the generic error message. A reply after detach, with no
                        // activity, ends here too and shows nothing.
                        showError(null);
                    }
                }

                @Override
                public void onFailure(Call<ResultResponse> call, Throwable t) {
                    // Called when no usable reply arrived, for example a transport failure, so
                    // only the generic error can be shown.
                    if (isAttachedToActivity()) baseActivity.hideLoading();
                    showError(null);
                }
            });
        } else {
            // Offline: no call is made, the indicator is hidden and the no-connection alert is
            // shown instead.
            baseActivity.hideLoading();
            baseActivity.showNoConnectionAlert();
        }
    }

    private void successfullyRequestedReset() {
        baseActivity.hideLoading();

        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Confirming the dialog goes through onBackPressed, which finishes the whole host
                // activity.
                onBackPressed();
            }
        };

        ViewUtils.showCustomAlertDialog(baseActivity, getString(R.string.reset_password_ok), getString(R.string.ok_button), okListener, null);
    }

    private void showError(Result result) {
        // Nothing is shown when the fragment is detached, so a late reply never touches a missing
        // activity.
        if (isAttachedToActivity()) {
            baseActivity.hideLoading();
            if (result == null) {
                baseActivity.showError(getString(R.string.generic_error_title), getString(R.string.generic_error_message));
            } else {
                String code = result.getCode();
                // Only USERNAME_NOT_FOUND gets its own message; every other code falls to the
                // generic message.
                switch (code) {
                    case Constants.USERNAME_NOT_FOUND:
                        /* Mail not existing */
                        baseActivity.showError(getString(R.string.generic_error_title), getString(R.string.username_not_found));
                        break;
                    default:
                        baseActivity.showError(getString(R.string.generic_error_title), getString(R.string.generic_error_message));

                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes the host activity instead of popping only this fragment.
        baseActivity.finish();
    }
}
