/*
 * Holds the name and mini circuits text views of one museum row and fills them when the adapter
 * binds a museum. The bound museum is kept so that getMuseum can return it later.
 */
package com.calteto.artecard.ui.offering.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calteto.artecard.R;
import com.calteto.artecard.model.Museum;
import com.calteto.artecard.model.MuseumCircuit;

import java.util.ArrayList;
import java.util.List;

/**
 * This view holder contains all elements of a single Museum Item.
 */
public class MuseumViewHolder extends RecyclerView.ViewHolder {

    // Context
    private Context context;

    // Museum
    private Museum museum;

    // View
    private TextView sito;
    private TextView minicircuito;

    public MuseumViewHolder(Context context, View v) {
        super(v);
        this.context = context;
        // Find view
        sito = v.findViewById(R.id.sito);
        minicircuito = v.findViewById(R.id.minicircuito);
    }

    public void bindMuseum(Museum museum) {

        this.museum = museum;
        sito.setText(museum.getDescrizione());
        List<MuseumCircuit> miniCircuitList = museum.getListaMinicircuiti();

        // There is no list type check here, unlike in MuseumListAdapterParallax: any museum with
        // at least one mini circuit shows the line.
        if (miniCircuitList != null && !miniCircuitList.isEmpty()) {

            sito.setMinLines(1);
            List<String> miniCircuitToStr = new ArrayList<>();
            String minicircuitoStr = context.getString(R.string.minicircuit) + " ";

            // Circuits without a description are dropped, so "A", null and "C" yield the label, a
            // space and "A C". If no circuit has a description, the label and its trailing space
            // appear alone.
            for (MuseumCircuit miniCircuit : miniCircuitList) {
                if (miniCircuit.getDescrizione() != null && !miniCircuit.getDescrizione().isEmpty()) {
                    miniCircuitToStr.add(miniCircuit.getDescrizione());
                }
            }
            minicircuitoStr += TextUtils.join(" ", miniCircuitToStr);

            minicircuito.setText(minicircuitoStr);
            minicircuito.setVisibility(View.VISIBLE);

        } else {

            // With no mini circuits, two minimum lines keep the row height close to that of a row
            // that shows the circuits line.
            sito.setMinLines(2);
            sito.setGravity(Gravity.CENTER_VERTICAL);
            minicircuito.setVisibility(View.GONE);
        }
    }

    public Museum getMuseum() {
        return this.museum;
    }
}
