/*
 * Shows calendar courses, each row giving a type label, a start-end time range, the course name
 * and its address. setList replaces the backing list and redraws, and getView reuses rows through
 * a ViewHolder1 kept in the view tag. Taps are caught only on each row's root_calendar layout, by
 * a ClickListener built on every bind with that row's course. The listener writes the course id to
 * preferences and then opens CourseDetailsActivity.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.activity.CourseDetailsActivity;
import com.obbelor.central.entity.CalendarCourseEntity;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class CalendarCourseAdapter extends BaseAdapter {
    private List<CalendarCourseEntity> calendarCourseList = new ArrayList<>();
    private Context mContext;
    private String resourcePrefix;

    public CalendarCourseAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the given list by reference; it must not be null, because getCount calls size() on it.
     */
    public void setList(List<CalendarCourseEntity> mlist) {
        calendarCourseList = mlist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return calendarCourseList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return calendarCourseList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View convertView, ViewGroup arg2) {
        ViewHolder1 holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.calendar_course_item, null);

            holder = new ViewHolder1();
            holder.tv_course_type = (TextView) convertView.findViewById(R.id.tv_course_type);
            holder.text_course_time = (TextView) convertView.findViewById(R.id.text_course_time);
            holder.text_course_name = (TextView) convertView.findViewById(R.id.text_course_name);
            holder.course_address = (TextView) convertView.findViewById(R.id.course_address);
            holder.root_calendar = (RelativeLayout) convertView.findViewById(R.id.root_calendar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder1) convertView.getTag();
        }
        final CalendarCourseEntity bean = calendarCourseList.get(arg0);
        // Types 1 and 6 share one label, and types 2 and 3 each have their own. Any other type
        // sets no text and leaves the label as it was.
        if (bean.getCourse_type() == 1 || bean.getCourse_type() == 6) {
            holder.tv_course_type.setText(mContext.getResources().getString(R.string.insideSchool_lesson));
        } else if (bean.getCourse_type() == 2) {
            holder.tv_course_type.setText(mContext.getResources().getString(R.string.hot_outsideSchool_lesson));
        } else if (bean.getCourse_type() == 3) {
            holder.tv_course_type.setText(mContext.getResources().getString(R.string.hot_out_routine_lesson));
        }

        holder.text_course_name.setText(bean.getCourseName());
        // Start and end are joined with a hyphen exactly as given, e.g. "08:00" and "09:30" give
        // "08:00-09:30".
        holder.text_course_time.setText(bean.getClass_start_time() + "-" + bean.getClass_end_time());
        holder.course_address.setText(bean.getAddress());
        // A new listener is made on every bind, so it holds the course now shown in this recycled
        // row.
        holder.root_calendar.setOnClickListener(new ClickListener(bean, holder));
        return convertView;
    }

    /**
     * Holds the course a row was bound with. onClick acts only when the clicked view is
     * root_calendar, the one view this listener is set on.
     */
    class ClickListener implements View.OnClickListener {
        CalendarCourseEntity bean;
        ViewHolder1 holdView;

        public ClickListener(CalendarCourseEntity bean, ViewHolder1 holdView) {
            this.bean = bean;
            this.holdView = holdView;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.root_calendar:
                    Intent intent1 = new Intent(mContext, CourseDetailsActivity.class);
                    // The course id is passed through preferences and written before the activity
                    // starts, since the intent carries no extras.
                    PrefUtils.putString(Constants.COURSE_ID, bean.getCourse_id(), mContext);
                    mContext.startActivity(intent1);
                    break;
            }
        }
    }

    public final class ViewHolder1 {
        private TextView tv_course_type, text_course_name, text_course_time, course_address;
        private RelativeLayout root_calendar;
    }
}
