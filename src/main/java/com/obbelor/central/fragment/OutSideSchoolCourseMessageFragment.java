/*
 * Loads and shows one outside-school course's details, using the course id kept in preferences
 * under "Course_ID". onCreateView binds the labels, sends a signed getCourseDetailInfo request and
 * registers a receiver for "BaoMing_Result". The reply comes back through onCompleted, which fills
 * the labels, copies several fields into preferences, sets the enrolment label when the course is
 * full or over, and keeps the class dates and times in fields. The schedule dialog, opened from
 * its button, lists those stored dates through ArrangementAdapter, so it is empty until a
 * successful reply has arrived. The receiver registered here is unregistered in onDestroy.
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
import com.obbelor.central.entity.OutsideCourseMessageBean;
import com.obbelor.central.net.NetUtil;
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

/**
 * 课程介绍
 *
 */
public class OutSideSchoolCourseMessageFragment extends Fragment implements
		View.OnClickListener {
	/**
	 * Class dates from the last successful reply, read by ArrangementAdapter; stays null until a
	 * reply has a non-null class_date list.
	 */
	private List<String> mCourseDate;
	private LinearLayout lin_telephone_counseling;
	/**
	 * telphone, class_start_time and class_end_time are filled only by onCompleted and are null
	 * before then.
	 */
	private String telphone,class_start_time,class_end_time;
	private String Region, Signature, passWord, pw, AccessToken, Timestamp, Nonce, sign1, UserID,courseId,class_num;
	private Intent intent;
	private View view;
	private ProgressHUD mProgressHUD;
	private ArrangementAdapter arrangementAdapter;
	private Button bt_course_arrangement;
	private TextView tv_max_stu,tv_enrollment_num,tv_teach_objective,tv_title,tv_subtitle,tv_price,tv_teacher_info,
	tv_applicable_object,tv_teacher_name,tv_bm_date,tv_start_date,tv_end_date;
	private String week_day;
	/**
	 * Created with the fragment so that the same instance is passed to both registerReceiver and
	 * unregisterReceiver.
	 */
	BaoMingResultReceiver baoMingResultReceiver = new BaoMingResultReceiver();
	private TextView tv_week,tv_week_start_time,tv_week_end_time,tv_total_course,tv_sk_address,tv_baoming;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout must be inflated and the views bound before getCourseMessage runs, because
		// its reply writes into these views.
		view = inflater.inflate(R.layout.course_message_layout, container, false);
		initView();
		getCourseMessage();
		RegisterBaoMingResultReceiver();
		return view;
	}

	private void initView() {
		lin_telephone_counseling = (LinearLayout) view.findViewById(R.id.lin_telephone_counseling);
		lin_telephone_counseling.setOnClickListener(this);
		tv_max_stu = (TextView) view.findViewById(R.id.tv_max_stu);
		tv_enrollment_num = (TextView) view.findViewById(R.id.tv_enrollment_num);
		tv_teach_objective = (TextView) view.findViewById(R.id.tv_teach_objective);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_subtitle = (TextView) view.findViewById(R.id.tv_subtitle);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		tv_teacher_info = (TextView) view.findViewById(R.id.text_teacher_info);
		tv_applicable_object = (TextView) view.findViewById(R.id.tv_applicable_object);
		view.findViewById(R.id.bt_course_arrangement).setOnClickListener(this);
		tv_teacher_name = (TextView) view.findViewById(R.id.tv_teacher_name);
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
			// telphone comes from the reply's org phone, so it is still null if the user taps
			// before the details arrive.
			CommonTools.callFastPhone(getActivity(), telphone);
			break;
		case R.id.bt_course_arrangement:
			courseArrangementDialog();
			break;
		}
	}

	/**
	 * Builds the request URL with the signature fields and posts it; the HUD opened here is
	 * dismissed in onCompleted on both success and failure.
	 */
	private void getCourseMessage() {
		mProgressHUD = ProgressHUD.show(getActivity(), "正在加载……", false,
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						mProgressHUD.dismiss();
					}
				});
		passWord = PrefUtils.getString("loginPwd", "", getActivity());
		Region = GlobalContants.Region;
		Timestamp = PublicParameter.getTimestamp();
		Nonce = PublicParameter.getNonce();
		AccessToken = PrefUtils.getString("token", "", getActivity());
		UserID = PrefUtils.getString("uId", "", getActivity());
		try {
			// The stored login password is MD5-hashed before signing; if hashing throws, pw keeps
			// its earlier value, which is null on the first call.
			pw = EncryptUtils.MD5(passWord);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The signed text is UserID, then the password hash, then Timestamp, in that order, and
		// the same Timestamp is sent in the URL.
		StringBuffer sb1 = new StringBuffer(UserID);
		sb1.append(pw);
		sb1.append(Timestamp);
		try {
			// The signature is an HMAC-SHA1 of that text under hasKey, then AES-CBC encrypted
			// under aesKey, then URL-encoded so that it can sit in the query string.
			byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(),
					GlobalContants.hasKey);
			String sign = EncryptUtils.AES_CBC_P5_Encrypt(en, GlobalContants.aesKey);
			sign1 = URLEncoder.encode(sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Signature = sign1;
		courseId = PrefUtils.getString("Course_ID", "", getActivity());
		String url = "/Course/getCourseDetailInfo?Region=" + Region + "&Timestamp="
					+ Timestamp + "&Nonce=" + Nonce + "&AccessToken="
					+ AccessToken + "&UserID="
					+ UserID + "&Signature=" + Signature +"&course_id="+courseId;
		Log.e("courseId=====", courseId);
		// This fragment is handed over as the callback target together with the API constant;
		// onCompleted is the method here that takes the result, success flag and API name.
		new NetUtil().sendPost_PutToServer(null, url, Constants.API_COURSEDETAILINFO, this);  
	}

	private void courseArrangementDialog() {
		// A new dialog and a new adapter are built on every click, so each opening reads whatever
		// mCourseDate and class_num hold at that moment.
		final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.course_arrangement_diglog_layout, null);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// The attributes are passed back unchanged so that the centred gravity set just above
		// takes effect.
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		ImageView imageView_qx = (ImageView) view.findViewById(R.id.imageView_qx);
		imageView_qx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView textView_total_course = (TextView) view.findViewById(R.id.textView_total_course);
		// class_num is set by onCompleted and is null if the dialog is opened before a reply.
		textView_total_course.setText(class_num);
		ListView lv_course_arrangement = (ListView) view.findViewById(R.id.lv_course_arrangement);
		arrangementAdapter = new ArrangementAdapter(getActivity());
		lv_course_arrangement.setAdapter(arrangementAdapter);
	}

	/**
	 * Shows one row per stored class date, reading the fragment's mCourseDate, class_start_time
	 * and class_end_time directly.
	 */
	public class ArrangementAdapter extends BaseAdapter {
		private Context context;

		public ArrangementAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Returning 0 while no reply has been stored keeps the list empty, so getView is not
			// called on a null list.
			return mCourseDate != null ? mCourseDate.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mCourseDate!=null?mCourseDate.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row is inflated only when none is handed in, and its two
			// TextViews are kept in the tag to skip lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.course_arrangement_diglog_item_layout, null);
				holder = new ViewHolder();
				holder.tv_arrangment_date = (TextView) convertView.findViewById(R.id.tv_arrangment_date);
				holder.tv_arrangment_state = (TextView) convertView.findViewById(R.id.tv_arrangment_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Row text is the date entry, a space, then start and end joined by a dash, for
			// example "<date> 09:00-10:30".
			holder.tv_arrangment_date.setText(mCourseDate.get(position)+" "+class_start_time+"-"+class_end_time);
			
			// Current time in whole seconds, so it can be compared with the parsed end moment,
			// which is also cut down to seconds.
			long timestamp=System.currentTimeMillis()/1000;
			Log.e("timestamp",""+timestamp);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm");
			try {
				Date d = sdf.parse(mCourseDate.get(position)+" "+class_end_time);
				long str_date=d.getTime()/1000;
				Log.e("str_date",""+str_date);
				// The state label is set after the session's end time has passed and cleared before
				// it. A parse failure leaves the label unchanged.
				if (timestamp>str_date) {
					holder.tv_arrangment_state.setText("已结束");
				} else {
					holder.tv_arrangment_state.setText("");
				}
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			return convertView;
		}

		public final class ViewHolder {
			private TextView tv_arrangment_date;
			private TextView tv_arrangment_state;
		}
	}

	public void onCompleted(String result, boolean isSuccess, String api) {
		// When the fragment is detached there is no Activity for toasts, preferences or
		// broadcasts, so the reply is dropped; the HUD is left open in that case.
		if (getActivity() == null) {
			return;
		}
		if (isSuccess != true) {
			CommonTools.showShortToast(getActivity(), "无法连接服务器");
			mProgressHUD.dismiss();
		} else {
			Log.e("校外课程详情", result);
			mProgressHUD.dismiss();
			OutsideCourseMessageBean cBean = (OutsideCourseMessageBean) GsonUtil.convertJson2Object(
					result, OutsideCourseMessageBean.class,
					65537);
			// Code 0 is treated as success; any other code, a null parse result or a missing
			// course info changes nothing in the UI.
			if (null != cBean && cBean.getCode() == 0) {
				if (null != cBean.getCourseInfo()) {
					//详情
					tv_max_stu.setText(cBean.getCourseInfo().getMax_students());
					tv_enrollment_num.setText(cBean.getCourseInfo().getEnrollment_num());
					tv_teach_objective.setText(cBean.getCourseInfo().getTeach_objective());
					tv_price.setText(cBean.getCourseInfo().getPrice());
					tv_title.setText(cBean.getCourseInfo().getTitle());
					tv_subtitle.setText(cBean.getCourseInfo().getSubtitle());
					tv_teacher_info.setText(cBean.getCourseInfo().getTeacher_info());
					tv_teacher_name.setText(cBean.getCourseInfo().getTeacher_name());
					tv_applicable_object.setText(cBean.getCourseInfo().getApplicable_object());
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						// The server times are in seconds; multiplying by 1000L produces a long in
						// milliseconds, as SimpleDateFormat.format expects.
						long end_date =cBean.getCourseInfo().getEnd_date()*1000L;
						long begin_date =cBean.getCourseInfo().getBegin_date()*1000L;
						long end_time =cBean.getCourseInfo().getEnd_time()*1000L;
						String end = sdf.format(end_date);
						String begin = sdf.format(begin_date);
						String time = sdf.format(end_time);
						// tv_bm_date shows the date of end_time, the same field that is compared
						// with the current time below to mark the course over.
						tv_bm_date.setText(time);
						tv_start_date.setText(begin);
						tv_end_date.setText(end);
					tv_week_start_time.setText(cBean.getCourseInfo().getClasses_start_time());
					tv_week_end_time.setText(cBean.getCourseInfo().getClasses_end_time());
					// Kept as a string field so that the schedule dialog can show the same count
					// later.
					class_num = String.valueOf(cBean.getCourseInfo().getClass_num());
					tv_total_course.setText(class_num);
					String provice = cBean.getCourseInfo().getProvince();
					String city = cBean.getCourseInfo().getCity();
					String area = cBean.getCourseInfo().getArea();
					String school_name = cBean.getCourseInfo().getSchool_name();
					String class_detailinfo = cBean.getCourseInfo().getClassDetailinfo();
					tv_sk_address.setText(provice+","+city+","+area+","+school_name+","+class_detailinfo);
					// Only the first weekday in classes_time_w is shown, and 0 maps to Sunday; a
					// value outside 0 to 6 leaves week_day unchanged.
					switch (cBean.getCourseInfo().getClasses_time_w().get(0)) {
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
					
					String max_student = cBean.getCourseInfo().getMax_students();
					// max_student, outline, price, enrollment_num, title and subtitle are written
					// to preferences under these keys for other screens to read.
					PrefUtils.putString("max_student", max_student, getActivity());
					int max_num = Integer.parseInt(max_student);
					
					String outline = cBean.getCourseInfo().getOutline();
					PrefUtils.putString("outline", outline, getActivity());
					String price = cBean.getCourseInfo().getPrice();
					PrefUtils.putString("price", price, getActivity());
					String enrollment_num = cBean.getCourseInfo().getEnrollment_num();
					PrefUtils.putString("enrollment_num", enrollment_num, getActivity());
					int en_num = Integer.parseInt(enrollment_num);
					String title = cBean.getCourseInfo().getTitle();
					PrefUtils.putString("title", title, getActivity());
					String subtitle = cBean.getCourseInfo().getSubtitle();
					PrefUtils.putString("subtitle", subtitle, getActivity());
					
					//判断报名按钮状态已报满
					if (en_num >= max_num) {
						tv_baoming.setText("已报满");
						Intent intent = new Intent();
						intent.setAction("Hang_OutSide_Result");
						getActivity().sendBroadcast(intent);
					}
					long timestamp=System.currentTimeMillis()/1000;
					long Outime = cBean.getCourseInfo().getEnd_time();
					// End time is compared in seconds; this check runs after the full check, so a
					// course that is both full and over shows the ended label and broadcasts
					// twice.
					if (timestamp > Outime) {
						tv_baoming.setText("已结束");
						Intent intent = new Intent();
						intent.setAction("Hang_OutSide_Result");
						getActivity().sendBroadcast(intent);
					}
					
					//联系号码
					telphone = cBean.getCourseInfo().getOrgTel();
					// A null date list keeps the dates from an earlier reply instead of clearing
					// them.
					if (cBean.getCourseInfo().getClass_date() != null) {
						mCourseDate = cBean.getCourseInfo().getClass_date();
					}
					class_start_time = cBean.getCourseInfo().getClasses_start_time();
					class_end_time = cBean.getCourseInfo().getClasses_end_time();
				}
			}
		}
	}
	/**
	 * Called from onCreateView; the matching unregister happens in onDestroy through the same
	 * receiver instance.
	 */
	private void RegisterBaoMingResultReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("BaoMing_Result");
		getActivity().registerReceiver(baoMingResultReceiver, intentFilter);
	}
	private void relaseRegisterBaoMingResultReceiver() {
		getActivity().unregisterReceiver(baoMingResultReceiver);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		relaseRegisterBaoMingResultReceiver();
	}
	private class BaoMingResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
		
	}
}
