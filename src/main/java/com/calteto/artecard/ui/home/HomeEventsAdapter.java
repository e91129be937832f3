/*
 * Binds a list of events to home-screen cards showing poster, category, title, town and date
 * range. Tapping the town opens a map app through a geo: URI built from the event's coordinates.
 * Tapping the card opens EventDetailsActivity for that event. The list is stored as given and is
 * only read from.
 */
package com.calteto.artecard.ui.home;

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
import com.calteto.artecard.ui.events.EventDetailsActivity;
import com.calteto.artecard.utils.DateUtils;
import com.calteto.artecard.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HomeEventsAdapter extends RecyclerView.Adapter<HomeEventsAdapter.EventViewHolder> {
    /**
     * The caller's own list; its size and items are read on every count and bind.
     */
    private List<Event> events;

    HomeEventsAdapter(List<Event> events) {
        this.events = events;
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_events, parent, false);
        return new EventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, int position) {
        holder.bind(events.get(position));
    }

    @Override
    public int getItemCount() {
        return events.size();
    }


    class EventViewHolder extends RecyclerView.ViewHolder {
        public EventViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Child views are looked up on every bind instead of being cached in the holder, and both
         * click listeners are replaced each time, so a recycled view always acts on the event it
         * shows now.
         */
        private void bind(final Event event) {
            ImageView eventImage = itemView.findViewById(R.id.eventImage);
            TextView eventCategory = itemView.findViewById(R.id.eventCategory);
            TextView eventName = itemView.findViewById(R.id.eventName);
            TextView eventLocation = itemView.findViewById(R.id.eventLocation);
            TextView eventDate = itemView.findViewById(R.id.eventDate);

            // Set first so a recycled view does not keep the previous event's poster while loading
            // or when there is no URL.
            eventImage.setImageResource(R.mipmap.placeholder);
            if (event.getLocandinaUrl() != null) {
                // fit and centerCrop scale the poster to the ImageView's size, and a failed load
                // falls back to the placeholder.
                Picasso.get()
                        .load(event.getLocandinaUrl())
                        .fit()
                        .centerCrop()
                        .error(R.mipmap.placeholder)
                        .into(eventImage);
            }

            eventCategory.setText(event.getCategoria());
            eventName.setText(event.getTitolo());
            eventLocation.setText(event.getComune());
            eventLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds a URI such as geo:45.1,9.2?q=45.1,9.2(Title) for coordinates 45.1 and
                    // 9.2, with the title URI-encoded so its spaces and parentheses do not break
                    // the query; Locale.ENGLISH keeps the formatting independent of the device
                    // locale.
                    String uri = String.format(Locale.ENGLISH, "geo:%s,%s?q=%s,%s(%s)", event.getLatitudine(),
                            event.getLongitudine(), event.getLatitudine(), event.getLongitudine(), Uri.encode(event.getTitolo()));
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    itemView.getContext().startActivity(intent);
                }
            });
            // Start and end must be yyyy-MM-dd. If parsing or formatting fails, the trace is
            // printed and the date text is cleared.
            try {
                Date start = StringUtils.toDate("yyyy-MM-dd", event.getInizio());
                Date end = StringUtils.toDate("yyyy-MM-dd", event.getFine());
                String startDate = DateUtils.toShotString(start);
                String endDate = DateUtils.toShotString(end);

                // The date_event string takes the short start and end dates as its two format
                // arguments.
                eventDate.setText(itemView.getContext().getString(R.string.date_event, startDate, endDate));
            } catch (Exception e){
                e.printStackTrace();
                eventDate.setText("");
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the event captured when this listener was set in bind.
                    EventDetailsActivity.show(itemView.getContext(), event);
                }
            });
        }
    }
}
