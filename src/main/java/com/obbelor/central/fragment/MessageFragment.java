/*
 * Runs a four-page message centre: a ViewPager of lesson reminders, order reminders, demand
 * feedback and leave records, kept in step with a RadioGroup of four tabs. On view creation it
 * shows a progress dialog, builds the pages and fires five signed requests, and onResume fetches
 * demands and leave records again. Every request is signed the same way from stored credentials
 * and passes this fragment and an API constant to one of the NetUtil helpers. The public
 * onCompleted methods, suffixed like those helpers, parse each reply into the lists behind the
 * adapters and notify them. Purchased-course replies fan out into one course-detail request per
 * course, whose replies feed the lesson reminders.
 */
package com.obbelor.central.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.activity.CreatCourseActivity;
import com.obbelor.central.activity.LeaveActivity;
import com.obbelor.central.activity.LeaveDetailsActivity;
import com.obbelor.central.activity.MyDemandItemActivity;
import com.obbelor.central.adapter.NoticeAdapter;
import com.obbelor.central.adapter.TransactionAlertsAdapter;
import com.obbelor.central.entity.AllOrderBean;
import com.obbelor.central.entity.AltersBean;
import com.obbelor.central.entity.AltersCourseBean;
import com.obbelor.central.entity.CourseRecommendListBean;
import com.obbelor.central.entity.CourseSetEntity;
import com.obbelor.central.entity.LeaveInfo;
import com.obbelor.central.entity.LeaveInfoBean;
import com.obbelor.central.entity.OrderSets;
import com.obbelor.central.entity.OurCourseMessageBean;
import com.obbelor.central.entity.UserDemand;
import com.obbelor.central.entity.UserDemandBean;
import com.obbelor.central.net.NetUtil;
import com.obbelor.central.net.NetUtil_c;
import com.obbelor.central.net.NetUtil_f;
import com.obbelor.central.net.NetUtil_i;
import com.obbelor.central.net.NetUtil_s;
import com.obbelor.central.net.NetUtil_t;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.EncryptUtils;
import com.obbelor.central.utils.GlobalContants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.obbelor.central.utils.PublicParameter;
import com.obbelor.central.widget.DepthPageTransformer;

import java.io.Serializable;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 消息页面
 * 
 */
public class MessageFragment extends Fragment implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	private View viewMessage;
	private RadioGroup rg_message_center;
	private RadioButton rb_class_notice, rb_transaction_alerts,
			rb_demand_feedback, rb_for_leave;
	private ViewPager vp;
	private ListView lv_class_notice, lv_transaction_alerts;
	private NoticeAdapter noticeAdapter;
	private TransactionAlertsAdapter transactionAlertsAdapter;
	private DemandFeedbackAdapter demandFeedbackAdapter;
	private AskForLeaveAdapter askForLeaveAdapter;
	private ListView lv_for_leave, lv_my_demand;
	/**
	 * Request parameters, reused as scratch state by the methods that assign them. getOrderList,
	 * getBuyOurCourse and getBuyOutSideCourse declare locals of the same names, so of these fields
	 * they only write pw and sign1.
	 */
	private String UserID, AccessToken, passWord, pw, sign1, Region,
			Signature, Nonce, Timestamp;
	/**
	 * Both start as null and are set to empty lists in view3 and view4 before their adapters are
	 * attached, because both adapters read these fields directly in getCount and getView.
	 */
	private List<LeaveInfo> leaveInfoBeans = null;
	private List<UserDemand> userDemandBeans = null;
	/**
	 * One dialog shared by all requests; onCompleted, onCompleted_c and onCompleted_f each dismiss
	 * it, so whichever of them answers first closes it.
	 */
	private ProgressHUD mProgressHUD;
	private Intent intent;
	/**
	 * Order reminders built in onCompleted_t. This list object is created in view2, handed to
	 * TransactionAlertsAdapter there and only appended to afterwards.
	 */
	private List<AltersBean> altersBeans;
	/**
	 * Lesson reminders appended by onCompleted_f; created in initView before view1 hands the list
	 * to NoticeAdapter.
	 */
	private List<AltersCourseBean> altersCourseBeans;
	private List<OrderSets> orderSetses;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		viewMessage = inflater.inflate(R.layout.message_fragment_layout,
				container, false);
		// The dialog is shown before initView and the requests so it covers the first load;
		// cancelling it only dismisses it and leaves any request running.
		mProgressHUD = ProgressHUD.show(getActivity(), "正在加载……", false,
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						mProgressHUD.dismiss();
					}
				});
		// initView must run before the requests start, since their handlers append to lists and
		// notify adapters that it creates.
		initView();
		// 获取用户需求反馈列表
		getUserDemand();
		// 获取用户请假记录列表
		getUserLeave();
		// 获取课程订单列表
		getOrderList();
		// 本校课程
		getBuyOurCourse();
		// 校外课程
		getBuyOutSideCourse();
		return viewMessage;
	}

	/**
	 * Fetches the demand and leave lists again on every resume, including right after onCreateView
	 * on first display.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// 获取用户需求反馈列表
		getUserDemand();
		// 获取用户请假记录列表
		getUserLeave();
	}

	// 获取用户需求反馈列表
	private void getUserDemand() {
		// Signs and sends the demand-list request. The token and user id are read from preferences
		// on every call, so a token stored by an earlier reply is the one sent here.
		passWord = PrefUtils.getString("loginPwd", "", getActivity());
		Region = GlobalContants.Region;
		Timestamp = PublicParameter.getTimestamp();
		Nonce = PublicParameter.getNonce();
		AccessToken = PrefUtils.getString("token", "", getActivity());
		UserID = PrefUtils.getString("uId", "", getActivity());

		// If hashing throws, the trace is printed and pw keeps the value from an earlier call, or
		// null on the first.
		try {
			pw = EncryptUtils.MD5(passWord);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The signed text is UserID, the MD5 of the password and Timestamp joined with no
		// separator; the same Timestamp also goes into the query.
		StringBuffer sb1 = new StringBuffer(UserID);
		sb1.append(pw);
		sb1.append(Timestamp);
		// The HMAC-SHA1 digest under hasKey is passed to AES_CBC_P5_Encrypt with aesKey, and the
		// result is URL-encoded so it can stand as a query value. On any exception sign1 keeps its
		// earlier value.
		try {
			byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(),
					GlobalContants.hasKey);
			String sign = EncryptUtils.AES_CBC_P5_Encrypt(en,
					GlobalContants.aesKey);
			sign1 = URLEncoder.encode(sign);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Signature = sign1;
		String url = "/demands/getUserDemands?Region=" + Region + "&Timestamp="
				+ Timestamp + "&Nonce=" + Nonce + "&AccessToken=" + AccessToken
				+ "&UserID=" + UserID + "&Signature=" + Signature;
		// A new NetUtil is made per call and given this fragment and API_UserDemands; its handler
		// here is onCompleted.
		new NetUtil().sendPost_PutToServer(null, url,
				Constants.API_UserDemands, this);
	}

	// 获取用户请假记录列表
	private void getUserLeave() {
		// Same signing steps as getUserDemand, sent to the leave-list path through NetUtil_c,
		// whose handler here is onCompleted_c.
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
		StringBuffer sb1 = new StringBuffer(UserID);
		sb1.append(pw);
		sb1.append(Timestamp);
		try {
			byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(),
					GlobalContants.hasKey);
			String sign = EncryptUtils.AES_CBC_P5_Encrypt(en,
					GlobalContants.aesKey);
			sign1 = URLEncoder.encode(sign);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Signature = sign1;
		String url = "/user/getUserLeaveList?Region=" + Region + "&Timestamp="
				+ Timestamp + "&Nonce=" + Nonce + "&AccessToken=" + AccessToken
				+ "&UserID=" + UserID + "&Signature=" + Signature;
		new NetUtil_c().sendPost_PutToServer(null, url,
				Constants.API_GetUserLeaveList, this);
	}

	// 初始化组件
	private void initView() {
		// These lists must exist before view1 runs and before any reply arrives, since
		// NoticeAdapter is built with altersCourseBeans.
		altersCourseBeans = new ArrayList<AltersCourseBean>();
		orderSetses = new ArrayList<OrderSets>();
		// The two shortcut buttons are routed to onClick.
		viewMessage.findViewById(R.id.lin_leave).setOnClickListener(this);
		viewMessage.findViewById(R.id.lin_want_course).setOnClickListener(this);

		rg_message_center = (RadioGroup) viewMessage
				.findViewById(R.id.rg_message_center);
		rb_class_notice = (RadioButton) viewMessage
				.findViewById(R.id.rb_class_notice);
		rb_transaction_alerts = (RadioButton) viewMessage
				.findViewById(R.id.rb_transaction_alerts);
		rb_demand_feedback = (RadioButton) viewMessage
				.findViewById(R.id.rb_demand_feedback);
		rb_for_leave = (RadioButton) viewMessage.findViewById(R.id.rb_for_leave);
		vp = (ViewPager) viewMessage.findViewById(R.id.vp_message_center);

		// Pages are inflated once up front and kept in views, in the index order that
		// onCheckedChanged and onPageSelected rely on.
		View view1, view2, view3, view4;
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		view1 = view1(inflater);
		view2 = view2(inflater);
		view3 = view3(inflater);
		view4 = view4(inflater);

		final ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);

		// Creat adapter
		PagerAdapter pagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View v, Object arg1) {
				return v == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		};

		vp.setAdapter(pagerAdapter);
		// Passing true asks ViewPager to draw pages in reverse order while the transformer is
		// applied.
		vp.setPageTransformer(true, new DepthPageTransformer());
		vp.setOnPageChangeListener(new myOnPageChangeListener());
		pagerAdapter.notifyDataSetChanged(); // 改变界面
		// The listener is set before the first tab is checked, so that check runs onCheckedChanged
		// and selects page 0.
		rg_message_center.setOnCheckedChangeListener(this);
		rb_class_notice.setChecked(true);
	}

	/**
	 * Lesson-reminder page; its adapter gets the altersCourseBeans list created in initView.
	 */
	private View view1(LayoutInflater inflater) {
		View view1 = inflater.inflate(R.layout.class_notice_fragment_layout,
				null);
		lv_class_notice = (ListView) view1.findViewById(R.id.lv_class_notice);
		// 课程提醒
		noticeAdapter = new NoticeAdapter(getActivity(), altersCourseBeans);
		lv_class_notice.setAdapter(noticeAdapter);
		return view1;
	}

	/**
	 * Order-reminder page; altersBeans is created here, so it stays null until initView reaches
	 * this call.
	 */
	private View view2(LayoutInflater inflater) {
		View view2 = inflater.inflate(
				R.layout.transaction_alerts_fragment_layout, null);
		lv_transaction_alerts = (ListView) view2
				.findViewById(R.id.lv_transaction_alerts);
		// 交易提醒
		altersBeans = new ArrayList<AltersBean>();
		transactionAlertsAdapter = new TransactionAlertsAdapter(getActivity(),
				altersBeans);
		lv_transaction_alerts.setAdapter(transactionAlertsAdapter);
		return view2;
	}

	// 需求反馈
	private View view3(LayoutInflater inflater) {
		View view3 = inflater.inflate(R.layout.mydemand_layout, null);
		lv_my_demand = (ListView) view3.findViewById(R.id.lv_my_demand);
		// Set to an empty list before the adapter is attached, so DemandFeedbackAdapter.getCount
		// returns 0 until onCompleted replaces the field.
		userDemandBeans = new ArrayList<UserDemand>();
		demandFeedbackAdapter = new DemandFeedbackAdapter(getActivity());
		lv_my_demand.setAdapter(demandFeedbackAdapter);
		return view3;
	}

	// 请假记录
	private View view4(LayoutInflater inflater) {
		View view4 = inflater.inflate(
				R.layout.ask_for_leave_fragment_layout, null);
		lv_for_leave = (ListView) view4.findViewById(R.id.lv_for_leave);
		// Same as in view3: the empty list keeps AskForLeaveAdapter.getCount at 0 until
		// onCompleted_c replaces the field.
		leaveInfoBeans = new ArrayList<LeaveInfo>();
		askForLeaveAdapter = new AskForLeaveAdapter(getActivity());
		lv_for_leave.setAdapter(askForLeaveAdapter);
		return view4;
	}

	/**
	 * Maps each tab to page index 0 to 3; any other id leaves the page unchanged.
	 */
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		if (checkedId == rb_class_notice.getId()) {
			vp.setCurrentItem(0);
		} else if (checkedId == rb_transaction_alerts.getId()) {
			vp.setCurrentItem(1);
		} else if (checkedId == rb_demand_feedback.getId()) {
			vp.setCurrentItem(2);
		} else if (checkedId == rb_for_leave.getId()) {
			vp.setCurrentItem(3);
		}
	}

	/**
	 * Each shortcut only starts an activity; the intent field is overwritten by the next click.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 我要请假
		case R.id.lin_leave:
			intent = new Intent(getActivity(), LeaveActivity.class);
			startActivity(intent);
			break;
		// 我要上课
		case R.id.lin_want_course:
			intent = new Intent(getActivity(), CreatCourseActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the demand-list reply. On failure it toasts and dismisses the shared dialog. On
	 * success the list is replaced only when code is 0 and data is non-null, and any access token
	 * in the reply is stored for the next signed request even when code is not 0.
	 */
	public void onCompleted(String result, boolean isSuccess, String api) {
		if (!isSuccess) {
			CommonTools.showShortToast(getActivity(), "无法连接服务器");
			mProgressHUD.dismiss();
			return;
		} else {
			mProgressHUD.dismiss();
			UserDemandBean mUserDemandBean = (UserDemandBean) GsonUtil.convertJson2Object(
					result, UserDemandBean.class, 0x00010001);
			if (mUserDemandBean != null) {
				if (mUserDemandBean.getCode() == 0
						&& mUserDemandBean.getData() != null) {

					// Reassigning the field is enough, because DemandFeedbackAdapter reads
					// userDemandBeans on each getCount and getView call.
					userDemandBeans = mUserDemandBean.getData();
					demandFeedbackAdapter.notifyDataSetChanged();
				}
				if (mUserDemandBean.getAccessToken() != null) {
					String token = mUserDemandBean.getAccessToken();
					PrefUtils.putString("token", token, getActivity());
				}
			}
			Log.e("获取用户需求", result);
		}
	}

	/**
	 * Same handling as onCompleted, for the leave list, with getLeaveInfo as the payload.
	 */
	public void onCompleted_c(String result, boolean isSuccess,
			String api) {
		if (!isSuccess) {
			CommonTools.showShortToast(getActivity(), "无法连接服务器");
			mProgressHUD.dismiss();
			return;
		} else {
			mProgressHUD.dismiss();
			LeaveInfoBean mLeaveInfoBean = (LeaveInfoBean) GsonUtil.convertJson2Object(
					result, LeaveInfoBean.class, 0x00010001);
			if (mLeaveInfoBean != null) {
				if (mLeaveInfoBean.getCode() == 0
						&& mLeaveInfoBean.getLeaveInfo() != null) {

					leaveInfoBeans = mLeaveInfoBean.getLeaveInfo();
					askForLeaveAdapter.notifyDataSetChanged();
				}
				if (mLeaveInfoBean.getAccessToken() != null) {
					String token = mLeaveInfoBean.getAccessToken();
					PrefUtils.putString("token", token, getActivity());
				}
			}
			Log.e("获取用户请假记录", result);
		}
	}

	/**
	 * Rows of leave records, read straight from the fragment's leaveInfoBeans field, so a
	 * reassignment followed by notifyDataSetChanged shows the new list.
	 */
	class AskForLeaveAdapter extends BaseAdapter {
		private Context context;

		public AskForLeaveAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return leaveInfoBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return leaveInfoBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the row and its ViewHolder when convertView is supplied, and inflates and
			// tags a new one only when it is null.
			final ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.ask_for_leave_item_layout, null);
				holder = new ViewHolder();
				holder.tv_leave_course = (TextView) convertView
						.findViewById(R.id.tv_leave_course);
				holder.tv_leave_date = (TextView) convertView
						.findViewById(R.id.tv_leave_date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final LeaveInfo leaveInfo = leaveInfoBeans.get(position);
			holder.tv_leave_course.setText(leaveInfo.getCourseName());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// create_time is in seconds. Multiplying by 1000L does the arithmetic in long and
			// gives milliseconds, e.g. 90 becomes 90000, and the date is formatted in the device's
			// default time zone.
			long time = leaveInfo.getCreate_time() * 1000L;
			String d = sdf.format(new Date(time));
			holder.tv_leave_date.setText(d);

			// A new listener is set on every bind so it captures this position's leaveInfo; a
			// recycled row would otherwise open the record it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					Intent intent = new Intent(context,
							LeaveDetailsActivity.class);
					String course_name = leaveInfo.getCourseName();
					intent.putExtra("course_name", course_name);

					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					// All three times are converted from seconds to milliseconds and passed as
					// formatted strings, not raw numbers, under create_time, leave_start and
					// leave_end.
					long time_s = leaveInfo.getLeave_start() * 1000L;
					String s = sdf.format(new Date(time_s));

					long time_e = leaveInfo.getLeave_end() * 1000L;
					String e = sdf.format(new Date(time_e));

					long time = leaveInfo.getCreate_time() * 1000L;
					String d = sdf.format(new Date(time));

					intent.putExtra("create_time", d); // 提交请假时间

					intent.putExtra("leave_start", s);
					intent.putExtra("leave_end", e);
					intent.putExtra("leave_reason", leaveInfo.getLeave_reason());
					context.startActivity(intent);
				}
			});
			return convertView;
		}

		public final class ViewHolder {
			private TextView tv_leave_course;
			private TextView tv_leave_date;
		}

	}

	/**
	 * Rows of demand feedback, read from the fragment's userDemandBeans field in the same way
	 * AskForLeaveAdapter reads leave records.
	 */
	class DemandFeedbackAdapter extends BaseAdapter {
		private Context context;

		public DemandFeedbackAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return userDemandBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return userDemandBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder1 holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.mydemand_listview_item_layout, null);
				holder = new ViewHolder1();
				holder.tv_demand_course_name = (TextView) convertView
						.findViewById(R.id.tv_demand_course_name);
				holder.tv_demand_num = (TextView) convertView
						.findViewById(R.id.tv_demand_num);
				holder.tv_demand_content = (TextView) convertView
						.findViewById(R.id.tv_demand_content);
				holder.tv_demand_date = (TextView) convertView
						.findViewById(R.id.tv_demand_date);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder1) convertView.getTag();
			}
			final UserDemand uDemand = userDemandBeans.get(position);
			holder.tv_demand_course_name.setText(uDemand.getRequirements_name());
			holder.tv_demand_content.setText(uDemand.getDetail_info());

			// The row shows only the day, as yyyy-MM-dd, of create_time seconds times 1000.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			long creat_date = uDemand.getCreate_time() * 1000L;
			String date = sdf.format(new Date(creat_date));
			holder.tv_demand_date.setText(date);

			// Set again on every bind, like the leave adapter's listener. It sends the name,
			// detail text, formatted date and related-courses list to MyDemandItemActivity; the
			// Serializable cast throws ClassCastException if that list does not implement
			// Serializable.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					Intent intent = new Intent(context,
							MyDemandItemActivity.class);
					intent.putExtra("course_name", uDemand.getRequirements_name());
					intent.putExtra("course_content", uDemand.getDetail_info());

					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					long creat_date = uDemand.getCreate_time() * 1000L;
					String date = sdf.format(new Date(creat_date));
					intent.putExtra("course_date", date);

					// 保存相关课程: the whole list, under the name MyDemandItemActivity reads
					intent.putExtra("relative_courses", (Serializable) uDemand.getRelative_courses());
					for (int i = 0; i < uDemand.getRelative_courses().size(); i++) {
						holder.tv_demand_num.setText(String.valueOf(i));
					}

					context.startActivity(intent);
				}
			});
			return convertView;
		}

		public final class ViewHolder1 {
			private TextView tv_demand_course_name;
			private TextView tv_demand_num;
			private TextView tv_demand_date;
			private TextView tv_demand_content;
		}
	}

	/**
	 * Switches the pager to the index fixed at construction.
	 */
	public class myOnClickListener implements View.OnClickListener {
		int index = 0;

		public myOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			vp.setCurrentItem(index);
		}
	}

	/**
	 * Keeps the tabs in step with swipes: page 0 to 3 checks the matching radio button, which in
	 * turn fires onCheckedChanged with the same index.
	 */
	public class myOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {

			switch (arg0) {
			case 0:
				rb_class_notice.setChecked(true);
				break;
			case 1:
				rb_transaction_alerts.setChecked(true);
				break;
			case 2:
				rb_demand_feedback.setChecked(true);
				break;
			case 3:
				rb_for_leave.setChecked(true);
				break;
			default:
				break;
			}
		}
	}

	// ///////////交易提醒///////////////
	public void onCompleted_t(String result, boolean isSuccess, String api) {
		// Handles the order list. On failure it only shows a toast and does not dismiss the
		// dialog.
		if (!isSuccess) {
			CommonTools.showShortToast(getActivity(), "无法连接服务器");
			return;
		} else {
			Log.e("AllOrder_result", result);
			AllOrderBean allOrderBean = (AllOrderBean) GsonUtil
					.convertJson2Object(result, AllOrderBean.class,
							0x00010001);

			// Only code 0 with a non-null order list is processed, and the previous orderSetses is
			// replaced by it.
			if (allOrderBean != null) {
				if (allOrderBean.getCode() == 0
						&& allOrderBean.getOrderSets() != null) {
					orderSetses = allOrderBean.getOrderSets();

					// Orders in state 0 or 1 created on the same calendar day as the current
					// timestamp become an AltersBean with that order id and a type equal to the
					// state; other states are skipped. For example, three orders from today in
					// states 0, 1 and 2 add two reminders, of types 0 and 1.
					for (int i = 0; i < orderSetses.size(); i++) {
						if (orderSetses.get(i).getState() == 0) {
							SimpleDateFormat nowformatter = new SimpleDateFormat(
									"yyyy-MM-dd");
							// getTimestamp is parsed as whole seconds and throws
							// NumberFormatException if it is not numeric. Both it and create_time
							// are formatted as yyyy-MM-dd in the default time zone, so the test
							// compares local calendar days, not a 24-hour span.
							String dateStringnow = nowformatter
									.format(Long.parseLong(PublicParameter
											.getTimestamp()) * 1000L);// 得到当前系统时间转换为yyyy-MM-dd格式
							Log.e("dateStringnow===", dateStringnow);
							// 获取订单创建时间
							String dateString = nowformatter.format(orderSetses
									.get(i).getCreate_time() * 1000L);
							Log.e("dateString---", dateString);
							// 判断是否是当天，true显示消息提醒
							if (dateStringnow.equals(dateString)) {
								AltersBean altersBean = new AltersBean();
								altersBean.setOrder_id(orderSetses.get(i)
										.getOrder_id());
								altersBean.setType(0);
								altersBeans.add(altersBean);
							}
						} else if (orderSetses.get(i).getState() == 1) {
							SimpleDateFormat nowformatter = new SimpleDateFormat(
									"yyyy-MM-dd");
							String dateStringnow = nowformatter
									.format(Long.parseLong(PublicParameter
											.getTimestamp()) * 1000L);// 得到当前系统时间转换为yyyy-MM-dd格式
							Log.e("dateStringnow===", dateStringnow);
							// 获取订单创建时间
							String dateString = nowformatter.format(orderSetses
									.get(i).getCreate_time() * 1000L);
							Log.e("dateString---", dateString);
							// 判断是否是当天，true显示消息提醒
							if (dateStringnow.equals(dateString)) {
								AltersBean altersBean = new AltersBean();
								altersBean.setOrder_id(orderSetses.get(i)
										.getOrder_id());
								altersBean.setType(1);
								altersBeans.add(altersBean);
							}
						}

					}
					// Notified once after the loop, even when no reminder was added.
					transactionAlertsAdapter.notifyDataSetChanged();

				}
			}

		}

	}

	private void getOrderList() {
		// Signs like getUserDemand but with local copies of the parameters, so only the pw and
		// sign1 fields are written. The reply goes through NetUtil_t, whose handler here is
		// onCompleted_t.
		String passWord = PrefUtils.getString("loginPwd", "",
				getActivity());
		String Region = GlobalContants.Region;
		String Timestamp = PublicParameter.getTimestamp();
		String Nonce = PublicParameter.getNonce();
		String AccessToken = PrefUtils.getString("token", "",
				getActivity());
		String UserID = PrefUtils.getString("uId", "", getActivity());

		try {
			pw = EncryptUtils.MD5(passWord);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer sb1 = new StringBuffer(UserID);
		sb1.append(pw);
		sb1.append(Timestamp);

		try {
			byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(),
					GlobalContants.hasKey);
			String sign = EncryptUtils.AES_CBC_P5_Encrypt(en,
					GlobalContants.aesKey);
			sign1 = URLEncoder.encode(sign);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String Signature = sign1;
		String url = "/orderpay/getOrderList?Region=" + Region + "&Timestamp="
				+ Timestamp + "&Nonce=" + Nonce + "&AccessToken=" + AccessToken
				+ "&UserID=" + UserID + "&Signature=" + Signature;
		NetUtil_t netUtil_t = new NetUtil_t();
		netUtil_t.sendPost_PutToServer(null, url, Constants.API_GetOrderList,
				this);
	}

	// ///获取已购买本校课程的课程ID///////

	public void onCompleted_s(String result, boolean isSuccess, String api) {
		// Handles purchased on-campus courses. Each course id in the reply starts its own
		// getCourseMessage request, so n courses mean n detail replies into onCompleted_f; an
		// empty list sends none.
		if (!isSuccess) {
			CommonTools.showShortToast(getActivity(), "无法连接服务器");
			return;
		} else {
			Log.e("校内==result", result);
			CourseRecommendListBean mCourseRecommendListBean = (CourseRecommendListBean) GsonUtil
					.convertJson2Object(result,
							CourseRecommendListBean.class, 0x00010001);
			if (mCourseRecommendListBean != null) {
				if (mCourseRecommendListBean.getCode() == 0
						&& mCourseRecommendListBean.getCourseSets() != null) {
					List<CourseSetEntity> courseRecommenDataBeans = mCourseRecommendListBean
							.getCourseSets();

					for (int i = 0; i < courseRecommenDataBeans.size(); i++) {
						getCourseMessage(courseRecommenDataBeans.get(i)
								.getCourse_id());
					}

				}
			}

		}

	}

	// 获取本校课程
	private void getBuyOurCourse() {
		// Uses the same endpoint as getBuyOutSideCourse. Only address_type differs, 1 here and 2
		// there, with use_type 2 in both, and the replies go through NetUtil_s and NetUtil_i to
		// separate handlers.
		String passWord = PrefUtils.getString("loginPwd", "",
				getActivity());
		String Region = GlobalContants.Region;
		String Timestamp = PublicParameter.getTimestamp();
		String Nonce = PublicParameter.getNonce();
		String AccessToken = PrefUtils.getString("token", "",
				getActivity());
		String UserID = PrefUtils.getString("uId", "", getActivity());

		try {
			pw = EncryptUtils.MD5(passWord);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer sb1 = new StringBuffer(UserID);
		sb1.append(pw);
		sb1.append(Timestamp);

		try {
			byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(),
					GlobalContants.hasKey);
			String sign = EncryptUtils.AES_CBC_P5_Encrypt(en,
					GlobalContants.aesKey);
			sign1 = URLEncoder.encode(sign);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String Signature = sign1;
		int address_type = 1;
		int use_type = 2;
		String url = "/Course/GetMyBuyList?Region=" + Region + "&Timestamp="
				+ Timestamp + "&Nonce=" + Nonce + "&AccessToken=" + AccessToken
				+ "&UserID=" + UserID + "&Signature=" + Signature
				+ "&address_type=" + address_type + "&use_type=" + use_type;
		NetUtil_s netUtil_s = new NetUtil_s();
		netUtil_s.sendPost_PutToServer(null, url,
				Constants.API_GetMyBuyList, this);
	}

	// 获取校外课程
	private void getBuyOutSideCourse() {
		String passWord = PrefUtils.getString("loginPwd", "",
				getActivity());
		String Region = GlobalContants.Region;
		String Timestamp = PublicParameter.getTimestamp();
		String Nonce = PublicParameter.getNonce();
		String AccessToken = PrefUtils.getString("token", "",
				getActivity());
		String UserID = PrefUtils.getString("uId", "", getActivity());

		try {
			pw = EncryptUtils.MD5(passWord);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer sb1 = new StringBuffer(UserID);
		sb1.append(pw);
		sb1.append(Timestamp);

		try {
			byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(),
					GlobalContants.hasKey);
			String sign = EncryptUtils.AES_CBC_P5_Encrypt(en,
					GlobalContants.aesKey);
			sign1 = URLEncoder.encode(sign);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String Signature = sign1;
		int address_type = 2;
		int use_type = 2;
		String url = "/Course/GetMyBuyList?Region=" + Region + "&Timestamp="
				+ Timestamp + "&Nonce=" + Nonce + "&AccessToken=" + AccessToken
				+ "&UserID=" + UserID + "&Signature=" + Signature
				+ "&address_type=" + address_type + "&use_type=" + use_type;
		NetUtil_i netUtil_i = new NetUtil_i();
		netUtil_i.sendPost_PutToServer(null, url,
				Constants.API_GetMyBuyList, this);
	}

	public void onCompleted_i(String result, boolean isSuccess, String api) {
		// Same as onCompleted_s for off-campus purchases; on failure it only shows a toast.
		if (!isSuccess) {
			CommonTools.showShortToast(getActivity(), "无法连接服务器");
		} else {
			Log.e("校外==result", result);

			CourseRecommendListBean mCourseRecommendListBean = (CourseRecommendListBean) GsonUtil
					.convertJson2Object(result,
							CourseRecommendListBean.class, 0x00010001);
			if (mCourseRecommendListBean != null) {
				if (mCourseRecommendListBean.getCode() == 0
						&& mCourseRecommendListBean.getCourseSets() != null) {
					List<CourseSetEntity> courseRecommenDataBeans = mCourseRecommendListBean
							.getCourseSets();

					for (int i = 0; i < courseRecommenDataBeans.size(); i++) {
						getCourseMessage(courseRecommenDataBeans.get(i)
								.getCourse_id());
					}

				}
			}

		}
	}

	// 获取课程详情
	private void getCourseMessage(String course_id) {
		// Signs and requests the details of one course, with course_id appended to the query. It
		// is called once per course from onCompleted_s and onCompleted_i and rewrites the shared
		// request fields each time.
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
		StringBuffer sb1 = new StringBuffer(UserID);
		sb1.append(pw);
		sb1.append(Timestamp);

		try {
			byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(),
					GlobalContants.hasKey);
			String sign = EncryptUtils.AES_CBC_P5_Encrypt(en,
					GlobalContants.aesKey);
			sign1 = URLEncoder.encode(sign);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Signature = sign1;
		String our_url = "/Course/getCourseDetailInfo?Region=" + Region
				+ "&Timestamp=" + Timestamp + "&Nonce=" + Nonce
				+ "&AccessToken=" + AccessToken + "&UserID=" + UserID
				+ "&Signature=" + Signature + "&course_id=" + course_id;
		NetUtil_f ourNetUtil = new NetUtil_f();
		ourNetUtil.sendPost_PutToServer(null, our_url,
				Constants.API_COURSEDETAILINFO, this);
	}

	public void onCompleted_f(String result, boolean isSuccess, String api) {
		// Handles one course detail and dismisses the shared dialog on every reply. For each
		// class_date entry equal to today's yyyy-MM-dd string it adds a reminder holding the
		// course title, that date, the start and end times and the school name.
		if (!isSuccess) {
			CommonTools.showShortToast(getActivity(), "无法连接服务器");
			mProgressHUD.dismiss();
			return;
		} else {
			mProgressHUD.dismiss();
			Log.e("本校课程详情", result);
			OurCourseMessageBean ourBean = (OurCourseMessageBean) GsonUtil
					.convertJson2Object(result,
							OurCourseMessageBean.class, 0x00010001);

			if (ourBean != null) {
				if (ourBean.getCode() == 0 && ourBean.getCourseInfo() != null) {

					if (ourBean.getCourseInfo().getClass_date() != null
							&& ourBean.getCourseInfo().getClass_date().size() > 0) {
						for (int i = 0; i < ourBean.getCourseInfo()
								.getClass_date().size(); i++) {
							SimpleDateFormat nowformatter = new SimpleDateFormat(
									"yyyy-MM-dd");
							// The match is plain string equality, so an entry counts only when it
							// is written exactly as yyyy-MM-dd. For example, a course with class
							// dates today and on two other days yields one reminder.
							String dateStringnow = nowformatter
									.format(Long.parseLong(PublicParameter
											.getTimestamp()) * 1000L);// 得到当前系统时间转换为yyyy-MM-dd格式
							// 判断是否是当天，true显示消息提醒
							if (dateStringnow.equals(ourBean.getCourseInfo()
									.getClass_date().get(i))) {
								AltersCourseBean altersCourseBean = new AltersCourseBean();
								altersCourseBean.setCourse_name(ourBean
										.getCourseInfo().getTitle());
								// The cast requires class_date entries to be Strings, or a
								// ClassCastException is thrown.
								altersCourseBean.setClass_date((String) ourBean
										.getCourseInfo().getClass_date().get(i));
								altersCourseBean.setClasses_start_time(ourBean
										.getCourseInfo()
										.getClasses_start_time());
								altersCourseBean.setClasses_end_time(ourBean
										.getCourseInfo().getClasses_end_time());
								altersCourseBean.setSchool_name(ourBean
										.getCourseInfo().getSchool_name());
								altersCourseBeans.add(altersCourseBean);
							}
						}
					}
					// Notified whenever code is 0 and course info is present, whether or not any
					// date matched.
					noticeAdapter.notifyDataSetChanged();
				}

			}
		}
	}
}
