/*
 * Shows the user's works as a paged list inside a pull-to-refresh scroll view. Pages are requested
 * through CommonSend, and the replies come back in onCompleted. initView wires the views and
 * requests page 1. Pull-up loads raise currPage, while a refresh, a successful delete or an
 * activity result with upState "0" reset it to 1. onCompleted merges each page into mMyWorksList,
 * which the adapter displays, and uses the size of the last page to decide whether further pull-up
 * loads are allowed; codes 4201 and 4105 open a dialog that can lead to the login screen.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obbelor.centra.pullableview.PullToRefreshLayout;
import com.obbelor.centra.pullableview.PullableScrollView;
import com.obbelor.centra.view.MyListView;
import com.obbelor.central.R;
import com.obbelor.central.activity.LoginActivity;
import com.obbelor.central.activity.MyWorksActivity;
import com.obbelor.central.adapter.MyWorksAdapter;
import com.obbelor.central.entity.MyWorks;
import com.obbelor.central.entity.MyWorksList;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class MyWorksFragment extends Fragment
{
	// 我的作品列表
	private List<MyWorks> mMyWorksList = new ArrayList<MyWorks>();

	// 我的作品Adapter
	private MyWorksAdapter myWorksAdapter;

	// 资源前缀
	private String resourcePrefix;

	// 作品列表
	private List<MyWorks> worksList = new ArrayList<MyWorks>();
	private List<Float> ratioList = new ArrayList<Float>();
	private View rootView;
	private String works_id;
	private PullToRefreshLayout pull_refresh_lay;
	private PullableScrollView pull_refresh_scrollview;
	/**
	 * Page number sent with each list request. It starts at 1, and a failed request for a later
	 * page steps it back so that the next pull-up asks for the same page again.
	 */
	private int currPage = 1;
	/**
	 * Set only when the last page returned at least 20 items; onLoadMore requests a further page
	 * only while it is true.
	 */
	private boolean allowPullUp = false;
	private MyWorksActivity mActivity;

	private ProgressHUD mProgressHUD;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		// The view is inflated once and kept, so a recreated fragment view returns the same
		// rootView, listeners and loaded list instead of fetching again.
		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.fragment_my_works, container, false);
			// The loading indicator is shown before the first request and dismissed in onCompleted
			// for every reply, whether or not it succeeded.
			mProgressHUD = ProgressHUD.show(getActivity(), "正在加载……", false, new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface arg0)
				{
					mProgressHUD.dismiss();
				}
			});
			initView();
			resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "", getActivity());
		}
		return rootView;
	}

	RelativeLayout btn_up_down;
	private ImageView img_no_work;
	private void initView()
	{
		// The image, the scroll view and the refresh layout are looked up in the hosting
		// activity's views, not in rootView, so they must already exist in the activity layout
		// when initView runs.
		img_no_work = (ImageView) getActivity().findViewById(R.id.image_no_work);
		pull_refresh_scrollview = (PullableScrollView) getActivity().findViewById(R.id.scrollView_works);
		//禁用下拉
		pull_refresh_scrollview.stopPullDown(true);
		//根据滑动位置显示或隐藏按钮
		pull_refresh_scrollview.setOnTouchListener(new TouchListenerImpl());
		btn_up_down = (RelativeLayout) rootView.findViewById(R.id.btn_up_down);
		pull_refresh_lay = (PullToRefreshLayout) getActivity().findViewById(R.id.refresh_view_works);
		//刷新监听
		pull_refresh_lay.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
			{
				// Refresh reloads page 1 only while the stored work-tab index is 0. Either way,
				// the refresh indicator closes after one second without waiting for the reply.
				if (PrefUtils.getInt(Constants.FRAGMENT_WORK_INDEX, 0, getActivity())==0)
				{
					currPage=1;
					getMyWorks();
				}

				new Handler()
				{
					@Override
					public void handleMessage(Message msg)
					{
						pull_refresh_lay.refreshFinish(0);
					}
				}.sendEmptyMessageDelayed(0, 1000);
			}
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
			{
				// A further page is requested only when the stored index is 1 and the previous
				// page was full. For example, after a full page 1, currPage becomes 2 before the
				// request is sent.
				if (PrefUtils.getInt(Constants.FRAGMENT_WORK_INDEX, 0, getActivity())==1)
				{
					if (allowPullUp)
					{
						currPage++;
						getMyWorks();
					}

				}
				new Handler()
				{
					@Override
					public void handleMessage(Message msg)
					{
						pull_refresh_lay.loadmoreFinish(0);
					}
				}.sendEmptyMessageDelayed(0, 1000);
			}

			@Override
			public void onScroll(PullToRefreshLayout pullToRefreshLayout) {

			}

		});
		lv_myworks = (MyListView) rootView.findViewById(R.id.list_myworks);
		lv_myworks.setFocusable(false);
		getMyWorks();
	}

	private class TouchListenerImpl implements View.OnTouchListener
	{

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			// Returns false for every event so the scroll view still handles the touch; only move
			// events are inspected, to toggle the button.
			int act = motionEvent.getAction();
			switch (act) {
				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_DOWN:
					break;

				case MotionEvent.ACTION_MOVE:
					int scrollY = view.getScrollY();
					//  可见的高度
					int height = view.getHeight();
					//  实际的垂直范围
					int scrollViewMeasuredHeight = pull_refresh_scrollview.getChildAt(0).getMeasuredHeight();
					// At the top (scrollY 0) the button is shown. When the offset plus the visible
					// height equals the content height, for example 1200 + 300 = 1500, the bottom
					// has been reached and the button is hidden.
					if (scrollY == 0) {
						//滑动到顶部
						btn_up_down.setVisibility(View.VISIBLE);
					}
					if ((scrollY + height) == scrollViewMeasuredHeight) {
						//滑动到底部
						btn_up_down.setVisibility(View.GONE);
					}
					break;
			}
			return false;
		}
	}

	private MyListView lv_myworks;
	/**
	 * 获取我的作品
	 */
	private void getMyWorks()
	{
		// Sends the page number and page size as parameters. The reply reaches onCompleted tagged
		// GET_MYWORKS, which is how it is told apart from a delete reply.
		CommonSend.getInstance(getActivity()).CommonHttpRequest(null, UrlType.API_GET_MYWORKS, new String[]
		{
			Constants.PAGE_COUNT, Constants.PAGE_SIZE
		}, new String[]
		{
			String.valueOf(currPage), Constants.PAGE_SIZE_NUM_STR
		}, this, ActionType.GET_MYWORKS);
	}


	/**
	 * 我的作品 删除
	 */
	public void deleteMyWorks(String id)
	{
		 // The work id is sent as a JSON object body. A reply with code 0 arrives in onCompleted
		 // as DELETE_HOMEWORK and reloads the list from page 1.
		 Map<String, String> map = new HashMap<String, String>();
		 map.put(Constants.WORK_ID, id);
		try
		{
			StringEntity entity = new StringEntity(GsonUtil.convertObject2Json(map), "utf-8");
			CommonSend.getInstance(getActivity()).CommonHttpRequest(entity, UrlType.API_DELETE_HOMEWORK, null, null, this,
					ActionType.DELETE_HOMEWORK);
		}
		catch (UnsupportedEncodingException e)
		{
			// This exception comes only from the charset name; it is printed and no request is
			// sent.
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The list is reloaded from page 1 only when the returned upState is "0". A missing result
		// intent is ignored.
		if (requestCode == Constants.REQUEST_CODE_STUDENT && data != null)
		{
			String state = data.getStringExtra("upState");
			if ("0".equals(state))
			{
				currPage = 1;
				getMyWorks();
			}
		}
	}

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
		}

	};

	/**
	 * 请求完成回调
	 */
	public void onCompleted(String content, boolean success, ActionType type)
	{
		// Dismissed first so the indicator closes even when the fragment is detached or the
		// request failed.
		mProgressHUD.dismiss();
		// A reply that arrives after the tab was switched away finds the fragment removed.
		if (getActivity() == null)
			return;
		if (!success)
		{
			// Undoes the increment made in onLoadMore so that the failed page is requested again
			// on the next pull-up; currPage is never stepped below 1 here.
			if (type == ActionType.GET_MYWORKS && currPage > 1)
				currPage--;
			return;
		}

		// Both request types are parsed as MyWorksList, and a null result is ignored.
		MyWorksList result = (MyWorksList) GsonUtil.convertJson2Object(content, MyWorksList.class,
				65537);
		if (result == null)
			return;

		// A token in any parsed reply replaces the stored one, before the result code is checked.
		if (result.getAccessToken() != null)
			PrefUtils.putString(Constants.TOKEN, result.getAccessToken(), getActivity());


		if (result.getCode() == 0)
		{
			switch (type)
			{
				case GET_MYWORKS:
					if (result.getData() == null)
						break;

					worksList = result.getData();
					if (worksList==null)
					{
						pull_refresh_scrollview.stopLoadMore(false);
						if (allowPullUp)
							break;
						img_no_work.setImageDrawable(getResources().getDrawable(R.drawable.zanwuzuopin));
						img_no_work.setVisibility(View.VISIBLE);
						break;
					}
					// Page 1 replaces the accumulated list and later pages append to it, so pages
					// 1 and 2 of 20 items each leave 40 entries.
					if (currPage == 1)
						mMyWorksList.clear();
					mMyWorksList.addAll(worksList);
					// The adapter is created on the first successful page and reused afterwards
					// with the same list.
					if (myWorksAdapter == null)
					{
						myWorksAdapter = new MyWorksAdapter(getActivity(), mMyWorksList, this);
						lv_myworks.setAdapter(myWorksAdapter);
						System.gc();
					}
					else
					{
						myWorksAdapter.setMlist(mMyWorksList);
						myWorksAdapter.notifyDataSetChanged();
						System.gc();
					}

					// The empty-state image depends on the accumulated list, not the last page, so
					// an empty page 3 still shows the earlier items.
					if (mMyWorksList.isEmpty())
					{
						img_no_work.setImageDrawable(getResources().getDrawable(R.drawable.zanwuzuopin));
						img_no_work.setVisibility(View.VISIBLE);
					}
					else
					{
						img_no_work.setVisibility(View.GONE);
					}

					// A page of 20 or more items enables pull-up because more may follow; a
					// shorter page, such as 7 items, ends paging.
					if (worksList.size() >= 20)
					{
						allowPullUp = true;
						pull_refresh_scrollview.stopLoadMore(true);
					}
					else
					{
						allowPullUp = false;
						pull_refresh_scrollview.stopLoadMore(false);
					}
					break;
				case DELETE_HOMEWORK://删除作品的操作
					// After a delete, the host's test() is called and the list reloads from page
					// 1; the host must be a MyWorksActivity or the cast fails.
					CommonTools.showShortToast(getActivity(), "作品删除成功");
					((MyWorksActivity) getActivity()).test();
					currPage = 1;
					getMyWorks();
					break;
			}
		}
		else if (result.getCode() == 4201)
		{
			// Codes 4201 and 4105 both open the login dialog, each with its own message. The
			// isFinishing check keeps a dialog from opening on an activity that is closing.
			String pushMsg = getString(R.string.login_in_another);
			if (!getActivity().isFinishing())
			{
				alterDialog(pushMsg);
			}
		}
		else if (result.getCode() == 4105)
		{
			String pushMsg = getString(R.string.no_login);
			if (!getActivity().isFinishing())
			{
				alterDialog(pushMsg);

			}
		}
	}

	private void alterDialog(String pushMsg)
	{

		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle("提示");
		dialog.setMessage(pushMsg);
		// Confirming broadcasts the "MainActivity" action, opens LoginActivity and finishes the
		// host activity; cancelling only closes the dialog.
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				Intent intent = new Intent();
				intent.setAction("MainActivity");
				getActivity().sendBroadcast(intent);
				Intent i = new Intent(getActivity(), LoginActivity.class);
				startActivity(i);
				dialog.dismiss();
				getActivity().finish();
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog,
					int which)
			{
				dialog.dismiss();
			}
		});
		// The dialog cannot be cancelled, so the user must choose one of the two buttons.
		dialog.setCancelable(false);
		AlertDialog maDialog = dialog.create();
		maDialog.show();
	}
}
