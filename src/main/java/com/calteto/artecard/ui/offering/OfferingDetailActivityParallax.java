/*
 * Shows the detail page of one offer: a collapsing header image, the user class and price, whether
 * transport is included, the long description, and a list of museums with included or reduced
 * entry. onCreate sets the layout and then, in order, the toolbar, the views, and the data from
 * the Intent. A radio group switches the list between the included and the reduced museum groups,
 * reusing a single list adapter. The options menu holds a cart icon whose badge follows the Cart
 * singleton's total count and opens CartActivity, and the add button puts the Pass into that cart.
 */
package com.calteto.artecard.ui.offering;

import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.calteto.artecard.Constants;
import com.calteto.artecard.R;
import com.calteto.artecard.model.Cart;
import com.calteto.artecard.model.MuseumGroup;
import com.calteto.artecard.model.Pass;
import com.calteto.artecard.ui.BaseActivity;
import com.calteto.artecard.ui.offering.adapter.MuseumListAdapterParallax;
import com.calteto.artecard.ui.payment.CartActivity;
import com.calteto.artecard.utils.ViewUtils;
import com.squareup.picasso.Picasso;

import it.carlom.stikkyheader.core.StikkyHeaderBuilder;

import ru.nikartm.support.ImageBadgeView;

public class OfferingDetailActivityParallax extends BaseActivity {
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private ImageView backdrop;
    private TextView minicircuitiButton;
    private FrameLayout containerLayout;
    private View ingressiLayout;
    private ListView placesListView;
    private TextView descrizioneText;
    private TextView utentePrezzoText;
    private TextView tipoContrattoText;
    private ImageBadgeView badgeView;
    private RadioGroup ingressiRadioGroup;
    private RadioButton includedButton;
    private RadioButton reducedButton;
    private Button aggiungiButton;
    private Pass pass;
    private MuseumGroup museumGroupIncluded;
    private MuseumGroup museumGroupReduced;
    private MuseumListAdapterParallax adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offering_detail_parallax);

        // The order matters: loadData writes into the views that initViews looks up, and both rely
        // on setContentView having run.
        initToolBar();
        initViews();
        loadData();
    }

    private void initToolBar() {
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        setActionBarTitle(getString(R.string.choose_pass));
    }

    private void initViews() {
        this.collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        this.backdrop = findViewById(R.id.backdrop);
        ViewUtils.resizeImageView(this, this.backdrop, 0.46);

        this.minicircuitiButton = findViewById(R.id.minicircuitiButton);
        this.minicircuitiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMinicircuitInfo();
            }
        });

        this.utentePrezzoText = findViewById(R.id.utentePrezzoText);
        this.tipoContrattoText = findViewById(R.id.tipoContrattoText);
        this.descrizioneText = findViewById(R.id.descrizioneText);
        this.placesListView = findViewById(R.id.placesListView);
        this.ingressiRadioGroup = findViewById(R.id.ingressiRadioGroup);
        // Acts only on the button that became checked: the inclusi button shows the included list
        // and the ridotti button shows the reduced list.
        this.ingressiRadioGroup.setOnCheckedChangeListener(
            new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    // This puts the value (true/false) into the variable
                    boolean isChecked = ((RadioButton) radioGroup.findViewById(checkedId)).isChecked();

                    if (isChecked) {
                        if (checkedId == R.id.inclusiButton) {
                            showIngressiInclusi();
                        } else if (checkedId == R.id.ridottiButton) {
                            showIngressiRidotti();
                        }
                    }
                }
            }
        );

        this.includedButton = findViewById(R.id.inclusiButton);
        this.reducedButton = findViewById(R.id.ridottiButton);
        this.aggiungiButton = findViewById(R.id.aggiungiButton);
        this.containerLayout = findViewById(R.id.layout_container);
        this.ingressiLayout = findViewById(R.id.ingressiLayout);

        // Stikky header
        ViewTreeObserver viewTreeObserver = this.ingressiLayout.getViewTreeObserver();

        // The sticky header needs the height of the entries layout, which is not known until
        // layout has run, so it is built inside a global layout callback.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself so the header is built once, not again after
                        // every later layout pass.
                        ingressiLayout
                                .getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);

                        // Ties the header to the list's scrolling, and the header never shrinks
                        // below the entries layout's measured height, so the radio group stays on
                        // screen.
                        StikkyHeaderBuilder
                                .stickTo(placesListView)
                                .setHeader(R.id.header, containerLayout)
                                .minHeightHeader(ingressiLayout.getHeight())
                                .build();
                    }
                }
            );
        }
    }

    private void loadData() {
        // Any exception in this block, such as a missing extra that leaves pass null, shows the
        // generic error dialog. The steps after the failing one are skipped, so the add button may
        // be left without a listener.
        try {
            Intent intent = getIntent();

            // Passed parameters
            this.pass = (Pass) intent.getSerializableExtra("pass_detail");

            // The header image name is built from the offer id, so an id of 12 gives card12.jpg;
            // if loading fails, the local header mock is shown.
            String imageUrl = "https://cdn.example/img/staging/card" + pass.getIdOfferta() + ".jpg";
            Picasso.get().load(imageUrl).fit().error(R.mipmap.card_header_mock).into(this.backdrop);

            // Joins the user class and the price text with a single space.
            this.utentePrezzoText.setText(pass.getDescClasseUtente() + " " + pass.getTestoPrezzo());

            if (pass.getIdTipoContratto().equals(Constants.PASS_WITH_TRANSPORTATION)) {
                this.tipoContrattoText.setText(R.string.transportation_included);
            } else {
                this.tipoContrattoText.setText(R.string.transportation_not_included);
            }

            String detailedDescription = pass.getDescrizioneDettagliataOfferta();
            this.descrizioneText.setText(detailedDescription);
            Linkify.addLinks(this.descrizioneText, Linkify.ALL);

            // Museum lists passed by the caller
            this.museumGroupIncluded = (MuseumGroup) this.getIntent().getSerializableExtra("museum_group_included");
            this.museumGroupReduced = (MuseumGroup) this.getIntent().getSerializableExtra("museum_group_reduced");

            // The included list is shown first; if that extra is missing, the list stays empty
            // until a radio choice creates an adapter.
            if (museumGroupIncluded != null) {
                this.adapter = new MuseumListAdapterParallax(this, this.museumGroupIncluded.getListaMusei());
                this.placesListView.setAdapter(this.adapter);
            }

            // With no reduced group there is nothing to switch to, so the radio group is hidden
            // and only the included list remains.
            if (museumGroupReduced == null) {
                this.ingressiRadioGroup.setVisibility(View.GONE);
            }

            this.aggiungiButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Cart.getInstance().addItem(pass)) {
                        showAddedToast();
                    } else {
                        showNotAddedToast();
                    }
                }
            });
        } catch (Exception e) {
            showError(
                getString(R.string.generic_error_title),
                getString(R.string.generic_error_message)
            );
        }
    }

    private void showMinicircuitInfo() {
        // Opens a dialog with the minicircuit info text and a single OK button in the green dialog
        // colour.
        ViewUtils.showCustomAlertDialog(
            this,
            getString(R.string.minicircuit_info),
            getString(R.string.ok_button),
            null,
            R.color.dialog_green_button
        );
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The cart item uses a custom action view, and the badge is looked up inside it each time
        // the menu is prepared.
        View badgeLayout = menu.findItem(R.id.view_cart).getActionView();
        badgeView = badgeLayout.findViewById(R.id.cart_icon);

        // Shows the current count right away, before the observer below is registered.
        badgeView.setBadgeValue(Cart.getInstance().getTotalCount().getValue());

        Observer<Integer> totalListener = new Observer<Integer>() {

            @Override
            public void onChanged(Integer cartCount) {
                badgeView.setBadgeValue(cartCount);
            }
        };

        // The observer is tied to this activity's lifecycle and stops when the activity is
        // destroyed. It replaces the observer of an earlier preparation of the menu.
        Cart.getInstance().getTotalCount().removeObservers(this);
        Cart.getInstance().getTotalCount().observe(this, totalListener);

        badgeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Tapping the badge opens the cart screen.
                Intent intent = new Intent(OfferingDetailActivityParallax.this, CartActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        return true;
    }

    /**
     * Shows the included entries and makes the minicircuit info button visible. A missing group is
     * replaced by an empty MuseumGroup so that getListaMusei can be called. An existing adapter is
     * refilled with the list and the allowed-access constant; otherwise a new adapter is set on
     * the list.
     */
    private void showIngressiInclusi() {
        this.minicircuitiButton.setVisibility(View.VISIBLE);

        if (this.museumGroupIncluded == null) {
            this.museumGroupIncluded = new MuseumGroup();
        }

        if (this.adapter != null) {
            this.adapter.updateList(this.museumGroupIncluded.getListaMusei(), Constants.ACCESSO_CONSENTITO);
        } else {
            this.adapter = new MuseumListAdapterParallax(this, this.museumGroupIncluded.getListaMusei());
            this.placesListView.setAdapter(this.adapter);
        }
    }

    /**
     * Mirrors showIngressiInclusi for reduced entries: it passes the reduced-access constant and
     * hides the minicircuit info button.
     */
    private void showIngressiRidotti() {
        this.minicircuitiButton.setVisibility(View.GONE);

        if (this.museumGroupReduced == null) {
            this.museumGroupReduced = new MuseumGroup();
        }

        if (this.adapter != null) {
            this.adapter.updateList(this.museumGroupReduced.getListaMusei(), Constants.ACCESSO_RIDOTTO);
        } else {
            this.adapter = new MuseumListAdapterParallax(this, this.museumGroupReduced.getListaMusei());
            this.placesListView.setAdapter(this.adapter);
        }
    }
}
