/*
 * Shows the user's collected courses and collected activities as two pages of a ViewPager,
 * switched by swiping or by a two-button RadioGroup with a sliding underline. Both lists are
 * requested at creation through getMycollection, and replies reach onCompleted keyed by
 * ActionType. onCompleted fills collectCourseList or activitysList, passes it to its adapter and
 * toggles that page's empty-state image. nowPage records the visible tab so pull-to-refresh and
 * load-more act on the right list, and one shared currPage counter drives paging. Server codes
 * other than success lead to a login dialog or a toast.
 */
package com.obbelor.central.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.obbelor.centra.pullableview.PullToRefreshLayout;
import com.obbelor.centra.pullableview.PullableGridView;
import com.obbelor.central.R;
import com.obbelor.central.adapter.AcAdapter;
import com.obbelor.central.adapter.CommonCourseItemAdapter;
import com.obbelor.central.adapter.MycoursePagerAdapter;
import com.obbelor.central.entity.BasicBean;
import com.obbelor.central.entity.CommonHttpRequest;
import com.obbelor.central.entity.OrgActivity;
import com.obbelor.central.entity.OrgTeachCourses;
import com.obbelor.central.entity.SingleCourseInfo;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.StatusBarCompat;
import com.obbelor.central.widget.DepthPageTransformer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyCollectActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private RelativeLayout rel_goback, img_course_timetable;
    private RadioGroup rg_collect;
    private RadioButton rb_course, rb_activity;
    private ViewPager vp_collect;
    private ArrayList<View> courseList = null;
    /**
     * The two inflated page views, index 0 for courses and 1 for activities; imageViews and
     * pull_refresh_lay use the same indexing.
     */
    private View[] viewEvery;
    private ListView actListView;
    private ImageView[] imageViews;
    private PullableGridView gridViews;
    private View view, view_1, view_2;
    private Intent intent;
    private CommonCourseItemAdapter courseItemAdapter;
    private List<SingleCourseInfo> collectCourseList = new ArrayList<>();
    private AcAdapter acAdapter;
    private List<OrgActivity> activitysList = new ArrayList<>();
    private PullToRefreshLayout[] pull_refresh_lay;
    /**
     * One-based page number shared by both lists: the course request sends it, and both reply
     * branches in onCompleted clear their list only when it equals 1.
     */
    private int currPage = 1;
    private int width;
    private List<SingleCourseInfo> myCourseList = new ArrayList<SingleCourseInfo>();
    /**
     * Visible tab, 1 for courses and 2 for activities; the values match the type argument of
     * getMycollection, so onRefresh passes it straight through.
     */
    private int nowPage = 1;
    /**
     * True only when the last course reply left a non-empty list and itself held at least 20
     * items; it gates course load-more.
     */
    private boolean isCourseLoadOk = false;
    private boolean isActLoadOk = false;
    /**
     * Sent as course_type in every course request and never changed in this class.
     */
    private int courseType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mycollection);
        WindowManager windowManager = (WindowManager) getSystemService(MyCollectActivity.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Screen width in pixels, used to size and place the tab underline.
        width = display.getWidth();
        initView();
        //通过接口获取收藏的课程内容
        getMycollection(1);
        //通过接口获取收藏的活动内容
        getMycollection(2);
    }

    private void initView() {

        rel_goback = (RelativeLayout) findViewById(R.id.rel_goback);
        rel_goback.setOnClickListener(this);

        img_course_timetable = (RelativeLayout) findViewById(R.id.img_course_timetable);
        img_course_timetable.setOnClickListener(this);

        rg_collect = (RadioGroup) findViewById(R.id.rg_collect);
        rb_course = (RadioButton) findViewById(R.id.rb_course);
        rb_activity = (RadioButton) findViewById(R.id.rb_activity);
        vp_collect = (ViewPager) findViewById(R.id.vp_collect);

        view_1 = findViewById(R.id.view1);
        view_2 = findViewById(R.id.view2);

        final RelativeLayout.LayoutParams linearParams_l = (RelativeLayout.LayoutParams) view_1.getLayoutParams(); //取控件当前的布局参数
        final RelativeLayout.LayoutParams linearParams_r = (RelativeLayout.LayoutParams) view_2.getLayoutParams(); //取控件当前的布局参数
        // The underline spans half the screen; with width 1080 the left margin is 540 / 2 - 22 =
        // 248 and the right margin 540 + 270 - 22 = 788, so it sits under the first button.
        linearParams_l.width = width / 2;// 控件的宽设为屏宽的一半
        linearParams_l.leftMargin = width / 2 / 2 - 22;
        linearParams_l.rightMargin = width / 2 + width / 2 / 2 - 22;
        view_1.setLayoutParams(linearParams_l);
        view_1.setVisibility(View.VISIBLE);
        view_2.setVisibility(View.GONE);

        courseList = new ArrayList<View>();
        viewEvery = new View[2];

        viewEvery[0] = getLayoutInflater().inflate(R.layout.adapter_mycourse, null);
        viewEvery[1] = getLayoutInflater().inflate(R.layout.adapter_act_collect, null);
        courseList.add(viewEvery[0]);
        courseList.add(viewEvery[1]);

        imageViews = new ImageView[2];

        // Page order follows courseList, so pager position 0 is courses and 1 is activities,
        // matching the indexes used everywhere else.
        MycoursePagerAdapter adapter = new MycoursePagerAdapter(courseList);
        vp_collect.setAdapter(adapter);

        pull_refresh_lay = new PullToRefreshLayout[2];

        imageViews[0] = (ImageView) viewEvery[0].findViewById(R.id.image_no_mycourse);
        imageViews[1] = (ImageView) viewEvery[1].findViewById(R.id.image_no_act);

        pull_refresh_lay[0] = (PullToRefreshLayout) viewEvery[0].findViewById(R.id.refresh_view);
        pull_refresh_lay[1] = (PullToRefreshLayout) viewEvery[1].findViewById(R.id.refresh_my_act);

        gridViews = (PullableGridView) viewEvery[0].findViewById(R.id.grid_mycourse_item);
        actListView = (ListView) viewEvery[1].findViewById(R.id.listView_avtivity);

        courseItemAdapter = new CommonCourseItemAdapter(this);
        acAdapter = new AcAdapter(this, 0);
        gridViews.setAdapter(courseItemAdapter);
        actListView.setAdapter(acAdapter);

        rg_collect.setOnCheckedChangeListener(this);
        // Checked after the listener is attached, so if this changes the checked state,
        // onCheckedChanged sets nowPage to 1 and the pager to page 0.
        rb_course.setChecked(true);

        vp_collect.setPageTransformer(true, new DepthPageTransformer());

        vp_collect.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping checks the matching radio button, which calls back into
                // onCheckedChanged; that sets nowPage and asks the pager for the page it already
                // shows.
                switch (position) {
                    case 0:
                        rb_course.setChecked(true);
                        view_1.setLayoutParams(linearParams_l);
                        view_1.setVisibility(View.VISIBLE);
                        view_2.setVisibility(View.GONE);
                        break;
                    case 1:
                        rb_activity.setChecked(true);
                        // Mirror of the first tab: with width 1080 the left margin becomes 788 and
                        // the right 248, moving the underline under the second button.
                        linearParams_r.width = width / 2;// 控件的宽设为屏宽的一半
                        linearParams_r.leftMargin = width / 2 + width / 2 / 2 - 22;
                        linearParams_r.rightMargin = width / 2 / 2 - 22;
                        view_2.setLayoutParams(linearParams_r);
                        view_2.setVisibility(View.VISIBLE);
                        view_1.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Both layouts get their own instance of the same listener, and each acts on nowPage
        // rather than on the layout that fired.
        for (int i = 0; i < pull_refresh_lay.length; i++) {
            pull_refresh_lay[i].setOnRefreshListener(new MyCollectActivity.OnPullRefreshListener());
        }
        StatusBarCompat.setTopViewLayout(this);
        StatusBarCompat.setStatusBarColor(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Tapping a button moves the pager, whose onPageSelected then moves the underline, so both
        // ways of switching end in the same state.
        if (checkedId == rb_course.getId()) {
            nowPage = 1;
            vp_collect.setCurrentItem(0);
        } else if (checkedId == rb_activity.getId()) {
            nowPage = 2;
            vp_collect.setCurrentItem(1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_goback:
                finish();
                break;
            case R.id.img_course_timetable:

                Intent intent = new Intent().setClass(this, CalendarActivity.class);
                startActivity(intent);
                break;
        }
    }

    //收藏课程和收藏活动资源
    private void getMycollection(int type) {
        CommonSend send = CommonSend.getInstance(this);

        switch (type) {
            case 1:
                // Keys and values are parallel arrays; for currPage 2 the values are "2", the
                // PAGE_SIZE_NUM constant as text, and "0" for the course type.
                String keys[] = {Constants.PAGE_COUNT, Constants.PAGE_SIZE, "course_type"};
                String values[] = {String.valueOf(currPage), String.valueOf(Constants.PAGE_SIZE_NUM), String.valueOf(courseType)};
                send.CommonHttpRequest(null, UrlType.API_GetMyCollections, keys, values, this, ActionType.MY_COURSE_INSIDE);
                break;
            case 2:
                // The activity request carries no paging values, so currPage does not change what
                // is asked for here.
                send.CommonHttpRequest(null, UrlType.API_GET_ACTCOLLECTION, null, null, this, ActionType.GET_ACTCOLLECTION_LIST);
                break;

        }
    }

    /**
     * Closes the refresh indicator after a fixed second on a new Handler, however long the request
     * takes and whether it succeeds.
     */
    public void reshLayout(final PullToRefreshLayout refresh) {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                refresh.refreshFinish(0);

            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Same fixed one-second close for the load-more indicator.
     */
    public void loadLayout(final PullToRefreshLayout refresh) {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                refresh.loadmoreFinish(0);

            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    class OnPullRefreshListener implements PullToRefreshLayout.OnRefreshListener {


        /**
         * Resets to page 1 and refetches the visible tab; the list itself is cleared only when the
         * page-1 reply arrives, so the old rows stay until then.
         */
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

            currPage = 1;
            if (nowPage == 1) {
                courseItemAdapter.notifyDataSetChanged();
                getMycollection(nowPage);
                reshLayout(pull_refresh_lay[0]);
            } else if (nowPage == 2) {
                acAdapter.notifyDataSetChanged();
                getMycollection(nowPage);
                reshLayout(pull_refresh_lay[1]);
            }
        }

        /**
         * Course load-more fetches the next page only when the last reply was full; otherwise, and
         * always on the activity tab, it just closes the indicator. For example, a 20-item reply
         * sets isCourseLoadOk, so this pull moves currPage from 1 to 2 and requests it.
         */
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            if (nowPage == 1) {
                if (isCourseLoadOk) {
                    currPage++;
                    courseItemAdapter.notifyDataSetChanged();
                    getMycollection(nowPage);
                }
                loadLayout(pull_refresh_lay[0]);
            } else if (nowPage == 2) {
                loadLayout(pull_refresh_lay[1]);
            }


        }

        @Override
        public void onScroll(PullToRefreshLayout pullToRefreshLayout) {

        }

    }

    /**
     * Network callback keyed by ActionType. On failure it steps a course load-more back one page
     * and otherwise leaves both lists and empty-state images as they were.
     */
    public void onCompleted(String result, boolean isSucc, ActionType action) {

        if (!isSucc) {
            if (action == ActionType.MY_COURSE_INSIDE && currPage > 1) {
                currPage--;
            }
            return;
        }

        // Parsed first as the common envelope, to read the token and status code before the parse
        // for the specific action below.
        BasicBean bean = (BasicBean) GsonUtil.convertJson2Object(result, BasicBean.class, 65537);

        // A token in any reply that arrives here replaces the stored TOKEN, even when the code is
        // not 0.
        if (bean.getAccessToken() != null) {

            PrefUtils.putString(Constants.TOKEN, bean.getAccessToken(), this);
        }

        if (bean.getCode() == 0) {

            switch (action) {
                //课程收藏
                case MY_COURSE_INSIDE:
                    OrgTeachCourses courses = (OrgTeachCourses) GsonUtil.convertJson2Object(result, OrgTeachCourses.class, 65537);

                    // Page 1 replaces the list and later pages append; replies of 20 and then 7
                    // courses leave 27 rows.
                    if (currPage == 1) {
                        collectCourseList.clear();
                    }
                    if (courses.getCourseSets() != null) {
                        collectCourseList.addAll(courses.getCourseSets());
                    }

                    // The adapter always receives the same accumulated list, not just the new
                    // page.
                    courseItemAdapter.setList(collectCourseList);
                    if (collectCourseList != null && collectCourseList.size() > 0) {
                        imageViews[0].setVisibility(View.GONE);
                        isCourseLoadOk = true;
                        // A reply under 20 items counts as the last page and turns load-more off;
                        // an empty total leaves the flag as it was and shows the empty image
                        // instead.
                        if (courses.getCourseSets() == null || courses.getCourseSets().size() < 20) {
                            isCourseLoadOk = false;
                        } else {
                            isCourseLoadOk = true;
                        }
                    } else {
                        imageViews[0].setVisibility(View.VISIBLE);
                    }
                    break;

                //活动收藏
                case GET_ACTCOLLECTION_LIST:
                    CommonHttpRequest actlist = (CommonHttpRequest) GsonUtil.convertJson2Object(result, CommonHttpRequest.class, 65537);

                    // Uses the same shared currPage, so a refresh that reset it to 1 makes this
                    // reply replace the old activities.
                    if (currPage == 1) {
                        activitysList.clear();
                    }

                    if (actlist.getData() != null) {
                        activitysList.addAll(actlist.getData());
                    }


                    acAdapter.setList(activitysList);
                    if (activitysList != null && activitysList.size() > 0) {
                        imageViews[1].setVisibility(View.GONE);
                        isActLoadOk = true;
                        // Computed like the course flag, but onLoadMore's activity branch does not
                        // read it.
                        if (actlist.getData().size() < 20) {
                            isActLoadOk = false;
                        } else {
                            isActLoadOk = true;
                        }
                    } else {
                        imageViews[1].setVisibility(View.VISIBLE);
                    }
                    break;

                default:
                    break;

            }
        } else if (bean.getCode() == 4201) {
            String str_content = getString(R.string.login_in_another);
            if (!isFinishing()) {
                alterDialog(str_content);
            }
        } else if (bean.getCode() == 4105) {
            String str_content = getString(R.string.no_login);

            if (!this.isFinishing()) {
                alterDialog(str_content);
            }
        } else {
            // Any other code shows the server's message text as a short toast.
            CommonTools.showShortToast(this, bean.getMessage());
        }
    }


    /**
     * Passes the course id through preferences instead of the intent, marks the launch as coming
     * from collections, and expects a result under request code 1007.
     */
    private void goToCourseDetails(String courseId) {
        Intent intent = new Intent(this, CourseDetailsActivity.class);
        PrefUtils.putString(Constants.COURSE_ID, courseId, this);
        intent.putExtra(Constants.FROM_COLLECT, 1);
        startActivityForResult(intent, 1007);
    }

    private void alterDialog(String content) {
        // The dialog cannot be cancelled, so the user must choose. Confirming broadcasts the
        // action MainActivity, opens the login screen and finishes this activity; cancelling only
        // dismisses it and keeps the current lists.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(content);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent mIntent = new Intent();
                mIntent.setAction("MainActivity");
                sendBroadcast(mIntent);
                Intent intent1 = new Intent(MyCollectActivity.this, LoginActivity.class);
                startActivity(intent1);
                dialogInterface.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Each onResume and onPause is forwarded to the Umeng analytics agent, which pairs them to
     * measure time on this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
