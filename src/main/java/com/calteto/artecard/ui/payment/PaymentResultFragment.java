/*
 * Runs checkout for the current cart: it asks the backend to start a transaction, passes the
 * returned merchant alias, secret key, transaction code and amount to the card-payment SDK through
 * PaymentUtils.paga, then reports the SDK outcome to the backend and draws a result screen.
 * Asynchronous callbacks share the fields lastStep, startResponse, nexiResponse, nexiMessage and
 * hasCompletedNEXI, and onDetach resets them. A confirmed payment is sent to completeTransaction.
 * Failed or cancelled payments first delete the passes listed by getUnicoPasses, then show the KO
 * screen or undo the transaction. Capacity-limit codes from the start call get their own messages.
 */
package com.calteto.artecard.ui.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.calteto.artecard.BackSupportFragment;
import com.calteto.artecard.Constants;
import com.calteto.artecard.R;
import com.calteto.artecard.model.Cart;
import com.calteto.artecard.model.Pass;
import com.calteto.artecard.model.Result;
import com.calteto.artecard.network.ErrorResponse;
import com.calteto.artecard.network.ResultResponse;
import com.calteto.artecard.network.RetrofitClientInstance;
import com.calteto.artecard.network.payments.PaymentsNetworkService;
import com.calteto.artecard.network.payments.requests.CompleteTransactionRequest;
import com.calteto.artecard.network.payments.requests.DeleteUnicoRequest;
import com.calteto.artecard.network.payments.requests.StartTransactionRequest;
import com.calteto.artecard.network.payments.responses.StartTransactionResponse;
import com.calteto.artecard.repository.Preferences;
import com.calteto.artecard.ui.MainActivity;
import com.calteto.artecard.ui.PrivateFragment;
import com.calteto.artecard.utils.PaymentUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import it.nexi.xpay.CallBacks.FrontOfficeCallbackQP;
import it.nexi.xpay.Models.WebApi.Errors.ApiErrorResponse;
import it.nexi.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeQPResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Only a CartActivity can host this fragment, because onAttach throws for any other context; it
 * also takes back presses through BackSupportFragment.
 */
public class PaymentResultFragment extends PrivateFragment implements BackSupportFragment {

    /**
     * Cached host activity, set in onAttach and cleared in onDetach; getCartActivity can fill it
     * again from getActivity.
     */
    private CartActivity cartActivity;
    private Retrofit retrofit;
    private PaymentsNetworkService paymentAPI;
    private Context context;
    /**
     * Tri-state flag: null before the SDK is launched, false once paga has been called and no
     * callback has come back, true after any of the three callbacks. reload reads the false state.
     */
    private Boolean hasCompletedNEXI;
    /**
     * Holds the zip subscription from callStornaUnico so onDetach can dispose it.
     */
    private Disposable deleteDisposable;

    private TextView mainText;
    private TextView subText;

    private Button button;
    private Button button2;

    /**
     * Progress marker: START_REQUEST, then LAUNCH_PAYMENT, then "OK", "KO", "ANNULLO" or a KO_MAX
     * code, and FINISH once loadNexiResult has drawn a screen.
     */
    private String lastStep = START_REQUEST;

    private static final String START_REQUEST = "start_request";
    private static final String LAUNCH_PAYMENT = "launch_payment";
    private static final String FINISH = "finish";

    /**
     * Body of the start call; launchPayment, callCompleteTransaction, callUndoTransaction and the
     * pass deletions all read it later.
     */
    private StartTransactionResponse startResponse = null;
    private ApiFrontOfficeQPResponse nexiResponse = null;
    private String nexiMessage = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reset before super.onCreate so a recreated fragment never starts with a leftover payment
        // state.
        hasCompletedNEXI = null;
        super.onCreate(savedInstanceState);
        context = getContext();
        setHasOptionsMenu(false);
        setPreferences(new Preferences(context));

        // getContainerActivity is already set here because the fragment lifecycle runs onAttach
        // before onCreate. The service is built once per onCreate from the authenticated Retrofit
        // instance.
        retrofit = RetrofitClientInstance.getAuthenticatedRetrofitInstance(getContainerActivity().getApplicationContext());
        paymentAPI = retrofit.create(PaymentsNetworkService.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_payment_result, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initComponentView();
        // Views are looked up first, because every result path ends in loadNexiResult, which
        // writes to mainText, subText and the buttons.
        attemptServiceCall();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Any other host type is rejected, because later steps call CartActivity-only methods such
        // as replaceFragment and showPriceLayout.
        if (context instanceof CartActivity) {
            setContainerActivity((CartActivity) context);
            cartActivity = (CartActivity) context;

            if (cartActivity != null) {
                if (cartActivity.getSupportActionBar() != null)  {
                    cartActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
                }
                cartActivity.setActionBarTitle(getString(R.string.cart_title));
            }
        } else {
            throw new RuntimeException(context.toString() + " is not CartActivity");
        }
    }

    /**
     * Clears the host references and every payment field, so a fragment attached again starts from
     * START_REQUEST with no stored responses.
     */
    public void onDetach() {
        super.onDetach();
        cartActivity = null;
        setContainerActivity(null);
        // Deletions still running no longer reach this fragment.
        if (deleteDisposable != null) deleteDisposable.dispose();

        lastStep = START_REQUEST;
        startResponse = null;
        nexiResponse = null;
        nexiMessage = null;
        hasCompletedNEXI = null;
    }

    @Override
    protected void callService() {
        // The loading indicator stays up until launchPayment, a result screen or an error path
        // hides it.
        getContainerActivity().showLoading();

        if (getContainerActivity().hasConnection()) {

            // The request is built from the Cart singleton, so whatever the cart holds at this
            // moment is what gets charged.
            StartTransactionRequest startRequest = new StartTransactionRequest(Cart.getInstance());
            Call<StartTransactionResponse> response = paymentAPI.startTransaction(startRequest);

            response.enqueue(new Callback<StartTransactionResponse>() {
                @Override
                public void onResponse(Call<StartTransactionResponse> call, Response<StartTransactionResponse> response) {
                    // An exception while reading the body or result, such as a missing body, or
                    // thrown inside launchPayment, lands in the catch and shows a blocking error
                    // with no result.
                    try {
                        if (response.isSuccessful()) {
                            startResponse = response.body();
                            Result result = startResponse.getResult();
                            // Both conditions must hold: a response with OK_CODE but getSuccess
                            // false still goes to checkResult.
                            if (Constants.OK_CODE.equals(result.getCode()) && result.getSuccess()) {
                                launchPayment();
                            } else {
                                checkResult(result);
                            }
                        } else {
                            // For a non-2xx response, ErrorResponse parses the error body so
                            // checkResult can still recognise the capacity codes.
                            checkResult(ErrorResponse.fromResponse(response).getResult());
                        }
                    } catch (Exception ex) {
                        showBlockingError(null);
                    }
                }

                @Override
                public void onFailure(Call<StartTransactionResponse> call, Throwable t) {
                    showBlockingError(null);
                }
            });
        } else {
            // With no connection no request is sent; the loader is hidden and a blocking
            // no-connection alert is shown instead.
            getContainerActivity().hideLoading();
            getContainerActivity().showBlockingNoConnectionAlert();
        }
    }

    /**
     * Must run after onCreateView, because getView returns the inflated layout only from then on.
     */
    public void initComponentView() {
        mainText = getView().findViewById(R.id.resultMainText);
        subText = getView().findViewById(R.id.resultSubText);
        button = getView().findViewById(R.id.resultButton);
        button2 = getView().findViewById(R.id.resultButton2);
    }

    private void launchPayment() {
        lastStep = LAUNCH_PAYMENT;
        String aliasMerchant    = startResponse.getAliasMerchant();
        String secretKey        = startResponse.getSecretKey();
        String codiceTransazione = startResponse.getCodiceTransazione();
        // importo arrives as a string and is parsed as a whole number, so "1500" becomes 1500. A
        // non-numeric value throws NumberFormatException, which the try block in callService's
        // onResponse catches.
        int importo = Integer.parseInt(startResponse.getImporto());

        PaymentUtils.paga(getContext(), aliasMerchant, secretKey, codiceTransazione, importo, getNexiCallback(), this, cartActivity);
        // Set after paga returns. It marks the payment as in progress, which reload uses to treat
        // a return without any callback as a cancel.
        hasCompletedNEXI = false;
        getContainerActivity().hideLoading();
    }

    /**
     * Each of the three callbacks first sets hasCompletedNEXI to true, so a later reload does not
     * also run the cancel path.
     */
    private FrontOfficeCallbackQP getNexiCallback() {
        return new FrontOfficeCallbackQP() {
            @Override
            public void onConfirm(ApiFrontOfficeQPResponse confirmResponse) {
                hasCompletedNEXI = true;
                // A confirmation that is not valid counts as a failure, and the SDK error message
                // is passed along when there is one.
                if (confirmResponse.isValid()) {
                    completeNexiOKTransaction(confirmResponse);
                } else {
                    // This local shadows the field; completeNexiKOTransaction stores the value in
                    // the field.
                    String nexiMessage = confirmResponse.getError() != null ? confirmResponse.getError().getMessage() : null;
                    completeNexiKOTransaction(nexiMessage);
                }
            }
            @Override
            public void onError(ApiErrorResponse errorResponse) {
                hasCompletedNEXI = true;
                String nexiMessage = errorResponse.getError() != null ? errorResponse.getError().getMessage() : null;
                completeNexiKOTransaction(nexiMessage);
            }
            @Override
            public void onCancel(ApiFrontOfficeQPResponse cancelResponse) {
                hasCompletedNEXI = true;
                completeNexiCanceledTransaction();
            }
        };
    }

    private void completeNexiOKTransaction(ApiFrontOfficeQPResponse nexiResponse) {
        lastStep = "OK";
        // The confirmation is kept in the field and also passed on, so callCompleteTransaction can
        // send it together with startResponse.
        this.nexiResponse = nexiResponse;

        callCompleteTransaction(nexiResponse);
    }

    private void completeNexiKOTransaction(String message) {
        lastStep = "KO";
        this.nexiMessage = message;

        // startResponse is checked for null first; without it, or with no passes listed, the KO
        // screen is shown straight away.
        List<Pass> uniquePasses = (startResponse != null) ? startResponse.getUnicoPasses() : null;

        if (uniquePasses != null && !uniquePasses.isEmpty()) {
            // true selects the KO screen, with the gateway message, once the deletions finish.
            callStornaUnico(uniquePasses, true, message);
        } else {
            loadNexiResult("KO", message);
        }
    }

    /**
     * On a cancel, the listed passes are deleted first and callUndoTransaction runs after them.
     * Without passes the undo runs directly. Either way the cart is shown again.
     */
    private void completeNexiCanceledTransaction() {
        lastStep = "ANNULLO";

        List<Pass> uniquePasses = (startResponse != null) ? startResponse.getUnicoPasses() : null;

        if (uniquePasses != null && !uniquePasses.isEmpty()) {
            callStornaUnico(uniquePasses, false, null);
        } else {
            callUndoTransaction();
        }
    }

    private void completeMaxPerUserCount() {
        lastStep = "KO_MAX_PER_USER";
        // The step string matches a case label in loadNexiResult, which shows the per-user limit
        // message.
        loadNexiResult("KO_MAX_PER_USER", null);
    }

    private void completeMaxCount() {
        lastStep = "KO_MAX_COUNT";
        loadNexiResult("KO_MAX_COUNT", null);
    }

    /**
     * Draws the screen for a step, then overwrites subText with the message when one is given.
     * Steps with no case of their own, including "KO", use the default case: loadNexiResult("KO",
     * "Card declined") sets the KO texts and a go-to-cart button, then replaces the sub text with
     * "Card declined".
     */
    public void loadNexiResult(String step, String message) {

        this.lastStep = FINISH;

        switch (step) {
            case "OK":
                mainText.setText(R.string.payment_ok_main);
                subText.setText(R.string.payment_ok_sub);
                button.setVisibility(View.VISIBLE);
                button.setText(R.string.menu_my_pass_title);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens MainActivity with an ACTION extra naming the screen to show, then
                        // finishes the cart activity if it is still reachable.
                        Intent returnIntent = new Intent(cartActivity, MainActivity.class);
                        returnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        returnIntent.putExtra("ACTION", "SHOW_MY_PASS");
                        context.startActivity(returnIntent);
                        // getCartActivity refills the cartActivity field when it returns non-null,
                        // so the field used on the next line is set.
                        if (getCartActivity() != null) {
                            cartActivity.finish();
                        }
                    }
                });

                button2.setVisibility(View.VISIBLE);
                button2.setText(R.string.menu_my_event_subscriptions_title);
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent returnIntent = new Intent(cartActivity, MainActivity.class);
                        returnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        returnIntent.putExtra("ACTION", "SHOW_MY_SUBSCRIPTION");
                        context.startActivity(returnIntent);
                        if (getCartActivity() != null) {
                            cartActivity.finish();
                        }
                    }
                });

                // The cart is emptied on every "OK" screen, including when the backend
                // confirmation failed and the sub text shows payment_ok_confirm_error.
                Cart.getInstance().emptyCart();
                getContainerActivity().hideLoading();
                break;
            // This case changes no text. It swaps this fragment for CartFragment and shows the
            // price layout, and only when the host is still reachable.
            case "ANNULLO": {
                if (getCartActivity() != null) {
                    cartActivity.replaceFragment(new CartFragment());
                    cartActivity.showPriceLayout();
                }
                getContainerActivity().hideLoading();
                break;
            }
            case "KO_MAX_PER_USER":
                mainText.setText(R.string.error_max_for_user);
                subText.setText(R.string.payment_ko_sub);
                button.setVisibility(View.VISIBLE);
                button.setText(R.string.go_to_cart);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getCartActivity() != null) {
                            cartActivity.replaceFragment(new CartFragment());
                            cartActivity.showPriceLayout();
                        }
                    }
                });
                getContainerActivity().hideLoading();
                break;
            case "KO_MAX_COUNT":
                mainText.setText(R.string.error_not_available);
                subText.setText(R.string.payment_ko_sub);
                button.setVisibility(View.VISIBLE);
                button.setText(R.string.go_to_cart);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getCartActivity() != null) {
                            cartActivity.replaceFragment(new CartFragment());
                            cartActivity.showPriceLayout();
                        }
                    }
                });
                getContainerActivity().hideLoading();
                break;
            // Covers "KO" and any other step string not listed above.
            default:
                mainText.setText(R.string.payment_ko_main);
                subText.setText(R.string.payment_ko_sub);
                button.setVisibility(View.VISIBLE);
                button.setText(R.string.go_to_cart);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getCartActivity() != null) {
                            cartActivity.replaceFragment(new CartFragment());
                            cartActivity.showPriceLayout();
                        }
                    }
                });
                getContainerActivity().hideLoading();
                break;
        }
        // The confirmation's or the gateway's message, where there is one, says what happened.
        if (message != null) {
            subText.setText(message);
        }
    }

    /**
     * Returns the cached host, or else takes it from getActivity if that is a CartActivity and
     * caches it. It returns null when neither gives a CartActivity, as after detach.
     */
    private CartActivity getCartActivity() {
        if (cartActivity != null) {
            return cartActivity;
        }

        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null && fragmentActivity instanceof CartActivity) {
            cartActivity = (CartActivity) fragmentActivity;
            return cartActivity;
        }

        return null;
    }

    /**
     * Maps rejection codes from the start call: MAX_PRODUCT_COUNT_CODE leads to the not-available
     * screen, MAX_PRODUCT_PER_USER_COUNT_CODE to the per-user screen, and any other code to a
     * blocking error carrying the result.
     */
    private void checkResult(Result result) {
        if ( Constants.MAX_PRODUCT_COUNT_CODE.equals(result.getCode()) ) {
            completeMaxCount();
        } else if (Constants.MAX_PRODUCT_PER_USER_COUNT_CODE.equals(result.getCode())) {
            completeMaxPerUserCount();
        } else {
            showBlockingError(result);
        }
    }

    /**
     * Sends the start response together with the gateway confirmation. Every branch ends on the
     * "OK" screen, because the gateway has already confirmed the payment. When the backend
     * confirmation fails, an error is shown as well and the sub text becomes
     * payment_ok_confirm_error.
     */
    private void callCompleteTransaction(ApiFrontOfficeQPResponse nexiResponse) {
        if (getContainerActivity().hasConnection()) {
            CompleteTransactionRequest completeRequest = new CompleteTransactionRequest(startResponse, nexiResponse);
            Call<ResultResponse> response = paymentAPI.completeTransaction(completeRequest);

            response.enqueue(new Callback<ResultResponse>() {
                @Override
                public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                    try {
                        if (response.isSuccessful()) {
                            ResultResponse resultResponse = response.body();
                            Result result = resultResponse.getResult();
                            if (Constants.OK_CODE.equals(result.getCode()) && result.getSuccess()) {
                                // Passing null keeps the default payment_ok_sub text.
                                loadNexiResult("OK", null);
                            } else {
                                showError(result);
                                loadNexiResult("OK", getString(R.string.payment_ok_confirm_error));
                            }
                        } else {
                            showError(ErrorResponse.fromResponse(response).getResult());
                            loadNexiResult("OK", getString(R.string.payment_ok_confirm_error));
                        }
                    } catch (Exception ex) {
                        showError(null);
                        loadNexiResult("OK", getString(R.string.payment_ok_confirm_error));
                    }
                }

                @Override
                public void onFailure(Call<ResultResponse> call, Throwable t) {
                    showError(null);
                    loadNexiResult("OK", getString(R.string.payment_ok_confirm_error));
                }
            });
        } else {
            // Offline, no confirmation is sent, but the success screen with the confirm-error text
            // is still shown.
            getContainerActivity().hideLoading();
            showError(null);
            loadNexiResult("OK", getString(R.string.payment_ok_confirm_error));
        }
    }

    /**
     * Reuses completeTransaction with a request built from startResponse and true. Every branch
     * ends on the "ANNULLO" screen, and on failure an error is shown after the swap back to the
     * cart.
     */
    public void callUndoTransaction() {

        if (getContainerActivity().hasConnection()) {
            CompleteTransactionRequest completeRequest = new CompleteTransactionRequest(startResponse, true);
            Call<ResultResponse> response = paymentAPI.completeTransaction(completeRequest);

            response.enqueue(new Callback<ResultResponse>() {
                @Override
                public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                    try {
                        if (response.isSuccessful()) {
                            ResultResponse resultResponse = response.body();
                            Result result = resultResponse.getResult();
                            if (Constants.OK_CODE.equals(result.getCode()) && result.getSuccess()) {
                                loadNexiResult("ANNULLO", null);
                            } else {
                                loadNexiResult("ANNULLO", null);
                                showError(result);
                            }
                        } else {
                            loadNexiResult("ANNULLO", null);
                            showError(ErrorResponse.fromResponse(response).getResult());
                        }
                    } catch (Exception ex) {
                        loadNexiResult("ANNULLO", null);
                        showError(null);
                    }
                }

                @Override
                public void onFailure(Call<ResultResponse> call, Throwable t) {
                    loadNexiResult("ANNULLO", null);
                    showError(null);
                }
            });
        } else {
            loadNexiResult("ANNULLO", null);
            showError(null);
        }
    }

    /**
     * Builds one deleteUnicoTicket Observable for each pass, keyed by getPnrUnico. isNexiKO
     * chooses what follows: the KO screen with errorMessage, or the undo call. Both callers pass a
     * non-empty list.
     */
    private void callStornaUnico(List<Pass> uniquePasses, final boolean isNexiKO, final String errorMessage) {
        getContainerActivity().showLoading();
        if (getContainerActivity().hasConnection()) {

            List<Observable<?>> deleteCalls = new ArrayList<>();

            for (Pass item : uniquePasses) {
                DeleteUnicoRequest deleteRequest = new DeleteUnicoRequest(item.getPnrUnico());
                Observable<?> deleteCall = paymentAPI.deleteUnicoTicket(deleteRequest);
                deleteCalls.add(deleteCall);
            }

            // Runs all ticket deletions together; the outcome is the same whether they succeed or fail
            deleteDisposable = Observable.zip(deleteCalls, new Function<Object[], Object>() {
                @Override
                public Object apply(Object[] events) throws Exception {
                // Whatever the calls emit is thrown away; the zipped value only signals that every
                // deletion has answered once.
                return new Object();
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(observer -> {
                // Runs on the main thread because of observeOn, so it can update views and start
                // further calls. If one deletion fails, zip ends with an error, and the error
                // branch below does the same thing.
                if (isNexiKO) {
                    loadNexiResult("KO", errorMessage);
                } else {
                    callUndoTransaction();
                }
            }, error -> {
                if (isNexiKO) {
                    loadNexiResult("KO", errorMessage);
                } else {
                    callUndoTransaction();
                }
            });
        } else {
            getContainerActivity().hideLoading();
            showError(null);
        }
    }

    @Override
    public void reload() {
        if (cartActivity != null) {
            if (cartActivity.getSupportActionBar() != null)  {
                cartActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            }
            cartActivity.setActionBarTitle(getString(R.string.cart_title));
        }

        if (Boolean.FALSE.equals(hasCompletedNEXI)) {
            completeNexiCanceledTransaction();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always returns to CartFragment with the price layout shown, whatever step the
        // payment has reached.
        cartActivity.showPriceLayout();
        cartActivity.replaceFragment(new CartFragment());
    }

}
