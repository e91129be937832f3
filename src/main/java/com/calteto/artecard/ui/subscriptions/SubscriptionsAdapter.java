/*
 * RecyclerView adapter that shows a list of Pass offers. Each row is inflated from
 * item_pass_offering and filled by the holder's bind. bind shows a local placeholder image, waits
 * for the first pre-draw to load the offer image at the row's measured width, and fills name,
 * price and, for event-related passes, a purchase-limit line. Tapping a row opens MainActivity's
 * detail screen. The add button puts the pass in the Cart and reports the result through
 * MainActivity's toasts.
 */
package com.calteto.artecard.ui.subscriptions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calteto.artecard.R;
import com.calteto.artecard.model.Cart;
import com.calteto.artecard.model.Pass;
import com.calteto.artecard.ui.MainActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SubscriptionsAdapter extends RecyclerView.Adapter<SubscriptionsAdapter.SubscriptionsViewHolder> {

    private Context context;
    private Fragment fragment;
    private MainActivity mainActivity;
    /**
     * The adapter reads this list directly for its count and for binding, so any change to it
     * shows only after the adapter is notified.
     */
    private List<Pass> passList;

    public SubscriptionsAdapter(Context context, Fragment fragment, List<Pass> passList, MainActivity mainActivity) {
        this.context = context;
        this.fragment = fragment;
        this.passList = passList;
        this.mainActivity = mainActivity;
    }

    class SubscriptionsViewHolder extends RecyclerView.ViewHolder {

        public SubscriptionsViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        private void bind(Pass pass) {

            // Child views are looked up again on every bind instead of being cached in the holder.
            LinearLayout detailLayout = itemView.findViewById(R.id.detailLayout);

            ImageView immaginePass = itemView.findViewById(R.id.immaginePass);

            // Puts the local mock image into the view at once, replacing whatever a recycled row
            // showed, until the network image below is loaded.
            Picasso.get().load(R.mipmap.card_mock).into(immaginePass);

            TextView nomePass = itemView.findViewById(R.id.nomePass);
            TextView descrizionePass = itemView.findViewById(R.id.descrizionePass);
            TextView prezzoPass = itemView.findViewById(R.id.prezzoPass);
            Button aggiungiButton = itemView.findViewById(R.id.aggiungiButton);

            final String imageUrl = String.format("https://media.example/staging/img/carddeg30_%s.png", pass.getIdOfferta());

            // Load the image once the view has been measured, to resize it to the view width
            immaginePass.getViewTreeObserver()
                    .addOnPreDrawListener(
                            new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    // Remove after the first run so it doesn't fire forever
                                    immaginePass.getViewTreeObserver().removeOnPreDrawListener(this);
                                    // resize with height 0 scales the image to the measured width
                                    // and keeps its aspect ratio. This is why loading waits for
                                    // the view to be measured.
                                    Picasso.get()
                                            .load(imageUrl)
                                            .placeholder(R.mipmap.card_mock)
                                            .error(R.mipmap.card_mock)
                                            .resize(immaginePass.getWidth(), 0)
                                            .into(immaginePass);
                                    // Returning true lets the pending draw go ahead.
                                    return true;
                                }
                            });

            nomePass.setText(pass.getDescOfferta());

            // The description line is written only for event-related passes; among those, a pass
            // with no limit gets an empty string.
            if (pass.isEventRelated()) {
                if (pass.getMassimoOfferteVendibiliPerUtente() != null) {
                    descrizionePass.setText(context.getString(R.string.max_purchasable) + " " + pass.getMassimoOfferteVendibiliPerUtente());
                } else {
                    descrizionePass.setText("");
                }
            }

            prezzoPass.setText(pass.getTestoPrezzo());

            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every bind sets new listeners and replaces the old ones, so a recycled row
                    // always acts on the pass it was last bound to.
                    mainActivity.showSubscriptionDetail(pass);
                }
            });

            aggiungiButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Cart.getInstance().addItem(pass)) {
                        mainActivity.showAddedToast();
                    } else {
                        mainActivity.showNotAddedToast();
                    }
                }
            });
        }

    }

    @NonNull
    @Override
    public SubscriptionsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pass_offering, viewGroup, false);
        return new SubscriptionsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SubscriptionsViewHolder holder, int i) {
        // The adapter position indexes passList directly.
        holder.bind(passList.get(i));
    }

    @Override
    public int getItemCount() {
        return passList.size();
    }
}
