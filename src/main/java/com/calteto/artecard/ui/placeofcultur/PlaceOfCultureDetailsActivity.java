/*
 * Shows the full details of one PlaceOfCulture, which arrives as a JSON string under a single key:
 * in the launching intent, or in the saved state after recreation. onCreate sets up the toolbar,
 * then runs initComponentView before initDetail, because loadPlaceOfCulture writes into the views
 * that initComponentView looks up. onSaveInstanceState writes the current place back as JSON, so a
 * recreated activity rebuilds the same screen without the intent. The static show method builds
 * the launching intent the same way the list adapter does.
 */
package com.calteto.artecard.ui.placeofcultur;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.calteto.artecard.R;
import com.calteto.artecard.model.PlaceOfCulture;
import com.calteto.artecard.ui.BaseActivity;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PlaceOfCultureDetailsActivity extends BaseActivity {

    /**
     * Key for the place's JSON in both the intent extras and the saved-state bundle; the adapter
     * uses the same literal.
     */
    private static String BUNDLE_PLACE_OF_CULTURE = "BUNDLE_PLACE_OF_CULTURE";

    /**
     * Assigned only in initDetail; onSaveInstanceState skips saving while it is null.
     */
    private PlaceOfCulture placeOfCulture;

    private ImageView   placeOfCultureImageView;
    private TextView    placeOfCultureTitle;
    private TextView    placeOfCultureDesc;
    private TextView    placeOfCulturePlace;
    private TextView    placeOfCultureInfo;
    private TextView    placeOfCulturePhone;
    private TextView    placeOfCultureWebsite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_of_culture_details);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        setActionBarTitle(getString(R.string.placeofculture_title));

        initComponentView();
        initDetail(savedInstanceState);
    }

    public void initDetail(Bundle savedInstanceState) {
        final Gson gson     = new Gson();

        // Fall back to the launching intent when the saved state holds no place
        if (savedInstanceState != null && savedInstanceState.containsKey(BUNDLE_PLACE_OF_CULTURE)) {
            try {
                placeOfCulture = gson.fromJson(savedInstanceState.getString(BUNDLE_PLACE_OF_CULTURE), PlaceOfCulture.class);
                loadPlaceOfCulture();
            } catch (Exception e) {
                showError(getString(R.string.generic_error_title), getString(R.string.generic_error_message));
                finish();
            }
        } else {
            try {
                // A missing extra makes getStringExtra return null, and Gson returns null for null
                // input. loadPlaceOfCulture's first getImage call then throws, so the catch shows
                // the generic error and finishes the activity rather than leaving an empty screen.
                placeOfCulture = gson.fromJson(getIntent().getStringExtra(BUNDLE_PLACE_OF_CULTURE), PlaceOfCulture.class);
                loadPlaceOfCulture();
            } catch (Exception e) {
                showError(getString(R.string.generic_error_title), getString(R.string.generic_error_message));
                finish();
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp(){
        // Up in the toolbar behaves like the back button and returns to the screen that opened
        // this one.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        final Gson gson     = new Gson();

        // Only a parsed place is saved; when none is, the recreated activity falls back to the
        // intent extra in initDetail.
        if (placeOfCulture != null) {
            outState.putString(BUNDLE_PLACE_OF_CULTURE, gson.toJson(placeOfCulture));
        }
    }

    /**
     * Every id must exist in activity_place_of_culture_details; a missing one leaves its field
     * null, and loadPlaceOfCulture then throws into initDetail's error path.
     */
    public void initComponentView() {
        placeOfCultureImageView = findViewById(R.id.placeOfCultureImageView);
        placeOfCultureTitle     = findViewById(R.id.placeOfCultureTitle);
        placeOfCultureDesc      = findViewById(R.id.placeOfCultureDesc);
        placeOfCulturePlace     = findViewById(R.id.placeOfCulturePlace);
        placeOfCultureInfo      = findViewById(R.id.placeOfCultureInfo);
        placeOfCulturePhone     = findViewById(R.id.placeOfCulturePhone);
        placeOfCultureWebsite   = findViewById(R.id.placeOfCultureWebsite);
    }

    public void loadPlaceOfCulture() {
        placeOfCultureImageView.setImageResource(R.mipmap.placeholder);
        if (placeOfCulture.getImage() != null && !placeOfCulture.getImage().isEmpty()) {
            Picasso.get().load(placeOfCulture.getImage()).fit().centerCrop().into(placeOfCultureImageView);
        }

        placeOfCultureTitle.setText(placeOfCulture.getTitle());
        placeOfCultureDesc.setText(placeOfCulture.getDescription());

        placeOfCulturePlace.setText(placeOfCulture.getAddress());

        placeOfCultureInfo.setText(placeOfCulture.getInfo());

        String phoneStringfy;
        // A place with no phone list shows no phone.
        List<String> phone = placeOfCulture.getPhone() != null ? placeOfCulture.getPhone() : Collections.emptyList();
        // String.join exists only from API 26. The manual loop below it joins the same way: ["1",
        // "2"] gives "1, 2" in both branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            phoneStringfy   = String.join(", ", phone);
        } else {
            phoneStringfy   = "";
            for (String row: phone) {
                 phoneStringfy   += (phoneStringfy.isEmpty() ? "" : ", ") + row;
            }
        }
        placeOfCulturePhone.setText(phoneStringfy);
        placeOfCultureWebsite.setText(placeOfCulture.getWebsite());


        placeOfCulturePlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same URI as the list card: the dot decimal separator comes from Locale.ENGLISH,
                // %f prints six decimals, and the encoded title in parentheses labels the pin.
                String uri = String.format(Locale.ENGLISH, "geo:%f,%f?q=%f,%f(%s)", placeOfCulture.getLat(),
                                                                                    placeOfCulture.getLng(),
                                                                                    placeOfCulture.getLat(),
                                                                                    placeOfCulture.getLng(),
                                                                                    Uri.encode(placeOfCulture.getTitle()));
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the same JSON extra the adapter builds and starts this screen from the given context.
     */
    public static void show(Context context, PlaceOfCulture placeOfCulture) {
        Gson gson               = new Gson();
        Intent detailsIntent    = new Intent(context, PlaceOfCultureDetailsActivity.class);
        detailsIntent.putExtra(BUNDLE_PLACE_OF_CULTURE, gson.toJson(placeOfCulture));
        context.startActivity(detailsIntent);
    }
}
