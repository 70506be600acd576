/*
 * Lists SearchLocationHistoryBean entries in a ListView-style adapter, one text row per entry
 * showing its address. It starts with an empty list, and setData replaces the list and refreshes
 * the view.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.entity.SearchLocationHistoryBean;

import java.util.ArrayList;
import java.util.List;

public class SwitchCityAdapter extends BaseAdapter {
    private List<SearchLocationHistoryBean> list;

    public SwitchCityAdapter(Context context){
        this.list = new ArrayList<SearchLocationHistoryBean>();
        this.context = context;
    }

    /**
     * The list is kept by reference and must not be null, since getCount and getView call it
     * directly.
     */
    public void setData(List<SearchLocationHistoryBean> list){
        this.list = list;
        notifyDataSetChanged();
    }

    private Context context;

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public SearchLocationHistoryBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HoldView holdView = null;
        // A new row is inflated only when no view is offered for reuse; the holder stored in its
        // tag saves repeated findViewById calls.
        if (view == null) {
            holdView = new HoldView();
            view = LayoutInflater.from(context).inflate(R.layout.item_city_layout, null);
            holdView.loa_history = (TextView) view.findViewById(R.id.loa_history);
            view.setTag(holdView);
        } else {
            holdView = (HoldView) view.getTag();
        }
        SearchLocationHistoryBean data = list.get(i );
        holdView.loa_history.setText(data.getAddress());
        return view;
    }

    private class HoldView {
        TextView loa_history;


    }
}
