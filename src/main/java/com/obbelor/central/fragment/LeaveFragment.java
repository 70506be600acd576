/*
 * Lists the current user's leave records. getUserLeave requests the list, and onCompleted shows
 * the returned records, stamps each one with the stored user ID and hands them to LeaveAction. The
 * same request runs on pull-down refresh and whenever a "Refresh" broadcast reaches the receiver
 * registered with the host activity in onCreateView and unregistered in onDestroy. Server codes
 * 4201 and 4105 end in a dialog that leads to login, and tapping lin_leave opens LeaveActivity.
 */
package com.obbelor.central.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.obbelor.centra.pullableview.PullToRefreshLayout;
import com.obbelor.central.R;
import com.obbelor.central.action.LeaveAction;
import com.obbelor.central.activity.LeaveActivity;
import com.obbelor.central.activity.LoginActivity;
import com.obbelor.central.adapter.AskForLeaveAdapter;
import com.obbelor.central.entity.CodeBean;
import com.obbelor.central.entity.LeaveInfo;
import com.obbelor.central.entity.LeaveInfoBean;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 请假记录fragment
 * **/

public class LeaveFragment extends Fragment implements View.OnClickListener{
	private View rootView;
	private ListView lv_for_leave;
	private AskForLeaveAdapter askForLeaveAdapter;
	/**
	 * Replaced by the server's list on each successful reply rather than merged with it.
	 */
	private List<LeaveInfo> leaveInfoBeans = null;
	private ImageView imageView_zujl;
	private String UserID;
	private PullToRefreshLayout refresh_for_leave;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated anew on each call, and each call also requests the list, so returning to this
		// fragment fetches the records again.
		rootView = inflater.inflate(R.layout.fragment_leave, container,
				false);
		UserID = PrefUtils.getString(Constants.USER_ID, "", getActivity());
		initView();
		getUserLeave();
		RegisterMainActivityReceiver();
		return rootView;
	}

	private void initView() {
		refresh_for_leave = (PullToRefreshLayout)rootView.findViewById(R.id.refresh_for_leave);
		lv_for_leave = (ListView)rootView.findViewById(R.id.lv_for_leave);
		imageView_zujl = (ImageView)rootView.findViewById(R.id.imageView_zujl);
		rootView.findViewById(R.id.lin_leave).setOnClickListener(this);
		// Pull-down sends the request again; pull-up only closes the footer, because the records
		// are not paged.
		refresh_for_leave.setOnRefreshListener(new OnPullRefreshListener());
		leaveInfoBeans = new ArrayList<>();
		askForLeaveAdapter = new AskForLeaveAdapter(getActivity());
		lv_for_leave.setAdapter(askForLeaveAdapter);
		
	}

	 @Override
	    public void onClick(View v) {
	    	switch (v.getId()) {
			case R.id.lin_leave:
				Intent intent = new Intent(getActivity(),LeaveActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
	    }
	    class OnPullRefreshListener implements PullToRefreshLayout.OnRefreshListener{
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				getUserLeave();
				askForLeaveAdapter.notifyDataSetChanged();
				// The spinner closes after a fixed second, whether or not the reply has arrived.
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						refresh_for_leave.refreshFinish(0);
					}
					
				}.sendEmptyMessageDelayed(0, 1000);
				
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				new Handler(){
					@Override
					public void handleMessage(Message msg) {
						refresh_for_leave.loadmoreFinish(0);
					}
				}.sendEmptyMessageDelayed(0, 1000);
				
			}

			@Override
			public void onScroll(PullToRefreshLayout pullToRefreshLayout) {
			}
		}
	    private void getUserLeave() {
	    	CommonSend sender = CommonSend.getInstance(getActivity());
	    	// Sends no parameters; the reply is handled in onCompleted under LEAVE_RECORD.
	    	sender.CommonHttpRequest(null, UrlType.API_GetUserLeaveList, null, null,
					this, ActionType.LEAVE_RECORD);
		}

	    public void onCompleted(String reponse, boolean state,
	    		ActionType actionType) {
	    	// A failed request leaves the screen as it was.
	    	if (!state) {
	    		return;
	    	}
	    	// The reply is parsed twice. CodeBean supplies the code and token shared by every
	    	// action, and for LEAVE_RECORD LeaveInfoBean supplies the records.
	    	CodeBean codeBean = (CodeBean)GsonUtil.convertJson2Object(reponse, CodeBean.class, 65537);
	    	if (codeBean == null) {
	    		return;
	    	}
			// A new token is stored even when the code reports an error.
			if (codeBean.getAccessToken() != null) {
				PrefUtils.putString(Constants.TOKEN,codeBean.getAccessToken(),getActivity());
			}
	    	if (codeBean.getCode() == 0) {
	    		switch (actionType) {
				case LEAVE_RECORD:
					Log.e("获取用户请假记录", reponse);
					LeaveInfoBean leaveInfoBean = (LeaveInfoBean)GsonUtil.convertJson2Object(reponse, LeaveInfoBean.class, 65537);
					if (leaveInfoBean!=null) {
						List<LeaveInfo> leaveInfoList = leaveInfoBean.getLeaveInfo();
						// The empty image shows for a missing or empty list and hides when at
						// least one record came back.
						if (leaveInfoList != null && leaveInfoBean.getLeaveInfo().size()>0) {
							imageView_zujl.setVisibility(View.GONE);
						}else {
							imageView_zujl.setVisibility(View.VISIBLE);
						}
						if (leaveInfoBean.getCode() == 0) {
							if (leaveInfoBean.getLeaveInfo()!=null) {
								// The previous list is emptied before the field is pointed at the
								// server's list.
								if (!leaveInfoBeans.isEmpty()) {
									leaveInfoBeans.clear();
								}
								leaveInfoBeans = leaveInfoBean.getLeaveInfo();
								askForLeaveAdapter.setList(leaveInfoBeans);
								// Every record gets the stored user ID before LeaveAction.addLeave
								// receives the list.
								for (int i = 0; i < leaveInfoBeans.size(); i++) {
									leaveInfoBeans.get(i).setUserId(UserID);
								}
								LeaveAction.getInstance().addLeave(leaveInfoBeans);
							} 
						}
					}
					break;

				default:
					break;
				}
	    	}else if (codeBean.getCode() == 4201) {
				String mes = getString(R.string.login_in_another);
				if (!getActivity().isFinishing()) {
					alterDialog(mes);
				}
			}else if (codeBean.getCode() == 4105) {
				String mes = getString(R.string.no_login);
				if (!getActivity().isFinishing()) {
					alterDialog(mes);
				}
			}
	    	
	    }
	 
	    /**
	     * Confirming broadcasts the "MainActivity" action, opens LoginActivity and finishes the
	     * host activity. Cancelling only closes the dialog, and the back key cannot dismiss it.
	     */
	    private void alterDialog(String Message){  
	        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());  
	        builder.setTitle("提示");  
	        builder.setMessage(Message);  
	        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
	            @Override  
	            public void onClick(DialogInterface arg0, int arg1) { 
	            	Intent intent = new Intent();
	            	intent.setAction("MainActivity");
	            	getActivity().sendBroadcast(intent);
	            	Intent intent1 = new Intent(getActivity(),
	    					LoginActivity.class);
	    			startActivity(intent1);
	                arg0.dismiss();  
	                getActivity().finish();
	            }  
	        });  
	        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
	            @Override  
	            public void onClick(DialogInterface arg0, int arg1) {  
	                arg0.dismiss();  
	            }  
	        });  
	        builder.setCancelable(false);
	        AlertDialog dialog = builder.create();  
	        dialog.show();  
	    }
		/**
		 * Any broadcast with the action "Refresh" makes MainActivityReceiver fetch the list again.
		 */
		private void  RegisterMainActivityReceiver(){
			IntentFilter mainFilter = new IntentFilter();
			mainFilter.addAction("Refresh");
			getActivity().registerReceiver(refresh,mainFilter);
		}
		
		/**
		 * Must follow a matching registration, or unregisterReceiver throws
		 * IllegalArgumentException.
		 */
		private void  relaseRegisterMainActivityReceiver(){
			getActivity().unregisterReceiver(refresh);
		}
		MainActivityReceiver refresh = new MainActivityReceiver();
		private class MainActivityReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context arg0, Intent intent) {
				getUserLeave();
			}
		}
		@Override
		public void onDestroy() {
			super.onDestroy();
			relaseRegisterMainActivityReceiver();
		}
		@Override
		public void onResume() {
			super.onResume();
			// Paired by name with onPageEnd in onPause so the analytics library can time the page.
			MobclickAgent.onPageStart("LeaveFragmentScreen");
		}

		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("LeaveFragmentScreen");
		}
}
