/*
 * Lists the teachers of the organisation saved under ORG_ID, page by page, inside pull-to-refresh
 * and scroll views that the host activity owns. rootView is cached across view recreation:
 * onCreateView inflates it, shows a loading dialog and starts the first request once, and
 * onDestroyView detaches the cached view so it can be attached again. The first load goes through
 * a worker thread that only posts GET_TEACHER_LIST to mHandler, so getOrgTeachers runs on
 * mHandler's thread. Pull-down resets currPage to 1 and pull-up advances it, and onCompleted
 * merges each page into orgTeacherInfoList and decides whether more pages may be pulled.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelor.centra.pullableview.PullToRefreshLayout;
import com.obbelor.centra.pullableview.PullableScrollView;
import com.obbelor.centra.view.MyListView;
import com.obbelor.central.R;
import com.obbelor.central.activity.LoginActivity;
import com.obbelor.central.adapter.TeacherIntroduceAdapter;
import com.obbelor.central.entity.CommonHttpRequest;
import com.obbelor.central.entity.OrgTeacherInfo;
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

/**
 * @Description: TODO(老师)
 * @FileName: TeacherFragment.java
 */

public class TeacherFragment extends Fragment implements
		android.view.View.OnClickListener {

	private ImageView img_no_teacher;
	private PullableScrollView fatherScrollView;

	private View rootView;
	private MyListView listView;
	
	private TeacherIntroduceAdapter teacherIntroduceAdapter;
	private RelativeLayout rel_shangla;
	private View viewCommon;
	
	private String orgID;

	private  TextView loadstate_tv;//加载的文字提示
	/**
	 * Page requested next, starting at 1. Refresh resets it, load-more advances it and a failed
	 * reply steps it back.
	 */
	private int currPage = 1;
	private Handler handler = new Handler();
	private PullToRefreshLayout pull_refresh_lay;
	private boolean isLoadOk = true;
	private boolean scrollFlag = false;
	/**
	 * All pages received so far, in order; a page-1 reply replaces its contents.
	 */
	List<OrgTeacherInfo> orgTeacherInfoList = new ArrayList<OrgTeacherInfo>();
	private ProgressHUD mProgressHUD;
	private int teacherCounts = 0;
	private static final int GET_TEACHER_LIST = 0X01;

	private int shangla = 0;
	/**
	 * Set only after a full page arrives. Load-more requests are sent only while it is true.
	 */
	private boolean allowPullUp = false;

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// rootView is kept across view recreation, so it must leave its old container before
		// onCreateView hands it to a new one.
		ViewGroup parent = (ViewGroup) rootView.getParent();

		if (parent != null) {
			parent.removeView(rootView); 
		}

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflating, the loading dialog and the first request happen once per fragment instance;
		// later calls return the cached view.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_teacher, container,false);
			mProgressHUD = ProgressHUD.show(getActivity(), "正在加载……", false,new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mProgressHUD.dismiss();	
				}
			});
			
			initview();			
			getTeacher();
			
		}

		return rootView;

	}

	/**消息机制**/
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message mm) {
			switch (mm.what) {
			case GET_TEACHER_LIST:
				getOrgTeachers();
				break;

			default:
				break;
			}

			super.handleMessage(mm);
		}

	};
	

	private void getTeacher(){
		// The worker thread only posts GET_TEACHER_LIST, so the request itself is issued from
		// mHandler's thread.
		Runnable mRun = new Runnable() {					
			@Override
			public void run() {
				Message ms = new Message();
				ms.what = GET_TEACHER_LIST;
				mHandler.sendMessage(ms);			
			}
		};
		new Thread(mRun).start();	
	}

	private void initview() {
		
		// This view, refresh_view and loadstate_tv are looked up in the host activity's layout,
		// not in rootView, so that layout must contain all three before this runs.
		fatherScrollView = (PullableScrollView) getActivity().findViewById(R.id.scroll_1);
		listView = (MyListView) rootView.findViewById(R.id.list_teacher_fragment);
		listView.setFocusable(false);
		teacherIntroduceAdapter = new TeacherIntroduceAdapter(getActivity());
		listView.setAdapter(teacherIntroduceAdapter);
		orgID = PrefUtils.getString(Constants.ORG_ID, "", getActivity());
		viewCommon = (View) rootView.findViewById(R.id.view1);
		img_no_teacher = (ImageView) rootView.findViewById(R.id.image_no_teacher);
		
		fatherScrollView.stopPullDown(true);
		
		pull_refresh_lay = (PullToRefreshLayout) getActivity().findViewById(R.id.refresh_view);
		pull_refresh_lay.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {				
			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {						
			 // Acts only when the saved organisation tab index is 1. Resetting currPage makes
			 // onCompleted clear the list and start over.
			 if (PrefUtils.getInt(Constants.FRAGMENT_ORG_INDEX, 0, getActivity()) == 1) {
				 currPage = 1;
				getOrgTeachers();							
			}


			 // Closes the refresh indicator 1500 ms later, whether or not a request was sent or
			 // answered.
			 new Handler(){
				 @Override
				 public void handleMessage(android.os.Message msg) {
					pull_refresh_lay.refreshFinish(0);
				 }
			 }.sendEmptyMessageDelayed(0, 1500);

			}

			@Override
			public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
				// Advances only while allowPullUp shows the last page was full. For example, a
				// full page 2 makes the next pull ask for page 3.
				if (PrefUtils.getInt(Constants.FRAGMENT_ORG_INDEX, 0, getActivity()) == 1&& allowPullUp)
				{
					currPage = currPage + 1;
					getOrgTeachers();
				}


				 new Handler(){
					 @Override
					 public void handleMessage(android.os.Message msg) {
					 pull_refresh_lay.loadmoreFinish(0);
					 }
				 }.sendEmptyMessageDelayed(0, 1500);
			}

			@Override
			public void onScroll(PullToRefreshLayout pullToRefreshLayout) {
				
				 
				 
			}
	    });

		loadstate_tv = (TextView) getActivity().findViewById(R.id.loadstate_tv);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}
	
	
	// 获取组织机构老师
	public void getOrgTeachers() {
		// Keys and values are paired by position: organisation id, page number, then page size
		// PAGE_SIZE_NUM.
		CommonSend.getInstance(getActivity()).CommonHttpRequest(null,
				UrlType.API_GetOrgTeacherList,
				new String[] { "OrgId", Constants.PAGE_COUNT, Constants.PAGE_SIZE },
				new String[] { orgID, String.valueOf(currPage), String.valueOf(Constants.PAGE_SIZE_NUM) }, this,
				ActionType.GET_ORG_TEACHER);
	}
	
	
	public void onCompleted(String resultStr, boolean success,ActionType actions) {

		// The loading dialog is closed for every reply, failures included, before any other check.
		mProgressHUD.dismiss();	

		// A reply that arrives after the tab was switched away finds the fragment removed.
		if (getActivity() == null) {
			return;
		}
		if (!success) {
			// Steps back past a page that failed to load, so the next pull-up asks for it again. A
			// failed page 3 leaves currPage at 2, and page 1 stays 1.
			if (currPage > 1) {
				currPage--;
			}
			return;
		}
		CommonHttpRequest commonEntity = (CommonHttpRequest) GsonUtil.convertJson2Object(resultStr,
				CommonHttpRequest.class, 65537);
		
		if(commonEntity == null){
			// An unparsable reply hides view1 and leaves the list unchanged.
			viewCommon.setVisibility(View.GONE);
			return;
		}
		// A new token is saved before the code is checked, so it is kept even with an error code.
		if (commonEntity.getAccessToken() != null) {
			PrefUtils.putString(Constants.TOKEN, commonEntity.getAccessToken(), getActivity());
		}
		if (commonEntity.getCode() == 0) {
			switch (actions) {
			case GET_ORG_TEACHER:
				List<OrgTeacherInfo> teacherList = commonEntity.getTeacher_sets();
				if (teacherList == null || teacherList.isEmpty())
				{
					// An empty page switches further load-more off. If allowPullUp is still set,
					// earlier pages are on screen and stay. Otherwise there are no teachers at
					// all, and the empty image replaces the list.
					fatherScrollView.stopLoadMore(false);
					if (allowPullUp) {
						return;
					}
					img_no_teacher.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}else
				{
					// Page 1 replaces the accumulated list; later pages are appended to it.
					if (currPage == 1) {
						orgTeacherInfoList.clear();
					}
					orgTeacherInfoList.addAll(teacherList);
					teacherIntroduceAdapter.setList(orgTeacherInfoList);
					teacherIntroduceAdapter.notifyDataSetChanged();
					// A page at least PAGE_SIZE_NUM long means more may follow, so pull-up stays
					// on; a shorter page is taken as the last one.
					if (teacherList.size() >= Constants.PAGE_SIZE_NUM) {
						allowPullUp = true;
						fatherScrollView.stopLoadMore(true);
					}else
					{
						allowPullUp = false;
						fatherScrollView.stopLoadMore(false);
					}
				}			
			break;
			default:
				break;
			}
		}else if (commonEntity.getCode() == 4201) {
			String messages = getString(R.string.login_in_another);
			if(!getActivity().isFinishing()){
			    alterDialog(messages);
			}
		}
		else if (commonEntity.getCode() == 4105) {
			String messages = getString(R.string.no_login);
			if(!getActivity().isFinishing()){
			    alterDialog(messages);
			}
		}
	}
	
	/**
	 * Confirming sends a broadcast with action MainActivity, opens LoginActivity and finishes the
	 * host activity; cancelling only closes the dialog, which back and outside taps cannot
	 * dismiss.
	 */
	private void alterDialog(String messages) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");
		builder.setMessage(messages);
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
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}
	
	//动态设置listview的高度  
	public int setListViewHeightBasedOnChildren(ListView listView) {  
	    TeacherIntroduceAdapter listAdapter = teacherIntroduceAdapter; 
	    
	    if (listAdapter == null) {  
	        return 0;  
	    }  
	 
	    int totalHeight = 0;  
	    for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目  
	        View listItem = teacherIntroduceAdapter.getView(i, null, listView);  
	        listItem.measure(0, 0); // 计算子项View 的宽高  
	        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
	    }  
	 
	    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();  
	    params.height = totalHeight + (listView.getDividerHeight() * (teacherIntroduceAdapter.getCount() - 1));  
	    // listView.getDividerHeight()获取子项间分隔符占用的高度  
	    // params.height最后得到整个ListView完整显示需要的高度  
	    listView.setLayoutParams(params);
		return params.height;  
	}  

	@Override
	public void onResume() {
	super.onResume();
	// Starts Umeng timing for this page; onPause ends it under the same name.
	MobclickAgent.onPageStart("TeacherFragmentScreen"); //统计页面
	}
	
	@Override
	public void onPause() {
	super.onPause();
	MobclickAgent.onPageEnd("TeacherFragmentScreen"); 
	}

}
