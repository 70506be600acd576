/*
 * Shows a list of activities from the server and lets the user narrow it by age group and
 * activity-time group. onCreate reads the search text, organisation id, category id and title id
 * from the Intent, builds the views, then calls getSearchActList. That method sends the request
 * through CommonSend with this activity as the callback. onCompleted saves any returned token and,
 * on code 0, swaps the shown list into the adapter. Codes 4201 and 4105 open a dialog that leads
 * to LoginActivity. The age_group and time_group fields are shared: the filter popups set them,
 * the cancel buttons reset them to 0, and each change triggers a fresh request.
 */
package com.obbelor.central.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelor.centra.pullableview.PullToRefreshLayout;
import com.obbelor.centra.view.FlowLayout;
import com.obbelor.central.R;
import com.obbelor.central.adapter.AcAdapter;
import com.obbelor.central.entity.CodeBean;
import com.obbelor.central.entity.CommonHttpRequest;
import com.obbelor.central.entity.OrgActivity;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.NetWorkHelper;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	/**
	 * Set back to 1 by pull-to-refresh.
	 */
	private int currPage = 1;
	private boolean isLoadOk = true;
	/**
	 * When this is non-empty and not "-1", activities are fetched by organisation and the search
	 * button is hidden. Otherwise they are fetched by title and category.
	 */
	private String org_id = "";
	private PullToRefreshLayout refresh_my_act;
	private ListView listView;
	private AcAdapter acAdapter;
	private LinearLayout btn_search;
	/**
	 * Filter values sent with every request. The cancel buttons reset them to 0.
	 */
	private int age_group;
	private int time_group;
	private ImageView no_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_activity);
		Intent intent = getIntent();
		// getStringExtra returns null for a missing extra, which replaces the "" field defaults.
		// initView and getSearchActList both allow for null.
		act_category_treeId = intent.getStringExtra(Constants.ACT_CATEGORY_TREEID);
		
		searchValue = intent.getStringExtra("searchValue");
		org_id = intent.getStringExtra(Constants.ACT_ORGID);
		title_id = intent.getIntExtra("title_id",0);
		initDataList();
		// initView must run before the request, because onCompleted uses no_data and acAdapter,
		// which are created there.
		initView();
		getSearchActList();						
	}



	private void initView() {
		TextView t = (TextView) findViewById(R.id.textTitle);
		if (searchValue != null && !searchValue.equals("")) {
			t.setText(searchValue);
		} else {
			t.setText("最新活动");
		}
		btn_search = (LinearLayout) findViewById(R.id.btn_search);
		refresh_my_act = (PullToRefreshLayout) findViewById(R.id.refresh_my_act);
		listView = (ListView) findViewById(R.id.listView_avtivity);
		acAdapter = new AcAdapter(this, 0);
		listView.setAdapter(acAdapter);
		refresh_my_act.setOnRefreshListener(new OnPullRefreshListener());

		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		no_data = (ImageView) findViewById(R.id.no_data);
		
		LinearLayout linear_suitable_age = (LinearLayout) findViewById(R.id.linear_suitable_age);
		linear_suitable_age.setOnClickListener(this);
		LinearLayout linear_act_time = (LinearLayout) findViewById(R.id.linear_act_time);
		linear_act_time.setOnClickListener(this);
		rl_cancel_age = (RelativeLayout) findViewById(R.id.rl_cancel_age);
		rl_cancel_time = (RelativeLayout) findViewById(R.id.rl_cancel_time);
		rl_cancel_age.setOnClickListener(this);
		rl_cancel_time.setOnClickListener(this);
		
		refresh_my_act.setOnRefreshListener(new OnPullRefreshListener());
		rl_filter_layout = (RelativeLayout) findViewById(R.id.rl_filter_layout);
		rl_filter_layout.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		// Uses the same organisation test as getSearchActList, so the search entry is shown only
		// for the non-organisation listing.
		if (org_id == null
				|| org_id.equals("")
				|| org_id.equals("-1")) {
			btn_search.setVisibility(View.VISIBLE);
		} else {
			btn_search.setVisibility(View.GONE);
		}

		la2 = (LinearLayout) findViewById(R.id.pop_layout_age);
		la3 = (LinearLayout) findViewById(R.id.pop_act_time);
		option_group_age = (FlowLayout) findViewById(R.id.option_group_age);
		option_group_time = (FlowLayout) findViewById(R.id.option_group_time);
		addFlowLayout(option_group_age, option_group_time);
		// Both popups share one listener class. filter_type, set when a header is tapped, decides
		// which list the clicked position refers to.
		option_group_age.setOnItemClickClick(new MyFlowItemClick());
		option_group_time.setOnItemClickClick(new MyFlowItemClick());	
		// 调整状态条和顶部标题栏布局
		StatusBarCompat.setTopViewLayout(this);
		// 设置状态栏颜色
		StatusBarCompat.setStatusBarColor(this);
	}


	private String searchValue = "";
	private String act_category_treeId = "";
	int title_id=0;
	private List<OrgActivity> activitysList = new ArrayList<OrgActivity>();
	/**
	 * @Description 获取活动列表
	 */
	public void getSearchActList() {

		// With no network the user sees a dialog and no request is sent, so the list keeps its
		// previous contents.
		if (!NetWorkHelper.isNetworkConnected(this)) {
			errAlterDialog1(this, "没有网络!");
			return;
		}
		CommonSend cs = CommonSend.getInstance(this);
		// The organisation listing sends org_id with the two filters. The general listing sends
		// title_id and the category id instead, and a null category id is sent as the text "null".
		if (this.org_id != null && !this.org_id.equals("")
				&& !this.org_id.equals("-1")) {
			String[] params = { "org_id", "age_group","time_group" };
			String[] value = { this.org_id,String.valueOf(age_group),String.valueOf(time_group) };

			cs.CommonHttpRequest(null, UrlType.API_GET_ACT_LIST, params, value,
					this, ActionType.GET_ORG_ACTIVITY_LIST);
		} else {
			String[] params = { "title_id", "act_category_treeId", "age_group","time_group" };
			String[] value = { title_id+"", String.valueOf(act_category_treeId),
					String.valueOf(age_group),String.valueOf(time_group)};

			cs.CommonHttpRequest(null, UrlType.API_GET_ACT_LIST, params, value,
					this, ActionType.GET_ORG_ACTIVITY_LIST);
		}
	}

	/**
	 * Failed requests are dropped without any message. The body is parsed twice: first as CodeBean
	 * to read the code and token, then as CommonHttpRequest to read the activity data.
	 */
	public void onCompleted(String result, boolean issuccess, ActionType type) {
		if (!issuccess) { // 失败
			return;
		}
		Log.e("活动列表 result = ", result);
		final CodeBean retBean = (CodeBean) GsonUtil.convertJson2Object(result, CodeBean.class, 65537); // 请求全部返回结果

		if (retBean == null)
			return;
		// A returned token is saved whatever the result code, so later requests use the newest
		// one.
		if(retBean.getAccessToken() != null){
			PrefUtils.putString(Constants.TOKEN, retBean.getAccessToken(), this);
		}

		if (retBean.getCode() == 0) {
			switch (type) {
			case GET_ORG_ACTIVITY_LIST:

				CommonHttpRequest acBeanList = (CommonHttpRequest) GsonUtil.convertJson2Object(
						result, CommonHttpRequest.class,
						65537);

				if (acBeanList != null && acBeanList.getData() != null) {

					// Cleared and refilled rather than appended, so every request, including
					// filter changes, shows only the latest result. When the data is null, the
					// list is left unchanged.
					activitysList.clear();
					activitysList.addAll(acBeanList.getData());
					if (activitysList.size() > 0) {
						no_data.setVisibility(View.GONE);
						acAdapter.setList(activitysList);
					} else {
						acAdapter.notifyDataSetChanged();
						no_data.setVisibility(View.VISIBLE);
					}
				}
				break;
			default:
				break;
			}

		} else if (retBean.getCode() == 4201) {
			String msg = getString(R.string.login_in_another);
			if (!isFinishing()) {
				alterDialog(msg);
			}
		}else if (retBean.getCode() == 4105) {
			String msg = getString(R.string.no_login);
			if (!isFinishing()) {
				alterDialog(msg);
			}
		
		}
	}

	/**
	 * Description:刷新监听类
	 */
	class OnPullRefreshListener implements PullToRefreshLayout.OnRefreshListener {

		/**
		 * The request is asynchronous, so the refresh indicator is closed after a fixed one-second
		 * delay and not when the response arrives. The notifyDataSetChanged below runs before any
		 * new data exists.
		 */
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			currPage = 1;

			getSearchActList();
			acAdapter.notifyDataSetChanged();

			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					refresh_my_act.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);

		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// No further page is requested. Load-more only ends its indicator after one second.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					refresh_my_act.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		@Override
		public void onScroll(PullToRefreshLayout view) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_search:
			Intent intent = new Intent(ActivitiesActivity.this,
					SearchActResultActivity.class);
			startActivity(intent);
			break;
		// The overlay opens, and show() then picks which popup to display from filter_type.
		case R.id.linear_suitable_age://年龄
			no_data.setVisibility(View.GONE);
			rl_filter_layout.setVisibility(View.VISIBLE);
			filter_type = FILTER_AGE;
			show();
			break;
		case R.id.linear_act_time://活动时间
			no_data.setVisibility(View.GONE);
			rl_filter_layout.setVisibility(View.VISIBLE);
			filter_type = FILTER_ACT_TIME;
			show();
			break;
		// Resets the filter, shows the first list entry's name as the header text, then fetches
		// again. ageList and timeList must hold at least one entry.
		case R.id.rl_cancel_age:
			age_group = 0;
			((TextView) findViewById(R.id.tv_suitable_age)).setText(ageList.get(0).getName());
			rl_filter_layout.setVisibility(View.GONE);
			getSearchActList();
			break;
		case R.id.rl_cancel_time:
			time_group = 0;
			((TextView) findViewById(R.id.tv_act_time)).setText(timeList.get(0).getName());
			rl_filter_layout.setVisibility(View.GONE);
			getSearchActList();
			break;
		// Tapping the overlay background only closes it, leaving the filters unchanged.
		case R.id.rl_filter_layout:
			rl_filter_layout.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	private class MyFlowItemClick implements FlowLayout.OnItemClickListener {
		@Override
		public void OnItemClick(int position) {
			switch (filter_type) {
			case FILTER_AGE:
				if (ageList == null)
					return;

				// The chosen entry's order_type becomes the value sent as age_group in the next
				// request.
				age_group = ageList.get(position).getOrder_type();
				final TextView tv_suitable_age = (TextView) findViewById(R.id.tv_suitable_age);
				tv_suitable_age.setText(ageList.get(position).getName());
				rl_filter_layout.setVisibility(View.GONE);

				getSearchActList();

				break;
			case FILTER_ACT_TIME:
				if (timeList == null)
					return;

				time_group = timeList.get(position).getOrder_type();
				final TextView tv_act_time = (TextView) findViewById(R.id.tv_act_time);
				tv_act_time.setText(timeList.get(position).getName());
				rl_filter_layout.setVisibility(View.GONE);

				getSearchActList();

				break;
			default:
				break;
			}

		}
	}

	private LinearLayout la2, la3;
	private FlowLayout option_group_age, option_group_time;
	private RelativeLayout rl_filter_layout, rl_cancel_age, rl_cancel_time;

	/**
	 * Stays 0 until a header is tapped, and 0 matches neither constant, so show() and the item
	 * listener do nothing until then.
	 */
	public int filter_type;
	public final int FILTER_AGE = 1;
	public final int FILTER_ACT_TIME = 2;


	/**
	 * Shows the popup for the current filter, hides the other, and highlights the active header's
	 * text and drop-down icon.
	 */
	private void show() {
		switch (filter_type) {
		case FILTER_AGE:
			la2.setVisibility(View.VISIBLE);
			la3.setVisibility(View.GONE);

			// 年龄段区域
			TextView tv_suitable_age = (TextView) findViewById(R.id.tv_suitable_age);
			tv_suitable_age.setTextColor(getResources().getColor(
					R.color.commonBgcolor));
			TextView tv_act_time = (TextView) findViewById(R.id.tv_act_time);
			tv_act_time.setTextColor(getResources().getColor(R.color.black_name));
			ImageView img_time_age = (ImageView) findViewById(R.id.img_time_age);
			img_time_age.setBackground(getResources().getDrawable(
					R.drawable.icon_drop_down_click));
			ImageView img_time_down = (ImageView) findViewById(R.id.img_time_down);
			img_time_down.setBackground(getResources().getDrawable(
					R.drawable.icon_drop_down));
			break;
		case FILTER_ACT_TIME:
			la2.setVisibility(View.GONE);
			la3.setVisibility(View.VISIBLE);

			// 时间区域
			TextView tv_age = (TextView) findViewById(R.id.tv_suitable_age);
			tv_age.setTextColor(getResources().getColor(R.color.black_name));
			TextView tv_time = (TextView) findViewById(R.id.tv_act_time);
			tv_time.setTextColor(getResources().getColor(R.color.commonBgcolor));

			ImageView img_age = (ImageView) findViewById(R.id.img_time_age);
			img_age.setBackground(getResources().getDrawable(
					R.drawable.icon_drop_down));
			ImageView img_time = (ImageView) findViewById(R.id.img_time_down);
			img_time.setBackground(getResources().getDrawable(
					R.drawable.icon_drop_down_click));

			break;
		default:
			break;
		}
	}

	/**
	 * The dialog cannot be cancelled, so only its buttons close it. Confirming sends a broadcast
	 * with action "MainActivity", opens LoginActivity and finishes this screen. Cancelling only
	 * closes the dialog.
	 */
	private void alterDialog(String str) {
		// 提示
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				ActivitiesActivity.this);
		alertDialog.setTitle("提示");
		alertDialog.setMessage(str);
		alertDialog.setPositiveButton("确定",
				new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent mIntent = new Intent();
						mIntent.setAction("MainActivity");
						sendBroadcast(mIntent);

						Intent intent = new Intent(ActivitiesActivity.this,
								LoginActivity.class);
						startActivity(intent);

						dialog.dismiss();
						finish();

					}
				});
		alertDialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

					}
				});

		alertDialog.setCancelable(false);
		alertDialog.create().show();

	}

	/*
	 * 打开统计
	 */
	@Override
	public void onResume() {
		super.onResume();

		// MobclickAgent.onResume and onPause are called in pairs so Umeng analytics can time each
		// visit to this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

}
