/*
 * Feeds a list or grid with course cards inflated from girdview_course_show, from a list of
 * SingleCourseInfo that callers replace through setList. getView inflates only when no recycled
 * row is offered, caches child views in a ViewHolder kept as the row's tag, then fills image,
 * name, price and the enrollment count for the course at that position. The image address is the
 * resource base URL stored in preferences followed by the course's cover path. Tapping the card
 * area starts CourseDetailsActivity and stores the course id in preferences under
 * Constants.COURSE_ID.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.central.R;
import com.obbelor.central.activity.CourseDetailsActivity;
import com.obbelor.central.entity.SingleCourseInfo;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class InterestCourseShowAdapter extends BaseAdapter {
    Context context;
    /**
     * Starts empty so getCount returns 0 before the first setList; setList keeps the caller's list
     * reference rather than copying it.
     */
    List<SingleCourseInfo> courBeanList = new ArrayList<>();

    int mCount;




    public InterestCourseShowAdapter(Context context) {
        this.context = context;

    }

    /**
     * Expects a non-null list, since getCount and getView call methods on it without a check.
     */
    public void setList(List<SingleCourseInfo> courBeanList) {
        this.courBeanList = courBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return courBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return courBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id names a different course after the list is
        // replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and searched with findViewById; a recycled convertView
        // brings its holder back through getTag.
        if (convertView == null) {
            // Passing parent with attachToRoot false applies the item root's layout params without
            // adding the view to the parent here.
            convertView = LayoutInflater.from(context).inflate(R.layout.girdview_course_show, parent, false);
            holder = new ViewHolder();
            holder.imageView_re_pic = (SimpleDraweeView) convertView.findViewById(R.id.imageView_re_pic);
            holder.textView_re_coursename = (TextView) convertView.findViewById(R.id.textView_re_coursename);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_people_num = (TextView) convertView.findViewById(R.id.tv_people_num);
            holder.courseDetail = (LinearLayout) convertView.findViewById(R.id.courseDetail);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SingleCourseInfo bean = courBeanList.get(position);
        // Read on every bind; with stored prefix P and cover path c.png the image loads from
        // Pc.png.
        String str = PrefUtils.getString(Constants.RESOURCE_URL, "", context);

        holder.imageView_re_pic.setImageURI(str + bean.getCover_url());
        holder.textView_re_coursename.setText(bean.getCourseName());
        // Exactly 0 shows the free label in green_1; any other value, negatives included, shows a
        // yuan sign and the number in common_red.
        if (bean.getPrice() == 0) {
            holder.tv_price.setText("免费");
            holder.tv_price.setTextColor(context.getResources().getColor(R.color.green_1));
        } else {
            holder.tv_price.setText("￥" + bean.getPrice());
            holder.tv_price.setTextColor(context.getResources().getColor(R.color.common_red));
        }
        holder.tv_people_num.setText(bean.getEnrollment_num()+ "人报名");

        // A new listener is set on each bind, replacing the one from the row's previous position,
        // so a recycled row acts on its current course.
        holder.courseDetail.setOnClickListener(new ClickListener(holder, position, bean));

        return convertView;
    }



    /**
     * Captures the course as it was when the row was bound, so the click does not depend on the
     * list at click time.
     */
    class ClickListener implements View.OnClickListener {
        ViewHolder holder;
        int pos;
        SingleCourseInfo bean;

        public ClickListener(ViewHolder holder, int pos, SingleCourseInfo bean) {
            this.holder = holder;
            this.pos = pos;
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.courseDetail:
                    Intent intent = new Intent(context, CourseDetailsActivity.class);
                    context.startActivity(intent);
                    // The intent carries no extras, so the chosen course id is handed on only
                    // through this preference entry.
                    PrefUtils.putString(Constants.COURSE_ID,bean.getCourse_id(),context);
                    break;


                default:
                    break;
            }
        }

    }

    /**
     * Child views of one inflated card, stored as that row's tag.
     */
    class ViewHolder {
        private SimpleDraweeView imageView_re_pic;
        private TextView textView_re_coursename;
        private TextView tv_price;
        private TextView tv_people_num;
        private LinearLayout courseDetail;

    }


}
