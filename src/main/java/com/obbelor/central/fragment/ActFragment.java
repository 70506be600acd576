/*
 * Shows the activity tab: a pull-to-refresh list of hot activities under a header view, plus a
 * grid of activity categories. onCreateView inflates the layout, wires views and adapters in
 * initView and requests the hot list. It then fills categories from JSON cached in preferences, or
 * requests them when no cache exists. Both requests go through CommonSend with this fragment, and
 * onCompleted handles their results by ActionType. onCompleted saves any returned access token and
 * caches the category JSON that parseAct reads on later creations. initView must run first,
 * because the later steps use the adapters, lists and no_data view it creates.
 */
package com.obbelor.central.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelor.centra.pullableview.PullToRefreshLayout;
import com.obbelor.centra.pullableview.PullableListView;
import com.obbelor.centra.view.MyGridView;
import com.obbelor.central.R;
import com.obbelor.central.activity.LoginActivity;
import com.obbelor.central.activity.SearchActResultActivity;
import com.obbelor.central.adapter.AcAdapter;
import com.obbelor.central.adapter.ActShowAdapter;
import com.obbelor.central.entity.ActivityCategoryBean;
import com.obbelor.central.entity.CodeBean;
import com.obbelor.central.entity.CommonHttpRequest;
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

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class ActFragment extends Fragment implements View.OnClickListener {
	private View viewHome;
	private AcAdapter acAdapter;
	private PullToRefreshLayout refresh_my_act;
	private ActShowAdapter actshowadapter;
	private GridView grid_act_category;
	private RelativeLayout title_view_select;
	private ImageView no_data;
	/**
	 * Created in initView and shared by parseAct and onCompleted, which both clear it before
	 * refilling so entries are not duplicated.
	 */
	private List<ActivityCategoryBean.DataEntity> categoryList;
	private PullableListView listView;
	/**
	 * Reused across responses: it is cleared and refilled on each successful hot-list result.
	 */
	private List<OrgActivity> activitysList = new ArrayList<OrgActivity>();

	public ActFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater arg0, ViewGroup arg1,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment host adds the returned view itself.
		viewHome = arg0.inflate(R.layout.fragment_act, arg1, false);
		initView();
		getActList();
		parseAct();
		return viewHome;

	}

	@SuppressLint("JavascriptInterface")
	private void initView() {
		TextView textTitle = (TextView) viewHome.findViewById(R.id.textTitle);

		title_view_select = (RelativeLayout) viewHome
				.findViewById(R.id.head_layout);

		textTitle.setText("活动");
		LinearLayout btn_back = (LinearLayout) viewHome
				.findViewById(R.id.btn_back);
		btn_back.setVisibility(View.GONE);

		refresh_my_act = (PullToRefreshLayout) viewHome
				.findViewById(R.id.refresh_my_act);
		listView = (PullableListView) viewHome
				.findViewById(R.id.listView_avtivity);
		// The header is added before setAdapter, the order that older ListView versions require
		// for header views.
		View headview = addHeadView();
		listView.addHeaderView(headview);
		acAdapter = new AcAdapter(getActivity(), 1);
		listView.setAdapter(acAdapter);
		listView.stopLoadMore(true);
		actshowadapter = new ActShowAdapter(getActivity());
		refresh_my_act.setOnRefreshListener(new OnPullRefreshListener());
		grid_act_category = (MyGridView) viewHome.findViewById(R.id.grid_act_category);
		grid_act_category.setAdapter(actshowadapter);
		LinearLayout btn_search = (LinearLayout) viewHome
				.findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		no_data = (ImageView) viewHome.findViewById(R.id.no_data);

		categoryList = new ArrayList<ActivityCategoryBean.DataEntity>();
		StatusBarCompat.setTopViewLayout_tietle(title_view_select,
				getActivity(), 0);
	}

	/**
	 * Inflated with a null parent, so layout params on the header's root element are not applied.
	 */
	public View addHeadView() {
		return getActivity().getLayoutInflater().inflate(
				R.layout.act_headview, null);
	}

	/**
	 * Reads the category JSON cached under actcategory_result. The empty-string default means
	 * nothing is cached yet, which triggers a network request instead.
	 */
	private void parseAct() {
		String jsonAct = PrefUtils.getString("actcategory_result", "",
				getActivity());

		if (!jsonAct.equals("")) {
			ActivityCategoryBean bean = (ActivityCategoryBean) GsonUtil.convertJson2Object(jsonAct,
					ActivityCategoryBean.class, 65537);
			if (categoryList.size() > 0) {
				categoryList.clear();
			}
			if (bean.getData() != null) {
				categoryList.addAll(bean.getData());
				// setList is called only when at least one category arrived; otherwise the adapter
				// is left untouched.
				if (categoryList.size() > 0) {
					actshowadapter.setList(categoryList);
				}

			}
		} else {
			getActCategory();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			Intent mIntent = new Intent().setClass(getActivity(),
					SearchActResultActivity.class);
			// Before opening SearchActResultActivity, the stored org id is set to "-1" and the
			// category tree id to an empty string.
			PrefUtils.putString(Constants.ACT_ORGID, "-1", getActivity());
			PrefUtils.putString(Constants.ACT_CATEGORY_TREEID, "", getActivity());
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Sent without the connectivity check that getActCategory performs.
	 */
	public void getActList() {
		CommonSend.getInstance(getActivity()).CommonHttpRequest(null,
				UrlType.API_HOT_ACTIVITY, null, null, this,
				ActionType.GET_PLATFORM_ACT);
	}

	public void getActCategory() {
		// When offline, shows the network dialog and returns without sending a request.
		if (!NetWorkHelper.isNetworkConnected(getActivity())) {
			errAlterDialog1(getActivity(), "没有网络!");
			return;
		}
		CommonSend.getInstance(getActivity()).CommonHttpRequest(null,
				UrlType.API_GETACTCATEGORY, null, null, this,
				ActionType.GET_GETACTCATEGORY);
	}

	/**
	 * Receives the results of requests issued with this fragment. A failed request returns with no
	 * feedback; for a successful one, state picks how the body is parsed.
	 */
	public void onCompleted(String result, boolean isSuccess, ActionType state) {
		if (!isSuccess) {
			return;
		}
		CodeBean codeBean = (CodeBean) GsonUtil.convertJson2Object(result, CodeBean.class,
				65537);
		// The token is saved whenever present, before the code is checked, so error replies
		// refresh it too.
		if (codeBean.getAccessToken() != null) {
			// 获取令牌成功，更新令牌
			PrefUtils.putString(Constants.TOKEN, codeBean.getAccessToken(),
					getActivity());
		}
		// Code 0 handles the result by state. Codes 4201 and 4105 open the login dialog with their
		// own messages, 4041 and 4040 open the account dialog, and 5400 toasts the server's
		// message; any other code is ignored. No dialog is shown while the activity is finishing,
		// since showing one on a finishing window can fail.
		if (codeBean.getCode() == 0) {
			switch (state) {
			case GET_PLATFORM_ACT:
				CommonHttpRequest commonHttpRequest = (CommonHttpRequest) GsonUtil
						.convertJson2Object(result, CommonHttpRequest.class,
								65537);
				if (commonHttpRequest != null) {
					if (commonHttpRequest.getData() != null) {
						activitysList.clear();
						activitysList.addAll(commonHttpRequest.getData());
						// An empty list skips setList, so only notifyDataSetChanged runs and the
						// no_data image is shown.
						if (activitysList.size() > 0) {
							no_data.setVisibility(View.GONE);
							acAdapter.setList(activitysList);
						} else {
							acAdapter.notifyDataSetChanged();
							no_data.setVisibility(View.VISIBLE);
						}
					}
				}

				break;
			case GET_GETACTCATEGORY:

				ActivityCategoryBean bean = (ActivityCategoryBean) GsonUtil.convertJson2Object(result,
						ActivityCategoryBean.class, 65537);
				// The raw response is cached so parseAct can build the grid on the next
				// onCreateView without a request.
				PrefUtils.putString("actcategory_result", result, getActivity());
				if (categoryList.size() > 0) {
					categoryList.clear();
				}
				if (bean.getData() != null) {
					categoryList.addAll(bean.getData());
					if (categoryList.size() > 0) {
						actshowadapter.setList(categoryList);
					}

				}
				break;
			default:
				break;
			}

		} else if (codeBean.getCode() == 4201) {
			String content = getString(R.string.login_in_another);
			if (!getActivity().isFinishing()) {
				alterDialog(content);
			}
		} else if (codeBean.getCode() == 4105) {
			String content = getString(R.string.no_login);
			if (!getActivity().isFinishing()) {
				alterDialog(content);
			}
		} else if (codeBean.getCode() == 4041) {
			String content = getString(R.string.err_4041);
			if (!getActivity().isFinishing()) {
				CommonTools.accountNotAvaiableDialog(getActivity(), content);
			}
		} else if (codeBean.getCode() == 4040) {
			String content = getString(R.string.err_4040);
			if (!getActivity().isFinishing()) {
				CommonTools.accountNotAvaiableDialog(getActivity(), content);
			}
		} else if (codeBean.getCode() == 5400) {
			String content = codeBean.getMessage();
			CommonTools.showShortToast(getActivity(), content);
		}

	}

	/**
	 * Builds a dialog that back and outside touches cannot cancel. Confirming broadcasts the
	 * action "MainActivity", opens LoginActivity and finishes the host activity; cancelling only
	 * dismisses the dialog.
	 */
	private void alterDialog(String message) {
		// 创建退出对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setAction("MainActivity");
				getActivity().sendBroadcast(intent);
				Intent loginintent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(loginintent);
				dialog.dismiss();
				getActivity().finish();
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

	// 显示网络错误提示框
	public Dialog netDialog;

	/**
	 * act is only checked with isFinishing; the dialog and the inflated view use getActivity().
	 */
	public void errAlterDialog1(final Activity act, String msg) {
		if (netDialog == null) {
			netDialog = new Dialog(getActivity(), R.style.dialog);
		}
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.check_net_diglog_layout, null);
		// The content view is replaced on every call, so a reused dialog shows the newest message.
		netDialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window dialogWindow = netDialog.getWindow();
		// 获取window的属性,以改变其参数
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		netDialog.onWindowAttributesChanged(lp);
		netDialog.setCanceledOnTouchOutside(false);
		if (!act.isFinishing()) {
			netDialog.show();
		}
		TextView tv_con = (TextView) view.findViewById(R.id.tv_conform_net);
		TextView toast_message = (TextView) view
				.findViewById(R.id.toast_message);
		toast_message.setText(msg);
		tv_con.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is nulled after dismissing so the next errAlterDialog1 call builds a
				// new Dialog instead of reusing this one.
				netDialog.dismiss();
				netDialog = null;

			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired in onResume and onPause under the same name, so each visit
		// to the tab is timed.
		MobclickAgent.onPageStart("ActFragmentScreen"); 
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ActFragmentScreen");
	}

	class OnPullRefreshListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Both requests are sent again; when offline, getActCategory shows the dialog and
			// returns, while the hot-list request is still sent.
			getActCategory();
			getActList();
			// This redraws the current data at once; new results arrive later through onCompleted.
			acAdapter.notifyDataSetChanged();
			// Handler() binds to the calling thread's Looper. The refresh indicator is closed
			// after a fixed 1000 ms, not when the responses arrive.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					refresh_my_act.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);

		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

			// No further data is loaded here; the load-more indicator is closed 1 ms later.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					refresh_my_act.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1);

		}

		@Override
		public void onScroll(PullToRefreshLayout pullToRefreshLayout) {
		}
	}

}
