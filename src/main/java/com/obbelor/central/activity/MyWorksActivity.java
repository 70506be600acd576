/*
 * Hosts two tabs, the user's works and collected works, swapping a MyWorksFragment or
 * WorksCollectFragment into frame_content inside a pull-to-refresh scroll view. An underline half
 * the screen wide sits under the active tab. setTabSelection is the single switching path: it
 * resets tab styling, removes the other tab's fragment, adds or shows the chosen one, stores the
 * index in preferences and commits. A MyWorks_Receiver broadcast, registered from onCreate to
 * onDestroy, closes the screen. Upload opens UploadWorkActivity for a result, and onActivityResult
 * then either restarts this screen or refreshes the collect list and sets isDelete.
 */
package com.obbelor.central.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelor.centra.pullableview.PullToRefreshLayout;
import com.obbelor.centra.pullableview.PullableScrollView;
import com.obbelor.central.R;
import com.obbelor.central.fragment.MyWorksFragment;
import com.obbelor.central.fragment.WorksCollectFragment;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

public class MyWorksActivity extends FragmentActivity implements View.OnClickListener {
    private FragmentManager fragmentManager;
    private RelativeLayout rel_goback;
    private PullToRefreshLayout pull_refresh_lay;
    private PullableScrollView pull_refresh_scrollview;

    private WorksCollectFragment worksCollectFragment;
    private MyWorksFragment myWorksFragment;
    private RelativeLayout rel_upload;   //上传课堂作品
    //我的作品和收藏的按钮
    private RelativeLayout rel_myworks, rel_collect;
    private TextView tv_myworks, tv_collect;
    private View view_1, view_2;
    /**
     * These are the underline views' own params objects, kept so setTabSelection can reapply width
     * and margin on each switch.
     */
    private RelativeLayout.LayoutParams layoutParams1, layoutParams2;

    // 屏幕宽度
    private int width;
    /**
     * Set through test() after a 1112 result; when true, the back button returns upState "0" with
     * result code REQUEST_CODE_STUDENT before finishing.
     */
    boolean isDelete = false;

    /**
     * Any intent matching the registered filter finishes the activity, whatever extras it carries.
     */
    MessageNoteReceive msgReceiver = new MessageNoteReceive();

    /**
     * 消息接收，收到后关闭页面
     */
    private class MessageNoteReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_works);
        // 获得窗口的宽度
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Read before initView, which halves this width to size the underline views.
        width = wm.getDefaultDisplay().getWidth();
        // Must be set before initView, because initView ends with setTabSelection(0), which begins
        // a transaction on it.
        fragmentManager = getSupportFragmentManager();
        initView();
        StatusBarCompat.setTopViewLayout(this);
        StatusBarCompat.setStatusBarColor(this);

        RegisterMsgReceiver();
    }

    private void initView() {
        rel_goback = (RelativeLayout) findViewById(R.id.rel_goback);
        rel_goback.setOnClickListener(this);
        rel_upload = (RelativeLayout) findViewById(R.id.rel_upload);
        rel_upload.setOnClickListener(this);

        // 我的作品收藏区
        rel_myworks = (RelativeLayout) findViewById(R.id.rel_layout_mywork);
        rel_myworks.setOnClickListener(this);
        rel_collect = (RelativeLayout) findViewById(R.id.rel_layout_collect);
        rel_collect.setOnClickListener(this);

        view_1 = findViewById(R.id.view1);
        view_2 = findViewById(R.id.view2);

        tv_myworks = (TextView) findViewById(R.id.text_zpx);
        tv_collect = (TextView) findViewById(R.id.text_sc);

        // Editing these shared params and calling setLayoutParams applies the change; on a
        // 1080-pixel screen the first underline is 540 wide.
        layoutParams1 = (RelativeLayout.LayoutParams) view_1.getLayoutParams();
        layoutParams2 = (RelativeLayout.LayoutParams) view_2.getLayoutParams();
        layoutParams1.width = width / 2;
        view_1.setLayoutParams(layoutParams1);
        view_1.setVisibility(View.VISIBLE);
        view_2.setVisibility(View.GONE);

        pull_refresh_scrollview = (PullableScrollView) findViewById(R.id.scrollView_works);
        // setTabSelection repeats these two calls on every tab switch.
        pull_refresh_scrollview.stopLoadMore(false);
        pull_refresh_scrollview.stopPullDown(false);
        pull_refresh_lay = (PullToRefreshLayout) findViewById(R.id.refresh_view_works);
        // Refresh and load-more fetch nothing here; each just ends its indicator after a 1000 ms
        // delay, using a Handler on the thread that invoked the listener.
        pull_refresh_lay.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onScroll(PullToRefreshLayout mPullToRefreshLayout) {

            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // 千万别忘了告诉控件刷新完毕了哦！
                        pull_refresh_lay.refreshFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // 千万别忘了告诉控件加载完毕了哦！
                        pull_refresh_lay.loadmoreFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }
        });
        // Opens on the works tab, which also performs the first fragment add.
        setTabSelection(0);
    }

    /**
     * Called from onActivityResult's 1112 branch to record that the collect list changed.
     */
    public void test() {
        isDelete = true;
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。0表示我的作品tab，1表示收藏tab
     */
    private void setTabSelection(int index) {
        // 每次选中之前先清楚掉上次的选中状态
        clearSelection();
        // Hides whichever fragments exist; the other tab's fragment is then removed below, so
        // after commit only the selected fragment remains in frame_content.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        // 把当前页面存储起来
        PrefUtils.putInt(Constants.FRAGMENT_WORK_INDEX, index, this);
        pull_refresh_scrollview.stopPullDown(false);
        pull_refresh_scrollview.stopLoadMore(false);
        // Resets the pull-to-refresh layout's scroll so the newly shown tab starts at the top.
        pull_refresh_lay.scrollTo(0, 0);
        System.out.println("MyWorksActivity index = " + index);
        switch (index) {
            case 0:
                // 当点击了我的作品tab时，选中第1个tab，字体颜色改变
                tv_myworks.setTextColor(getResources()
                        .getColor(R.color.white));
                tv_collect.setTextColor(getResources()
                        .getColor(R.color.mycourse));
                // 当选中第1个时，丢弃第2个
                if (worksCollectFragment != null) {
                    transaction.remove(worksCollectFragment);
                    worksCollectFragment = null;
                }
                // The current tab's fragment is nulled only when the other tab is chosen, so
                // show() runs when the same tab is selected again.
                if (myWorksFragment == null) {
                    // 如果MyWorksFragment为空，则创建一个并添加到界面上
                    myWorksFragment = new MyWorksFragment();
                    transaction.add(R.id.frame_content, myWorksFragment);
                } else {
                    // 如果MyWorksFragment不为空，则直接将它显示出来
                    transaction.show(myWorksFragment);
                }
                view_1.setLayoutParams(layoutParams1);
                view_1.setVisibility(View.VISIBLE);
                view_2.setVisibility(View.GONE);
                break;
            case 1:
                pull_refresh_lay.scrollTo(0, 0);
                // 当点击了收藏tab时，选中第2个tab
                tv_myworks.setTextColor(getResources()
                        .getColor(R.color.mycourse));
                tv_collect.setTextColor(getResources()
                        .getColor(R.color.white));
                // 我的作品消失
                if (myWorksFragment != null) {
                    transaction.remove(myWorksFragment);
                    myWorksFragment = null;
                }
                if (worksCollectFragment == null) {
                    worksCollectFragment = new WorksCollectFragment();
                    transaction.add(R.id.frame_content, worksCollectFragment);
                } else {
                    transaction.show(worksCollectFragment);
                }
                // Places the second underline in the right half: on a 1080-pixel screen, width 540
                // and left margin 540.
                layoutParams2.width = width / 2;
                layoutParams2.leftMargin = width / 2;
                view_2.setLayoutParams(layoutParams2);
                view_2.setVisibility(View.VISIBLE);
                view_1.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // commit schedules the transaction, so the fragment changes are applied after this method
        // returns.
        transaction.commit();
    }


    /**
     * 注册关闭页面的广播
     */
    private void RegisterMsgReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("MyWorks_Receiver");
        // Registered for the whole span from onCreate to onDestroy, not just while the screen is
        // visible.
        registerReceiver(msgReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(msgReceiver);
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Null fragments are skipped, so the first call from initView hides nothing.
        if (myWorksFragment != null) {
            transaction.hide(myWorksFragment);
        }
        if (worksCollectFragment != null) {
            transaction.hide(worksCollectFragment);
        }
    }

    /**
     * 清除掉所有的选中状态。
     */
    private void clearSelection() {
        // Both tab backgrounds get the same colour; the active tab is marked by text colour and
        // underline in setTabSelection instead.
        rel_myworks.setBackgroundColor(getResources()
                .getColor(R.color.commonBgcolor));
        rel_collect.setBackgroundColor(getResources()
                .getColor(R.color.commonBgcolor));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_goback:
                // Without isDelete no result is set, and the caller receives the default canceled
                // result.
                if (isDelete) {
                    Intent intent = new Intent();
                    intent.putExtra("upState", "0");
                    //通过setResult方法把intent对象返回
                    setResult(Constants.REQUEST_CODE_STUDENT, intent);
                }
                finish();
                break;
            case R.id.rel_layout_mywork:
                // 当点击了我的作品tab时，选中第1个tab
                setTabSelection(0);
                break;
            case R.id.rel_layout_collect:
                // 当点击了收藏tab时，选中第2个tab
                setTabSelection(1);
                break;
            case R.id.rel_upload:
                // 当点击了上传的时候
                Intent intent = new Intent(MyWorksActivity.this,
                        UploadWorkActivity.class);
                intent.putExtra(Constants.UPLOAD_CODE,
                        Constants.UPLOAD_CODE_MYWORKS);
                // The request code 1111 goes unused on return, because onActivityResult switches
                // on resultCode instead.
                startActivityForResult(intent, 1111);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is examined, so any launched activity returning 1111 or 1112 triggers
        // these branches.
        switch (resultCode){
            // 上传作品完成，重新打开页面
            case  1111:
                // Finishing and starting a new instance rebuilds the screen, which resets both
                // tabs and isDelete to false.
                finish();
                Intent intent = new Intent(this, MyWorksActivity.class);
                startActivity(intent);
                break;


            // 收藏被删除，刷新收藏列表
            case  1112:

                // The collect fragment exists only while its tab is selected; otherwise the
                // refresh is skipped, but isDelete is still set.
                if(worksCollectFragment != null){
                    worksCollectFragment.getMyCollectWorks();
                }
                test();
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent sessions are bracketed by the onResume/onPause pair.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
