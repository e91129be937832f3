/*
 * Shows one event in full on its own screen. A caller starts it through show, which turns the
 * Event into a Gson JSON string under the BUNDLE_EVENT key. onCreate reads that string back, from
 * the saved state when it is there and from the intent otherwise, and hands the result to
 * loadEvent, which fills in the image, texts, map link and date range. onSaveInstanceState writes
 * the same JSON under the same key, so a recreated screen rebuilds without the intent. A failure
 * while parsing or filling the views shows a generic error and closes the screen.
 */
package com.calteto.artecard.ui.events;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.calteto.artecard.R;
import com.calteto.artecard.model.Event;
import com.calteto.artecard.ui.BaseActivity;
import com.calteto.artecard.utils.DateUtils;
import com.calteto.artecard.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.Locale;

public class EventDetailsActivity extends BaseActivity {

    private Toolbar toolbar;

    private ImageView eventImageView;
    private TextView eventCategory;
    private TextView eventTitle;
    private TextView eventDesc;
    private TextView eventPlace;
    private TextView seriesText;
    private TextView eventInfo;
    private LinearLayout eventTimeBar;
    private TextView eventPhone;
    private TextView eventWebsite;
    private TextView eventNote;
    private TextView eventDate;

    /**
     * One key serves both the intent extra written by show and the saved state, which keeps the
     * two read paths in onCreate in step.
     */
    private static String BUNDLE_EVENT = "BUNDLE_EVENT";

    /**
     * Set only from parsed JSON in onCreate; loadEvent and onSaveInstanceState both skip their
     * work when it is null.
     */
    private Event event;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_event_details);

        toolbar = findViewById(R.id.toolbar);
        eventImageView = findViewById(R.id.eventImageView);
        eventCategory = findViewById(R.id.eventCategory);
        eventTitle = findViewById(R.id.eventTitle);
        eventDesc = findViewById(R.id.eventDesc);
        eventPlace = findViewById(R.id.eventPlace);
        seriesText = findViewById(R.id.seriesText);
        eventInfo = findViewById(R.id.eventInfo);
        eventTimeBar = findViewById(R.id.eventTimeBar);
        eventPhone = findViewById(R.id.eventPhone);
        eventWebsite = findViewById(R.id.eventWebsite);
        eventNote = findViewById(R.id.eventNote);
        eventDate = findViewById(R.id.eventDate);

        setSupportActionBar(toolbar);
        // setSupportActionBar just above must run first so that the action bar returned here is
        // this toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        setActionBarTitle(getString(R.string.events_title));

        Gson gson = new Gson();

        // the saved state may lack the event, then the launching intent still has it
        if(savedInstanceState != null && savedInstanceState.getString(BUNDLE_EVENT) != null) {

            try {
                this.event = gson.fromJson(savedInstanceState.getString(BUNDLE_EVENT), Event.class);
                loadEvent();
            } catch (Exception e) {
                // The exception is swallowed and finish closes the screen, so a bad saved event
                // ends with the screen closed rather than a crash.
                showError(getString(R.string.generic_error_title), getString(R.string.generic_error_message));
                finish();
            }

        } else {
            try {
                this.event = gson.fromJson(getIntent().getStringExtra(BUNDLE_EVENT), Event.class);
                loadEvent();
            } catch (Exception e) {
                showError(getString(R.string.generic_error_title), getString(R.string.generic_error_message));
                finish();
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like the back button; returning true tells the framework the
        // navigation was handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Gson gson = new Gson();

        // Nothing is saved for a null event, so after recreation onCreate falls back to the
        // launching intent.
        if(this.event != null) {
            outState.putString(BUNDLE_EVENT, gson.toJson(this.event));
        }

    }

    public static void show(Context context, Event event) {
        Gson gson = new Gson();
        Intent intent = new Intent(context, EventDetailsActivity.class);
        // Only the JSON string travels to the new activity, so loadEvent sees exactly the Event
        // fields that Gson serializes.
        intent.putExtra(BUNDLE_EVENT, gson.toJson(event));
        context.startActivity(intent);
    }

    private void loadEvent() {

        if(this.event != null) {

            //load the image
            eventImageView.setImageResource(R.mipmap.placeholder);
            // The placeholder is set first so it stays when the URL is null or empty and shows
            // while Picasso loads; fit waits for the view's measured size, and centerCrop fills it
            // and cuts off the overflow.
            if(event.getLocandinaUrl() != null && !event.getLocandinaUrl().isEmpty()) {
                Picasso.get().
                        load(event.getLocandinaUrl())
                        .fit()
                        .centerCrop()
                        .into(eventImageView);
            }

            //load the events data
            eventCategory.setText(event.getCategoria());
            eventTitle.setText(event.getTitolo());
            eventDesc.setText(event.getDescrizione());

            // The series line is shown only for a non-empty series name, and it is hidden with
            // GONE so it takes no space.
            if(event.getNomeRassegna() != null && !event.getNomeRassegna().isEmpty()) {
                seriesText.setVisibility(View.VISIBLE);
                seriesText.setText(getString(R.string.event_details_series, event.getNomeRassegna()));
            } else {
                seriesText.setVisibility(View.GONE);
            }

            eventPlace.setText(event.getComune());
            try {
                // A map link is added only when both coordinates are non-empty; otherwise the
                // place name stays plain text.
                if(event.getLatitudine() != null && !event.getLatitudine().isEmpty() && event.getLongitudine() != null && !event.getLongitudine().isEmpty()) {
                    eventPlace.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Example: latitude "45.1", longitude "9.2" and title "Jazz Night"
                            // give geo:45.1,9.2?q=45.1,9.2(Jazz%20Night), a pin labelled with the
                            // encoded title.
                            String map = String.format(Locale.ENGLISH, "geo:%s,%s?q=%s,%s(%s)", event.getLatitudine(), event.getLongitudine(), event.getLatitudine(), event.getLongitudine(), Uri.encode(event.getTitolo()));
                            Intent geoIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(map));
                            startActivity(geoIntent);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String infoText = event.getOraInizio();
            // A missing start time hides the whole time bar, whether or not there is an end time.
            if(infoText == null || infoText.isEmpty()) {
                eventTimeBar.setVisibility(View.GONE);
            } else {
                // An end time is appended only after a start time: "21:00" and "23:30" give "21:00
                // - 23:30", and a blank end leaves just "21:00".
                if(event.getOraFine() != null && !event.getOraFine().isEmpty()) {
                    infoText += " - " + event.getOraFine();
                }
                eventInfo.setText(infoText);
            }

            eventPhone.setText(event.getTelefono());
            eventWebsite.setText(event.getSitoWeb());

            // With no note, the view keeps whatever text the layout gives it.
            if(event.getNote() != null && !event.getNote().isEmpty()) {
                eventNote.setText(event.getNote());
            }

            try {
                // Both dates are read as yyyy-MM-dd strings; if any step throws, the error is
                // printed and the date view keeps its layout text, because setText is the last
                // call.
                Date started = StringUtils.toDate("yyyy-MM-dd", event.getInizio());
                Date finished = StringUtils.toDate("yyyy-MM-dd", event.getFine());
                eventDate.setText(getString(R.string.date_event, DateUtils.toShotString(started), DateUtils.toShotString(finished)));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
