/*
 * View-producing wheel adapter that builds an item view per index from a possibly cached view,
 * supplies an empty filler view, and registers or unregisters data set observers.
 */
package com.obbelor.central.datepicker.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮视图适配器接口
 */
public interface WheelViewAdapter {
    View getItem(int index, View cachedView, ViewGroup parent);

    int getItemsCount();

    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
