/*
 * Shows a month calendar and the list of courses for one chosen day. classTime starts as today's
 * year, month and day joined by hyphens, and every request sends it, converted by
 * DateUtils.timeToSec, as its only parameter. Tapping a day of the shown month highlights it,
 * stores it in classTime and requests again; tapping a day that belongs to the neighbouring month
 * only pages the calendar. Replies reach onCompleted tagged GET_CALENDARCOURSE_FRAGMENT, and code
 * 0 hands their data to the adapter behind the list.
 */
package com.obbelor.central.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obbelor.centra.view.KCalendar;
import com.obbelor.central.R;
import com.obbelor.central.activity.LoginActivity;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: TODO(课程表)
 * @FileName: SyllabusFragment.java
 */
public class SyllabusFragment extends Fragment implements View.OnClickListener {
	KCalendar calendar;
	/**
	 * Day sent to the server, in the calendar's year-month-day string form that timeToSec
	 * converts.
	 */
	String classTime = "";
	/**
	 * Last day tapped in the shown month; each tap copies it into classTime.
	 */
	String date = "";
	List<CalendarCourseEntity> calenList = new ArrayList<CalendarCourseEntity>();
	CalendarCourseAdapter adapter ;
	ListView calendarlistview;
	
	private View rootView;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_syllabus, container,false);
		initView();
		// The first load uses the date initView has just set, so initView must run before it.
		getCalendarCourse();
		return rootView;
	}

	private void initView() {
		calendarlistview = (ListView) rootView.findViewById(R.id.calendarlistview);
		adapter = new CalendarCourseAdapter(getActivity());
		calendarlistview.setAdapter(adapter);
		calendar = (KCalendar) rootView.findViewById(R.id.popupwindow_calendar);
		classTime = calendar.getCourrentYear() + "-" + calendar.getCourrentMonth()+ "-" + calendar.getCourrentDay();
		List<String> list = new ArrayList<String>();
		list.add("2014-04-01");
		list.add("2014-04-02");
		// Marks two fixed days on the calendar. The list is built here and is not kept.
		calendar.addMarks(list, 0);
		//设置日历控件点击事件
		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
					@Override
					public void onCalendarClick(int row, int col, String dateFormat) {
						// Takes the month from between the first and last hyphen of the tapped
						// day's string; a middle field of 12, for example, gives month 12.
						int month = Integer.parseInt(dateFormat.substring(
								dateFormat.indexOf("-") + 1,
								dateFormat.lastIndexOf("-")));
						// A tapped month one below the shown one means a day from the previous
						// month was tapped. Shown 5 and tapped 4 give 1, and shown 1 and tapped 12
						// give -11 across the year boundary. In both cases the calendar pages back
						// and nothing is selected.
						if (calendar.getCalendarMonth() - month == 1//跨年跳转
								|| calendar.getCalendarMonth() - month == -11) {
							calendar.lastMonth();
		
						} else if (month - calendar.getCalendarMonth() == 1 //跨年跳转
								|| month - calendar.getCalendarMonth() == -11) {
							calendar.nextMonth();
		
						} else {
							// Clears every earlier highlight, so only the tapped day keeps the
							// pressed background.
							calendar.removeAllBgColor();
							calendar.setCalendarDayBgColor(dateFormat,R.drawable.bg_btn_calendar_pre);
							date = dateFormat;//最后返回给全局 date

						    classTime = date;
							Log.e("classTime>>>>",classTime); 
							
							getCalendarCourse();
							
						}
					}
				});
		//设置日历控件监听事件
		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
					@Override
					public void onCalendarDateChanged(int year, int month) {
					}
				});
	}

	
	public void getCalendarCourse() {	
		 // Key and value arrays are paired by position. The fragment itself goes along with the
		 // ActionType that onCompleted switches on.
		 CommonSend.getInstance(getActivity()).CommonHttpRequest(null, UrlType.API_GET_CALENDARCOURSE, 			 
				new String[]{"classTime"},	
				new String[]{(String.valueOf(DateUtils.timeToSec(classTime)))}, this,							
				ActionType.GET_CALENDARCOURSE_FRAGMENT);	
	}
	
	/**
	 * Failed requests, unparsable replies and replies that come after the page was left are
	 * dropped with no message. Code 0 fills the list; 4201 and 4105 offer a return to login; 4041
	 * and 4040 show the account dialog with their own text; other codes do nothing.
	 */
	public void onCompleted(String resultStr, boolean success,ActionType actions) {						
		if (!success || getActivity() == null) {
			return;
		}
		InterestlabeltBean commonEntity = (InterestlabeltBean) GsonUtil.convertJson2Object(resultStr,
				InterestlabeltBean.class, 65537);
		
		if(commonEntity == null){
			return;
		}
		
		// A new token in the reply is saved before the code is checked, so it is kept even when
		// the code is an error.
		if (commonEntity.getAccessToken() != null) {
			PrefUtils.putString(Constants.TOKEN, commonEntity.getAccessToken(), getActivity());
		}
		if (commonEntity.getCode() == 0) {
			switch (actions) {			
			case GET_CALENDARCOURSE_FRAGMENT:
				// A reply without data leaves the list as it was.
				if(commonEntity != null && commonEntity.getData() != null){
					adapter.setList(commonEntity.getData());
				}			
				break;	
			default:
				break;
			}
		}else if (commonEntity.getCode() == 4201) {
			String messages = getString(R.string.login_in_another);
			// The dialog needs a live activity window, so nothing is shown once the activity is
			// finishing.
			if(!getActivity().isFinishing()){
				alterDialog(messages);
			}
		}
		else if (commonEntity.getCode() == 4105) {
			String messages = getString(R.string.no_login);
			if (!getActivity().isFinishing()) {
				alterDialog(messages);
			}
		}else if(commonEntity.getCode() == 4041){
			String tips = this.getString(R.string.err_4041);
			if (!getActivity().isFinishing()) {
				CommonTools.accountNotAvaiableDialog(getActivity(), tips);
			}
		}else if(commonEntity.getCode() == 4040){
			String tips = this.getString(R.string.err_4040);
			if (!getActivity().isFinishing()) {
				CommonTools.accountNotAvaiableDialog(getActivity(), tips);
			}
		}
	}

	/**
	 * Used for both login codes. Confirming sends a broadcast with action MainActivity, opens
	 * LoginActivity and finishes the host activity; cancelling only closes the dialog.
	 */
	private void alterDialog(String messages) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");
		builder.setMessage(messages);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent();
			intent.setAction("MainActivity");
			getActivity().sendBroadcast(intent);
			Intent intent1 = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent1);
			dialog.dismiss();
			getActivity().finish();			
			}
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			}
		});
		// Back and outside taps cannot close the dialog, so the user must pick one of the two
		// buttons.
		builder.setCancelable(false);
		builder.create().show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts Umeng timing for this page; onPause ends it under the same name.
		MobclickAgent.onPageStart("SyllabusFragmentScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SyllabusFragmentScreen");
	}

	@Override
	public void onClick(View v) {

	}

}
