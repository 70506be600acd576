/*
 * Lists SingleCourseInfo entries as course cards. Each card shows a cover image, course name,
 * organisation, start date and enrollment count. The cover URL is a resource prefix read from
 * preferences followed by the entry's cover path. Tapping a card writes the course id to
 * preferences and then opens CourseDetailsActivity. setList replaces the whole list and refreshes
 * the view at once.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.central.R;
import com.obbelor.central.activity.CourseDetailsActivity;
import com.obbelor.central.entity.SingleCourseInfo;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.DateUtils;
import com.obbelor.central.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreCoureseAdapter extends BaseAdapter
{
	
	List<SingleCourseInfo> courseSetEntities = new ArrayList<SingleCourseInfo>();
	Context context;
	
	
	
	public MoreCoureseAdapter(Context context)
	{
		
		this.context = context;
	}
	
	public void setList(List<SingleCourseInfo> courseSetEntities)
	{
		this.courseSetEntities = courseSetEntities;
		// Notifying here makes the list rebind with the new entries right away.
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return courseSetEntities.size();
	}

	@Override
	public Object getItem(int position)
	{
		return courseSetEntities.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		ViewHolder holder;
		if (view == null)
		{
			view = LayoutInflater.from(context).inflate(R.layout.course_item_layout, null);
			holder = new ViewHolder();
			holder.img_cr_rec = (SimpleDraweeView) view.findViewById(R.id.img_cr_rec);
			holder.t_enroll_num = (TextView) view.findViewById(R.id.t_enroll_num);
			holder.tv_cr_date = (TextView) view.findViewById(R.id.tv_cr_date);
			holder.tv_sdb_course = (TextView) view.findViewById(R.id.tv_sdb_course);
			holder.tv_xiehui = (TextView) view.findViewById(R.id.tv_xiehui);
			view.setTag(holder);
		} else
		{
			holder = (ViewHolder) view.getTag();
		} 
		// The entry is final so that the click listener created below can capture it.
		final SingleCourseInfo courseSetEntity = courseSetEntities.get(position);
		// The prefix is read from preferences under RESOURCE_URL on every bind. It defaults to
		// empty, in which case the cover path is used unchanged. With prefix P and cover path c,
		// the URL is P followed by c.
		String ip=PrefUtils.getString(Constants.RESOURCE_URL, "", context); 
		String headurl =ip+courseSetEntity.getCover_url();
		holder.img_cr_rec.setImageURI(headurl);

		holder.tv_sdb_course.setText(courseSetEntity.getCourseName());
		holder.tv_xiehui.setText(courseSetEntity.getOrgName());
		// A begin date of zero counts as unset, so the date text is written only for nonzero
		// values.
		if(courseSetEntity.getBegin_date()!=0){
		holder.tv_cr_date.setText(DateUtils.secToTime(
				courseSetEntity.getBegin_date(), 1));
		}
		// Appending "" turns the int into a String, so setText shows the number instead of
		// treating it as a resource id.
		holder.t_enroll_num.setText(courseSetEntity.getEnrollment_num()+"");
		view.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View view)
			{
				//展示课程详情 
				Intent intent = new Intent(context,CourseDetailsActivity.class);
				// The course id is passed through preferences under COURSE_ID, not as an intent
				// extra, and it is written before the activity starts.
				PrefUtils.putString(Constants.COURSE_ID, courseSetEntity.getCourse_id(), context);
				context.startActivity(intent);
			}
		});
		return view;
	}

	public final class ViewHolder
	{
		private SimpleDraweeView img_cr_rec;
		private TextView tv_sdb_course,t_enroll_num,tv_xiehui,tv_cr_date;

	}

}
