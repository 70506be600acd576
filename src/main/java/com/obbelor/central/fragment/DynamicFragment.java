/*
 * Shows a paged list of organisation activities fetched from the server. Pull-down refresh and
 * pull-up paging come from a pull-to-refresh layout and scroll view that belong to the host
 * activity, not to this fragment's layout. onCreateView builds the view once and getActivityByOrg
 * requests page currPage. onCompleted merges the reply into orgActivityList, updates the adapter
 * and sets allowPullUp to decide whether another page may be asked for. Load-more raises currPage
 * before the request, and a failed reply lowers it again; server codes 4201 and 4105 end in a
 * dialog that leads to login.
 */
package com.obbelor.central.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.obbelor.centra.pullableview.PullToRefreshLayout;
import com.obbelor.centra.pullableview.PullableScrollView;
import com.obbelor.centra.view.MyListView;
import com.obbelor.central.R;
import com.obbelor.central.activity.LoginActivity;
import com.obbelor.central.adapter.DynamicAdapter;
import com.obbelor.central.entity.CommonHttpRequest;
import com.obbelor.central.entity.OrgActivity;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DynamicFragment extends Fragment implements View.OnClickListener {

	/**
	 * Inflated once and reused, so coming back to this fragment keeps the loaded list and sends no
	 * new request.
	 */
	private View rootView;
	private MyListView lv_org_activity;
	private List<OrgActivity> orgActivityList = new ArrayList<>();
	private DynamicAdapter dynamicAdapter;
	private ImageView img_no_dynamic;
	private View viewCommon;
	private ProgressHUD mProgressHUD;
	private PullToRefreshLayout pull_refresh_lay;
	private PullableScrollView fatherScrollView;
	/**
	 * One-based number of the last page requested, never lowered below 1.
	 */
	private int currPage = 1;
	/**
	 * True only when the last successful page came back full, so a further page may exist;
	 * load-more is ignored while false.
	 */
	private boolean allowPullUp = false;
	private String orgId;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The cached view can still be attached to its old container, and a view can have only one
		// parent, so it is detached here before onCreateView hands it out again.
		ViewGroup viewGroup = (ViewGroup) rootView.getParent();
           if (viewGroup != null) {
	           viewGroup.removeView(rootView);
          }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			orgId = PrefUtils.getString(Constants.ORG_ID, "", getActivity());
			rootView = inflater.inflate(R.layout.fragment_dynamic, container,
					false);
			mProgressHUD = ProgressHUD.show(getActivity(), "正在加载……", false,
					new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							mProgressHUD.dismiss();
						}
					});

			lv_org_activity = (MyListView) rootView.findViewById(R.id.list_dynamic_fragmemt);
			lv_org_activity.setOverScrollMode(View.OVER_SCROLL_NEVER);//  ListView 滚动到边缘时，去掉 仿ios发光效果
			lv_org_activity.setFocusable(false);
			viewCommon = rootView.findViewById(R.id.view0);
			img_no_dynamic = (ImageView) rootView
					.findViewById(R.id.image_no_dynamic);

			// Looked up in the host activity, so that activity's layout must contain refresh_view
			// and scroll_1.
			pull_refresh_lay = (PullToRefreshLayout) getActivity().findViewById(R.id.refresh_view);
	        fatherScrollView=(PullableScrollView)getActivity().findViewById(R.id.scroll_1);
			fatherScrollView.stopPullDown(true);
			
			pull_refresh_lay.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
				
				@Override
				public void onScroll(PullToRefreshLayout pullToRefreshLayout) {
					
					
				}
				
				@Override
				public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
					System.out.println("帖子 刷新 onRefresh 1  ");
					// The refresh layout is shared with the activity, so a pull reloads this list
					// only when the stored tab index is 3. Resetting to page 1 makes onCompleted
					// clear the old items.
					if(PrefUtils.getInt(Constants.FRAGMENT_ORG_INDEX, 0, getActivity())==3){
						currPage = 1;
						getActivityByOrg();
					}
					
					// The spinner closes after a fixed 1.5 s, whether or not the reply has
					// arrived.
					new Handler(){
						@Override
						public void handleMessage(Message msg) {
							pull_refresh_lay.refreshFinish(0);
						}
					}.sendEmptyMessageDelayed(0, 1500);  
				}
				
				@Override
				public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
					System.out.println("帖子 上拉 onLoadMore 1  ");
					// Example: on page 2 with a full page shown, a pull asks for page 3, and a
					// failed reply brings currPage back to 2.
					if(PrefUtils.getInt(Constants.FRAGMENT_ORG_INDEX, 0, getActivity())==3 && allowPullUp){
						currPage++;
						getActivityByOrg();
					}
					new Handler(){
						@Override
						public void handleMessage(Message msg) {
							pull_refresh_lay.loadmoreFinish(0);  
						}
					}.sendEmptyMessageDelayed(0, 1500);  
				}
			});
			
			getActivityByOrg();
		} 
		return rootView;
	}
	/**
	 * 获取组织活动
	 */
	public void getActivityByOrg() {
		
		CommonSend sender = CommonSend.getInstance(getActivity());
		// keys and values are paired by position, so both arrays must keep the same order and
		// length; the type sent is always 3.
		String[] keys = { Constants.ORG_ID, Constants.TYPE,
				Constants.PAGE_COUNT, Constants.PAGE_SIZE, };
		String[] values = { orgId, String.valueOf(3), String.valueOf(currPage),
				String.valueOf(Constants.PAGE_SIZE_NUM), };
		sender.CommonHttpRequest(null, UrlType.API_GetActivityByOrg, keys,
				values, this, ActionType.GET_DYNAMIC_LIST);
	}

	public void onCompleted(String reponse, boolean state, ActionType actionType) {
		mProgressHUD.dismiss();
		// A reply that arrives after the tab was switched away finds the fragment removed.
		if (getActivity() == null) {
			return;
		}
		if (!state) {
			if (actionType == ActionType.GET_DYNAMIC_LIST && currPage > 1) {
				currPage--;
			}
			return;
		}
		CommonHttpRequest commonHttpRequest = (CommonHttpRequest) GsonUtil
				.convertJson2Object(reponse, CommonHttpRequest.class,
						65537);
		if (commonHttpRequest == null) {
			viewCommon.setVisibility(View.GONE);
			return;
		}
		// A new access token is stored even when the code reports an error.
		if (commonHttpRequest.getAccessToken() != null) {
			PrefUtils.putString(Constants.TOKEN,
					commonHttpRequest.getAccessToken(), getActivity());
		}
		// Any non-zero code on a later page undoes the page increase, so the same page is
		// requested next time.
		if (commonHttpRequest.getCode() != 0 && actionType == ActionType.GET_DYNAMIC_LIST && currPage > 1) {
			currPage--;
		}
		if (commonHttpRequest.getCode() == 0) {
			switch (actionType) {
			case GET_DYNAMIC_LIST:
				List<OrgActivity> newsLists = commonHttpRequest
						.getActivityList();
				
				// A missing list after a full page only ends paging. On a first or short page it
				// means there is nothing to show, so the empty image appears.
				if (newsLists == null) {
					fatherScrollView.stopLoadMore(false);
					if(allowPullUp){
						return;
					}else{
						img_no_dynamic.setVisibility(View.VISIBLE);
						return;
					}
					
				}
				// Page 1 replaces the items (first load or pull-down); later pages append to them.
				if(currPage==1){
					orgActivityList.clear();
				}
				orgActivityList.addAll(newsLists);
				if (dynamicAdapter == null) {
					dynamicAdapter = new DynamicAdapter(getActivity(),orgActivityList);
					lv_org_activity.setAdapter(dynamicAdapter);
				} else {
					dynamicAdapter.setActivitysList(orgActivityList);
					dynamicAdapter.notifyDataSetChanged();
				}
				if (orgActivityList.isEmpty()) {
					img_no_dynamic.setVisibility(View.VISIBLE);
				} else {
					img_no_dynamic.setVisibility(View.GONE);
				}
				// With a PAGE_SIZE_NUM of 10, a page of 10 items keeps pull-up on, while 7 items
				// mark the end and turn load-more off on the scroll view.
				if (newsLists.size() >= Constants.PAGE_SIZE_NUM) {
					allowPullUp = true;
					fatherScrollView.stopLoadMore(true);
				} else {
					allowPullUp = false;
					fatherScrollView.stopLoadMore(false);
				}

				break;
			default:
				break;
			} 
		} else if (commonHttpRequest.getCode() == 4201) {
			String mes = getString(R.string.login_in_another);
			if (!getActivity().isFinishing()) {
				alterDialog(mes);
			}
		} else if (commonHttpRequest.getCode() == 4105) {
			String mes = getString(R.string.no_login);
			if (!getActivity().isFinishing()) {
				alterDialog(mes);
			}
		} 
	}
	
	@Override
	public void onClick(View view) {
	}

	/**
	 * Confirming broadcasts the "MainActivity" action, opens LoginActivity and finishes the host
	 * activity. Cancelling only closes the dialog, and the back key cannot dismiss it.
	 */
	private void alterDialog(String Message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");
		builder.setMessage(Message);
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
	
	/**
	 * Sets the list height to the sum of each row's natural height plus the dividers between rows.
	 * Example: three 100 px rows with 2 px dividers give 3*100 + 2*2 = 304. Each row is built anew
	 * and measured unconstrained. The adapter must be a DynamicAdapter; with no adapter, nothing
	 * changes.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		DynamicAdapter listAdapter = (DynamicAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one in onPageEnd so the analytics library pairs start and
		// end.
		MobclickAgent.onPageStart("DynamicFragmentScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DynamicFragmentScreen");
	}

}
