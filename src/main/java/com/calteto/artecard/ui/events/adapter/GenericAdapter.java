/*
 * Feeds a spinner with Generic items, showing each item's getDescrizione text both in the closed
 * spinner and in its drop-down rows.
 */
package com.calteto.artecard.ui.events.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteto.artecard.R;
import com.calteto.artecard.model.Generic;

import java.util.List;

public class GenericAdapter<T extends Generic> extends ArrayAdapter<T> {

    public GenericAdapter(@NonNull Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled view is reused, and spinner_item is inflated only when none is passed.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_item, parent, false);
        }

        TextView tv = convertView.findViewById(android.R.id.text1);
        T t = getItem(position);
        // A null item leaves whatever text the recycled view already had.
        if (t != null) {
            tv.setText(t.getDescrizione());
        }

        return convertView;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            // Drop-down rows use the platform simple_list_item_1 layout, which also holds a text1
            // view.
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView tv = convertView.findViewById(android.R.id.text1);
        T t = getItem(position);
        if (t != null) {
            tv.setText(t.getDescrizione());
        }
        return convertView;
    }
}
