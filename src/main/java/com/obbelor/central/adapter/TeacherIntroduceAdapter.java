/*
 * Shows OrgTeacherInfo entries as rows with a head image, the teacher's name and an introduction
 * stripped of HTML tags and CRLF line breaks. The image URL is the resource prefix, read from
 * preferences on every bind, followed by the teacher's image path. Tapping a row opens
 * TeacherActivity with the teacher's id, name, image, introduction and title list. setList only
 * replaces the list without calling notifyDataSetChanged, so the caller must trigger the redraw.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.central.R;
import com.obbelor.central.activity.TeacherActivity;
import com.obbelor.central.entity.OrgTeacherInfo;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeacherIntroduceAdapter  extends BaseAdapter{

    /**
     * Starts empty so getCount returns 0 before any list is supplied.
     */
    private List<OrgTeacherInfo> list =new ArrayList<>();

    private Context mContext;

    public TeacherIntroduceAdapter(Context mContext) {
        this.mContext = mContext;
    }
    /**
     * The passed list is kept by reference and must not be null.
     */
    public TeacherIntroduceAdapter(Context mContext, List<OrgTeacherInfo> list) {
        this.mContext = mContext;
        this.list=list;
    }

    public void setList(List<OrgTeacherInfo> list) {
        this.list = list;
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
        // Returns 0 for every row, so row ids do not tell entries apart.
        return 0;
    }
    class ViewHolder {
        SimpleDraweeView mTeacherHead;
        TextView mTeacherName;
        TextView mTeacherIntroduce;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        View v = convertView;
        if (convertView == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.adapter_teacher_introduce, null);
            holder.mTeacherHead = (SimpleDraweeView) v.findViewById(R.id.img_teacher_head);
            holder.mTeacherName = (TextView) v.findViewById(R.id.text_teacher_name);
            holder.mTeacherIntroduce = (TextView) v.findViewById(R.id.text_teacher_introduce);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        holder.mTeacherName.setText(list.get(position).getTeacher_name());
        // A null introduction hides the text but keeps its space; the VISIBLE branch restores
        // visibility on a recycled row.
        if(list.get(position).getIntroduce_info() == null ){
            holder.mTeacherIntroduce.setVisibility(View.INVISIBLE);
        }else{
            holder.mTeacherIntroduce.setVisibility(View.VISIBLE);
            String intro_subst = list.get(position).getIntroduce_info();
            //清除html标签，换行符
            String regEx_html = "\\<.*?>|\\r\\n";
            intro_subst  = intro_subst.replaceAll(regEx_html,"");
            holder.mTeacherIntroduce.setText(intro_subst);
        }
        String imgUrl = PrefUtils.getString(Constants.RESOURCE_URL, "", mContext) + list.get(position).getTeacher_image();
        holder.mTeacherHead.setImageURI(imgUrl);

        // The listener reads the list when tapped, using the captured position, so it sees
        // whatever entry sits at that index at tap time.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, TeacherActivity.class);
                String teacherName = list.get(position).getTeacher_name();
                String teacherImage = list.get(position).getTeacher_image();
                String introduce = list.get(position).getIntroduce_info();
                List<String> title =list.get(position).getTitle();
                // The id is turned into a String before it is put into the intent.
                String teacherid=""+list.get(position).getTeacher_id();
                intent.putExtra(Constants.TEACHER_ID,teacherid);
                intent.putExtra(Constants.TEACHER_NAME,teacherName);
                intent.putExtra(Constants.TEACHER_IMAGE,teacherImage);
                intent.putExtra(Constants.TEACHER_INFO, introduce);
                Bundle bundle = new Bundle();
                // The cast works only if the title list's concrete class is Serializable;
                // otherwise it throws ClassCastException, while a null title passes through.
                bundle.putSerializable(Constants.TEACHER_LABEL,(Serializable) title);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });


        return v;
    }
}
