/*
 * Binds course summaries to card rows showing a cover image, the course and organisation names, a
 * price or start-date line, an optional distance, the enrolment count and status badges. Both
 * constructors size the cover from half the screen width; one starts with an empty list, and the
 * other takes a list and an in_org value. Types 1 and 6 show their start date, other types show a
 * price, and they show a distance only after setFromMain. The badges follow the status code, the
 * end time and whether enrolment has reached the student limit. A tap stores the course id in
 * preferences and opens CourseDetailsActivity.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.central.R;
import com.obbelor.central.activity.CourseDetailsActivity;
import com.obbelor.central.entity.SingleCourseInfo;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.LocationUtils;
import com.obbelor.central.utils.ParseKMUtils;
import com.obbelor.central.utils.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 单个课程列表适配器
 * 
 */

public class CommonCourseItemAdapter extends BaseAdapter {

	private Context mcontext;

	private List<SingleCourseInfo> list = new ArrayList<>();

	private int in_org = 0;

	private int width;


	private String resourcePrefix;
	int coureseType=0;

	private boolean fromMain = false;// 是否为首页

	private List<Integer> filter = new ArrayList<>();
	private int flag = 0;

	public CommonCourseItemAdapter(Context context) {
		mcontext = context;
		

		WindowManager wm = (WindowManager) mcontext
				.getSystemService(Context.WINDOW_SERVICE);
		// The cover width is half the default display width in pixels; e.g. a width of 1080
		// becomes 540.
		width = wm.getDefaultDisplay().getWidth();
		width = width / 2;


		resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "",
				mcontext);
		filter.add(-1);
	}

	public CommonCourseItemAdapter(Context context,
								   List<SingleCourseInfo> list2, int in_org) {
		list = list2;
		mcontext = context;
		

		WindowManager wm = (WindowManager) mcontext
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		width = width / 2;
		

		resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "",
				mcontext);

		this.in_org = in_org;
		filter.add(-1);

	}

	/**
	 * Turns on distance display for courses other than types 1 and 6. It has no reset and does not
	 * redraw, so it takes effect from the next bind.
	 */
	public void setFromMain() {
		fromMain = true;
	}

	/**
	 * Keeps the list by reference; it must not be null, because getCount calls size() on it.
	 */
	public void setList(List<SingleCourseInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void setIn_org(int in_org) {
		this.in_org = in_org;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.common_course_item_layout, null);
			holder = new ViewHolder();

			holder.course_cr_rec = (SimpleDraweeView) convertView
					.findViewById(R.id.img_outside_cr_rec);

			holder.course_name = (TextView) convertView
					.findViewById(R.id.text_course_name);

			holder.course_org_name = (TextView) convertView
					.findViewById(R.id.text_org_name);
			holder.course_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.course_distance = (TextView) convertView
					.findViewById(R.id.text_course_distance);
			holder.course_enroll_num = (TextView) convertView
					.findViewById(R.id.tv_outside_enroll_num);
			holder.course_status = (ImageView) convertView
					.findViewById(R.id.img_course_status);
			holder.course_status_ = (ImageView) convertView
					.findViewById(R.id.img_course_status_);

			convertView.setTag(holder);
			if (filter.isEmpty()) {
				filter.add(arg0);

			}

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		final SingleCourseInfo singleCourseInfoTemp = list.get(arg0);

		holder.course_name.setText(singleCourseInfoTemp.getCourseName());
		holder.course_org_name.setText(singleCourseInfoTemp.getOrgName());
		// coureseType is a field, but it holds only the type of the row being bound at that
		// moment.
		coureseType=singleCourseInfoTemp.getCourse_type();

		if(coureseType==1||coureseType==6){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// begin_date is in seconds and is multiplied by 1000L in long arithmetic, so large
			// values do not overflow an int.
			String dateText = sdf.format(singleCourseInfoTemp.getBegin_date()*1000L);
			holder.course_price.setText(dateText+"开课");
			holder.course_distance.setVisibility(View.GONE);

		}else {//其他课程
			double price = singleCourseInfoTemp.getPrice();
			// A price above 0 is shown in orange as ￥ plus the double's text, e.g. 99.0 gives
			// ￥99.0; a price of 0 or less shows 免费 in green.
			if (price > 0) {
				holder.course_price.setText("￥" + String.valueOf(price));
				holder.course_price.setTextColor(Color.rgb(255, 153, 0));
			} else {
				holder.course_price.setText("免费");
				holder.course_price.setTextColor(Color.rgb(9, 168, 9));
			}
			if (fromMain) {
				holder.course_distance.setVisibility(View.VISIBLE);
				String[] app_address = LocalCache.getInstance().getAddress();
				// A distance string from the course is parsed as a double and passed through
				// ParseKMUtils.mToKm2, and then " km" is appended.
				if (singleCourseInfoTemp.getDistance() != null
						&& !singleCourseInfoTemp.getDistance().equals("")) {
					Double kmDistance = ParseKMUtils
							.mToKm2(Double.parseDouble(singleCourseInfoTemp
									.getDistance()));
					holder.course_distance.setText(kmDistance + " km");
				} else {
					// Without a server distance, the distance is computed from the course
					// coordinates and the cached app address. app_address[0] and [1] follow the
					// same argument order as course longitude and latitude. If either course
					// coordinate is 0, the text is cleared.
					if (singleCourseInfoTemp.getLongitude() != 0
							&& singleCourseInfoTemp.getLatitude() != 0) {
						double m = LocationUtils.Distance(
								singleCourseInfoTemp.getLongitude(),
								singleCourseInfoTemp.getLatitude(),
								Double.parseDouble(app_address[0]),
								Double.parseDouble(app_address[1]));

						Double kmDistance = ParseKMUtils.mToKm2(m);
						holder.course_distance.setText(kmDistance + " km");
					} else {
						holder.course_distance.setText("");
					}
				}
			} else {
				holder.course_distance.setVisibility(View.GONE);
			}
		}

		String coverUrl;
		if (singleCourseInfoTemp.getCover_url() != null
				&& !singleCourseInfoTemp.getCover_url().equals("")) {
			coverUrl = resourcePrefix + singleCourseInfoTemp.getCover_url();
		}
		else {
			coverUrl = "drawable://" + R.drawable.img_loading;
		}
		RelativeLayout.LayoutParams layoutParams = null;
		// The height is two thirds of the width minus 30, in integer steps; e.g. a width of 540
		// gives (510 / 3) * 2 = 340.
		layoutParams = new RelativeLayout.LayoutParams(new AbsListView.LayoutParams(width,
				(width - 30) / 3 * 2));
		holder.course_cr_rec.setLayoutParams((layoutParams));

		holder.course_cr_rec.setScaleType(ImageView.ScaleType.FIT_CENTER);

		holder.course_cr_rec.setImageURI(coverUrl);

		int enrollment_num = singleCourseInfoTemp.getEnrollment_num();

		holder.course_enroll_num.setText("已报" + enrollment_num + "人");

		int nums = singleCourseInfoTemp.getMax_students();
		String status = singleCourseInfoTemp.getStatus();
		// H is matched case-sensitively and C case-insensitively. The C branch only shows
		// course_status_ and leaves the visibility of course_status as it was.
		if (status.equals("H")) {// 暂停
			holder.course_status.setVisibility(View.GONE);
			holder.course_status_.setVisibility(View.VISIBLE);
			holder.course_status_.setImageResource(R.drawable.yizhanting1);

		} else if (status.equalsIgnoreCase("C")) {// 取消
			holder.course_status_.setVisibility(View.VISIBLE);
			holder.course_status_.setImageResource(R.drawable.yiquxiao);

		} else// 正常显示
		{
			long time = System.currentTimeMillis() / 1000;// 现在的时间戳

			// getEnd_time is compared with now in seconds, and from that moment on the ended badge
			// replaces the full-enrolment check.
			if (time >= singleCourseInfoTemp.getEnd_time()) {
				holder.course_status_.setVisibility(View.VISIBLE);
				holder.course_status_.setImageResource(R.drawable.yijieshu1);
				holder.course_status.setVisibility(View.GONE);

			} else {
				holder.course_status_.setVisibility(View.GONE);
				// course_status appears once enrolment reaches max_students, e.g. 30 of 30; a
				// limit of 0 shows it for every course.
				if (enrollment_num >= nums) {
					holder.course_status.setVisibility(View.VISIBLE);

				} else {
					holder.course_status.setVisibility(View.GONE);

				}
			}
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = null;
				intent = new Intent(mcontext, CourseDetailsActivity.class);
				System.out.println("singleCourseInfoTemp.getCourse_id() = "+singleCourseInfoTemp.getCourse_id());
				// The id is written to preferences before the activity starts, because the intent
				// carries no extras.
				PrefUtils.putString(Constants.COURSE_ID,
						singleCourseInfoTemp.getCourse_id(), mcontext);
				mcontext.startActivity(intent);

			}
		});
		return convertView;
	}

	public final class ViewHolder {
		private SimpleDraweeView course_cr_rec;
		private TextView course_name;
		private TextView course_org_name;
		private TextView course_price;// 价格
		private TextView course_distance;
		private TextView course_enroll_num;
		private ImageView course_status;
		private ImageView course_status_;
	}

}
