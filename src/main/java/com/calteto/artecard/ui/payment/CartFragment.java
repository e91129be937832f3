/*
 * Shows the cart contents as the first step of the purchase flow inside CartActivity. When the
 * cart is empty it shows a panel instead, with buttons that lead to pass or subscription
 * offerings. Items are listed through a CartPassAdapter, and a count observer switches to the
 * empty panel when the count reaches zero. As a CartStepFragment it moves to the profile screen
 * when the activity's buy button is pressed. As a BackSupportFragment it either closes the
 * activity or, when a discount is applied, asks before dropping the discount.
 */
package com.calteto.artecard.ui.payment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calteto.artecard.BackSupportFragment;
import com.calteto.artecard.BaseFragment;
import com.calteto.artecard.R;
import com.calteto.artecard.model.Cart;
import com.calteto.artecard.ui.BaseActivity;
import com.calteto.artecard.ui.profile.ProfileFragment;
import com.calteto.artecard.utils.ViewUtils;

public class CartFragment extends BaseFragment implements CartStepFragment, BackSupportFragment {

    private Context context;
    /**
     * Set in onAttach and cleared in onDetach; the button handlers and nextStep use it, so they
     * rely on the fragment being attached.
     */
    private CartActivity cartActivity;

    // View UI
    private Button choosePassButton;
    private View emptyLayout;
    private RecyclerView cartView;
    private Button chooseSubscriptionButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getContext();
        // The cart screen adds no options menu.
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cart, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initComponentView();

        // The layout manager is set before loadCart, so the adapter created in showCart can lay
        // out its rows.
        cartView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        loadCart();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only CartActivity can host this fragment, because the fragment calls its title, price
        // bar and navigation methods.
        if (context instanceof CartActivity) {
            cartActivity = (CartActivity) context;
        } else {
            throw new RuntimeException(context.toString() + " is not CartActivity");
        }

        if (cartActivity != null) {
            // Init Action Bar
            if (cartActivity.getSupportActionBar() != null) {
                cartActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            }
            cartActivity.setActionBarTitle(getString(R.string.cart_title));
            // showPriceLayout respects the item count, so an empty cart keeps the price bar
            // hidden.
            cartActivity.showPriceLayout();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        cartActivity = null;
    }

    private void initComponentView() {
        emptyLayout = getView().findViewById(R.id.emptyCartLayout);
        choosePassButton = getView().findViewById(R.id.choosePassButton);
        choosePassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cartActivity.showOffering();
            }
        });

        chooseSubscriptionButton = getView().findViewById(R.id.chooseSubscriptionButton);
        chooseSubscriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cartActivity.showEventOffering();
            }
        });

        // Cart List
        cartView = getView().findViewById(R.id.cartView);

        // Lifecycle observer
        Observer cartObs = new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable final Integer newCount) {
                // Update the cart view
                if (newCount != null && newCount == 0) {
                    hideCart();
                }
            }
        };

        // Bound to the fragment's lifecycle. It only hides the list when the count reaches zero.
        // The list is shown only by loadCart when the view is created, so a cart emptied here
        // stays on the empty panel.
        Cart.getInstance().getTotalCount().observe(this, cartObs);
    }

    private void loadCart() {
        // Chooses between the list and the empty panel from the current count: three items show
        // the list, zero shows the panel.
        if (Cart.getInstance().getTotalCountValue() > 0)
            showCart();
        else
            hideCart();
    }

    private void showCart() {
        // A new adapter is built on each call. The cast holds because onAttach only accepts
        // CartActivity, which is a BaseActivity.
        CartPassAdapter adapter = new CartPassAdapter(context, (BaseActivity) getActivity());
        cartView.setAdapter(adapter);

        emptyLayout.setVisibility(View.GONE);
        cartView.setVisibility(View.VISIBLE);
    }

    private void hideCart() {
        emptyLayout.setVisibility(View.VISIBLE);
        cartView.setVisibility(View.GONE);
    }

    @Override
    public void nextStep() {
        ProfileFragment fragment = new ProfileFragment();
        cartActivity.replaceFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        // Without a discount, back simply closes the cart activity; with one, the user must first
        // confirm that leaving drops the discount.
        if (!Cart.getInstance().isDiscounted()) {
            // Close activity
            cartActivity.finish();

        } else {
            // Show dialog cancel discount
            showCancelDiscountDialog();
        }
    }

    private void showCancelDiscountDialog() {
        DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The discount is removed before the activity finishes, so the cart is left
                // without it.
                Cart.getInstance().removeDiscount();
                cartActivity.finish();
            }
        };

        ViewUtils.showCustomAlertDialog(getActivity(),
                getString(R.string.undo_discount),
                getString(R.string.cancel).toUpperCase(),
                getString(R.string.proceed).toUpperCase(),
                null,
                okClickListener);
    }
}
