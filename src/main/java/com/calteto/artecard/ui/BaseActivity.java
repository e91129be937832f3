/*
 * Base screen behaviour shared by the app's activities. A NetworkStateReceiver, registered in
 * onCreate and unregistered in onDestroy, drives hasConnection, justDisconnected and a persisted
 * notified flag, so that repeated loss callbacks raise one alert until connectivity returns and a
 * toast marks reconnection. Fragment helpers all target R.id.fragmentContainer, and a
 * non-cancelable progress dialog covers network work. showOffering and showEventOffering fetch the
 * catalogue into the Offering singleton when it is empty, and handleResults calls them again to
 * navigate; all Rx requests sit in one CompositeDisposable cleared on destroy.
 */
package com.calteto.artecard.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calteto.artecard.BackSupportFragment;
import com.calteto.artecard.Constants;
import com.calteto.artecard.R;
import com.calteto.artecard.model.MuseumGroup;
import com.calteto.artecard.model.Offering;
import com.calteto.artecard.network.NetworkStateReceiver;
import com.calteto.artecard.network.publicData.PublicDataNetworkService;
import com.calteto.artecard.network.publicData.RetrofitClientInstance;
import com.calteto.artecard.network.publicData.responses.GruppiMuseiResponse;
import com.calteto.artecard.network.vending.responses.PacchettiVendibiliResponse;
import com.calteto.artecard.repository.Preferences;
import com.calteto.artecard.ui.offering.OfferingFragment;
import com.calteto.artecard.ui.subscriptions.SubscriptionsFragment;
import com.calteto.artecard.utils.LocaleUtils;
import com.calteto.artecard.utils.MathUtils;
import com.calteto.artecard.utils.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity implements NetworkStateReceiver.NetworkStateReceiverListener {

    public NetworkStateReceiver networkStateReceiver;
    /**
     * False until the receiver reports a connection; read through hasConnection().
     */
    public boolean hasConnection = false;
    /**
     * Set on a loss and cleared on recovery, so the reconnected toast appears only when a loss
     * came first.
     */
    public boolean justDisconnected = false;
    /**
     * True from onStart or onResume until onPause or onStop; toasts and alerts from network
     * callbacks are shown only while it is true.
     */
    private boolean isActivityRunning = true;

    /**
     * Created on the first showLoading and dropped in onPause, so a paused activity builds a fresh
     * dialog next time.
     */
    private ProgressDialog loadingDialog;
    // The catalogue and museum requests, cancelled when the activity is destroyed
    private final CompositeDisposable requests = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActivityRunning = true;

        // The receiver gets the application context; the registration on this activity is undone
        // in onDestroy, which removes both the listener and the receiver.
        networkStateReceiver = new NetworkStateReceiver(getApplicationContext());
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void setActionBarTitle(String title) {

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public void showError(String title, String errorMessage) {

        // Only the message is shown; the dialog is skipped once the activity is finishing, when
        // its window may be going away.
        if (!isFinishing()) {
            ViewUtils.showCustomAlertDialog(this, errorMessage, getString(R.string.ok_button), null, null);
        }

    }

    public void showBlockingError(String title, String errorMessage) {

        if (!isFinishing()) {

            // On OK, the fragment in the container is asked to go back if it implements
            // BackSupportFragment; any other fragment gets no extra action.
            DialogInterface.OnClickListener onOKClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Fragment currentFragment = getCurrentFragment();

                    if (currentFragment instanceof BackSupportFragment) {
                        ((BackSupportFragment) currentFragment).onBackPressed();
                    }
                }
            };

            ViewUtils.showCustomAlertDialog(this, errorMessage, getString(R.string.ok_button), onOKClickListener, null);
        }
    }

    /**
     * commit() runs the transaction asynchronously on the main thread and throws
     * IllegalStateException if the activity state is already saved; the same holds for the helpers
     * below.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, fragment);
        transaction.commit();
    }

    public void replaceFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, fragment, tag);
        transaction.commit();
    }

    public void addFragment(Fragment fragment) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragmentContainer, fragment);
        transaction.commit();
    }

    /**
     * Uses the given manager, such as a child fragment manager, but the same container id, which
     * must exist in that manager's host view.
     */
    public void addFragment(Fragment fragment, FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragmentContainer, fragment);
        transaction.commit();
    }

    public void addFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragmentContainer, fragment, tag);
        transaction.commit();
    }

    public void removeFragment(Fragment fragment) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
    }

    public Fragment getCurrentFragment() {
        // Null when the container holds no fragment.
        return getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Clearing the notified flag re-arms the alert: after loss, alert, recovery and a second loss,
     * the second loss alerts again.
     */
    @Override
    public void onNetworkAvailable() {
        hasConnection = true;
        if (justDisconnected && isActivityRunning) {
            Toast.makeText(this, R.string.reconnected, Toast.LENGTH_SHORT).show();
        }
        justDisconnected = false;
        setNetworkNotified(false);
    }

    /**
     * Alerts only when no alert is pending; because the stored flag defaults to true, a loss
     * reported before any recovery callback raises no alert.
     */
    @Override
    public void onNetworkUnavailable() {
        hasConnection = false;
        justDisconnected = true;
        if (!isNetworkNotified() && isActivityRunning) {
            showNoConnectionAlert();
        }
    }

    public boolean hasConnection() {
        return hasConnection;
    }

    public void showNoConnectionAlert() {
        // Setting the flag before showing keeps further loss callbacks from stacking more dialogs.
        setNetworkNotified(true);
        showError(getString(R.string.connection_error_title), getString(R.string.connection_error_desc));
    }

    public void showBlockingNoConnectionAlert() {
        setNetworkNotified(true);
        showBlockingError(getString(R.string.connection_error_title), getString(R.string.connection_error_desc));
    }

    @Override
    public void onStart() {
        super.onStart();
        isActivityRunning = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isActivityRunning = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityRunning = false;

        // A showing dialog is dismissed and dropped when the activity pauses; exceptions from
        // dismiss are swallowed so onPause still completes.
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
                loadingDialog = null;
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isActivityRunning = false;
        networkStateReceiver.removeListener(this);
        this.unregisterReceiver(networkStateReceiver);
        // clear() disposes every pending request, so no result or error callback reaches this
        // destroyed activity, and leaves the container usable.
        requests.clear();
    }

    public boolean isNetworkNotified() {
        // A new Preferences each time reads the shared file, so the flag is common to all
        // activities and survives restarts.
        return new Preferences(this).isNetworkNotified();
    }

    public void setNetworkNotified(boolean notified) {
        new Preferences(this).setNetworkNotified(notified);
    }

    public void showNotAddedToast() {
        showBottomToast(R.layout.not_added_to_cart);
    }

    // Loading utils
    public void createLoading() {
        // Not cancelable by back or outside touches, so only hideLoading or onPause removes it.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.loading));
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    public void showLoading() {
        if (!isFinishing()) {
            if (loadingDialog == null) {
                createLoading();
            }
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            // hide() keeps the dialog object, so the next showLoading reuses it without recreating
            // it.
            loadingDialog.hide();
        }
    }

    public boolean loadingIsVisible() {
        return false;
    }

    public void showOffering() {
        // An empty catalogue is fetched first; handleResults then calls this method again, now
        // with items.
        if (Offering.getInstance().hasNoItems()) {
            loadPublicPasses(false);
        } else {
            // Inside MainActivity, menu item 1 is checked and the fragment swapped in place;
            // elsewhere MainActivity is started and this activity finishes.
            if (this instanceof MainActivity) {
                ((MainActivity) this).checkMenuItem(1);
                replaceFragment(new OfferingFragment());
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                // NEW_TASK with CLEAR_TOP drops activities above an existing MainActivity in its
                // task; the ACTION extra names the screen requested.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("ACTION", "SHOW_OFFERING");
                startActivity(intent);
                finish();
            }
        }
    }

    public void showEventOffering() {
        // Same flow as showOffering, but for menu item 3 and SubscriptionsFragment, and the fetch
        // carries eventOffering = true so the callback returns here.
        if (Offering.getInstance().hasNoItems()) {
            loadPublicPasses(true);
        } else {
            if (this instanceof MainActivity) {
                ((MainActivity) this).checkMenuItem(3);
                replaceFragment(new SubscriptionsFragment());
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("ACTION", "SHOW_EVENT_OFFERING");
                startActivity(intent);
                finish();
            }
        }
    }

    public void loadPublicPasses(boolean eventOffering) {

        final BaseActivity activity = this;

        // Loading is shown before subscribing and hidden by either handleResults or handleError.
        showLoading();
        requests.add(RetrofitClientInstance
                .getRetrofitInstance(getApplicationContext())
                .create(PublicDataNetworkService.class)
                .getPacchettiVendibili(LocaleUtils.getRestLocale(this), MathUtils.randomLong())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        pacchettiVendibiliResponse -> activity.handleResults(pacchettiVendibiliResponse, eventOffering),
                        throwable -> activity.handleError(throwable)
                ));
    }

    private void handleResults(PacchettiVendibiliResponse pacchettiVendibiliResponse, boolean eventOffering) {

        // Starts empty so a null response or list stores an empty catalogue rather than null.
        List allPasses = new ArrayList<>();

        if (pacchettiVendibiliResponse != null && pacchettiVendibiliResponse.getListaPacchettiVendibili() != null) {
            allPasses = pacchettiVendibiliResponse.getListaPacchettiVendibili();
        }

        Offering.getInstance().setAllItems(allPasses);

        hideLoading();
        // An empty catalogue opens no screen: showing it would only ask for it again.
        if (Offering.getInstance().hasNoItems()) {
            return;
        }
        if (eventOffering) {
            // The catalogue now has items, so these calls navigate instead of fetching again.
            showEventOffering();
        } else {
            showOffering();
        }
    }

    /**
     * Shared by both loads: hides loading and shows the generic connection error, without touching
     * the notified flag.
     */
    private void handleError(Throwable t) {
        t.printStackTrace();
        Log.d(Constants.TAG, "Error getAllPasses");
        hideLoading();
        showError(getString(R.string.connection_error_title), getString(R.string.connection_error_desc));
    }

    public void loadMuseumGroups() {

        final BaseActivity activity = this;

        showLoading();
        requests.add(RetrofitClientInstance.getRetrofitInstance(getApplicationContext())
                .create(PublicDataNetworkService.class)
                .getGruppiMuseiObservable(LocaleUtils.getRestLocale(this), MathUtils.randomLong())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        gruppiMuseiResponse -> activity.handleMuseumResults(gruppiMuseiResponse),
                        throwable -> activity.handleError(throwable)
                ));
    }

    private void handleMuseumResults(GruppiMuseiResponse gruppiMuseiResponse) {

        // A null response or list becomes an empty list; museum groups are stored but no screen is
        // opened.
        List<MuseumGroup> museumGroups = new ArrayList<>();

        if (gruppiMuseiResponse != null && gruppiMuseiResponse.getListaGruppiMusei() != null) {
            museumGroups = gruppiMuseiResponse.getListaGruppiMusei();
        }

        Offering.getInstance().setMuseumGroups(museumGroups);

        hideLoading();
    }

    public void showAddedToast() {
        // Same as showBottomToast with the added_to_cart layout.
        Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Inflating with a null parent drops the layout's root layout params; FILL_HORIZONTAL with
        // zero offsets and margins stretches the toast along the bottom edge.
        toast.setView(((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.added_to_cart, null));
        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setMargin(0, 0);
        toast.show();
    }

    public void showBottomToast(int layoutId) {
        Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, null));
        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setMargin(0, 0);
        toast.show();
    }

    public void hideToolbarLogo() {
    }
}
