/*
 * Hosts one account screen inside the layout's fragment container, chosen from how the activity
 * was launched. onCreate sets up the toolbar and views, then loadData does one of two things. A
 * privacy or terms link scheme is handed to the browser and the activity finishes. Otherwise it
 * adds the fragment named by the ACTION extra. Back presses are ignored while the loading view is
 * visible. Otherwise they go to the current fragment when it implements BackSupportFragment, and
 * to the default handling when it does not.
 */
package com.calteto.artecard.ui.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.calteto.artecard.BackSupportFragment;
import com.calteto.artecard.R;
import com.calteto.artecard.ui.BaseActivity;
import com.calteto.artecard.utils.LocaleUtils;
import com.calteto.artecard.utils.StringUtils;

public class AccountManagementActivity extends BaseActivity {

    private Toolbar toolbar;
    private FrameLayout fragmentContainer;
    private RelativeLayout loadingView;

    public AccountManagementActivity() {
        super();
    }


    // Methods ------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_management);

        initToolBar();
        initViews();
        loadData();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }



    private void initToolBar(){
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here because setSupportActionBar was just called; the
        // change-password title set below is replaced by whichever fragment attaches.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        setActionBarTitle(getString(R.string.change_password_title));
    }


    private void initViews(){
        fragmentContainer = findViewById(R.id.fragmentContainer);
        loadingView = findViewById(R.id.loadingView);
    }


    private void loadData(){
        Intent i = getIntent();
        // The pieces join to "artecardprivacy" once the colon is stripped. A launch with that
        // scheme opens the privacy-policy page with a lang query from LocaleUtils.getRestLocale,
        // then finishes so this screen never shows.
        if (("artecard" + "privacy" + ":").replace(":", "").equals(i.getScheme())) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://www.culturepass.example/privacy-policy/?lang=" + LocaleUtils.getRestLocale(this)));
            startActivity(intent);
            finish();
        }
        else if (("artecard" + "terms" + ":").replace(":", "").equals(i.getScheme())) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://www.culturepass.example/termini-dacquisto/?lang=" + LocaleUtils.getRestLocale(this)));
            startActivity(intent);
            finish();
        }
        else {
            // With no link scheme, the ACTION extra picks the fragment; a null or empty action
            // adds none and leaves the container empty.
            String action = i.getStringExtra("ACTION");
            if (!StringUtils.isNullOrEmpty(action)) {
                switch (action) {
                    // default shares this branch, so any unrecognised action string opens
                    // ChangePasswordFragment.
                    case "SHOW_CHANGE_PASSWORD":
                    default:
                        addFragment(new ChangePasswordFragment());
                        break;
                    case "SHOW_REGISTRATION":
                        addFragment(new RegistrationFragment());
                        break;
                    case "SHOW_RESET_PASSWORD":
                        addFragment(new ResetPasswordFragment());
                        break;
                }
            }
        }
    }


    @Override
    public void onBackPressed(){
        // While loadingView is visible, back does nothing at all, so the screen stays until the
        // request's callback hides it.
        if (!loadingIsVisible()) {
            if (getCurrentFragment() instanceof BackSupportFragment)
                ((BackSupportFragment) getCurrentFragment()).onBackPressed();
            else
                super.onBackPressed();
        }
    }



    @Override
    public boolean loadingIsVisible(){
        return loadingView.getVisibility() == View.VISIBLE;
    }

}
