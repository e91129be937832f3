/*
 * Shows a list of events in a RecyclerView, one item_event row per event. onCreateViewHolder
 * inflates the row, and onBindViewHolder hands the event at that position to the holder's bind.
 * bind fills the poster, texts and date range and sets up the clicks: tapping the place opens a
 * map app at the event's coordinates, and tapping the rest of the row opens EventDetailsActivity.
 * The adapter keeps the list it was given and reads it on each bind and count.
 */
package com.calteto.artecard.ui.events;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calteto.artecard.R;
import com.calteto.artecard.model.Event;
import com.calteto.artecard.utils.DateUtils;
import com.calteto.artecard.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.EventViewHolder> {


    /**
     * The list passed in is held, not copied, so changes made to it appear once the RecyclerView
     * is notified.
     */
    private List<Event> events;

    EventsAdapter(List<Event> events) {
        this.events = events;
    }

    class EventViewHolder extends RecyclerView.ViewHolder {


        public EventViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Looks up the row's views on every bind instead of caching them in the holder.
         */
        void bind(final Event event) {
            ImageView photo = itemView.findViewById(R.id.eventImageView);
            TextView category = itemView.findViewById(R.id.eventCategory);
            TextView title = itemView.findViewById(R.id.eventTitle);
            TextView description = itemView.findViewById(R.id.eventDesc);
            TextView place = itemView.findViewById(R.id.eventPlace);
            TextView date = itemView.findViewById(R.id.eventDate);

            // The placeholder is set first so that a recycled row doesn't keep the previous
            // event's poster; it stays when the URL is null and is also the fallback when
            // Picasso's load fails.
            photo.setImageResource(R.mipmap.placeholder);
            if (event.getLocandinaUrl() != null) {
                Picasso.get().load(event.getLocandinaUrl()).fit().centerCrop().error(R.mipmap.placeholder).into(photo);
            }

            category.setText(event.getCategoria());
            title.setText(event.getTitolo());
            description.setText(event.getDescrizione());
            place.setText(event.getComune());

            place.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This builds a geo URI centred on the event coordinates, with a pin labelled
                    // by the encoded event title.
                    String uri = String.format(Locale.ENGLISH, "geo:%s,%s?q=%s,%s(%s)",
                            event.getLatitudine(), event.getLongitudine(),
                            event.getLatitudine(), event.getLongitudine(),
                            Uri.encode(event.getTitolo()));

                    // Show map app on the device to show exact location
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    itemView.getContext().startActivity(intent);
                }
            });

            // Start and end must be "yyyy-MM-dd". If either fails to parse, the date text is
            // cleared and the rest of the row still binds.
            try {
                Date startDate = StringUtils.toDate("yyyy-MM-dd", event.getInizio());
                Date endDate = StringUtils.toDate("yyyy-MM-dd", event.getFine());

                // date_event is a format string that takes the short start date and the short end
                // date, in that order.
                date.setText(itemView.getContext().getString(R.string.date_event, DateUtils.toShotString(startDate), DateUtils.toShotString(endDate)));
            } catch (Exception e) {
                e.printStackTrace();
                date.setText("");
            }

            // Taps on the place go to its own listener, and taps on the rest of the row open the
            // event details.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventDetailsActivity.show(v.getContext(), event);
                }
            });
        }
    }

    @Override
    public EventsAdapter.EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_event, parent, false);

        return new EventViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(EventViewHolder holder, int position) {
        // Binds the event at this adapter position, so the holder's listeners capture that event.
        holder.bind(events.get(position));
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

}
