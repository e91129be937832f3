/*
 * Gates authenticated service calls and reports their failures for fragments that need a signed-in
 * user. A subclass calls attemptServiceCall: it runs callService when Preferences holds a
 * non-empty token, and otherwise replaces the screen with a LoginFragment whose message depends on
 * the host activity and on this fragment's type. The error helpers hide the loading indicator and
 * show a dialog. A token-expired result clears the authentication data, and the dialog's listener
 * then re-enters attemptServiceCall. The container activity and the preferences must be set
 * through the setters first, because the helpers read them without null checks.
 */
package com.calteto.artecard.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calteto.artecard.BackSupportFragment;
import com.calteto.artecard.BaseFragment;
import com.calteto.artecard.Constants;
import com.calteto.artecard.R;
import com.calteto.artecard.Reloadable;
import com.calteto.artecard.model.Result;
import com.calteto.artecard.repository.Preferences;
import com.calteto.artecard.ui.login.LoginFragment;
import com.calteto.artecard.ui.mypass.MyPassFragment;
import com.calteto.artecard.ui.mysubscription.MySubscriptionFragment;
import com.calteto.artecard.ui.payment.CartActivity;
import com.calteto.artecard.utils.ViewUtils;

public abstract class PrivateFragment extends BaseFragment implements Reloadable {
    /**
     * The error helpers call hideLoading and show dialogs on this activity, so it must be set
     * before any of them runs.
     */
    private BaseActivity containerActivity;
    private Preferences preferences;

    protected void setContainerActivity(BaseActivity activity) {
        this.containerActivity = activity;
    }

    protected BaseActivity getContainerActivity() {
        return this.containerActivity;
    }

    protected void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }

    protected Preferences getPreferences() {
        return this.preferences;
    }

    /**
     * Subclass hook that performs the authenticated request; attemptServiceCall reaches it only
     * when a token is stored.
     */
    protected abstract void callService();

    protected void attemptServiceCall() {
        if (hasToken()) {
            callService();
        } else {
            redirectToLogin();
        }
    }

    /**
     * A null token and an empty token both count as no session.
     */
    private boolean hasToken() {
        return preferences.getToken() != null && !"".equals(preferences.getToken());
    }

    private void redirectToLogin() {
        Fragment fragment;
        final FragmentActivity activity = getActivity();

        // When the fragment is detached, or its host is not a BaseActivity, nothing is shown.
        if (activity != null && activity instanceof BaseActivity) {
            final BaseActivity baseActivity = (BaseActivity) activity;

            //If the container activity is the payment, shows login fragment with message... for cart
            if (baseActivity instanceof CartActivity) {
                // The cart check runs first, so any fragment hosted by CartActivity gets the cart
                // message, even a MyPassFragment.
                fragment = new LoginFragment(R.string.login_detail_cart);
                //Check which calls this fragment to add a specific message
            } else if (this instanceof MyPassFragment) {
                fragment = new LoginFragment(R.string.login_detail_my_pass);
            } else if (this instanceof MySubscriptionFragment) {
                fragment = new LoginFragment(R.string.login_detail_my_subscription);
            } else {
                fragment = new LoginFragment();
            }

            //If the current class is different from LoginFragment shows it with the necessary params
            if (!this.getClass().equals(LoginFragment.class)) {
                // The runtime class of this fragment goes under POST_LOGIN_DESTINATION. When this
                // fragment is itself this LoginFragment class, the new fragment is dropped and the
                // screen stays as it is.
                Bundle args = new Bundle();
                args.putSerializable("POST_LOGIN_DESTINATION", this.getClass());
                fragment.setArguments(args);
                baseActivity.replaceFragment(fragment);
            }
        }
    }

    protected void showError(Result result) {
        // Does nothing unless isAttachedToActivity reports true, so getString and the dialogs are
        // not reached without a host.
        if (isAttachedToActivity()) {
            containerActivity.hideLoading();
            if (result == null) {
                genericError(getString(R.string.generic_error_message));
            } else {
                // Only a code equal to Constants.TOKEN_EXPIRED_CODE takes the session path. The
                // constant is the receiver of equals, so a null code falls through to the generic
                // message.
                if (Constants.TOKEN_EXPIRED_CODE.equals(result.getCode())) {
                    tokenError(getString(R.string.session_expired));
                } else {
                    genericError(getString(R.string.generic_error_message));
                }
            }
        }
    }

    /**
     * Same branching as showError, except that non-session failures use genericBlockingError,
     * which backs out of the screen.
     */
    protected void showBlockingError(Result result) {
        if (isAttachedToActivity()) {
            containerActivity.hideLoading();
            if (result == null) {
                genericBlockingError(getString(R.string.generic_error_message));
            } else {
                //If the result is based on invalid session
                if (Constants.TOKEN_EXPIRED_CODE.equals(result.getCode())) {
                    tokenError(getString(R.string.session_expired));
                } else {
                    //Else, generic error
                    genericBlockingError(getString(R.string.generic_error_message));
                }
            }
        }
    }

    /**
     * The dialog gets no click listener, so pressing OK leaves the user on this fragment.
     */
    protected void genericError(final String errorMessage) {
        getContainerActivity().hideLoading();
        ViewUtils.showCustomAlertDialog(getContainerActivity(),
                errorMessage,
                getString(R.string.ok_button),
                null,
                null);
    }

    public void genericBlockingError(final String errorMessage) {
        getContainerActivity().hideLoading();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Back from this fragment
                if (PrivateFragment.this instanceof BackSupportFragment) {
                    ((BackSupportFragment) PrivateFragment.this).onBackPressed();
                }
            }
        };
        ViewUtils.showCustomAlertDialog(getContainerActivity(),
                errorMessage,
                getString(R.string.ok_button),
                listener,
                null);
    }

    protected void tokenError(final String errorMessage) {
        getContainerActivity().hideLoading();
        // The auth data is removed before the dialog appears. The retry in the listener therefore
        // finds no token and redirects to login instead of repeating the failed call.
        preferences.removeAuthenticationData();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                attemptServiceCall();
            }
        };
        ViewUtils.showCustomAlertDialog(getContainerActivity(),
                errorMessage,
                getString(R.string.ok_button),
                listener,
                null);
    }
}
