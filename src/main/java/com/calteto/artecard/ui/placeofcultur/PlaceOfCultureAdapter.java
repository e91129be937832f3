/*
 * Feeds a RecyclerView with one card per PlaceOfCulture, from a list it holds by reference and
 * never changes. onCreateViewHolder inflates the card layout, and onBindViewHolder hands the place
 * at each position to EventViewHolder.bind. bind fills the image, title, description and address,
 * and wires two taps: the address opens a geo URI in a map app, and the rest of the card starts
 * PlaceOfCultureDetailsActivity with the place as a JSON extra. The shared context both inflates
 * rows and starts those activities.
 */
package com.calteto.artecard.ui.placeofcultur;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.calteto.artecard.Constants;
import com.calteto.artecard.R;
import com.calteto.artecard.model.PlaceOfCulture;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlaceOfCultureAdapter extends RecyclerView.Adapter<PlaceOfCultureAdapter.EventViewHolder> {
    private Context context;
    /**
     * Stored by reference, not copied, so getItemCount and onBindViewHolder always read the list
     * as it currently is.
     */
    private List<PlaceOfCulture> placesOfCulture;

    public  PlaceOfCultureAdapter(Context context,
                                  List<PlaceOfCulture> placesOfCulture) {
        this.context            = context;
        this.placesOfCulture    = placesOfCulture;
    }

    /**
     * Package-private overload that stores the same two fields as the public constructor; a caller
     * in this package passing an ArrayList binds to it as the more specific match.
     */
    PlaceOfCultureAdapter(Context context,
                          ArrayList<PlaceOfCulture> placesOfCulture) {
        this.context            = context;
        this.placesOfCulture    = placesOfCulture;
    }

    @Override public EventViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_place_of_culture, parent, false);
        return new EventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, int position) {
        holder.bind(placesOfCulture.get(position));
    }

    @Override public int getItemCount() {
        return placesOfCulture.size();
    }

    class EventViewHolder extends RecyclerView.ViewHolder {

        public EventViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Looks up the four views on every bind instead of caching them in the holder. It then
         * replaces both click listeners, so they capture this place rather than one bound earlier
         * to the same recycled view.
         */
        public void bind(final PlaceOfCulture placeOfCulture) {
            ImageView placeOfCultureImageView = itemView.findViewById(R.id.placeOfCultureImageView);
            TextView placeOfCultureTitle      = itemView.findViewById(R.id.placeOfCultureTitle);
            TextView placeOfCultureDesc       = itemView.findViewById(R.id.placeOfCultureDesc);
            TextView placeOfCulturePlace      = itemView.findViewById(R.id.placeOfCulturePlace);

            // The placeholder shows until Picasso delivers and stays when the place has no image
            // URL; a failed load falls back to it through error().
            placeOfCultureImageView.setImageResource(R.mipmap.placeholder);
            if (placeOfCulture.getImage() != null && !placeOfCulture.getImage().isEmpty()) {
                Picasso.get().load(placeOfCulture.getImage()).fit().centerCrop()
                        .error(R.mipmap.placeholder)
                        .into(placeOfCultureImageView);
            }

            placeOfCultureTitle.setText(placeOfCulture.getTitle());
            placeOfCultureDesc.setText(placeOfCulture.getDescription());
            placeOfCulturePlace.setText(placeOfCulture.getAddress());


            placeOfCulturePlace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Locale.ENGLISH keeps a dot as the decimal separator, which geo URIs need. %f
                    // prints six decimals, so 40.4168 becomes "40.416800". The encoded title in
                    // parentheses is the label for the pin.
                    String uri = String.format(Locale.ENGLISH, "geo:%f,%f?q=%f,%f(%s)", placeOfCulture.getLat(),
                                                                                        placeOfCulture.getLng(),
                                                                                        placeOfCulture.getLat(),
                                                                                        placeOfCulture.getLng(),
                                                                                        Uri.encode(placeOfCulture.getTitle()));
                    // ACTION_VIEW with a geo URI lets the system choose an installed map app to
                    // show the pin.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    context.startActivity(intent);
                }
            });

            // A tap anywhere on the card other than the address opens the details screen.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(Constants.TAG, "Click evento: " + placeOfCulture.getTitle());
                    Gson gson           = new Gson();
                    Intent intent       = new Intent(context, PlaceOfCultureDetailsActivity.class);
                    // The key must match BUNDLE_PLACE_OF_CULTURE in PlaceOfCultureDetailsActivity,
                    // whose initDetail parses this JSON back into a PlaceOfCulture.
                    intent.putExtra("BUNDLE_PLACE_OF_CULTURE", gson.toJson(placeOfCulture));
                    context.startActivity(intent);
                }
            });
        }
    }
}
