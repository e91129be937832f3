/*
 * Shows the pass offering list inside MainActivity and keeps a cart badge in the action bar in
 * step with the shared cart. onAttach requires a MainActivity host and sets its title. Then
 * onViewCreated finds the views and fills the list from the Offering singleton. A swipe to refresh
 * rebuilds the adapter from those same in-memory items. Each time the menu is prepared, the badge
 * reads the cart's current count, re-registers a count observer on this fragment's lifecycle and
 * opens the cart on tap.
 */
package com.calteto.artecard.ui.offering;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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

public class OfferingFragment extends BaseFragment implements Reloadable {

    /**
     * Captured in onCreate from getContext(), after onAttach has run; used to build the layout
     * manager and each adapter.
     */
    private Context context;
    /**
     * Set in onAttach and cleared in onDetach, so the click handlers and helpers that use it
     * assume the fragment is attached.
     */
    private MainActivity mainActivity;
    private ImageBadgeView badgeView;

    // View UI
    private RecyclerView offeringView;
    private SwipeRefreshLayout refreshOfferingLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getContext();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offering, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initComponentView must run first, because loadOffering uses the refresh layout and list
        // that it looks up.
        initComponentView();
        loadOffering();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Any other host fails at once, because the title, menu actions and list adapter all
        // depend on MainActivity methods.
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        } else {
            throw new RuntimeException(context.toString() + " is not MainActivity");
        }

        if (mainActivity != null) {
            // Init Action Bar
            if (mainActivity.getSupportActionBar() != null) {
                mainActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            }
            mainActivity.hideToolbarLogo();
            mainActivity.setActionBarTitle(getString(R.string.choose_pass));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainActivity = null;
    }

    private void initComponentView() {
        mainActivity.hideMessengerButton();
        // Refresh Layout
        refreshOfferingLayout = getView().findViewById(R.id.refreshOfferingLayout);
        refreshOfferingLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOffering();
            }
        });

        // Offering List
        offeringView = getView().findViewById(R.id.offeringView);
        offeringView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    private void loadOffering() {
        // Stops the spinner right away, since the items come from memory and there is nothing to
        // wait for. Each call builds a new adapter over the Offering singleton's items, passing
        // this fragment and the activity along.
        refreshOfferingLayout.setRefreshing(false);
        OfferingAdapter adapter = new OfferingAdapter(context, this, Offering.getInstance().getOfferingItems(), mainActivity);
        offeringView.setAdapter(adapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_cart, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The badge lives inside the cart item's action view rather than being a plain menu icon,
        // so taps are handled by the click listener set below.
        View cartActionView = menu.findItem(R.id.view_cart).getActionView(); // Menu item
        badgeView = cartActionView.findViewById(R.id.cart_icon); // Cart icon

        // Badge initialisation
        badgeView.setBadgeValue(Cart.getInstance().getTotalCount().getValue());

        // Lifecycle observer
        Observer cartObs = new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable final Integer newCount) {
                // Update the cart badge
                badgeView.setBadgeValue(newCount);
            }
        };

        // The observer is bound to this fragment's lifecycle, so badge updates stop when the
        // fragment is destroyed. It replaces the observer of an earlier preparation of the menu.
        Cart.getInstance().getTotalCount().removeObservers(this);
        Cart.getInstance().getTotalCount().observe(this, cartObs);

        // Tapping the badge opens the cart through the activity; mainActivity is non-null here
        // only while the fragment is attached.
        badgeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.showCart();
            }
        });
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void reload() {
        // Repeats the action bar setup from onAttach, so the title and hidden logo are restored
        // when the fragment is shown again without a new attach.
        if (mainActivity != null) {
            // Init Action Bar
            if (mainActivity.getSupportActionBar() != null) {
                mainActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            }
            mainActivity.hideToolbarLogo();
            mainActivity.setActionBarTitle(getString(R.string.choose_pass));
        }
    }
}
