/*
 * Holds the three text views of one place row, looked up once in the constructor, and fills them
 * in bindPlace from a PlaceAccess and the adapter's access type. bindPlace writes the site name,
 * an optional mini-circuit line, a pluralised access count and a colour set chosen by
 * isVisitabile. It also keeps the place and type so getPlaceAccess can return the bound place
 * later.
 */
package com.calteto.artecard.ui.mypass.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calteto.artecard.Constants;
import com.calteto.artecard.R;
import com.calteto.artecard.model.Minicircuito;
import com.calteto.artecard.model.PlaceAccess;

public class AccessDetailViewHolder extends RecyclerView.ViewHolder {

    private Activity activity;
    private Fragment fragment;
    private PlaceAccess placeAccess;
    private String accessType;
    private TextView sitoAccesso;
    private TextView minicircuito;
    private TextView ingressi;

    public AccessDetailViewHolder(Activity activity, Fragment fragment, View view)
    {
        super(view);

        this.activity = activity;
        this.fragment = fragment;

        sitoAccesso = view.findViewById(R.id.sito);
        minicircuito = view.findViewById(R.id.minicircuito);
        ingressi = view.findViewById(R.id.ingressi);
    }

    public void bindPlace(PlaceAccess place, String itemType)
    {
        placeAccess = place;
        accessType = itemType;
        sitoAccesso.setText(place.getDescrizioneSito());
        if(place.getListaMinicircuiti() != null  && !place.getListaMinicircuiti().isEmpty()) {
            String minicircuits = fragment.getString(R.string.minicircuit) + " ";
            for (Minicircuito minicircuito : place.getListaMinicircuiti()) {
                minicircuits += minicircuito.getDescrizione() + ",";
            }
            // Removes the final comma; the list is non-empty here, so the built string always ends
            // with one.
            String minicircuito2 = minicircuits.substring(0, minicircuits.length() - 1);
            minicircuito.setText(minicircuito2);
            minicircuito.setVisibility(View.VISIBLE);
        }
        else {
            minicircuito.setVisibility(View.GONE);
        }

        int numeroAccessi = place.getNumeroAccessiSitoEffettuati();
        if (numeroAccessi > 0) {
            String ingressoStr = fragment.getResources().getQuantityString(
                    (accessType.equals(Constants.ACCESSO_RIDOTTO)) ? R.plurals.numberReducedAccesses : R.plurals.numberFreeAccesses,
                    numeroAccessi, numeroAccessi);
            ingressi.setText(ingressoStr);
            ingressi.setVisibility(View.VISIBLE);
        }
        else
            ingressi.setVisibility(View.INVISIBLE);

        // Places that are not visitable get the disabled_text colour on all three views. Otherwise
        // the name and count use artecard_nero and the mini-circuit line uses artecard_fucsia.
        if (!place.isVisitabile()) {
            sitoAccesso.setTextColor(activity.getResources().getColor(R.color.disabled_text));
            minicircuito.setTextColor(activity.getResources().getColor(R.color.disabled_text));
            ingressi.setTextColor(activity.getResources().getColor(R.color.disabled_text));
        }
        else {
            sitoAccesso.setTextColor(activity.getResources().getColor(R.color.artecard_nero));
            minicircuito.setTextColor(activity.getResources().getColor(R.color.artecard_fucsia));
            ingressi.setTextColor(activity.getResources().getColor(R.color.artecard_nero));
        }
    }

    /**
     * Returns the place last bound, or null before the first bindPlace.
     */
    public PlaceAccess getPlaceAccess() {
        return placeAccess;
    }
}
