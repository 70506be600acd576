/*
 * Shows a grid of DistItem options with exactly one highlighted: the item whose index equals post,
 * which starts at 0. A tap moves post to that index, reports the item through
 * SearchCourseBack.onSetData along with this adapter's type, and redraws. getView also calls
 * onSetData each time it binds the highlighted row, so the callback runs on redraws and not only
 * on taps.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.back.SearchCourseBack;
import com.obbelor.central.entity.DistItem;

import java.util.List;

/**
 * 搜索页面 排序规则
 */
public class PopGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<DistItem> list;
    SearchCourseBack back;
    /**
     * Index of the highlighted item. It defaults to 0, so the first option is selected before any
     * tap.
     */
    int post;
    int type;

    public PopGridViewAdapter(SearchCourseBack back, Context context, List<DistItem> list, int type) {
        this.back = back;
        this.list = list;
        this.context = context;
        this.type = type;
    }

    /**
     * Resets the selection to the first item without calling notifyDataSetChanged. The highlight
     * only moves at the next redraw.
     */
    public void setPos() {
        post = 0;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DistItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView = null;
        if(null == convertView){
            holdView = new HoldView();
            convertView = LayoutInflater.from(context).inflate(R.layout.search_filter_gridview_item,null);
            holdView.subName = (TextView) convertView.findViewById(R.id.subName);
            convertView.setTag(holdView);
        }else{
            holdView = (HoldView) convertView.getTag();
        }
        DistItem bean = list.get(position);
        holdView.subName.setText(bean.getName());
        holdView.subName.setOnClickListener(new ClickListener(position));
        if (post == position) {
            holdView.subName.setTextColor(context.getResources().getColor(R.color.green_1));
            holdView.subName.setBackgroundResource(R.drawable.bg_btn_pop_pre);
            // Binding the selected row reports it again. For example, opening the grid reports
            // item 0 without any tap.
            back.onSetData(list.get(position), type);
        } else {
            holdView.subName.setTextColor(context.getResources().getColor(R.color.black_more));
            holdView.subName.setBackgroundResource(R.drawable.bg_btn_pop_nor);
        }
        return convertView;
    }

    class ClickListener implements View.OnClickListener {
        int pos;

        public ClickListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.subName:
                    post = pos;
                    // The refresh that follows rebinds the newly selected row, which normally
                    // reports the same item a second time through the binding path.
                    back.onSetData(list.get(pos), type);
                    notifyDataSetChanged();
                    break;
            }
        }
    }

    private class HoldView {
        TextView subName;
    }
}
