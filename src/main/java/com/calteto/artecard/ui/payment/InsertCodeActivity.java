/*
 * A fragment inside CartActivity where the user types a discount code. Apply checks that the field
 * is not empty, then asks the authenticated payments service about the code. An OK and successful
 * result is passed to the shared Cart, and if the cart accepts it the fragment swaps itself for a
 * new CartFragment; otherwise one of two dialogs explains the refusal. The container activity is
 * set in onAttach only for CartActivity hosts and cleared in onDetach, and each UI step checks it,
 * because network callbacks can arrive after the fragment has left.
 */
package com.calteto.artecard.ui.payment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.calteto.artecard.BackSupportFragment;
import com.calteto.artecard.Constants;
import com.calteto.artecard.R;
import com.calteto.artecard.model.Cart;
import com.calteto.artecard.model.Discount;
import com.calteto.artecard.model.Result;
import com.calteto.artecard.network.RetrofitClientInstance;
import com.calteto.artecard.network.payments.PaymentsNetworkService;
import com.calteto.artecard.network.payments.responses.GetDiscountsResponse;
import com.calteto.artecard.repository.Preferences;
import com.calteto.artecard.ui.PrivateFragment;
import com.calteto.artecard.utils.ViewUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class InsertCodeActivity extends PrivateFragment implements CartStepFragment, BackSupportFragment {

    private TextInputLayout codeView;
    private TextInputEditText codeInput;
    private Button applyButton;
    private Button cancelButton;
    /**
     * Captured in onCreate, when the fragment is already attached, to build the Preferences.
     */
    private Context context;
    private Retrofit retrofit;
    private PaymentsNetworkService paymentAPI;
    /**
     * Holds the discount from the last OK response.
     */
    private Discount discount;

    public InsertCodeActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getContext();
        setPreferences(new Preferences(this.context));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_insert_code, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        attemptServiceCall();
    }

    private void initViews() {

        // getView is non-null here because this runs from onViewCreated.
        codeView = getView().findViewById(R.id.codeView);
        codeInput = getView().findViewById(R.id.codeInput);

        applyButton = getView().findViewById(R.id.applyButton);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDataEntered();
            }
        });

        cancelButton = getView().findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void checkDataEntered() {
        // An empty or null field shows an error and sends no request; any other text, even only
        // spaces, clears the error and is sent.
        if (codeInput.getText() == null || codeInput.getText().toString().isEmpty()) {
            codeView.setError(getString(R.string.field_needed));
        } else {
            codeView.setError(null);

            checkDiscount(codeInput.getText().toString());
        }
    }

    private void checkDiscount(String code) {
        // When detached, the tap does nothing, not even show the loading indicator.
        if (getContainerActivity() != null) {
            getContainerActivity().showLoading();

            // Without a connection, the loader is hidden again and a blocking alert shown instead
            // of a request.
            if (getContainerActivity().hasConnection()) {
                retrofit = RetrofitClientInstance.getAuthenticatedRetrofitInstance(getContainerActivity());
                paymentAPI = retrofit.create(PaymentsNetworkService.class);

                // The call runs asynchronously, and Retrofit on Android delivers these callbacks
                // on the main thread.
                paymentAPI.getDiscounts(code).enqueue(new Callback<GetDiscountsResponse>() {
                    @Override
                    public void onResponse(Call<GetDiscountsResponse> call, Response<GetDiscountsResponse> response) {
                        // Any exception while reading the response, such as a null result, ends in
                        // the generic error dialog.
                        try {
                            if (response.isSuccessful()) {
                                GetDiscountsResponse getDiscountsResponse = response.body();

                                if (getDiscountsResponse != null) {
                                    Result result = getDiscountsResponse.getResult();

                                    // The outcome is chosen from the result: an OK code with
                                    // success applies the discount, the not-valid code shows the
                                    // code error dialog, and anything else shows the generic
                                    // error, even an OK code whose success flag is false.
                                    if (Constants.OK_CODE.equals(result.getCode()) && result.getSuccess()) {
                                        discount = getDiscountsResponse.getSconto();

                                        applyDiscount(getDiscountsResponse.getSconto());
                                    } else if (Constants.DISCOUNT_NOT_VALID.equals(result.getCode())) {
                                        showDiscountErrorDialog();
                                    } else {
                                        showServiceErrorDialog();
                                    }
                                } else
                                    showServiceErrorDialog();
                            } else
                                showServiceErrorDialog();
                        } catch (Exception e) {
                            showServiceErrorDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<GetDiscountsResponse> call, Throwable t) {
                        // A transport failure is reported like a service error.
                        showServiceErrorDialog();
                    }
                });
            } else {
                getContainerActivity().hideLoading();
                getContainerActivity().showBlockingNoConnectionAlert();
            }
        }
    }

    private void applyDiscount(Discount discount) {
        // The cart decides whether the discount fits its contents; a refusal shows its own dialog
        // rather than the invalid-code one.
        if (Cart.getInstance().applyDiscount(discount)) {
            onBackPressed();
        } else {
            showDiscountNotAppliableDialog();
        }
    }

    @Override
    protected void callService() {

    }

    @Override
    public void reload() {

    }

    /**
     * Shows the error, then hides the loader; nothing happens once detached.
     */
    public void showServiceErrorDialog() {
        if (getContainerActivity() != null) {
            getContainerActivity().showError(getString(R.string.generic_error_title), getString(R.string.generic_error_message));
            getContainerActivity().hideLoading();
        }
    }

    private void showDiscountErrorDialog() {
        if (getContainerActivity() != null) {
            // Closing the dialog clears both the field error and the typed code so a new one can
            // be entered.
            DialogInterface.OnClickListener closeListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    codeView.setError(null);
                    codeInput.setText(null);
                    dialog.dismiss();
                }
            };

            ViewUtils.showCustomAlertDialog(getContainerActivity(), getString(R.string.discount_error), getString(R.string.close).toUpperCase(), closeListener, R.color.artecard_fucsia);

            getContainerActivity().hideLoading();
        }
    }

    /**
     * Shown when the code is valid but the cart refuses it; closing it resets the field the same
     * way.
     */
    private void showDiscountNotAppliableDialog() {
        if (getContainerActivity() != null) {
            DialogInterface.OnClickListener closeListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    codeView.setError(null);
                    codeInput.setText(null);
                    dialog.dismiss();
                }
            };

            ViewUtils.showCustomAlertDialog(getContainerActivity(), getString(R.string.discount_not_appliable), getString(R.string.close).toUpperCase(), closeListener, R.color.artecard_fucsia);

            getContainerActivity().hideLoading();
        }
    }

    /**
     * The keyboard is always hidden; removal, replacement with a new CartFragment and hiding the
     * loader happen only when the host is a CartActivity.
     */
    @Override
    public void onBackPressed() {
        ViewUtils.hideKeyboardFrom(getContext(), getView());

        if (getContainerActivity() instanceof CartActivity) {
            CartActivity containerActivity = (CartActivity) getContainerActivity();
            containerActivity.removeFragment(this);

            containerActivity.replaceFragment(new CartFragment());

            containerActivity.hideLoading();
        }
    }

    @Override
    public void nextStep() {
        // Finishing this step means going back to the cart.
        onBackPressed();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The title and hidden logo are set only for a CartActivity host; any other host leaves
        // the container unset.
        if (context instanceof CartActivity) {
            setContainerActivity((CartActivity) context);
            if (getContainerActivity().getSupportActionBar() != null)
                getContainerActivity().getSupportActionBar().setDisplayShowTitleEnabled(true);
            getContainerActivity().setActionBarTitle(getString(R.string.insert_code));
            getContainerActivity().hideToolbarLogo();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the container makes callbacks that arrive later skip their UI work.
        setContainerActivity(null);
    }

}
