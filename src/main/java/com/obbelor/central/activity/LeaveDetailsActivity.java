/*
 * Shows the details of one leave request. onCreate reads the course, start, end, reason and
 * creation time as string extras, then initView puts each into its TextView. The back row closes
 * the screen, and onResume/onPause report the session to Umeng analytics.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelor.central.R;
import com.umeng.analytics.MobclickAgent;

public class LeaveDetailsActivity extends Activity {
	//控件
	private TextView tv_details_application_date;
	private TextView tv_detalis_course;
	private TextView tv_details_start_date;
	private TextView tv_details_end_date;
	private TextView tv_details_reason;
	private LinearLayout lin_setting_back;
	//数据
	String course_name;//科目名称
    String begin;//开始时间
    String end;//结束时间
    String reason;//原因
    String creat_time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.leave_details_layout);
		// These keys must match those used by the launching screen; a missing key yields null.
		Intent intent=getIntent();
		course_name=intent.getStringExtra("course_name");
		begin=intent.getStringExtra("leave_start");
		end=intent.getStringExtra("leave_end");
		reason=intent.getStringExtra("leave_reason");
		creat_time=intent.getStringExtra("create_time");
		initView();
	}
	private void initView(){
		tv_detalis_course=(TextView)findViewById(R.id.tv_detalis_course);
		tv_detalis_course.setText(course_name);
		tv_details_start_date=(TextView)findViewById(R.id.tv_details_start_date);
		tv_details_start_date.setText(begin);
		tv_details_end_date=(TextView)findViewById(R.id.tv_details_end_date);
		tv_details_end_date.setText(end);
		tv_details_reason=(TextView)findViewById(R.id.tv_details_reason);
		tv_details_reason.setText(reason);
		// Lets a long reason scroll inside its own TextView instead of being cut off.
		tv_details_reason.setMovementMethod(ScrollingMovementMethod.getInstance());

		tv_details_application_date=(TextView)findViewById(R.id.tv_details_application_date);
		tv_details_application_date.setText(creat_time);
		
		lin_setting_back=(LinearLayout)findViewById(R.id.lin_setting_back);
		lin_setting_back.setOnClickListener(new View.OnClickListener() {
									
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call so Umeng records this screen's session.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	super.onPause();
	MobclickAgent.onPause(this);
	}
}
