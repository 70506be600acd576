/*
 * Lists past location searches, building each row through ArrayAdapter and then replacing its text
 * with the entry's address.
 */
package com.obbelor.centra.wheel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbelor.central.entity.SearchLocationHistoryBean;

import java.util.List;

/**
 * List adapter of searched-location history: one row per place, showing its address.
 */
public class SearchNewLocationHistory extends ArrayAdapter<SearchLocationHistoryBean> {

    public SearchNewLocationHistory(Context context, List<SearchLocationHistoryBean> list) {
        super(context, android.R.layout.simple_list_item_1, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because simple_list_item_1 is a single TextView. super.getView reuses
        // convertView and first sets the item's toString text, which the next line overwrites with
        // the address.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getAddress());
        return view;
    }
}
