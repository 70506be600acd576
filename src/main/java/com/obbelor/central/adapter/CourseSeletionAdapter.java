/*
 * Gives a fixed course selection list of two rows with no data behind it. Row 0 uses the course
 * recommendation layout, row 1 uses the outside-school layout, and tapping a row opens the
 * matching course detail screen. The declared view types make the ListView hand back only a
 * recycled view of the same type, so each tag cast matches the holder stored in it.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.activity.OurSchoolCourseDetailsActivity;
import com.obbelor.central.activity.OutSideSchoolCourseDetailsActivity;

/**
 * 课程甄选适配器
 */
public class CourseSeletionAdapter extends BaseAdapter{

	private Context context;
	
	public CourseSeletionAdapter(Context context){
		this.context=context;
	}
	
	@Override
	public int getCount() {
		// There are exactly two rows, one of each type, because getItemViewType maps position 0 to
		// TYPE_1 and every other position to TYPE_2.
		return 2;
	}

	@Override
	public Object getItem(int position) {
		// No item objects exist, so null is returned for every position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static final int TYPE_1 = 0;
	private static final int TYPE_2 = 1;
	private static final int TYPE_COUNT = TYPE_2 + 1;
	
	@Override
	public int getItemViewType(int position) {
		// Only position 0 is TYPE_1. With the row count fixed at 2, position 1 is the only TYPE_2
		// row.
		return position == 0?TYPE_1:TYPE_2;
	}
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}
	public  final class ViewHolder {
		    private ImageView img_cr_rec;
	        private TextView tv_enroll_num;
	        private TextView tv_cr_date;
	        private TextView tv_sdb_course;
	        private TextView tv_xiehui;
	    }
	
	public  final class ViewHolder1 {
	    	private ImageView img_outside_cr_rec;
	        private TextView tv_outside_book_name;
	        private TextView tv_outside_book;
	        private TextView tv_price;
	        private TextView tv_outside_enroll_num;
	    }
	
	@Override
	public View getView( int position, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		ViewHolder1 holder1 = null;
		int type = getItemViewType(position);
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.course_recommendation_item_layout, null);
			switch (type) {
			case TYPE_1:
				holder = new ViewHolder();
				holder.img_cr_rec=(ImageView)view.findViewById(R.id.img_cr_rec);
				holder.tv_enroll_num=(TextView)view.findViewById(R.id.tv_enroll_num);
				holder.tv_cr_date=(TextView)view.findViewById(R.id.tv_cr_date);
				holder.tv_sdb_course=(TextView)view.findViewById(R.id.tv_sdb_course);
				holder.tv_xiehui=(TextView)view.findViewById(R.id.tv_xiehui);
				view.setTag(holder);
				break;
			case TYPE_2:
				holder1 = new ViewHolder1();
				// For TYPE_2 rows, this replaces the view inflated above with the outside-school
				// layout, so the lookups below find that layout's children.
				view = LayoutInflater.from(context).inflate(R.layout.outside_school_course_item_layout, null);
				holder1.img_outside_cr_rec = (ImageView)view.findViewById(R.id.img_outside_cr_rec);
				holder1.tv_outside_book_name=(TextView)view.findViewById(R.id.tv_outside_book_name);
				holder1.tv_outside_book=(TextView)view.findViewById(R.id.tv_outside_book);
				holder1.tv_price=(TextView)view.findViewById(R.id.tv_price);
				holder1.tv_outside_enroll_num=(TextView)view.findViewById(R.id.tv_outside_enroll_num);
				view.setTag(holder1);
				break;
			}
		}else {
			switch (type) {
			case TYPE_1:
				holder = (ViewHolder) view.getTag();
				break;
			case TYPE_2:
				holder1 = (ViewHolder1) view.getTag();
				break;
			}
		}
		// Binding sets only the click listener, so the text shown in each row is whatever its
		// layout defines.
		switch (type) {
		case TYPE_1:
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, OurSchoolCourseDetailsActivity.class);
					context.startActivity(intent);
				}
			});
			break;
		case TYPE_2:
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, OutSideSchoolCourseDetailsActivity.class);
					context.startActivity(intent);
				}
			});
			break;
		}
		return view;
	}
}
