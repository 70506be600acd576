/*
 * Shows a screen with two lists and a back control, plus a progress dialog that stays up from
 * creation until a server reply arrives or the screen is destroyed. onCompleted handles replies.
 * It dismisses the progress dialog, parses the reply as CommonHttpRequest, and saves any new
 * access token. On session error codes it offers a return to login.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obbelor.central.R;
import com.obbelor.central.adapter.CommunicationAdapter;
import com.obbelor.central.entity.CommonHttpRequest;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;

public class CommunicationActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rel_goback;
	private CommunicationAdapter has_focus_adapter;
	private CommunicationAdapter no_focus_adapter;
	private ListView lv_has_focus;
	private ListView lv_no_focus;
	private ProgressHUD mProgressHUD;//进度条

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_communication);
		
		//progress dialog
		mProgressHUD = ProgressHUD.show(CommunicationActivity.this, "正在加载……", true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mProgressHUD.dismiss();
			}
		});
		initView();
	}
	
	public void initView()
	{
		rel_goback = (RelativeLayout) findViewById(R.id.rel_goback);
		rel_goback.setOnClickListener(this);
		
		lv_has_focus = (ListView) findViewById(R.id.list_has_focus);
		lv_no_focus = (ListView) findViewById(R.id.list_no_focus);
		    
	}

	@Override
	protected void onDestroy() {
		// Dismissing here stops the dialog from outliving the activity's window if the screen
		// closes before a reply comes.
		if (mProgressHUD != null) {
			mProgressHUD.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rel_goback:
			this.finish();
			break;

		}
	}
	
	public void onCompleted(String result, boolean isOk, ActionType action) {
		// The dialog is dismissed before the success check, so a failed request clears it too.
		// onCreate always sets it, so it is not null here.
		mProgressHUD.dismiss();
		if(!isOk)
			return;
		
		CommonHttpRequest info = GsonUtil.convertJson2Object(result, CommonHttpRequest.class, 65537);
		// A reply that fails to parse is dropped with no message.
		if(info == null)
			return;
		if(info.getAccessToken() != null){
			PrefUtils.putString(Constants.TOKEN, info.getAccessToken(), CommunicationActivity.this);
		}
		// Code 0 is success. 4201 and 4105 open the login prompt, and any other code is ignored.
		if(info.getCode() == 0){
			info.getCommunList();
		}else if (info.getCode() == 4201) { //在另一个设备登录
			String login_in_another = getString(R.string.login_in_another);

			if (!isFinishing()) {
				alterDialog(login_in_another);
			}

		} else if (info.getCode() == 4105) { //未登陆
			String no_login = getString(R.string.no_login);

			if (!isFinishing()) {
				alterDialog(no_login);
			}

		}
	}
	
	/**
	 * Builds a prompt that cannot be cancelled. Confirming broadcasts the action "MainActivity",
	 * opens LoginActivity and closes this screen. Cancelling only dismisses the prompt.
	 */
	private void alterDialog(String alertMsg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(alertMsg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent1 = new Intent();
				intent1.setAction("MainActivity");
				sendBroadcast(intent1);
				Intent intent = new Intent(CommunicationActivity.this, LoginActivity.class);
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
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
