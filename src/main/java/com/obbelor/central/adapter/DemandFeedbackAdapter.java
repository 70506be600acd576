/*
 * Lists a user's demand requests, each row showing the demand name, its detail text, a reply count
 * and the creation date. Data comes from the two-argument constructor or from setList, and getView
 * recycles rows through a ViewHolder1 kept as the row's tag. The reply count is the size of the
 * related-course list, with null and empty both shown as zero. Tapping a row starts
 * MyDemandItemActivity with the name, content, a yyyy-MM-dd date and, when any exist, the related
 * courses as a Serializable extra.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.activity.MyDemandItemActivity;
import com.obbelor.central.entity.UserDemand;
import com.obbelor.central.utils.DateUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DemandFeedbackAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty, so the one-argument constructor gives zero rows until setList is called.
     */
    private List<UserDemand> userDemandBeans = new ArrayList<>();

    public DemandFeedbackAdapter(Context context) {
        this.context = context;
    }

    public DemandFeedbackAdapter(Context context, List<UserDemand> userDemandBeans) {
        this.userDemandBeans = userDemandBeans;
        this.context = context;
    }

    public void setList(List<UserDemand> userDemandBeans) {
        this.userDemandBeans = userDemandBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return userDemandBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return userDemandBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder1 holder;
        if (convertView == null) {
            // With a null root the row is inflated without parent layout params; the list view
            // supplies default ones when it adds the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.mydemand_listview_item_layout, null);
            holder = new ViewHolder1();
            holder.tv_demand_course_name = (TextView) convertView.findViewById(R.id.tv_demand_course_name);
            holder.tv_demand_num = (TextView) convertView.findViewById(R.id.tv_demand_num);
            holder.tv_demand_content = (TextView) convertView.findViewById(R.id.tv_demand_content);
            holder.tv_demand_date = (TextView) convertView.findViewById(R.id.tv_demand_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder1) convertView.getTag();
        }

        final UserDemand uDemand = userDemandBeans.get(position);

        holder.tv_demand_course_name.setText(uDemand.getRequirements_name());
        holder.tv_demand_content.setText(uDemand.getDetail_info());
        // The null check comes first so a demand without related courses shows the zero-reply text
        // instead of throwing; three related courses give a count of 3.
        if (uDemand.getRelative_courses() != null && uDemand.getRelative_courses().size() > 0){
            holder.tv_demand_num.setText("共"+uDemand.getRelative_courses().size()+"条回复");
        } else {
            holder.tv_demand_num.setText("共0条回复");
        }
        // The creation time is held in seconds, as the click handler's multiplication by 1000L
        // shows, and is formatted by DateUtils.secToTime.
        holder.tv_demand_date.setText(DateUtils.secToTime(uDemand.getCreate_time(),1));
        // Listener covers the whole row and is recreated each bind, capturing the final uDemand so
        // a recycled row opens its current demand.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, MyDemandItemActivity.class);
                it.putExtra("course_name",uDemand.getRequirements_name());
                it.putExtra("course_content",uDemand.getDetail_info());
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // Multiplying by the long literal 1000L turns seconds into milliseconds in long
                // arithmetic, so large values cannot overflow int; the date uses the device's
                // default time zone.
                String date = dateFormat.format(uDemand.getCreate_time()*1000L);
                it.putExtra("course_date", date);

                // When the list is null or empty the intent carries no relative_courses key at
                // all.
                if (uDemand.getRelative_courses() != null && uDemand.getRelative_courses().size() > 0 ){
                    // The cast throws ClassCastException at click time if the returned list's
                    // class does not implement Serializable.
                    it.putExtra("relative_courses", (Serializable) uDemand.getRelative_courses());
                }
                context.startActivity(it);
            }
        });

        return convertView;
    }

    /**
     * Cached text views of one inflated row, stored as its tag.
     */
    public final class ViewHolder1 {
        private TextView tv_demand_course_name;
        private TextView tv_demand_num;
        private TextView tv_demand_content;
        private TextView tv_demand_date;
    }
}
