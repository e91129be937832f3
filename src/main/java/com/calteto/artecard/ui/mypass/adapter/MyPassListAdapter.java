/*
 * Shows the user's passes in a RecyclerView, one item_pass row per Pass, each bound by
 * MyPassViewHolder. The first row gets its own view type so its separator can be made visible when
 * the row is created. Every other row keeps the layout's default separator visibility.
 */
package com.calteto.artecard.ui.mypass.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calteto.artecard.R;
import com.calteto.artecard.model.Pass;
import com.calteto.artecard.ui.MainActivity;

import java.util.List;

public class MyPassListAdapter extends RecyclerView.Adapter {
    private MainActivity activity;
    private Fragment fragment;
    private List<Pass> myPassList;
    private int layoutID;
    /**
     * View-type codes returned by getItemViewType; RecyclerView only compares them for equality.
     */
    private static final int FIRST_ELEMENT = 1;
    private static final int OTHER_ELEMENT = 2;

    public MyPassListAdapter(MainActivity activity, Fragment fragment, List<Pass> myPassList)
    {
        this.activity = activity;
        this.fragment = fragment;
        this.myPassList = myPassList;
        layoutID = R.layout.item_pass;
    }

    public List<Pass> getMyPassList()
    {
        return myPassList;
    }

    public void setMyPassList(List<Pass> myPassList)
    {
        this.myPassList = myPassList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(layoutID, parent, false);

        // This is done at creation rather than at bind. It works because RecyclerView reuses
        // holders only within the same view type, so a FIRST_ELEMENT holder never serves another
        // position.
        if (viewType == FIRST_ELEMENT) {
            View v = view.findViewById(R.id.separator);
            v.setVisibility(View.VISIBLE);
        }

        RecyclerView.ViewHolder passViewHolder = new MyPassViewHolder(activity, fragment, view);

        return passViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Pass pass = myPassList.get(position);
        MyPassViewHolder holderItem = (MyPassViewHolder) holder;
        holderItem.bindPass(pass);
    }

    @Override
    public int getItemCount() {
        return myPassList != null ? myPassList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return FIRST_ELEMENT;
        else
            return OTHER_ELEMENT;
    }

}
