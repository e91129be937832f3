/*
 * Hosts the app's main screen. It has a navigation drawer whose entries swap fragments in one
 * container, a toolbar with a logo and a chat button, and a drawer access button that switches
 * between login and logout depending on whether a stored token exists. onCreate wires the drawer
 * and its listeners, shows the home fragment, and then may jump to another screen according to the
 * "ACTION" intent extra. Pass and subscription detail screens need museum groups held by the
 * Offering singleton; when it holds none, they are fetched over the network before the detail
 * activity starts. Logout clears stored authentication data and relaunches this activity, whether
 * the server call succeeds, fails or cannot be made.
 */
package com.calteto.artecard.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.calteto.artecard.BackSupportFragment;
import com.calteto.artecard.R;
import com.calteto.artecard.Reloadable;
import com.calteto.artecard.model.MuseumGroup;
import com.calteto.artecard.model.Offering;
import com.calteto.artecard.model.ParametriControlloAccessi;
import com.calteto.artecard.model.Pass;
import com.calteto.artecard.network.profile.ProfileNetworkService;
import com.calteto.artecard.network.profile.responses.LogoutResponse;
import com.calteto.artecard.network.publicData.PublicDataNetworkService;
import com.calteto.artecard.network.publicData.RetrofitClientInstance;
import com.calteto.artecard.network.publicData.responses.GruppiMuseiResponse;
import com.calteto.artecard.repository.Preferences;
import com.calteto.artecard.ui.card.CardFragment;
import com.calteto.artecard.ui.contacts.ContactsFragment;
import com.calteto.artecard.ui.credits.CreditsFragment;
import com.calteto.artecard.ui.events.EventsFragment;
import com.calteto.artecard.ui.home.HomeFragment;
import com.calteto.artecard.ui.login.LoginFragment;
import com.calteto.artecard.ui.mypass.MyPassFragment;
import com.calteto.artecard.ui.mysubscription.MySubscriptionFragment;
import com.calteto.artecard.ui.offering.OfferingDetailActivityParallax;
import com.calteto.artecard.ui.payment.CartActivity;
import com.calteto.artecard.ui.placeofcultur.PlaceOfCultureFragment;
import com.calteto.artecard.ui.profile.ProfileFragment;
import com.calteto.artecard.ui.subscriptions.SubscriptionDetailActivityParallax;
import com.calteto.artecard.utils.LocaleUtils;
import com.calteto.artecard.utils.MathUtils;
import com.calteto.artecard.utils.StringUtils;
import com.calteto.artecard.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Implements the drawer's item listener itself, so onNavigationItemSelected receives every tap on
 * a drawer entry once onCreate registers this activity as the listener.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout drawerLayout;
    private NavigationView navView;

    /**
     * Drawer button whose icon, label and click handler are rewritten on each drawer slide, so
     * that it acts either as login or as logout.
     */
    private LinearLayout accessButton;

    /**
     * Overlay whose visibility loadingIsVisible reports; while it is shown, onBackPressed ignores
     * the back key unless the drawer is open.
     */
    private RelativeLayout loadingView;

    /**
     * Gives access to the authentication token, which is read on each drawer slide and cleared on
     * logout or when back leaves the home screen.
     */
    private Preferences preferences;

    private View toolbarLogo;

    private ImageView messengerButton;

    /**
     * Application context, not the activity; startActivity calls made through it add
     * FLAG_ACTIVITY_NEW_TASK, which a non-activity context requires.
     */
    private Context context;

    /**
     * Tag passed when the home fragment is shown; the other screens are replaced without a tag.
     */
    private final String FRAGMENT_HOME = "FRAGMENT_HOME";

    /*

    Activity lifecycle

     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Kept for the rest of the activity's life and reused by the listeners, the network
        // callbacks and the detail launches.
        context = getApplicationContext();
        preferences = new Preferences(context);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        navView = findViewById(R.id.nav_view);
        // The toggle turns the toolbar's navigation icon into the drawer button; syncState aligns
        // the icon with the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        accessButton = findViewById(R.id.accessButton);
        // Refreshing the access button on slide means the login or logout choice is made each time
        // the drawer starts moving, so it reflects the token as it stands then rather than when
        // the activity was created.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                ViewUtils.hideKeyboardFrom(context, drawerLayout);
                // A null token and an empty token both count as logged out.
                if(preferences.getToken() != null && !"".equals(preferences.getToken()))
                    initLogoutButton();
                else
                    initLoginButton();
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });


        // Drawer taps are routed to onNavigationItemSelected on this activity.
        navView.setNavigationItemSelectedListener(this);

        // Position 0 is the home entry; it is highlighted before the home fragment is shown below.
        checkMenuItem(0);
        toolbarLogo = findViewById(R.id.toolbar_logo);
        messengerButton = findViewById(R.id.chatMessengerButton);
        // Opens a fixed URI with ACTION_VIEW and leaves the choice of handling app to the system.
        messengerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new  Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://m.me/sample-museum-pass"));
                startActivity(intent);
            }
        });

        // Home is placed first; an ACTION extra handled below then replaces it with the requested
        // screen.
        replaceFragment(new HomeFragment(), FRAGMENT_HOME);

        // Any exception raised while reading or acting on the extra is caught and ignored, and
        // whatever screen is in the container at that point stays.
        try {
            String action = getIntent().getStringExtra("ACTION");

            // Example: an intent carrying ACTION = "SHOW_MY_PASS" highlights drawer position 2 and
            // opens MyPassFragment; any value not listed falls to the default case and leaves home
            // shown.
            if (action != null)
                switch (action) {
                    case "SHOW_MY_PASS":
                        showMyPass();
                        break;

                    case "SHOW_MY_SUBSCRIPTION":
                        showMyEventSubcription();
                        break;

                    default:
                        break;
                }
        } catch (Exception e){}

        LinearLayout profileButton = findViewById(R.id.profileButton);
        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                showProfile();
            }
        });

        // Package info supplies the version name for the drawer label; for example, a version name
        // of 2.1 is shown as "v 2.1".
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        int version = pInfo.versionCode;
        String versionName = pInfo.versionName;
        TextView versionLabel = findViewById(R.id.versionLabel);
        versionLabel.setText("v " + versionName);

        loadingView = findViewById(R.id.loadingView);

        // The extra is read a second time for the two offering actions, which run after the
        // loading view has been looked up; the pass and subscription actions were handled in the
        // switch above.
        String action = getIntent().getStringExtra("ACTION");
        if(!StringUtils.isNullOrEmpty(action)){
            if(action.equals("SHOW_OFFERING")){
                showOffering();
            }else if(action.equals("SHOW_EVENT_OFFERING")){
                showEventOffering();
            }
        }

    }

    @Override
    public void onBackPressed() {

        // Order of checks: an open drawer absorbs back first, and while the loading overlay is
        // visible back does nothing at all.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (!loadingIsVisible()){

            // With an empty back stack, the result depends on the fragment in the container: home
            // clears authentication data and lets the activity handle back, a BackSupportFragment
            // handles back itself, and any other screen returns to home.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                Log.i("STACK_EMPTY", "stack empty");
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);

                // Leaving from home removes authentication data before the default back handling
                // runs.
                if (fragment instanceof HomeFragment) {
                    preferences.removeAuthenticationData();
                    super.onBackPressed();
                }
                else if (fragment instanceof BackSupportFragment)
                    ((BackSupportFragment) fragment).onBackPressed();
                else {
                    showHome();
                }
            } else {
                // Entries on the back stack are popped by the default handling.
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Each drawer id maps to one show method, which also highlights the matching position; an
        // id matching no case only closes the drawer. Returning true lets the tapped item be
        // displayed as selected.
        switch(menuItem.getItemId()) {
            case R.id.nav_home:
                showHome();
                break;
            case R.id.nav_my_pass:
                showMyPass();
                break;
            case R.id.nav_all_pass:
                showOffering();
                break;
            case R.id.nav_all_event_subscriptions:
                showEventOffering();
                break;
            case R.id.nav_my_event_subscriptions:
                showMyEventSubcription();
                break;
            case R.id.nav_events:
                showEvents();
                break;
            case R.id.nav_place_of_culture:
                showPlaceOfCulture();
                break;
            case R.id.nav_contacts:
                showContacts();
                break;
            case R.id.nav_credits:
                showCredits();
                break;
            case R.id.nav_card:
                showCard();
                break;
            default:
                break;
        }

        // The drawer is closed after every tap, including taps on ids that match no case.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /*

    Navigation drawer methods

    */
    public void showHome() {

        // Uses the FRAGMENT_HOME tag, unlike the other drawer screens.
        checkMenuItem(0);
        replaceFragment(new HomeFragment(), FRAGMENT_HOME);
    }

    public void showEvents() {
        checkMenuItem(5);
        replaceFragment(new EventsFragment());
    }

    public void showPlaceOfCulture() {
        checkMenuItem(6);
        replaceFragment(new PlaceOfCultureFragment());
    }

    public void showMyPass() {
        checkMenuItem(2);
        replaceFragment(new MyPassFragment());
    }

    public void showMyEventSubcription() {
        checkMenuItem(4);
        replaceFragment(new MySubscriptionFragment());
    }

    public void showContacts() {
        checkMenuItem(7);
        replaceFragment(new ContactsFragment());
    }

    public void showCredits() {
        checkMenuItem(8);
        replaceFragment(new CreditsFragment());
    }

    public void showCard() {
        checkMenuItem(9);
        replaceFragment(new CardFragment());
    }

    /*

    Not in drawer navigation methods

     */
    public void showCart(){
        // Starts the cart as a separate activity through the application context, which is why the
        // NEW_TASK flag is added.
        Intent intent = new Intent(this, CartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void showLogin() {

        // hack for not showing button as selected
        navView.getMenu().getItem(0).setChecked(true);
        navView.getMenu().getItem(0).setChecked(false);
        // -1 matches no index, so every drawer entry is set to normal weight while the login
        // screen is shown.
        updateMenuFont(-1);

        Fragment loginFragment = new LoginFragment();
        // getCurrentFragment must return a fragment here, because its class is read directly. When
        // the login screen is already shown, nothing happens, so repeated taps do not stack login
        // screens.
        Fragment currentFragment =  getCurrentFragment();

        // if the current fragment is not LoginFragment, save it for post-login destination
        if (!(currentFragment instanceof LoginFragment)) {
            Bundle bundle = new Bundle();
            // The destination is stored as a fragment type under "POST_LOGIN_DESTINATION", not as
            // an instance.
            bundle.putSerializable("POST_LOGIN_DESTINATION", currentFragment.getClass());
            loginFragment.setArguments(bundle);

            replaceFragment(loginFragment);
        }
    }

    public void showProfile() {

        // hack for not showing button as selected
        navView.getMenu().getItem(0).setChecked(true);
        navView.getMenu().getItem(0).setChecked(false);
        // Same clearing as in showLogin: no drawer entry stays bold while the profile is shown.
        updateMenuFont(-1);

        replaceFragment(new ProfileFragment());
    }

    public void showToolbarLogo(){
        // The null check makes a call that arrives before onCreate has found the view do nothing.
        if(toolbarLogo != null) {
            toolbarLogo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideToolbarLogo(){
        if(toolbarLogo != null) {
            toolbarLogo.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideLoading();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // Only these four screens are refreshed on return, for example after a detail or cart
        // activity closes, and each of them must implement Reloadable or the cast fails.
        // hideLoading runs first, so any overlay still shown when another activity took over is
        // cleared.
        if (fragment instanceof HomeFragment ||
                fragment instanceof ProfileFragment ||
                fragment instanceof MyPassFragment ||
                fragment instanceof MySubscriptionFragment)
            ((Reloadable) fragment).reload();
    }

    private void generateCrash() {
        throw new RuntimeException("Test Crash");
    }

    public void closeDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    private void setFontToMenuItem(MenuItem menuItem, boolean isSelected) {

        // Every CharacterStyle span already on the title is stripped first, so styles from earlier
        // calls do not pile up; then one bold or normal StyleSpan covers the whole title.
        SpannableString newTitle = new SpannableString(menuItem.getTitle());

        for (Object span: newTitle.getSpans(0, newTitle.length(), Object.class)) {
            if (span instanceof CharacterStyle) {
                newTitle.removeSpan(span);
            }
        }

        StyleSpan normal = new StyleSpan(Typeface.NORMAL);
        StyleSpan bold = new StyleSpan(Typeface.BOLD);
        StyleSpan style;
        if (isSelected)
            style = bold;
        else
            style = normal;

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at either
        // end.
        newTitle.setSpan(style, 0, newTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        menuItem.setTitle(newTitle);
    }

    /**
     * The numbers passed here are positions in the drawer menu. The callers use 0, 2, 4, 5, 6, 7,
     * 8 and 9, so reordering the menu resource changes which item each screen highlights.
     */
    public void checkMenuItem(int menuItemNumber){  // index of the MenuItem in the drawer menu
        if (navView != null) {
            // For -1, position 0 is checked, but updateMenuFont(-1) then leaves every title at
            // normal weight.
            if (menuItemNumber == -1) {
                navView.getMenu().getItem(0).setChecked(true);
            }
            else {
                navView.getMenu().getItem(menuItemNumber).setChecked(true);
            }
            updateMenuFont(menuItemNumber);
        }
    }

    private void updateMenuFont(int selectedItem) {
        if (navView != null) {
            Menu nav_Menu = navView.getMenu();

            // Every item is restyled on each call, so only the entry at selectedItem is bold; for
            // example, checkMenuItem(5) bolds position 5 and resets all other entries to normal.
            for (int i = 0; i < nav_Menu.size(); i++) {
                MenuItem item = nav_Menu.getItem(i);
                boolean isSelected;
                if (i == selectedItem)
                    isSelected = true;
                else
                    isSelected = false;
                setFontToMenuItem(item, isSelected);
            }
        }
    }

    public void showMessengerButton(){
        if(messengerButton != null){
            messengerButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideMessengerButton(){
        if(messengerButton != null){
            messengerButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean loadingIsVisible(){
        // Depends on loadingView having been found in onCreate; onBackPressed uses this check to
        // ignore back during loading.
        return loadingView.getVisibility() == View.VISIBLE;
    }

    public void showOfferingDetail(final Pass pass) {

        // A null pass does nothing. Museum groups are fetched only when the Offering singleton
        // holds none; once stored, they serve later detail requests without a network call.
        if (pass != null) {

            if (!Offering.getInstance().hasNoMuseumGroups()) {
                callOfferingDetailActivity(pass);
            }
            else {
                showLoading();
                //get museum groups
                if (hasConnection()) {
                    Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance(getApplicationContext());
                    PublicDataNetworkService service = retrofit.create(PublicDataNetworkService.class);

                    String locale = LocaleUtils.getRestLocale(this);
                    // A random long is sent as the timestamp parameter of the request, alongside
                    // the REST locale.
                    long timeStamp = MathUtils.randomLong();

                    Call<GruppiMuseiResponse> call = service.getGruppiMusei(locale, timeStamp);
                    // The callback runs after the request completes, and each of its outcomes
                    // hides the loading overlay. Only a successful response with a non-null group
                    // list stores the groups and opens the detail; the other outcomes show the
                    // connection error.
                    call.enqueue(new Callback<GruppiMuseiResponse>() {
                        @Override
                        public void onResponse(Call<GruppiMuseiResponse> call, Response<GruppiMuseiResponse> response) {
                            if (response.isSuccessful()) {
                                List<MuseumGroup> groups = new ArrayList<MuseumGroup>();
                                GruppiMuseiResponse gruppiMuseiResponse = response.body();
                                // A successful HTTP status with a null body or a missing list is
                                // reported with the same connection error as a failed request.
                                if (gruppiMuseiResponse == null || gruppiMuseiResponse.getListaGruppiMusei() == null) {
                                    hideLoading();
                                    showError(getString(R.string.connection_error_title), getString(R.string.connection_error_desc));
                                }
                                else
                                {
                                    groups = gruppiMuseiResponse.getListaGruppiMusei();
                                    // The groups are stored before the detail opens, so later
                                    // calls take the cached branch above.
                                    Offering.getInstance().setMuseumGroups(groups);
                                    hideLoading();
                                    callOfferingDetailActivity(pass);
                                }
                            }
                            else {
                                hideLoading();
                                showError(getString(R.string.connection_error_title), getString(R.string.connection_error_desc));
                            }
                        }

                        @Override
                        public void onFailure(Call<GruppiMuseiResponse> call, Throwable t) {
                            hideLoading();
                            showError(getString(R.string.connection_error_title), getString(R.string.connection_error_desc));
                        }
                    });
                }
                else {
                    hideLoading();
                    showError(getString(R.string.connection_error_title), getString(R.string.connection_error_desc));
                }
            }
        }
    }

    /**
     * Same lazy loading of museum groups as showOfferingDetail; only the final step differs,
     * opening the subscription detail instead of the pass detail.
     */
    public void showSubscriptionDetail(final Pass pass) {

        if (pass != null) {

            if (!Offering.getInstance().hasNoMuseumGroups()) {
                callSubscriptionDetailActivity(pass);
            }
            else {
                showLoading();
                //get museum groups
                if (hasConnection()) {
                    Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance(getApplicationContext());
                    PublicDataNetworkService service = retrofit.create(PublicDataNetworkService.class);

                    String locale = LocaleUtils.getRestLocale(this);
                    long timeStamp = MathUtils.randomLong();

                    Call<GruppiMuseiResponse> call = service.getGruppiMusei(locale, timeStamp);
                    call.enqueue(new Callback<GruppiMuseiResponse>() {
                        @Override
                        public void onResponse(Call<GruppiMuseiResponse> call, Response<GruppiMuseiResponse> response) {
                            if (response.isSuccessful()) {
                                List<MuseumGroup> groups = new ArrayList<MuseumGroup>();
                                GruppiMuseiResponse gruppiMuseiResponse = response.body();
                                if (gruppiMuseiResponse == null || gruppiMuseiResponse.getListaGruppiMusei() == null) {
                                    hideLoading();
                                    showError(getString(R.string.connection_error_title), getString(R.string.connection_error_desc));
                                }
                                else
                                {
                                    groups = gruppiMuseiResponse.getListaGruppiMusei();
                                    Offering.getInstance().setMuseumGroups(groups);
                                    hideLoading();
                                    callSubscriptionDetailActivity(pass);
                                }
                            }
                            else {
                                hideLoading();
                                showError(getString(R.string.connection_error_title), getString(R.string.connection_error_desc));
                            }
                        }

                        @Override
                        public void onFailure(Call<GruppiMuseiResponse> call, Throwable t) {
                            hideLoading();
                            showError(getString(R.string.connection_error_title), getString(R.string.connection_error_desc));
                        }
                    });
                }
                else {
                    hideLoading();
                    showError(getString(R.string.connection_error_title), getString(R.string.connection_error_desc));
                }
            }
        }
    }

    /*

    Pass and Free Subscription detail activities call
     */
    private void callOfferingDetailActivity(Pass pass) {
        // The included group is looked up by the pass's group code widened to long. The reduced
        // group is looked up only when the access parameters name visitable museums; otherwise its
        // extra is null.
        MuseumGroup museumGroupIncluded = Offering.getInstance().getMuseumGroup((long) pass.getCodGruppoMusei());
        MuseumGroup museumGroupReduced = null;
        ParametriControlloAccessi parametriControlloAccessi = pass.getParametriControlloAccessi();
        if(parametriControlloAccessi != null && parametriControlloAccessi.getCodiceGruppoMuseiVisitabili() != null)
            museumGroupReduced = Offering.getInstance().getMuseumGroup(parametriControlloAccessi.getCodiceGruppoMuseiVisitabili());

        // The pass and both groups go as extras under pass_detail, museum_group_included and
        // museum_group_reduced, the keys the receiving activity has to use.
        Intent intent = new Intent(this, OfferingDetailActivityParallax.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pass_detail", pass);
        intent.putExtra("museum_group_included", museumGroupIncluded);
        intent.putExtra("museum_group_reduced", museumGroupReduced);
        context.startActivity(intent);
    }

    private void callSubscriptionDetailActivity(Pass pass) {
        // Builds the same three extras as callOfferingDetailActivity but targets
        // SubscriptionDetailActivityParallax.
        MuseumGroup museumGroupIncluded = Offering.getInstance().getMuseumGroup((long) pass.getCodGruppoMusei());
        MuseumGroup museumGroupReduced = null;
        ParametriControlloAccessi parametriControlloAccessi = pass.getParametriControlloAccessi();
        if(parametriControlloAccessi != null && parametriControlloAccessi.getCodiceGruppoMuseiVisitabili() != null)
            museumGroupReduced = Offering.getInstance().getMuseumGroup(parametriControlloAccessi.getCodiceGruppoMuseiVisitabili());

        Intent intent = new Intent(this, SubscriptionDetailActivityParallax.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pass_detail", pass);
        intent.putExtra("museum_group_included", museumGroupIncluded);
        intent.putExtra("museum_group_reduced", museumGroupReduced);
        context.startActivity(intent);
    }

    /*

    Access button
     */
    private void initLoginButton() {
        // Icon, label and listener are replaced together, so after each call the button's look and
        // its action match.
        ImageView buttonImage = accessButton.findViewById(R.id.accessButtonImage);
        buttonImage.setImageResource(R.drawable.ic_login_button);

        TextView buttonTitle = accessButton.findViewById(R.id.accessButtonText);
        buttonTitle.setText(getString(R.string.login_button));

        accessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDrawer();
                showLogin();
            }
        });
    }

    /**
     * Mirrors initLoginButton, but a tap asks for confirmation before logging out.
     */
    private void initLogoutButton() {
        ImageView buttonImage = accessButton.findViewById(R.id.accessButtonImage);
        buttonImage.setImageResource(R.drawable.ic_logout_button);

        TextView buttonTitle = accessButton.findViewById(R.id.accessButtonText);
        buttonTitle.setText(getString(R.string.logout_button));

        accessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDrawer();
                showLogoutPrompt();
            }
        });
    }

    private void showLogoutPrompt() {
        // Only this listener starts the logout; the dialog receives null as its other listener.
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                callLogoutService();
            }
        };

        ViewUtils.showCustomAlertDialog(this,
                getString(R.string.logout_prompt),
                getString(R.string.cancel),
                getString(R.string.logout),
                null,
                okListener);
    }

    private void callLogoutService() {
        // The local logout does not depend on the server: a success, an error status, a network
        // failure and a missing connection each hide the overlay, clear stored authentication data
        // and restart home.
        showLoading();

        if (hasConnection()) {
            // Uses the authenticated client from the network package, not the public-data
            // RetrofitClientInstance imported above.
            Retrofit retrofit = com.calteto.artecard.network.RetrofitClientInstance.getAuthenticatedRetrofitInstance(getApplicationContext());
            ProfileNetworkService service = retrofit.create(ProfileNetworkService.class);
            Call<LogoutResponse> call = service.logout();

            call.enqueue(new Callback<LogoutResponse>() {
                @Override
                public void onResponse(Call<LogoutResponse> call, Response<LogoutResponse> response) {

                    if (response.isSuccessful()) {

                        hideLoading();
                        preferences.removeAuthenticationData();
                        restartHome();
                    }
                    else {

                        hideLoading();
                        preferences.removeAuthenticationData();

                        restartHome();
                    }
                }

                @Override
                public void onFailure(Call<LogoutResponse> call, Throwable t) {

                    hideLoading();
                    preferences.removeAuthenticationData();

                    restartHome();
                }
            });
        }
        else {
            hideLoading();
            preferences.removeAuthenticationData();

            restartHome();
        }
    }

    private void restartHome() {
        // Starting a fresh MainActivity and finishing this one rebuilds the drawer and the home
        // screen with no session, and removes this instance from the task.
        Intent restartIntent = new Intent(this, MainActivity.class);
        startActivity(restartIntent);
        finish();
    }
}
