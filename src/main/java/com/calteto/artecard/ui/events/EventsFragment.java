/*
 * Shows a list of events fetched with Retrofit, either all of them or a filtered search, and keeps
 * only the events whose language matches the device: Italian, otherwise English. The filter map is
 * edited in EventFilterActivity and comes back through onActivityResult. Whether that map is empty
 * decides, in reload and onActivityResult, whether loadFilteredEvents or loadEvents runs. Each
 * load replaces eventDisposable and shows the host activity's loading indicator, and the result
 * handlers hide it and then either swap in a new adapter or show the empty layout. onPause cancels
 * a running request and onResume starts it again through reload.
 */
package com.calteto.artecard.ui.events;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.calteto.artecard.BaseFragment;
import com.calteto.artecard.Constants;
import com.calteto.artecard.R;
import com.calteto.artecard.Reloadable;
import com.calteto.artecard.model.City;
import com.calteto.artecard.model.Event;
import com.calteto.artecard.model.Type;
import com.calteto.artecard.network.events.NetworkService;
import com.calteto.artecard.network.events.RetrofitClientInstance;
import com.calteto.artecard.ui.MainActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EventsFragment extends BaseFragment implements Reloadable {
    /**
     * Subscription of the latest request, overwritten by each load and read by onPause and
     * onResume; it is first set when onCreateView runs loadEvents.
     */
    private Disposable eventDisposable;

    private MainActivity mainActivity;

    private RecyclerView recyclerView;
    private View eventsLayout;
    private TextView eventsCountLabel;
    private View noEventsLayout;
    private SwipeRefreshLayout eventsRefreshLayout;
    /**
     * Passed to EventFilterActivity and checked in onActivityResult to tell that screen's result
     * from others.
     */
    private static int REQUEST_CODE = 1;
    private FrameLayout events_filters_flag;
    private ImageView events_filters_clear_btn;

    /**
     * Current filters keyed by the EventFilterActivity keys; type and city values are kept as JSON
     * strings and converted in loadFilteredEvents, and an empty map means no filtering.
     */
    private HashMap<String, String> filters = new HashMap<>();
    /**
     * True when onPause cancelled a request that was still in flight, so onResume knows to ask
     * again.
     */
    private boolean cancelledOnPause;

    public EventsFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the search item is shown.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_events, container, false);

        eventsRefreshLayout = view.findViewById(R.id.eventsRefreshLayout);
        eventsRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // reload turns the swipe spinner off itself and picks filtered or unfiltered
                // loading from the current filters.
                reload();
            }
        });

        recyclerView = view.findViewById(R.id.recyclerView);
        // A one-column grid, so items lay out as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));


        events_filters_flag = view.findViewById(R.id.events_filters_flag);
        eventsCountLabel = view.findViewById(R.id.eventsCount);
        events_filters_clear_btn = view.findViewById(R.id.events_filters_clear_btn);
        eventsLayout = view.findViewById(R.id.eventsLayout);
        noEventsLayout = view.findViewById(R.id.noEventsLayout);

        // Starts the first, unfiltered load as soon as the views exist; mainActivity is already
        // set because onAttach runs before onCreateView.
        loadEvents();

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        events_filters_clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                events_filters_flag.setVisibility(View.GONE);
                // Clearing the shared map also makes later reloads and onResume load unfiltered.
                filters.clear();
                loadEvents();
            }
        });
        mainActivity.hideMessengerButton();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_events, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case R.id.event_search:
                // Opens the filter screen with the current filters; its answer arrives in
                // onActivityResult under REQUEST_CODE.
                EventFilterActivity.show(this, filters, REQUEST_CODE);
                return true;
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host other than MainActivity fails at once, since loading, errors and the action bar
        // all go through MainActivity methods.
        if (context != null && context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        } else {
            throw new RuntimeException(getContext().toString() + " is not MainActivity");
        }

        if (mainActivity != null) {
            if (mainActivity.getSupportActionBar() != null) {
                mainActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            }
            mainActivity.hideToolbarLogo();
            mainActivity.setActionBarTitle(getString(R.string.events_title));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so later callbacks skip the activity calls that refreshEventsList,
        // showLoadingFailure and reload guard with null checks.
        mainActivity = null;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                //Restituisce i dati passati alla UI
                HashMap<String, String> oldRequest = filters;
                HashMap<String, String> newRequest = (HashMap<String, String>) data.getSerializableExtra(EventFilterActivity.FILTERS_EXTRA_KEY);
                // Events are reloaded only when the filters changed; returning the same map as
                // before starts nothing here.
                if (!oldRequest.equals(newRequest)) {
                    filters = newRequest;
                    // A non-empty map means a filtered search with the filter flag shown, while an
                    // empty one means all events with the flag hidden.
                    if (newRequest.size() > 0) {
                        events_filters_flag.setVisibility(View.VISIBLE);
                        loadFilteredEvents();
                    } else {
                        events_filters_flag.setVisibility(View.GONE);
                        loadEvents();
                    }
                }
            } else {
                // Other request codes reach the base class only when their result is RESULT_OK.
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

        // Runs for any result, OK or not: if no list has been shown yet, the adapter is still null
        // and a load is started from the current filters.
        if (recyclerView.getAdapter() == null){
            if (filters.size() > 0) {
                events_filters_flag.setVisibility(View.VISIBLE);
                loadFilteredEvents();
            } else {
                events_filters_flag.setVisibility(View.GONE);
                loadEvents();
            }
        }
    }

    private void loadEvents() {
        // Hidden again by refreshEventsList or showLoadingFailure once a result or an error
        // arrives.
        mainActivity.showLoading();

        // The call runs on an io thread and the handlers run on the main thread, where views may
        // be touched.
        eventDisposable = RetrofitClientInstance.getRetrofitInstance(mainActivity).create(NetworkService.class)
                .getAllEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::handleResults, this::handleError);
    }

    private void loadFilteredEvents() {
        mainActivity.showLoading();

        // A separate map is sent so that filters keeps its JSON values for the next trip to
        // EventFilterActivity.
        HashMap<String, String> realFilters = new HashMap<>();
        for (Map.Entry<String, String> entry : filters.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Type and city are stored as Gson JSON of the whole model object, and only its id is
            // sent to the server.
            if (key.equals(EventFilterActivity.TYPE_FILTER_EXTRA_KEY)) {
                String tyepJson = entry.getValue();
                Gson gson = new Gson();
                Type type = gson.fromJson(tyepJson, Type.class);
                value = type.getId();
            } else if (key.equals(EventFilterActivity.CITY_FILTER_EXTRA_KEY)) {
                String cityJson = entry.getValue();
                Gson gson = new Gson();
                City city = gson.fromJson(cityJson, City.class);
                value = city.getId();
            } else if (key.equals(EventFilterActivity.DATE_FILTER_EXTRA_KEY) ||
                    key.equals(EventFilterActivity.TEXT_FILTER_EXTRA_KEY)) {
                //nothing to do
            } else {
                // A key not recognized is still sent, but with an empty value.
                value = "";
            }
            realFilters.put(key, value);
        }

        searchEvent(realFilters);
    }

    @Override
    public void onPause() {
        super.onPause();

        // A request still running is cancelled, and asked for again in onResume.
        cancelledOnPause = !eventDisposable.isDisposed();
        eventDisposable.dispose();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request that onPause cancelled is asked for again, unless onActivityResult has
        // already started a new one.
        if (cancelledOnPause && eventDisposable.isDisposed()) {
            cancelledOnPause = false;
            reload();
        }
    }

    private void searchEvent(HashMap<String, String> options) {
        // Only Italian is passed as it is; every other device language is sent as "en", so a
        // French device asks for "en".
        String language = Locale.getDefault().getLanguage();
        if (!"it".equals(language)) {
            language = "en";
        }

        eventDisposable = RetrofitClientInstance.getRetrofitInstance(mainActivity).create(NetworkService.class)
                .getFilteredEvents(options, language)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::handleFilteredEventResults, this::handleFilteredEventError);
    }

    private void handleFilteredEventResults(List<Event> events) {
        String language = Locale.getDefault().getLanguage();

        if (!"it".equals(language)) {
            language = "en";
        }

        // A null or empty result shows an empty list with a count of zero, not the failure layout
        // as handleResults does.
        if (events == null || events.size() <= 0) {
            events = new ArrayList<>();
        }

        List<Event> eventList = new ArrayList<>();
        for (Event event : events) {
            // Compares the lowercased getLingua with the language code, so "IT" matches on an
            // Italian device.
            if (event.getLingua().toLowerCase().equals(language))
                eventList.add(event);
        }

        refreshEventsList(eventList);
    }

    private void handleFilteredEventError(Throwable t) {
        // The old list is replaced by an empty one first; showLoadingFailure then hides it and
        // shows the no-events layout.
        refreshEventsList(new ArrayList<>());

        showLoadingFailure();
    }

    private void handleResults(List<Event> events) {
        List<Event> eventList = new ArrayList<>();
        String language = Locale.getDefault().getLanguage();

        if (!"it".equals(language)) {
            language = "en";
        }

        // A null or empty answer counts as a failure, while a non-empty answer whose events are
        // all in another language shows an empty list with a count of zero.
        if (events != null && events.size() > 0) {
            for (Event event : events) {
                if (event.getLingua().toLowerCase().equals(language))
                    eventList.add(event);
            }

            refreshEventsList(eventList);
        } else {
            showLoadingFailure();
        }

    }

    private void handleError(Throwable t) {
        showLoadingFailure();
    }

    /**
     * Both success handlers end here: a new adapter replaces the old one, the count label takes
     * the list size, and the list layout is shown in place of the no-events layout.
     */
    private void refreshEventsList(List<Event> eventList) {
        if (mainActivity != null) {
            mainActivity.hideLoading();
            setHasOptionsMenu(true);
        }

        recyclerView.setAdapter(new EventsAdapter(eventList));
        eventsCountLabel.setText(getString(R.string.events_count, eventList.size()));
        eventsLayout.setVisibility(View.VISIBLE);
        noEventsLayout.setVisibility(View.GONE);
    }


    /**
     * Does nothing once the fragment is detached; the error dialog appears only when
     * Constants.SHOW_NOEVENT_ERROR is true.
     */
    private void showLoadingFailure() {
        if (mainActivity != null) {
            if (Constants.SHOW_NOEVENT_ERROR) {
                mainActivity.showError(getString(R.string.connection_error_title), getString(R.string.connection_error_desc));
            }
            eventsLayout.setVisibility(View.GONE);
            noEventsLayout.setVisibility(View.VISIBLE);
            mainActivity.hideLoading();
        }
    }

    @Override
    public void reload() {
        // Reached from swipe-to-refresh, from onResume after a cancelled request and through
        // Reloadable; it resets the action bar the same way onAttach does, then loads by the
        // current filters.
        if (mainActivity != null) {
            if (mainActivity.getSupportActionBar() != null) {
                mainActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            }
            mainActivity.hideToolbarLogo();
            mainActivity.setActionBarTitle(getString(R.string.events_title));
        }
        // The swipe spinner is hidden at once, and progress is then shown by the showLoading call
        // in each load method.
        eventsRefreshLayout.setRefreshing(false);
        if (filters.size() > 0) {
            events_filters_flag.setVisibility(View.VISIBLE);
            loadFilteredEvents();
        } else {
            events_filters_flag.setVisibility(View.GONE);
            loadEvents();
        }
    }
}
