/*
 * Wraps one item_pass_access row, shows a single Access's site name and remembers that Access for
 * getAccess.
 */
package com.calteto.artecard.ui.mypass.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calteto.artecard.R;
import com.calteto.artecard.model.Access;

public class AccessViewHolder extends RecyclerView.ViewHolder {

    private Activity activity;
    private Access access;
    private Fragment fragment;
    private TextView sitoAccesso;

    public AccessViewHolder(Activity activity, Fragment fragment, View view)
    {
        super(view);

        this.activity = activity;
        this.fragment = fragment;

        sitoAccesso = view.findViewById(R.id.sitoAccesso);
    }

    public void bindAccess(Access access)
    {
        this.access = access;
        sitoAccesso.setText(access.getNomeSito());
    }

    public Access getAccess() {
        return access;
    }
}
