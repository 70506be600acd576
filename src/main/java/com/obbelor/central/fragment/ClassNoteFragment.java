/*
 * Lists class notices for the stored user in pages of ten, fetched through ClassInfoAction and
 * appended to one list that backs the adapter. Each fetch posts its result through mHandler, which
 * appends it, toggles the empty-list image and hands the list to the adapter. The first load and
 * pull-to-refresh reset the page to 0 and clear the list first; load-more advances the page and
 * appends. The refresh and load-more indicators close after a fixed one-second delay, not when
 * data arrives.
 */
package com.obbelor.central.fragment;

import android.annotation.SuppressLint;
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
import com.obbelor.central.R;
import com.obbelor.central.action.ClassInfoAction;
import com.obbelor.central.activity.MessageNoteActivity;
import com.obbelor.central.adapter.NoticeAdapter;
import com.obbelor.central.entity.ClassNoteBean;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 情报
 */

public class ClassNoteFragment extends Fragment implements View.OnClickListener {

	private final int MSG_CLASS = 0;

	private String UserID;

	private View rootView;

	// 班级预告
	private ListView lv_class_notice;
	private ImageView imageView_notice;

	private PullToRefreshLayout refresh_class_notice;

	private NoticeAdapter noticeAdapter;

	private int isPullType = 0;
	/**
	 * Collects every fetched page; it must be cleared before page 0 is fetched again, because the
	 * handler only appends.
	 */
	private List<ClassNoteBean> altersCourseBeans = new ArrayList<ClassNoteBean>();

	private int perPageItemNum = 10;
	private int currentPage = 0; // 初始化的时候为0

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated again on every call, and flushNote reloads from page 0.
		rootView = inflater.inflate(R.layout.fragment_class_note, container,
				false);
		UserID = PrefUtils.getString(Constants.USER_ID, "", getActivity());

		initView();

		flushNote();
		return rootView;
	}

	private void initView() {
		// 班级预告
		imageView_notice = (ImageView) rootView
				.findViewById(R.id.imageView_notice);
		refresh_class_notice = (PullToRefreshLayout) rootView
				.findViewById(R.id.refresh_class_notice);
		lv_class_notice = (ListView) rootView
				.findViewById(R.id.lv_class_notice);
		refresh_class_notice
				.setOnRefreshListener(new OnPullRefreshListener());

		// The null is typed as MessageNoteActivity so the call resolves to the constructor with
		// that parameter type.
		noticeAdapter = new NoticeAdapter(getActivity(), (MessageNoteActivity) null);
		lv_class_notice.setAdapter(noticeAdapter);

	}

	public void flushNote() {
		currentPage = 0;

		if (altersCourseBeans != null) {
			altersCourseBeans.clear();
		}

		getClassList();

		LocalCache.getInstance().setNoteType("");
	}

	private void getClassList() {
		int[] pages = new int[2];
		// Offset first, then count: page 2 gives pages = {20, 10}.
		pages[0] = currentPage * perPageItemNum;
		pages[1] = perPageItemNum;

		List<ClassNoteBean> list = ClassInfoAction.getInstance().getClassLists(
				UserID, pages);

		// The result goes through mHandler, so the list and views change when the message is
		// handled, not inside this call.
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_CLASS;
		msg.obj = list;
		mHandler.sendMessage(msg);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_CLASS:

				List<ClassNoteBean> resList = (List) msg.obj;
				// 赋值给adapter

				if (resList != null) {
					altersCourseBeans.addAll(resList);
				}

				// The placeholder shows only when nothing has been collected across all loaded
				// pages, so an empty later page keeps it hidden.
				if (altersCourseBeans.size()>0) {
					imageView_notice.setVisibility(View.GONE);
				}else {
					imageView_notice.setVisibility(View.VISIBLE);
				}
				

				noticeAdapter.setList(altersCourseBeans);
			}
		}
	};

	@Override
	public void onClick(View v) {
	}

	class OnPullRefreshListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

			currentPage = 0;

			if (altersCourseBeans != null) {
				altersCourseBeans.clear();

			}

			getClassList();

			// Closes the refresh indicator after one second, whether or not results have been
			// shown.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					refresh_class_notice.refreshFinish(0);
				}
			};
			
			handler.sendEmptyMessageDelayed(0, 1000);

		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

			// The page moves up before the fetch, so a load-more from page 0 next asks for offset
			// 10.
			currentPage++;
			getClassList();
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					refresh_class_notice.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);

		}

		@Override
		public void onScroll(PullToRefreshLayout pullToRefreshLayout) {
		}

	}
}
