/*
 * Shows each entry of the shared Cart singleton as a list row with an image, name, description,
 * price, quantity picker and remove button. The adapter keeps no list of its own: both the item
 * count and each bind read Cart.getInstance().getCartItems() at call time, so the cart must
 * already be changed when a notify call runs. Quantity edits and removals go straight to the cart,
 * and a refused quantity change makes the host BaseActivity show a toast and resets the picker to
 * the count the cart holds. While the cart is discounted, the row controls are disabled and
 * discounted prices are shown.
 */
package com.calteto.artecard.ui.payment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calteto.artecard.Constants;
import com.calteto.artecard.R;
import com.calteto.artecard.model.Cart;
import com.calteto.artecard.model.CartItem;
import com.calteto.artecard.model.Pass;
import com.calteto.artecard.ui.BaseActivity;
import com.squareup.picasso.Picasso;
import com.travijuu.numberpicker.library.Enums.ActionEnum;
import com.travijuu.numberpicker.library.Interface.ValueChangedListener;
import com.travijuu.numberpicker.library.NumberPicker;

public class CartPassAdapter extends RecyclerView.Adapter<CartPassAdapter.CartPassViewHolder> {

    /**
     * Supplies the strings, colors and drawables used when styling rows.
     */
    private Context context;
    /**
     * Used only to show the toast when the cart refuses a quantity change.
     */
    private BaseActivity baseActivity;

    CartPassAdapter(Context mContext, BaseActivity baseActivity) {
        this.context = mContext;
        this.baseActivity = baseActivity;
    }

    @NonNull
    @Override
    public CartPassViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart, parent, false);
        return new CartPassViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CartPassViewHolder holder, int position) {
        // The position indexes the live cart list directly, so it must lie within the cart's
        // current size.
        holder.bind(Cart.getInstance().getCartItems().get(position));
    }

    @Override
    public int getItemCount() {
        return Cart.getInstance().getCartItems().size();
    }

    class CartPassViewHolder extends RecyclerView.ViewHolder {

        public CartPassViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Rows are recycled, so every branch below sets each view it touches, both the text and
         * the enabled or disabled styling, so nothing from a previously bound item remains.
         */
        private void bind(final CartItem cartItem) {
            final Pass pass = cartItem.getPass();
            final ImageView immaginePass = itemView.findViewById(R.id.immaginePass);
            TextView nameView = itemView.findViewById(R.id.nomePass);
            TextView descriptionView = itemView.findViewById(R.id.descrizionePass);
            TextView priceView = itemView.findViewById(R.id.prezzoPass);
            ImageView removeView = itemView.findViewById(R.id.removeButton);
            final NumberPicker quantita = itemView.findViewById(R.id.quantita);

            //IMMAGINE PASS
            immaginePass.setImageResource(R.mipmap.card_mock);
            // The URL is built from the offer id, and the mock card set just above stays visible
            // until the download finishes or fails.
            final String imageUrl = "https://svr.passcard.example/app/staging/img/carddeg30_" + pass.getIdOfferta() + ".png";
            // The width is still zero before layout, so the load waits for the first pre-draw
            // pass, when the view has been measured; resize with a height of 0 makes Picasso scale
            // to that width and keep the aspect ratio.
            immaginePass.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself so the image is requested once per bind and not
                    // on every frame.
                    immaginePass.getViewTreeObserver().removeOnPreDrawListener(this);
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

            nameView.setText(pass.getDescOfferta());

            //DESCRIZIONE PASS
            if (pass.isEventRelated()) {
                // Event passes show the per-user purchase limit when one is known and a blank line
                // otherwise; other passes show whether transport is included, chosen by comparing
                // the contract type id with the constant.
                if (pass.getMassimoOfferteVendibiliPerUtente() != null)
                    descriptionView.setText(context.getString(R.string.max_purchasable) + " " + pass.getMassimoOfferteVendibiliPerUtente());
                else
                    descriptionView.setText("");
            } else {
                if (pass.getIdTipoContratto().equals(Constants.PASS_WITH_TRANSPORTATION)) {
                    descriptionView.setText(R.string.transportation_included);
                } else {
                    descriptionView.setText(R.string.transportation_not_included);
                }
            }

            priceView.setText(pass.getTestoPrezzo());

            //QUANTITY
            quantita.setValue(cartItem.getQuantita());
            quantita.setValueChangedListener(new ValueChangedListener() {
                @Override
                public void valueChanged(int value, ActionEnum action) {
                    // When the cart refuses the new value, the picker is set back to the quantity
                    // the cart actually holds, so the view and the cart agree.
                    if (!Cart.getInstance().updateItem(pass, value)) {
                        baseActivity.showNotAddedToast();
                        quantita.setValue(Cart.getInstance().getItemCount(pass));
                    }
                }
            });

            removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, since earlier removals shift rows after
                    // bind. A row already being removed has none and is left alone.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        removeItem(pass, getAdapterPosition());
                    }
                }
            });

            //Controls for discounted cart
            if (Cart.getInstance().isDiscounted()) {
                // With a discount applied, quantity and removal are locked and the discounted
                // price is shown.
                controlsEnabled(false, quantita, removeView);
                showDiscount(true, itemView, pass);
            } else {
                controlsEnabled(true, quantita, removeView);
                showDiscount(false, itemView, pass);
            }
        }
    }

    /**
     * Both paths set the enabled state, text colour and background of the picker's buttons and
     * display, and the tint and enabled state of the remove icon, which recycled rows need. The
     * picker's inner views are found by id, and they are restyled only when both buttons are
     * found.
     */
    private void controlsEnabled(boolean enable, NumberPicker quantita, ImageView removeView) {
        Button increment = quantita.findViewById(R.id.increment);
        Button decrement = quantita.findViewById(R.id.decrement);
        EditText display = quantita.findViewById(R.id.display);

        if (enable) {
            //Increment/Decrement
            if (increment != null && decrement != null) {
                increment.setEnabled(true);
                increment.setTextColor(ContextCompat.getColor(context, android.R.color.black));
                increment.setBackground(ContextCompat.getDrawable(context, R.drawable.number_picker_background));
                decrement.setEnabled(true);
                decrement.setTextColor(ContextCompat.getColor(context, android.R.color.black));
                decrement.setBackground(ContextCompat.getDrawable(context, R.drawable.number_picker_background));
                display.setTextColor(ContextCompat.getColor(context, android.R.color.black));
            }

            //RemoveButton
            ImageViewCompat.setImageTintList(removeView, ColorStateList.valueOf(ContextCompat.getColor(context, android.R.color.black)));
            removeView.setEnabled(true);
        } else {
            //Increment/Decrement
            if (increment != null && decrement != null) {
                increment.setEnabled(false);
                increment.setTextColor(ContextCompat.getColor(context, R.color.disabled_component));
                increment.setBackground(ContextCompat.getDrawable(context, R.drawable.number_picker_background_disabled));
                decrement.setEnabled(false);
                decrement.setTextColor(ContextCompat.getColor(context, R.color.disabled_component));
                decrement.setBackground(ContextCompat.getDrawable(context, R.drawable.number_picker_background_disabled));
                display.setTextColor(ContextCompat.getColor(context, R.color.disabled_component));
            }

            //RemoveButton
            ImageViewCompat.setImageTintList(removeView, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.disabled_component)));
            removeView.setEnabled(false);
        }

    }

    /**
     * The discount is shown only when the cart is discounted and this pass is discounted too. For
     * example, a discounted price of "8,00" and a percentage of "20%" show "8,00 €" and "(-20%)"
     * beside the struck-through original price. In every other case both extra fields are emptied.
     */
    private void showDiscount(boolean isDiscounted, View itemView, Pass pass) {
        TextView prezzoPassView = itemView.findViewById(R.id.prezzoPass);
        TextView nuovoPrezzoPassView = itemView.findViewById(R.id.nuovoPrezzoPass);
        TextView percentualeScontoPassView = itemView.findViewById(R.id.percentualeScontoPass);

        if (isDiscounted && pass.isDiscounted()) {
            prezzoPassView.setBackgroundResource(R.drawable.strike_for_text);
            nuovoPrezzoPassView.setText(pass.getPrezzoScontato() + " €");
            percentualeScontoPassView.setText("(-" + pass.getPercentualeSconto() + ")");
        } else {
            prezzoPassView.setBackgroundResource(R.drawable.transparent_divider);
            nuovoPrezzoPassView.setText("");
            percentualeScontoPassView.setText("");
        }
    }

    /**
     * The cart is changed first so that getItemCount already returns the smaller size when
     * notifyItemRemoved runs and only that row animates out.
     */
    private void removeItem(Pass pass, int position) {
        Cart.getInstance().removeItem(pass);
        notifyItemRemoved(position);
    }

}
