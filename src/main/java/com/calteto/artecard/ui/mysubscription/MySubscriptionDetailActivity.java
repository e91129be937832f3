/*
 * Shows a subscription's details in tabs behind a screen that blocks screenshots. onCreate reads
 * the Pass from the intent, sets up the toolbar and the tab–pager link, then starts the load.
 * Loading is a chain: a sales report call refreshes the Pass, then an access detail call fetches
 * its accesses, then displayData rebuilds the pager adapter with both. With no connection, the
 * chain stops and displays whatever data is already held. Failures go to showError: an expired
 * token clears stored authentication and closes the screen, and any other failure shows a dialog
 * whose OK closes it. reload reruns the same chain.
 */
package com.calteto.artecard.ui.mysubscription;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calteto.artecard.Constants;
import com.calteto.artecard.R;
import com.calteto.artecard.Reloadable;
import com.calteto.artecard.model.AccessDetail;
import com.calteto.artecard.model.Pass;
import com.calteto.artecard.model.Result;
import com.calteto.artecard.network.ErrorResponse;
import com.calteto.artecard.network.RetrofitClientInstance;
import com.calteto.artecard.network.vending.VendingNetworkService;
import com.calteto.artecard.network.vending.responses.AccessDetailResponse;
import com.calteto.artecard.network.vending.responses.ReportSalesResponse;
import com.calteto.artecard.repository.Preferences;
import com.calteto.artecard.ui.BaseActivity;
import com.calteto.artecard.ui.mysubscription.adapter.MySubscriptionPagerAdapter;
import com.calteto.artecard.utils.ViewUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Activity containing the tabs for the current subscription
 */
public class MySubscriptionDetailActivity extends BaseActivity implements Reloadable {

    private Retrofit retrofit;
    private VendingNetworkService api;
    private Preferences preferences;
    private Pass subscription = null;
    private AccessDetail accessDetail = null;
    private Toolbar toolbar;
    private ViewPager pager;
    private TabLayout tabLayout;
    private MySubscriptionPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE stops screenshots and screen recording of this window and blanks it in the
        // recent-apps view.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        super.onCreate(savedInstanceState);

        preferences = new Preferences(this);

        setContentView(R.layout.activity_my_subscription_detail);
        retrofit = RetrofitClientInstance.getAuthenticatedRetrofitInstance(getApplicationContext());
        api = retrofit.create(VendingNetworkService.class);

        // get data from previous activity
        try {
            // A missing or wrongly typed extra leaves subscription null.
            subscription = (Pass) getIntent().getSerializableExtra("subscription_detail");
        } catch (Exception e) {
            subscription = null;
        }

        initToolBar();

        initViews();

        loadSubscription();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void initToolBar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayShowTitleEnabled(true);

        setActionBarTitle(getString(R.string.home_my_subscription_title));
    }

    private void initViews() {
        pager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tabLayout);

        // The tabs take their titles from the pager's adapter, which is attached later in
        // displayData.
        tabLayout.setupWithViewPager(pager);
    }

    private void loadSubscription() {
        showLoading();

        if (hasConnection()) {
            api.getReportSales(subscription.getSerialNumber(), null, null, null, null, null).enqueue(new Callback<ReportSalesResponse>() {
                @Override
                public void onResponse(Call<ReportSalesResponse> call, Response<ReportSalesResponse> response) {
                    try {
                        if (response.isSuccessful()) {
                            ReportSalesResponse salesResponse = response.body();
                            Result result = salesResponse.getResult();
                            List<Pass> list = salesResponse.getListaPassAcquistati();

                            // The call counts as successful only if both the OK result code and
                            // the success flag are present.
                            if (Constants.OK_CODE.equals(result.getCode()) && result.getSuccess()) {
                                // An empty or missing list keeps the Pass already held, so the
                                // access detail call uses the same serial number.
                                if (list != null && !list.isEmpty()) {
                                    subscription = list.get(0);
                                }
                                // The loading indicator stays on here; it is hidden by displayData
                                // or by an error path further down the chain.
                                loadAccessDetail();
                            } else {
                                hideLoading();
                                showError(result);
                            }
                        } else {
                            hideLoading();
                            showError(ErrorResponse.fromResponse(response).getResult());
                        }
                    } catch (Exception e) {
                        hideLoading();
                        showError(null);
                    }
                }

                @Override
                public void onFailure(Call<ReportSalesResponse> call, Throwable t) {
                    hideLoading();
                    showError(null);
                }
            });
        } else {
            // Offline, the pager is built from the intent's Pass and any access detail from an
            // earlier load.
            hideLoading();
            showNoConnectionAlert();
            displayData();
        }
    }

    private void loadAccessDetail() {
        if (hasConnection()) {
            api.getAccessDetail(subscription.getSerialNumber()).enqueue(new Callback<AccessDetailResponse>() {
                @Override
                public void onResponse(Call<AccessDetailResponse> call, Response<AccessDetailResponse> response) {
                    try {
                        if (response.isSuccessful()) {
                            AccessDetailResponse accessResponse = response.body();
                            Result result = accessResponse.getResult();

                            if (Constants.OK_CODE.equals(result.getCode()) && result.getSuccess()) {
                                // The access detail from this call replaces the old one, and
                                // displayData shows it together with the refreshed Pass.
                                accessDetail = accessResponse.getDettaglioAccessi();

                                displayData();
                            } else {
                                hideLoading();
                                showError(result);
                            }
                        } else {
                            hideLoading();
                            showError(ErrorResponse.fromResponse(response).getResult());
                        }
                    } catch (Exception e) {
                        hideLoading();
                        showError(null);
                    }
                }

                @Override
                public void onFailure(Call<AccessDetailResponse> call, Throwable t) {
                    hideLoading();
                    showError(null);
                }
            });
        } else {
            // No hideLoading is needed here because displayData hides the indicator.
            showNoConnectionAlert();
            displayData();
        }
    }

    private void displayData() {
        // The selected tab index is restored after the new adapter is set. For example, a reload
        // from the second tab stays on the second tab.
        int currentItem = pager.getCurrentItem();
        adapter = new MySubscriptionPagerAdapter(getSupportFragmentManager(), this, subscription, accessDetail);
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentItem);
        hideLoading();
    }

    @Override
    public void reload() {
        // The toolbar is set up again before the same load chain that onCreate starts.
        initToolBar();
        loadSubscription();
    }

    public void showError(Result result) {
        // No dialog is shown once the activity is finishing.
        if (!isFinishing()) {
            if (result == null) {
                genericError(getString(R.string.generic_error_message));
            } else if (Constants.TOKEN_EXPIRED_CODE.equals(result.getCode())) {
                tokenError(getString(R.string.session_expired));
            } else {
                genericError(getString(R.string.generic_error_message));
            }
        }
    }

    private void genericError(String message) {
        DialogInterface.OnClickListener buttonPositiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Confirming the error closes the activity, since there is no data to show.
                finish();
            }
        };

        ViewUtils.showCustomAlertDialog(this, message, getString(R.string.ok_button), buttonPositiveListener, null);
    }

    /**
     * Removes the stored authentication data, then closes the screen without showing the given
     * message.
     */
    private void tokenError(String message) {
        // clear the stored authentication data
        preferences.removeAuthenticationData();

        finish();
    }
}
