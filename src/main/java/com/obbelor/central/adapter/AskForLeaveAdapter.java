/*
 * Lists leave requests by course name and creation time. Tapping a row opens the leave detail
 * screen. That screen receives the course name, the creation, start and end times already
 * formatted as text, and the reason.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.activity.LeaveDetailsActivity;
import com.obbelor.central.entity.LeaveInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AskForLeaveAdapter extends BaseAdapter {

	private Context context;
	private List<LeaveInfo> leaveInfoBeans = new ArrayList<>();

	public AskForLeaveAdapter(Context context) {

		this.context = context;
	}

	/**
	 * Stores the caller's list itself; it must not be null, since getCount calls size() on it.
	 */
	public void setList(List<LeaveInfo> myOrderRecord) {
		this.leaveInfoBeans = myOrderRecord;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return leaveInfoBeans.size();
	}

	@Override
	public Object getItem(int i) {

		return leaveInfoBeans.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {


		final ViewHolder holder;
		if (view == null) {

			view = LayoutInflater.from(context).inflate(R.layout.ask_for_leave_item_layout, null);
			holder = new ViewHolder();
			holder.tv_leave_course = (TextView) view.findViewById(R.id.tv_leave_course);
			holder.tv_leave_date = (TextView) view.findViewById(R.id.tv_leave_date);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final LeaveInfo leaveInfo = leaveInfoBeans.get(i);
		holder.tv_leave_course.setText(leaveInfo.getCourseName());// 课程名称
		// Timestamps are in seconds. Casting to long before multiplying by 1000 makes the
		// millisecond product a long, so large second values cannot overflow int range.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String date = sf.format((long) leaveInfo.getCreate_time() * 1000);

		holder.tv_leave_date.setText(date);

		//详情
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Intent intent = new Intent(context, LeaveDetailsActivity.class);
				intent.putExtra("course_name", leaveInfo.getCourseName());
				String leaveStart = sf.format((long) leaveInfo.getLeave_start() * 1000);
				String leaveEnd = sf.format((long) leaveInfo.getLeave_end() * 1000);
				intent.putExtra("create_time", sf.format((long) leaveInfo.getCreate_time() * 1000));
				intent.putExtra("leave_start", leaveStart);
				intent.putExtra("leave_end", leaveEnd);
				intent.putExtra("leave_reason", leaveInfo.getLeave_reason());

				context.startActivity(intent);

			}
		});

		return view;
	}

	public final class ViewHolder {

		private TextView tv_leave_course;
		private TextView tv_leave_date;
	}


}
