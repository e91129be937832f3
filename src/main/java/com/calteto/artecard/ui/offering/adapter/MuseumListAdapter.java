/*
 * Binds a list of museums to RecyclerView rows, inflating the pass places layout for each row and
 * handing each museum to a MuseumViewHolder that fills it in.
 */
package com.calteto.artecard.ui.offering.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calteto.artecard.R;
import com.calteto.artecard.model.Museum;

import java.util.List;

/**
 * This adapter is used to manage museum list changes.
 */
public class MuseumListAdapter extends RecyclerView.Adapter {

    // Context
    private Context context;

    // Museum list
    private List<Museum> museumList;

    // View
    private int layoutID;

    public MuseumListAdapter(Context context, List<Museum> categoriesList) {
        this.context = context;
        this.museumList = categoriesList;
        layoutID = R.layout.item_pass_places;
    }

    public List<Museum> getMuseumList() {
        return museumList;
    }

    /**
     * Swaps the list without notifying, so the RecyclerView only sees the new list after a later
     * refresh; updateList does both steps.
     */
    public void setMuseumList(List<Museum> museumList) {
        this.museumList = museumList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Bind the view
        final View itemView = LayoutInflater.from(context).inflate(layoutID, parent, false);
        // Every holder created here is a MuseumViewHolder, which is what lets onBindViewHolder
        // cast without checking.
        return new MuseumViewHolder(context, itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Museum museum = museumList.get(position);
        ((MuseumViewHolder) holder).bindMuseum(museum);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data is known.
        return museumList != null ? museumList.size() : 0;
    }

    /**
     * Update all data list
     */
    public void updateList(List<Museum> updatedList) {
        museumList = updatedList;
        // Tells the RecyclerView that any row may have changed, so all visible rows are rebound
        // from the new list.
        notifyDataSetChanged();
    }
}
