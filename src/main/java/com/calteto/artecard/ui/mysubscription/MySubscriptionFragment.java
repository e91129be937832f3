/*
 * Shows the signed-in user's purchased subscriptions as a list, or an empty-state layout when
 * there are none. onCreate builds one authenticated VendingNetworkService that every request
 * reuses. After the view exists, attemptServiceCall starts the first load. The callService hook
 * then reads the user from preferences, fills the greeting and requests the sales report for the
 * subscriptions section. displayResult drops expired passes, using the server's Date header as the
 * current time, and shows either the list or the empty layout. reload, refresh and pull-to-refresh
 * reuse the same request path.
 */
package com.calteto.artecard.ui.mysubscription;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calteto.artecard.Constants;
import com.calteto.artecard.R;
import com.calteto.artecard.Reloadable;
import com.calteto.artecard.model.Pass;
import com.calteto.artecard.model.Result;
import com.calteto.artecard.model.User;
import com.calteto.artecard.network.ErrorResponse;
import com.calteto.artecard.network.RetrofitClientInstance;
import com.calteto.artecard.network.vending.VendingNetworkService;
import com.calteto.artecard.network.vending.responses.ReportSalesResponse;
import com.calteto.artecard.repository.Preferences;
import com.calteto.artecard.ui.MainActivity;
import com.calteto.artecard.ui.PrivateFragment;
import com.calteto.artecard.ui.login.LoginFragment;
import com.calteto.artecard.ui.mysubscription.adapter.MySubscriptionListAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MySubscriptionFragment extends PrivateFragment implements Reloadable {

    /**
     * Re-read from preferences on every load, so it holds whatever user was stored when the latest
     * request started.
     */
    private User user = null;

    private SwipeRefreshLayout mySubscriptionRefresh;
    private TextView welcomeView;
    private TextView usernameView;
    private Button buySubscriptionButton;
    private RecyclerView mySubscriptionList;

    private View emptyLayout;
    private View subscriptionLayout;

    private VendingNetworkService api;
    private Retrofit retrofit;

    /**
     * Captured in onCreate and reused later as the context for the list's LinearLayoutManager.
     */
    private Context context;

    public MySubscriptionFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getContext();
        setPreferences(new Preferences(context));

        // Created once per fragment instance; every later request goes through this same api
        // object.
        retrofit = RetrofitClientInstance.getAuthenticatedRetrofitInstance(getContainerActivity().getApplicationContext());
        api = retrofit.create(VendingNetworkService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_subscription, container, false);

        mySubscriptionRefresh = view.findViewById(R.id.mySubscriptionRefresh);
        // A pull gesture goes through refresh(), so it also resets the action bar the same way.
        mySubscriptionRefresh.setOnRefreshListener(() -> {
            refresh();
        });
        welcomeView = view.findViewById(R.id.welcomeText);
        usernameView = view.findViewById(R.id.userText);

        emptyLayout = view.findViewById(R.id.empty_content);
        buySubscriptionButton = view.findViewById(R.id.buySubscriptionButton);
        buySubscriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContainerActivity().showEventOffering();
            }
        });
        subscriptionLayout = view.findViewById(R.id.list_content);
        mySubscriptionList  = view.findViewById(R.id.mySubscriptionListView);
        mySubscriptionList.setHasFixedSize(true);

        // The messenger button stays hidden while this screen's view is shown.
        if (getContainerActivity() instanceof MainActivity) {
            ((MainActivity) getContainerActivity()).hideMessengerButton();
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first request starts only after onCreateView has looked up every view, because the
        // response callbacks write into those views.
        attemptServiceCall();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host other than MainActivity throws at once, so the rest of the fragment can rely on
        // a MainActivity container.
        if (context instanceof MainActivity) {
            setContainerActivity((MainActivity) context);
            if (getContainerActivity() != null) {
                if (getContainerActivity().getSupportActionBar() != null) {
                    getContainerActivity().getSupportActionBar().setDisplayShowTitleEnabled(true);
                }
                getContainerActivity().hideToolbarLogo();
                getContainerActivity().setActionBarTitle(getString(R.string.home_my_subscription_title));
            }
        }
        else {
            throw new RuntimeException(context.toString() + " is not MainActivity");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; reload and refresh check for null before they touch the action bar.
        setContainerActivity(null);
    }

    private void callLoginFragment() {
        Fragment fragment = new LoginFragment(R.string.login_detail_my_subscription);
        Bundle data = new Bundle();
        data.putSerializable("POST_LOGIN_DESTINATION", this.getClass());
        fragment.setArguments(data);
        getContainerActivity().replaceFragment(fragment);
    }

    private void loadMySubscriptions() {
        user = getPreferences().getUser();

        if (user != null) {
            String nome = user.getNome();
            String cognome = user.getCognome();
            String utente = "";
            // The full name is shown only when both parts are present; otherwise the label is set
            // to an empty string.
            if (nome != null && cognome != null) {
                utente = nome + " " + cognome;
            }
            usernameView.setText(utente);
            // Only the exact value "F" switches the greeting; any other value, or null, leaves the
            // greeting from the layout.
            if ("F".equals(user.getGenere())) {
                welcomeView.setText(R.string.welcome_female);
            }
        }
        callMySubscriptionsService();
    }

    @Override
    public void reload() {
        if (getContainerActivity() != null) {
            if (getContainerActivity().getSupportActionBar() != null) {
                getContainerActivity().getSupportActionBar().setDisplayShowTitleEnabled(true);
            }
            getContainerActivity().hideToolbarLogo();
            getContainerActivity().setActionBarTitle(getString(R.string.home_my_subscription_title));
        }
        // A null or empty token goes to tokenError with the session-expired message, and no
        // request is made.
        if (getPreferences().getToken() == null || "".equals(getPreferences().getToken())) {
            tokenError(getString(R.string.session_expired));
        }
        else {
            // Both layouts GONE means displayResult has not shown a result yet. Once either layout
            // is visible, reload leaves the screen as it is.
            if ((emptyLayout.getVisibility() == View.GONE) && (subscriptionLayout.getVisibility() == View.GONE)) {
                attemptServiceCall();
            }
        }
    }

    public void refresh() {
        if (getContainerActivity() != null) {
            if (getContainerActivity().getSupportActionBar() != null) {
                getContainerActivity().getSupportActionBar().setDisplayShowTitleEnabled(true);
            }
            getContainerActivity().hideToolbarLogo();
            getContainerActivity().setActionBarTitle(getString(R.string.home_my_subscription_title));
        }
        attemptServiceCall();
        // The spinner stops as soon as the request is queued; progress from then on is shown only
        // by showLoading.
        mySubscriptionRefresh.setRefreshing(false);
    }

    private void callMySubscriptionsService() {
        if (getContainerActivity().hasConnection()) {
            getContainerActivity().showLoading();
            // The five filter arguments are null, so the only thing narrowing the report is the
            // subscriptions section constant.
            api.getReportSales(null, null, null, null, null, VendingNetworkService.SEZIONE_ABBONAMENTI).enqueue(new Callback<ReportSalesResponse>() {
                @Override
                public void onResponse(Call<ReportSalesResponse> call, Response<ReportSalesResponse> response) {
                    try {
                        if (response.isSuccessful()) {
                            ReportSalesResponse mySubscriptionResponse = response.body();
                            Result result = mySubscriptionResponse.getResult();
                            List<Pass> listaPassAcquistati = mySubscriptionResponse.getListaPassAcquistati();
                            // Both the OK code and the success flag must hold; if either fails,
                            // the server's Result goes to showError.
                            if (Constants.OK_CODE.equals(result.getCode()) && result.getSuccess()) {
                                // The server's clock, not the device's, decides expiry. If the
                                // header is missing this is null, and comparing it with a dated
                                // pass throws, which the catch below handles.
                                Date currentDate = response.headers().getDate("Date");
                                displayResult(listaPassAcquistati, currentDate);
                            } else {
                                showError(result);
                            }
                        } else {
                            // A non-2xx status is parsed from the error body into the same Result
                            // shape.
                            showError(ErrorResponse.fromResponse(response).getResult());
                        }
                    } catch (Exception e) {
                        // A null body or result, or any exception thrown while displaying, ends
                        // here as a generic error.
                        showError(null);
                    }
                }

                @Override
                public void onFailure(Call<ReportSalesResponse> call, Throwable t) {
                    showError(null);
                }

            });
        } else {
            // With no connection nothing is queued, so the loading indicator is cleared here
            // instead of in displayResult.
            getContainerActivity().hideLoading();
            getContainerActivity().showNoConnectionAlert();
        }
    }

    @Override
    protected void callService() {
        loadMySubscriptions();
    }

    private void displayResult(List<Pass> listaPassAcquistati, Date currentDate) {
        if (listaPassAcquistati != null && !listaPassAcquistati.isEmpty()) {
            List<Pass> filteredList = new ArrayList<>();
            for (Pass pass: listaPassAcquistati) {
                // A pass with no end date is always kept. One ending at 10:00 is kept when the
                // server time is 09:00, but dropped at exactly 10:00, because the test is strict.
                if (pass.getDataFineValidita() == null || (pass.getDataFineValidita().getTime() > currentDate.getTime())) {
                    filteredList.add(pass);
                }

            }
            if (filteredList.isEmpty()) {
                emptyLayout.setVisibility(View.VISIBLE);
                subscriptionLayout.setVisibility(View.GONE);
            }
            else {
                // Each load builds a new adapter on the same RecyclerView. The count check keeps
                // the divider from being added again on every refresh.
                if (mySubscriptionList.getItemDecorationCount() == 0) {
                    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
                    dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.black_divider));
                    mySubscriptionList.addItemDecoration(dividerItemDecoration);
                }
                // A fresh adapter and layout manager replace the old ones on each successful load.
                MySubscriptionListAdapter mySubscriptionListAdapter = new MySubscriptionListAdapter((MainActivity) getContainerActivity(), this, filteredList);
                mySubscriptionList.setAdapter(mySubscriptionListAdapter);
                mySubscriptionList.setLayoutManager(new LinearLayoutManager(context));
                emptyLayout.setVisibility(View.GONE);
                subscriptionLayout.setVisibility(View.VISIBLE);
            }
        }
        else {
            emptyLayout.setVisibility(View.VISIBLE);
            subscriptionLayout.setVisibility(View.GONE);
        }
        // Runs after both branches, so the empty result and the filled list both clear the loading
        // indicator.
        getContainerActivity().hideLoading();
    }

}
