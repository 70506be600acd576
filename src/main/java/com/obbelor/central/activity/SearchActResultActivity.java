/*
 * Runs an activity search with two filters, age and activity time. On start it loads a grid of hot
 * titles. A search starts either from the keyboard's search action or from `onSearch` with a title
 * id. `searchValue`, `title_id`, `age_group` and `time_group` hold the search state, and every
 * request in `getSearchActList` sends all four. Picking or clearing a filter in the overlay panels
 * updates one of the groups and searches again. `onCompleted` sends each response to the action it
 * was tagged with. Results replace the list with no paging, and session error codes open dialogs.
 */
package com.obbelor.central.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelor.centra.pullableview.PullToRefreshLayout;
import com.obbelor.centra.view.FlowLayout;
import com.obbelor.central.R;
import com.obbelor.central.adapter.AcAdapter;
import com.obbelor.central.adapter.HotGridViewAdapter;
import com.obbelor.central.entity.BasicBean;
import com.obbelor.central.entity.CommonHttpRequest;
import com.obbelor.central.entity.HotTitleBean;
import com.obbelor.central.entity.OrgActivity;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.NetWorkHelper;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchActResultActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout btn_back;

	private String  searchValue;
	private EditText et_find_allcourse;
	/**
	 * Sent as `title_id`; it stays 0 until `onSearch` sets it, and a typed search keeps whatever
	 * value was set last.
	 */
	int title_id=0;
	private ListView listView;
	private PullToRefreshLayout refresh_my_act;
	private AcAdapter acAdapter = null;
	private List<OrgActivity> activitysList = new ArrayList<OrgActivity>();
	private ImageView no_data;

	private RelativeLayout rl_filter_layout;

	// 标识你点哪个
	final public int FILTER_AGE = 1;
	final public int FILTER_ACT_TIME = 2;
	/**
	 * Tells `show` and `MyFlowItemClick` which panel is open: `FILTER_AGE` or `FILTER_ACT_TIME`.
	 */
	public int filter_type;
	/**
	 * Filter values sent with each search; each is an option's `order_type` once picked and 0
	 * after its cancel row is tapped.
	 */
	private int age_group;
	private int time_group;
	public FlowLayout option_group_age;
	public FlowLayout option_group_time;
	/**
	 * The age panel and the time panel inside the filter overlay; `show` makes exactly one of them
	 * visible.
	 */
	private LinearLayout la2, la3;

	private RelativeLayout rl_cancel_age;// 年龄
	private RelativeLayout rl_cancel_time;// 活动时间
	
	private RelativeLayout hot_label_layout,head_layout;
	private GridView hot_search_grid;

	private HotGridViewAdapter hotGridAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_act);
		// `initDataList` runs before `initView`, which builds the option groups through
		// `addFlowLayout`.
		initDataList();
		initView();
		// Only the hot titles load at start; no activity search is sent until the user searches.
		getHotList();


	}

	private void initView() {
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		et_find_allcourse = (EditText) findViewById(R.id.et_find_allcourse);
		et_find_allcourse.setText(searchValue);
		et_find_allcourse.setTextColor(getResources().getColor(R.color.gray_new));
		no_data = (ImageView) findViewById(R.id.no_data);

		((LinearLayout) findViewById(R.id.linear_suitable_age)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.linear_act_time)).setOnClickListener(this);

		rl_cancel_age = (RelativeLayout) findViewById(R.id.rl_cancel_age);
		rl_cancel_time = (RelativeLayout) findViewById(R.id.rl_cancel_time);
		hot_label_layout=(RelativeLayout) findViewById(R.id.hot_label_layout);
		head_layout=(RelativeLayout) findViewById(R.id.head_layout);

		rl_cancel_age.setOnClickListener(this);
		rl_cancel_time.setOnClickListener(this);

		refresh_my_act = (PullToRefreshLayout) findViewById(R.id.refresh_my_act);
		listView = (ListView) findViewById(R.id.listView_avtivity);
		acAdapter = new AcAdapter(this, 0);
		listView.setAdapter(acAdapter);
		refresh_my_act.setOnRefreshListener(new OnPullRefreshListener());

		rl_filter_layout = (RelativeLayout) findViewById(R.id.rl_filter_layout);
		rl_filter_layout.setOnClickListener(this);

		la2 = (LinearLayout) findViewById(R.id.pop_layout_age);
		la3 = (LinearLayout) findViewById(R.id.pop_act_time);

		option_group_age = (FlowLayout) findViewById(R.id.option_group_age);
		option_group_time = (FlowLayout) findViewById(R.id.option_group_time);
		addFlowLayout(option_group_age, option_group_time);
		option_group_age.setOnItemClickClick(new MyFlowItemClick());
		option_group_time.setOnItemClickClick(new MyFlowItemClick());


		et_find_allcourse = (EditText) findViewById(R.id.et_find_allcourse);
		hotGridAdapter = new HotGridViewAdapter(this, this);
		hot_search_grid = (GridView) findViewById(R.id.hot_search_grid);
		hot_search_grid.setAdapter(hotGridAdapter);


		//设置光标获取
		et_find_allcourse.setFocusable(true);
		et_find_allcourse.requestFocus();
		et_find_allcourse.setOnEditorActionListener(new MyEditTextListener());

		setEditTextCursorLocation(et_find_allcourse);


		//延时打开键盘
		new Timer().schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				InputMethodManager inputManager =
						(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_find_allcourse, 0);
			}

		}, 200);

		//设置TopView的布局paddingTop值为状态高度值
		StatusBarCompat.setTopViewLayout(this);
		//设置状态栏颜色
		StatusBarCompat.setStatusBarColor(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			// Opening either filter hides the empty placeholder and shows the overlay; `show` then
			// picks the panel.
			case R.id.linear_suitable_age:
				no_data.setVisibility(View.GONE);
				rl_filter_layout.setVisibility(View.VISIBLE);
				filter_type = FILTER_AGE;
				show();
				break;
			case R.id.linear_act_time:
				no_data.setVisibility(View.GONE);
				rl_filter_layout.setVisibility(View.VISIBLE);
				filter_type = FILTER_ACT_TIME;
				show();
				break;

			// Clearing the age filter resets `age_group` to 0 and the label to the first entry of
			// `ageList`, then searches again.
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

			// Tapping the overlay outside a panel closes it without sending a search.
			case R.id.rl_filter_layout:
				rl_filter_layout.setVisibility(View.GONE);
				break;


		}
	}

	/**
	 * Shows the chosen panel and highlights its label and arrow, while the other label and arrow
	 * go back to their normal look.
	 */
	private void show() {
		switch (filter_type) {
			case FILTER_AGE:
				la2.setVisibility(View.VISIBLE);
				la3.setVisibility(View.GONE);
				((TextView) findViewById(R.id.tv_suitable_age))
						.setTextColor(getResources().getColor(R.color.commonBgcolor));
				((TextView) findViewById(R.id.tv_act_time))
						.setTextColor(getResources().getColor(R.color.black_name));
				((ImageView) findViewById(R.id.img_time_age)).setBackground(
						getResources().getDrawable(R.drawable.icon_drop_down_click));
				((ImageView) findViewById(R.id.img_time_down)).setBackground(
						getResources().getDrawable(R.drawable.icon_drop_down));

				break;


			case FILTER_ACT_TIME:
				la2.setVisibility(View.GONE);
				la3.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tv_suitable_age))
						.setTextColor(getResources().getColor(R.color.black_name));
				((TextView) findViewById(R.id.tv_act_time))
						.setTextColor(getResources().getColor(R.color.commonBgcolor));
				((ImageView) findViewById(R.id.img_time_age)).setBackground(
						getResources().getDrawable(R.drawable.icon_drop_down));
				((ImageView) findViewById(R.id.img_time_down)).setBackground(
						getResources().getDrawable(R.drawable.icon_drop_down_click));

				break;
		}
	}



	// 点击后进行操作，不要写太多
	private class MyFlowItemClick implements FlowLayout.OnItemClickListener {
		@Override
		public void OnItemClick(int position) {
			switch (filter_type) {
				case FILTER_AGE:
					// 筛选年龄
					age_group = ageList.get(position).getOrder_type();
					((TextView) findViewById(R.id.tv_suitable_age))
							.setText(ageList.get(position).getName());
					rl_filter_layout.setVisibility(View.GONE);
					break;

				case FILTER_ACT_TIME:
					// 活动时间
					time_group = timeList.get(position).getOrder_type();
					((TextView) findViewById(R.id.tv_act_time))
							.setText(timeList.get(position).getName());
					rl_filter_layout.setVisibility(View.GONE);
					break;

			}

			getSearchActList();
		}
	}


	/**
	 * Without a network an error dialog shows and no request is sent; otherwise all four search
	 * values go out, with `searchValue` URL-encoded and a null value passed as null.
	 */
	public void getSearchActList() {
		// 判断当前网络是否可用
		if (!NetWorkHelper.isNetworkConnected(this)) {
			errAlterDialog1(this, "没有网络!");
			return;
		}
		CommonSend csend = CommonSend.getInstance(this);
		String[] paramName = {"title_id", "searchValue","age_group", "time_group"};
		String[] paramValue = {title_id+"",searchValue == null ? null : URLEncoder.encode(searchValue), String.valueOf(age_group),String.valueOf( time_group)};
		csend.CommonHttpRequest(null, UrlType.API_GET_ACT_LIST, paramName, paramValue, this,
				ActionType.GET_PLATFORM_ACT_RESULT);
	}


	public void getHotList() {

		CommonSend csend = CommonSend.getInstance(this);
		String[] paramName = null;
		String[] paramValue = null;
		csend.CommonHttpRequest(null, UrlType.API_GET_HOT_TITLE, paramName, paramValue,this, ActionType.GET_HOT_TITLE);
	}


	/**
	 * Entry point for a search by title: hides the hot grid, shows the filter header, fills the
	 * input box and stores the title id and text before searching.
	 */
	public void onSearch(String value,int title_id) {
		hot_label_layout.setVisibility(View.GONE);
		head_layout.setVisibility(View.VISIBLE);

		et_find_allcourse.setText(value);
		this.title_id=title_id;
		this.searchValue=value;
		getSearchActList();
	}


	/**
	 * A failed request is ignored. The JSON is first read as `BasicBean` for the token and code,
	 * then read again as the type of the action it answers.
	 */
	public void onCompleted(String returnValue, boolean success, ActionType action) {
		if (!success) {
			return;
		}
		Log.e("活动结果===", returnValue);
		BasicBean bean = (BasicBean) GsonUtil.convertJson2Object(returnValue,
				BasicBean.class, 65537);

		// token刷新
		if (bean.getAccessToken() != null)
			PrefUtils.putString(Constants.TOKEN, bean.getAccessToken(), this);
		if (bean.getCode() == 0) {
			switch (action) {
				case GET_PLATFORM_ACT_RESULT:

					CommonHttpRequest commonHttpRequest = (CommonHttpRequest) GsonUtil
							.convertJson2Object(returnValue, CommonHttpRequest.class, 65537);
					if (commonHttpRequest.getData() != null) {
						// Each response replaces the whole list; the searches have no pages.
						activitysList.clear();
						activitysList.addAll(commonHttpRequest.getData());
						if (activitysList.size() > 0) {
							no_data.setVisibility(View.GONE);
							acAdapter.setList(activitysList);
						} else {
							// With no results the adapter is only notified rather than given the
							// list, and the placeholder shows.
							acAdapter.notifyDataSetChanged();
							no_data.setVisibility(View.VISIBLE);
						}

					}

					break;

				case GET_HOT_TITLE:
					HotTitleBean hotBean = (HotTitleBean) GsonUtil
							.convertJson2Object(returnValue, HotTitleBean.class, 65537);
					// The hot-title area is only visible when the response has at least one title.
					if (hotBean.getData() != null && hotBean.getData().size() > 0) {
						hot_label_layout.setVisibility(View.VISIBLE);
						hotGridAdapter.setList(hotBean.getData());
					} else {
						hot_label_layout.setVisibility(View.GONE);
					}

					break;

			}

		} else if (bean.getCode() == 4201) {
			String str = getString(R.string.login_in_another);
			if (!isFinishing())
				alterDialog(str);
		} else if (bean.getCode() == 4105) {
			String str = getString(R.string.no_login);
			if (!isFinishing())
				alterDialog(str);
		} else if (bean.getCode() == 4041) {
			String str = getString(R.string.err_4041);
			// Codes 4041 and 4040 use the shared account dialog from `CommonTools`, not the login
			// dialog.
			if (!isFinishing()) {
				CommonTools.accountNotAvaiableDialog(
						this, str);
			}
		} else if (bean.getCode() == 4040) {
			String str = getString(R.string.err_4040);
			if (!isFinishing()) {
				CommonTools.accountNotAvaiableDialog(
						this, str);
			}
		}

	}

	/**
	 * Same login dialog as for the session codes: confirm broadcasts "MainActivity", opens
	 * `LoginActivity` and finishes; cancel only dismisses, and back cannot dismiss it.
	 */
	private void alterDialog(String str) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(str);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 每次都发送一个动作，Receiver根据接收的动作进行不同的操作
				Intent intent = new Intent();
				intent.setAction("MainActivity");
				sendBroadcast(intent);
				Intent intent1 = new Intent(
						SearchActResultActivity.this, LoginActivity.class);
				startActivity(intent1);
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
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 下拉刷新上拉加载
	class OnPullRefreshListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullDownView) {

			// Refresh repeats the current search with its filters; the spinner closes after one
			// second.
			getSearchActList();
			acAdapter.notifyDataSetChanged();
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					refresh_my_act.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);

		}

		/**
		 * No more results are fetched on pull-up; the indicator just closes after one second.
		 */
		@Override
		public void onLoadMore(PullToRefreshLayout pullDownView) {

			// 延时1秒结束加载
			new Handler() {
				@Override
				public void handleMessage(Message msg) {

					refresh_my_act.loadmoreFinish(0);

				}
			}.sendEmptyMessageDelayed(0, 1000);

		}

		@Override
		public void onScroll(PullToRefreshLayout pullDownView) {
		}
	}


	class MyEditTextListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean isDone = false;
			// Only the keyboard's search action is handled, and returning true consumes it; other
			// actions return false.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				InputMethodManager imm = (InputMethodManager) et_find_allcourse.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				//隐藏软键盘
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// Trimming means input of only spaces counts as empty and shows the "enter a
				// search term" toast instead of searching.
				searchValue = et_find_allcourse.getText().toString().trim();
				if (searchValue.equals("")) {
					CommonTools.showToast(SearchActResultActivity.this, "请输入搜索条件");
				} else {
					hot_label_layout.setVisibility(View.GONE);
					head_layout.setVisibility(View.VISIBLE);
					getSearchActList();
				}

				isDone = true;
			}
			return isDone;
		}

	}


}
