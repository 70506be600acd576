/*
 * Lists second-level categories for editing interests, each row showing the category name over a
 * GridView of its third-level items built by OtherCourseGridViewAdapter. noteState marks which
 * items the user already holds: it clears every item's checked flag, sets it on each item whose
 * tree id equals that of an entry in the given interest list, and refreshes. The flags are stored
 * on the ThreeCategory objects themselves, and the grid adapters built in getView receive those
 * same objects. setData has to come before noteState, since noteState only marks items in the
 * current list.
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
import com.obbelor.central.entity.InterestLabelEntity;
import com.obbelor.central.entity.ThreeCategory;
import com.obbelor.central.entity.TwoCategory;

import java.util.ArrayList;
import java.util.List;

public class CourseRightAdapter extends BaseAdapter {
    private List<TwoCategory> subCategoryList = new ArrayList<>();
    private Context context;
    List<InterestLabelEntity> interestList;
    private InterestCallBack back;
    List<OtherCourseGridViewAdapter> otherAdapterList = new ArrayList<>();
    public CourseRightAdapter(Context context, InterestCallBack callBack) {
        this.context = context;
        this.back = callBack;
    }
    public void flush() {
        // Empties the list object in place, which also empties a list the caller passed to
        // setData.
        subCategoryList.clear();
        notifyDataSetChanged();
    }
    public void setData(List<TwoCategory> subCategoryList) {
        this.subCategoryList = subCategoryList;
        notifyDataSetChanged();
    }
    public  void noteState(List<InterestLabelEntity> list){
        // A null list leaves every item unchecked after the reset below.
        interestList=list;
        // Resetting first makes items no longer in the interest list lose their mark; every
        // category here needs a non-null sub-category list, since size is called on it.
        for(int j=0;j<subCategoryList.size();j++){
            List<ThreeCategory> threeList=subCategoryList.get(j).getSubCategory();
            for(int i=0;i<threeList.size();i++){
                 threeList.get(i).setChecked(false);
            }
        }
        if(interestList!=null){
            for(int j=0;j<subCategoryList.size();j++) {
                List<ThreeCategory> threeList = subCategoryList.get(j).getSubCategory();
                for (int i = 0; i < threeList.size(); i++) {
                    for(int k=0;k<interestList.size();k++){
                        // Matched with equals on tree ids, so interest entries need non-null ids;
                        // e.g. entries with ids "5" and "9" check only items whose id is "5" or
                        // "9", and duplicates just set the flag again.
                        if(interestList.get(k).getTree_id().equals(threeList.get(i).getTree_id())){
                            threeList.get(i).setChecked(true);
                        }
                    }
                }
            }
        }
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
            convertView = LayoutInflater.from(context).inflate(R.layout.edit_interest_item_layout, null);
            holder.gridView = (GridView) convertView.findViewById(R.id.grid);
            holder.subCategoryName = (TextView) convertView.findViewById(R.id.subCategoryName);
            // The tag is set only on inflate; recycled rows reuse it.
            convertView.setTag(holder);
        } else {
            holder = (HoldView) convertView.getTag();
        }
        final TwoCategory twoCategory = subCategoryList.get(position);
        List<ThreeCategory> threeCategoryList=twoCategory.getSubCategory();
        holder.subCategoryName.setText(twoCategory.getName());
        //显示gridview
        if (threeCategoryList != null) {
            // Built fresh per bind with the whole TwoCategory and the shared callback, so a
            // recycled row's grid shows this row's items.
            OtherCourseGridViewAdapter adapter = new OtherCourseGridViewAdapter(context, threeCategoryList, back,twoCategory);
            holder.gridView.setAdapter(adapter);
        }
        return convertView;
    }
    private class HoldView {
        GridView gridView;
        TextView subCategoryName;
    }

}
