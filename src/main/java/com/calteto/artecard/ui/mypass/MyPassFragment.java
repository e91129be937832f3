/*
 * Lists the signed-in user's passes that are still valid, loaded from the vending service, inside
 * MainActivity. onAttach requires a MainActivity host and sets the toolbar title, onCreate builds
 * the API proxy, and onCreateView wires the swipe refresh and the buy button. onViewCreated then
 * starts the base class's attemptServiceCall. This class's callService override runs loadMyPass,
 * which fills the greeting from the stored user and then has callMyPassService fetch the pass
 * sales section. displayResult drops any pass whose end of validity is not after the server's Date
 * header, and each of its outcomes makes exactly one of emptyLayout or passesLayout visible;
 * reload treats both being hidden as the sign that no result has been shown yet.
 */
package com.calteto.artecard.ui.mypass;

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
import com.calteto.artecard.ui.mypass.adapter.MyPassListAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MyPassFragment extends PrivateFragment implements Reloadable {

    /**
     * Taken in onCreate and reused for the preferences and for the list's layout manager.
     */
    private Context context;

    // UI components
    private SwipeRefreshLayout myPassRefresh;
    private View emptyLayout;
    private View passesLayout;
    private TextView welcomeView;
    private TextView usernameView;
    private RecyclerView myPassList;
    private Button buyPassButton;

    // Networking components
    private Retrofit retrofit;
    private VendingNetworkService api;

    // Data components
    private User user = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already run by this point, so getContext and getContainerActivity are not
        // null here.
        this.context = this.getContext();
        // The preferences are stored in the base class, where getPreferences later reads the user
        // and the token.
        this.setPreferences(new Preferences(this.context));

        // Vending service
        this.retrofit = RetrofitClientInstance.getAuthenticatedRetrofitInstance(this.getContainerActivity().getApplicationContext());
        this.api = this.retrofit.create(VendingNetworkService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_my_pass, container, false);

        // Setting listener for swipe refreshing
        this.myPassRefresh = root.findViewById(R.id.myPassRefresh);
        // A swipe goes through refresh, which also resets the toolbar title before reloading.
        this.myPassRefresh.setOnRefreshListener(() -> MyPassFragment.this.refresh());

        // Finding main interest layouts
        this.welcomeView = root.findViewById(R.id.welcomeText);
        this.usernameView = root.findViewById(R.id.userText);
        this.emptyLayout = root.findViewById(R.id.empty_content);
        this.buyPassButton = root.findViewById(R.id.buyPassButton);
        this.buyPassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buying a pass is handed over to the container's offering screen.
                getContainerActivity().showOffering();
            }
        });
        this.passesLayout = root.findViewById(R.id.list_content);

        // Setting adapter for recycler view
        this.myPassList = root.findViewById(R.id.myPassListView);
        // The adapter and the layout manager are not set here; displayResult sets them only when
        // results arrive.
        this.myPassList.setHasFixedSize(true);

        // Hide messenger button
        if (this.getContainerActivity() instanceof MainActivity) {
            ((MainActivity) this.getContainerActivity()).hideMessengerButton();
        }

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loading data if there's an authenticated user
        this.attemptServiceCall();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host is rejected at once, so the later casts of getContainerActivity to
        // MainActivity hold.
        if (! (context instanceof MainActivity)) {
            throw new RuntimeException(context.toString()
                    + " is not MainActivity");
        } else {
            this.setContainerActivity((MainActivity)context);
        }

        /* Setting the correct actionbar title */
        if (this.getContainerActivity() != null) {
            if (this.getContainerActivity().getSupportActionBar() != null) this.getContainerActivity().getSupportActionBar().setDisplayShowTitleEnabled(true);
            this.getContainerActivity().hideToolbarLogo();
            this.getContainerActivity().setActionBarTitle(this.getString(R.string.home_my_pass_title));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The container is cleared on detach, which is why reload and refresh check it for null
        // before touching the toolbar.
        this.setContainerActivity(null);
    }

    /**
     * Revert to the login fragment because the user is not authenticated
     */
    private void callLoginFragment() {
        Fragment loginFragment = new LoginFragment(R.string.login_detail_my_pass);

        Bundle bundle = new Bundle();
        bundle.putSerializable("POST_LOGIN_DESTINATION", this.getClass());
        loginFragment.setArguments(bundle);

        this.getContainerActivity().replaceFragment(loginFragment);
    }

    private void loadMyPass() {
        // The stored user may be null; the header is then left as laid out, and the passes are
        // still requested.
        this.user = this.getPreferences().getUser();
        if (this.user != null) {
            String userName = this.user.getNome();
            String userSurname = this.user.getCognome();
            String topbarDisplayName = "";
            // The name line is filled only when both parts exist; otherwise it is set to an empty
            // string rather than showing one part alone.
            if (userName != null && userSurname != null) {
                topbarDisplayName = userName + " " + userSurname;
            }

            this.usernameView.setText(topbarDisplayName);

            // Only the exact value "F" switches to the female greeting; any other value, or null,
            // keeps the layout's text.
            if ("F".equals(this.user.getGenere())) {
                this.welcomeView.setText(R.string.welcome_female);
            }
        }

        this.callMyPassService();
    }

    @Override
    public void reload() {
        if (this.getContainerActivity() != null) {
            if (this.getContainerActivity().getSupportActionBar() != null) this.getContainerActivity().getSupportActionBar().setDisplayShowTitleEnabled(true);
            this.getContainerActivity().hideToolbarLogo();
            this.getContainerActivity().setActionBarTitle(this.getString(R.string.home_my_pass_title));
        }

        // A null or empty stored token is treated as an expired session.
        if (this.getPreferences().getToken() == null || "".equals(this.getPreferences().getToken())) {
            // Token error
            this.tokenError(this.getString(R.string.session_expired));
        } else {
            // Se le due aree sono non visibili si ricarica il contenuto (se c'è stato un errore deve ripartire il caricamento)
            if (emptyLayout.getVisibility() == View.GONE &&
                    this.passesLayout.getVisibility() == View.GONE) {
                // displayResult always makes one of the two layouts visible, so both being hidden
                // means no result has been displayed yet, for example after an error; otherwise
                // the current list is kept as is.
                this.attemptServiceCall();
            }
        }
    }

    /**
     * Called by the onRefresh method of the swipe refreshing action
     */
    public void refresh() {
        if (this.getContainerActivity() != null) {
            if (this.getContainerActivity().getSupportActionBar() != null) this.getContainerActivity().getSupportActionBar().setDisplayShowTitleEnabled(true);
            this.getContainerActivity().hideToolbarLogo();
            this.getContainerActivity().setActionBarTitle(this.getString(R.string.home_my_pass_title));
        }

        // callMyPassService enqueues its request asynchronously, so the swipe spinner is stopped
        // before the response arrives, and the container's loading indicator covers the wait when
        // online.
        this.attemptServiceCall();

        // Stopping swipe refresh load
        this.myPassRefresh.setRefreshing(false);
    }

    /**
     * Loads the purchased passes from the vending service
     */
    private void callMyPassService() {
        // Offline, no request is made and the layouts keep their current visibility.
        if (this.getContainerActivity().hasConnection()) {
            // On success this indicator is hidden at the end of displayResult; the error paths go
            // through showError instead.
            this.getContainerActivity().showLoading();
            // Only the section filter is set; the first five filter arguments are left null.
            Call<ReportSalesResponse> call = this.api.getReportSales(null, null, null, null, null, VendingNetworkService.SEZIONE_PASS);
            call.enqueue(new Callback<ReportSalesResponse>() {
                @Override
                public void onResponse(Call<ReportSalesResponse> call, Response<ReportSalesResponse> response) {
                    try {
                        if (response.isSuccessful()) {
                            ReportSalesResponse body = response.body();
                            Result result = body.getResult();
                            List<Pass> passList = body.getListaPassAcquistati();

                            // Both the OK code and the success flag are required before the list
                            // is shown.
                            if (Constants.OK_CODE.equals(result.getCode()) && result.getSuccess()) {
                                // This server time, not the device clock, is the reference that
                                // displayResult uses to judge expiry.
                                Date serverDate = response.headers().getDate("Date");
                                // Display the result on the view
                                displayResult(passList, serverDate);
                            } else {
                                showError(result);
                            }
                        } else {
                            ErrorResponse error = ErrorResponse.fromResponse(response);
                            showError(error.getResult());
                        }
                    } catch (Exception e) {
                        // A null body or result throws above and is reported as a generic error.
                        showError(null);
                    }
                }

                @Override
                public void onFailure(Call<ReportSalesResponse> call, Throwable t) {
                    showError(null);
                }
            });
        } else {
            this.getContainerActivity().hideLoading();
            this.getContainerActivity().showNoConnectionAlert();
        }
    }

    @Override
    protected void callService() {
        this.loadMyPass();
    }

    private void displayResult(List<Pass> passList, Date serverDate) {
        // A null list and an empty list both show the empty layout.
        if (passList == null || passList.isEmpty()) {
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.passesLayout.setVisibility(View.GONE);
        } else {
            List<Pass> filteredList = new ArrayList<>();
            for (Pass pass : passList) {
                // Passes with no end date are kept; the others are kept only if they end strictly
                // after the server time. With a server time of 10:00, a pass ending at 11:00 is
                // kept, while one ending at 10:00 or 09:00 is dropped.
                if (pass.getDataFineValidita() == null || pass.getDataFineValidita().getTime() > serverDate.getTime()) {
                    filteredList.add(pass);
                }
            }

            // If every pass has expired, the same empty view is shown as when there are no passes.
            if (filteredList.isEmpty()) {
                this.emptyLayout.setVisibility(View.VISIBLE);
                this.passesLayout.setVisibility(View.GONE);
            } else {
                // Repeated loads reuse the same RecyclerView, so the divider is added only once
                // instead of stacking up.
                if (this.myPassList.getItemDecorationCount() == 0) {
                    // Setting DIVIDER decoration in the list
                    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this.getContext(),DividerItemDecoration.VERTICAL);
                    dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.black_divider));
                    this.myPassList.addItemDecoration(dividerItemDecoration);
                }

                // The cast holds because onAttach accepts only a MainActivity host.
                MyPassListAdapter listAdapter = new MyPassListAdapter((MainActivity) this.getContainerActivity(), this, filteredList);
                this.myPassList.setAdapter(listAdapter);
                // A new adapter and a new layout manager are set on every successful load,
                // replacing the previous list.
                this.myPassList.setLayoutManager(new LinearLayoutManager(this.context));
                this.emptyLayout.setVisibility(View.GONE);
                this.passesLayout.setVisibility(View.VISIBLE);
            }
        }

        // Reached by every outcome of displayResult, ending the loading started in
        // callMyPassService.
        this.getContainerActivity().hideLoading();
    }
}
