/*
 * Hosts the purchase flow: a fragment container for the cart, the discount code screen, the
 * profile and the payment result, plus a price bar driven by the shared Cart singleton. LiveData
 * observers bound to this activity's lifecycle follow the cart's total price, item count and
 * discount code, and update the price text, the bar and the discount details. The replaceFragment
 * override decides whether each screen shows the price bar and code button. The buy button and the
 * back key are forwarded to the current fragment when it supports them.
 */
package com.calteto.artecard.ui.payment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.calteto.artecard.BackSupportFragment;
import com.calteto.artecard.R;
import com.calteto.artecard.model.Cart;
import com.calteto.artecard.ui.BaseActivity;
import com.calteto.artecard.ui.login.LoginFragment;
import com.calteto.artecard.ui.profile.ProfileFragment;
import com.calteto.artecard.utils.LocaleUtils;
import com.calteto.artecard.utils.ViewUtils;

public class CartActivity extends BaseActivity {

    // View UI
    private Toolbar toolbar;
    private RelativeLayout loadingView;
    private FrameLayout fragmentContainer;
    private View priceLayout;
    private TextView totalPriceText;
    private View profileError;
    private Button buyButton;
    private TextView percentDiscountText;
    private Button insertCodeButton;
    private TextView originalPriceText;
    private TextView discountCodeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        // initViews must come before loadData, because loadData and the replaceFragment override
        // write to the views it looks up.
        initToolBar();
        initViews();
        loadData();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void initToolBar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The action bar is non-null here because setSupportActionBar was just given the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        setActionBarTitle(getString(R.string.cart_title));
    }

    /**
     * Initial configuration of views
     */
    private void initViews() {
        profileError = findViewById(R.id.profileError);
        loadingView = findViewById(R.id.loadingView);
        fragmentContainer = findViewById(R.id.fragmentContainer);
        totalPriceText = findViewById(R.id.priceText);
        buyButton = findViewById(R.id.buyButton);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only screens that implement CartStepFragment advance; on any other screen the
                // button does nothing. From CartFragment the next step is the profile screen.
                if (getCurrentFragment() instanceof CartStepFragment) {
                    ((CartStepFragment) getCurrentFragment()).nextStep();
                }
            }
        });


        // Discounts
        originalPriceText = findViewById(R.id.originalPriceText);
        percentDiscountText = findViewById(R.id.percentDiscountText);
        discountCodeText = findViewById(R.id.discountCodeText);
        insertCodeButton = findViewById(R.id.insertCodeButton);
        insertCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // InsertCodeActivity is used here as a fragment; the replaceFragment override
                // hides the price bar and code button while it is shown.
                InsertCodeActivity fragment = new InsertCodeActivity();
                replaceFragment(fragment);
            }
        });

        // Total price view
        Observer totalPriceObs = new Observer<Float>() {
            @Override
            public void onChanged(Float newPrice) {
                // Update the price
                totalPriceText.setText(LocaleUtils.getFormattedPrice(newPrice) + " €");
            }
        };

        // Bound to the activity's lifecycle, so price updates stop once it is destroyed; LiveData
        // delivers the latest value when the activity starts.
        Cart.getInstance().getTotalPrice().observe(this, totalPriceObs);

        priceLayout = findViewById(R.id.priceLayout);

        // Show/Hide whole price layout
        Observer totalCountObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer newCount) {
                // A null or zero count hides both the bar and the code button. When the cart has
                // items, the button shows only while no discount is applied.
                if (newCount != null && newCount > 0) {
                    priceLayout.setVisibility(View.VISIBLE);

                    if (!Cart.getInstance().isDiscounted()) {
                        insertCodeButton.setVisibility(View.VISIBLE);
                    } else {
                        insertCodeButton.setVisibility(View.GONE);
                    }

                } else {
                    priceLayout.setVisibility(View.GONE);
                    insertCodeButton.setVisibility(View.GONE);
                }
            }
        };

        Cart.getInstance().getTotalCount().observe(this, totalCountObserver);

        // A null discount code means no discount: the discount texts are cleared and hidden, and
        // the code button comes back only if the cart has items.
        Observer discountObserver = new Observer<String>() {
            @Override
            public void onChanged(String newDiscount) {
                if (newDiscount == null) {

                    originalPriceText.setText("");
                    originalPriceText.setVisibility(View.GONE);
                    percentDiscountText.setText("");
                    percentDiscountText.setVisibility(View.GONE);
                    discountCodeText.setText("");
                    discountCodeText.setVisibility(View.GONE);

                    if (Cart.getInstance().getTotalCountValue() > 0) {
                        insertCodeButton.setVisibility(View.VISIBLE);
                    } else {
                        insertCodeButton.setVisibility(View.GONE);
                    }

                } else {
                    // With a code, the original total, the percentage and the code are shown. The
                    // percentage appears as "(-", the formatted value, then "%)". The discounted
                    // total is written straight into the price text instead of waiting for the
                    // price observer.
                    originalPriceText.setText(LocaleUtils.getFormattedPrice(Cart.getInstance().getOriginalTotalPriceValue()) + " €");
                    originalPriceText.setVisibility(View.VISIBLE);
                    percentDiscountText.setText("(-" + LocaleUtils.getFormattedPrice(Cart.getInstance().getDiscountPercentageValue()) + "%)");
                    percentDiscountText.setVisibility(View.VISIBLE);
                    discountCodeText.setText(getString(R.string.discount_code) + ": " + Cart.getInstance().getDiscountCodeValue());
                    discountCodeText.setVisibility(View.VISIBLE);

                    insertCodeButton.setVisibility(View.GONE);
                    totalPriceText.setText(LocaleUtils.getFormattedPrice(Cart.getInstance().getTotalPriceValue()) + " €");
                    // Going back to a fresh CartFragment runs the replaceFragment override, which
                    // now hides the code button because the cart is discounted.
                    replaceFragment(new CartFragment());
                }
            }
        };

        Cart.getInstance().getDiscountCode().observe(this, discountObserver);
    }

    private void loadData() {
        // Seeds the price text from the current total before any observer has fired.
        totalPriceText.setText(LocaleUtils.getFormattedPrice(Cart.getInstance().getTotalPriceValue()));
        // Hides the code button when a discount is already applied or the cart is empty;
        // replaceFragment below repeats this check for CartFragment.
        if (Cart.getInstance().isDiscounted() || Cart.getInstance().getTotalCountValue() == 0) {
            hideInsertCodeButton();
        }
        replaceFragment(new CartFragment());
    }

    public void hidePriceLayout() {
        // Looks the layout up itself when priceLayout is still unset, so it works whenever it is
        // called.
        if (priceLayout == null) priceLayout = findViewById(R.id.priceLayout);
        if (priceLayout != null) priceLayout.setVisibility(View.GONE);
    }

    public void showPriceLayout() {
        if (priceLayout == null) priceLayout = findViewById(R.id.priceLayout);
        if (priceLayout != null) {
            // Even when asked to show, the bar stays hidden for an empty cart.
            if (Cart.getInstance().getTotalCountValue() > 0) {
                priceLayout.setVisibility(View.VISIBLE);
            } else {
                priceLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while loadingIsVisible() reports true.
        if (!loadingIsVisible()) {
            // From the login screen, back returns to a new CartFragment instead of leaving.
            // Screens that implement BackSupportFragment, such as CartFragment, handle back
            // themselves.
            if (getCurrentFragment() instanceof LoginFragment) {
                removeFragment(getCurrentFragment());
                replaceFragment(new CartFragment());
            } else if (getCurrentFragment() instanceof BackSupportFragment) {
                ((BackSupportFragment) getCurrentFragment()).onBackPressed();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Show the profile error and hide the price layout
     */
    public void showProfileError() {
        // INVISIBLE keeps the bar's space in the layout while the error is shown. Both this method
        // and hideProfileError use priceLayout directly, so it must already have been looked up.
        priceLayout.setVisibility(View.INVISIBLE);
        profileError.setVisibility(View.VISIBLE);
    }

    /**
     * Hide the profile error and show the price layout
     */
    public void hideProfileError() {
        // Shows the bar whatever the item count is, unlike showPriceLayout.
        priceLayout.setVisibility(View.VISIBLE);
        profileError.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Fragment fragment = getCurrentFragment();

        // Only a payment result screen is reloaded on resume, and only while the loading view is
        // not shown.
        if (fragment instanceof PaymentResultFragment) {
            if (!loadingIsVisible()) {
                ((PaymentResultFragment) fragment).reload();
            }
        }
    }

    /**
     * Show XPayError
     */
    public void showXPayError() {
        hideLoading();

        DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Confirming the dialog empties the cart and then closes the activity, so the flow
                // ends with no items left.
                Cart.getInstance().emptyCart();
                finish();
            }
        };

        ViewUtils.showCustomAlertDialog(CartActivity.this,
                getString(R.string.xpay_rooted_device),
                getString(R.string.ok_button),
                okClickListener,
                null);
    }

    public void hideInsertCodeButton() {
        insertCodeButton.setVisibility(View.GONE);
    }

    public void showInsertCodeButton() {
        insertCodeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void replaceFragment(Fragment fragment) {
        // The base class swaps the fragment first; the branches below then set the price bar and
        // code button for the new screen. Fragment types not listed here leave both unchanged.
        super.replaceFragment(fragment);

        if (fragment instanceof CartFragment) {
            if (Cart.getInstance().getTotalCountValue() == 0) {
                hidePriceLayout();
            } else {
                showPriceLayout();
            }

            // For example, two items and no discount show the code button, while two discounted
            // items or an empty cart hide it.
            if (!Cart.getInstance().isDiscounted() && Cart.getInstance().getTotalCountValue() != 0) {
                showInsertCodeButton();
            } else {
                hideInsertCodeButton();
            }

        } else if (fragment instanceof InsertCodeActivity) {

            hideInsertCodeButton();
            hidePriceLayout();

        } else if (fragment instanceof ProfileFragment) {

            hideInsertCodeButton();
            // showPriceLayout still hides the bar if the cart is empty.
            showPriceLayout();

        } else if (fragment instanceof PaymentResultFragment) {

            hideInsertCodeButton();
            hidePriceLayout();
        }
    }
}
