/*
 * Backs a RecyclerView of passes on sale, where each row shows the offer image, name, a short
 * description, the price text and an add button. onCreateViewHolder inflates the row layout, and
 * onBindViewHolder hands the Pass at that position to the holder's bind, which looks up the row's
 * views and fills them. Tapping a row opens the offer detail through MainActivity. The add button
 * puts the Pass into the shared Cart singleton, and MainActivity shows a toast for the result.
 */
package com.calteto.artecard.ui.offering;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calteto.artecard.Constants;
import com.calteto.artecard.R;
import com.calteto.artecard.model.Cart;
import com.calteto.artecard.model.Pass;
import com.calteto.artecard.ui.MainActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OfferingAdapter extends RecyclerView.Adapter<OfferingAdapter.PassViewHolder> {

    private List<Pass> passList;
    private Context context;
    private Fragment fragment;
    private MainActivity mainActivity;

    /**
     * The list is kept as given and read on every bind and every size query; context supplies
     * string resources during bind.
     */
    public OfferingAdapter(Context context, Fragment fragment, List<Pass> pass_items, MainActivity mainActivity) {
        this.context = context;
        this.fragment = fragment;
        this.passList = pass_items;
        this.mainActivity = mainActivity;
    }

    @Override
    public OfferingAdapter.PassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pass_offering, parent, false);
        return new PassViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PassViewHolder holder, int position) {
        Pass item = passList.get(position);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return passList.size();
    }

    class PassViewHolder extends RecyclerView.ViewHolder {
        public PassViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Views are looked up on every bind rather than cached in the holder, and each
         * setOnClickListener replaces the previous listener, so a recycled row acts on the new
         * Pass.
         */
        private void bind(final Pass pass) {
            LinearLayout detailLayout = itemView.findViewById(R.id.detailLayout);
            ImageView immaginePass = itemView.findViewById(R.id.immaginePass);

            // The local placeholder shows at once, so a recycled row does not keep the previous
            // Pass's image while the real one loads.
            Picasso.get()
                    .load(R.mipmap.card_mock)
                    .into(immaginePass);

            TextView nomePass = itemView.findViewById(R.id.nomePass);
            TextView descrizionePass = itemView.findViewById(R.id.descrizionePass);
            TextView prezzoPass = itemView.findViewById(R.id.prezzoPass);
            Button aggiungiButton = itemView.findViewById(R.id.aggiungiButton);

            // The image name is built from the offer id; an id of 12 gives carddeg30_12.png.
            String imageUrl = "https://cdn.example/img/staging/carddeg30_" + pass.getIdOfferta() + ".png";

            // “caricare” l’immagine solo quando la view tree è stata completamente inizializzata
            immaginePass.getViewTreeObserver()
                    .addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {

                            @Override
                            public boolean onPreDraw() {
                                // Removing the listener first makes the load run once per bind, on
                                // the first draw after the view has been measured.
                                immaginePass.getViewTreeObserver().removeOnPreDrawListener(this);

                                // Waiting for pre-draw makes getWidth return the measured width;
                                // resize with a height of 0 makes Picasso scale to that width and
                                // keep the aspect ratio. The placeholder and error image keep the
                                // mock card visible while loading or on failure.
                                Picasso
                                    .get()
                                    .load(imageUrl)
                                    .placeholder(R.mipmap.card_mock)
                                    .error(R.mipmap.card_mock)
                                    .resize(immaginePass.getWidth(), 0)
                                    .into(immaginePass);

                                // Returning true lets the current drawing pass go ahead.
                                return true;
                            }
                        }
                );

            nomePass.setText(pass.getDescOfferta());

            // Description
            if (pass.isEventRelated()) {
                // Event passes show the per-user purchase cap, so a cap of 3 gives the
                // max_purchasable text followed by " 3"; with no cap the text is cleared so a
                // recycled row shows nothing stale.
                if (pass.getMassimoOfferteVendibiliPerUtente() != null) {
                    descrizionePass.setText(context.getString(R.string.max_purchasable) + " "
                            + pass.getMassimoOfferteVendibiliPerUtente());
                } else {
                    descrizionePass.setText("");
                }
            }
            else {
                // getIdTipoContratto must not be null here, since equals is called on it.
                if (pass.getIdTipoContratto().equals(Constants.PASS_WITH_TRANSPORTATION)) {
                    descrizionePass.setText(R.string.transportation_included);
                }
                else {
                    descrizionePass.setText(R.string.transportation_not_included);
                }
            }

            prezzoPass.setText(pass.getTestoPrezzo());

            // Listener for showing details
            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mainActivity.showOfferingDetail(pass);
                }
            });

            // Listener for adding to cart
            aggiungiButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // addItem reports whether the Pass was accepted, and the toast shown follows
                    // that result.
                    if (Cart.getInstance().addItem(pass)) {
                        mainActivity.showAddedToast();
                    } else {
                        mainActivity.showNotAddedToast();
                    }
                }
            });
        }
    }
}
