/*
 * Lists second-level categories, each row showing the category name over a GridView of its
 * sub-categories. Each bind builds a new SearchCourseGridViewAdapter for the row's sub-category
 * list, passing on the same InterestCallBack and the category name, so clicks inside the grid
 * reach the caller through that callback. flush empties the list and setData replaces it, and both
 * refresh the view.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.back.InterestCallBack;
import com.obbelor.central.entity.TwoCategory;

import java.util.ArrayList;
import java.util.List;

public class CourseLv2Adapter extends BaseAdapter {
    private List<TwoCategory> subCategoryList = new ArrayList<>();
    private Context context;
    private InterestCallBack back;

    public CourseLv2Adapter(Context context, InterestCallBack callBack) {
        this.context = context;
        this.back = callBack;
    }

    public void flush() {
        // Empties the list object in place, so a list earlier passed to setData is emptied for its
        // owner too.
        subCategoryList.clear();
        notifyDataSetChanged();
    }

    public void setData(List<TwoCategory> subCategoryList) {
        // Kept by reference; the caller's later changes appear after the next refresh.
        this.subCategoryList = subCategoryList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return subCategoryList.size();
    }

    @Override
    public Object getItem(int i) {
        return subCategoryList.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holder = null;
        if (convertView == null) {
            holder = new HoldView();
            convertView = LayoutInflater.from(context).inflate(R.layout.interest_item_layout, null);
            holder.gridView = (GridView) convertView.findViewById(R.id.grid);
            holder.subCategoryName = (TextView) convertView.findViewById(R.id.subCategoryName);
        } else {
            // The tag is set at the end of every bind, so a recycled row carries its holder here.
            holder = (HoldView) convertView.getTag();
        }
        TwoCategory twoCategory = subCategoryList.get(position);
        holder.subCategoryName.setText(twoCategory.getName());

        //显示gridview
        if (twoCategory.getSubCategory() != null && holder.gridView != null) {
            // A fresh grid adapter per bind, so a recycled row's grid shows this row's items
            // rather than the previous ones.
            SearchCourseGridViewAdapter adapter = new SearchCourseGridViewAdapter(context, twoCategory.getSubCategory(), back, twoCategory.getName());
            holder.gridView.setAdapter(adapter);
        }

        convertView.setTag(holder);
        return convertView;
    }

    private class HoldView {
        GridView gridView;
        TextView subCategoryName;
        TextView all_subName;
    }

}
