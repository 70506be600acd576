/*
 * Shows a grid of cost options for an enrollment screen, each cell with a name and a price, and
 * tracks one selected cell by its position in posi. The selected cell gets the pressed background,
 * a visible check image and highlight colours, and getView also hands its bean to the owning
 * ActivityEnrollActivity through selectCost. A click on a cell's root view reports the bean, moves
 * posi and calls notifyDataSetChanged, which redraws every visible cell so the old selection loses
 * its highlight. Data arrives through setList, which replaces the list and refreshes.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.activity.ActivityEnrollActivity;
import com.obbelor.central.entity.ActCostBean;

import java.util.ArrayList;
import java.util.List;

public class CostGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<ActCostBean.DataEntity> mList;
    /**
     * Selected position; it starts at 0, so the first item is selected by default. Since it is a
     * position, the same index stays selected after setList brings a new list.
     */
    int posi=0;
    private ActivityEnrollActivity activityEnrollActivity;

    public CostGridAdapter(Context context,ActivityEnrollActivity activity) {
        mContext = context;
        activityEnrollActivity=activity;
        // Starts empty so getCount returns 0 until setList is called.
        mList = new ArrayList<ActCostBean.DataEntity>();
    }
    public void setList(List<ActCostBean.DataEntity> list) {
        // Replaces the list by reference; it must not be null, because getCount calls size on it.
        mList = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if(convertView==null){
            // Passing the parent with false gives the cell layout params from the GridView without
            // attaching it yet.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cost_gridview_item, parent, false);
            holder = new ViewHolder();
            holder.tv_cost_name = (TextView) convertView.findViewById(R.id.tv_cost_name);
            holder.tv_cost_price = (TextView) convertView.findViewById(R.id.tv_cost_price);
            holder.img_child=(ImageView)convertView.findViewById(R.id.img_child);
            holder.rootview=(LinearLayout)convertView.findViewById(R.id.rootview);
            holder.rel_child_enroll=(RelativeLayout)convertView.findViewById(R.id.rel_child_enroll);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        final ActCostBean.DataEntity bean = mList.get(position);

        holder.tv_cost_name.setText(bean.getName());
        // The yuan sign is prepended to getPrice as it is, with no number formatting.
        holder.tv_cost_price.setText("￥"+bean.getPrice());

        if(posi==position){
            holder.rel_child_enroll.setBackgroundResource(R.drawable.button_enroll_pre);
            holder.img_child.setVisibility(View.VISIBLE);
            holder.tv_cost_name.setTextColor(mContext.getResources().getColor(R.color.commonBgcolor));
            holder.tv_cost_price.setTextColor(mContext.getResources().getColor(R.color.commonBgcolor));
            // Runs on every bind of the selected cell, not only when the selection changes, so
            // selectCost is called again on scrolling and after each refresh.
            activityEnrollActivity.selectCost(bean);
        }else{
            // Each branch sets background, check image and both colours, so a recycled cell never
            // keeps another cell's highlight.
            holder.rel_child_enroll.setBackgroundResource(R.drawable.button_enroll_nor);
            holder.img_child.setVisibility(View.GONE);
            holder.tv_cost_name.setTextColor(mContext.getResources().getColor(R.color.black_more));
            holder.tv_cost_price.setTextColor(mContext.getResources().getColor(R.color.black_name));
        }

        // A new listener per bind holds this bind's position and bean, so a recycled view reports
        // the item it now shows.
        holder.rootview.setOnClickListener(new ClickListener(position,bean,convertView));
        return convertView;
    }
    class ClickListener implements View.OnClickListener{
        ActCostBean.DataEntity bean;
        View view;
        int pos;
        public ClickListener(int pos,ActCostBean.DataEntity dataBean,View view){
            this.bean=dataBean;
            this.view=view;
            this.pos=pos;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.rootview:
                    activityEnrollActivity.selectCost(bean);
                    posi=pos;
                    // The refresh redraws the new selected cell, which calls selectCost once more
                    // for the same bean.
                    notifyDataSetChanged();
                    break;
            }
        }
    }

    class ViewHolder {
        private TextView tv_cost_name, tv_cost_price;
        private ImageView img_child;
        private LinearLayout rootview;
        private RelativeLayout rel_child_enroll;
    }

}
