/*
 * Shows a paged list of questionnaires with pull-to-refresh and pull-up-to-load-more. Each fetch
 * sends the shared page counter `currPage` through `CommonSend`, and `onCompleted` handles the
 * response. Page 1 replaces the list, and later pages append to it. A short page turns off further
 * loading through `isLoadOk`. Session error codes open a dialog that sends the user to the login
 * screen.
 */
package com.obbelor.central.activity;

import android.app.Activity;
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
import android.widget.TextView;

import com.obbelor.centra.pullableview.PullToRefreshLayout;
import com.obbelor.centra.pullableview.PullableListView;
import com.obbelor.central.R;
import com.obbelor.central.adapter.QuestionnaireAdapter;
import com.obbelor.central.entity.QuestionnaireEntity;
import com.obbelor.central.entity.QuestionnaireListBean;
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

/**
 *
 * 问卷调查
 */
public class QuestionnaireActivity extends Activity implements View.OnClickListener {

	PullToRefreshLayout refresh_questionnaire; 
	private PullableListView listView_questionnaire;
	
	private ImageView no_data;


	/**
	 * Page requested by the next `getQuestionnaireList` call; it is 1-based, `onLoadMore` raises
	 * it and a failed response lowers it again so the next attempt asks for the same page.
	 */
	private int currPage = 1; // 当前页
	/**
	 * Gates `onLoadMore`: cleared once a page returns fewer than 20 entries, set again by any full
	 * page.
	 */
	private boolean isLoadOk = true;
	
	private boolean scrollFlag = false;// 标记是否滑动
	private String OrgID="";
	/**
	 * Holds every page loaded so far; a page-1 response clears it before adding, so refresh
	 * replaces rather than duplicates.
	 */
	List<QuestionnaireEntity> questionnaireList=new ArrayList<QuestionnaireEntity>();
	QuestionnaireAdapter questionnaireAdapter=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_questionnaire);
		
		initView();
		getQuestionnaireList();
	}

	private void initView() {
		 ((TextView) findViewById(R.id.textTitle)).setText(R.string.questionnaire);
		  refresh_questionnaire=(PullToRefreshLayout) findViewById(R.id.refresh_questionnaire);       
		  listView_questionnaire= (PullableListView) findViewById(R.id.listView_questionnaire);
		  questionnaireAdapter=new QuestionnaireAdapter(this, this);
		  listView_questionnaire.setAdapter(questionnaireAdapter);
		  refresh_questionnaire.setOnRefreshListener(new OnPullRefreshListener());
		  ((LinearLayout) findViewById(R.id.btn_back)).setOnClickListener(this);
	      
	      no_data=(ImageView) findViewById(R.id.no_data);
	      
	      //设置TopView的布局paddingTop值为状态高度值
	        StatusBarCompat.setTopViewLayout(this);
	      //设置状态栏颜色
	        StatusBarCompat.setStatusBarColor(this);
	}
	
	/**
	 * Asks for page `currPage` with the configured page size; `onCompleted` handles the response
	 * under the `GET_QUESTIONNAIRE_LIST` action this request is tagged with.
	 */
	public void getQuestionnaireList(){
		CommonSend csend = CommonSend.getInstance(this);
		String[] paramName = { Constants.PAGE_COUNT, Constants.PAGE_SIZE };
		String[] paramValue = { currPage +"",Constants.PAGE_SIZE_NUM_STR};
		csend.CommonHttpRequest(null, UrlType.API_GET_QUESTIONNAIRE_LIST, paramName, paramValue, this, ActionType.GET_QUESTIONNAIRE_LIST);
	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("resultcode---", resultCode+ "");
		// A result code of 103 from a started screen reloads the list from page 1.
		// Page 1 clears the list before the new entries are added.
		if(resultCode == 103) { 
		
			//获取页面
			currPage = 1;
			getQuestionnaireList();
			
		}
	}
	
	
	/**
	 * A failed or unparsable response undoes the page step but never goes below 1, e.g. a
	 * load-more from page 2 to 3 that fails leaves `currPage` at 2.
	 */
	public void onCompleted(String returnValue,boolean success, ActionType action) {
		if (!success) {
			if (currPage > 1)
				currPage--;
			return;
		}
		Log.e("问卷调查 = ",returnValue);
		QuestionnaireListBean bean = (QuestionnaireListBean) GsonUtil.convertJson2Object(returnValue,QuestionnaireListBean.class,65537);
		if(bean==null) {
			if (currPage > 1)
				currPage--;
			return;
		}
	     //token刷新
	     if(bean.getAccessToken()!=null)
	    	 PrefUtils.putString(Constants.TOKEN, bean.getAccessToken(), this);
		if (bean.getCode() == 0) {
			switch (action) {
			case GET_QUESTIONNAIRE_LIST:
				if (currPage == 1) {
					questionnaireList.clear();
				}
				if (bean.getData() != null) {

					questionnaireList.addAll(bean.getData());
					if (questionnaireList.size() > 0) {
						no_data.setVisibility(View.GONE);		
						questionnaireAdapter.setList(questionnaireList);
						isLoadOk = true;
						// A page shorter than 20 marks the end: for example, page 3 with 7 entries
						// stops load-more and clears `isLoadOk`, so later pulls only close the
						// indicator.
						if (bean.getData().size() < 20) {
							listView_questionnaire.stopLoadMore(false);
							isLoadOk = false;
						} else {
							listView_questionnaire.stopLoadMore(true);
							isLoadOk = true;
						}
					} else {
						// The list is empty after a page-1 response with no entries, so the
						// placeholder image shows.
						no_data.setVisibility(View.VISIBLE);
								
					}

				} else {
					no_data.setVisibility(View.VISIBLE);
				}
				break;
			} 

		} else if(bean.getCode()==4201){
			String str= getString(R.string.login_in_another);
			// The dialog is only built while the activity is not finishing.
			if(!isFinishing())
				alterDialog(str); 
		}else if(bean.getCode()==4105){ 
			String str= getString(R.string.no_login);
			if(!isFinishing())
				alterDialog(str); 			
		}
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_back:
				finish();
				break;
		}
	}


	/**
	 * Session-error dialog: confirm broadcasts the "MainActivity" action, opens `LoginActivity`
	 * and closes this screen; cancel only dismisses, and `setCancelable(false)` stops the back key
	 * from dismissing it.
	 */
	private void alterDialog(String str){
		final	AlertDialog.Builder builder= new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(str);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{	
				//每次都发送一个动作，Receiver根据接收的动作进行不同的操作  
				Intent intent=new Intent();
				intent.setAction("MainActivity");
				sendBroadcast(intent);
				Intent intent1 =new Intent(QuestionnaireActivity.this,LoginActivity.class);
				startActivity(intent1);				
				dialog.dismiss();
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				
				dialog.dismiss();
				
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}

	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	

	
	// 下拉刷新上拉加载
	class OnPullRefreshListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullDownView) {
			// Refresh restarts at page 1, so the response clears the list; the spinner is closed
			// after one second whether or not the response has arrived.
			currPage = 1;
			getQuestionnaireList();	
			
				
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					refresh_questionnaire.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);

		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullDownView) {
			
			// The page only advances when the previous page was full; otherwise the pull just
			// closes the load-more indicator after the delay.
			if (isLoadOk) {			
				currPage = currPage + 1;
				getQuestionnaireList();
				questionnaireAdapter.notifyDataSetChanged();

			}
			
			
			// 延时1秒结束加载
			new Handler() {
				@Override
				public void handleMessage(Message msg) {

					refresh_questionnaire.loadmoreFinish(0);
					
				}
			}.sendEmptyMessageDelayed(0, 1000);
		
			
		}
		
		@Override
		public void onScroll(PullToRefreshLayout pullDownView) {
		}
	}

}
