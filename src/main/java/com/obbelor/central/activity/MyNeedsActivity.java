/*
 * Shows the user's own demands in a pull-to-refresh list, fetched page by page from the server.
 * onCreate shows a progress dialog, registers a receiver for the Refresh action and requests page
 * 1. Every reply lands in onCompleted, which replaces or extends userDemandBeans and sets
 * allowPullUp from the page size. Pull-down resets to page 1, pull-up advances a page only while
 * allowPullUp holds, and a Refresh broadcast re-requests the current page. The receiver registered
 * in onCreate is unregistered in onDestroy.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelor.centra.pullableview.PullToRefreshLayout;
import com.obbelor.centra.pullableview.PullableListView;
import com.obbelor.central.R;
import com.obbelor.central.adapter.DemandFeedbackAdapter;
import com.obbelor.central.entity.CodeBean;
import com.obbelor.central.entity.UserDemand;
import com.obbelor.central.entity.UserDemandBean;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.obbelor.central.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心 — 我的需求
 */

public class MyNeedsActivity extends Activity implements View.OnClickListener {
	private PullToRefreshLayout pull_refresh_lay;
	private RelativeLayout rel_goback;
	private TextView tv_iwant;
	private PullableListView list_my_needs;
	private DemandFeedbackAdapter demandFeedbackAdapter;
	private ProgressHUD mProgressHUD;
	private ImageView img_no_needs;
	/**
	 * 1-based page number sent with each request. Refresh resets it, load-more raises it, and a
	 * failed request steps it back.
	 */
	private int currPage = 1;
	/**
	 * True only while the last page held Constants.PAGE_SIZE_NUM items. It decides whether
	 * onLoadMore requests anything.
	 */
	private boolean allowPullUp = false;

	/**
	 * Rows gathered across all loaded pages; the adapter is given this same list.
	 */
	private List<UserDemand> userDemandBeans = new ArrayList<UserDemand>();

	MainActivityReceiver refresh = new MainActivityReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_needs);
		// Cancelling only hides the dialog; the first request still runs.
		mProgressHUD = ProgressHUD.show(MyNeedsActivity.this, "正在加载……",
				false, new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						mProgressHUD.dismiss();
					}
				});
		initView();
		StatusBarCompat.setTopViewLayout(this);
		StatusBarCompat.setStatusBarColor(MyNeedsActivity.this);
		RegisterMainActivityReceiver();
		getUserDemand();
	}

	private void initView() {
		rel_goback = (RelativeLayout) findViewById(R.id.rel_goback);
		rel_goback.setOnClickListener(this);
		tv_iwant = (TextView) findViewById(R.id.text_iwant);
		tv_iwant.setOnClickListener(this);
		img_no_needs = (ImageView) findViewById(R.id.image_no_needs);
		pull_refresh_lay = (PullToRefreshLayout) findViewById(R.id.refresh_need_view);
		pull_refresh_lay.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onScroll(PullToRefreshLayout pullToRefreshLayout) {
			}

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Page 1 is requested so that its reply clears the old rows before adding new
				// ones.
				currPage = 1;
				getUserDemand();
				// The refresh indicator closes after a fixed 1500 ms, whether or not the reply has
				// arrived.
				new Handler() {

					@Override
					public void handleMessage(Message msg) {
						pull_refresh_lay
								.refreshFinish(0);
					}

				}.sendEmptyMessageDelayed(0, 1500);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				if (allowPullUp) {
					currPage++;
					getUserDemand();
				}
				// The load-more indicator closes after 1500 ms even when no page was requested, so
				// pulling up at the end of the list just ends the animation.
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						pull_refresh_lay
								.loadmoreFinish(0);
					}

				}.sendEmptyMessageDelayed(0, 1500);
			}
		});
		list_my_needs = (PullableListView) findViewById(R.id.pull_list_my_needs);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_goback:
			finish();
			break;
		case R.id.text_iwant:
			Intent intent = new Intent(MyNeedsActivity.this,
					CreatCourseActivity.class);
			intent.putExtra("orginType", "2");
			startActivity(intent);
			break;
		}
	}

	private void getUserDemand() {
		// Sends currPage and Constants.PAGE_SIZE_NUM under the PAGE_COUNT and PAGE_SIZE parameter
		// names, and the reply arrives in onCompleted as USER_NEEDS.
		CommonSend.getInstance(this).CommonHttpRequest(null,
				UrlType.API_UserDemands, new String[]{Constants.PAGE_COUNT, Constants.PAGE_SIZE},
				new String[]{String.valueOf(currPage), String.valueOf(Constants.PAGE_SIZE_NUM)}, this,
				ActionType.USER_NEEDS);
	}

	/**
	 * Any broadcast with the Refresh action re-requests the page held in currPage.
	 */
	private class MainActivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			getUserDemand();
		}
	}

	/**
	 * ACTION_ Refresh广播
	 */
	private void RegisterMainActivityReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("Refresh");
		registerReceiver(refresh, filter);
	}

	/**
	 * Unregistering a receiver that was never registered throws IllegalArgumentException, so this
	 * must only follow the registration made in onCreate.
	 */
	private void relaseRegisterMainActivityReceiver() {
		unregisterReceiver(refresh);
	}

	public void onCompleted(String message, boolean success, ActionType action) {
		// The dialog is dismissed on every reply, including later pages and refreshes where it is
		// already hidden.
		mProgressHUD.dismiss();
		if (!success) {
			// A failed page is asked for again on the next pull-up.
			if (currPage > 1) {
				currPage--;
			}
			return;
		}
		// Parsed first as CodeBean only for the token and status code; the USER_NEEDS branch
		// parses the same message again as UserDemandBean for its rows.
		CodeBean codeBean = (CodeBean) GsonUtil.convertJson2Object(message,
				CodeBean.class, 65537);
		if (codeBean == null) {
			return;
		}
		if (codeBean.getAccessToken() != null) {
			PrefUtils.putString(Constants.TOKEN,
					codeBean.getAccessToken(), this);
		}
		if (codeBean.getCode() == 0) {
			if (codeBean == null) {
				return;
			}
			switch (action) {
			case USER_NEEDS:
				UserDemandBean userDemandBean = (UserDemandBean) GsonUtil.convertJson2Object(
						message, UserDemandBean.class, 65537);
				List<UserDemand> list = userDemandBean.getData();
				// No data stops load-more. If earlier pages allowed more, the current rows stay as
				// they are; otherwise the empty-state image is shown.
				if (list == null) {
					list_my_needs.stopLoadMore(false);
					if (allowPullUp) {
						return;
					} else {
						img_no_needs.setVisibility(View.VISIBLE);
					}
					return;
				}
				// Page 1 replaces the rows and later pages append. For example, page 1 with 20
				// items, then page 2 with 7, gives 27 rows.
				if (currPage==1) {
					userDemandBeans.clear();
				}
				userDemandBeans.addAll(list);

				// The adapter is built on the first reply and reused afterwards, with the list
				// handed back to it and a redraw requested.
				if (demandFeedbackAdapter == null) {
					demandFeedbackAdapter = new DemandFeedbackAdapter(
							MyNeedsActivity.this, userDemandBeans);
					list_my_needs.setAdapter(demandFeedbackAdapter);
				} else {
					demandFeedbackAdapter.setList(userDemandBeans);
					demandFeedbackAdapter.notifyDataSetChanged();
				}

				// The empty image follows the whole gathered list, not just this page.
				if (userDemandBeans.isEmpty()) {
					img_no_needs.setVisibility(View.VISIBLE);
				} else {
					img_no_needs.setVisibility(View.GONE);
				}

				// A full page means more may follow. With a page size of 20, twenty items keep
				// load-more on and seven turn it off.
				if (list.size() >= Constants.PAGE_SIZE_NUM) {
					allowPullUp = true;
					list_my_needs.stopLoadMore(true);
				} else {
					allowPullUp = false;
					list_my_needs.stopLoadMore(false);
				}
				break;
			}
		} else if (codeBean.getCode() == 4201) {
			String msg = getString(R.string.login_in_another);
			if (!isFinishing()) {
				alterDialog(msg);
			}
		} else if (codeBean.getCode() == 4105) {
			String msg = getString(R.string.no_login);
			if (!isFinishing()) {
				alterDialog(msg);
			}
		}
	}

	/**
	 * <p>
	 * 创建对话框
	 * </p>
	 */
	private void alterDialog(String msg) {
		// The dialog cannot be cancelled. Confirming broadcasts the MainActivity action, opens
		// LoginActivity and closes this screen, while the other button leaves the user here.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				MyNeedsActivity.this);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setAction("MainActivity");
				sendBroadcast(intent);
				Intent it = new Intent(MyNeedsActivity.this,
						LoginActivity.class);
				startActivity(it);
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
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the receiver here keeps it from outliving the activity that registered it.
		relaseRegisterMainActivityReceiver();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
