/*
 * Binds a list of CourseSetEntity items to list rows that alternate between two layouts. Even
 * positions use the course recommendation layout, filled from the entity, and odd positions use
 * the outside-school layout. Tapping a row opens one of two course detail screens, chosen by the
 * row's type. getItemViewType and getViewTypeCount let the ListView hand back only recycled views
 * of the same type, so the cast of the tag in getView matches the holder that was created for that
 * type.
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
import com.obbelor.central.entity.CourseSetEntity;

import java.text.SimpleDateFormat;
import java.util.List;

public class CourseCollectionAdapter extends BaseAdapter{

	private List<CourseSetEntity> courseSetEntities;
	private Context context; 
	public CourseCollectionAdapter(Context context,List<CourseSetEntity> courseSetEntities){
		this.context=context;
		this.courseSetEntities=courseSetEntities;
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

	private static final int TYPE_1 = 0;
	private static final int TYPE_2 = 1;
	/**
	 * TYPE_COUNT is 2, one for each layout, and every value returned by getItemViewType must lie
	 * between 0 and TYPE_COUNT-1.
	 */
	private static final int TYPE_COUNT = TYPE_2 + 1;
	
	@Override
	public int getItemViewType(int position) {
		// The type alternates by parity, whatever the entity holds. Position 0 gives TYPE_1, 1
		// gives TYPE_2, 2 gives TYPE_1 again, and so on.
		return position % TYPE_COUNT;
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
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		ViewHolder1 holder1 = null;
		// The entity is fetched before the type is checked, so the list must hold an item at every
		// position from 0 to getCount()-1.
		CourseSetEntity courseSetEntity=courseSetEntities.get(position);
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
				// For odd rows, this replaces the layout inflated above with the outside-school
				// layout before its children are looked up.
				view = LayoutInflater.from(context).inflate(R.layout.outside_school_course_item_layout, null);
				holder1.img_outside_cr_rec=(ImageView)view.findViewById(R.id.img_outside_cr_rec);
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
		switch (type) {
		case TYPE_1:
			holder.tv_enroll_num.setText(courseSetEntity.getEnrollment_num());
			holder.tv_xiehui.setText(courseSetEntity.getOrgName());
			holder.tv_sdb_course.setText(courseSetEntity.getCourseName());
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			// getBegin_date is scaled by 1000, so it is read as seconds since the epoch and turned
			// into milliseconds. For example, 86400 becomes 86400000 ms, which is formatted as
			// yyyy-MM-dd in the device's default time zone.
			long time=courseSetEntity.getBegin_date()*1000L;
			String d=sdf.format(time);
			holder.tv_cr_date.setText(d);
			// The listener is set again on every bind, so a recycled view always opens the screen
			// for its current type.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, OurSchoolCourseDetailsActivity.class);
					context.startActivity(intent);
				}
			});
			break;
		// Odd rows fill in no fields from the entity. Binding them only sets the click target.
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
