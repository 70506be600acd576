/*
 * Lets the user choose how to recover a password: the back row closes the screen, and the other
 * two rows open the SMS and email recovery screens.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.obbelor.central.R;

/**
 * 描述：     选择找回密码的方式
 */
public class ForgetPasswordActivity extends Activity implements View.OnClickListener {
	private LinearLayout lin_forget_message,lin_forget_email,lin_forget_back;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forget_password_layout);
		   
		initView();
	}

	private void initView() {
		lin_forget_message = (LinearLayout) this.findViewById(R.id.lin_forget_message);
		lin_forget_message.setOnClickListener(this);
		lin_forget_email = (LinearLayout) this.findViewById(R.id.lin_forget_email);
		lin_forget_email.setOnClickListener(this);
		lin_forget_back = (LinearLayout) this.findViewById(R.id.lin_forget_back);
		lin_forget_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Each choice starts a new activity without finishing this one, so pressing back returns
		// here.
		switch(view.getId()){
		case R.id.lin_forget_back://返回
			finish();
			break;
		case R.id.lin_forget_message://手机找回密码
			intent = new Intent(this,ForgetMessageActivity.class);
			startActivity(intent);
			break;
		case R.id.lin_forget_email://邮箱找回密码
			intent = new Intent(this,ForgetEmailActivity.class);
			startActivity(intent);
			break;
		}
		
	}
	
}
