/*
 * Shows a single-choice list of grade entries whose text comes from getGradeName when isFromType
 * is 1 and from getName otherwise. setData replaces the list and display modes; the four-argument
 * form also takes a grade id and runs getPos to find the row with that id. When type is 1, the
 * matching row shows its check image and reports its position to GradeActivity through setPos
 * while being drawn; any other type hides the image on every row.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.activity.GradeActivity;
import com.obbelor.central.entity.GradeItem;

import java.util.ArrayList;
import java.util.List;

public class GradeSelectAdapter extends BaseAdapter{

    private Context context;
    /**
     * May become null through setData; getCount and getItem guard against that, while getView is
     * reached only for positions below getCount.
     */
    private List<GradeItem.DataEntity> list;
    int type =  0;//判断是不是需要进行ImageView显示
    /**
     * Index of the row matching gradeId, starting at 0, so the first row is marked when no match
     * has been found.
     */
    int pos;
    private int gradeId;
    int isFromType = 0;
    /**
     * Set only by the two-argument constructor; getView calls setPos on it when type is 1, so type
     * 1 needs that constructor.
     */
    private GradeActivity activity;

    public GradeSelectAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    public GradeSelectAdapter(Context context, GradeActivity activity) {
        this.context = context;
        this.activity = activity;
        list = new ArrayList<>();
    }

    @Override
    public int getCount() {
        if(list!=null)
                    return list.size();
        return 0;
    }

    /**
     * Leaves gradeId and pos unchanged, so a mark from an earlier four-argument call still applies
     * when type is 1.
     */
    public void setData(List<GradeItem.DataEntity> list,int type,int isFromType){
        this.list = list;
        this.isFromType = isFromType;
        this.type = type;
        notifyDataSetChanged();
    }

    public void setData(List<GradeItem.DataEntity> list,int type,int gradeId,int isFromType){
        this.list = list;
        this.type = type;
        this.isFromType = isFromType;
        this.gradeId = gradeId;
        getPos();
        notifyDataSetChanged();
    }

    /**
     * Scans the whole list and keeps the last match; ids 3, 5, 5 with gradeId 5 give pos 2, and no
     * match leaves pos unchanged.
     */
    public void getPos(){

        if(list != null){
            for(int i = 0 ; i < list.size() ; i ++){
                if(gradeId == list.get(i).getId()){
                    pos = i;
                }
            }
        }

    }

    @Override
    public Object getItem(int position) {
        if(list!=null)
                    return list.get(position);

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            // With a null root the row is inflated without parent layout params; the list supplies
            // defaults when adding it.
            convertView = LayoutInflater.from(context).inflate(R.layout.sex_item_layout, null);
            holder.textView_sex = (TextView) convertView.findViewById(R.id.textView_sex);
            holder.root_item = (RelativeLayout) convertView.findViewById(R.id.root_item);
            holder.imageView_school = (ImageView) convertView.findViewById(R.id.imageView_sex);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        final GradeItem.DataEntity bean = list.get(position);
        if(isFromType == 1){
            holder.textView_sex.setText(bean.getGradeName());
        }else{
            holder.textView_sex.setText(bean.getName());
        }
        if(type ==1){
            // setPos runs on every bind of the marked row, including rebinds while scrolling.
            if(pos == position){
                holder.imageView_school.setVisibility(View.VISIBLE);
                activity.setPos(position);
            }else{
                holder.imageView_school.setVisibility(View.GONE);
            }

        }else{
            // Modes other than 1 show no check image at all.
            holder.imageView_school.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Cached child views of one row, stored as its tag.
     */
    class ViewHolder{
        TextView textView_sex;
        RelativeLayout root_item;
        ImageView imageView_school;
    }



}
