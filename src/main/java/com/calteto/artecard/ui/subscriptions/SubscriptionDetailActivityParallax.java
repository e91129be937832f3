/*
 * Shows the details of one Pass, passed in the intent under "pass_detail", on a page with a
 * collapsing toolbar. The page has a backdrop image, name, price, a linkified description, an
 * optional per-user purchase limit, and a button that adds the pass to the shared Cart. onCreate
 * sets the content view, the toolbar and the views before loadData, because loadData writes into
 * the views that initViews finds. The options menu shows a cart badge that follows Cart's
 * total-count LiveData and opens CartActivity when tapped.
 */
package com.calteto.artecard.ui.subscriptions;

import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.calteto.artecard.R;
import com.calteto.artecard.model.Cart;
import com.calteto.artecard.model.Pass;
import com.calteto.artecard.ui.BaseActivity;
import com.calteto.artecard.ui.payment.CartActivity;
import com.calteto.artecard.utils.ViewUtils;
import com.squareup.picasso.Picasso;

import ru.nikartm.support.ImageBadgeView;

public class SubscriptionDetailActivityParallax extends BaseActivity {

    private Toolbar toolbar;
    private ImageView backdrop;
    private ImageBadgeView badgeView;

    private CollapsingToolbarLayout collapsingToolbar;
    private TextView nomeText;
    private TextView prezzoText;
    private TextView descrizioneText;
    private TextView maxAcquistabiliText;
    private Button aggiungiButton;
    private FrameLayout containerLayout;

    /**
     * Read from the intent in loadData. If the extra is missing or has the wrong type, loadData
     * fails into its catch.
     */
    private Pass pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_detail_parallax);

        initToolBar();
        initViews();
        loadData();
    }

    private void initToolBar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        /* Show the up button */
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        setActionBarTitle(getString(R.string.choose_event_subscription));
    }

    private void initViews() {
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);

        backdrop = findViewById(R.id.backdrop);
        ViewUtils.resizeImageView(this, backdrop, 0.46);

        nomeText = findViewById(R.id.nomeText);
        prezzoText = findViewById(R.id.prezzoText);
        descrizioneText = findViewById(R.id.descrizioneText);
        maxAcquistabiliText = findViewById(R.id.maxAcquistabiliText);
        aggiungiButton = findViewById(R.id.aggiungiButton);
        containerLayout = findViewById(R.id.layout_container);
    }

    private void loadData() {
        try {
            // Any exception in this block lands in the catch and shows the generic error,
            // including a null pass or a failed cast. Views filled before the failure keep their
            // values.
            pass = (Pass) getIntent().getSerializableExtra("pass_detail");

            // The image address is built from the offer id. If Picasso cannot load it, the local
            // card_header_mock image is shown instead.
            String url = String.format("https://media.example/staging/img/card%s.jpg", pass.getIdOfferta());
            Picasso.get().load(url).fit().error(R.mipmap.card_header_mock).into(backdrop);

            nomeText.setText(pass.getDescOfferta());
            prezzoText.setText(pass.getTestoPrezzo());

            String description = pass.getDescrizioneDettagliataOfferta();

            descrizioneText.setText(description);
            // Runs after setText, so web addresses, emails, phone numbers and map addresses in the
            // description become tappable spans.
            Linkify.addLinks(descrizioneText, Linkify.ALL);


            // The limit line is written only when the pass has a limit; otherwise the view keeps
            // its layout text.
            if (pass.getMassimoOfferteVendibiliPerUtente() != null) {
                maxAcquistabiliText.setText(getString(R.string.max_purchasable) + " " + pass.getMassimoOfferteVendibiliPerUtente());
            }

            aggiungiButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // addItem returns false when the Cart does not accept the pass, and that case
                    // shows the not-added toast.
                    if (Cart.getInstance().addItem(pass)) {
                        showAddedToast();
                    } else {
                        showNotAddedToast();
                    }
                }
            });

        } catch (Exception e) {
            showError(getString(R.string.generic_error_title), getString(R.string.generic_error_message));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menuItems) {
        getMenuInflater().inflate(R.menu.menu_cart, menuItems);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.view_cart);
        badgeView = item.getActionView().findViewById(R.id.cart_icon);
        // Seeds the badge with the current count; the observer below then updates it on each
        // change.
        badgeView.setBadgeValue(Cart.getInstance().getTotalCount().getValue());
        Observer not = new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                badgeView.setBadgeValue(integer);
            }
        };
        // Replaces the observer of an earlier preparation of the menu.
        Cart.getInstance().getTotalCount().removeObservers(this);
        // The observer is bound to this activity's lifecycle, so LiveData drops it when the
        // activity is destroyed.
        Cart.getInstance().getTotalCount().observe(this, not);
        badgeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SubscriptionDetailActivityParallax.this, CartActivity.class);
                // Opens the cart with FLAG_ACTIVITY_NEW_TASK added to the intent.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        return true;
    }
}
