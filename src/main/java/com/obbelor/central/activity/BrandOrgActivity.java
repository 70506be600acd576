/*
 * Shows a paged grid of brand organisations filtered by the province and city stored in
 * preferences, with pull-down refresh and pull-up loading. initview wires the grid, adapter and
 * refresh layout, then requests page 1. getAdOrgList_new sends the request for the page held in
 * currPage. onCompleted parses the reply, replaces or extends brandOrgList and sets isLoadOk,
 * which the pull-up listener checks before it advances currPage. Reply codes 4201 and 4105 open a
 * dialog that can lead to the login screen.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelor.centra.pullableview.PullToRefreshLayout;
import com.obbelor.central.R;
import com.obbelor.central.adapter.BrandOrgListAdapter;
import com.obbelor.central.entity.BrandOrg;
import com.obbelor.central.entity.CommonHttpRequest;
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

public class BrandOrgActivity extends Activity implements View.OnClickListener {
	private GridView gridView;
	private BrandOrgListAdapter adapter;
	/**
	 * Holds every page loaded so far. It is cleared only when a page-1 reply succeeds, and after
	 * each append the whole list is handed to the adapter again.
	 */
	private List<BrandOrg> brandOrgList = new ArrayList<BrandOrg>();
	private PullToRefreshLayout mPullRefreshGridView;
	private ImageView img_no_data;
	private TextView tv_data;
	private int width;
	/**
	 * Becomes true only after a page arrives with a full PAGE_SIZE_ORGlIST_NEW rows. While it is
	 * false, pull-up sends no request.
	 */
	private boolean isLoadOk = false;
	/**
	 * One-based page number. It is advanced before a load-more request and stepped back when that
	 * request fails, so the page stays in step with what was loaded.
	 */
	private int currPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_org);

		// 设置图片宽度
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth() / 3;

		initview();

		StatusBarCompat.setTopViewLayout(this);

		StatusBarCompat.setStatusBarColor(this);
	}

	private void initview() {
		TextView titleTV = (TextView) findViewById(R.id.textTitle);
		titleTV.setText("品牌机构");

		LinearLayout backLL = (LinearLayout) findViewById(R.id.btn_back);
		backLL.setOnClickListener(this);

		gridView = (GridView) findViewById(R.id.grid_org_list);
		img_no_data = (ImageView) findViewById(R.id.img_no_data);
		tv_data = (TextView) findViewById(R.id.tv_data);
		mPullRefreshGridView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		mPullRefreshGridView.setOnRefreshListener(new OnPullRefreshListener());

		adapter = new BrandOrgListAdapter(this);
		gridView.setAdapter(adapter);

		//请求机构数据
		getAdOrgList_new();
	}

	//获取机构列表，根据省市
	public void getAdOrgList_new() {
		CommonSend send = CommonSend.getInstance(this);
		// Both ids default to an empty string when unset. The city is read under LOCAL_CITY but
		// sent under the CITY key.
		String provinceId = PrefUtils.getString(Constants.PROVINCE, "", this);
		String cityId = PrefUtils.getString(Constants.LOCAL_CITY, "", this);

		String[] key = { Constants.PROVINCE, Constants.CITY,
				Constants.PAGE_COUNT, Constants.PAGE_SIZE };
		// Keys and params pair by position. With currPage 3 the request carries page "3" and the
		// fixed page size.
		String[] params = { provinceId, cityId, String.valueOf(currPage),
				String.valueOf(Constants.PAGE_SIZE_ORGlIST_NEW) };
		send.CommonHttpRequest(null, UrlType.API_AdOrgList_v311, key, params,
				this, ActionType.GET_AD_ORG_LIST);
	}

	/**
	 * Failed requests return at once, so the list and the views stay as they were and a failed
	 * later page is requested again on the next pull-up.
	 */
	public void onCompleted(String result, boolean isSuccess, ActionType type) {
		if (!isSuccess) {
			if (type == ActionType.GET_AD_ORG_LIST && currPage > 1) {
				currPage -= 1;
			}
			return;
		}
		System.out.println("品牌机构 result = " + result);
		CommonHttpRequest commonHttpRequest = (CommonHttpRequest) GsonUtil
				.convertJson2Object(result, CommonHttpRequest.class, 65537);
		// A token in the reply is stored whatever the result code is.
		if (commonHttpRequest.getAccessToken() != null) {
			PrefUtils.putString(Constants.TOKEN,
					commonHttpRequest.getAccessToken(), this);
		}

		// A non-success code also steps the page back. For example, currPage 3 with code 4105
		// becomes 2, so the next pull-up asks for page 3 again.
		if (commonHttpRequest.getCode() != 0 && type == ActionType.GET_AD_ORG_LIST
				&& currPage > 1) {
			currPage -= 1;
		}

		if (commonHttpRequest.getCode() == 0) { // onActionSuccess
			switch (type) {
			case GET_AD_ORG_LIST:
				if (currPage == 1) {
					brandOrgList.clear();
				}
				List<BrandOrg> orgList = commonHttpRequest.getAdOrgInfoList();

				// A missing or empty later page ends loading more; a missing or empty first page
				// hides the grid and shows the no-data image.
				if ((orgList == null || orgList.isEmpty()) && currPage > 1) {
					isLoadOk = false;
					tv_data.setText(R.string.no_need);
				} else if (orgList == null || orgList.isEmpty()) {
					Log.i("brandOrgList", " brandOrgList is null");
					mPullRefreshGridView.setVisibility(View.GONE);
					img_no_data.setVisibility(View.VISIBLE);
					tv_data.setVisibility(View.GONE);
				} else {
					brandOrgList.addAll(orgList);
					adapter.setList(brandOrgList);
					if (brandOrgList != null && brandOrgList.size() > 0) {
						img_no_data.setVisibility(View.GONE);
						tv_data.setVisibility(View.VISIBLE);
						mPullRefreshGridView.setVisibility(View.VISIBLE);
						isLoadOk = true;

						// A short page marks the end. If the page size were 12 and 7 rows came
						// back, isLoadOk turns false and the footer text switches to no_need.
						if (orgList.size() < Constants.PAGE_SIZE_ORGlIST_NEW) {
							isLoadOk = false;
							tv_data.setText(R.string.no_need);
						} else {
							isLoadOk = true;
							tv_data.setText(R.string.pullup_to_load);
						}
					} else {
						mPullRefreshGridView.setVisibility(View.GONE);
						img_no_data.setVisibility(View.VISIBLE);
						tv_data.setVisibility(View.GONE);
					}
				}
				break;
			}

		} else if (commonHttpRequest.getCode() == 4201) {
			String msg = this.getString(R.string.login_in_another);
			if (!this.isFinishing()) {
				alterDialog(msg);
			}
		} else if (commonHttpRequest.getCode() == 4105) {
			String msg = this.getString(R.string.no_login);
			if (!this.isFinishing()) {
				alterDialog(msg);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	/**
	 * 下拉刷新 上拉加载更多
	 */
	class OnPullRefreshListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Resetting to page 1 makes the reply clear brandOrgList before adding rows, so the
			// list is replaced rather than extended.
			currPage = 1;
			getAdOrgList_new();
			// The refresh spinner closes after a fixed one second, whether or not the reply has
			// arrived yet.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					mPullRefreshGridView.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);

		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// Without isLoadOk no request is sent, but the load-more indicator below is still
			// closed after the same one-second delay.
			if (isLoadOk) {
				currPage += 1;
				getAdOrgList_new();
			}
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					mPullRefreshGridView.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		@Override
		public void onScroll(PullToRefreshLayout pullToRefreshLayout) {
		}
	}

	/**
	 * The positive button sends a "MainActivity" broadcast, opens LoginActivity and finishes this
	 * screen. The negative button only dismisses. The dialog is not cancellable, so one button
	 * must be pressed.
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
				Intent intent = new Intent(BrandOrgActivity.this,
						LoginActivity.class);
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
