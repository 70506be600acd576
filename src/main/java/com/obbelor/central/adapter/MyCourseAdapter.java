/*
 * Produces six identical course rows from the course recommendation layout with no data behind
 * them. Each new row's child views are cached in a ViewHolder kept in the view tag.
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

/**
 * 我的课程
 *
 */
public class MyCourseAdapter extends BaseAdapter{

	private Context context;
	public MyCourseAdapter(Context context){
		this.context=context;
	}
	
	@Override
	public int getCount() {
		// The row count is fixed, and getItem returns null because there are no item objects.
		return 6;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row builds and tags a holder. A recycled row is returned as it is, because
		// nothing is bound per position.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.course_recommendation_item_layout, null);
			ViewHolder holder=new ViewHolder();
			holder.img_cr_rec=(ImageView)convertView.findViewById(R.id.img_cr_rec);
			holder.tv_enroll_num=(TextView)convertView.findViewById(R.id.tv_enroll_num);
			holder.tv_cr_date=(TextView)convertView.findViewById(R.id.tv_cr_date);
			holder.tv_sdb_course=(TextView)convertView.findViewById(R.id.tv_sdb_course);
			holder.tv_xiehui=(TextView)convertView.findViewById(R.id.tv_xiehui);
			convertView.setTag(holder);
		}else{
			ViewHolder holder=(ViewHolder) convertView.getTag();
		}
		return convertView;
	}
	public  final class ViewHolder {
	    private ImageView img_cr_rec;
        private TextView tv_enroll_num;
        private TextView tv_cr_date;
        private TextView tv_sdb_course;
        private TextView tv_xiehui;
    }
}
