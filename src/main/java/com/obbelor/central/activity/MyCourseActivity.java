/*
 * Shows the signed-in user's bought courses or, when started with a nonzero click type, their
 * collected courses, across three swipeable tabs for course types 1 to 3. initView inflates three
 * identical pull-to-refresh grid pages and ties the radio group to the ViewPager both ways:
 * checking a button moves the pager, and selecting a page checks its button and moves a
 * third-width indicator bar. Requests go out through CommonSend, tagged with an ActionType that
 * names the tab, and come back in onCompleted, which replaces or appends that tab's list depending
 * on its counter in tabPages. nowPage records the selected tab for pull gestures, and the
 * allowPullUp flags let load-more run only after a full page.
 */
package com.obbelor.central.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelor.centra.pullableview.PullToRefreshLayout;
import com.obbelor.centra.pullableview.PullableGridView;
import com.obbelor.central.R;
import com.obbelor.central.adapter.CommonCourseItemAdapter;
import com.obbelor.central.adapter.MycoursePagerAdapter;
import com.obbelor.central.entity.OrgTeachCourses;
import com.obbelor.central.entity.SingleCourseInfo;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.obbelor.central.utils.StatusBarCompat;
import com.obbelor.central.widget.DepthPageTransformer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets network results through onCompleted, which CommonSend is handed this activity for, and gets
 * tab and button events through the two listener interfaces.
 */
public class MyCourseActivity extends FragmentActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private View view;
    private RadioGroup rg_course;
    private ViewPager vp;
    private RadioButton rb_inside_course, rb_outside_course, rb_outside_course_routine, rb_video_class,
            rb_live_class;

    /**
     * Screen width in pixels, read once in onCreate; each indicator bar is a third of it.
     */
    private int width;
    /**
     * view_1 to view_3 are the indicator bars under the three buttons, and only one is visible at
     * a time; viewEvery holds the three inflated pages in pager order.
     */
    private View view_1, view_2, view_3, viewEvery[];
    /**
     * Per-tab image shown in place of the grid when that tab's list is empty.
     */
    private ImageView imageViews[];
    private RelativeLayout rel_goback, img_course_timetable;
    // 各课程页面的View列表
    ArrayList<View> courseList = null;
    // 课程adapter
    private CommonCourseItemAdapter courseItemAdapters[];
    private Intent intent;
    /**
     * Page number that pageOf falls back to for a course type outside 1 to 3; this class never
     * changes it from 1.
     */
    private int currPage = 1;
    // Page number of each tab, indexed by course type minus one.
    private int tabPages[] = new int[]{1, 1, 1};
    /**
     * Replaced by the list of each successful response, whatever its tab, so it only holds the
     * most recent page; onActivityResult searches it for a returned course id.
     */
    private List<SingleCourseInfo> myCourseList = new ArrayList<SingleCourseInfo>();
    // 存放我的课程列表校内课
    private List<SingleCourseInfo> myInCourseList = new ArrayList<SingleCourseInfo>();
    // 存放我的课程列表校外课
    private List<SingleCourseInfo> myOutCourseList = new ArrayList<SingleCourseInfo>();
    // 存放我的课程列表校外课正课
    private List<SingleCourseInfo> myOutCourseRoutineList = new ArrayList<SingleCourseInfo>();

    // 0（我的课程），其它（我的收藏）
    private int clickType;
    private TextView tv_wdkc;
    /**
     * Selected tab as 1 to 3, which is pager index plus one, set in onCheckedChanged and read by
     * the pull listeners to pick the tab to reload.
     */
    private int nowPage = 1;
    /**
     * Each flag is true only when the last response for its tab held at least a full page, so a
     * pull-up may ask for the next page.
     */
    private boolean allowPullUpIn = false;
    private boolean allowPullUpOut = false;
    private boolean allowPullUpOutRoutine = false;
    private PullableGridView gridViews[];
    /**
     * Shown once in onCreate and dismissed by every onCompleted call.
     */
    private ProgressHUD mProgressHUD;
    private PullToRefreshLayout pull_refresh_lay[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycourse);
        // A missing extra gives 0, which selects the bought-course mode.
        clickType = getIntent().getIntExtra(Constants.CLICK_TYPE, 0);
        width = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();

        // The dialog is shown before initView because initView sends the first request, whose
        // response dismisses it.
        mProgressHUD = ProgressHUD.show(MyCourseActivity.this, "正在加载……", false,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        mProgressHUD.dismiss();
                    }
                });
        initView();
    }

    /**
     * Looks up the views, builds the three pages and their listeners, sends the first request for
     * tab 1, and then wires the radio group and the pager.
     */
    private void initView() {

        rel_goback = (RelativeLayout) this.findViewById(R.id.rel_goback);
        rel_goback.setOnClickListener(this);
        // 跳转到课时表
        img_course_timetable = (RelativeLayout) this
                .findViewById(R.id.img_course_timetable);
        img_course_timetable.setOnClickListener(this);

        tv_wdkc = (TextView) this.findViewById(R.id.text_wdkc);

        rg_course = (RadioGroup) this.findViewById(R.id.rg_course);
        rb_inside_course = (RadioButton) this.findViewById(R.id.rb_inside_course);
        rb_outside_course = (RadioButton) this.findViewById(R.id.rb_outside_course);
        rb_outside_course_routine = (RadioButton) this.findViewById(R.id.rb_outside_course_routine);
        vp = (ViewPager) this.findViewById(R.id.vp_course);
        view_1 = (View) this.findViewById(R.id.view1);
        view_2 = (View) this.findViewById(R.id.view2);
        view_3 = (View) this.findViewById(R.id.view3);

        // These three LayoutParams objects are captured by the page-change listener below and
        // edited there, so each bar keeps one params instance for the life of the screen.
        RelativeLayout.LayoutParams params_view_1 = (RelativeLayout.LayoutParams) view_1
                .getLayoutParams();
        RelativeLayout.LayoutParams params_net_cultivate = (RelativeLayout.LayoutParams) view_2
                .getLayoutParams();

        RelativeLayout.LayoutParams params_net_post_gar_edu = (RelativeLayout.LayoutParams) view_3
                .getLayoutParams();

        // For example, a width of 1080 gives bars 360 wide; onPageSelected later places the second
        // bar at left margin 360 and the third at 720.
        params_view_1.width = width / 3;
        view_1.setLayoutParams(params_view_1);
        view_1.setVisibility(View.VISIBLE);

        view_2.setVisibility(View.GONE);
        view_3.setVisibility(View.GONE);

        courseList = new ArrayList<View>();
        viewEvery = new View[3];
        // The same layout is inflated three times; the order of the list fixes which page is tab
        // 1, 2 and 3 for every index used below.
        for (int i = 0; i < 3; i++) {
            viewEvery[i] = getLayoutInflater().inflate(R.layout.adapter_mycourse,
                    null);
            courseList.add(viewEvery[i]);
        }
        imageViews = new ImageView[3];

        MycoursePagerAdapter courseTypePagerAdapter = new MycoursePagerAdapter(
                courseList);
        vp.setAdapter(courseTypePagerAdapter);
        gridViews = new PullableGridView[3];
        courseItemAdapters = new CommonCourseItemAdapter[3];

        pull_refresh_lay = new PullToRefreshLayout[3];
        for (int i = 0; i < 3; i++) {
            imageViews[i] = (ImageView) viewEvery[i]
                    .findViewById(R.id.image_no_mycourse);
            pull_refresh_lay[i] = (PullToRefreshLayout) viewEvery[i]
                    .findViewById(R.id.refresh_view);
            gridViews[i] = (PullableGridView) viewEvery[i]
                    .findViewById(R.id.grid_mycourse_item);

            // Copied to a final local so each listener ends the animation on its own layout, while
            // the tab that is reloaded comes from nowPage.
            final int index = i;
            pull_refresh_lay[i]
                    .setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

                        @Override
                        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                            // Resetting the counter to 1 makes onCompleted clear the tab's list
                            // before adding, so a refresh replaces the contents rather than
                            // appending.
                            tabPages[nowPage - 1] = 1;
                            if (clickType == 0) {
                                getMyCourse(nowPage, 1);
                            } else {
                                tv_wdkc.setText("我的收藏");
                                getMycollection(nowPage);
                            }

                            // The refresh animation is ended after a fixed 1500 ms, whether or not
                            // the response has arrived.
                            new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    pull_refresh_lay[index].refreshFinish(0);
                                }
                            }.sendEmptyMessageDelayed(0, 1500);

                        }

                        @Override
                        public void onLoadMore(
                                PullToRefreshLayout pullToRefreshLayout) {
                            // Load-more only requests when the selected tab's last page was full;
                            // otherwise it just ends the animation below.
                            if ((nowPage == 1 && allowPullUpIn)
                                    || (nowPage == 2 && allowPullUpOut)
                                    || (nowPage == 3 && allowPullUpOutRoutine)) {
                                // Each tab keeps its own counter in tabPages, and it is sent as
                                // the page number of the next request.
                                tabPages[nowPage - 1] = tabPages[nowPage - 1] + 1;
                                if (clickType == 0) {
                                    getMyCourse(nowPage, 1);
                                } else {
                                    tv_wdkc.setText("我的收藏");
                                    getMycollection(nowPage);
                                }
                            }
                            new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    pull_refresh_lay[index].loadmoreFinish(0);
                                }
                            }.sendEmptyMessageDelayed(0, 1500);
                        }

                        @Override
                        public void onScroll(
                                PullToRefreshLayout pullToRefreshLayout) {
                        }
                    });
            StatusBarCompat.setTopViewLayout(this);
            StatusBarCompat.setStatusBarColor(this);
        }

        // Only tab 1 is loaded here; tabs 2 and 3 are first requested when their pages are
        // selected.
        if (clickType == 0) {
            img_course_timetable.setVisibility(View.VISIBLE);
            getMyCourse(1, 1);
        } else {
            tv_wdkc.setText("我的收藏");
            img_course_timetable.setVisibility(View.GONE);
            getMycollection(1);
        }

        // The listener is attached before the button is checked, so the check runs
        // onCheckedChanged and sets nowPage to 1 with the pager at item 0.
        rg_course.setOnCheckedChangeListener(this);
        rb_inside_course.setChecked(true);

        vp.setPageTransformer(true, new DepthPageTransformer());
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // Checking a button here calls onCheckedChanged, which sets nowPage and asks the
                // pager for the same item it already shows.
                switch (index) {
                    case 0: {
                        // Tab 1 is not requested again on selection, unlike tabs 2 and 3 below, so
                        // it keeps its list and page counter when returned to.
                        rb_inside_course.setChecked(true);
                        System.out.println("view_1.setVisibility true");
                        view_1.setLayoutParams(params_view_1);
                        view_1.setVisibility(View.VISIBLE);

                        view_2.setVisibility(View.GONE);
                        view_3.setVisibility(View.GONE);
                        break;
                    }
                    case 1: {
                        System.out.println("view_2.setVisibility true");
                        rb_outside_course.setChecked(true);
                        // Second bar: a third of the width, pushed right by one third.
                        params_net_cultivate.width = width / 3;
                        params_net_cultivate.leftMargin = width / 3;
                        view_2.setLayoutParams(params_net_cultivate);
                        view_2.setVisibility(View.VISIBLE);

                        view_1.setVisibility(View.GONE);
                        view_3.setVisibility(View.GONE);
                        // Each time this page is selected the tab is requested again, from page 1.
                        tabPages[1] = 1;
                        if (clickType == 0) {
                            getMyCourse(2, 1);
                        } else {
                            getMycollection(2);
                        }
                        break;
                    }
                    case 2: {
                        System.out.println("view_3.setVisibility true");
                        rb_outside_course_routine.setChecked(true);
                        // Third bar: a third of the width, pushed right by two thirds.
                        params_net_post_gar_edu.width = width / 3;
                        params_net_post_gar_edu.leftMargin = width * 2 / 3;
                        view_3.setLayoutParams(params_net_post_gar_edu);
                        view_3.setVisibility(View.VISIBLE);

                        view_1.setVisibility(View.GONE);
                        view_2.setVisibility(View.GONE);

                        tabPages[2] = 1;
                        if (clickType == 0) {
                            getMyCourse(3, 1);
                        } else {
                            getMycollection(3);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        // Maps each button to nowPage (1 to 3) and the matching pager index (0 to 2); ids of other
        // views change nothing.
        if (checkId == rb_inside_course.getId()) {
            nowPage = 1;
            vp.setCurrentItem(0);

        } else if (checkId == rb_outside_course.getId()) {
            nowPage = 2;
            vp.setCurrentItem(1);
        } else if (checkId == rb_outside_course_routine.getId()) {
            nowPage = 3;
            vp.setCurrentItem(2);
        }
    }

    @Override
    public void onClick(View v) {
        // The back area closes the screen; the timetable area opens CalendarActivity, and that
        // area is hidden in collection mode.
        switch (v.getId()) {
            case R.id.rel_goback:
                finish();
                break;
            case R.id.img_course_timetable:
                Intent intent = new Intent();
                intent.setClass(MyCourseActivity.this, CalendarActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 carries a search term, and the search runs against tab 1 from its first page, so
        // its list is replaced by the matches.
        if (resultCode == 1001) {
            // 搜索课程
            String value = data.getStringExtra(Constants.SEARCH_VALUE);
            tabPages[0] = 1;
            searchMyCourse(1, 1, 1, value);

        } else if (resultCode == 1007) {
            // 从列表中移除详情页返回的课程
            String courseId = PrefUtils.getString(Constants.COURSE_ID, "",
                    MyCourseActivity.this);
            // Stopping right after the removal keeps the for-each from advancing over a list it
            // has just changed, which would throw ConcurrentModificationException.
            for (SingleCourseInfo singleCourseInfo : myCourseList) {
                if (singleCourseInfo.getCourse_id().equals(courseId)) {
                    myCourseList.remove(singleCourseInfo);
                    break;
                }
            }
            // Every existing adapter is refreshed because the removed course's tab is not known
            // here.
            for (int i = 0; i < 3; i++) {
                if (courseItemAdapters[i] != null) {
                    courseItemAdapters[i].notifyDataSetChanged();
                }
            }
        }
    }

    // 请求已购买的课程,pageCount 为课程类型：1 校内 2 校外 3 校外正课
    public void getMyCourse(int pageCount, int useType) {

        // pageCount is the course type (1 to 3), not a page number; the page comes from that tab's
        // counter.
        // Any other value sends no request.
        CommonSend commonSend = CommonSend.getInstance(MyCourseActivity.this);
        int course_type = pageCount;
        String attrs[] = new String[]{Constants.PAGE_COUNT,
                Constants.PAGE_SIZE, "course_type", "use_type"};
        // Values line up with attrs by position; for example, tab 2 after two load-mores has
        // tabPages[1] equal to 3, so it sends page 3, the page size constant, course_type 2 and
        // the use type.
        String values[] = new String[]{String.valueOf(pageOf(course_type)),
                Constants.PAGE_SIZE_NUM_STR, String.valueOf(course_type),
                String.valueOf(useType)};

        // The ActionType picked here is what onCompleted switches on to put the response into the
        // right tab's list and grid.
        if (course_type == 1) {
            commonSend.CommonHttpRequest(null, UrlType.API_GetMyBuyList, attrs,
                    values, MyCourseActivity.this, ActionType.MY_COURSE_INSIDE);
        } else if (course_type == 2) {
            commonSend.CommonHttpRequest(null, UrlType.API_GetMyBuyList, attrs,
                    values, MyCourseActivity.this, ActionType.MY_COURSE_OUTSIDE);
        } else if (course_type == 3) {
            commonSend.CommonHttpRequest(null, UrlType.API_GetMyBuyList, attrs,
                    values, MyCourseActivity.this,
                    ActionType.MY_COURSE_OUTSIDE_ROUTINE);
        }
    }

    /**
     * Searches the bought list with a fixed page size of 20 and literal parameter names; only
     * course types 1 and 2 send a request.
     */
    public void searchMyCourse(int pageCount, int course_type, int useType,
                               String searchValue) {

        CommonSend commonSend = CommonSend.getInstance(MyCourseActivity.this);
        String attrs[] = new String[]{"pageCount", "pageSize", "course_type",
                "use_type", "searchValue"};
        String values[] = new String[]{String.valueOf(pageCount),
                String.valueOf(20), String.valueOf(course_type),
                String.valueOf(useType), searchValue};
        if (course_type == 1) {
            commonSend.CommonHttpRequest(null, UrlType.API_GetMyBuyList, attrs,
                    values, MyCourseActivity.this, ActionType.MY_COURSE_INSIDE);
        } else if (course_type == 2) {
            commonSend.CommonHttpRequest(null, UrlType.API_GetMyBuyList, attrs,
                    values, MyCourseActivity.this,
                    ActionType.MY_COURSE_OUTSIDE_ROUTINE);
        }
    }

    // 1,2,3 校内课程,校外课程,校外正课
    private void getMycollection(int clickType) {

        CommonSend commonSend = CommonSend.getInstance(MyCourseActivity.this);

        String attrs[] = new String[]{Constants.PAGE_COUNT,
                Constants.PAGE_SIZE, "course_type"};

        // Same paging as getMyCourse, but with no use_type and the numeric page-size constant
        // turned into text.
        String values[] = new String[]{String.valueOf(pageOf(clickType)),
                String.valueOf(Constants.PAGE_SIZE_NUM),
                String.valueOf(clickType)};

        if (clickType == 1) {
            commonSend.CommonHttpRequest(null, UrlType.API_GetMyCollections,
                    attrs, values, MyCourseActivity.this,
                    ActionType.MY_COURSE_INSIDE);
        } else if (clickType == 2) {
            commonSend.CommonHttpRequest(null, UrlType.API_GetMyCollections,
                    attrs, values, MyCourseActivity.this,
                    ActionType.MY_COURSE_OUTSIDE);
        } else if (clickType == 3) {
            commonSend.CommonHttpRequest(null, UrlType.API_GetMyCollections,
                    attrs, values, MyCourseActivity.this,
                    ActionType.MY_COURSE_OUTSIDE_ROUTINE);
        }
    }

    /**
     * The progress dialog is dismissed on every response, including failed connections, which
     * only step that tab's page counter back, and unparsable results, which return without
     * further changes.
     */
    public void onCompleted(String result, boolean isConnected,
                            ActionType actionType) {
        mProgressHUD.dismiss();
        if (!isConnected) {
            System.out.println("MyCourseActivity 无法连接服务器");
            // A failed request steps back a counter that load-more raised; for example,
            // tabPages[0] at 3 drops to 2, so the next pull-up asks for page 3 again, and a
            // counter at 1 is left as it is.
            if (actionType == ActionType.MY_COURSE_INSIDE && tabPages[0] > 1) {
                tabPages[0]--;
            } else if (actionType == ActionType.MY_COURSE_OUTSIDE && tabPages[1] > 1) {
                tabPages[1]--;
            } else if (actionType == ActionType.MY_COURSE_OUTSIDE_ROUTINE && tabPages[2] > 1) {
                tabPages[2]--;
            }
            return;
        }
        OrgTeachCourses myCourseInfo = (OrgTeachCourses) GsonUtil
                .convertJson2Object(result, OrgTeachCourses.class,
                        65537);
        if (myCourseInfo == null) {
            System.out.println("MyCourseActivity 解析失败");
            return;
        }
        // Any token in the response is saved before the code is checked, so error responses can
        // update it too.
        if (myCourseInfo.getAccessToken() != null) {
            PrefUtils.putString(Constants.TOKEN,
                    myCourseInfo.getAccessToken(), MyCourseActivity.this);
        }
        if (myCourseInfo.getCode() == 0) {
            // A null list with code 0 shows a toast and leaves all lists and adapters as they
            // were.
            List<SingleCourseInfo> listInfo = myCourseInfo.getCourseSets();
            if (listInfo == null) {
                CommonTools.showToast(MyCourseActivity.this, "服务器数据异常");
                return;
            }
            // 用作查找课程
            myCourseList.clear();
            myCourseList.addAll(listInfo);

            switch (actionType) {
                case MY_COURSE_INSIDE:
                    // 1校内课程，2校外课程，3校外正课
                    if (tabPages[0] == 1) {
                        myInCourseList.clear();
                    }
                    myInCourseList.addAll(listInfo);
                    // Adapters are created on the first response for their tab and reused after
                    // that; tab 1 sets its adapter on the grid on every response, while tabs 2 and
                    // 3 set it only once.
                    if (courseItemAdapters[0] == null) {
                        courseItemAdapters[0] = new CommonCourseItemAdapter(
                                MyCourseActivity.this, myInCourseList, 0);
                    } else {
                        courseItemAdapters[0].setList(myInCourseList);
                    }
                    gridViews[0].setAdapter(courseItemAdapters[0]);
                    courseItemAdapters[0].notifyDataSetChanged();
                    // The empty-state drawable is set only in bought-course mode; in collection
                    // mode the image keeps whatever the layout gives it.
                    if (clickType == 0) {
                        imageViews[0].setImageResource(R.drawable.zanwukecheng);
                    }

                    if (myInCourseList.isEmpty()) {
                        imageViews[0].setVisibility(View.VISIBLE);
                    } else {
                        imageViews[0].setVisibility(View.GONE);
                    }
                    // A response of at least the page size means more may follow, so load-more
                    // stays enabled; a shorter one marks the end of that tab's list.
                    if (listInfo.size() >= Constants.PAGE_SIZE_NUM) {
                        allowPullUpIn = true;
                        gridViews[0].stopLoadMore(true);
                    } else {
                        allowPullUpIn = false;
                        gridViews[0].stopLoadMore(false);
                    }

                    break;
                case MY_COURSE_OUTSIDE:
                    // 1校内课程，2校外课程，3校外正课
                    if (tabPages[1] == 1) {
                        myOutCourseList.clear();
                    }
                    myOutCourseList.addAll(listInfo);
                    if (courseItemAdapters[1] == null) {
                        courseItemAdapters[1] = new CommonCourseItemAdapter(
                                MyCourseActivity.this, myOutCourseList, 0);
                        gridViews[1].setAdapter(courseItemAdapters[1]);
                    } else {
                        courseItemAdapters[1].setList(myOutCourseList);
                        courseItemAdapters[1].notifyDataSetChanged();
                    }
                    if (clickType == 0) {
                        imageViews[1].setImageResource(R.drawable.zanwukecheng);
                    }

                    if (myOutCourseList.isEmpty()) {
                        imageViews[1].setVisibility(View.VISIBLE);
                    } else {
                        imageViews[1].setVisibility(View.GONE);
                    }
                    if (listInfo.size() >= Constants.PAGE_SIZE_NUM) {
                        allowPullUpOut = true;
                        gridViews[1].stopLoadMore(true);
                    } else {
                        allowPullUpOut = false;
                        gridViews[1].stopLoadMore(false);
                    }

                    break;
                case MY_COURSE_OUTSIDE_ROUTINE:
                    // 1校内课程，2校外课程，3校外正课
                    if (tabPages[2] == 1) {
                        myOutCourseRoutineList.clear();
                    }
                    myOutCourseRoutineList.addAll(listInfo);
                    if (courseItemAdapters[2] == null) {
                        courseItemAdapters[2] = new CommonCourseItemAdapter(
                                MyCourseActivity.this, myOutCourseRoutineList, 0);
                        gridViews[2].setAdapter(courseItemAdapters[2]);
                    } else {
                        courseItemAdapters[2].setList(myOutCourseRoutineList);
                        courseItemAdapters[2].notifyDataSetChanged();
                    }
                    if (clickType == 0) {
                        imageViews[2].setImageResource(R.drawable.zanwukecheng);
                    }

                    if (myOutCourseRoutineList.isEmpty()) {
                        imageViews[2].setVisibility(View.VISIBLE);
                    } else {
                        imageViews[2].setVisibility(View.GONE);
                    }
                    if (listInfo.size() >= Constants.PAGE_SIZE_NUM) {
                        allowPullUpOutRoutine = true;
                        gridViews[2].stopLoadMore(true);
                    } else {
                        allowPullUpOutRoutine = false;
                        gridViews[2].stopLoadMore(false);
                    }

                    break;
                default:
                    break;
            }
        } else if (myCourseInfo.getCode() == 4201) {
            String login_in_another = getString(R.string.login_in_another);
            if (!this.isFinishing()) {
                alterDialog(login_in_another);
            }

        } else if (myCourseInfo.getCode() == 4105) {
            String no_login = getString(R.string.no_login);
            if (!this.isFinishing()) {
                alterDialog(no_login);
            }
        }
    }

    /**
     * For example, pageOf(2) returns tabPages[1], while pageOf(0) or pageOf(4) returns currPage.
     */
    private int pageOf(int courseType) {
        return (courseType >= 1 && courseType <= 3) ? tabPages[courseType - 1] : currPage;
    }

    /**
     * Opens the detail screen with request code 1007 and stores the course id in preferences,
     * where onActivityResult reads it back on result 1007.
     */
    private void goToCourseDetails(String courseId) {
        Intent intent = new Intent(MyCourseActivity.this,
                CourseDetailsActivity.class);
        PrefUtils.putString(Constants.COURSE_ID, courseId, MyCourseActivity.this);
        intent.putExtra(Constants.FROM_COLLECT, 1);
        startActivityForResult(intent, 1007);
    }

    /**
     * The dialog cannot be dismissed by back or outside touch; confirming sends a broadcast with
     * action "MainActivity", opens LoginActivity and finishes this screen, and cancelling only
     * closes the dialog.
     */
    private void alterDialog(String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(MyCourseActivity.this);
        dialog.setTitle("提示");
        dialog.setMessage(message);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent it = new Intent();
                it.setAction("MainActivity");
                sendBroadcast(it);
                Intent intent = new Intent(MyCourseActivity.this,
                        LoginActivity.class);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Umeng analytics calls here and in onPause are paired so the agent sees when this
        // screen starts and stops being in front.
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
