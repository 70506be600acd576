/*
 * Binds a list of course search results to rows of course_item_layout, filling in name,
 * organization, cover image, a date or price line, enrollment count, a status badge and distance.
 * setList replaces the list and the course type together and triggers a redraw. getView reads
 * both, and the course type decides whether the date line shows a start date (type 1) or a price.
 * The resource URL prefix is read from preferences once, in the constructor, and put in front of
 * every cover path. Tapping a row stores that course's id in preferences and opens
 * CourseDetailsActivity.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.central.R;
import com.obbelor.central.activity.CourseDetailsActivity;
import com.obbelor.central.entity.SingleCourseInfo;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.DateUtils;
import com.obbelor.central.utils.ParseKMUtils;
import com.obbelor.central.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchCourseAdapter extends BaseAdapter {
	/**
	 * Starts empty so getCount returns 0 before setList is first called; setList then swaps in the
	 * caller's list by reference instead of copying it.
	 */
	List<SingleCourseInfo> courseSetEntities = new ArrayList<>();
	Context context;
	String resourcePrefix;
	int courseType;

	public SearchCourseAdapter(Context context) {
		this.context = context;
		// Read only once here, so a later change to the stored resource URL is not seen until a
		// new adapter is built.
		resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "",
				context);

	}

	public void setList(List<SingleCourseInfo> courseSetEntities, int courseType) {
		this.courseSetEntities = courseSetEntities;
		this.courseType = courseType;
		notifyDataSetChanged();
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
		ViewHolder holder;
		// Rows are recycled: the child views are looked up only when a new row is inflated, then
		// cached in the ViewHolder tag for reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.course_item_layout, null);
			holder = new ViewHolder();
			holder.course_state = (ImageView) convertView
					.findViewById(R.id.course_state);
			holder.img_cr_rec = (SimpleDraweeView) convertView
					.findViewById(R.id.img_cr_rec);
			holder.t_enroll_num = (TextView) convertView
					.findViewById(R.id.t_enroll_num);
			holder.tv_cr_date = (TextView) convertView
					.findViewById(R.id.tv_cr_date);
			holder.tv_sdb_course = (TextView) convertView
					.findViewById(R.id.tv_sdb_course);
			holder.tv_xiehui = (TextView) convertView
					.findViewById(R.id.tv_xiehui);
			holder.course_distance = (TextView) convertView
					.findViewById(R.id.text_course_distance);
			holder.course_state_baoman = (ImageView) convertView
					.findViewById(R.id.course_state_baoman);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SingleCourseInfo courseSetEntity = courseSetEntities
				.get(position);
		holder.tv_sdb_course.setText(courseSetEntity.getCourseName());
		holder.tv_xiehui.setText(courseSetEntity.getOrgName());
		holder.img_cr_rec.setImageURI(resourcePrefix
				+ courseSetEntity.getCover_url());
		if (courseType == 1) {
			 // A begin date of 0 leaves the date line untouched; any other value is formatted by
			 // DateUtils.secToTime and followed by the start suffix.
			 if(courseSetEntity.getBegin_date()!=0){
				 holder.tv_cr_date.setText(DateUtils.secToTime(courseSetEntity.getBegin_date(), 1)
							+ "开课");
			 }
		} else {
			double price=courseSetEntity.getPrice();
			// Any price above zero shows as ￥ plus the double's text in orange, e.g. 12.5 becomes
			// ￥12.5 and 20 becomes ￥20.0; zero or a negative price shows the free label in green.
			if(price>0){
				holder.tv_cr_date.setText("￥"
					+ String.valueOf(price));
				holder.tv_cr_date.setTextColor(Color.rgb(255, 153, 0));
			}else{
				holder.tv_cr_date.setText("免费");
				holder.tv_cr_date.setTextColor(Color.rgb(9, 168, 9));
			}
		}
		holder.t_enroll_num.setText("已报" + courseSetEntity.getEnrollment_num()
				+ "人");
		// A course counts as full when the enrolled count reaches or passes max_students, e.g. 30
		// enrolled of 30.
		int allTimes = courseSetEntity.getMax_students();
		int dangqianchengdu = courseSetEntity.getEnrollment_num();
		String status = courseSetEntity.getStatus();
		if (status.equalsIgnoreCase("p")) {// 状态等于 已发布

			// End time is in seconds, so the epoch milliseconds are divided by 1000; a course
			// whose end time equals the current second already counts as ended.
			if (System.currentTimeMillis() / 1000 >= courseSetEntity
					.getEnd_time()) {// 已结束的课程：结束日期<当前日期
				holder.course_state.setVisibility(View.VISIBLE);
				holder.course_state_baoman.setVisibility(View.GONE);
				holder.course_state.setImageResource(R.drawable.yijieshu1);
			} else {// 课程结束时间大于当前时间
				holder.course_state.setVisibility(View.GONE);
				if (dangqianchengdu >= allTimes) {
					holder.course_state_baoman.setVisibility(View.VISIBLE);
				} else {
					holder.course_state_baoman.setVisibility(View.GONE);
				}
			}
		} else if (status.equalsIgnoreCase("h")) {// 状态为 已暂停的课程
			holder.course_state.setVisibility(View.VISIBLE);
			holder.course_state_baoman.setVisibility(View.GONE);
			holder.course_state.setImageResource(R.drawable.yizhanting1);// 已暂停的课程
		}
		// Cleared first because the row may be recycled; it stays blank when the distance is null
		// or empty.
		holder.course_distance.setText("");
		if (courseSetEntity.getDistance() != null
				&& !courseSetEntity.getDistance().equals("")) {
			// The distance string is parsed as a double and passed through ParseKMUtils.mToKm2
			// before the km suffix is added; a non-numeric string makes parseDouble throw
			// NumberFormatException.
			Double distance = ParseKMUtils.mToKm2(Double
					.parseDouble(courseSetEntity.getDistance()));
			holder.course_distance.setText(distance + " km");
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, CourseDetailsActivity.class);
				// The course id reaches the details screen through preferences, not as an Intent
				// extra, so it has to be written before startActivity.
				PrefUtils.putString(Constants.COURSE_ID,
						courseSetEntity.getCourse_id(), context);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	public final class ViewHolder {
		private SimpleDraweeView img_cr_rec;
		private ImageView course_state, course_state_baoman;
		private TextView t_enroll_num;
		private TextView tv_cr_date;
		private TextView tv_sdb_course;
		private TextView tv_xiehui;
		private TextView course_distance;
	}

}
