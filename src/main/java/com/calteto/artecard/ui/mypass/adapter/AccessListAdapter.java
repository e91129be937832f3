/*
 * Lists the sites of a set of Access records in a RecyclerView. It inflates item_pass_access rows
 * and passes each record to AccessViewHolder.bindAccess. The list can be replaced with
 * setAccessList, and a null list shows no rows.
 */
package com.calteto.artecard.ui.mypass.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calteto.artecard.R;
import com.calteto.artecard.model.Access;

import java.util.List;

public class AccessListAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private Fragment fragment;
    private List<Access> accessList;
    private int layoutID;

    public AccessListAdapter(Activity activity, Fragment fragment, List<Access> accessList)
    {
        this.activity = activity;
        this.fragment = fragment;
        this.accessList = accessList;
        layoutID = R.layout.item_pass_access;
    }

    public List<Access> getAccessList()
    {
        return accessList;
    }

    public void setAccessList(List<Access> accessList)
    {
        this.accessList = accessList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(layoutID, parent, false);

        RecyclerView.ViewHolder accessViewHolder = new AccessViewHolder(activity, fragment, view);

        return accessViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // RecyclerView binds only positions below getItemCount, so the list is non-null and the
        // index is in range when this runs.
        Access access = accessList.get(position);
        AccessViewHolder holderItem = (AccessViewHolder) holder;
        holderItem.bindAccess(access);
    }

    @Override
    public int getItemCount() {
        return accessList != null ? accessList.size() : 0;
    }
}
