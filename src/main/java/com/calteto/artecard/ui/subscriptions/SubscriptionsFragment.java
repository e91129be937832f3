/*
 * Shows the event subscription offers from the Offering singleton in a RecyclerView with
 * pull-to-refresh, hosted by MainActivity, with a cart badge in the options menu. onAttach takes
 * the MainActivity host and sets the toolbar title. onViewCreated finds the views and then loads
 * the list, so loadOffering can only run after initComponentView. A refresh builds a new adapter
 * from the singleton's current data. reload, from the Reloadable interface, only restores the
 * toolbar state.
 */
package com.calteto.artecard.ui.subscriptions;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calteto.artecard.BaseFragment;
import com.calteto.artecard.R;
import com.calteto.artecard.Reloadable;
import com.calteto.artecard.model.Cart;
import com.calteto.artecard.model.Offering;
import com.calteto.artecard.ui.MainActivity;

import ru.nikartm.support.ImageBadgeView;

public class SubscriptionsFragment extends BaseFragment implements Reloadable {
    private Context context;
    private MainActivity mainActivity;
    private ImageBadgeView badgeView;

    private RecyclerView offeringView;
    private SwipeRefreshLayout refreshOfferingLayout;

    public SubscriptionsFragment() {
        // Required empty public constructor
    }

    public static SubscriptionsFragment newInstance(String param1, String param2) {
        SubscriptionsFragment fragment = new SubscriptionsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Without this the fragment would not get the menu callbacks, and the cart badge would not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_subscriptions, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initComponentView();
        loadOffering();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The host must be a MainActivity; any other host makes attachment throw.
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;

            if (mainActivity != null) {
                if (mainActivity.getSupportActionBar() != null) {
                    mainActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
                }
                mainActivity.hideToolbarLogo();
                mainActivity.setActionBarTitle(getString(R.string.choose_event_subscription));
            }

        } else {
            throw new RuntimeException(context.toString() + " is not MainActivity");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainActivity = null;
    }

    private void initComponentView() {
        // Runs from onViewCreated, after onAttach, so mainActivity is already set.
        mainActivity.hideMessengerButton();

        // getView() is not null here, because this runs from onViewCreated after the view was
        // created.
        refreshOfferingLayout = getView().findViewById(R.id.refreshOfferingLayout);

        refreshOfferingLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOffering();
            }
        });

        offeringView = getView().findViewById(R.id.offeringView);
        offeringView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
    }

    private void loadOffering() {
        // The spinner stops at once because loading only reads the singleton here, with no network
        // call to wait for.
        refreshOfferingLayout.setRefreshing(false);

        // A new adapter each time, over whatever list getOfferingEventItems returns at that
        // moment.
        offeringView.setAdapter(new SubscriptionsAdapter(context, this, Offering.getInstance().getOfferingEventItems(), mainActivity));
    }

    @Override
    public void onCreateOptionsMenu(Menu menuItems, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_cart, menuItems);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.view_cart);
        badgeView = item.getActionView().findViewById(R.id.cart_icon);
        // Seeds the badge with the current count before the observer below takes over updates.
        badgeView.setBadgeValue(Cart.getInstance().getTotalCount().getValue());
        Observer not = new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                badgeView.setBadgeValue(integer);
            }
        };
        // Replaces the observer of an earlier preparation of the menu.
        Cart.getInstance().getTotalCount().removeObservers(this);
        // The observer is bound to the fragment's lifecycle, so LiveData drops it when the
        // fragment is destroyed.
        Cart.getInstance().getTotalCount().observe(this, not);
        badgeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the cart is left to the hosting MainActivity.
                mainActivity.showCart();
            }
        });

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void reload() {
        // When detached there is no activity and nothing happens. Otherwise this restores the same
        // toolbar state that onAttach sets.
        if (mainActivity != null) {
            if (mainActivity.getSupportActionBar() != null) {
                mainActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            }
            mainActivity.hideToolbarLogo();
            mainActivity.setActionBarTitle(getString(R.string.choose_event_subscription));
        }
    }
}
