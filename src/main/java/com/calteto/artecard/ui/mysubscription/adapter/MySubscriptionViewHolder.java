/*
 * Binds one Pass row: it shows the offer description, opens MySubscriptionDetailActivity with the
 * Pass as an extra when the row is tapped, and loads a card image chosen by the offer id. The
 * image request is held back until the ImageView has been measured, so Picasso can scale it to the
 * view's actual width.
 */
package com.calteto.artecard.ui.mysubscription.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calteto.artecard.R;
import com.calteto.artecard.model.Pass;
import com.calteto.artecard.ui.MainActivity;
import com.calteto.artecard.ui.mysubscription.MySubscriptionDetailActivity;
import com.squareup.picasso.Picasso;

public class MySubscriptionViewHolder extends RecyclerView.ViewHolder {

    private MainActivity activity;
    private Fragment fragment;

    private LinearLayout passView;
    private TextView passNameView;
    private ImageView immaginePass;

    /**
     * Holds the last Pass bound, so after recycling it reflects the current row.
     */
    private Pass subscription;

    public MySubscriptionViewHolder(MainActivity activity, Fragment fragment, View itemView) {
        super(itemView);
        this.activity = activity;
        this.fragment = fragment;
        passView = itemView.findViewById(R.id.passView);
        passNameView = itemView.findViewById(R.id.passName);
        immaginePass = itemView.findViewById(R.id.immaginePass);
    }


    public void bindSubscription(Pass subscription) {
        this.subscription = subscription;
        passNameView.setText(subscription.getDescOfferta());
        // The listener is replaced on every bind, so a tap always opens the Pass bound most
        // recently.
        passView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MySubscriptionDetailActivity.class);
                intent.putExtra("subscription_detail", subscription);
                activity.startActivity(intent);
            }
        });
        // The local card image is shown immediately, so a recycled row never keeps the previous
        // row's picture while the new one loads.
        immaginePass.setImageResource(R.mipmap.card_mock);
        String imageUrl = "https://images.example/staging/img/carddeg30_" + subscription.getIdOfferta() + ".png";
        // Load the image once the view has been measured, so it can be resized to the view width
        immaginePass.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so the image request is issued once per bind
                // and not on every frame.
                immaginePass.getViewTreeObserver().removeOnPreDrawListener(this);
                Picasso.get().
                        load(imageUrl).
                        placeholder(R.mipmap.card_mock).
                        error(R.mipmap.card_mock).
                        resize(immaginePass.getWidth(), 0).
                        into(immaginePass);
                // Returning true lets the current draw go ahead.
                return true;
            }
        });
    }

    public Pass getSubscription() {
        return subscription;
    }
}
