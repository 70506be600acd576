/*
 * Shows teacher search results for the host activity's search box and lets the user narrow them by
 * course category and sort them by popularity or rating. The host must implement SearchBack: it
 * supplies and stores the selected category as a name and tree-id pair, and its edit text supplies
 * the query. Each filter change, pull-down, load-more or flush resets or advances currPage and
 * calls getOrgTeachers, which sends an asynchronous request with this fragment as callback.
 * onCompleted then merges the page into teacherList and switches between the list and the
 * empty-state image. The chosen sort order lives in the singleton LocalCache filter map under key
 * 5, so flushFragmet can restore it.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.obbelor.centra.pullableview.PullToRefreshLayout;
import com.obbelor.centra.view.ClearEditText;
import com.obbelor.central.R;
import com.obbelor.central.activity.LoginActivity;
import com.obbelor.central.adapter.CourseLv1Adapter;
import com.obbelor.central.adapter.CourseLv2Adapter;
import com.obbelor.central.adapter.PopSerAdapter;
import com.obbelor.central.adapter.TeacherListAdapter;
import com.obbelor.central.back.InterestCallBack;
import com.obbelor.central.back.SearchBack;
import com.obbelor.central.entity.CommonHttpRequest;
import com.obbelor.central.entity.DateBean;
import com.obbelor.central.entity.DistItem;
import com.obbelor.central.entity.InterestLabelEntity;
import com.obbelor.central.entity.OrgTeacherInfo;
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
 * Acts as the callback for the adapters it passes itself to (change, search, checkDistanc) and for
 * the network layer (onCompleted), so most UI updates arrive through those methods.
 */
public class SearchTeacherFragment extends BaseFragmemt implements View.OnClickListener,InterestCallBack {
    private RadioButton tab_task,tab_contacts;
    private ListView lv1,lv2;

    private CourseLv1Adapter lv1Adapter;
    private CourseLv2Adapter lv2Adapter;
    PopSerAdapter pAdapter1;
    private TeacherListAdapter adapter;
    private String name="";
    private String[] locatin=new String[2];  //经度，纬度

    private SearchBack mListener;
    private ListView tea_result_listview;
    RelativeLayout la1;
    LinearLayout la2;
    /**
     * Uses the order_type values of list1: 1 for popularity, 2 for rating.
     */
    private int order_type = 1;  //默认人气最高
    private EditText editText;
    String searchName="";
    private View rootView;
    private List<DateBean> data;
    private boolean isClick1 = false,
            isClick2 = false;
    /**
     * Decides which panel show() displays: FILTER_COURSE for the category lists, FILTER_PJ for the
     * sort list.
     */
    public int filter_type;
    private int s_distance;
    private String category_treeId = "";
    private List<OrgTeacherInfo> teacherList = new ArrayList<>();  //搜索结果
    /**
     * One-based page sent as pageCount. Every new search resets it to 1, and onCompleted steps it
     * back when a load-more fails.
     */
    private int currPage = 1;
    private PullToRefreshLayout pull_refreshView;   //下拉刷新控件
    /**
     * Cleared when a page comes back with fewer than 20 teachers, which stops onLoadMore from
     * asking for more.
     */
    private boolean isLoadOk = true;
    private ImageView no_data;
    private RelativeLayout rl_filter_layout;
    ArrayList<DistItem> list1 = new ArrayList<DistItem>();
    public final int FILTER_COURSE = 0;//过滤课程分类
    public final int FILTER_PJ = 1;//点击人气
    /**
     * Set after the first successful search; until then a pull-down only closes the spinner.
     */
    boolean isRefresh=false;
    /**
     * Category from the host: index 0 is the display name, index 1 the tree id sent as
     * category_treeId.
     */
    String[] searchArry=new String[2];
    Map<Integer,Integer> filterMap;
    /**
     * 构造方法
     */
    public SearchTeacherFragment() {
        // The map is taken from the LocalCache singleton once, so writes made here land in the
        // shared map.
        filterMap= LocalCache.getInstance().getFilterMap();
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach if the host does not implement SearchBack, because initView,
            // flushFragmet and search call it without checks.
            mListener = (SearchBack) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement OnGridViewSelectedListener");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_search_result_teacher,container, false);
        // First-level category data for lv1; it may be null, and initFilterData then leaves lv1
        // empty.
        data = ParseJson.parseClassResult(this.getActivity());
        LocalCache.getInstance().setDistanceName("");
        PrefUtils.putInt(Constants.SEARCH_TYPE,5,getActivity());
        locatin=LocalCache.getInstance().getAddress();
        // initDiData must run before initView, which reads list1.get(0), and initView must run
        // before initFilterData, which attaches the adapters initView creates.
        initDiData();
        initView();
        initFilterData();

        // A search is made at once only when the box holds text or the host passed a category id;
        // otherwise the list stays empty until the user acts.
        if (!searchName.equals("")||!searchArry[1].equals("")){
            getOrgTeachers();
        }
        return rootView;
    }


    private void initView() {
        rl_filter_layout = (RelativeLayout) rootView.findViewById(R.id.rl_filter_layout);
        tea_result_listview =(ListView) rootView.findViewById(R.id.tea_result_listview);
        pull_refreshView = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
        adapter=new TeacherListAdapter(getActivity());
        lv1Adapter = new CourseLv1Adapter(getActivity(), this);
        lv2Adapter = new CourseLv2Adapter(getActivity(), this);
        tab_task = (RadioButton) rootView.findViewById(R.id.tab_task);
        tab_contacts = (RadioButton) rootView.findViewById(R.id.tab_contacts);
        pAdapter1=new PopSerAdapter(getActivity(), this, list1);
        rl_filter_layout.setOnClickListener(this);
        tab_contacts.setOnClickListener(this);
        tab_task.setOnClickListener(this);
        tea_result_listview.setFocusable(true);
        tea_result_listview.setAdapter(adapter);
        pull_refreshView.setOnRefreshListener(new OnPullRefreshListener());
        no_data = (ImageView) rootView.findViewById(R.id.no_data);
        // The query box belongs to the host activity's layout, not to rootView.
        editText=(ClearEditText)getActivity().findViewById(R.id.et_find_allcourse);
        searchName=editText.getText().toString();
        searchArry=mListener.onGetValue();
        // A null category name leaves category_treeId unset; an empty name shows 全部 (all) but
        // still takes the id.
        if(searchArry[0]!=null){
            category_treeId = searchArry[1];
            if (searchArry[0].equals("")) {
                tab_task.setText("全部");
            }else{
                tab_task.setText(searchArry[0]);
            }
        }
        // The sort tab starts on the first entry, popularity (order type 1), and that choice is
        // written to key 5 so flushFragmet finds it.
        tab_contacts.setText(list1.get(0).getName());
        filterMap.put(5,list1.get(0).getOrder_type());


    }

    private void initDiData(){
        // Sort choices in display order; the integer is the order_type sent to the server.
        list1.add(new DistItem("人气最高",1));
        list1.add(new DistItem("评价最高",2));
    }

    /**
     * Re-syncs the screen with the host's current category and the stored sort order, closes any
     * open panel and reruns the search from page one.
     */
    public void flushFragmet(){
        currPage = 1;
        clearRadioButon();
        clearClickState();
        searchArry=mListener.onGetValue();
        if(searchArry!=null&&searchArry[0]!=null){
            category_treeId = searchArry[1];
            if(searchArry[0].equals("")){
                tab_task.setText("全部");
            }else{
                tab_task.setText(searchArry[0]);
            }
        }
        if (rl_filter_layout.getVisibility()==View.VISIBLE){
            rl_filter_layout.setVisibility(View.GONE);
        }
        // The sort order is restored from filterMap key 5, where initView and checkDistanc keep
        // it.
        order_type = filterMap.get(5);
        // Shows the label whose order type matches; for example, a stored 2 puts 评价最高 on the tab.
        for(int i=0;i<list1.size();i++){
            if(list1.get(i).getOrder_type()==order_type){
                tab_contacts.setText(list1.get(i).getName());
            }
        }

        // searchName here is the value read in initView or set by setValue, not a fresh read of
        // the box.
        if (!searchName.equals("")|| (searchArry!=null&&!searchArry[1].equals(""))){
            getOrgTeachers();
        }
        clearClickState();
    }
    class OnPullRefreshListener implements PullToRefreshLayout.OnRefreshListener{
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            currPage = 1;
            // Until a search has succeeded there is nothing to reload, so the pull only resets the
            // page.
            if (isRefresh){
                getOrgTeachers();
            }
            // The spinner is closed after 1000 ms whatever happens to the request, since
            // onCompleted never touches it.
            new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    pull_refreshView.refreshFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // The page counter is advanced before sending; onCompleted steps it back on failure,
            // so the next try asks for the same page.
            if (isLoadOk) {
                currPage++;
                getOrgTeachers();
                adapter.notifyDataSetChanged();
            }
            new Handler(){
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

    private void getOrgTeachers(){
        // With no network the failure image replaces the list and no request is sent.
        if (!NetWorkHelper.isNetworkConnected(getActivity())) {
            no_data.setVisibility(View.VISIBLE);
            no_data.setBackgroundResource(R.drawable.jiazaishibai);
            pull_refreshView.setVisibility(View.GONE);
        }else {
            no_data.setVisibility(View.GONE);
            // Preloading the no-result image means that when onCompleted reveals no_data for an
            // empty list, the right picture is already set.
            no_data.setBackgroundResource(R.drawable.zanwuxiangguanjieguo);
            pull_refreshView.setVisibility(View.VISIBLE);
            CommonSend sendPacket=CommonSend.getInstance(getActivity());
            // The query is read from the box at send time and URL-encoded with the platform
            // default charset.
            String searchValue=URLEncoder.encode(editText.getText().toString());
            String category_treeId=this.category_treeId;
            String latitude=locatin[1];
            String longitude=locatin[0];
            String order_type= ""+this.order_type;
            int pageCount=currPage;
            // The category key is left out entirely when no category is chosen, giving a
            // six-parameter request instead of seven.
            if(category_treeId!=null&&!"".equals(category_treeId)){
                String[] paramKey=new String[]{"searchValue","category_treeId","latitude","longitude","order_type","pageCount","pageSize"};
                // The page size of 20 must stay equal to the threshold onCompleted uses to decide
                // whether more pages exist.
                String[] paramVale=new String[]{searchValue,category_treeId,latitude,longitude,String.valueOf(order_type),String.valueOf(pageCount),String.valueOf(20)};
                sendPacket.CommonHttpRequest(null, UrlType.API_SearchTeacherList, paramKey, paramVale, this, ActionType.SEARCH_ORG_TEACHER);
            }else {
                String[] paramKey=new String[]{"searchValue","latitude","longitude","order_type","pageCount","pageSize"};
                String[] paramVale=new String[]{searchValue,latitude,longitude,String.valueOf(order_type),String.valueOf(pageCount),String.valueOf(20)};
                sendPacket.CommonHttpRequest(null, UrlType.API_SearchTeacherList, paramKey, paramVale, this, ActionType.SEARCH_ORG_TEACHER);
            }
        }
    }

    /**
     * Stores the host's query and searches at once; the request itself reads the edit text, and
     * searchName only decides whether flushFragmet searches.
     */
    public void setValue(String val){
        searchName=val;
        getOrgTeachers();
    }

    @Override
    public void onClick(View v) {
        // Each tab toggles its panel: a first tap opens it, a second tap on the same tab closes
        // it. Tapping the other tab clears this tab's flag; e.g. after opening the category panel,
        // a tap on the sort tab opens the sort panel and resets isClick1.
        switch (v.getId()) {
            case R.id.tab_contacts:
                if (!isClick2) {
                    filter_type = FILTER_PJ;
                    rl_filter_layout.setVisibility(View.VISIBLE);
                    isClick2 = true;
                    openCollect();
                }else{
                    rl_filter_layout.setVisibility(View.GONE);
                    isClick2 = false;
                    clearRadioButon();
                }
                isClick1=false;
                break;
            case R.id.tab_task:
                if (!isClick1){
                    filter_type = FILTER_COURSE;
                    rl_filter_layout.setVisibility(View.VISIBLE);
                    isClick1 = true;
                    openUnfinished();
                    lv2Adapter.notifyDataSetChanged();
                }else {
                    rl_filter_layout.setVisibility(View.GONE);
                    isClick1 = false;
                    clearRadioButon();
                }
                isClick2=false;
                break;
            case R.id.rl_filter_layout:
                // Tapping the dimmed area closes whichever panel is open and resets both tabs.
                rl_filter_layout.setVisibility(View.GONE);
                clearRadioButon();
                clearClickState();
                break;

            default:
                break;
        }
    }

    /**
     * Converts a distance label to metres, but only when dis is 0; e.g. 2km gives 2000. A label
     * not listed leaves s_distance as it was.
     */
    public void send(String distance, int dis, int orderType) {
        if (dis == 0) {
            if (distance.equals("不限"))
                s_distance = 0;
            if (distance.equals("0.5km"))
                s_distance = 500;
            if (distance.equals("1km"))
                s_distance = 1000;
            if (distance.equals("2km"))
                s_distance = 2000;
            if (distance.equals("5km"))
                s_distance = 5000;
            Log.e("s_distance=======", s_distance + "");
        }
    }

    /**
     * Checks the category tab, unchecks the sort tab and shows the panel chosen by filter_type,
     * which the caller must set first.
     */
    public void openUnfinished() {
        RadioButton rb_un = (RadioButton) rootView
                .findViewById(R.id.tab_task);
        rb_un.setChecked(true);

        RadioButton rb_pro = (RadioButton) rootView
                .findViewById(R.id.tab_contacts);
        rb_pro.setChecked(false);

        show();

    }

    /**
     * Mirror of openUnfinished for the sort tab.
     */
    public void openCollect() {
        RadioButton rb_un = (RadioButton) rootView
                .findViewById(R.id.tab_task);
        rb_un.setChecked(false);

        RadioButton rb_pro = (RadioButton) rootView
                .findViewById(R.id.tab_contacts);
        rb_pro.setChecked(true);
        show();

    }
    public void clearClickState() {
        isClick1 = false;
        isClick2 = false;
    }

    /**
     * Unchecks both tabs without touching panel visibility or the click flags.
     */
    public void clearRadioButon() {
        RadioButton rb_un = (RadioButton) rootView
                .findViewById(R.id.tab_task);

        rb_un.setChecked(false);

        RadioButton rb_pro = (RadioButton) rootView
                .findViewById(R.id.tab_contacts);

        rb_pro.setChecked(false);
    }

    /**
     * 显示布局
     */
    private void show() {
        // la1 and la2 are assigned only in initFilterData, so show must not run before
        // onCreateView.
        switch (filter_type) {
            case FILTER_COURSE:
                la1.setVisibility(View.VISIBLE);
                la2.setVisibility(View.GONE);

                break;
            case FILTER_PJ:
                la1.setVisibility(View.GONE);
                la2.setVisibility(View.VISIBLE);
                pAdapter1.notifyDataSetChanged();

                break;
            default:
                break;
        }
    }

    /**
     * Required by InterestCallBack; this screen does nothing with it.
     */
    @Override
    public void move(List<InterestLabelEntity> data) {

    }

    /**
     * 初始化popuwindow
     */
    private void initFilterData() {
        // Binds the panel views and attaches the three adapters initView created: lv1 and lv2 for
        // the two category levels, lv3 for the sort choices.
        la1 = (RelativeLayout) rootView.findViewById(R.id.pop_search_course_layout);
        la2 = (LinearLayout) rootView.findViewById(R.id.pop_search_distance_teacher);
        // 初始化lv1
        lv1 = (ListView) rootView.findViewById(R.id.lv1);
        // 初始化lv2
        lv2 = (ListView) rootView.findViewById(R.id.lv2);
        // 设置Adapter
        lv1.setAdapter(lv1Adapter);
        lv2.setAdapter(lv2Adapter);
        // 设置lv1的初始化数据
        if (data != null)
            lv1Adapter.setData(data);
        ListView lv3  = (ListView) rootView.findViewById(R.id.pop_dis_lv);
        lv3.setAdapter(pAdapter1);

    }

    public void onCompleted(String result, boolean ok, ActionType actionType) {
        // A reply that comes after the screen was left is dropped.
        if (getActivity() == null){
            return;
        }
        // A failed call or an unparsable body is dropped with no UI change; a failed call or a
        // non-zero code also steps a load-more page back. A returned token is stored even when
        // the code is not 0.
        if (!ok){
            if (currPage > 1){
                currPage--;
            }
            return;
        }
        // Failed network calls were already handled above; the body is parsed only when the call
        // succeeded.
        CommonHttpRequest response = (CommonHttpRequest) GsonUtil.convertJson2Object(result,CommonHttpRequest.class, 65537);
        if (response==null){
            return;
        }
        if (response.getAccessToken()!=null){
            PrefUtils.putString(Constants.TOKEN,response.getAccessToken(),getActivity());
        }
        if (response.getCode() != 0 && currPage > 1){
            currPage--;
        }
        if (response.getCode() == 0){
            switch (actionType){
                case SEARCH_ORG_TEACHER:
                    isRefresh = true;
                    // Page one replaces the list and later pages append; e.g. two full pages give
                    // 40 rows.
                    if(currPage==1){
                        teacherList.clear();
                    }
                    // A null teacher list leaves the previous rows and paging state untouched.
                    if(response.getTeacherList()!=null){
                        teacherList.addAll(response.getTeacherList());
                        adapter.setList(teacherList);
                        if (teacherList.size()>0){
                            no_data.setVisibility(View.GONE);
                            pull_refreshView.setVisibility(View.VISIBLE);
                            isLoadOk = true;
                            // A short page, such as 7 teachers, marks the end. A result that ends
                            // on a full page of 20 needs one more request, which returns fewer and
                            // turns load-more off.
                            if (response.getTeacherList().size() < 20){
                                isLoadOk = false;
                            } else {
                                isLoadOk = true;
                            }
                        }else {
                            no_data.setVisibility(View.VISIBLE);
                            pull_refreshView.setVisibility(View.GONE);

                        }
                    }
                    break;

            }
        }else if (response.getCode() == 4201){
            String msg = getString(R.string.login_in_another);
            if(!getActivity().isFinishing())
                alterDialog(msg);
        }else if (response.getCode() == 4105){
            String msg = getString(R.string.no_login);
            if(!getActivity().isFinishing())
                alterDialog(msg);
        }
    }

    @Override
    public void change(DateBean i) { // 根据具体事件进行对应的UI改动  进行UI跟新

        // Fills the second-level list from the tapped first-level category, or empties it when
        // there are no children. It also passes -1 to LocalCache.setPotion.
        if (i.getSubCategory() == null){  //如果二级为空，清空二级列表
            lv2Adapter.flush();
        }else {
            lv2Adapter.setData(i.getSubCategory());
            LocalCache.getInstance().setPotion(-1);
        }
    }

    @Override
    public void search(String type, String type1) { // 根据分类进行搜索
        // type is the category tree id and type1 its label. Both go back to the host through
        // onSetValue, so flushFragmet and a recreated fragment pick up the same category.
        category_treeId=type;
        currPage = 1;
        RadioButton rb_un = (RadioButton) rootView.findViewById(R.id.tab_task);
        rb_un.setText(type1);
        getOrgTeachers();
        rl_filter_layout.setVisibility(View.GONE);
        clearRadioButon();
        clearClickState();
        mListener.onSetValue(type1,type);

    }
    @Override
    public void checkDistanc(int type, String distName, int dis) {
        // dis is the order type of the chosen list1 entry and distName its label; saveFilterData
        // receives type and dis after the new search is sent.
        order_type = dis;
        currPage = 1;
        tab_contacts.setText(distName);
        getOrgTeachers();
        rl_filter_layout.setVisibility(View.GONE);
        clearRadioButon();
        clearClickState();
        saveFilterData(type, dis);
        pAdapter1.notifyDataSetChanged();
        tea_result_listview.setFocusable(true);
    }
    private void alterDialog(String msg){
        // Confirming sends a broadcast with action MainActivity, opens LoginActivity and finishes
        // the host; cancelling only dismisses. With setCancelable(false), back or an outside touch
        // cannot close it.
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent local=new Intent();
                local.setAction("MainActivity");
                getActivity().sendBroadcast(local);
                Intent intent=new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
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
        builder.setCancelable(false);
        AlertDialog dialog=builder.create();
        dialog.show();
    }

    /**
     * 友盟统计 开始
     */
    @Override
    public void onResume() {
        super.onResume();
        // The same page name must be used in onPageStart and onPageEnd so the two calls pair up.
        MobclickAgent.onPageStart("SearchTeacherFragmentScreen");
    }
    /**
     * 友盟统计结束
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchTeacherFragmentScreen");
    }
}
