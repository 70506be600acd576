/*
 * Shows a paged list of class notices in a pull-to-refresh ListView, with an image shown in place
 * of the list when nothing has loaded. onCreate clears the stored FLAG preference, reads the user
 * id and calls flushNote. Every fetch goes through getClassList, which gets one page from
 * ClassInfoAction and posts it to mHandler; the handler appends it to altersCourseBeans and hands
 * that list to the adapter. Refresh resets currentPage to 0 and empties the list before fetching,
 * while load-more advances currentPage and appends.
 */
package com.obbelor.central.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelor.centra.pullableview.PullToRefreshLayout;
import com.obbelor.central.R;
import com.obbelor.central.action.ClassInfoAction;
import com.obbelor.central.adapter.NoticeAdapter;
import com.obbelor.central.entity.ClassNoteBean;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

public class MessageNoteActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imageView_notice;

    private PullToRefreshLayout refresh_class_notice;
    private ListView lv_class_notice;
    private NoticeAdapter noticeAdapter;
    private String UserID;
    /**
     * What-code for page results; the pull-listener timers send the same value, but to their own
     * handlers, so it never reaches mHandler from them.
     */
    private final int MSG_CLASS = 0;
    private int isPullType = 0;


    /**
     * Accumulates every page fetched since the last reset; the adapter is handed this same list
     * after each page.
     */
    private List<ClassNoteBean> altersCourseBeans = new ArrayList<ClassNoteBean>();

    private int perPageItemNum = 10;
    /**
     * Zero-based page index; getClassList turns it into an item offset by multiplying by
     * perPageItemNum.
     */
    private int currentPage = 0;


    /**
     * Created with the activity, so it delivers on that thread's looper; sendMessage only queues
     * the result, so the list and adapter change after getClassList has returned, not inside it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CLASS:
                    List<ClassNoteBean> list = (List<ClassNoteBean>) msg.obj;

                    // A null page adds nothing but still refreshes the empty-state image and the
                    // adapter below.
                    if (list != null) {
                        altersCourseBeans.addAll(list);
                    }

                    // Visibility follows the accumulated total, not this page, so an empty later
                    // page keeps the list showing.
                    if (altersCourseBeans.size() > 0) {
                        imageView_notice.setVisibility(View.GONE);
                    } else {
                        imageView_notice.setVisibility(View.VISIBLE);
                    }
                    noticeAdapter.setList(altersCourseBeans);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_class_note);
        PrefUtils.putString(Constants.FLAG, "", this);
        UserID = PrefUtils.getString(Constants.USER_ID, "", this);
        initView();
        flushNote();
    }

    private void initView() {
        TextView mTextViewTitle = (TextView) findViewById(R.id.textTitle);
        mTextViewTitle.setText("我的消息");
        LinearLayout mBtnBack = (LinearLayout) findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(this);
        imageView_notice = (ImageView) findViewById(R.id.imageView_notice);
        refresh_class_notice = (PullToRefreshLayout) findViewById(R.id.refresh_class_notice);
        lv_class_notice = (ListView) findViewById(R.id.lv_class_notice);
        refresh_class_notice.setOnRefreshListener(new MessageNoteActivity.OnPullRefreshListener());
        noticeAdapter = new NoticeAdapter(this, this);
        lv_class_notice.setAdapter(noticeAdapter);
        StatusBarCompat.setTopViewLayout(this);
        StatusBarCompat.setStatusBarColor(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * Starts again from page 0 with an empty list, then fetches; the note type in LocalCache is
     * reset only after the fetch call returns.
     */
    public void flushNote() {
        currentPage = 0;
        if (null != altersCourseBeans) {
            altersCourseBeans.clear();
        }
        getClassList();
        LocalCache.getInstance().setNoteType("");
    }

    private void getClassList() {
        int[] pageParams = new int[2];

        // For example, currentPage 2 gives pageParams {20, 10}: skip 20 entries, take 10.
        pageParams[0] = currentPage * perPageItemNum;
        pageParams[1] = perPageItemNum;
        // The call returns the page directly, so it runs on the calling thread, which is the UI
        // thread from onCreate and from the pull callbacks.
        ArrayList<ClassNoteBean> ade_data = ClassInfoAction.getInstance().getClassLists(UserID, pageParams);
        Message messageZJ = mHandler.obtainMessage();
        messageZJ.what = MSG_CLASS;
        messageZJ.obj = ade_data;
        mHandler.sendMessage(messageZJ);
    }

    class OnPullRefreshListener implements PullToRefreshLayout.OnRefreshListener {
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

            // Clears and notifies before refetching, so old rows disappear while the new first
            // page is requested.
            currentPage = 0;
            if (null != altersCourseBeans && altersCourseBeans.size() > 0) {
                altersCourseBeans.clear();
                noticeAdapter.notifyDataSetChanged();
            }
            getClassList();
            // The indicator closes after a fixed one-second delay, whether or not the fetch
            // produced rows.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    refresh_class_notice.refreshFinish(0);

                }
            }.sendEmptyMessageDelayed(MSG_CLASS, 1000);

        }

        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // currentPage advances even when the previous page came back short or empty.
            currentPage += 1;
            getClassList();
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    refresh_class_notice.loadmoreFinish(0);

                }
            }.sendEmptyMessageDelayed(MSG_CLASS, 1000);
        }

        @Override
        public void onScroll(PullToRefreshLayout pullToRefreshLayout) {

        }
    }

}
