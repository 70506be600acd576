/*
 * Shows WorkEntity entries as rows with the teacher's name, image, content, course name and a
 * formatted class time. The resource prefix for image URLs is read from preferences once in the
 * constructor. setList replaces the list and refreshes the view. Tapping a row's root layout opens
 * ClassTimeActivity with the course name and course id.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.central.R;
import com.obbelor.central.activity.ClassTimeActivity;
import com.obbelor.central.entity.WorkEntity;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.DateUtils;
import com.obbelor.central.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkManagementAdapter  extends BaseAdapter{
    /**
     * Starts empty so getCount returns 0 before setList is called.
     */
    private List<WorkEntity> workList=new ArrayList<>();
    private Context mContext;
    private String resourcePrefix;


    public WorkManagementAdapter(Context context){
        this.mContext = context;
        resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "", context);
    }
    public void setList(List<WorkEntity> workList) {
        this.workList = workList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return workList.size();
    }

    @Override
    public Object getItem(int i) {
        return workList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position.
        return i;
    }

    @Override
    public View getView(int position, View view, final ViewGroup viewGroup) {
        ViewHolder1 holdView = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_work_management, null);
            holdView = new ViewHolder1();
            holdView.tv_teaName = (TextView) view.findViewById(R.id.tv_teaName);
            holdView.img_tea = (SimpleDraweeView) view.findViewById(R.id.img_tea);
            holdView.tv_content = (TextView) view.findViewById(R.id.tv_content);
            holdView.tv_courseName = (TextView) view.findViewById(R.id.tv_courseName);
            holdView.tv_work_time = (TextView) view.findViewById(R.id.tv_work_time);
            holdView.root_act =(RelativeLayout)view.findViewById(R.id.root_act);
            view.setTag(holdView);
        } else {
            holdView = (ViewHolder1) view.getTag();
        }
        final WorkEntity workEntity = workList.get(position);
        holdView.tv_teaName.setText(workEntity.getTeacherName());
        holdView.tv_content.setText(workEntity.getContent());
        holdView.tv_courseName.setText(workEntity.getCourseName());
        // A class time of 0 means no time is set. The time text is then cleared, so a recycled row
        // does not keep the previous one.
        if (workEntity.getClasses_time()!=0){
            // The formatted string is passed on to dayForWeek, so its format must be one that
            // dayForWeek can parse.
            String classes_time = DateUtils.secToTime(workEntity.getClasses_time(), 1);
            // If dayForWeek or the formatting throws, the trace is printed and the time text is
            // left as it was.
            try {
                // Displays the date, then the weekday, then the start and end times joined by a
                // hyphen.
                holdView.tv_work_time.setText(classes_time+" "+DateUtils.dayForWeek(classes_time)+" "+workEntity.getClasses_start_time()+"-"+workEntity.getClasses_end_time());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holdView.tv_work_time.setText("");
        }

        holdView.img_tea.setImageURI(resourcePrefix+workEntity.getTeacher_img());
        // A new listener is bound on every call, so a tap always uses the entry this row currently
        // shows.
        holdView.root_act.setOnClickListener(new ClickListener(workEntity, holdView));

        return view;
    }

    class ClickListener implements View.OnClickListener {
        WorkEntity bean;
        ViewHolder1 holdView;

        public ClickListener(WorkEntity bean, ViewHolder1 holdView) {
            this.bean = bean;
            this.holdView = holdView;
        }

        @Override
        public void onClick(View v) {
            // Only the root layout is handled, which is the only view this listener is attached
            // to.
            switch (v.getId()) {
                case R.id.root_act:
                    //点击
                    Intent intent=new Intent().setClass(mContext,ClassTimeActivity.class);
                    // The extra keys are plain strings, not Constants, so ClassTimeActivity must
                    // read "courseName" and "course_id" exactly.
                    intent.putExtra("courseName",bean.getCourseName());
                    intent.putExtra("course_id",bean.getCourse_id());
                    mContext.startActivity(intent);
                    break;

            }
        }
    }
    public final class ViewHolder1 {
        private SimpleDraweeView img_tea;
        private TextView tv_content;
        private TextView tv_teaName;
        private TextView tv_courseName;
        private TextView tv_work_time;
        private RelativeLayout root_act;
    }
}
