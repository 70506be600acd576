/*
 * Lists homework items for class sessions. Each row shows the session title, the homework text
 * and, when a session time is set, the date, the weekday and the time range. The constructor takes
 * a Context, used for inflating and preferences, and the ClassTimeActivity that launches the
 * detail screen, so results come back to that activity. Tapping a row's root_act layout builds a
 * homework URL from preferences and the item's ids, then starts HomeWorkDetailsActivity for a
 * result.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.activity.ClassTimeActivity;
import com.obbelor.central.activity.HomeWorkDetailsActivity;
import com.obbelor.central.entity.WorkEntity;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.DateUtils;
import com.obbelor.central.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程计划-作业列表适配器
 * 
 */

public class ClassTimeAdapter extends BaseAdapter {

	private Context mContext;

	private List<WorkEntity> workList = new ArrayList<WorkEntity>();

	private String resourcePrefix;
	ClassTimeActivity activity;

	public ClassTimeAdapter(Context context,ClassTimeActivity activity) {
		mContext = context;
		this.activity=activity;
		resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "",
				mContext);

	}

	/**
	 * Keeps the list by reference; it must not be null, because getCount calls size() on it.
	 */
	public void setList(List<WorkEntity> list) {
		workList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return workList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return workList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		ViewHolder1 holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_class_time, null);

			holder = new ViewHolder1();
			holder.tv_classes_title = (TextView) convertView
					.findViewById(R.id.tv_classes_title);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.root_act = (RelativeLayout) convertView.findViewById(R.id.root_act);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder1) convertView.getTag();
		}

		final WorkEntity bean = workList.get(arg0);

		holder.tv_classes_title.setText(bean.getClasses_tile());
		holder.tv_content.setText(bean.getContent());
		// A class time of 0 means no time is set. tv_time is then cleared, so a recycled row
		// does not keep its previous text.
		if (bean.getClasses_time() != 0) {
			// secToTime with mode 1 gives the date text that is both shown and passed to
			// dayForWeek.
			String tiems = DateUtils.secToTime(bean
					.getClasses_time(), 1);
			// If dayForWeek throws, the stack trace is printed and tv_time keeps whatever text it
			// had before.
			try {
				holder.tv_time.setText(tiems+" "+DateUtils.dayForWeek(tiems)+" "+bean.getClasses_start_time()+"-"+bean.getClasses_end_time());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			holder.tv_time.setText("");
		}
		holder.root_act.setOnClickListener(new ClickListener(bean,holder));
		return convertView;
	}

	class ClickListener implements View.OnClickListener{
		  WorkEntity bean;
		  ViewHolder1 holdView;
		  public ClickListener(WorkEntity bean,ViewHolder1 holdView) {
			this.bean = bean;
			this.holdView = holdView;
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {

				case R.id.root_act:
					String userid = PrefUtils.getString(Constants.USER_ID, "", mContext);
					// Parameters are appended to the stored homework URL with & separators only;
					// e.g. course 5, time 7, homework 9 and user u1 add
					// &course_id=5&times_id=7&home_id=9&set_user_id=u1.
					String WORK_URL = PrefUtils.getString(Constants.HOMEWORK_URL, "", mContext)+"&course_id="+bean.getCourse_id()+"&times_id="+bean.getCourse_time_id()+"&home_id="+bean.getHomeWorkId()+"&set_user_id="+userid;
					Intent intent = new Intent(mContext, HomeWorkDetailsActivity.class);
					intent.putExtra(Constants.WORK_ID, bean.getHomeWorkId());
					intent.putExtra(Constants.WORK_URL,WORK_URL);
					intent.putExtra(Constants.HOMEWORK_STAT,bean.getStat());
					intent.putExtra(Constants.CLASSES_TILE,bean.getClasses_tile());
					// startActivityForResult is called on the activity, not on mContext, so the
					// reply with request code 2220 reaches that activity's onActivityResult.
					activity.startActivityForResult(intent, 2220);
					break;
			}
		}
	}

	public final class ViewHolder1 {
		private TextView tv_classes_title,tv_content,tv_time;
		private RelativeLayout root_act;
	}
}
