/*
 * Lists a course's lessons in order, showing a one-based number, a title, the date, start and end
 * times, and a status worked out from the current clock. getView turns each "hour:minute" string
 * into an epoch-second timestamp by adding it to the lesson's getTime() value, then compares both
 * timestamps with now. setMlist replaces the data without redrawing, so a redraw needs
 * notifyDataSetChanged from the caller. arrayAddLength is a separate static helper that returns a
 * longer copy of an array.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.entity.CoursePlan;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程计划-课程安排适配器
 * 
 */

public class ClassPlanAdapter extends BaseAdapter {

	private Context mcontext;

	private List<CoursePlan> mlist;

	private List<Integer> filter = new ArrayList<>();
	private int flag = 0;

	public ClassPlanAdapter(Context context, List<CoursePlan> list) {
		mcontext = context;
		mlist = list;
		filter.add(-1);
	}

	public void setMlist(List<CoursePlan> mlist) {
		this.mlist = mlist;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mlist.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		ViewHolder holder;

		if (arg1 == null) {
			arg1 = LayoutInflater.from(mcontext).inflate(R.layout.adapter_course_plan_item, null);

			holder = new ViewHolder();

			holder.tv_course_id = (TextView) arg1.findViewById(R.id.text_class_id);
			holder.tv_course_title = (TextView) arg1.findViewById(R.id.text_class_name);
			holder.tv_course_date = (TextView) arg1.findViewById(R.id.text_class_date);
			holder.tv_course_start = (TextView) arg1.findViewById(R.id.text_class_begin);
			holder.tv_course_end = (TextView) arg1.findViewById(R.id.text_class_end);
			holder.tv_course_status = (TextView) arg1.findViewById(R.id.text_class_status);
			arg1.setTag(holder);
			if (filter.isEmpty()) {
				filter.add(arg0);

			}

		} else {
			holder = (ViewHolder) arg1.getTag();

		}

		CoursePlan temp = mlist.get(arg0);

		holder.tv_course_id.setText(arg0 + 1 + "");
		String title = temp.getTitle();

		// An empty title falls back to 第N课, with N the one-based position; e.g. position 2 gives
		// 第3课.
		if (title.equals("")) {
			holder.tv_course_title.setText("第" + (arg0 + 1) + "课");
		} else {
			holder.tv_course_title.setText(title);
		}
		holder.tv_course_date.setText(temp.getDate());
		String begin = temp.getStart_time();
		holder.tv_course_start.setText(begin);
		String end = temp.getEnd_time();
		holder.tv_course_end.setText(end);
		long nowTimestamp = System.currentTimeMillis() / 1000;
		long beginTimestamp = 0;
		long endTimestamp = 0;
		// A value with no colon, such as "9" or an empty string, splits into one part and leaves
		// beginTimestamp at 0.
		String[] class_start_time_s = begin.split(":");
		if (class_start_time_s.length == 1 || class_start_time_s == null) {
			beginTimestamp = 0;
		} else {
			// Here and in the end-time block, a non-numeric part throws NumberFormatException,
			// which is swallowed and leaves the timestamp at 0.
			try {
				int class_start_hour = Integer
						.parseInt(class_start_time_s[0]);// 小时
				int class_start_minute = Integer
						.parseInt(class_start_time_s[1]);// 分钟
				// Hours 0 to 24 and minutes 0 to 59 are accepted; e.g. "09:30" adds 9*3600 + 30*60
				// = 34200 seconds to getTime(). Anything outside these ranges gives 0.
				if ((class_start_hour >= 0 && class_start_hour <= 24)
						&& (class_start_minute >= 0 && class_start_minute <= 59)) {
					beginTimestamp = temp.getTime()
							+ class_start_hour * 3600 + class_start_minute * 60;
				} else {
					beginTimestamp = 0;
				}
			} catch (NumberFormatException e) {
			}

		}

		String[] class_end_time_s = end.split(":");
		if (class_end_time_s.length == 1 || class_end_time_s == null) {
			endTimestamp = 0;
		} else {
			try {
				int class_end_hour = Integer.parseInt(class_end_time_s[0]);// 小时
				int class_end_minute = Integer.parseInt(class_end_time_s[1]);// 分钟
				if ((class_end_hour >= 0 && class_end_hour <= 24)
						&& (class_end_minute >= 0 && class_end_minute <= 59)) {
					endTimestamp = temp.getTime() + class_end_hour * 3600
							+ class_end_minute * 60;
				} else {
					endTimestamp = 0;
				}
			} catch (NumberFormatException e) {
			}

		}
		// A 0 on either side means a time could not be read, so the status is 时间异常. Otherwise 已结束
		// applies from the end time on, 进行中 covers the span from begin up to end, and before begin
		// the status is blank.
		if (beginTimestamp == 0 || endTimestamp == 0) {
			holder.tv_course_status.setText("时间异常");
		} else if (nowTimestamp >= endTimestamp) {
			holder.tv_course_status.setText("已结束");
		} else if (beginTimestamp <= nowTimestamp
				&& nowTimestamp <= endTimestamp) {
			holder.tv_course_status.setText("进行中");
		} else {
			holder.tv_course_status.setText("");
		}
		return arg1;
	}

	/******
	 * 数组扩容
	 * @param arr
	 * @param num
     * @return
     */
	public static Object arrayAddLength(Object arr,int num){
		    // Returns null when arr is not an array. Otherwise it makes a new array of the same
		    // component type with length + num slots and copies the old elements to its front, so
		    // the added slots hold the type's default; e.g. an int[3] with num 2 gives {a, b, c,
		    // 0, 0}. num must not be negative.
		    Class cl = arr.getClass();
		    /** 判定是否为数组   */
		    if(!cl.isArray()) return null;
		    /** 获取数组的长度 */
		    int length = Array.getLength(arr);
		    /** 获取数组元素的类型 */
		    Class componentType = cl.getComponentType();
		    /** 新建数组 */
		    Object newArr = Array.newInstance( componentType, length + num );
		    /**将原数组元素拷贝到新数组 */
		    System.arraycopy(arr, 0 , newArr, 0, length);
		 
		    return newArr;    
	}

	public final class ViewHolder {

		private TextView tv_course_id;// 编号
		private TextView tv_course_title;// 课程名字
		private TextView tv_course_date;// 上课日期
		private TextView tv_course_start;// 开始时间
		private TextView tv_course_end;// 结束时间
		private TextView tv_course_status;// 状态

	}

}
