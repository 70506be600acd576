/*
 * Lists the organisations the user follows, loaded page by page from API_GetMyFollowOrg into a
 * pull-to-refresh list. The refresh listener and onCompleted share currPage and allowPullUp.
 * Pull-down resets to page 1, and pull-up advances the page only when the previous page came back
 * full. onCompleted rolls the page back on failure, clears rows for page 1 and appends rows for
 * later pages, then toggles the empty-state image. The progress HUD shown in onCreate is closed by
 * the first response or by cancelling it.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.obbelor.central.adapter.MyFocusAdapter;
import com.obbelor.central.entity.CommonHttpRequest;
import com.obbelor.central.entity.MyFocusOrg;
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

public class MyFocusActivity extends Activity implements View.OnClickListener{
	private RelativeLayout rel_goback;
	private ProgressHUD mProgressHUD;
	/** 无关注时 显示的图片*/
	private ImageView img_no_focus;	
	/**我的关注列表*/
	private PullableListView list_my_focus;
	private TextView state_tv;
	
	private MyFocusAdapter adapter;
	private PullToRefreshLayout pull_refresh_lay;
	/**
	 * Becomes true only after a page returns at least PAGE_SIZE_NUM rows; while it is false,
	 * onLoadMore sends no request.
	 */
	private boolean allowPullUp = false;
	
	List<MyFocusOrg> myFocusOrgList = new ArrayList<MyFocusOrg>();
	/**页码数*/
	private int currPage = 1;
	
	@Override   
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_focus);
        // Shown before initview fires the first request; onCompleted dismisses it on every
        // response, including failures.
        mProgressHUD = ProgressHUD.show(MyFocusActivity.this,
				"正在加载……", false, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						mProgressHUD.dismiss();
					}
				});
		initview();
		   StatusBarCompat.setTopViewLayout(this);
		   StatusBarCompat.setStatusBarColor(MyFocusActivity.this);
    }
   
  	private void initview() {
		rel_goback = (RelativeLayout) findViewById(R.id.rel_goback);	
		rel_goback.setOnClickListener(this);
		img_no_focus = (ImageView) findViewById(R.id.image_no_focus);
		
		state_tv = (TextView) findViewById(R.id.state_tv);
		state_tv.setTextColor(getResources().getColor(R.color.white));
		
		pull_refresh_lay = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pull_refresh_lay.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onScroll(PullToRefreshLayout pullToRefreshLayout) {
				
			}
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Restarting at page 1 makes onCompleted replace the rows instead of appending to
				// them.
				currPage = 1;
				getFocusOrg();
				// 下拉刷新操作
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// 千万别忘了告诉控件刷新完毕了哦！
						pull_refresh_lay.refreshFinish(0);
					}
				}.sendEmptyMessageDelayed(0, 1500);
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// 加载操作
				if (allowPullUp) {
					currPage++;
					getFocusOrg();
				}
				// The footer is closed after 1500 ms even when no request was sent because
				// allowPullUp was false.
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// 千万别忘了告诉控件加载完毕了哦！
						pull_refresh_lay.loadmoreFinish(0);
					}
				}.sendEmptyMessageDelayed(0, 1500);
			}
		});

		list_my_focus = (PullableListView) findViewById(R.id.pull_list_my_focus);
		
		getFocusOrg();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rel_goback) {
			finish();
		}
	}
	
	/**
	 * 获取我关注的
	 */
	public void getFocusOrg() {
		// Sends the current page number and Constants.PAGE_SIZE_NUM_STR under the PAGE_COUNT and
		// PAGE_SIZE keys, tagged GET_FOCUS_ORG.
		CommonSend.getInstance(MyFocusActivity.this).CommonHttpRequest(null,
				UrlType.API_GetMyFollowOrg,
				new String[] { Constants.PAGE_COUNT, Constants.PAGE_SIZE },
				new String[] { String.valueOf(currPage), Constants.PAGE_SIZE_NUM_STR },
				MyFocusActivity.this,
				ActionType.GET_FOCUS_ORG);
	}
	
	public void onCompleted(String jsonString, boolean success,ActionType actionType) {
		mProgressHUD.dismiss();
		// On failure the page is rolled back so that the next pull-up requests it again. For
		// example, a failed load of page 3 sets currPage to 2, and the next pull-up asks for page
		// 3 again; page 1 is never decremented.
		if (!success) {
			if (currPage > 1) {
				currPage--;
			}
			return;
		}
		CommonHttpRequest myFocusOrg = (CommonHttpRequest) GsonUtil.
				convertJson2Object(jsonString, CommonHttpRequest.class, 65537);
		if (myFocusOrg == null) {
			return;
		}
		
		// A returned access token replaces the stored Constants.TOKEN for later requests.
		if (myFocusOrg.getAccessToken() != null) {
			PrefUtils.putString(Constants.TOKEN, myFocusOrg.getAccessToken(), MyFocusActivity.this);
		}
		if (myFocusOrg.getCode() == 0) {
			if (myFocusOrg == null) {
				return;
			}
			
			List<MyFocusOrg> orgInfoList = myFocusOrg.getOrgInfoList();
			
			switch (actionType) {
			case GET_FOCUS_ORG:
				
				// No list in the response. During paging the existing rows are kept and only the
				// footer stops. On page 1 the rows are cleared and the empty-state image is shown.
				if (orgInfoList == null) {
					list_my_focus.stopLoadMore(false);
				
					if (currPage > 1) {
						return;
					}
					allowPullUp = false;
					myFocusOrgList.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					img_no_focus.setVisibility(View.VISIBLE);
					return;
				}
				// 刷新操作要清空list
				if (currPage == 1) {
					myFocusOrgList.clear();
				}
				// New rows are appended after the existing ones, so later pages extend the list.
				myFocusOrgList.addAll(orgInfoList);

				if (adapter == null) {
					adapter = new MyFocusAdapter(MyFocusActivity.this, myFocusOrgList);
					list_my_focus.setAdapter(adapter);
					
				} else {
					// The adapter is created only once; afterwards it is given the same list again
					// and told to redraw.
					adapter.setList(myFocusOrgList);
					adapter.notifyDataSetChanged();
				}

				if (myFocusOrgList.isEmpty()) {
					img_no_focus.setVisibility(View.VISIBLE);
				} else {
					img_no_focus.setVisibility(View.GONE);
				}

				// A full page suggests more rows may follow. If PAGE_SIZE_NUM were 10, a 10-row
				// reply would enable pull-up, while a 7-row reply would disable it and stop the
				// load-more footer.
				if (orgInfoList.size() >= Constants.PAGE_SIZE_NUM) {
					allowPullUp = true;
					list_my_focus.stopLoadMore(true);
				} else {
					allowPullUp = false;
					list_my_focus.stopLoadMore(false);
				}
				break;
			default:
				break;
			}
		}else if (myFocusOrg.getCode() == 4201) {
			 
				String str = getString(R.string.login_in_another);
				if (!isFinishing()) {
					alterDialog(str);	
				}
				
			}else if (myFocusOrg.getCode() == 4105) {
				String str = getString(R.string.no_login);
				if (!isFinishing()) {
					alterDialog(str);
				}
			}
	}
	
	/**
	 * A non-cancelable prompt. Confirm sends a broadcast with action "MainActivity", opens
	 * LoginActivity and finishes this activity; cancel only closes the dialog.
	 */
	private void alterDialog(String str) {
		   AlertDialog.Builder builder = new AlertDialog.Builder(this);
		   builder.setTitle("提示");
		   builder.setMessage(str);
		   builder.setPositiveButton("确定", new  DialogInterface.OnClickListener() {
		    
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		     Intent intent = new Intent();
		     intent.setAction("MainActivity");
		     sendBroadcast(intent);
		     Intent intent1 = new Intent(MyFocusActivity.this, LoginActivity.class);
		     startActivity(intent1);
		     dialog.dismiss();
		     finish();
		    }
		   });
		   builder.setNegativeButton("取消", new  DialogInterface.OnClickListener() {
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
	//友盟统计
	MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	super.onPause();
	//友盟统计
	MobclickAgent.onPause(this);
	}
}
