/*
 * Shows the detail of one purchased pass in tabbed pages, refreshed from the vending service.
 * onCreate takes the pass from the intent and calls loadPass, which re-fetches the sale record by
 * serial number. On success loadAccessDetail fetches the access detail, and displayData then hands
 * the pass, access list, detail and the server's Date header to a new pager adapter. The fields
 * pass, accessList, accessDetail and serverDate are shared state, filled by the asynchronous
 * callbacks and read by displayData. Request failures end in showError, which closes the activity;
 * without a connection the pager is built from whatever data is already held.
 */
package com.calteto.artecard.ui.mypass;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calteto.artecard.Constants;
import com.calteto.artecard.R;
import com.calteto.artecard.Reloadable;
import com.calteto.artecard.model.Access;
import com.calteto.artecard.model.AccessDetail;
import com.calteto.artecard.model.Pass;
import com.calteto.artecard.model.Result;
import com.calteto.artecard.network.ErrorResponse;
import com.calteto.artecard.network.RetrofitClientInstance;
import com.calteto.artecard.network.vending.VendingNetworkService;
import com.calteto.artecard.network.vending.responses.AccessDetailResponse;
import com.calteto.artecard.network.vending.responses.ReportAccessesResponse;
import com.calteto.artecard.network.vending.responses.ReportSalesResponse;
import com.calteto.artecard.repository.Preferences;
import com.calteto.artecard.ui.BaseActivity;
import com.calteto.artecard.ui.mypass.adapter.MyPassPagerAdapter;
import com.calteto.artecard.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MyPassDetailActivity extends BaseActivity implements Reloadable {

    /**
     * Starts as the intent's pass and is replaced by the first sale record returned for its serial
     * number; every request below is keyed on that serial number.
     */
    private Pass pass = null;
    /**
     * Starts as an empty list and is only ever replaced by a non-null list, so the adapter never
     * receives null from this field.
     */
    private List<Access> accessList = new ArrayList<>();
    /**
     * Stays null until loadAccessDetail succeeds, so an adapter built offline receives null here.
     */
    private AccessDetail accessDetail = null;
    /**
     * Taken from the HTTP Date header of the latest successful response and passed to the adapter;
     * null before any response, or when the header is absent or cannot be parsed.
     */
    private Date serverDate = null;

    // UI components
    private TabLayout tabLayout;
    private ViewPager pager;
    private Toolbar toolbar;

    // Networking components
    private Retrofit retrofit;
    private VendingNetworkService api;

    // Data components
    private Preferences preferences;
    private MyPassPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays; setting it
        // before super.onCreate and setContentView protects the very first frame.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        super.onCreate(savedInstanceState);

        this.preferences = new Preferences(this);

        this.setContentView(R.layout.activity_my_pass_detail);

        // Vending service
        this.retrofit = RetrofitClientInstance.getAuthenticatedRetrofitInstance(getApplicationContext());
        this.api = this.retrofit.create(VendingNetworkService.class);

        // A missing extra yields null, and a value of another type throws ClassCastException,
        // which is caught here; in both cases pass is left null.
        try {
            this.pass = (Pass) this.getIntent().getSerializableExtra("pass_detail");
        } catch (Exception e) {
            this.pass = null;
        }

        // initViews must run before loadPass, because the offline branch of loadPass calls
        // displayData synchronously, and displayData reads pager.
        this.initToolBar();
        this.initViews();
        this.loadPass();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void initToolBar() {
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        this.setActionBarTitle(getString(R.string.home_my_pass_title));
    }

    private void initViews() {
        this.pager = this.findViewById(R.id.pager);
        this.tabLayout = this.findViewById(R.id.tabLayout);
        // Binding the tabs to the pager lets the tab titles follow whichever adapter displayData
        // sets later.
        this.tabLayout.setupWithViewPager(this.pager);
    }

    private void loadPass() {
        // The indicator shown here is hidden either by displayData at the end of the chain or by
        // each error branch.
        this.showLoading();
        if (this.hasConnection()) {
            // Filters the sales report by this pass's serial number alone; the other five filter
            // arguments are left null.
            Call<ReportSalesResponse> call = this.api.getReportSales(this.pass.getSerialNumber(), null, null, null, null, null);
            call.enqueue(new Callback<ReportSalesResponse>() {
                @Override
                public void onResponse(Call<ReportSalesResponse> call, Response<ReportSalesResponse> response) {
                    try {
                        if (response.isSuccessful()) {
                            ReportSalesResponse body = response.body();
                            Result result = body.getResult();
                            List<Pass> passi = body.getListaPassAcquistati();

                            if (Constants.OK_CODE.equals(result.getCode()) && result.getSuccess()) {
                                // A null or empty list keeps the pass received from the intent
                                // instead of failing.
                                if (passi != null && !passi.isEmpty()) {
                                    pass = passi.get(0);
                                }

                                // Records the response's Date header; loadAccessDetail overwrites
                                // it with its own response date on success.
                                serverDate = response.headers().getDate("Date");
                                // Carico il dettaglio del pass
                                loadAccessDetail();
                            } else {
                                // The chain stops here and displayData will not run, so the
                                // loading indicator has to be hidden before the error dialog
                                // appears.
                                hideLoading();
                                showError(result);
                            }
                        } else {
                            hideLoading();
                            // A non-2xx response carries its error body, which is parsed into a
                            // Result so that an expired-token code is still recognised by
                            // showError.
                            ErrorResponse error = ErrorResponse.fromResponse(response);
                            showError(error.getResult());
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
            // Offline, the pager is still built from the data currently held; on the first load
            // that is the intent's pass, an empty access list and a null detail.
            this.hideLoading();
            this.showNoConnectionAlert();
            this.displayData();
        }
    }

    private void loadAccesses() {
        if (this.hasConnection()) {
            Call<ReportAccessesResponse> call = this.api.getReportAccesses(this.pass.getSerialNumber(), null, null, null);
            call.enqueue(new Callback<ReportAccessesResponse>() {
                @Override
                public void onResponse(Call<ReportAccessesResponse> call, Response<ReportAccessesResponse> response) {
                    try {
                        if (response.isSuccessful()) {
                            ReportAccessesResponse body = response.body();
                            List<Access> listaAccessiFiltrati = body.getListaAccessiFiltrati();
                            if (listaAccessiFiltrati != null) {
                                accessList = listaAccessiFiltrati;
                            } else if (accessList == null) {
                                accessList = new ArrayList<>();
                            }
                            serverDate = response.headers().getDate("Date");

                            // Caricamento passo successivo (dettaglio pass)
                            loadAccessDetail();
                        } else {
                            ErrorResponse error = ErrorResponse.fromResponse(response);
                            showError(error.getResult());
                        }
                    } catch (Exception e) {
                        showError(null);
                    }
                }

                @Override
                public void onFailure(Call<ReportAccessesResponse> call, Throwable t) {
                    showError(null);
                }
            });
        } else {
            this.showNoConnectionAlert();
            this.displayData();
        }
    }

    /**
     * Last step of the chain started by loadPass; its success branch is the online path that
     * reaches displayData.
     */
    private void loadAccessDetail() {
        if (this.hasConnection()) {
            Call<AccessDetailResponse> call = this.api.getAccessDetail(this.pass.getSerialNumber());
            call.enqueue(new Callback<AccessDetailResponse>() {
                @Override
                public void onResponse(Call<AccessDetailResponse> call, Response<AccessDetailResponse> response) {
                    try {
                        if (response.isSuccessful()) {
                            AccessDetailResponse body = response.body();
                            Result result = body.getResult();
                            // Both the OK code and the success flag must hold; otherwise an error
                            // is shown and accessDetail keeps its previous value.
                            if (Constants.OK_CODE.equals(result.getCode()) && result.getSuccess()) {
                                accessDetail = body.getDettaglioAccessi();
                                serverDate = response.headers().getDate("Date");

                                // Pass detail view load function
                                displayData();
                            }  else {
                                hideLoading();
                                showError(result);
                            }
                        } else {
                            hideLoading();
                            ErrorResponse error = ErrorResponse.fromResponse(response);
                            showError(error.getResult());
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
            // Going offline at this step still displays the sale record fetched just before,
            // together with the accessDetail held from an earlier load.
            this.showNoConnectionAlert();
            this.displayData();
        }
    }

    private void displayData() {
        // setAdapter resets the pager to the first page, so the current tab index is read first
        // and restored afterwards, which keeps a reload on the same tab; ViewPager clamps the
        // index if the new adapter has fewer pages.
        int selectedPage = this.pager.getCurrentItem();
        // A new adapter is built on every call because the pass, the lists and the date are only
        // passed in at construction.
        this.adapter = new MyPassPagerAdapter(this.getSupportFragmentManager(), this, this.pass, this.accessList, this.accessDetail, this.serverDate);
        this.pager.setAdapter(this.adapter);
        this.pager.setCurrentItem(selectedPage);

        this.hideLoading();
    }

    @Override
    public void reload() {
        this.initToolBar();
        this.loadPass();
    }

    /**
     * Shows an error according to the passed result
     * @param result
     */
    public void showError(Result result) {
        // Nothing is shown and no logout happens once the activity is already finishing.
        if (!this.isFinishing()) {
            if (result == null) {
                this.genericError(this.getString(R.string.generic_error_message));
            } else if (Constants.TOKEN_EXPIRED_CODE.equals(result.getCode())){
                this.tokenError(this.getString(R.string.session_expired));
            } else {
                this.genericError(this.getString(R.string.generic_error_message));
            }
        }
    }

    /**
     * Shows a generic error according to the error message passed
     * @param message
     */
    private void genericError(String message) {
        // Pressing OK finishes the activity, so any error shown this way leaves the detail screen.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MyPassDetailActivity.this.finish();
            }
        };
        ViewUtils.showCustomAlertDialog(this, message, this.getString(R.string.ok_button), listener, null);
    }

    /**
     * Fired when something goes wrong during token validation
     */
    private void tokenError(String message) {
        // Stored authentication data is removed, then the activity closes without showing a
        // dialog.
        this.preferences.removeAuthenticationData();
        this.finish();
    }
}
