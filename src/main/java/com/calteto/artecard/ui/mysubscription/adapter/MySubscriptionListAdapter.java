/*
 * Turns a list of Pass objects into rows built from the item_pass layout, each bound through
 * MySubscriptionViewHolder. Position 0 gets its own view type, whose separator is made visible
 * when the row is inflated. Because RecyclerView only recycles views within the same type, that
 * separator never shows up on later rows.
 */
package com.calteto.artecard.ui.mysubscription.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calteto.artecard.R;
import com.calteto.artecard.model.Pass;
import com.calteto.artecard.ui.MainActivity;

import java.util.List;

public class MySubscriptionListAdapter extends RecyclerView.Adapter {

    private static final int FIRST_ELEMENT = 1;
    private static final int OTHER_ELEMENT = 2;

    private MainActivity activity;
    private Fragment fragment;

    private List<Pass> mySubscriptionList;

    private int layoutID;

    public MySubscriptionListAdapter(MainActivity activity, Fragment fragment, List<Pass> mySubscriptionList) {
        super();
        this.activity = activity;
        this.fragment = fragment;
        this.mySubscriptionList = mySubscriptionList;
        layoutID = R.layout.item_pass;
    }

    public List<Pass> getMySubscriptionList() {
        return mySubscriptionList;
    }

    public void setMySubscriptionList(List<Pass> mySubscriptionList) {
        this.mySubscriptionList = mySubscriptionList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(layoutID, parent, false);
        // The separator is set once at inflation rather than on bind, which works only because
        // first-row views are never reused for other positions.
        if (viewType == FIRST_ELEMENT) {
            view.findViewById(R.id.separator).setVisibility(View.VISIBLE);
        }
        return new MySubscriptionViewHolder(activity, fragment, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder is created by this adapter, so the cast to MySubscriptionViewHolder always
        // succeeds.
        Pass subscription = mySubscriptionList.get(position);
        ((MySubscriptionViewHolder) holder).bindSubscription(subscription);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return (mySubscriptionList != null) ? mySubscriptionList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return FIRST_ELEMENT;
        }
        else {
            return OTHER_ELEMENT;
        }
    }

}
