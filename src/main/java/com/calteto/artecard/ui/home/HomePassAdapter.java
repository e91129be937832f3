/*
 * Binds each pass to a card in a horizontal row of the home screen: image, name, a description
 * line and the price. An add button puts the pass in the cart, and a tap on the card opens its
 * detail screen through MainActivity. The adapter reads the list given to its constructor by
 * position and size.
 */
package com.calteto.artecard.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calteto.artecard.Constants;
import com.calteto.artecard.R;
import com.calteto.artecard.model.Cart;
import com.calteto.artecard.model.Pass;
import com.calteto.artecard.ui.MainActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomePassAdapter extends RecyclerView.Adapter<HomePassAdapter.HomePassViewHolder> {
    private Context context;
    private List<Pass> passList;
    private MainActivity mainActivity;

    /**
     * The list is stored as given, without a copy, so changes to it must be followed by an adapter
     * notification.
     */
    HomePassAdapter(Context context, List<Pass> passList, MainActivity mainActivity) {
        this.context = context;
        this.passList = passList;
        this.mainActivity = mainActivity;
    }

    @Override
    public HomePassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_pass, parent, false);
        return new HomePassViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HomePassViewHolder holder, int position) {
        Pass pass = passList.get(position);
        holder.bind(pass);
    }

    @Override
    public int getItemCount() {
        return passList.size();
    }

    class HomePassViewHolder extends RecyclerView.ViewHolder {
        public HomePassViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Views are looked up on every bind, and all listeners are set again, so a recycled holder
         * acts on its new pass.
         */
        private void bind(final Pass pass) {
            ImageView immaginePass = itemView.findViewById(R.id.immaginePass);
            TextView nomePass = itemView.findViewById(R.id.nomePass);
            TextView descrizionePass = itemView.findViewById(R.id.descrizionePass);
            TextView prezzoPass = itemView.findViewById(R.id.prezzoPass);
            Button aggiungiButton = itemView.findViewById(R.id.aggiungiButton);

            // Resets to the mock card so a recycled view does not show the previous pass while the
            // new image loads.
            immaginePass.setImageResource(R.mipmap.card_mock);

            // The image address is built from the offer id.
            final String passImage = "https://images.example/staging/img/carddeg30_"  + pass.getIdOfferta() + ".png";

            // Loading waits for the pre-draw pass so the view has a measured width, and resize
            // with height 0 keeps the aspect ratio. The listener removes itself first, so it runs
            // once per bind.
            ViewTreeObserver vto = immaginePass.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    immaginePass.getViewTreeObserver().removeOnPreDrawListener(this);
                    Picasso.get()
                            .load(passImage)
                            .placeholder(R.mipmap.card_mock)
                            .error(R.mipmap.card_mock)
                            .resize(immaginePass.getWidth(),0)
                            .into(immaginePass);
                    return true;
                }
            });

            nomePass.setText(pass.getDescOfferta());

            // Event-related passes with no maximum have no description.
            if (pass.isEventRelated()) {
                // A set maximum shows as the label, a space and the number.
                if (pass.getMassimoOfferteVendibiliPerUtente() != null)
                    descrizionePass.setText(context.getString(R.string.max_purchasable) + " " + pass.getMassimoOfferteVendibiliPerUtente());
                else
                    descrizionePass.setText("");
            } else {
                // Other passes state whether transport is included by comparing the contract type
                // with the constant.
                if (pass.getIdTipoContratto().equals(Constants.PASS_WITH_TRANSPORTATION))
                    descrizionePass.setText(R.string.transportation_included);
                else
                    descrizionePass.setText(R.string.transportation_not_included);
            }

            prezzoPass.setText(pass.getTestoPrezzo());

            aggiungiButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // addItem reports whether the cart accepted the pass, and that picks the
                    // toast.
                    if (Cart.getInstance().addItem(pass))
                        mainActivity.showAddedToast();
                    else
                        mainActivity.showNotAddedToast();
                }
            });

            itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    mainActivity.showOfferingDetail(pass);
                }
            });
        }
    }
}
