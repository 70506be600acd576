/*
 * Turns a list of CourseSetEntity items into grid cells that show each course's name and price.
 * Each cell's child views are kept in a ViewHolder stored in the view tag, so a reused cell needs
 * no new lookups.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.entity.CourseSetEntity;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {

	List<CourseSetEntity> courseSetEntities;
	Context context;
	public GridViewAdapter(Context context,List<CourseSetEntity> courseSetEntities){
		this.courseSetEntities=courseSetEntities;
		this.context=context;
	}
	
	@Override
	public int getCount() {
		return courseSetEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return courseSetEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// A new cell has its child views looked up once and stored in its tag, and a recycled cell
		// takes them back from the tag. Either way, the binding below gets a filled holder.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.gridview_item_layout, null);
			holder=new ViewHolder();
			holder.imageView_re_pic=(ImageView)convertView.findViewById(R.id.imageView_re_pic);
			holder.textView_re_coursename=(TextView)convertView.findViewById(R.id.textView_re_coursename);
			holder.textView_re_price=(TextView)convertView.findViewById(R.id.textView_re_price);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// The list must hold an item for every position up to getCount()-1, because getCount
		// returns its size.
		CourseSetEntity courseSetEntity=courseSetEntities.get(position);
		holder.textView_re_coursename.setText(courseSetEntity.getCourseName());
		// Concatenating with an empty string hands setText the price as a string. For example, an
		// integer price of 99 is shown as 99.
		holder.textView_re_price.setText(courseSetEntity.getPrice()+"");
		return convertView;
	}

    public  final class ViewHolder {
	    private ImageView imageView_re_pic;
        private TextView textView_re_coursename;
        private TextView textView_re_price;
    }
}
