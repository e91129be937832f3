/*
 * Builds the home screen from three sources: four places of culture picked at random from bundled
 * JSON, the sellable passes, and the featured events. callServices fills the place cards at once.
 * Then, if there is a connection, it fetches passes, and only after that answer, success or
 * failure, fetches events, so the two requests run one after the other. The passesError flag
 * carries a pass failure forward, so a single connection error is shown once the event request
 * ends. Both subscriptions are kept in fields and disposed on pause and detach, and the host must
 * be MainActivity, which supplies the loading, error and navigation calls.
 */
package com.calteto.artecard.ui.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calteto.artecard.BaseFragment;
import com.calteto.artecard.Constants;
import com.calteto.artecard.R;
import com.calteto.artecard.Reloadable;
import com.calteto.artecard.model.Cart;
import com.calteto.artecard.model.Event;
import com.calteto.artecard.model.Offering;
import com.calteto.artecard.model.Pass;
import com.calteto.artecard.model.PlaceOfCulture;
import com.calteto.artecard.network.events.NetworkService;
import com.calteto.artecard.network.publicData.PublicDataNetworkService;
import com.calteto.artecard.network.publicData.RetrofitClientInstance;
import com.calteto.artecard.network.vending.responses.PacchettiVendibiliResponse;
import com.calteto.artecard.ui.MainActivity;
import com.calteto.artecard.ui.placeofcultur.PlaceOfCultureDetailsActivity;
import com.calteto.artecard.ui.placeofcultur.PlaceOfCultureFragment;
import com.calteto.artecard.utils.LocaleUtils;
import com.calteto.artecard.utils.MathUtils;
import com.calteto.artecard.utils.ViewUtils;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import ru.nikartm.support.ImageBadgeView;

/**
 * Implements Reloadable through reload, which the swipe listener set in initComponentView also
 * calls to repeat the whole load.
 */
public class HomeFragment extends BaseFragment implements Reloadable {

    private Context context;
    private MainActivity mainActivity;

    private RecyclerView passView;

    private RecyclerView eventSubscriptionsView;

    private RecyclerView eventsView;
    private TextView buttonPassShowAll;
    private TextView buttonEventSubscriptionShowAll;
    private TextView buttonEventsShowAll;
    private TextView buttonPlaceOfCultureShowAll;
    private FrameLayout poc1CardLayout;
    private FrameLayout poc2CardLayout;
    private FrameLayout poc3CardLayout;
    private FrameLayout poc4CardLayout;
    private ImageBadgeView badgeView;
    private SwipeRefreshLayout homeRefreshLayout;

    /**
     * Held so onPause and onDetach can cancel a pending request; each load overwrites the field
     * with its new subscription.
     */
    private Disposable eventDisposable;
    private Disposable passesDisposable;

    private boolean eventsError;
    /**
     * Set when the pass request fails and kept until the events outcome shows the error dialog,
     * then cleared so the dialog appears once.
     */
    private boolean passesError;
    private View toolbarLogo;
    private View noEventsLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getContext();
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initComponentView();

        // Only the events row gets its layout manager here; the pass and subscription rows get
        // theirs when the pass answer arrives.
        eventsView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        buttonPassShowAll.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                mainActivity.showOffering();
            }
        });

        buttonEventSubscriptionShowAll.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                mainActivity.showEventOffering();
            }
        });

        buttonEventsShowAll.setOnClickListener(v -> mainActivity.showEvents());
        buttonPlaceOfCultureShowAll.setOnClickListener(v -> mainActivity.showPlaceOfCulture());

        // The first load starts as soon as the views are bound.
        callServices();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling drops any answer that would arrive while paused; the home loads again only
        // from onViewCreated or reload.
        if (eventDisposable != null) eventDisposable.dispose();
        if (passesDisposable != null) passesDisposable.dispose();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Every later step calls MainActivity methods, so any other host is rejected at attach
        // time.
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;

            if (mainActivity != null) {
                if (mainActivity.getSupportActionBar() != null) {
                    mainActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                }
                mainActivity.showToolbarLogo();
            }
        } else {
            throw new RuntimeException(context.toString() + " is not MainActivity");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A Home replaced before it ever paused (MainActivity opened with an ACTION) still has its
        // requests pending: they are cancelled here too.
        if (eventDisposable != null) eventDisposable.dispose();
        if (passesDisposable != null) passesDisposable.dispose();
        // Cleared so handleErrorEvents, which checks it, leaves the views alone after detach.
        mainActivity = null;
    }

    /**
     * Must run after onCreateView, since every lookup goes through getView(); it also wires the
     * swipe gesture to reload.
     */
    public void initComponentView(){
        mainActivity.showMessengerButton();

        toolbarLogo = getView().findViewById(R.id.toolbar_logo);
        passView = getView().findViewById(R.id.passView);
        eventSubscriptionsView = getView().findViewById(R.id.eventSubscriptionsView);
        eventsView = getView().findViewById(R.id.recyclerView);

        buttonPassShowAll = getView().findViewById(R.id.buttonPassShowAll);
        buttonEventSubscriptionShowAll = getView().findViewById(R.id.buttonEventSubscriptionsShowAll);
        buttonEventsShowAll = getView().findViewById(R.id.buttonEventsShowAll);
        buttonPlaceOfCultureShowAll = getView().findViewById(R.id.buttonPlaceOfCultureShowAll);
        poc1CardLayout = getView().findViewById(R.id.poc1CardLayout);
        poc2CardLayout = getView().findViewById(R.id.poc2CardLayout);
        poc3CardLayout = getView().findViewById(R.id.poc3CardLayout);
        poc4CardLayout = getView().findViewById(R.id.poc4CardLayout);

        noEventsLayout = getView().findViewById(R.id.noEventsLayout);

        homeRefreshLayout = getView().findViewById(R.id.homeRefreshLayout);

        homeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });

        ViewUtils.hideKeyboardFrom(context, homeRefreshLayout);
    }

    public void loadPublicPasses(){
        // Reset so an earlier failure is not reported again if this request succeeds.
        passesError = false;

        // The request runs on the io scheduler and results come back on the main thread, so both
        // handlers may touch views. Success and failure both end in loadEvents, chaining the event
        // request after this one.
        passesDisposable = RetrofitClientInstance.getRetrofitInstance(mainActivity.getApplicationContext()).create(PublicDataNetworkService.class).getPacchettiVendibili(LocaleUtils.getRestLocale(context), MathUtils.randomLong())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> handleResults(response), e -> handleErrorPasses(e));
    }

    public void loadEvents(){
        eventsError = false;

        // Events come from a separate Retrofit client and service; results are again delivered on
        // the main thread.
        eventDisposable =
                com.calteto.artecard.network.events.RetrofitClientInstance.getRetrofitInstance(mainActivity).create(NetworkService.class)
                .getAllEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(e -> handleResults(e), e -> handleErrorEvents(e));
    }

    /**
     * Overload chosen by the pass response type. A null response or null list becomes an empty
     * list, so the rows show nothing instead of failing. The full list goes into the Offering
     * singleton, and the two rows read back its offering items and event items.
     */
    private void handleResults(PacchettiVendibiliResponse packs) {

        List<Pass> passesList = new ArrayList<>();

        if (packs != null && packs.getListaPacchettiVendibili() != null)
            passesList = packs.getListaPacchettiVendibili();

        Offering.getInstance().setAllItems(passesList);

        passView.setAdapter(new HomePassAdapter(context, Offering.getInstance().getOfferingItems(), mainActivity));
        passView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        // With auto-measure off and a fixed size, the row keeps its laid-out height instead of
        // measuring its children.
        layoutManager.setAutoMeasureEnabled(false);
        passView.setLayoutManager(layoutManager);

        eventSubscriptionsView.setAdapter(new HomeSubscriptionsAdapter(context, Offering.getInstance().getOfferingEventItems(), mainActivity));
        eventSubscriptionsView.setHasFixedSize(true);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        layoutManager2.setAutoMeasureEnabled(false);
        eventSubscriptionsView.setLayoutManager(layoutManager2);

        // The event request starts only now, after the passes are shown.
        loadEvents();
    }

    /**
     * Overload for the event list. Only featured events ("SI" in evidenza) in the device language
     * are kept, and any language but Italian maps to English. For example, a device set to German
     * uses "en", so an event with lingua "EN" passes and one with "IT" is dropped.
     */
    private void handleResults(List<Event> events) {
        Log.d(Constants.TAG, "Found " + (events != null ? events.size() : 0) + " events");

        List<Event> filteredEvents = new ArrayList<>();

        if (events != null && events.size() > 0){
            String lang = Locale.getDefault().getLanguage();
            if(!"it".equals(lang))
                lang =  "en";

            for (Event event : events) {
                if (event.getEvidenza().equals("SI") && event.getLingua().toLowerCase().equals(lang))
                    filteredEvents.add(event);
            }

            // A non-empty answer shows the row even when the filter keeps no event, so the row may
            // be empty while the no-events layout stays hidden.
            eventsView.setVisibility(View.VISIBLE);
            noEventsLayout.setVisibility(View.INVISIBLE);
            eventsView.setAdapter(new HomeEventsAdapter(filteredEvents));

            // A pass failure recorded by handleErrorPasses is reported here, now that the events
            // are in.
            if (passesError){
                mainActivity.showError(getString(R.string.connection_error_title), getString(R.string.connection_error_desc));
                passesError = false;
            }

        } else {
            // A null or empty list is handled like a failed request and shows the no-events
            // layout; hideLoading below then runs a second time.
            handleErrorEvents(new Throwable());
        }

        mainActivity.hideLoading();
    }

    /**
     * Records the failure instead of showing it, then still loads events; the dialog appears after
     * the events outcome.
     */
    private void handleErrorPasses(Throwable throwable) {
        passesError = true;
        throwable.printStackTrace();
        Log.d(Constants.TAG, "Error getPasses");

        loadEvents();
    }

    /**
     * Reached from the event request's error path and from an empty event list.
     */
    private void handleErrorEvents(Throwable throwable) {
        eventsError = true;
        throwable.printStackTrace();
        Log.d(Constants.TAG, "Error getAllEvents");

        // Skips all view work once the fragment has detached.
        if (mainActivity != null) {
            eventsView.setVisibility(View.INVISIBLE);
            noEventsLayout.setVisibility(View.VISIBLE);

            mainActivity.hideLoading();

            // The dialog shows when the constant enables event errors or when passes also failed.
            // Clearing the flag keeps a later outcome from showing it again.
            if(Constants.SHOW_NOEVENT_ERROR || passesError) {
                mainActivity.showError(getString(R.string.connection_error_title), getString(R.string.connection_error_desc));
                passesError = false;
            }
        }
    }

    /**
     * Fills the four place cards. Each card gets its image, address and name; the address opens a
     * map app through a geo URI, and the image or name opens the details screen.
     */
    public void loadPlaceOfCulture(){
        List<PlaceOfCulture> placeOfCultureList = getRandomPlacesOfCulture();
        // getRandomPlacesOfCulture adds four entries, one for each card.
        if(placeOfCultureList!=null && placeOfCultureList.size()>3) {
            final PlaceOfCulture placeOfCulture1 = placeOfCultureList.get(0);
            // The image is looked up inside its card layout, the texts through the whole fragment
            // view.
            ImageView poc1CardImage = poc1CardLayout.findViewById(R.id.poc1CardImage);
            TextView poc1Address = getView().findViewById(R.id.poc1Address);
            TextView poc1Name = getView().findViewById(R.id.poc1Name);

            // A missing or empty image URL leaves the card's current image unchanged; a failed
            // load shows the placeholder.
            if (placeOfCulture1.getImage() != null && !placeOfCulture1.getImage().isEmpty())
                Picasso.get()
                        .load(placeOfCulture1.getImage())
                        .fit()
                        .centerCrop()
                        .error(R.mipmap.placeholder)
                        .into(poc1CardImage);

            poc1Address.setText(placeOfCulture1.getAddress());
            poc1Name.setText(placeOfCulture1.getTitle());
            poc1Address.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    // Locale.ENGLISH keeps a dot as the decimal separator whatever the device
                    // locale. For example, 45.07 becomes "45.070000", not "45,070000", as a geo
                    // URI expects. The encoded title is the pin's label.
                    String uri = String.format(Locale.ENGLISH, "geo:%f,%f?q=%f,%f(%s)", placeOfCulture1.getLat(), placeOfCulture1.getLng(), placeOfCulture1.getLat(), placeOfCulture1.getLng(), Uri.encode(placeOfCulture1.getTitle()));
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse(uri));

                    context.startActivity(intent);
                }
            });

            // The image and the name both open the details screen for the same place.
            poc1CardImage.setOnClickListener(v -> PlaceOfCultureDetailsActivity.show(mainActivity, placeOfCulture1));
            poc1Name.setOnClickListener(v -> PlaceOfCultureDetailsActivity.show(mainActivity, placeOfCulture1));

            final PlaceOfCulture placeOfCulture2 = placeOfCultureList.get(1);
            ImageView poc2CardImage = poc2CardLayout.findViewById(R.id.poc2CardImage);
            TextView poc2Address = getView().findViewById(R.id.poc2Address);
            TextView poc2Name = getView().findViewById(R.id.poc2Name);

            if (placeOfCulture2.getImage() != null && !placeOfCulture2.getImage().isEmpty())
                Picasso.get()
                        .load(placeOfCulture2.getImage())
                        .fit()
                        .centerCrop()
                        .error(R.mipmap.placeholder)
                        .into(poc2CardImage);

            poc2Address.setText(placeOfCulture2.getAddress());
            poc2Name.setText((placeOfCulture2.getTitle()));
            poc2Address.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    String uri = String.format(Locale.ENGLISH, "geo:%f,%f?q=%f,%f(%s)", placeOfCulture2.getLat(), placeOfCulture2.getLng(), placeOfCulture2.getLat(), placeOfCulture2.getLng(), Uri.encode(placeOfCulture2.getTitle()));
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse(uri));

                    context.startActivity(intent);
                }
            });

            poc2CardImage.setOnClickListener(v -> PlaceOfCultureDetailsActivity.show(mainActivity, placeOfCulture2));
            poc2Name.setOnClickListener(v -> PlaceOfCultureDetailsActivity.show(mainActivity, placeOfCulture2));

            final PlaceOfCulture placeOfCulture3 = placeOfCultureList.get(2);
            ImageView poc3CardImage = poc3CardLayout.findViewById(R.id.poc3CardImage);
            TextView poc3Address = getView().findViewById(R.id.poc3Address);
            TextView poc3Name = getView().findViewById(R.id.poc3Name);

            if (placeOfCulture3.getImage() != null && !placeOfCulture3.getImage().isEmpty())
                Picasso.get()
                        .load(placeOfCulture3.getImage())
                        .fit()
                        .centerCrop()
                        .error(R.mipmap.placeholder)
                        .into(poc3CardImage);

            poc3Address.setText(placeOfCulture3.getAddress());

            poc3Name.setText(placeOfCulture3.getTitle());
            poc3Address.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    String uri = String.format(Locale.ENGLISH, "geo:%f,%f?q=%f,%f(%s)", placeOfCulture3.getLat(), placeOfCulture3.getLng(), placeOfCulture3.getLat(), placeOfCulture3.getLng(), Uri.encode(placeOfCulture3.getTitle()));
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse(uri));

                    context.startActivity(intent);
                }
            });

            poc3CardImage.setOnClickListener(v -> PlaceOfCultureDetailsActivity.show(mainActivity, placeOfCulture3));
            poc3Name.setOnClickListener(v -> PlaceOfCultureDetailsActivity.show(mainActivity, placeOfCulture3));

            final PlaceOfCulture placeOfCulture4 = placeOfCultureList.get(3);
            ImageView poc4CardImage = poc4CardLayout.findViewById(R.id.poc4CardImage);
            TextView poc4Address = getView().findViewById(R.id.poc4Address);
            TextView poc4Name = getView().findViewById(R.id.poc4Name);

            if (placeOfCulture4.getImage() != null && !placeOfCulture4.getImage().isEmpty())
                Picasso.get()
                        .load(placeOfCulture4.getImage())
                        .fit()
                        .centerCrop()
                        .error(R.mipmap.placeholder)
                        .into(poc4CardImage);

            poc4Address.setText(placeOfCulture4.getAddress());
            poc4Name.setText(placeOfCulture4.getTitle());
            poc4Address.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    String uri = String.format(Locale.ENGLISH, "geo:%f,%f?q=%f,%f(%s)", placeOfCulture4.getLat(), placeOfCulture4.getLng(), placeOfCulture4.getLat(), placeOfCulture4.getLng(), Uri.encode(placeOfCulture4.getTitle()));
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse(uri));

                    context.startActivity(intent);
                }
            });


            poc4CardImage.setOnClickListener(v -> PlaceOfCultureDetailsActivity.show(mainActivity, placeOfCulture4));
            poc4Name.setOnClickListener(v -> PlaceOfCultureDetailsActivity.show(mainActivity, placeOfCulture4));
        }
    }

    /**
     * Draws four distinct places from the list PlaceOfCultureFragment.loadRawJson returns, so each
     * reload can show a different set.
     */
    public List<PlaceOfCulture> getRandomPlacesOfCulture(){
        List<PlaceOfCulture> placesOfCultureList = PlaceOfCultureFragment.loadRawJson(context).getItems();
        List<PlaceOfCulture> randomPlacesOfCultureList = new ArrayList<>();

        for(int i=0;i<4;i++){
            PlaceOfCulture randomElement = getRandomElement(placesOfCultureList, randomPlacesOfCultureList);

            randomPlacesOfCultureList.add(randomElement);
        }

        return randomPlacesOfCultureList;
    }

    // Picks a random element that has not been chosen yet
    public PlaceOfCulture getRandomElement(List<PlaceOfCulture> placeOfCultureList, List<PlaceOfCulture> randomPlacesOfCultureList){
        // A new Random is made on every call, including each retry.
        Random rand = new Random();

        int index =  rand.nextInt(placeOfCultureList.size());

        // Repeats are detected with contains, which uses equals, and trigger another draw. With 10
        // places and 3 already picked, each draw repeats with probability 3/10.
        if(randomPlacesOfCultureList.contains(placeOfCultureList.get(index)))
            return getRandomElement(placeOfCultureList, randomPlacesOfCultureList);

        return placeOfCultureList.get(index);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Adds the cart item whose badge onPrepareOptionsMenu fills.
        inflater.inflate(R.menu.menu_cart, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The badge lives in the cart item's action view.
        MenuItem bellMenuItem = menu.findItem(R.id.view_cart);

        badgeView = bellMenuItem.getActionView().findViewById(R.id.cart_icon);
        // Seeds the badge with the current total before the observer delivers changes.
        badgeView.setBadgeValue(Cart.getInstance().getTotalCount().getValue());
        Observer observer = new Observer<Integer>(){
            @Override
            public void onChanged(Integer integer) {
                badgeView.setBadgeValue(integer);
            }
        };
        // Tied to the fragment lifecycle, so updates stop when the fragment is destroyed. The
        // observer of an earlier preparation is removed first.
        Cart.getInstance().getTotalCount().removeObservers(this);
        Cart.getInstance().getTotalCount().observe(this, observer);

        badgeView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Tapping the badge opens the cart.
                mainActivity.showCart();
            }
        });

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Repeats the toolbar setup done in onAttach, then runs a full load; places are drawn again,
     * so the cards can change.
     */
    @Override
    public void reload() {
        ViewUtils.hideKeyboardFrom(context, homeRefreshLayout);

        if (mainActivity != null) {
            if (mainActivity.getSupportActionBar() != null) {
                mainActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            mainActivity.showToolbarLogo();
        }

        // The swipe spinner stops at once; MainActivity's loading indicator shows progress
        // instead.
        homeRefreshLayout.setRefreshing(false);

        callServices();
    }

    /**
     * Place cards need no network and are filled first. Loading shows before the connection check;
     * without a connection it is hidden again, an alert appears, and no request starts.
     */
    private void callServices() {
        loadPlaceOfCulture();

        mainActivity.showLoading();
        if (mainActivity.hasConnection()) {
            loadPublicPasses();
        } else {
            mainActivity.hideLoading();
            mainActivity.showNoConnectionAlert();
        }
    }
}
