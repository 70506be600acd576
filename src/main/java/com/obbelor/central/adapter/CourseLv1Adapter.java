/*
 * Shows DateBean names as a vertical list of first-level tabs; the row at index post is drawn with
 * green text on white and the rest dark on grey. The first bind of row 0 passes its bean to
 * InterestCallBack.change, so the caller loads the first tab's content before any tap. A tap on a
 * name sets post to that row, reports the bean through the same callback and refreshes to move the
 * highlight.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.back.InterestCallBack;
import com.obbelor.central.entity.DateBean;

import java.util.ArrayList;
import java.util.List;

public class CourseLv1Adapter extends BaseAdapter {
    private   List<DateBean> list=new ArrayList<>();
    private boolean[] isChice;
    /**
     * Selected row; an unset int starts at 0, the same row loaded automatically.
     */
    int post;
    /**
     * Turned off after the first automatic callback; setData leaves it off, so new data does not
     * trigger another automatic load.
     */
    boolean isFirst=true;
    private Context context;
    private InterestCallBack back;
    public CourseLv1Adapter(Context context, InterestCallBack back){
        this.context=context;
        this.back=back;
        isFirst=true;
    }
    public void setData(List<DateBean> list){
       // Kept by reference; post is unchanged, so the same index is still highlighted after new
       // data arrives.
       this.list= list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder=null;
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.interest_left_layout,null);
            holder.name= (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        final DateBean dateBean=list.get(position);
        holder.name.setText(dateBean.getName());
        // A fresh listener on each bind carries the position and bean the recycled row shows now.
        holder.name.setOnClickListener(new ClickListener(holder,position,dateBean));

        //第一次调用此适配器加载第一个标签的课程
        if(isFirst&&position==0){
            // Runs inside getView, so it waits until row 0 is actually drawn; an empty list never
            // reaches it.
            back.change(dateBean);
            isFirst=false;
        }
        // Text and background are set in both branches, so a recycled row drops any earlier
        // highlight.
        if(post==position){
            holder.name.setTextColor(context.getResources().getColor(R.color.green_1));
            holder.name.setBackgroundColor(context.getResources().getColor(R.color.white));
        }else{
            holder.name.setTextColor(context.getResources().getColor(R.color.black_102));
            holder.name.setBackgroundColor(context.getResources().getColor(R.color.gray_half));
        }
        return convertView;
    }
    private class ViewHolder{
        TextView name;
    }
    class ClickListener implements View.OnClickListener{
        ViewHolder holder;
        int pos;
        DateBean bean;
        public ClickListener(ViewHolder holder,int pos,DateBean bean){
            this.holder=holder;
            this.pos=pos;
            this.bean=bean;
        }
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.name:
                    post=pos;
                    back.change(bean);
                    // The refresh redraws each visible row against the new post.
                    notifyDataSetChanged();
                    break;
            }
        }
    }
}
