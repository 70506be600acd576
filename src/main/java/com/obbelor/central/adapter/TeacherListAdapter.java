/*
 * Shows OrgTeacherInfo entries as rows with the teacher's name, organisation name, image and a
 * FixGridLayout holding one label TextView per title string. The resource prefix for image URLs is
 * read from preferences once in the constructor. setList replaces the list and refreshes the view.
 * Tapping a row's RelativeLayout opens TeacherActivity with the teacher's id, name, image,
 * introduction and title list.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.centra.view.FixGridLayout;
import com.obbelor.central.R;
import com.obbelor.central.activity.TeacherActivity;
import com.obbelor.central.entity.OrgTeacherInfo;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeacherListAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount returns 0 before setList is called.
     */
    private List<OrgTeacherInfo> list =new ArrayList<>();
    private Context mContext;
    private String resourcePrefix;


    public TeacherListAdapter(Context context){
        this.mContext = context;
        resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "", context);
    }
    public void setList(List<OrgTeacherInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holdView = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.teach_item_layout, null);
            holdView = new ViewHolder();
            holdView.tv_teaName = (TextView) view.findViewById(R.id.tv_teaName);
            holdView.img_org = (SimpleDraweeView) view.findViewById(R.id.img_org);
            holdView.tea_orgName = (TextView) view.findViewById(R.id.tea_orgName);
            holdView.teacher_label = (FixGridLayout) view.findViewById(R.id.teacher_label);
            holdView.tea=(RelativeLayout)view.findViewById(R.id.tea);
            view.setTag(holdView);
        } else {
            holdView = (ViewHolder) view.getTag();
        }
            // Clearing the labels first matters because a recycled row still holds the previous
            // teacher's labels; without it the labels would pile up.
            holdView.teacher_label.removeAllViews();
            OrgTeacherInfo OrgTeacherInfo = list.get(position);
            holdView.tv_teaName.setText(OrgTeacherInfo.getTeacher_name());
            // 添加 标签
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 6, 0);
            // A null or empty title list adds nothing, leaving the just-cleared grid empty.
            if (OrgTeacherInfo.getTitle()!=null&&OrgTeacherInfo.getTitle().size()>0){
                for (int i = 0; i < OrgTeacherInfo.getTitle().size(); i++) {
                    TextView text1 = new TextView(mContext);
                    text1.setTextColor(mContext.getResources().getColor(R.color.black_80));
                    text1.setBackgroundResource(R.drawable.bg_btn_org_nor);
                    // Padding and margin are in pixels, while setTextSize(12) is in sp; each label
                    // is capped at 6 ems on one line and ends in an ellipsis when longer.
                    text1.setPadding(6 , 2, 6 , 2);
                    text1.setLayoutParams(params);
                    text1.setTextSize(12);
                    text1.setGravity(Gravity.CENTER);
                    text1.setMaxEms(6);
                    text1.setMaxLines(1);
                    text1.setEllipsize(TextUtils.TruncateAt.END);
                    text1.setText(OrgTeacherInfo.getTitle().get(i));
                    holdView.teacher_label.addView(text1);
                }
            }

            holdView.tea_orgName.setText(OrgTeacherInfo.getOrg_name());
            holdView.img_org.setImageURI(resourcePrefix+OrgTeacherInfo.getTeacher_image());
            // A new listener is bound on every call, so a tap always uses the entry this row
            // currently shows.
            holdView.tea.setOnClickListener(new ClickListener(OrgTeacherInfo, holdView));

        return view;
    }

    class ClickListener implements View.OnClickListener {
        OrgTeacherInfo bean;
        ViewHolder holdView;

        public ClickListener(OrgTeacherInfo bean, ViewHolder holdView) {
            this.bean = bean;
            this.holdView = holdView;
        }

        @Override
        public void onClick(View v) {
            // Only the tea layout is handled, which is the only view this listener is attached to.
            switch (v.getId()) {
                case R.id.tea:
                    Intent intent = new Intent(mContext, TeacherActivity.class);
                    intent.putExtra(Constants.TEACHER_ID,bean.getTeacher_id());
                    intent.putExtra(Constants.TEACHER_NAME,bean.getTeacher_name());
                    intent.putExtra(Constants.TEACHER_IMAGE,bean.getTeacher_image());
                    intent.putExtra(Constants.TEACHER_INFO, bean.getIntroduce_info());
                    Bundle bundle = new Bundle();
                    // The cast works only if the title list's concrete class is Serializable;
                    // otherwise it throws ClassCastException, while a null title passes through.
                    bundle.putSerializable(Constants.TEACHER_LABEL, (Serializable) bean.getTitle());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    break;


            }
        }
    }
    /**
     * Fields are private, but the outer adapter can still reach them because this is a nested
     * class.
     */
    public final class ViewHolder {
        private TextView tv_teaName;
        private SimpleDraweeView img_org;
        private TextView tea_orgName;
        private FixGridLayout teacher_label;
        private RelativeLayout tea;
    }
}
