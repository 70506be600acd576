/*
 * Shows a month calendar and, under it, the courses the server returns for one selected day. The
 * selected day is held in classTime. Tapping a day in the calendar, pressing set_time, or
 * confirming the year/month/day wheel dialog each updates classTime and calls getCalendarCourse.
 * onCompleted then puts the reply's data into the list adapter. The month title follows the
 * calendar page through its date-changed listener. Reply codes 4201 and 4105 offer a way to the
 * login screen, and 4041 and 4040 are handed to CommonTools.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelor.centra.view.KCalendar;
import com.obbelor.central.R;
import com.obbelor.central.adapter.CalendarCourseAdapter;
import com.obbelor.central.entity.CalendarCourseEntity;
import com.obbelor.central.entity.InterestlabeltBean;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.DateUtils;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.WeelViewDateUtils;
import com.obbelor.centra.wheel.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarActivity extends Activity implements View.OnClickListener {
	LinearLayout lin_setting_back;
	TextView popupwindow_calendar_month, set_time;
	// 年,月,日控件
	WheelView year;
	WheelView month;
	WheelView day;
	Button bt;
	KCalendar calendar;
	ListView calendarlistview;
	CalendarCourseAdapter adapter;
	List<CalendarCourseEntity> calenList = new ArrayList<CalendarCourseEntity>();
	/**
	 * The last day picked by tapping or through setCourrentDay, in the year-month-day form the
	 * calendar uses for highlighting.
	 */
	String date = "";
	/**
	 * The day whose courses are requested. initView sets it to the calendar's current day, and
	 * every later selection overwrites it.
	 */
	String classTime = "";
	Dialog dialog;
	TextView mBtnConfirm, mBtnCancle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_calendar);
		initView();
		// Runs after initView because classTime is only filled there, so the first request is for
		// the current day.
		getCalendarCourse();
	}

	private void initView() {
		lin_setting_back = (LinearLayout) findViewById(R.id.lin_setting_back);
		lin_setting_back.setOnClickListener(this);
		calendarlistview = (ListView) findViewById(R.id.calendarlistview);
		adapter = new CalendarCourseAdapter(CalendarActivity.this);
		calendarlistview.setAdapter(adapter);
		LinearLayout ll_popup = (LinearLayout) findViewById(R.id.ll_popup);

		set_time = (TextView) findViewById(R.id.set_time);
		set_time.setOnClickListener(this);

		popupwindow_calendar_month = (TextView) findViewById(R.id.popupwindow_calendar_month);
		popupwindow_calendar_month.setOnClickListener(this);

		ll_popup.startAnimation(AnimationUtils.loadAnimation(CalendarActivity.this, R.anim.fade_in));
		ll_popup.startAnimation(AnimationUtils.loadAnimation(CalendarActivity.this, R.anim.push_bottom_in_1));
		// A final local reference to the month title, so the anonymous date-changed listener below
		// can capture it.
		final TextView popupwindow_calendar_month = (TextView) findViewById(R.id.popupwindow_calendar_month);
		calendar = (KCalendar) findViewById(R.id.popupwindow_calendar);
		popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");
		classTime = calendar.getCourrentYear() + "-" + calendar.getCourrentMonth() + "-" + calendar.getCourrentDay();
		List<String> list = new ArrayList<String>();
		list.add("2014-04-01");
		list.add("2014-04-02");
		calendar.addMarks(list, 0);
		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {
				// Takes the text between the first and last dash, which is the month. For example,
				// a middle part of "08" parses to 8.
				int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));
				// 点击上月或下月的日期时翻页，否则选中该日
				if ((calendar.getCalendarMonth() - month) == 1 || (calendar.getCalendarMonth() - month) == -11) {
					calendar.lastMonth();
				} else if ((month - calendar.getCalendarMonth()) == 1 || (month - calendar.getCalendarMonth()) == -11) {
					calendar.nextMonth();
				} else {
					calendar.removeAllBgColor();
					calendar.setCalendarDayBgColor(dateFormat, R.drawable.bg_btn_calendar_pre);
					date = dateFormat;
					classTime = date;
					Log.e("classTime>>>>", classTime);
					getCalendarCourse();
				}
			}
		});
		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			@Override
			public void onCalendarDateChanged(int year, int month) {
				popupwindow_calendar_month.setText(year + "年" + month + "月");
			}
		});
	}

	// 时间选择器
	private void popuwindow() {
		// Kept in a field so the confirm and cancel clicks in onClick can dismiss it.
		dialog = new Dialog(this, R.style.date_dialog);
		View view = getLayoutInflater().inflate(R.layout.calendar_date_layout, null);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.mypopwindow_anim_style);
		// Width and height are applied together with y through onWindowAttributesChanged before
		// the dialog is shown.
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// Runs after show and before the buttons are wired, and fills the wheels inside the
		// inflated view.
		showDate(view);
		mBtnConfirm = (TextView) view.findViewById(R.id.tv_confirm);
		mBtnCancle = (TextView) view.findViewById(R.id.tv_cancel);

		mBtnConfirm.setOnClickListener(this);
		mBtnCancle.setOnClickListener(this);
	}

	// 时间WeelView初始化
	private void showDate(View view) {
		year = (WheelView) view.findViewById(R.id.year);
		month = (WheelView) view.findViewById(R.id.month);
		day = (WheelView) view.findViewById(R.id.day);
		Calendar c = Calendar.getInstance();
		int norYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1;
		int curDate = c.get(Calendar.DATE);
		WeelViewDateUtils dateUtils = new WeelViewDateUtils(this, day, month, year);
		dateUtils.initYear(WeelViewDateUtils.END_YEAR);
		dateUtils.initMonth();
		dateUtils.initDay(norYear, curMonth);
		// Wheel items are zero-based offsets: the year item is year minus START_YEAR, and the
		// month and day items are the value minus 1. The tv_confirm case reverses these offsets.
		year.setCurrentItem(norYear - WeelViewDateUtils.START_YEAR);
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);
		year.setVisibleItems(6);
		month.setVisibleItems(6);
		day.setVisibleItems(6);
	}

	public void getCalendarCourse() {
		CommonSend send = CommonSend.getInstance(this);
		String[] k = { "classTime" };
		// The day string is turned into seconds by DateUtils.timeToSec and sent as the single
		// classTime parameter.
		String[] p = { String.valueOf(DateUtils.timeToSec(classTime)) };
		send.CommonHttpRequest(null, UrlType.API_GET_CALENDARCOURSE, k, p, this, ActionType.GET_CALENDARCOURSE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_setting_back:
			finish();
			break;
		case R.id.popupwindow_calendar_month:
			popuwindow();
			break;
		case R.id.set_time:
			// Jumps the calendar back to its current day and reloads that day's courses.
			setCourrentDay(calendar.getCourrentYear(), calendar.getCourrentMonth(), calendar.getCourrentDay());
			break;
		// Reads the picked values from the wheels that popuwindow created, so this case relies on
		// the dialog having been opened first.
		case R.id.tv_confirm:
			int mYear = year.getCurrentItem() + WeelViewDateUtils.START_YEAR;// 获取当前年
			int mMonth = month.getCurrentItem() + 1;// 获取当前月
			int mDay = day.getCurrentItem() + 1;// 获取当前日期
			setCourrentDay(mYear, mMonth, mDay);
			dialog.dismiss();
			break;
		case R.id.tv_cancel:
			dialog.dismiss();
			break;
		}
	}

	public void setCourrentDay(int year, int month, int day) {
		if (!date.equals("")) {
			date = "";
		}
		// Month and day are zero-padded, so month 3 and day 9 become "03" and "09".
		date = year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
		Log.e("date结果===", date);
		popupwindow_calendar_month.setText(year + "年" + month + "月");
		// Switches to the target month first, then clears every highlight, so only the chosen day
		// is marked.
		calendar.showCalendar(year, month);
		calendar.removeAllBgColor();
		calendar.setCalendarDayBgColor(date, R.drawable.bg_btn_calendar_pre);
		classTime = date;
		getCalendarCourse();
	}

	/**
	 * A failed request or an unparsed reply returns early and leaves the course list unchanged. A
	 * token is stored whenever the reply carries one.
	 */
	public void onCompleted(String result, boolean isSuccess, ActionType type) {
		if (!isSuccess)
			return;
		InterestlabeltBean resultCode = (InterestlabeltBean) GsonUtil.convertJson2Object(result, InterestlabeltBean.class, 65537);
		if (resultCode == null)
			return;
		if (resultCode.getAccessToken() != null) {
			PrefUtils.putString(Constants.TOKEN, resultCode.getAccessToken(), this);
		}
		if (resultCode.getCode() == 0) { // onActionSuccess
			switch (type) {
			case GET_CALENDARCOURSE:
				if (resultCode != null && resultCode.getData() != null) {
					// A reply with no data keeps whatever list the adapter already shows.
					adapter.setList(resultCode.getData());
				}
				break;
			}

		} else if (resultCode.getCode() == 4201) {
			String msg = this.getString(R.string.login_in_another);
			if (!this.isFinishing()) {
				alterDialog(msg);
			}
		} else if (resultCode.getCode() == 4105) {
			String msg = this.getString(R.string.no_login);
			if (!this.isFinishing()) {
				alterDialog(msg);
			}
		} else if (resultCode.getCode() == 4041) {
			String msg = this.getString(R.string.err_4041);
			if (!this.isFinishing()) {
				CommonTools.accountNotAvaiableDialog(this, msg);
			}
		} else if (resultCode.getCode() == 4040) {
			String msg = this.getString(R.string.err_4040);
			if (!this.isFinishing()) {
				CommonTools.accountNotAvaiableDialog(this, msg);
			}
		}
	}

	/**
	 * Same dialog as in BrandOrgActivity. Confirm broadcasts "MainActivity", opens LoginActivity
	 * and finishes this screen. Cancel only dismisses, and the dialog cannot be cancelled any
	 * other way.
	 */
	private void alterDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent mIntent1 = new Intent();
				mIntent1.setAction("MainActivity");
				sendBroadcast(mIntent1);
				Intent intent = new Intent(CalendarActivity.this, LoginActivity.class);
				startActivity(intent);
				dialog.dismiss();
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The MobclickAgent calls are paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
