/*
 * Binds one pass row: the offer description, a transport line chosen by contract type, a click
 * that opens MyPassDetailActivity with the Pass as an extra, and a card image loaded with Picasso.
 * The image request waits for the first pre-draw so the view has a measured width. A bundled mock
 * card is shown while the image loads and if the load fails.
 */
package com.calteto.artecard.ui.mypass.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calteto.artecard.Constants;
import com.calteto.artecard.R;
import com.calteto.artecard.model.Pass;
import com.calteto.artecard.ui.MainActivity;
import com.calteto.artecard.ui.mypass.MyPassDetailActivity;
import com.squareup.picasso.Picasso;

public class MyPassViewHolder extends RecyclerView.ViewHolder {

    private MainActivity activity;
    private Pass pass;
    private LinearLayout passView;
    private Fragment fragment;
    private TextView passNameView;
    private TextView passDescriptionView;
    private ImageView immaginePass;

    public MyPassViewHolder(MainActivity activity, Fragment fragment, View view)
    {
        super(view);

        this.activity = activity;
        this.fragment = fragment;

        passView = view.findViewById(R.id.passView);
        passNameView = view.findViewById(R.id.passName);
        passDescriptionView = view.findViewById(R.id.passDescription);
        immaginePass = view.findViewById(R.id.immaginePass);

    }

    public void bindPass(Pass pass)
    {
        this.pass = pass;
        passNameView.setText(pass.getDescOfferta());
        // getIdTipoContratto must be non-null. Only an exact match with PASS_WITH_TRANSPORTATION
        // gives the included text; any other value gives the not-included text.
        if (pass.getIdTipoContratto().equals(Constants.PASS_WITH_TRANSPORTATION))
            passDescriptionView.setText(R.string.transportation_included);
        else
            passDescriptionView.setText(R.string.transportation_not_included);
        // Each bind replaces the previous listener, and the anonymous class captures the pass just
        // bound. The Pass is stored under "pass_detail", so it must be serializable, as the
        // pager's putSerializable calls also require.
        passView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myPass = new Intent(activity, MyPassDetailActivity.class);

                myPass.putExtra("pass_detail", pass);
                activity.startActivity(myPass);
            }
        });
        // Resets the image at once so a recycled row does not keep the previous pass's card while
        // the new one loads.
        immaginePass.setImageResource(R.mipmap.card_mock);

        // The image address is built per pass by appending getIdOfferta and a PNG suffix.
        String imageUrl = "https://cards.example/staging/img/carddeg30_"+pass.getIdOfferta()+".png";

        // load the card image once the view has been measured, sized to its width
        immaginePass.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes it fire once per bind; every bind registers a
                // fresh one.
                immaginePass.getViewTreeObserver().removeOnPreDrawListener(this);

                Picasso.get().load(imageUrl)
                        .placeholder(R.mipmap.card_mock)
                        .error(R.mipmap.card_mock)
                        .resize(immaginePass.getWidth(), 0)
                        .into(immaginePass);
                // Returning true lets the current frame go ahead and draw.
                return true;
            }
        });
    }

    public Pass getPass() {
        return pass;
    }
}
