/*
 * Shows the user's works in a pull-to-refresh list. onCreate builds the list with its adapter and
 * footer and requests the data once. Each pull-down sends the same request again. Replies reach
 * onCompleted, which saves any returned access token, refills workList and hands it to the
 * adapter, or asks the user to log in again on codes 4201 and 4105.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelor.centra.pullableview.PullToRefreshLayout;
import com.obbelor.central.R;
import com.obbelor.central.adapter.WorkManagementAdapter;
import com.obbelor.central.entity.WorkEntity;
import com.obbelor.central.entity.WorkManageBean;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WorkManagementActivity extends Activity implements
		View.OnClickListener {
	private ListView listView;
	WorkManagementAdapter workmanagementadapter;

	PullToRefreshLayout refresh_my_work;
	private int currPage = 1;
	private boolean isLoadOk = true;
	private boolean scrollFlag = false;// 标记是否滚动
	private String OrgID = "";
	private ImageView no_data;
	/**
	 * The one list instance handed to the adapter. It is cleared and refilled on every successful
	 * reply, never appended to.
	 */
	List<WorkEntity> workList = new ArrayList<WorkEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_work_management);
		initView();
		getWorkList();

	}

	private void initView() {
		TextView textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText(R.string.work_management);
		refresh_my_work = (PullToRefreshLayout) findViewById(R.id.refresh_my_work);
		listView = (ListView) findViewById(R.id.listView_work);
		workmanagementadapter = new WorkManagementAdapter(this);
		listView.setAdapter(workmanagementadapter);
		refresh_my_work.setOnRefreshListener(new OnPullRefreshListener());
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		no_data = (ImageView) findViewById(R.id.no_data);
		// The footer is added once in initView, so the ListView always counts one row beyond the
		// data.
		View view = LayoutInflater.from(this).inflate(R.layout.item_classtime_footview,
				null);
		listView.addFooterView(view);
		StatusBarCompat.setTopViewLayout(this);
		StatusBarCompat.setStatusBarColor(this);
	}

	/**
	 * Receives the list reply. A false status or an unparsable body returns without any UI change.
	 */
	public void onCompleted(String data, boolean status, ActionType actionType) {
		if (!status)
		{
			return;
		}

		WorkManageBean mWorkManageBean = (WorkManageBean) GsonUtil
				.convertJson2Object(data, WorkManageBean.class, 65537);
		if (mWorkManageBean == null) {
			return;
		}
		// The token is saved before the code is checked, so even an error reply refreshes the
		// stored token.
		if (mWorkManageBean.getAccessToken() != null) {
			PrefUtils.putString(Constants.TOKEN,
					mWorkManageBean.getAccessToken(), this);
		}
		if (mWorkManageBean.getCode() == 0)// 成功
		{
			switch (actionType) {
			case GET_WORK_MAGEMENT:
				// Clearing first means an empty or missing data array gives the adapter an empty
				// list and shows no_data. For example, three entries give a three-item list with
				// no_data hidden.
				workList.clear();
				if (mWorkManageBean.getData() != null
						&& mWorkManageBean.getData().size() > 0) {
					workList.addAll(mWorkManageBean.getData());
					if (workList.size() > 0) {
						no_data.setVisibility(View.GONE);
						workmanagementadapter.setList(workList);
					} else {
						no_data.setVisibility(View.VISIBLE);
					}
				} else {
					no_data.setVisibility(View.VISIBLE);
					workmanagementadapter.setList(workList);
				}
				break;
			}
		} else if (mWorkManageBean.getCode() == 4201 || mWorkManageBean.getCode() == 4105) {// 登录失效，需要重新登录
			String logoutString = "";
			if (mWorkManageBean.getCode() == 4201) {// 异地登录账号失效
				logoutString = this.getResources().getString(
						R.string.login_in_another);
			}else if(mWorkManageBean.getCode() == 4105){//token失效，重新登录
				logoutString = this.getResources().getString(
						R.string.no_login);
			}
			if (isFinishing()) {
				return;
			}
			alterDialog(logoutString);
		}
	}

	public void getWorkList() {
		// Sends no request body. The reply arrives in onCompleted tagged GET_WORK_MAGEMENT.
		CommonSend.getInstance(this).CommonHttpRequest(null,
				UrlType.API_GET_WORK_MANAGEMENT, null, null, this,
				ActionType.GET_WORK_MAGEMENT);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}

	}

	class OnPullRefreshListener implements PullToRefreshLayout.OnRefreshListener {

		/**
		 * Re-sends the list request and closes the refresh header on a fixed one-second timer,
		 * whether or not the reply has arrived.
		 */
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			getWorkList();
			// 刷新完成
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					refresh_my_work.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		/**
		 * Sends no request and only closes the footer after one second, so the list only ever
		 * holds the single full fetch.
		 */
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 告诉控件加载完毕
					refresh_my_work.loadmoreFinish(0);

				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		@Override
		public void onScroll(PullToRefreshLayout pullToRefreshLayout) {

		}
	}

	/**
	 * Not cancellable. Confirming broadcasts the "MainActivity" action, opens LoginActivity and
	 * finishes this screen. Cancelling only closes the dialog.
	 */
	private void alterDialog(String content) {
		AlertDialog.Builder show = new AlertDialog.Builder(WorkManagementActivity.this);
		show.setTitle("提示");
		show.setMessage(content);
		show.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface mDialogInterface, int which) {
				Intent mIntent = new Intent();
				mIntent.setAction("MainActivity");
				WorkManagementActivity.this.sendBroadcast(mIntent);
				Intent intent = new Intent(WorkManagementActivity.this, LoginActivity.class);
				startActivity(intent);
				mDialogInterface.dismiss();
				finish();
			}
		});
		show.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface mDialogInterface, int which) {
				mDialogInterface.dismiss();
			}
		});
		show.setCancelable(false);
		show.create().show();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
