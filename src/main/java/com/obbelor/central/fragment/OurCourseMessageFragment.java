/*
 * Shows one course's detail page. onCreateView binds the views, requests the detail of the course
 * id stored in preferences, and registers two broadcast receivers that onDestroy unregisters. The
 * request is signed from the stored user id, password and a fresh timestamp. Its reply is handled
 * in onCompleted_e, which fills the text views, saves some values to preferences and keeps the
 * phone number, session dates and class times in fields. onClick and the arrangement dialog with
 * its ArrangementAdapter read those fields later, so they only show data once a reply has been
 * handled.
 */
package com.obbelor.central.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.entity.OurCourseMessageBean;
import com.obbelor.central.net.NetUtil_e;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.EncryptUtils;
import com.obbelor.central.utils.GlobalContants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.obbelor.central.utils.PublicParameter;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OurCourseMessageFragment extends Fragment implements View.OnClickListener {

	private View view;
	private TextView tv_max_stu;
	private TextView tv_enrollment_num;
	private TextView tv_title;
	private TextView tv_subtitle;
	private TextView tv_price;
	private TextView tv_teach_objective;
	private TextView tv_teacher_info;
	private TextView tv_teacher_name;
	private TextView tv_applicable_object;
	private TextView tv_start_date;
	private TextView tv_end_date;
	private TextView tv_bm_date;
	private TextView tv_week_start_time;
	private TextView tv_week_end_time;
	private TextView tv_week;
	private String week_day;
	private TextView tv_total_course;
	private TextView tv_sk_address;
	private TextView tv_baoming;
	private Button bt_course_arrangement;
	private LinearLayout lin_telephone_counseling;
	/**
	 * Session dates from the last reply; null until a reply arrives, which ArrangementAdapter
	 * treats as an empty list.
	 */
	private List<String> mCourseDate;
	private Intent intent;
	private String passWord;
	private String Region;
	private String Timestamp;
	private String Nonce;
	private String AccessToken;
	private String UserID;
	private String course_Id;
	private String Signature;
	private String sign1;
	private String pw;
	/**
	 * Daily start and end times appended to every session date in the arrangement list.
	 */
	private String class_start_time;
	private String class_end_time;
	private ArrangementAdapter arrangementAdapter;
	/**
	 * Total session count shown at the top of the arrangement dialog; null until the first reply.
	 */
	private String class_num;
	/**
	 * Organisation phone from the last reply, dialed by the telephone row; null before any reply.
	 */
	private String telphone;
	private String course_date;
	/**
	 * Reassigned on every request, so a refresh replaces the handle that onCompleted_e dismisses.
	 */
	private ProgressHUD mProgressHUD;
	/**
	 * Created with the fragment so that the same instances given to registerReceiver can be given
	 * to unregisterReceiver in onDestroy.
	 */
	BaoMingResultReceiver baoMingResultReceiver = new BaoMingResultReceiver();
	ReFreshResultReceiver reFreshResultReceiver = new ReFreshResultReceiver();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView must run before getCourseMessage because the reply writes into the views it
		// binds; the receivers stay registered on the activity until onDestroy, not onDestroyView.
		view = inflater.inflate(R.layout.course_message_layout, container, false);
		initView();
		getCourseMessage();
		RegisterBaoMingResultReceiver();
		RegisterReFreshResultReceiver();
		return view;
	}

	//1获取本校课程详情信息
	private void getCourseMessage() {
		mProgressHUD = ProgressHUD.show(getActivity(), "正在加载……", false, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mProgressHUD.dismiss();
			}
		});
		// Every value is read afresh on each call, so a refresh sends a new timestamp and nonce
		// and the current stored token.
		passWord = PrefUtils.getString("loginPwd", "", getActivity());
		Region = GlobalContants.Region;
		Timestamp = PublicParameter.getTimestamp();
		Nonce = PublicParameter.getNonce();
		AccessToken = PrefUtils.getString("token", "", getActivity());
		UserID = PrefUtils.getString("uId", "", getActivity());
		try {
			pw = EncryptUtils.MD5(passWord);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//参数连接
		StringBuffer sb1 = new StringBuffer(UserID);
		sb1.append(pw);
		sb1.append(Timestamp);
		try {
			// The HMAC-SHA1 digest is AES encrypted and the result URL-encoded, because it is
			// placed straight into the query string.
			byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(), GlobalContants.hasKey);
			String sign = EncryptUtils.AES_CBC_P5_Encrypt(en, GlobalContants.aesKey);
			sign1 = URLEncoder.encode(sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If a signing step throws, sign1 keeps its value from an earlier call, or null on the
		// first.
		Signature = sign1;
		course_Id = PrefUtils.getString("CourseId", "", getActivity());
		// All parameters travel in the query string; the body passed to the request below is null.
		String our_url = "/Course/getCourseDetailInfo?" 
				+ "Region=" + Region 
				+ "&Timestamp=" + Timestamp 
				+ "&Nonce=" + Nonce
				+ "&AccessToken=" + AccessToken 
				+ "&UserID=" + UserID 
				+ "&Signature=" + Signature 
				+ "&course_id=" + course_Id;
		NetUtil_e our_course_message = new NetUtil_e();
		// The fragment itself is passed as the target of the reply, which this class handles in
		// onCompleted_e.
		our_course_message.sendPost_PutToServer(null, our_url, Constants.API_COURSEDETAILINFO, this);
	}

	private void initView() {
		view.findViewById(R.id.tv_jg).setVisibility(View.GONE);

		bt_course_arrangement = (Button) view.findViewById(R.id.bt_course_arrangement);
		bt_course_arrangement.setOnClickListener(this);
		
		lin_telephone_counseling = (LinearLayout) view.findViewById(R.id.lin_telephone_counseling);
		lin_telephone_counseling.setOnClickListener(this);

		tv_max_stu = (TextView) view.findViewById(R.id.tv_max_stu);
		tv_enrollment_num = (TextView) view.findViewById(R.id.tv_enrollment_num);
		tv_teach_objective = (TextView) view.findViewById(R.id.tv_teach_objective);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_subtitle = (TextView) view.findViewById(R.id.tv_subtitle);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		// The price is fixed here and the reply never overwrites it.
		tv_price.setText("免费");
		tv_teacher_info = (TextView) view.findViewById(R.id.text_teacher_info);
		tv_teacher_name = (TextView) view.findViewById(R.id.tv_teacher_name);
		tv_applicable_object = (TextView) view.findViewById(R.id.tv_applicable_object);
		tv_bm_date = (TextView) view.findViewById(R.id.tv_bm_date);
		tv_start_date = (TextView) view.findViewById(R.id.tv_start_date);
		tv_end_date = (TextView) view.findViewById(R.id.tv_end_date);
		tv_week = (TextView) view.findViewById(R.id.tv_week);
		tv_week_start_time = (TextView) view.findViewById(R.id.tv_week_start_time);
		tv_week_end_time = (TextView) view.findViewById(R.id.tv_week_end_time);
		tv_total_course = (TextView) view.findViewById(R.id.tv_total_course);
		tv_sk_address = (TextView) view.findViewById(R.id.tv_sk_address);
		tv_baoming = (TextView) view.findViewById(R.id.tv_baoming);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_telephone_counseling:
			// telphone is null until a reply has been handled.
			CommonTools.callFastPhone(getActivity(), telphone);//拨号
			break;
		case R.id.bt_course_arrangement:
			courseArrangementDialog();//显示课程安排对话框
			break;

		default:
			break;
		}
	}

	//显示课程安排对话框
	private void courseArrangementDialog() {
		// A new dialog and adapter are built on every click, so they show whatever mCourseDate,
		// class_num and the class times hold at that moment.
		final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
		View layoutView = getActivity().getLayoutInflater().inflate(R.layout.course_arrangement_diglog_layout, null);
		dialog.setContentView(layoutView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lParams = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialog.onWindowAttributesChanged(lParams);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// The close icon is the only in-dialog way to dismiss besides touching outside.
		ImageView imageView_qx = (ImageView) layoutView.findViewById(R.id.imageView_qx);
		imageView_qx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		TextView textView_total_course = (TextView) layoutView.findViewById(R.id.textView_total_course);
		textView_total_course.setText(class_num);
		ListView lv_course_arrangement = (ListView) layoutView.findViewById(R.id.lv_course_arrangement);
		arrangementAdapter = new ArrangementAdapter(getActivity());
		lv_course_arrangement.setAdapter(arrangementAdapter);
	}

	//2获取本校课程详情信息的返回值
	public void onCompleted_e(String result, boolean isSuccess, String api) {
		// The reply can arrive after the fragment has left its activity; every step below needs
		// the activity, so it returns early.
		if (getActivity() == null) {
			return;
		}
		if (!isSuccess) {
			CommonTools.showShortToast(getActivity(), "无法连接服务器");
			mProgressHUD.dismiss();
		} else {
			mProgressHUD.dismiss();
			Log.e("本校课程详情", result);
			// A code other than 0 or a missing course info leaves all views and fields as they
			// were.
			OurCourseMessageBean ourBean = (OurCourseMessageBean) GsonUtil.convertJson2Object(result, OurCourseMessageBean.class,
					65537);
			if (ourBean != null && ourBean.getCode() == 0 && ourBean.getCourseInfo() != null) {
				tv_max_stu.setText(ourBean.getCourseInfo().getMax_students());
				tv_enrollment_num.setText(ourBean.getCourseInfo().getEnrollment_num());
				tv_teach_objective.setText(ourBean.getCourseInfo().getTeach_objective());
				tv_title.setText(ourBean.getCourseInfo().getTitle());
				tv_subtitle.setText(ourBean.getCourseInfo().getSubtitle());
				tv_teacher_info.setText(ourBean.getCourseInfo().getTeacher_info());
				tv_teacher_name.setText(ourBean.getCourseInfo().getTeacher_name());
				tv_applicable_object.setText(ourBean.getCourseInfo().getApplicable_object());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//日期格式转换
				// The server gives these moments in seconds while SimpleDateFormat takes
				// milliseconds; the 1000l factor multiplies in long arithmetic, so large second
				// values cannot overflow an int.
				long end_date = ourBean.getCourseInfo().getEnd_date() * 1000l;
				long begin_date = ourBean.getCourseInfo().getBegin_date() * 1000l;
				long end_time = ourBean.getCourseInfo().getEnd_time() * 1000l;
				String end_d = sdf.format(end_date);
				String begin_d = sdf.format(begin_date);
				String time_end = sdf.format(end_time);
				// The registration deadline shown is end_time, which differs from the course
				// end_date.
				tv_bm_date.setText(time_end);
				tv_start_date.setText(begin_d);
				tv_end_date.setText(end_d);
				tv_week_start_time.setText(ourBean.getCourseInfo().getClasses_start_time());
				tv_week_end_time.setText(ourBean.getCourseInfo().getClasses_end_time());
				tv_total_course.setText(ourBean.getCourseInfo().getClass_num());
				class_num = ourBean.getCourseInfo().getClass_num();
				String provice = ourBean.getCourseInfo().getProvince();
				String city = ourBean.getCourseInfo().getCity();
				String area = ourBean.getCourseInfo().getArea();
				String school_name = ourBean.getCourseInfo().getSchool_name();
				String class_detailinfo = ourBean.getCourseInfo().getClassDetailinfo();
				// Only the first part goes through String.valueOf because new StringBuilder(null)
				// throws, while append writes a null part as "null"; parts are comma-joined, e.g.
				// "P,C,A,S,D".
				tv_sk_address.setText(new StringBuilder(String.valueOf(provice)).append(",").append(city).append(",").append(area)
						.append(",").append(school_name).append(",").append(class_detailinfo).toString());

				// Only the first weekday is shown; 0 to 6 map to Sunday through Saturday, and any
				// other value leaves week_day as an earlier reply set it.
				List<Integer> weekList = ourBean.getCourseInfo().getClasses_time_w();//上课星期，取第一个
				switch (weekList.get(0)) {
				case 0:
					week_day = "日";
					break;
				case 1:
					week_day = "一";
					break;
				case 2:
					week_day = "二";
					break;
				case 3:
					week_day = "三";
					break;
				case 4:
					week_day = "四";
					break;
				case 5:
					week_day = "五";
					break;
				case 6:
					week_day = "六";
					break;
				}
				tv_week.setText(week_day);
				// These values are persisted under fixed preference keys; the two counts are also
				// parsed to ints for the comparison below.
				String max_student = ourBean.getCourseInfo().getMax_students();//最大学生人数
				PrefUtils.putString("max_Student", max_student, getActivity());
				int max_num = Integer.parseInt(max_student);
				String outline = ourBean.getCourseInfo().getOutline();
				PrefUtils.putString("out_Line", outline, getActivity());
				String enrollment_num = ourBean.getCourseInfo().getEnrollment_num();//已报名人数
				PrefUtils.putString("enrollment_Num", enrollment_num, getActivity());
				int en_num = Integer.parseInt(enrollment_num);
				String title = ourBean.getCourseInfo().getTitle();
				PrefUtils.putString("Title", title, getActivity());
				String subtitle = ourBean.getCourseInfo().getSubtitle();
				PrefUtils.putString("Subtitle", subtitle, getActivity());
				// Enrolment equal to or above the limit, e.g. 30 of 30, marks the course full and
				// broadcasts Hang_OurCourse_Result.
				if (en_num >= max_num) {
					tv_baoming.setText("已报满");
					Intent intent = new Intent();
					intent.setAction("Hang_OurCourse_Result");
					getActivity().sendBroadcast(intent);
				}
				// Compared in seconds, the unit getEnd_time uses; when the course is both full and
				// closed, two broadcasts are sent and the text ends as the closed label.
				long timestamp = System.currentTimeMillis() / 1000;//当前时间
				long Ourtime = ourBean.getCourseInfo().getEnd_time();//报名截止时间
				if (timestamp > Ourtime) {
					tv_baoming.setText("已结束");
					Intent intent = new Intent();
					intent.setAction("Hang_OurCourse_Result");
					getActivity().sendBroadcast(intent);
				}
				ourBean.getCourseInfo().getProvince();
				ourBean.getCourseInfo().getCity();
				ourBean.getCourseInfo().getArea();
				// These fields feed onClick and the arrangement dialog after this reply.
				telphone = ourBean.getCourseInfo().getOrgTel();//机构电话
				mCourseDate = ourBean.getCourseInfo().getClass_date();//课程安排日期
				class_start_time = ourBean.getCourseInfo().getClasses_start_time();
				class_end_time = ourBean.getCourseInfo().getClasses_end_time();
			}
		}
	}

	/**
	 * Registered on the activity's context, so the receiver must be removed before the activity
	 * goes; onDestroy does this.
	 */
	private void RegisterBaoMingResultReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("OurBaoMing_Result");
		getActivity().registerReceiver(baoMingResultReceiver, intentFilter);
	}

	private void relaseRegisterBaoMingResultReceiver() {
		getActivity().unregisterReceiver(baoMingResultReceiver);
	}

	private class BaoMingResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
		}
	}

	private void RegisterReFreshResultReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ReFresh_Result");
		getActivity().registerReceiver(reFreshResultReceiver, intentFilter);
	}

	private void relaseRegisterReFreshResultReceiver() {
		getActivity().unregisterReceiver(reFreshResultReceiver);
	}

	/**
	 * Any ReFresh_Result broadcast reruns the whole request, showing the loading indicator and
	 * refilling the views.
	 */
	private class ReFreshResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			getCourseMessage();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the two registrations made in onCreateView.
		relaseRegisterBaoMingResultReceiver();
		relaseRegisterReFreshResultReceiver();
	}

	//课程安排列表适配器
	public class ArrangementAdapter extends BaseAdapter {

		private Context context;

		public ArrangementAdapter(Context context) {
			super();
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null list before any reply yields an empty list rather than an error.
			return mCourseDate != null ? mCourseDate.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mCourseDate != null ? mCourseDate.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row is inflated only when none is offered, and its
			// looked-up views are kept in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.course_arrangement_diglog_item_layout,
						null);
				holder = new ViewHolder();
				holder.tv_arrangment_date = (TextView) convertView.findViewById(R.id.tv_arrangment_date);
				holder.tv_arrangment_state = (TextView) convertView.findViewById(R.id.tv_arrangment_state);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Row text is date, start and end, e.g. "D 08:00-09:30".
			holder.tv_arrangment_date.setText(mCourseDate.get(position) + " " + class_start_time + "-" + class_end_time);
			long timestamp = System.currentTimeMillis() / 1000;
			Log.e("timestamp", timestamp + "");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm");
			try {
				// Date plus end time gives this session's end moment, compared in seconds with
				// now.
				Date d = sdf.parse(mCourseDate.get(position) + " " + class_end_time);//该次课程结束时间
				long str_date = d.getTime() / 1000;
				Log.e("str_date", str_date + "");
				if (timestamp > str_date) {
					holder.tv_arrangment_state.setText("已结束");
				} else {
					// Clearing is needed because a recycled row may still carry the ended label
					// from another date.
					holder.tv_arrangment_state.setText("");
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * Caches the two lookups per row so getView avoids findViewById on reuse.
		 */
		public final class ViewHolder {
			private TextView tv_arrangment_date;
			private TextView tv_arrangment_state;
		}
	}
}
