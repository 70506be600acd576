/*
 * Shows student works in a two-column staggered grid, loaded page by page through CommonSend.
 * getUserWorks requests currPage. onCompleted receives the response and either replaces
 * allWorksList or appends to it. It then calls resetData, which refreshes the adapter, the
 * empty-state image and allowPullUp. Pull-down returns to page 1, and pull-up moves to the next
 * page only while allowPullUp is set. Coming back from the upload or my-works screens with upState
 * "0" reloads page 1. Response codes 4201 and 4105 open a dialog that leads to LoginActivity.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelor.centra.pullableview.PullToRefreshLayout;
import com.obbelor.centra.pullableview.PullableScrollView;
import com.obbelor.central.R;
import com.obbelor.central.adapter.StudentWorksAdapter;
import com.obbelor.central.entity.MyWorks;
import com.obbelor.central.entity.MyWorksList;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * @类描述: 学生作品展示页面
 */
public class StudentWorksActivity extends Activity implements View.OnClickListener {
	private StudentWorksAdapter studentWorksAdapter;
	private RecyclerView recview_student_works;
	RelativeLayout rel_mine, rel_fabu;
	ImageView img_no_data;
	/**
	 * Holds every page loaded so far; it is cleared only when a page-1 response arrives.
	 */
	List<MyWorks> allWorksList = new ArrayList<MyWorks>();
	/**
	 * Filled by getBitmapRatio's background thread, one entry for each image whose size could be
	 * read.
	 */
	private List<Float> ratioList = new ArrayList<Float>();
	/**
	 * Incremented before a load-more request and decremented again if the request fails, so a
	 * failed page is requested again on the next pull.
	 */
	private int currPage = 1;
	private boolean allowPullUp = false;
	// 上下拉刷新布局
	PullToRefreshLayout refresh_user_works;
	private PullToRefreshLayout pull_refresh_lay;
	private PullableScrollView pull_refresh_scrollview;
	private String resourcePrefix;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_works);
		// Prepended to each work's works_img in getBitmapRatio to build the image URL.
		resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "", this);
		initview();
		getUserWorks();
	}

	public void initview() {
		TextView tv_collection = (TextView) findViewById(R.id.tv_collection);
		tv_collection.setText(R.string.student_work_show);
		recview_student_works = (RecyclerView) findViewById(R.id.recview_student_works);
		rel_mine = (RelativeLayout) findViewById(R.id.rel_mine);
		rel_fabu = (RelativeLayout) findViewById(R.id.rel_fabu);
		img_no_data = (ImageView) findViewById(R.id.no_data);
		rel_mine.setOnClickListener(this);
		rel_fabu.setOnClickListener(this);
		recview_student_works.setHasFixedSize(true);
		recview_student_works.setLayoutManager(new StaggeredGridLayoutManager(
				2, StaggeredGridLayoutManager.VERTICAL));
		RelativeLayout rel_goback = (RelativeLayout) findViewById(R.id.rel_goback);
		rel_goback.setOnClickListener(this);
		pull_refresh_scrollview = (PullableScrollView) findViewById(R.id.scrollView_works);
		// resetData later sets the load-more flag again, together with allowPullUp.
		pull_refresh_scrollview.stopLoadMore(true);
		pull_refresh_scrollview.stopPullDown(true);
		pull_refresh_lay = (PullToRefreshLayout) findViewById(R.id.refresh_view_works);
		pull_refresh_lay.setOnRefreshListener(new OnPullRefreshListener());
		StatusBarCompat.setTopViewLayout(this);
		StatusBarCompat.setStatusBarColor(this);
	}

	private void getUserWorks() {
		CommonSend commonSend = CommonSend.getInstance(StudentWorksActivity.this);
		String[] keyToken = {Constants.PAGE_COUNT, Constants.PAGE_SIZE};
		// The page number is sent as a string, with the fixed page size from Constants.
		String[] valueToken = {currPage+"", Constants.PAGE_SIZE_NUM_STR};
		// Tagged GET_STUDENT_WORKS, the only action type that onCompleted's switch handles.
		commonSend.CommonHttpRequest(null, UrlType.API_GET_WORKS, keyToken,
				valueToken, StudentWorksActivity.this, ActionType.GET_STUDENT_WORKS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both outgoing launches use REQUEST_CODE_STUDENT, so a return from either screen with
		// upState "0" reloads from page 1; a return with no data or another value leaves the list
		// unchanged.
		if (requestCode == Constants.REQUEST_CODE_STUDENT && data != null) {
			String upState = data.getStringExtra("upState");
			if (upState != null && upState.equals("0")) {
				currPage = 1;
				getUserWorks();
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.rel_fabu:
				intent = new Intent(this,UploadWorkActivity.class);
				intent.putExtra(Constants.UPLOAD_CODE,Constants.UPLOAD_CODE_STUDENT_WORKS);
				startActivityForResult(intent,Constants.REQUEST_CODE_STUDENT);
				break;
			case R.id.rel_goback:
				finish();
				break;
			case R.id.rel_mine:
				intent = new Intent();
				intent.setClass(StudentWorksActivity.this, MyWorksActivity.class);
				startActivityForResult(intent,Constants.REQUEST_CODE_STUDENT);
				break;
		}
	}

	class OnPullRefreshListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// Always starts again from page 1; the spinner is closed after a fixed second whether
			// or not the response has arrived.
			currPage = 1;
			getUserWorks();
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pull_refresh_lay.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// Without allowPullUp no request is sent, but the load-more spinner is still closed
			// after a second.
			if(allowPullUp){
				currPage++;
				getUserWorks();
			}
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pull_refresh_lay.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		@Override
		public void onScroll(PullToRefreshLayout layout) {

		}
	}

	/**刷新数据源*/
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			resetData();
		}
	};

	public void resetData() {
		// The adapter is created on the first data; later calls only pass it the list again.
		if(studentWorksAdapter == null){
			studentWorksAdapter = new StudentWorksAdapter(this, StudentWorksActivity.this, allWorksList);
			recview_student_works.setAdapter(studentWorksAdapter);
		}
		studentWorksAdapter.setMlist(allWorksList);
		if(allWorksList.isEmpty()){
			img_no_data.setVisibility(View.VISIBLE);
		}else{
			img_no_data.setVisibility(View.GONE);
		}
		//修改可上拉的状态
		if(allWorksList.size()>=20){
			allowPullUp = true;
			pull_refresh_scrollview.stopLoadMore(true);
		}else {
			allowPullUp = false;
			pull_refresh_scrollview.stopLoadMore(false);
		}
	}

	/**获取作品列表中每个图片的比例*/
	public void getBitmapRatio() {
		// An empty list returns at once, without clearing ratioList or posting to the handler.
		if(allWorksList.isEmpty()){
			return;
		}
		ratioList.clear();
		new Thread(){
			@Override
			public void run() {
				URL bitmapURL = null;
				for (MyWorks works: allWorksList) {
					String workThum = works.getWorks_img();
					String workPic = resourcePrefix + workThum;
					try {
						bitmapURL = new URL(workPic);
					} catch (MalformedURLException e) {
						e.printStackTrace();
						// A malformed URL skips that work, and no ratio is added for it.
						continue;
					}
					try {
						HttpURLConnection conn = (HttpURLConnection) bitmapURL.openConnection();
						conn.setDoInput(true);
						conn.connect();
						InputStream is = conn.getInputStream();
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 10;
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						// With inJustDecodeBounds, decodeStream reads only the image header and
						// fills outWidth and outHeight without allocating pixels; an 600×800 image
						// gives a ratio of 0.75.
						options.inJustDecodeBounds = true;
						// 只解码尺寸，不生成位图
						BitmapFactory.decodeStream(is, null, options);
						float ration = (float)options.outWidth / (float)options.outHeight;
						ratioList.add(ration);
						is.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					System.gc();
				}
				// Posted once after the loop finishes, even if some images failed.
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	public void onCompleted(String result, boolean status, ActionType actType) {
		if(!status){
			// Undoes the load-more increment so currPage matches what is loaded; on page 1 it
			// stays at 1.
			if(currPage > 1)currPage--;
			return;
		}
		MyWorksList myWorksList = (MyWorksList) GsonUtil.convertJson2Object(result, MyWorksList.class, 65537);
		if(myWorksList==null)return;
		// The stored token is replaced whenever a response carries a new one.
		if(myWorksList.getAccessToken()!=null){
			PrefUtils.putString(Constants.TOKEN,myWorksList.getAccessToken(),StudentWorksActivity.this);
		}
		if(myWorksList.getCode() == 0){
			switch (actType){
				case GET_STUDENT_WORKS:
					List<MyWorks> moreDatas = myWorksList.getData();
					// With no data, load-more is switched off; if allowPullUp is still set, the
					// loaded list is kept and the empty image stays hidden, otherwise the empty
					// image is shown.
					if(moreDatas==null){
						pull_refresh_scrollview.stopLoadMore(false);
						if(allowPullUp)return;
						img_no_data.setVisibility(View.VISIBLE);
						return;
					}
					// Page 1 replaces the list and later pages are appended; for example, page 2
					// adds its items after the first 20.
					if(currPage == 1){//如果是第一页就清空原数据
						allWorksList.clear();
					}
					allWorksList.addAll(moreDatas);
					resetData();
					break;
			}
		}else if(myWorksList.getCode() == 4201){
			String owe = getString(R.string.login_in_another);
			if(!isFinishing()){
				alterDialog(owe);
			}
		}else if(myWorksList.getCode() == 4105){
			String owe = getString(R.string.no_login);
			if(!isFinishing()){
				alterDialog(owe);
			}
		}
	}

	private void alterDialog(String owe){
		AlertDialog.Builder builder = new AlertDialog.Builder(StudentWorksActivity.this);
		builder.setTitle("提示");
		builder.setMessage(owe);
		// Confirming sends a broadcast with action "MainActivity", opens LoginActivity and closes
		// this screen.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setAction("MainActivity");
				sendBroadcast(intent);
				Intent intentLogin = new Intent(StudentWorksActivity.this,LoginActivity.class);
				startActivity(intentLogin);
				dialog.dismiss();
				StudentWorksActivity.this.finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Not cancelable, so back or an outside tap cannot close it; the user must pick one of the
		// two buttons.
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * 友盟统计页面相关代码
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Umeng page statistics need onResume and onPause to be reported as a pair.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
