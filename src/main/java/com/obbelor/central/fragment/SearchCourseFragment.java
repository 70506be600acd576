/*
 * Shows course search results on three pages, online, offline and standing, kept in isPage as 0, 1
 * and 2, together with a filter panel for category, sort order and screening options. onCreateView
 * first builds the option lists (initDiData), then the views and adapters (initView, which sends
 * the first search), then the filter panel (initFilterData). Clicks, adapter callbacks and pull
 * gestures change shared fields such as order_type, s_distance, s_price, s_class_date,
 * screening_type, category_treeId and currPage, and then call searchCourse. searchCourse packs
 * those fields into parallel name/value arrays for CommonSend. The reply comes back in
 * onCompleted, which appends it to the current page's list, refreshes that page's adapter and sets
 * isLoadOk to gate paging.
 */
package com.obbelor.central.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelor.centra.pullableview.PullToRefreshLayout;
import com.obbelor.centra.view.ClearEditText;
import com.obbelor.central.R;
import com.obbelor.central.activity.CreatCourseActivity;
import com.obbelor.central.activity.LoginActivity;
import com.obbelor.central.adapter.CourseLv1Adapter;
import com.obbelor.central.adapter.CourseLv2Adapter;
import com.obbelor.central.adapter.PopGridViewAdapter;
import com.obbelor.central.adapter.PopSerAdapter;
import com.obbelor.central.adapter.SearchCourseAdapter;
import com.obbelor.central.back.InterestCallBack;
import com.obbelor.central.back.SearchBack;
import com.obbelor.central.back.SearchCourseBack;
import com.obbelor.central.entity.CommonHttpRequest;
import com.obbelor.central.entity.DateBean;
import com.obbelor.central.entity.DistItem;
import com.obbelor.central.entity.InterestLabelEntity;
import com.obbelor.central.entity.SingleCourseInfo;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.NetWorkHelper;
import com.obbelor.central.utils.ParseJson;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.TimeDifferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every adapter built in initView gets this fragment as its callback target, so selections made in
 * the lists and grids come back through onSetData, checkDistanc, change and search.
 */
public class SearchCourseFragment extends BaseFragmemt implements View.OnClickListener,
        InterestCallBack, SearchCourseBack {

    /**
     * Inflated in onCreateView; every findViewById in this class goes through it except the search
     * box, which comes from the host activity.
     */
    private View rootView;

    private RadioButton tab_task, tab_contacts, tab_forms;
    private TextView btn_want_learn, tv_inside, tv_outside, tv_routine;
    public final int SEARCH_COURSE_INSIDE = 0x01;// 线上
    public final int SEARCH_COURSE_OUT = 0x02;// 线下
    public final int SEARCH_COURSE_ROUTINE = 0x03;// 常设课程

    private GridView gr1, gr2, gr3, gr4;

    private PullToRefreshLayout mPullRefreshGridView;
    private GridView sea_gridview;
    private EditText editText;// 输入框
    private RelativeLayout rl_filter_layout; // 课程筛选布局
    /**
     * Set in initFilterData and switched by show(); la1 holds the category lists, la2 the sort
     * list and la3 the filter grids.
     */
    RelativeLayout la1;
    LinearLayout la2, la3;// 距离，筛选
    private ImageView img_no_data, img_no_net;
    private LinearLayout linearLayout_no_data;


    private View v_tab1, v_tab2, v_tab3;

    /**
     * Current result page: 0 sends course_type 1, 1 sends 2 and 2 sends 3. It also picks the
     * result adapter and list, and the filterMap key, which is isPage + 1.
     */
    int isPage;

    /**
     * Sent as pageCount. It goes back to 1 on every new query, rises only through onLoadMore, and
     * onCompleted lowers it again for a reply whose isError flag is false.
     */
    private int currPage = 1; // 初始化视图显示第一页的信息

    /**
     * Snapshot of the search box taken in initView and flushFragmet. The tab clicks test it to
     * decide whether to search, but searchCourse reads the box itself.
     */
    private String searchName = ""; // 初始化视图搜索框的搜索内容为空

    /**
     * The host activity, cast in onAttach. onGetValue supplies a {name, id} category pair and
     * onSetValue receives the pair after a category is picked in this fragment.
     */
    private SearchBack mListener; // mListener为回调函数

    /**
     * When non-empty, searchCourse sends it as category_treeId and leaves out searchValue; when
     * empty, the keyword is sent instead.
     */
    String category_treeId = ""; // 课程类别ID

    /**
     * Taken from LocalCache in onCreateView; index 1 goes out as latitude and index 0 as
     * longitude, and only on pages 1 and 2.
     */
    private String[] locatin = new String[2]; // 定位坐标

    private ListView lv1, lv2;

    private CourseLv1Adapter lv1Adapter;
    private CourseLv2Adapter lv2Adapter;

    // 适配器
    private PopSerAdapter[] popSerAdapterArray; // popSerAdapterArray存放三个适配器

    /**
     * Index 0 shows cost1 (distance), 1 cost2 (price), 2 dateList and 3 courseStateList; each
     * adapter is built with its index, and those indices match the cases in onSetData.
     */
    private PopGridViewAdapter[] gridAdapterArray; // gridAdapterArray存放四个适配器

    /**
     * Category tree from ParseJson; it fills lv1Adapter only when non-null.
     */
    private List<DateBean> data;

    View view;
    /**
     * Metres taken from a cost1 item, e.g. "1km" gives 1000 and "不限" gives 0; it is sent only on
     * pages 1 and 2.
     */
    private int s_distance; // 课程距离(以米为单位)

    /**
     * -1, 0 or 1 from cost2; the starting -1 matches the "不限" item.
     */
    private int s_price = -1; // 收费类型 被点击后修改值

    /**
     * Filled from DistItem.getTime() of a dateList item; "0" until one is chosen.
     */
    private String s_class_date = "0"; // 获取课程开课时间 被点击后修改值

    /**
     * Sort key sent as order_type. The values come from list2 (5, 0, 1, 2, 3, 4), and each page
     * keeps its own choice in filterMap.
     */
    private int order_type = 5; // 课程排序 默认为最新发布

    /**
     * Toggle states of the three filter tabs; after any tab click at most one of them is true, and
     * clearClickState resets them all.
     */
    private boolean isClick1 = false; // 课程类别按钮
    private boolean isClick2 = false; // 距离按钮
    private boolean isClick3 = false; // 筛选按钮

    /**
     * One adapter per page, indexed by isPage, so each page keeps its own grid data across tab
     * switches.
     */
    private List<SearchCourseAdapter> searchAdapterList = new ArrayList<SearchCourseAdapter>(); // 存放线上，线下，常设课程适配器

    /**
     * Accumulates every page of online results; it is cleared when currPage is 1 or when
     * loadCourse switches pages.
     */
    private List<SingleCourseInfo> coureseInside = new ArrayList<SingleCourseInfo>(); // 存放线上课程

    private List<SingleCourseInfo> coureseoutside = new ArrayList<SingleCourseInfo>(); // 存放线下课程

    private List<SingleCourseInfo> coureseroutine = new ArrayList<SingleCourseInfo>(); // 存放常设课程

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (SearchBack) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + "must implement OnGridViewSelectedListener");
        }
    }

    /**
     * 视图的初始化
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be inflated first, since every initializer below looks up views in
        // rootView.
        rootView = inflater.inflate(R.layout.activity_search_result_course, container, false);

        data = ParseJson.parseClassResult(getActivity());

        // Resets the cached distance label; the tab clicks reset it again after each page switch.
        LocalCache.getInstance().setDistanceName("");

        // SEARCH_TYPE 1 matches isPage 0; each page switch stores 2 or 3 for the other pages.
        PrefUtils.putInt(Constants.SEARCH_TYPE, 1, getActivity()); // 保存一些信息

        locatin = LocalCache.getInstance().getAddress();

        // 初始化视图页面为第一页
        isPage = 0;

        // 初始化数据
        initDiData();
        // 初始化控件
        initView();

        // Runs after initView because it binds lv1Adapter and lv2Adapter, which initView creates.
        initFilterData();
        return rootView;
    }

    /**
     * Sent as screening_type; it starts at 1 and changes only through onSetData case 3, taking 0
     * or 1 from courseStateList.
     */
    private int screening_type = 1;
    /**
     * 筛选数据初始化
     */
    private void initDiData() {


        // Each date option stores the string returned by getDateMinus as its time, which onSetData
        // later copies into s_class_date.
        dateList.add(new DistItem("不限", TimeDifferenceUtils.getDateMinus(-1)));

        dateList.add(new DistItem("1周内", TimeDifferenceUtils.getDateMinus(0)));
        dateList.add(new DistItem("1月内", TimeDifferenceUtils.getDateMinus(1)));
        dateList.add(new DistItem("2月内", TimeDifferenceUtils.getDateMinus(2)));
        courseStateList.add(new DistItem("全部", 0));
        courseStateList.add(new DistItem("仅显示可报名课程", 1));
        cost1.add(new DistItem("不限", 0));
        cost1.add(new DistItem("0.5km", 500));
        cost1.add(new DistItem("1km", 1000));
        cost1.add(new DistItem("2km", 2000));
        cost1.add(new DistItem("5km", 5000));
        cost2.add(new DistItem("不限", -1));
        cost2.add(new DistItem("免费", 0));
        cost2.add(new DistItem("收费", 1));
        list2.add(new DistItem("最新发布", 5));
        list2.add(new DistItem("离我最近", 0));
        list2.add(new DistItem("人气最高", 1));
        list2.add(new DistItem("评价最高", 2));
        list2.add(new DistItem("价格最低", 3));
        list2.add(new DistItem("最近上课", 4));
        // Puts sort 5 back for all three pages on every view creation, whatever the shared map
        // held before.
        filterMap.put(1, 5);
        filterMap.put(2, 5);
        filterMap.put(3, 5);
        // list1 is list2 without the "离我最近" item; the online page uses list1 because its requests
        // carry no location.
        for (int i = 0; i < list2.size(); i++) {
            if (!list2.get(i).getName().equals("离我最近")) {
                list1.add(list2.get(i));
            }
        }
    }

    /**
     * Finds the views, builds all adapters from the lists of initDiData, wires click and refresh
     * listeners, reads the category from the host and sends the first search.
     */
    private void initView() {
        isPage = 0;
        rl_filter_layout = (RelativeLayout) rootView.findViewById(R.id.rl_filter_layout);

        img_no_data = (ImageView) rootView.findViewById(R.id.img_no_data);

        tv_inside = (TextView) rootView.findViewById(R.id.tv_inside);
        tv_outside = (TextView) rootView.findViewById(R.id.tv_outside);
        tv_routine = (TextView) rootView.findViewById(R.id.tv_routine);
        tab_task = (RadioButton) rootView.findViewById(R.id.tab_task);
        tab_contacts = (RadioButton) rootView.findViewById(R.id.tab_contacts);
        btn_want_learn = (TextView) rootView.findViewById(R.id.btn_want_learn);
        tab_forms = (RadioButton) rootView.findViewById(R.id.tab_forms);

        img_no_net = (ImageView) rootView.findViewById(R.id.img_no_net);

        linearLayout_no_data = (LinearLayout) rootView.findViewById(R.id.linearLayout_no_data);

        v_tab1 = rootView.findViewById(R.id.v_tab1);
        v_tab2 = rootView.findViewById(R.id.v_tab2);
        v_tab3 = rootView.findViewById(R.id.v_tab3);

        lv1Adapter = new CourseLv1Adapter(getActivity(), this);
        lv2Adapter = new CourseLv2Adapter(getActivity(), this);
        // Only three sort adapters: the loop below fills index 3 of the grid array only, so it
        // never writes popSerAdapterArray[3].
        popSerAdapterArray = new PopSerAdapter[3];

        gridAdapterArray = new PopGridViewAdapter[4];

        // 课程类别列表
        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                gridAdapterArray[i] = new PopGridViewAdapter(this, getActivity(), cost1, i);
                // Page 0 sorts from list1; indices 1 and 2 both use list2, and show() picks index
                // 1 for both offline pages.
                popSerAdapterArray[i] = new PopSerAdapter(getActivity(), this, list1);
            } else if (i == 1) {
                gridAdapterArray[i] = new PopGridViewAdapter(this, getActivity(), cost2, i);
                popSerAdapterArray[i] = new PopSerAdapter(getActivity(), this, list2);
            } else if (i == 2) {
                gridAdapterArray[i] = new PopGridViewAdapter(this, getActivity(), dateList, i);
                popSerAdapterArray[i] = new PopSerAdapter(getActivity(), this, list2);
            } else if (i == 3) {
                gridAdapterArray[i] = new PopGridViewAdapter(this, getActivity(), courseStateList, i);
            }
        }
        for (int i = 0; i < 3; i++) {
            searchAdapterList.add(new SearchCourseAdapter(getActivity()));
        }
        rl_filter_layout.setOnClickListener(this);
        tv_inside.setOnClickListener(this);
        tv_outside.setOnClickListener(this);
        tv_routine.setOnClickListener(this);
        tab_task.setOnClickListener(this);
        tab_contacts.setOnClickListener(this);
        tab_forms.setOnClickListener(this);
        btn_want_learn.setOnClickListener(this);

        // 获取刷新接口
        mPullRefreshGridView = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);

        sea_gridview = (GridView) rootView.findViewById(R.id.sea_gridview);
        // Page 0 is the starting page, so its adapter is shown first.
        sea_gridview.setAdapter(searchAdapterList.get(0));

        mPullRefreshGridView.setOnRefreshListener(new OnPullRefreshListener());

        // 获取输入框的值
        editText = (ClearEditText) getActivity().findViewById(R.id.et_find_allcourse);
        // Category [0] is the label shown on tab_task ("全部" when empty) and [1] is the id used for
        // filtering.
        searchName = editText.getText().toString();
        // 获取搜索的分类栏
        searchArry = mListener.onGetValue();
        //填充分类栏
        if (searchArry != null) {

            // 保存category_treeId，便于筛选搜索中利用
            category_treeId = searchArry[1];
            //第一个为课程类型，判断是否为空
            if (searchArry[0].equals("")) {
                tab_task.setText("全部");
            } else {
                tab_task.setText(searchArry[0]);
            }
        }

        // 为按钮填充文字
        tab_contacts.setText(list1.get(0).getName());

        // 默认为最新发布
        order_type = filterMap.get(1);

        // 根据关键字，分类，显示类别搜索课程
        searchCourse();

    }

    /**
     * fragment刷新
     */
    public void flushFragmet() {
        currPage = 1;
        clearRadioButon();
        clearClickState();
        // setPos on each grid adapter runs before the refresh, and the lists are refreshed to
        // match.
        notifyAdapter();
        searchName = editText.getText().toString();
        // 获取搜索的分类栏和Id
        searchArry = mListener.onGetValue();

        //填充分类栏
        if (searchArry != null) {

            // 保存category_treeId，便于筛选搜索中利用
            category_treeId = searchArry[1];
            //第一个为课程类型，判断是否为空
            if (searchArry[0].equals("")) {
                tab_task.setText("全部");
            } else {
                tab_task.setText(searchArry[0]);
            }
        }
        // Restores this page's sort label from filterMap, e.g. page 1 with a stored 0 shows "离我最近"
        // on tab_contacts.
        if (isPage == 0) {
            PrefUtils.putInt(Constants.SEARCH_TYPE, 1, getActivity()); // 记录线上的值
            order_type = filterMap.get(1);
            setFilterView(tab_contacts, list1);
        } else if ((isPage == 1) ||
                (isPage == 2)) {
            if (isPage == 1) {
                PrefUtils.putInt(Constants.SEARCH_TYPE, 2, getActivity()); // 记录线下的值
                order_type = filterMap.get(2);
            } else if (isPage == 2) {
                PrefUtils.putInt(Constants.SEARCH_TYPE, 3, getActivity()); // 记录常设的值
                order_type = filterMap.get(3);
            }
            setFilterView(tab_contacts, list2);
        }
        // Searches only if a category or a keyword is present; with both empty the previous
        // results stay on screen.
        if (!category_treeId.equals("")) {
            searchCourse();
        } else if (!searchName.equals(""))
            searchCourse();
        if (rl_filter_layout.getVisibility() == View.VISIBLE) {
            rl_filter_layout.setVisibility(View.GONE);
        }

    }


    /**
     * 布局改变刷新
     */
    public void notifyAdapter() {

        for (int i = 0; i < popSerAdapterArray.length; i++) {
            popSerAdapterArray[i].notifyDataSetChanged();
        }
        for (int i = 0; i < gridAdapterArray.length; i++) {
            gridAdapterArray[i].setPos();
            gridAdapterArray[i].notifyDataSetChanged();
        }
    }

    /**
     * 课程类型判断，获取对应的课程发送请求
     */
    public void searchCourse() {
        // Offline shows the no-network image, hides both the grid and the no-data view, and sends
        // nothing.
        if (!NetWorkHelper.isNetworkConnected(getActivity())) {// 没有网络
            if (linearLayout_no_data.getVisibility() == View.VISIBLE) {
                linearLayout_no_data.setVisibility(View.GONE);
            }
            img_no_net.setVisibility(View.VISIBLE);
            mPullRefreshGridView.setVisibility(View.GONE);
            return;
        }
        img_no_net.setVisibility(View.GONE);

        mPullRefreshGridView.setVisibility(View.VISIBLE);

        CommonSend commonSend = CommonSend.getInstance(getActivity());

        //搜索选择的值
        String searchText = URLEncoder.encode(editText.getText().toString());
        String cate_treeId = category_treeId;
        String ll = locatin[1];
        String la = locatin[0];
        String course_type = "";
        String distance = "";
        String class_date = s_class_date;
        String orderss_type = order_type + "";
        String price = s_price + "";
        String page = currPage + "";
        String pageSize = 20 + "";
        // 页面为线上
        if (isPage == 0) {
            course_type = 1 + ""; // 线上
            distance = "";
            ll = "";
            la = "";

        } else if (isPage == 1) { // 页面为线下
            distance = s_distance + "";
            course_type = 2 + "";
        } else if (isPage == 2) { // 页面为常设
            distance = s_distance + "";
            course_type = 3 + "";

        }
        // Both arrays list the same fields in the same order except for the query field:
        // searchValue when no category is set, category_treeId otherwise; each name must stay
        // paired with the value at the same index.
        if (cate_treeId == null || "".equals(cate_treeId)) {

            String[] names = new String[]{"screening_type", "searchValue", "course_type", "latitude", "longitude", "s_distance", "s_price",
                    "s_class_date", "order_type", "pageCount", "pageSize"};
            String[] values = new String[]{String.valueOf(screening_type), searchText, course_type, ll, la, distance, price, class_date, orderss_type, page, pageSize};

            commonSend.CommonHttpRequest(null, UrlType.API_SearchCourseList, names,
                    values, this, ActionType.SEARCH_COURSE_LIST);

        } else {


            String[] names = new String[]{"screening_type", "course_type", "category_treeId", "latitude", "longitude", "s_distance", "s_price",
                    "s_class_date", "order_type", "pageCount", "pageSize"};
            String[] values = new String[]{String.valueOf(screening_type), course_type, cate_treeId, ll, la, distance, price, class_date, orderss_type, page, pageSize};

            commonSend.CommonHttpRequest(null, UrlType.API_SearchCourseList, names,
                    values, this, ActionType.SEARCH_COURSE_LIST);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_task:
                if (!isClick1) {
                    // show() reads filter_type, so it must be set before the open method is
                    // called.
                    filter_type = 0;
                    rl_filter_layout.setVisibility(View.VISIBLE);
                    isClick1 = true;
                    openUnfinished();
                    // Only the category tab refreshes the subcategory list when it opens.
                    lv2Adapter.notifyDataSetChanged();
                } else {
                    rl_filter_layout.setVisibility(View.GONE);
                    isClick1 = false;
                    clearRadioButon();
                }
                isClick2 = false;
                isClick3 = false;
                break;
            case R.id.tab_contacts:
                if (!isClick2) {
                    filter_type = 1;
                    rl_filter_layout.setVisibility(View.VISIBLE);
                    isClick2 = true;
                    openCollect();
                } else {
                    rl_filter_layout.setVisibility(View.GONE);
                    isClick2 = false;
                    clearRadioButon();
                }

                isClick1 = false;
                isClick3 = false;
                break;

            case R.id.tab_forms:
                if (!isClick3) {
                    filter_type = 2;
                    rl_filter_layout.setVisibility(View.VISIBLE);
                    isClick3 = true;
                    openFinished();
                } else {
                    rl_filter_layout.setVisibility(View.GONE);
                    isClick3 = false;
                    clearRadioButon();
                }
                isClick1 = false;
                isClick2 = false;
                break;

            case R.id.btn_want_learn:
                Intent intent = new Intent();
                intent.setClass(getActivity(), CreatCourseActivity.class);
                // Adds the extra "orginType" = "1" to the CreatCourseActivity launch.
                intent.putExtra("orginType", "1");
                startActivity(intent);
                break;

            case R.id.tv_inside:

                PrefUtils.putInt(Constants.SEARCH_TYPE, 1, getActivity()); // 记录线上的值

                if (rl_filter_layout.getVisibility() == View.VISIBLE) {
                    rl_filter_layout.setVisibility(View.GONE);
                    clearRadioButon();
                }
                // loadCourse resets paging and empties all three result lists before any new
                // search is sent.
                loadCourse(0);

                // searchName is the last snapshot taken in initView or flushFragmet, not the box's
                // current text.
                if (!category_treeId.equals("")) {
                    searchCourse();
                } else if (!searchName.equals(""))
                    searchCourse();

                LocalCache.getInstance().setDistanceName("");
                break;
            case R.id.tv_outside:
                PrefUtils.putInt(Constants.SEARCH_TYPE, 2, getActivity()); // 记录线下的值

                if (rl_filter_layout.getVisibility() == View.VISIBLE) {
                    rl_filter_layout.setVisibility(View.GONE);
                    clearRadioButon();
                }
                loadCourse(1);
                if (!category_treeId.equals("")) {
                    searchCourse();
                } else if (!searchName.equals(""))
                    searchCourse();
                LocalCache.getInstance().setDistanceName("");
                break;

            case R.id.tv_routine:
                PrefUtils.putInt(Constants.SEARCH_TYPE, 3, getActivity()); // 记录常设的值

                if (rl_filter_layout.getVisibility() == View.VISIBLE) {
                    rl_filter_layout.setVisibility(View.GONE);
                    clearRadioButon();
                }
                loadCourse(2);

                if (!category_treeId.equals("")) {
                    searchCourse();
                } else if (!searchName.equals("")) {
                    searchCourse();
                }
                LocalCache.getInstance().setDistanceName("");
                break;
            case R.id.rl_filter_layout:
                rl_filter_layout.setVisibility(View.GONE);
                clearRadioButon();
                clearClickState();
                break;

            // Applies the distance, price, date and screening values that onSetData stored while
            // the panel was open, starting from page 1.
            case R.id.conform:
                currPage = 1;
                searchCourse();

                rl_filter_layout.setVisibility(View.GONE);

                clearRadioButon();
                clearClickState();
                break;

            default:
                break;
        }
    }

    /**
     * Sets the button text to the item whose order_type equals order_type; if none matches, e.g. 0
     * against list1, the text stays as it was.
     */
    private void setFilterView(RadioButton btn, List<DistItem> list) {

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getOrder_type() == order_type) {
                btn.setText(list.get(i).getName());
            }
        }
    }

    /**
     * 加载课程信息，用于切换页面，切换的信息也随着改变
     *
     * @param index 页面标识
     */
    public void loadCourse(int index) {
        currPage = 1;

        switch (index) {
            case 0:
                v_tab1.setVisibility(View.VISIBLE);
                v_tab2.setVisibility(View.INVISIBLE);
                v_tab3.setVisibility(View.INVISIBLE);
                sea_gridview.setAdapter(searchAdapterList.get(0));
                tv_inside.setTextColor(getResources().getColor(R.color.white));
                tv_outside.setTextColor(getResources().getColor(R.color.gray_new));
                tv_routine.setTextColor(getResources().getColor(R.color.gray_new));
                isPage = 0;
                order_type = filterMap.get(1);
                setFilterView(tab_contacts, list1);
                break;
            case 1:
                v_tab2.setVisibility(View.VISIBLE);
                v_tab1.setVisibility(View.INVISIBLE);
                v_tab3.setVisibility(View.INVISIBLE);
                sea_gridview.setAdapter(searchAdapterList.get(1));
                tv_outside.setTextColor(getResources().getColor(R.color.white));
                tv_inside.setTextColor(getResources().getColor(R.color.gray_new));
                tv_routine.setTextColor(getResources().getColor(R.color.gray_new));
                isPage = 1;
                order_type = filterMap.get(2);
                setFilterView(tab_contacts, list2);
                break;
            case 2:
                v_tab3.setVisibility(View.VISIBLE);
                v_tab1.setVisibility(View.INVISIBLE);
                v_tab2.setVisibility(View.INVISIBLE);
                sea_gridview.setAdapter(searchAdapterList.get(2));
                tv_outside.setTextColor(getResources().getColor(R.color.gray_new));
                tv_inside.setTextColor(getResources().getColor(R.color.gray_new));
                tv_routine.setTextColor(getResources().getColor(R.color.white));
                isPage = 2;
                order_type = filterMap.get(3);
                setFilterView(tab_contacts, list2);
                break;
            default:
                break;
        }
        // Clears every page, not only the new one, so results from an earlier page never show
        // after switching back.
        coureseInside.clear();
        coureseoutside.clear();
        coureseroutine.clear();
        for (int i = 0; i < searchAdapterList.size(); i++) {
            searchAdapterList.get(i).notifyDataSetChanged();

        }
    }

    // 上拉和下拉刷新的接口设置
    class OnPullRefreshListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新为第一页
            currPage = 1;
            searchCourse();
            // The refresh animation ends after a fixed 1000 ms delay, whether or not the reply has
            // arrived.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    mPullRefreshGridView.refreshFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // 查询各种信息页面
            if (isLoadOk) {
                currPage++;
                searchCourse();
            }
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    mPullRefreshGridView.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onScroll(PullToRefreshLayout pullToRefreshLayout) {

        }
    }


    /**
     * 传值接口获取id
     *
     * @param item         选中的筛选项
     * @param popitemIndex 类别下标
     */
    @Override
    public void onSetData(DistItem item, int popitemIndex) {
        switch (popitemIndex) {
            case 0:
                s_distance = item.getOrder_type();
                break;
            case 1:
                s_price = item.getOrder_type();
                break;
            case 2:
                s_class_date = item.getTime();
                Log.e("s_class_date=======",""+s_class_date);
                break;
            case 3:
                screening_type = item.getOrder_type();
                Log.e("screening_type=======",""+screening_type);
                break;
            default:
                break;
        }
    }

    /**
     * 设置过滤排序数据
     *
     * @param tillBy  下标
     * @param tillme  过滤名
     * @param orderBy 标识字段
     */
    @Override
    public void checkDistanc(int tillBy, String tillme, int orderBy) {

        order_type = orderBy;
        currPage = 1;
        ((RadioButton) rootView.findViewById(R.id.tab_contacts)).setText(tillme);
        // 需要重新筛选
        searchCourse();

        rl_filter_layout.setVisibility(View.GONE);
        clearRadioButon();
        clearClickState();

        saveFilterData(tillBy, orderBy);
        // Only the two sort lists shown by show() are refreshed.
        popSerAdapterArray[0].notifyDataSetChanged();
        popSerAdapterArray[1].notifyDataSetChanged();
        Log.e("order_type=======",""+order_type);
    }

    /**
     * 课程打开
     */
    public void openUnfinished() {
        ((RadioButton) rootView.findViewById(R.id.tab_task)).setChecked(true);
        ((RadioButton) rootView.findViewById(R.id.tab_contacts)).setChecked(false);
        ((RadioButton) rootView.findViewById(R.id.tab_forms)).setChecked(false);
        show();
    }

    /**
     * 距离打开
     */
    public void openCollect() {
        ((RadioButton) rootView.findViewById(R.id.tab_task)).setChecked(false);
        ((RadioButton) rootView.findViewById(R.id.tab_contacts)).setChecked(true);
        ((RadioButton) rootView.findViewById(R.id.tab_forms)).setChecked(false);
        show();
    }

    /**
     * 筛选打开
     */
    public void openFinished() {
        ((RadioButton) rootView.findViewById(R.id.tab_task)).setChecked(false);
        ((RadioButton) rootView.findViewById(R.id.tab_contacts)).setChecked(false);
        ((RadioButton) rootView.findViewById(R.id.tab_forms)).setChecked(true);

        show();
    }

    /**
     * 恢复点击按钮!isClick1 为false
     */
    public void clearClickState() {
        isClick1 = false;
        isClick2 = false;
        isClick3 = false;
    }

    /**
     * 去除所有的选定
     */
    public void clearRadioButon() {
        ((RadioButton) rootView.findViewById(R.id.tab_task)).setChecked(false);
        ((RadioButton) rootView.findViewById(R.id.tab_contacts)).setChecked(false);
        ((RadioButton) rootView.findViewById(R.id.tab_forms)).setChecked(false);
    }

    private void show() {

        switch (filter_type) {
            case 0:
                la1.setVisibility(View.VISIBLE);
                la2.setVisibility(View.GONE);
                la3.setVisibility(View.GONE);
                break;
            case 1:
                la1.setVisibility(View.GONE);
                la2.setVisibility(View.VISIBLE);
                la3.setVisibility(View.GONE);
                ListView lv = (ListView) rootView.findViewById(R.id.pop_dis_lv);
                // 线上选择过滤排序
                if (isPage == 0) {
                    // Page 0 gets the list1 sort adapter without "离我最近"; both offline pages share
                    // index 1.
                    lv.setAdapter(popSerAdapterArray[0]);
                } else {
                    lv.setAdapter(popSerAdapterArray[1]);
                }
                break;
            case 2:
                la1.setVisibility(View.GONE);
                la2.setVisibility(View.GONE);
                la3.setVisibility(View.VISIBLE);
                // Rebinds the grids on every open so that the linear_g1 row follows the current
                // page.
                initFilter();
                break;
        }
    }

    /**
     * 0 shows the category section, 1 the sort section and 2 the filter section; onClick sets it.
     */
    public int filter_type;

    private void initFilterData() {

        la1 = (RelativeLayout) rootView.findViewById(R.id.pop_search_course_layout);
        la2 = (LinearLayout) rootView.findViewById(R.id.pop_search_distance_layout);
        la3 = (LinearLayout) rootView.findViewById(R.id.pop_search_filter_layout);
        lv1 = (ListView) rootView.findViewById(R.id.lv1);
        lv2 = (ListView) rootView.findViewById(R.id.lv2);
        lv1.setAdapter(lv1Adapter);
        lv2.setAdapter(lv2Adapter);
        if (data != null)
            lv1Adapter.setData(data);
        ((RelativeLayout) rootView.findViewById(R.id.conform)).setOnClickListener(this);
    }

    /**
     * Attaches the four grid adapters in the same order as gridAdapterArray.
     */
    private void initFilter() {
        gr1 = (GridView) rootView.findViewById(R.id.gr1);
        gr2 = (GridView) rootView.findViewById(R.id.gr2);
        gr3 = (GridView) rootView.findViewById(R.id.gr3);
        gr4 = (GridView) rootView.findViewById(R.id.gr4);//筛选课程状态
        gr1.setAdapter(gridAdapterArray[0]);
        gr2.setAdapter(gridAdapterArray[1]);
        gr3.setAdapter(gridAdapterArray[2]);
        gr4.setAdapter(gridAdapterArray[3]);
        // Page 0 requests carry no distance, and on that page the linear_g1 row is hidden.
        if (isPage == 0) {
            ((LinearLayout) rootView.findViewById(R.id.linear_g1)).setVisibility(View.GONE);
        } else {
            ((LinearLayout) rootView.findViewById(R.id.linear_g1)).setVisibility(View.VISIBLE);
        }
    }

    //需要保存的课程类别
    String[] searchArry = new String[2];

    /**
     * 课程搜索的回调
     */
    public void onCompleted(String response, boolean isError, ActionType action_type) {
        // With isError false it only steps currPage back, e.g. from 3 to 2 so that the next
        // load-more asks for page 3 again, and returns without parsing.
        if (!isError) {
            if (currPage > 1) {
                currPage--;
            }
            return;
        }
        CommonHttpRequest resultBean = (CommonHttpRequest) GsonUtil.convertJson2Object(response,
                CommonHttpRequest.class, 65537);
        // A returned access token is stored under Constants.TOKEN.
        if (resultBean.getAccessToken() != null) {
            String token = resultBean.getAccessToken();
            PrefUtils.putString(Constants.TOKEN, token, getActivity());
        }
        if (resultBean.getCode() == 0) {// 获得信息
            switch (action_type) {
                case SEARCH_COURSE_LIST:
                    // 细节处理，课程筛选，用以控制上拉和下拉刷新的开始和结束
                    if (resultBean.getCourseList() == null) {
                        if (!isLoadOk) {
                            mPullRefreshGridView.setVisibility(View.GONE);
                            linearLayout_no_data.setVisibility(View.VISIBLE);
                            img_no_data.setImageResource(R.drawable.zanwukecheng);
                        }
                        return;
                    }
                    // The reply is routed by isPage at the time it arrives.
                    if (isPage == 0) {// 显示线上
                        // Page 1 replaces the list and later pages append to it.
                        if (currPage == 1) {
                            // 将数据清空
                            coureseInside.clear();
                        }
                        // 将请求到的数据添加进去
                        coureseInside.addAll(resultBean.getCourseList());
                        // Page 0 calls setList with 1, while the other two pages pass 2.
                        searchAdapterList.get(0).setList(coureseInside, 1);
                        sea_gridview.setAdapter(searchAdapterList.get(0));
                        if (coureseInside != null && coureseInside.size() > 0) {
                            mPullRefreshGridView.setVisibility(View.VISIBLE);
                            linearLayout_no_data.setVisibility(View.GONE);
                            isLoadOk = true;
                            // A short page means the end: 20 rows keep isLoadOk true, and a
                            // following page of 7 gives 27 rows and sets it false, which stops
                            // onLoadMore from sending.
                            if (resultBean.getCourseList().size() < 20) {
                                isLoadOk = false;

                            } else {
                                isLoadOk = true;
                            }
                        } else {
                            mPullRefreshGridView.setVisibility(View.GONE);
                            linearLayout_no_data.setVisibility(View.VISIBLE);
                            img_no_data.setImageResource(R.drawable.zanwukecheng);
                        }
                    }
                    if (isPage == 1) {// 显示线下
                        if (currPage == 1) {
                            // 将数据清空
                            coureseoutside.clear();
                        }
                        // 将请求到的数据添加进去
                        coureseoutside.addAll(resultBean.getCourseList());
                        sea_gridview.setAdapter(searchAdapterList.get(1));
                        searchAdapterList.get(1).setList(coureseoutside, 2);
                        if (coureseoutside != null && coureseoutside.size() > 0) {
                            mPullRefreshGridView.setVisibility(View.VISIBLE);
                            linearLayout_no_data.setVisibility(View.GONE);
                            isLoadOk = true;
                            if (resultBean.getCourseList().size() < 20) {
                                isLoadOk = false;

                            } else {
                                isLoadOk = true;
                            }
                        } else {
                            mPullRefreshGridView.setVisibility(View.GONE);
                            linearLayout_no_data.setVisibility(View.VISIBLE);
                            img_no_data.setImageResource(R.drawable.zanwukecheng);

                        }
                    }
                    if (isPage == 2) {// 显示常设
                        if (currPage == 1) {
                            //将数据清空
                            coureseroutine.clear();
                        }
                        // 将请求到的数据添加进去
                        coureseroutine.addAll(resultBean.getCourseList());
                        sea_gridview.setAdapter(searchAdapterList.get(2));
                        searchAdapterList.get(2).setList(coureseroutine, 2);
                        if (coureseroutine != null && coureseroutine.size() > 0) {
                            mPullRefreshGridView.setVisibility(View.VISIBLE);
                            linearLayout_no_data.setVisibility(View.GONE);
                            isLoadOk = true;
                            if (resultBean.getCourseList().size() < 20) {
                                isLoadOk = false;

                            } else {
                                isLoadOk = true;
                            }
                        } else {
                            mPullRefreshGridView.setVisibility(View.GONE);
                            linearLayout_no_data.setVisibility(View.VISIBLE);
                            img_no_data.setImageResource(R.drawable.zanwukecheng);
                        }
                    }
                    break;
            }
        }
        else if (resultBean.getCode() == 4201) {

            String desc = getString(R.string.login_in_another);
            if (!getActivity().isFinishing()) {
                alterDialog(desc);
            }
        } else if (resultBean.getCode() == 4105) {

            String desc = getString(R.string.login_in_another);
            if (!getActivity().isFinishing()) {
                alterDialog(desc);
            }
        }
    }

    @Override
    public void change(DateBean dateBean) {
        if (dateBean.getSubCategory() == null) {
            lv2Adapter.flush();
            return;
        }
        lv2Adapter.setData(dateBean.getSubCategory());
        LocalCache.getInstance().setPotion(-1);
    }

    // 能否加载下一页的判断
    private boolean isLoadOk = false; // 初始为false

    @Override
    public void search(String Id, String category) {
        // 获取ClassID，进行列表的搜索
        category_treeId = Id;
        currPage = 1;
        // 对筛选后的按钮进行设置
        // 通过获取当前子目录的名字，进行文字的更改
        ((RadioButton) rootView.findViewById(R.id.tab_task)).setText(category);

        // 需要重新筛选
        searchCourse();

        rl_filter_layout.setVisibility(View.GONE);

        clearRadioButon();
        clearClickState();
        mListener.onSetValue(category, category_treeId); // 回调赋值

    }

    @Override
    public void move(List<InterestLabelEntity> data) {
    }

    /**
     * 对话框
     *
     * @param desc 需要显示的描述
     */
    private void alterDialog(String desc) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage(desc);
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirm sends a broadcast with action "MainActivity", opens LoginActivity and
                // finishes the host activity; cancel only closes the dialog.
                Intent intent = new Intent();
                intent.setAction("MainActivity");
                getActivity().sendBroadcast(intent);
                Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent1);
                dialog.dismiss();
                getActivity().finish();
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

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
        // Opens the analytics page record for this screen; onPause closes it with the same name.
        MobclickAgent.onPageStart("SearchCourseFragmentScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchCourseFragmentScreen");
    }

    /**
     * dateList holds the date options, courseStateList the screening options, list1 and list2 the
     * sort options, cost1 the distances in metres and cost2 the price options; initDiData fills
     * them all.
     */
    ArrayList<DistItem> dateList = new ArrayList<>();
    ArrayList<DistItem> courseStateList = new ArrayList<>();
    ArrayList<DistItem> list1 = new ArrayList<>();
    ArrayList<DistItem> list2 = new ArrayList<>();
    ArrayList<DistItem> cost1 = new ArrayList<>();
    ArrayList<DistItem> cost2 = new ArrayList<>();


    public final int FILTER_COURSE = 0;
    public final int FILTER_PJ = 1;
    public final int FILTER_DIS = 2;


    /**
     * Read from LocalCache when the fragment is constructed. It maps page keys 1 to 3 to the sort
     * order chosen on each page and is read by loadCourse and flushFragmet.
     */
    Map<Integer, Integer> filterMap = LocalCache.getInstance().getFilterMap();


}
