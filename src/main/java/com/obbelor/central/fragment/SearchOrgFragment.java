/*
 * Shows organization search results with a three-tab filter panel for category, ordering, and
 * distance or price. onCreateView fills the fixed option lists, binds views and adapters, and
 * starts the first search. Filter changes reset currPage to 1 and call searchOrg, which posts one
 * paged request; the reply comes back to onCompleted. The adapters report picks through the
 * callback methods, the host activity (cast to SearchBack) holds the chosen category, and the
 * LocalCache filterMap keeps the ordering choice. Pull-to-refresh restarts at page 1, and
 * load-more advances the page while the last reply was full.
 */
package com.obbelor.central.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.google.android.gms.common.api.GoogleApiClient;
import com.obbelor.centra.pullableview.PullToRefreshLayout;
import com.obbelor.centra.view.ClearEditText;
import com.obbelor.central.R;
import com.obbelor.central.activity.LoginActivity;
import com.obbelor.central.adapter.CourseLv1Adapter;
import com.obbelor.central.adapter.CourseLv2Adapter;
import com.obbelor.central.adapter.OrgListAdapter;
import com.obbelor.central.adapter.PopGridViewAdapter;
import com.obbelor.central.adapter.PopSerAdapter;
import com.obbelor.central.back.InterestCallBack;
import com.obbelor.central.back.SearchBack;
import com.obbelor.central.back.SearchCourseBack;
import com.obbelor.central.entity.CommonHttpRequest;
import com.obbelor.central.entity.DateBean;
import com.obbelor.central.entity.DistItem;
import com.obbelor.central.entity.InterestLabelEntity;
import com.obbelor.central.entity.OrgSetEntity;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.NetWorkHelper;
import com.obbelor.central.utils.ParseJson;
import com.obbelor.central.utils.PrefUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The host activity must implement SearchBack; onAttach enforces this before onCreateView reads
 * the category from it.
 */
public class SearchOrgFragment extends BaseFragmemt implements View.OnClickListener, InterestCallBack, SearchCourseBack {

    View view;
    private SearchBack mListener;
    private View rootView;
    private OrgListAdapter adapter;//列表适配器
    private RadioButton tab_task, tab_contacts, tab_forms;
    /**
     * Selects which panel show() reveals: 0 the category lists, 1 the ordering list, 2 the
     * distance and price grids.
     */
    public int filter_type;
    //筛选框布局
    private RelativeLayout rl_filter_layout;//正常筛选框的布局
    private EditText editText;
    PopSerAdapter pAdapter1;//枚举adapter
    private GridView gr1, gr2;
    private PullToRefreshLayout pull_refreshView;
    private ListView org_result_listview;


    /**
     * Empty means no category filter, and searchOrg then leaves the category_treeId parameter out
     * of the request.
     */
    private String category_treeId = "";
    private String locatin[] = new String[2];//坐标
    /**
     * Sent as s_price; -1 is the value of the first cost2 option, so by default all courses are
     * requested.
     */
    private int s_price = -1;
    /**
     * Replaced in initView by the first list1 entry, so the first request orders by code 0.
     */
    private int order_type = 1;
    /**
     * Options for gr1; each value is a distance in meters, with 0 meaning no limit.
     */
    ArrayList<DistItem> cost1 = new ArrayList<DistItem>();
    ArrayList<DistItem> cost2 = new ArrayList<DistItem>();
    /**
     * Each flag is true while its tab's panel is open, so a second click on the same tab closes
     * the panel.
     */
    private boolean isClick1 = false;
    private boolean isClick2 = false;
    private boolean isClick3 = false;
    LinearLayout la2, la3;
    RelativeLayout la1;
    /**
     * Ordering options; the int is the order_type code sent to the server, and the codes need not
     * be consecutive (5 follows 2).
     */
    ArrayList<DistItem> list1 = new ArrayList<DistItem>();//离我最近筛选

    private List<DateBean> data;
    private CourseLv1Adapter lv1Adapter;
    private CourseLv2Adapter lv2Adapter;
    private ListView lv1, lv2;
    /**
     * Index 0 wraps cost1 and reports type 0, index 1 wraps cost2 and reports type 1; onSetData
     * switches on these types.
     */
    private PopGridViewAdapter[] gridAdapterArray;

    private ImageView no_data;
    @Override
    public void move(List<InterestLabelEntity> labelLis) {

    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast when the host does not implement SearchBack, rethrowing a
            // ClassCastException with the host's name in the message.
            mListener = (SearchBack) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement OnGridViewSelectedListener");
        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_search_result_organization, container, false);
        //初始化数据
        data = ParseJson.parseClassResult(getActivity());

        // Stores 4 under SEARCH_TYPE in preferences each time this view is built.
        PrefUtils.putInt(Constants.SEARCH_TYPE, 4, getActivity());
        LocalCache.getInstance().setDistanceName("");//距离筛选
        // Index 0 holds the longitude and index 1 the latitude; searchOrg sends each under its key.
        locatin = LocalCache.getInstance().getAddress();
        // Order matters: initDiData must fill list1, cost1 and cost2 before initView wraps them in
        // adapters and reads list1.get(0), and initFilterData needs the adapters that initView
        // creates.
        initDiData();
        initView();
        initFilterData();
        return rootView;
    }
    private void initView() {
        rl_filter_layout = (RelativeLayout) rootView.findViewById(R.id.rl_filter_layout);
        pull_refreshView = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
        org_result_listview = (ListView) rootView.findViewById(R.id.org_result_listview);
        tab_task = (RadioButton) rootView.findViewById(R.id.tab_task);
        tab_contacts = (RadioButton) rootView.findViewById(R.id.tab_contacts);
        tab_forms = (RadioButton) rootView.findViewById(R.id.tab_forms);
        adapter = new OrgListAdapter(getActivity());
        lv1Adapter = new CourseLv1Adapter(getActivity(), this);
        lv2Adapter = new CourseLv2Adapter(getActivity(), this);
        gridAdapterArray = new PopGridViewAdapter[2]; //用的数据
        for (int i = 0; i < 2; i++) {
            if (i == 0) {
                gridAdapterArray[i] = new PopGridViewAdapter(this, getActivity(), cost1, 0);
            } else {
                gridAdapterArray[i] = new PopGridViewAdapter(this, getActivity(), cost2, 1);
            }

        }
        pAdapter1 = new PopSerAdapter(getActivity(), this, list1);//离我最近筛选
        //设置监听============================================================================
        rl_filter_layout.setOnClickListener(this);
        tab_task.setOnClickListener(this);
        tab_contacts.setOnClickListener(this);
        tab_forms.setOnClickListener(this);

        org_result_listview.setAdapter(adapter);
        pull_refreshView.setOnRefreshListener(new OnPullRefreshListener());

        no_data = (ImageView) rootView.findViewById(R.id.no_data);
        // The query field belongs to the host activity's layout, not to rootView, so it is looked
        // up through getActivity().
        editText = (ClearEditText) getActivity().findViewById(R.id.et_find_allcourse);
        //默认数据的设置===================================================================
        searchName = editText.getText().toString();
        // The host returns a name and a category id, or null; an empty name shows the tab as 全部.
        searchArry = mListener.onGetValue();
        if (searchArry != null) {
            category_treeId = searchArry[1];
            if (searchArry[0].equals("")){
                tab_task.setText("全部");
            }else {
                tab_task.setText(searchArry[0]);
            }
        }
        tab_contacts.setText(list1.get(0).getName());
        order_type = list1.get(0).getOrder_type();
        // Key 4 of filterMap holds the ordering code; flushFragmet reads it back to restore the
        // tab label.
        filterMap.put(4, list1.get(0).getOrder_type());//默认第一个距离最近

        // This first request runs before initFilterData; it uses only fields already set above.
        searchOrg();//列表数据======================================================
    }

    /**
     * 初始化数据的显示数据
     */
    private void initDiData() {
        ////筛选的默认数据=========================================================
        cost1.add(new DistItem("不限", 0));
        cost1.add(new DistItem("0.5km", 500));
        cost1.add(new DistItem("1km", 1000));
        cost1.add(new DistItem("2km", 2000));
        cost1.add(new DistItem("5km", 5000));

        cost2.add(new DistItem("所有课程", -1));
        cost2.add(new DistItem("有免费课", 0));
        cost2.add(new DistItem("有可报班课", 1));
        list1.add(new DistItem("离我最近", 0));
        list1.add(new DistItem("人气最高", 1));
        list1.add(new DistItem("评价最高", 2));
        list1.add(new DistItem("老师最多", 5));
    }

    /**
     * 刷新界面
     */
    public void flushFragmet() {
        // Rebuilds the tab state from the host and filterMap, then searches again from page 1, but
        // only when there is query text or a category.
        currPage = 1;
        clearRadioButon();
        clearClickState();
        searchArry = mListener.onGetValue();
        if (searchArry != null) {
            category_treeId = searchArry[1];
            if (searchArry[0].equals("")){
                tab_task.setText("全部");
            }else {
                tab_task.setText(searchArry[0]);
            }
        }


        //分类问题
        order_type = filterMap.get(4);
        // Matches by code, e.g. order_type 2 sets the label to 评价最高; with no match the label stays
        // unchanged.
        for (int i = 0; i < list1.size(); i++) {
            if (list1.get(i).getOrder_type() == order_type) {
                tab_contacts.setText(list1.get(i).getName());
            }
        }
        // searchName holds the value from initView or the last setValue call; if both it and the
        // category id are empty, no request is made and the old list stays.
        if (!searchName.equals("") || (searchArry != null && !searchArry[1].equals(""))) {
            searchOrg();
        }
        if (rl_filter_layout.getVisibility() == View.VISIBLE) {
            rl_filter_layout.setVisibility(View.GONE);
        }
        clearClickState();
    }

    //搜索机构=================================================
    String searchName = "";
    String[] searchArry = new String[2];

    /**
     * Page number starting at 1, sent as pageCount; onCompleted rolls it back after a failed
     * load-more.
     */
    private int currPage = 1;
    private int s_distance;
    /**
     * Set false once a reply returns fewer than 20 items, which stops onLoadMore from asking for
     * further pages.
     */
    private boolean isLoadOk = true;

    public void searchOrg() {
        // Offline: shows the load-failure image in place of the list and skips the request.
        if (!NetWorkHelper.isNetworkConnected(getActivity())) {//网络不好时的处理
            no_data.setVisibility(View.VISIBLE);
            no_data.setBackgroundResource(R.drawable.jiazaishibai);
            pull_refreshView.setVisibility(View.GONE);
            return;
        }
        no_data.setVisibility(View.GONE);
        // Pre-selects the empty-result image, so onCompleted only has to make no_data visible.
        no_data.setBackgroundResource(R.drawable.zanwuxiangguanjieguo);
        pull_refreshView.setVisibility(View.VISIBLE);
        CommonSend req = CommonSend.getInstance(getActivity());
        // The query text is read from the edit field at call time and URL-encoded; searchName
        // itself is not sent.
        String searchValue = URLEncoder.encode(editText.getText().toString());
        String category_treeId_temp = category_treeId;
        String order_typeStr = order_type + "";
        String s_distanceStr = s_distance + "";
        String s_priceStr = s_price + "";
        String o_latitude = locatin[1];
        String o_longitude = locatin[0];
        int currPage_temp = currPage;
        // Both branches post to the same endpoint with pageSize 20 and differ only in whether
        // category_treeId is included; the reply reaches onCompleted tagged SEARCH_ORG_LIST.
        if (category_treeId_temp == null || "".equals(category_treeId_temp)) {

            String[] parameterkey = new String[]{"searchValue", "latitude", "longitude", "s_distance", "s_price", "order_type", "pageCount", "pageSize"};
            String[] parameterValue = new String[]{searchValue, o_latitude, o_longitude, s_distanceStr, s_priceStr, order_typeStr, String.valueOf(currPage_temp), String.valueOf(20)};

            req.CommonHttpRequest(null, UrlType.API_SearchOrgList, parameterkey, parameterValue, SearchOrgFragment.this, ActionType.SEARCH_ORG_LIST);
        } else {//如果有 category_treeId这个参数额度请求

            String[] parameterkey = new String[]{"searchValue", "category_treeId", "latitude", "longitude", "s_distance", "s_price", "order_type", "pageCount", "pageSize"};
            String[] parameterValue = new String[]{searchValue, category_treeId_temp, o_latitude, o_longitude, s_distanceStr, s_priceStr, order_typeStr, String.valueOf(currPage_temp), String.valueOf(20)};

            req.CommonHttpRequest(null, UrlType.API_SearchOrgList, parameterkey, parameterValue, SearchOrgFragment.this, ActionType.SEARCH_ORG_LIST);
        }
    }

    /**
     * Records the term for flushFragmet's check and requests the page currPage currently holds.
     */
    public void setValue(String searchName) {
        this.searchName = searchName;
        searchOrg();
    }

    @Override
    public void onClick(View v) {
        // Tab clicks toggle the shared panel; opening one tab clears the other two flags, so
        // switching tabs opens the new panel instead of closing it.
        switch (v.getId()) {
            case R.id.tab_task:
                if (!isClick1) {
                    filter_type = 0;//全部类型
                    rl_filter_layout.setVisibility(View.VISIBLE);
                    isClick1 = true;
                    openUnfinished();
                    lv2Adapter.notifyDataSetChanged();
                } else {
                    rl_filter_layout.setVisibility(View.GONE);
                    isClick1 = false;
                    clearRadioButon();
                }
                isClick3 = false;
                isClick2 = false;
                break;
            case R.id.tab_contacts:
                if (!isClick2) {
                    filter_type = 1;//离我最近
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
            // A tap on the dimmed panel area closes the panel without searching.
            case R.id.rl_filter_layout:
                rl_filter_layout.setVisibility(View.GONE);
                clearRadioButon();
                clearClickState();
                break;
            // Confirm applies the distance and price stored by onSetData, starting again at page
            // 1.
            case R.id.conform:
                currPage = 1;
                searchOrg();//数据刷新
                rl_filter_layout.setVisibility(View.GONE);
                clearRadioButon();
                clearClickState();
                break;
        }
    }

    @Override
    public void onSetData(DistItem distItem, int type) {
        // type comes from the grid adapter: 0 stores meters as s_distance (0.5km gives 500), and 1
        // stores the price flag -1, 0 or 1. Nothing is sent until confirm is clicked.
        switch (type) {
            case 0:
                s_distance = distItem.getOrder_type();
                break;
            case 1:
                s_price = distItem.getOrder_type();
                break;
        }
    }

    @Override
    public void checkDistanc(int position, String word, int order_type) {
        // An ordering pick applies at once, unlike distance and price, which wait for confirm.
        this.order_type = order_type;
        tab_contacts.setText(word);
        currPage = 1;
        searchOrg();
        rl_filter_layout.setVisibility(View.GONE);
        clearRadioButon();
        clearClickState();

        // Passes the picked position and code to saveFilterData, then redraws the ordering list.
        saveFilterData(position, order_type);
        pAdapter1.notifyDataSetChanged();
    }

    /**
     * Checks only the category tab and shows its panel; filter_type must already be set, because
     * show() switches on it.
     */
    public void openUnfinished() {
        RadioButton radio1 = (RadioButton) rootView.findViewById(R.id.tab_task);
        radio1.setChecked(true);
        RadioButton radio2 = (RadioButton) rootView.findViewById(R.id.tab_contacts);
        radio2.setChecked(false);
        RadioButton radio3 = (RadioButton) rootView.findViewById(R.id.tab_forms);
        radio3.setChecked(false);
        show();
    }

    public void openCollect() {
        RadioButton radio1 = (RadioButton) rootView.findViewById(R.id.tab_task);
        radio1.setChecked(false);
        RadioButton radio2 = (RadioButton) rootView.findViewById(R.id.tab_contacts);
        radio2.setChecked(true);
        RadioButton radio3 = (RadioButton) rootView.findViewById(R.id.tab_forms);
        radio3.setChecked(false);
        show();
    }

    public void openFinished() {
        RadioButton radio1 = (RadioButton) rootView.findViewById(R.id.tab_task);
        radio1.setChecked(false);
        RadioButton radio2 = (RadioButton) rootView.findViewById(R.id.tab_contacts);
        radio2.setChecked(false);
        RadioButton radio3 = (RadioButton) rootView.findViewById(R.id.tab_forms);
        radio3.setChecked(true);
        show();
    }

    public void clearClickState() {
        isClick1 = false;
        isClick2 = false;
        isClick3 = false;
    }
    public void clearRadioButon() {
        RadioButton radio1 = (RadioButton) rootView.findViewById(R.id.tab_task);
        radio1.setChecked(false);
        RadioButton radio2 = (RadioButton) rootView.findViewById(R.id.tab_contacts);
        radio2.setChecked(false);
        RadioButton radio3 = (RadioButton) rootView.findViewById(R.id.tab_forms);
        radio3.setChecked(false);
    }

    /**
     * la1 to la3 are bound in initFilterData, so this must not run before onCreateView has
     * finished.
     */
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
                pAdapter1.notifyDataSetChanged();
                break;
            case 2:
                la1.setVisibility(View.GONE);
                la2.setVisibility(View.GONE);
                la3.setVisibility(View.VISIBLE);
                break;
        }
    }
    private void initFilterData() {
        la1 = (RelativeLayout) rootView.findViewById(R.id.pop_search_course_layout);
        la2 = (LinearLayout) rootView.findViewById(R.id.pop_search_distance_layout);
        la3 = (LinearLayout) rootView.findViewById(R.id.pop_search_filter_layout);

        lv1 = (ListView) rootView.findViewById(R.id.lv1);
        lv2 = (ListView) rootView.findViewById(R.id.lv2);

        lv1.setAdapter(lv1Adapter);
        lv2.setAdapter(lv2Adapter);

        // A null parse result leaves lv1 without data.
        if (data != null) {
            lv1Adapter.setData(data);
        }

        ListView pop_dis_lv = (ListView) rootView.findViewById(R.id.pop_dis_lv);
        pop_dis_lv.setAdapter(pAdapter1);

        gr1 = (GridView) rootView.findViewById(R.id.gr1);
        gr2 = (GridView) rootView.findViewById(R.id.gr2);
        gr1.setAdapter(gridAdapterArray[0]);
        gr2.setAdapter(gridAdapterArray[1]);
        RelativeLayout conform = (RelativeLayout) rootView.findViewById(R.id.conform);
        // The confirm button under the grids is routed to onClick.
        conform.setOnClickListener(this);

    }
    /**
     * Handles every response of this fragment. A failed call only steps a load-more page back. A
     * returned access token is saved even when the code is not 0. Only SEARCH_ORG_LIST is handled
     * on success.
     */
    public void onCompleted(String result1, boolean issucess, ActionType actionType) {
        // On failure a load-more page is rolled back: a failed request for page 3 leaves currPage
        // at 2, so the next load-more asks for page 3 again.
        if (!issucess) {
            if (currPage > 1) {
                currPage--;
            }
            return;
        }
        // The reply is parsed into a CommonHttpRequest whatever the action type.
        CommonHttpRequest result = (CommonHttpRequest) GsonUtil.convertJson2Object(result1, CommonHttpRequest.class, 65537);
        if (result.getAccessToken() != null) {
            PrefUtils.putString(Constants.TOKEN, result.getAccessToken(), getActivity());
        }
        if (result.getCode() == 0) {
            switch (actionType) {
                case SEARCH_ORG_LIST:
                    // Pull-to-refresh only sends a request once this has been set by a successful
                    // reply.
                    isRefresh = true;
                    // Page 1 replaces the list; later pages are appended.
                    if (currPage == 1) {
                        orgList.clear();
                    }
                    // A null list leaves the view and isLoadOk unchanged.
                    if (result.getOrgList() != null) {
                        orgList.addAll(result.getOrgList());
                        adapter.setList(orgList);
                        if (orgList.size() > 0) {
                            no_data.setVisibility(View.GONE);
                            pull_refreshView.setVisibility(View.VISIBLE);
                            // A short page marks the end: 12 items sets isLoadOk to false, while
                            // exactly 20 keeps load-more enabled.
                            if (result.getOrgList().size() < 20) {
                                isLoadOk = false;
                            } else {
                                isLoadOk = true;
                            }
                        } else {
                            no_data.setVisibility(View.VISIBLE);
                            pull_refreshView.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        } else {
            // Codes 4201 and 4105 open the login dialog, but only while the host activity is not
            // finishing; other codes are ignored.
            if (result.getCode() == 4201) {
                String content = getString(R.string.login_in_another);
                if (!getActivity().isFinishing()) {
                    alterDialog(content);
                }
            } else if (result.getCode() == 4105) {
                String content = getString(R.string.no_login);
                if (!getActivity().isFinishing()) {
                    alterDialog(content);
                }
            }
        }
    }
    @Override
    public void change(DateBean courseLV2Bean) {
        // A first-level item without subcategories flushes lv2; otherwise lv2 shows its children
        // and the cache position is set to -1.
        if (courseLV2Bean.getSubCategory() == null) {
            lv2Adapter.flush();//刷新
        } else {
            lv2Adapter.setData(courseLV2Bean.getSubCategory());
            LocalCache.getInstance().setPotion(-1);
        }
    }
    @Override
    public void search(String id, String name) {
        // A second-level pick applies at once and is also passed to the host through onSetValue,
        // from which flushFragmet reads it back.
        this.category_treeId = id;//设置id
        currPage = 1;

        RadioButton radio1 = (RadioButton) rootView.findViewById(R.id.tab_task);
        radio1.setText(name);// 显示当前选中课程的名字
        searchOrg();//搜索  课程名字加id
        rl_filter_layout.setVisibility(View.GONE);
        clearRadioButon();
        clearClickState();
        mListener.onSetValue(name, id);//保存课程 课程名字加id
    }

    private void alterDialog(String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage(content);
        // Confirm broadcasts the action MainActivity, opens LoginActivity and finishes the host
        // activity.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction("MainActivity");
                getActivity().sendBroadcast(intent);
                Intent intentt = new Intent(getActivity(), LoginActivity.class);
                startActivity(intentt);
                dialog.dismiss();
                getActivity().finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Not cancelable, so the user has to pick one of the two buttons.
        builder.setCancelable(false);
        builder.create().show();
    }
    class OnPullRefreshListener implements PullToRefreshLayout.OnRefreshListener {
        /**
         * 刷新事件 ,刷新后将页数置为1.网络请求回调后加载数据
         */
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // Refresh always resets to page 1, but it only sends a request after a first
            // successful reply.
            currPage = 1;
            if (isRefresh) {
                searchOrg();
            }
            // The spinner stops after a fixed 1000 ms, not when the reply arrives.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pull_refreshView.refreshFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        /**
         * 加载事件
         */
        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // Advances the page only while the last reply was full.
            if (isLoadOk) {
                currPage++;
                searchOrg();
                adapter.notifyDataSetChanged();
            }
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pull_refreshView.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 1000);

        }

        @Override
        public void onScroll(PullToRefreshLayout pullToRefreshLayout) {

        }
    }
    private GoogleApiClient client;
    List<OrgSetEntity> orgList = new ArrayList<OrgSetEntity>();
    public final int FILTER_COURSE = 0;//条件筛选 类型=课程
    public final int FILTER_PJ = 1;//条件筛选 类型=人气最高...评价最高
    public final int FILTER_DIS = 2;//条件筛选 类型=距离0.5k.1k.2k.
    boolean isRefresh=false;
    /**
     * Taken from the LocalCache singleton; this class stores the ordering code under key 4.
     */
    Map<Integer, Integer> filterMap = LocalCache.getInstance().getFilterMap();//筛选条件列表
    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking: onPageStart here pairs with onPageEnd in onPause under the same
        // page name.
        MobclickAgent.onPageStart("SearchOrgFragmentScreen");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchOrgFragmentScreen");
    }
}
