/*
 * Feeds museum rows to an AdapterView through BaseAdapter, reusing recycled row views and filling
 * in a site name plus an optional line of mini circuits. Whether the mini circuits line appears
 * also depends on the list type. The type starts as Constants.ACCESSO_CONSENTITO and is replaced
 * together with the data by updateList. Every row is reported as disabled, so the rows only
 * display information.
 */
package com.calteto.artecard.ui.offering.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calteto.artecard.Constants;
import com.calteto.artecard.R;
import com.calteto.artecard.model.Museum;
import com.calteto.artecard.model.MuseumCircuit;

import java.util.ArrayList;
import java.util.List;

/**
 * This adapter is used to manage museum list changes.
 */
public class MuseumListAdapterParallax extends BaseAdapter {

    // Context
    private Context context;

    // Museum list
    private List<Museum> museumList;

    // View
    private int layoutID;

    // List type
    private String listType;

    public MuseumListAdapterParallax(Context context, List<Museum> museumList) {
        this.context = context;
        this.museumList = museumList;
        layoutID = R.layout.item_pass_places;
        // With this default type, mini circuits are shown until updateList passes another type.
        listType = Constants.ACCESSO_CONSENTITO;
    }

    public List<Museum> getMuseumList() {
        return museumList;
    }

    public void setMuseumList(List<Museum> museumList) {
        this.museumList = museumList;
    }

    /**
     * Update all data list
     */
    public void updateList(List<Museum> updatedList, String listType) {
        // The type is set before notifying, so each row redrawn after notifyDataSetChanged uses
        // the new type with the new list. It must be non-null whenever a museum has mini circuits,
        // since getView calls equals on it.
        this.listType = listType;
        museumList = updatedList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (museumList != null) ? museumList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (museumList != null) ? museumList.get(position) : null;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so the list does not treat any row as clickable or selectable.
        return false;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the museum's own id, or -1 when there is no list.
        return (museumList != null) ? museumList.get(position).getIdMuseo() : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates only when there is no recycled view. Otherwise the old row is refilled, so both
        // branches below set the mini circuits line's visibility.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_pass_places, null, false);
        }
        TextView sito = convertView.findViewById(R.id.sito);
        TextView minicircuito = convertView.findViewById(R.id.minicircuito);

        Museum museum = museumList.get(position);
        sito.setText(museum.getDescrizione());
        List<MuseumCircuit> miniCircuitList = museum.getListaMinicircuiti();

        // Mini circuits are shown only for list type "01"
        if (miniCircuitList != null && !miniCircuitList.isEmpty() && listType.equals(Constants.ACCESSO_CONSENTITO)) {

            sito.setMinLines(1);
            List<String> miniCircuitToStr = new ArrayList<>();
            String minicircuitoStr = context.getString(R.string.minicircuit) + " ";

            // Skips circuits with a null or empty description. For example, descriptions "A", ""
            // and "B" give the minicircuit label, a space, then "A B".
            for (MuseumCircuit miniCircuit : miniCircuitList) {
                if (miniCircuit.getDescrizione() != null && !miniCircuit.getDescrizione().isEmpty()) {
                    miniCircuitToStr.add(miniCircuit.getDescrizione());
                }
            }
            minicircuitoStr += TextUtils.join(" ", miniCircuitToStr);

            minicircuito.setText(minicircuitoStr);
            minicircuito.setVisibility(View.VISIBLE);

        } else {

            // Without mini circuits, the name gets two minimum lines and is centred vertically,
            // filling the space left by the hidden line.
            sito.setMinLines(2);
            sito.setGravity(Gravity.CENTER_VERTICAL);
            minicircuito.setVisibility(View.GONE);
        }

        return convertView;
    }
}
