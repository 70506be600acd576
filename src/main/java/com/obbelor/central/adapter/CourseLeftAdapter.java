/*
 * Shows DateBean names as a vertical list of selectable tabs, with the row at index post drawn
 * white with green text and the others grey. The first time row 0 is bound, its bean goes to
 * InterestCallBack.change so the caller loads that tab's content without a click. Tapping a name
 * moves post to that row, reports the bean through change and refreshes so the highlight moves.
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

public class CourseLeftAdapter extends BaseAdapter {
    private   List<DateBean> list=new ArrayList<>();
    private boolean[] isChice;
    /**
     * Selected row; as an unset int it starts at 0, matching the tab loaded automatically.
     */
    int post;
    private Context context;
    private InterestCallBack back;
    /**
     * Cleared after the first automatic change call; setData does not set it back, only a new
     * adapter starts true again.
     */
    boolean isFirst=true;
    public   CourseLeftAdapter(Context context,InterestCallBack back){
        this.context=context;
        this.back=back;
        isFirst=true;
    }
    public void  setData(List<DateBean> list){
       // Replaced by reference and redrawn; post is kept, so the same index stays highlighted in
       // the new data.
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
        // Rebuilt on each bind so a recycled row reports its current position and bean.
        holder.name.setOnClickListener(new ClickListener(holder,position,dateBean));
        //第一次调用此适配器加载第一个标签的课程
        if(isFirst&&position==0){
            // This happens during binding, so it waits until the list is drawn with at least one
            // item; an empty list never triggers it.
            back.change(dateBean);
            isFirst=false;
        }
        // Both branches set background and text colour, so recycled rows never keep an old
        // highlight.
        if(post==position){
            holder.name.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.name.setTextColor(context.getResources().getColor(R.color.green_1));
        }else{
            holder.name.setBackgroundColor(context.getResources().getColor(R.color.gray_white));
            holder.name.setTextColor(context.getResources().getColor(R.color.black_90));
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
                    // Redrawing every visible row moves the highlight to the tapped name.
                    notifyDataSetChanged();
                    break;
            }
        }
    }
}
