/*
 * Lists out-of-school courses in a paged, pull-to-refresh grid, in one of two modes chosen by the
 * launching intent's type. Type 1 loads the organisation's own courses from API_GetOrgCourses.
 * Every other type searches API_SearchCourseList with a sort order, a category and distance,
 * price, date and sale-state filters. The filter values are chosen in a shared overlay with three
 * tabs and are stored by adapter callbacks (onSetData, search, checkDistanc); each reload restarts
 * at page 1. Responses come back through onCompleted, which replaces the list on page 1, appends
 * to it on later pages, and decides whether another page can be loaded.
 */
package com.obbelor.central.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelor.centra.pullableview.PullToRefreshLayout;
import com.obbelor.central.R;
import com.obbelor.central.adapter.CommonCourseItemAdapter;
import com.obbelor.central.adapter.CourseLv1Adapter;
import com.obbelor.central.adapter.CourseLv2Adapter;
import com.obbelor.central.adapter.PopGridViewAdapter;
import com.obbelor.central.adapter.PopSerAdapter;
import com.obbelor.central.back.InterestCallBack;
import com.obbelor.central.back.SearchCourseBack;
import com.obbelor.central.entity.CommonHttpRequest;
import com.obbelor.central.entity.DateBean;
import com.obbelor.central.entity.DistItem;
import com.obbelor.central.entity.InterestLabelEntity;
import com.obbelor.central.entity.OrgTeachCourses;
import com.obbelor.central.entity.SingleCourseInfo;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.NetWorkHelper;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.StatusBarCompat;
import com.obbelor.central.utils.TimeDifferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/*
校外课程列表
*/
public class MoreOutCourseActivity extends BaseActivity implements View.OnClickListener, InterestCallBack,SearchCourseBack {
	private LinearLayout btn_back;
	LinearLayout btnRight;
	private RadioButton tab_task, tab_contacts, tab_forms;
	private PullToRefreshLayout mPullRefreshGridView;
	private GridView sea_gridview;// 推荐的grdiview
	private ListView lv1,lv2;//筛选条件的列表
	private LinearLayout linearLayout_no_data;
	private ImageView img_no_data, img_no_net;
	private CommonCourseItemAdapter sAdapter;
	private CourseLv1Adapter lv1Adapter;
	private CourseLv2Adapter lv2Adapter;
	
	private TextView title,btn_want_learn;
	private RelativeLayout rl_filter_layout;
	PopSerAdapter pAdapter1;
	private GridView gr1, gr2, gr3, gr4;//距离，价格，时间，售票模式
	private PopGridViewAdapter[] gridAdapterArray;//距离，价格，时间，售票模式的Adapter数组

	/**
	 * Read from the intent in onCreate. A value of 1 takes the organisation path everywhere; any
	 * other value takes the search path.
	 */
	private int type; // type[1-机构 0-用户]
	public final int SEARCH_COURSE_OUT = 2;
	private String name="";
	private String category_treeId = "";
	private String s_class_date = "0";// 开课时间
	/**
	 * Sent as order_type. It is overwritten by the first list1 entry (5) when onCreate calls
	 * checkDistanc.
	 */
	private int order_type = 5; //排序类型:[0-距离升序1,人气 2评价分倒序5:最新发布]
	private boolean isClick1,isClick2,isClick3;//类型，距离，筛选的背景与数据
	/**
	 * The 1-based page requested next. Each page holds 20 items, so page 3 covers items 41–60.
	 */
	private int currPage=1;
	private String orgId;// 机构id
	ArrayList<DistItem> list1 = new ArrayList<DistItem>();//类型
	View view;
	private int outType;
	public final int FILTER_COURSE = 0;
	public final int FILTER_PJ = 1;
	public final int FILTER_DIS = 2;
	RelativeLayout la1;
	LinearLayout la2, la3;
	/**
	 * Sale-state filter from courseStateList: 0 for all courses, 1 for only courses open for
	 * enrolment.
	 */
	private int screening_type = 0;
	/**
	 * Index 0 holds the longitude and index 1 the latitude, as searchCourse reads them.
	 */
	private String[] locatin = new String[2];//原始位置
	ArrayList<DistItem> cost1 = new ArrayList<DistItem>();//距离
	ArrayList<DistItem> cost2 = new ArrayList<DistItem>();//价格
	ArrayList<DistItem> dateList = new ArrayList<DistItem>();//时间
	ArrayList<DistItem> courseStateList = new ArrayList<DistItem>();//售票模式
	/**
	 * Distance limit in metres, taken from cost1. The default 0 matches the "不限" (no limit) entry.
	 */
	private int s_distance;// 距离
	/**
	 * Price filter from cost2: -1 for no limit, 0 for free, 1 for charged.
	 */
	private int s_price = -1;// 价格
	List<SingleCourseInfo> coureseList = new ArrayList<SingleCourseInfo>();
	/**
	 * Set only in onCompleted. onLoadMore requests the next page only while this is true.
	 */
	private boolean isLoadOk = false;//是否还有数据，true:有，反之无
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more_course);
		// Records in preferences that the current search context is SEARCH_COURSE_OUT (2).
		PrefUtils.putInt(Constants.SEARCH_TYPE, SEARCH_COURSE_OUT, MoreOutCourseActivity.this);
		// Clears the cached tree id and distance name so choices from an earlier screen do not
		// carry over.
		LocalCache.getInstance().setTreeId("");
		LocalCache.getInstance().setDistanceName("");		
		Intent intent=getIntent();
		if(intent!=null){
			// This can be null. searchCourse treats null and "" alike and then searches all
			// categories.
			category_treeId=intent.getStringExtra("category_treeId");
		}
		locatin = LocalCache.getInstance().getAddress();
		
		orgId = PrefUtils.getString(Constants.ORG_ID, "", this);
		//先获得type，即当前用户的身份
		Intent intent1=getIntent();
		type=intent1.getIntExtra(Constants.TYPE, 0);
		outType=intent1.getIntExtra(Constants.OUT_TYPE, 0);
		// Must run before initView and before list1.get(0) below. The adapters are built around
		// these lists, and list1 must already hold entries.
		initDiData();//初始化距离筛选的数据
		initView();
		// Runs after initView because it attaches the adapters that initView creates.
		initFilterData();
		RegisterMainActivityReceiver();
		// The organisation mode hides the distance/sort tab and the search button, then loads page
		// 1 of its courses.
		if(type==1){//机构
			((LinearLayout) findViewById(R.id.l_di)).setVisibility(View.GONE);
			btnRight.setVisibility(View.GONE);
			getOrgMoreCourses(outType);
		}else{
			((LinearLayout) findViewById(R.id.l_di)).setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.VISIBLE);
			// Applies the first sort entry ("最新发布", code 5). checkDistanc then sets the tab label
			// and triggers the first searchCourse.
			checkDistanc(SEARCH_COURSE_OUT,list1.get(0).getName(),list1.get(0).getOrder_type());//默认的第一个
		}
		StatusBarCompat.setTopViewLayout(this);
		StatusBarCompat.setStatusBarColor(this);
	}

	private void initView() {
		title=(TextView)findViewById(R.id.textTitle);
		rl_filter_layout=(RelativeLayout)findViewById(R.id.rl_filter_layout);
		btnRight=(LinearLayout) findViewById(R.id.btn_right);
		btnRight.setOnClickListener(this);
		// An outType of 3 selects the routine-lesson title. Any other value uses the general
		// out-of-school title.
		if(outType==3){
			title.setText(getResources().getString(R.string.hot_out_routine_lesson));
		}else{
			title.setText(getResources().getString(R.string.hot_outsideSchool_lesson));
		}
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		lv1Adapter=new CourseLv1Adapter(this, this);
		lv2Adapter=new CourseLv2Adapter(this, this);
		gridAdapterArray=new PopGridViewAdapter[4];
		// Each adapter's index is the type it reports back to onSetData: 0 distance, 1 price, 2
		// date, 3 sale state. Changing this mapping breaks the filter values.
		for(int i=0;i<4;i++){
			if(i==0){
				gridAdapterArray[i]=new PopGridViewAdapter(this, this, cost1, 0);
			}else if(i==1){
				gridAdapterArray[i]=new PopGridViewAdapter(this, this, cost2, 1);
			}else if(i==2){
				gridAdapterArray[i]=new PopGridViewAdapter(this, this, dateList, 2);
			}else if(i==3){
				gridAdapterArray[i]=new PopGridViewAdapter(this, this, courseStateList, 3);
			}
		}
		
		sAdapter=new CommonCourseItemAdapter(MoreOutCourseActivity.this);
		rl_filter_layout.setOnClickListener(this);
		tab_task = (RadioButton) findViewById(R.id.tab_task);
		tab_contacts = (RadioButton) findViewById(R.id.tab_contacts);
		tab_forms = (RadioButton) findViewById(R.id.tab_forms);

		btn_back.setOnClickListener(this);
		tab_task.setOnClickListener(this);
		tab_contacts.setOnClickListener(this);
		tab_forms.setOnClickListener(this);

		mPullRefreshGridView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		sea_gridview = (GridView) findViewById(R.id.sea_gridview);
		sea_gridview.setAdapter(sAdapter);
		mPullRefreshGridView.setOnRefreshListener(new OnPullRefreshListener());

		linearLayout_no_data = (LinearLayout) findViewById(R.id.linearLayout_no_data);
		btn_want_learn = (TextView) findViewById(R.id.btn_want_learn);
		btn_want_learn.setOnClickListener(this);
		img_no_data = (ImageView) findViewById(R.id.img_no_data);
		img_no_net = (ImageView) findViewById(R.id.img_no_net);
		pAdapter1 = new PopSerAdapter(this, this, list1);
		// name starts as "", so the type tab shows "全部" (all) until search() relabels it.
		if (name.equals("")) {
			tab_task.setText("全部");
		} else {
			tab_task.setText(name);
		}
	}
	

	//初始化距离的数据，日期，价格，sort,售票状态的数据
	private void initDiData(){
		//日期(控制 开课时间)
		 dateList.add(new DistItem( "不限", TimeDifferenceUtils.getDateMinus(-1)));
		 dateList.add(new DistItem( "1周内", TimeDifferenceUtils.getDateMinus(0)));
		 dateList.add(new DistItem( "1月内", TimeDifferenceUtils.getDateMinus(1)));
		 dateList.add(new DistItem( "2月内", TimeDifferenceUtils.getDateMinus(2)));
		 courseStateList.add(new DistItem( "全部", 0));
		 courseStateList.add(new DistItem( "仅显示可报名课程", 1));
		//距离
		cost1.add(new DistItem("不限", 0));
		cost1.add(new DistItem("0.5km", 500));
		cost1.add(new DistItem("1km", 1000));
		cost1.add(new DistItem("2km", 2000));
		cost1.add(new DistItem("5km", 5000));
		//价格
		cost2.add(new DistItem("不限",-1));
		cost2.add(new DistItem("免费", 0));
		cost2.add(new DistItem("收费",1));
		
		// Sort entries map a label to the order_type code sent to the server. The first entry is
		// the default applied in onCreate.
		list1.add(new DistItem("最新发布", 5));
		list1.add(new DistItem("离我最近", 0));
		list1.add(new DistItem("人气最高", 1));
		list1.add(new DistItem("评价最高", 2));
		list1.add(new DistItem("价格最低", 3));
		list1.add(new DistItem("最近上课", 4));
	}
	
	/**
	 * 搜索课程
	 */
	public void searchCourse(){
		// When offline, this shows the no-network image in place of the grid and sends no request.
		if (!NetWorkHelper.isNetworkConnected(MoreOutCourseActivity.this)) {
			img_no_net.setVisibility(View.VISIBLE);
			mPullRefreshGridView.setVisibility(View.GONE);
			return;
		}else {
			img_no_net.setVisibility(View.GONE);
			mPullRefreshGridView.setVisibility(View.VISIBLE);
		}		
		
		CommonSend request = CommonSend.getInstance(MoreOutCourseActivity.this);
		String courseType=outType+"";
		String search=category_treeId;

		String orderT=order_type+"";
		String date=s_class_date;
		String distance=s_distance+"";
		String price=s_price+"";
		String lat="";
		// A null coordinate or "0.0" counts as an unknown position and is sent as an empty string.
		if(locatin[1]!=null&&!locatin[1].equals("0.0")){
			lat=locatin[1]+"";
		}
		String longitude="";
		if(locatin[0]!=null&&!locatin[0].equals("0.0")){
			longitude=locatin[0]+"";
		}
		int page=currPage;
		
		
		// category_treeId is added only when a category is chosen. Otherwise the same request goes
		// out without it, and all categories are searched.
		if (search != null && !"".equals(search)) {
			String[] _key={"screening_type","course_type","category_treeId","latitude","longitude","s_distance","s_price","s_class_date","order_type","pageCount","pageSize"};
			// Keys and values pair by position, so both arrays must keep the same order. The page
			// size is fixed at 20, which must match the threshold of 20 in onCompleted.
			String[] _value={screening_type+"",courseType,search,lat,longitude,distance,price,date,orderT,String.valueOf(page),String.valueOf(20)};
			request.CommonHttpRequest(null, UrlType.API_SearchCourseList,_key, _value, MoreOutCourseActivity.this, ActionType.GET_MORE_OUT_COURSE_LIST);
		} else {
			// 如果为空则搜索全部课程
			String[] _key={"screening_type","course_type","latitude","longitude","s_distance","s_price","s_class_date","order_type","pageCount","pageSize"};
			String[] _value={screening_type+"",courseType,lat,longitude,distance,price,date,orderT,String.valueOf(page),String.valueOf(20)};
			request.CommonHttpRequest(null, UrlType.API_SearchCourseList,_key, _value, MoreOutCourseActivity.this, ActionType.GET_MORE_OUT_COURSE_LIST);
		}		
	}
	
	private void getOrgMoreCourses(int course_type) {
		// When offline, this also hides the no-data panel so that only the no-network image is
		// visible.
		if (!NetWorkHelper.isNetworkConnected(MoreOutCourseActivity.this)) {
			if (linearLayout_no_data.getVisibility() == View.VISIBLE) {
				linearLayout_no_data.setVisibility(View.GONE);
			}
			img_no_net.setVisibility(View.VISIBLE);
			mPullRefreshGridView.setVisibility(View.GONE);
			return;
		}else {
			img_no_net.setVisibility(View.GONE);
			mPullRefreshGridView.setVisibility(View.VISIBLE);
		}
		
		CommonSend commonSend = CommonSend.getInstance(MoreOutCourseActivity.this);
		int page=currPage;
		String[] _key={"OrgId","course_type","pageCount","pageSize"};
		// Sends the organisation id stored in preferences, with the same fixed page size of 20.
		String[] _value={orgId,course_type+"",String.valueOf(page),String.valueOf(20)};
		commonSend.CommonHttpRequest(null, UrlType.API_GetOrgCourses,_key,_value,MoreOutCourseActivity.this,ActionType.GET_ORG_MORE_OUT_COURSE_LIST);
	}
	
	class OnPullRefreshListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// A pull-down always restarts at page 1. onCompleted then clears the list before
			// adding the new results.
			currPage=1;
			if(type==1){//机构
				getOrgMoreCourses(outType);
			}else{
				searchCourse();
			}
			// The refresh indicator closes after a fixed one second, whether or not the response
			// has arrived.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					mPullRefreshGridView.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		@Override
		public void onScroll(PullToRefreshLayout pullToRefreshLayout) {
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// When the last page came back short, the page is not incremented and no request is
			// sent; the footer is simply closed. If a request fails, onCompleted rolls currPage
			// back, so the next pull asks for the same page again.
			if(isLoadOk){
				currPage++;
				if(type==1){//机构
					getOrgMoreCourses(outType);
				}else{
					searchCourse();
				}
			}
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					mPullRefreshGridView.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);//异步刷新回调
		}
	}

	/**
	 * Selects which panel show() reveals: FILTER_COURSE (0), FILTER_PJ (1) or FILTER_DIS (2).
	 */
	public int filter_type; // 0:类型 1:距离 2:筛选

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:// 返回上个页面
			LocalCache.getInstance().setTreeId("");
			finish();
			break;
			
		case R.id.tab_task://类型筛选
			// The three tabs share one overlay. Tapping the open tab closes it. Tapping another
			// tab switches the panel, and the other two flags are reset so that one tap on them
			// later opens them again.
			if(!isClick1){
				filter_type = FILTER_COURSE;
				rl_filter_layout.setVisibility(View.VISIBLE);
				isClick1=true;
				openUnfinished();
				lv2Adapter.notifyDataSetChanged();
			}else{
				rl_filter_layout.setVisibility(View.GONE);
				isClick1=false;
				clearRadioButon();
			}
			isClick2=false;
			isClick3=false;
			break;
		case R.id.tab_contacts://距离筛选
			if(!isClick2){
				filter_type = FILTER_PJ;
				rl_filter_layout.setVisibility(View.VISIBLE);
				isClick2=true;
				openCollect();
			}else{
				rl_filter_layout.setVisibility(View.GONE);
				isClick2=false;
				clearRadioButon();
			}
			isClick1=false;
			isClick3=false;
			break;
		case R.id.tab_forms://高级筛选
			if(!isClick3){
				filter_type = FILTER_DIS;
				rl_filter_layout.setVisibility(View.VISIBLE);
				isClick3=true;
				openFinished();
			}else{
				rl_filter_layout.setVisibility(View.GONE);
				isClick3=false;
				clearRadioButon();
			}
			isClick1=false;
			isClick2=false;
			break;
		case R.id.btn_want_learn:// 你有想学的
			Intent intent = new Intent();
			intent.setClass(MoreOutCourseActivity.this, CreatCourseActivity.class);
			intent.putExtra("orginType", "4");
			startActivity(intent);
			break;
		// A tap on the overlay background closes it and clears the tab and toggle state.
		case R.id.rl_filter_layout:
			rl_filter_layout.setVisibility(View.GONE);
			clearRadioButon();
			clearClickState();
			break;
		case R.id.btn_right:
			startActivity(new Intent().setClass(MoreOutCourseActivity.this, SearchResultActivity.class));
			rl_filter_layout.setVisibility(View.GONE);
			clearRadioButon();
			clearClickState();
			break;
		// Applies the values that onSetData collected. onSetData only stores them, so nothing is
		// fetched until this button reloads page 1.
		case R.id.conform:// 确定筛选
			currPage = 1;
			if(type==1){//机构
				getOrgMoreCourses(outType);
			}else{
				searchCourse();
			}
			rl_filter_layout.setVisibility(View.GONE);
			clearRadioButon();
			clearClickState();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onSetData(DistItem item, int type) {
		switch (type) {
		case 0:// 距离
			s_distance = item.getOrder_type();
			Log.e("s_distance====", item.getName() + "----" + s_distance);
			break;
		case 1:// 价格
			s_price = item.getOrder_type();
			Log.e("s_price=======", "" + s_price);
			break;
		case 2: // 时间
			s_class_date = item.getTime();
			Log.e("s_class_date=======", "" + s_class_date);
			break;
		case 3:// 售票状态
			screening_type = item.getOrder_type();
			Log.e("screening_type=======", "" + screening_type);
			break;
		default:
			break;
		}
	}
	
	public void openUnfinished() {
		((RadioButton) findViewById(R.id.tab_task)).setChecked(true);
		((RadioButton) findViewById(R.id.tab_contacts)).setChecked(false);
		((RadioButton) findViewById(R.id.tab_forms)).setChecked(false);
		show();
	}

	public void openCollect() {
		((RadioButton) findViewById(R.id.tab_task)).setChecked(false);
		((RadioButton) findViewById(R.id.tab_contacts)).setChecked(true);
		((RadioButton) findViewById(R.id.tab_forms)).setChecked(false);
		show();
	}

	public void openFinished() {
		((RadioButton) findViewById(R.id.tab_task)).setChecked(false);
		((RadioButton) findViewById(R.id.tab_contacts)).setChecked(false);
		((RadioButton) findViewById(R.id.tab_forms)).setChecked(true);
		show();
	}

	public void clearRadioButon() {
		((RadioButton) findViewById(R.id.tab_task)).setChecked(false);
		((RadioButton) findViewById(R.id.tab_contacts)).setChecked(false);
		((RadioButton) findViewById(R.id.tab_forms)).setChecked(false);
	}
	
	public void clearClickState(){
		isClick1=false;
		isClick2=false;
		isClick3=false;
	}
	/**
	 * Shows exactly one of the three filter panels, according to filter_type. The sort panel's
	 * adapter is refreshed so that its selection is redrawn.
	 */
	private void show() {
		switch (filter_type) {
		case FILTER_COURSE:
			la1.setVisibility(View.VISIBLE);
			la2.setVisibility(View.GONE);
			la3.setVisibility(View.GONE);
			break;
		case FILTER_PJ:
			la1.setVisibility(View.GONE);
			la2.setVisibility(View.VISIBLE);
			la3.setVisibility(View.GONE);
			pAdapter1.notifyDataSetChanged();
			break;
		case FILTER_DIS:
			la1.setVisibility(View.GONE);
			la2.setVisibility(View.GONE);
			la3.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	private void initFilterData() {
		la1 = (RelativeLayout) findViewById(R.id.pop_search_course_layout);
		la2 = (LinearLayout) findViewById(R.id.pop_search_distance_layout);// 评价
		la3 = (LinearLayout) findViewById(R.id.pop_search_filter_layout);// 筛选
		lv1 = (ListView) findViewById(R.id.lv1);
		lv2 = (ListView) findViewById(R.id.lv2);
		lv1.setAdapter(lv1Adapter);
		lv2.setAdapter(lv2Adapter);
		// The first-level category list is filled only when data is non-null at this point.
		if(data!=null) lv1Adapter.setData(data);
		((ListView) findViewById(R.id.pop_dis_lv)).setAdapter(pAdapter1);
		gr1 = (GridView) findViewById(R.id.gr1);
		gr2 = (GridView) findViewById(R.id.gr2);
		gr3 = (GridView) findViewById(R.id.gr3);
		gr4 = (GridView) findViewById(R.id.gr4);
		gr1.setAdapter(gridAdapterArray[0]);
		gr2.setAdapter(gridAdapterArray[1]);
		gr3.setAdapter(gridAdapterArray[2]);
		gr4.setAdapter(gridAdapterArray[3]);
		((RelativeLayout) findViewById(R.id.conform)).setOnClickListener(this);// 确定
	}
	
	public void onCompleted(final String result, boolean isSuccess, ActionType type) {
		// On failure the page counter goes back one step. For example, a failed page 3 leaves
		// currPage at 2, so the next load-more asks for page 3 again. Page 1 is never reduced.
		if (!isSuccess) {
			if (currPage > 1) {
				currPage--;
			}
			return;
		}
		CommonHttpRequest info = (CommonHttpRequest) GsonUtil.convertJson2Object(result,
				CommonHttpRequest.class, 65537);
		if (info == null) {
			return;
		}
		// A token returned with any response is saved to preferences, even when the code is not 0.
		if (info != null && info.getAccessToken() != null) {
			String accessToken = info.getAccessToken();
			PrefUtils.putString(Constants.TOKEN, accessToken, MoreOutCourseActivity.this);
		}

		if (info.getCode() == 0) {
			switch (type) {
			case GET_MORE_OUT_COURSE_LIST:
				// Page 1 replaces the list contents, so a refresh or a new filter never appends to
				// old results.
				if(currPage==1) coureseList.clear();
				if (info != null && info.getCourseList() != null) {
					if (info.getCourseList() != null) {
						coureseList.addAll(info.getCourseList());
					}
					if(coureseList!=null&&coureseList.size()>0){
						mPullRefreshGridView.setVisibility(View.VISIBLE);
						linearLayout_no_data.setVisibility(View.GONE);
						sAdapter.setList(coureseList);
						sAdapter.setFromMain();
						isLoadOk=true;
						// More pages are expected only when this page came back full. For example,
						// 20 items set isLoadOk to true, and 13 items set it to false.
						if (info.getCourseList().size() < 20) {
							isLoadOk = false;
						} else {
							isLoadOk = true;
						}
					}else {
						mPullRefreshGridView.setVisibility(View.GONE);
						linearLayout_no_data.setVisibility(View.VISIBLE);
						if (this.type == 1) {
							img_no_data.setImageResource(R.drawable.jigou_nokecheng);
						} else {
							img_no_data.setImageResource(R.drawable.zanwukecheng);
						}
					}
				}
				else {// 数据为空
					// The empty-state panel appears only when no further page was expected.
					// Otherwise the grid and its earlier items stay visible.
					if (!isLoadOk) {
						linearLayout_no_data.setVisibility(View.VISIBLE);
						if (this.type == 1) {
							img_no_data.setImageResource(R.drawable.jigou_nokecheng);
						} else {
							img_no_data.setImageResource(R.drawable.zanwukecheng);
						}
						mPullRefreshGridView.setVisibility(View.GONE);
					}
				}
				break;
			case  GET_ORG_MORE_OUT_COURSE_LIST:
				System.out.println("机构-更多校外课程 result = "+result);
				OrgTeachCourses courseData = (OrgTeachCourses) GsonUtil.convertJson2Object(result, OrgTeachCourses.class, 65537);
				// Clears on page 1 for the same reason as the search case; later pages append.
				if(currPage==1) coureseList.clear();
				if (courseData.getOrgCourses() != null && !courseData.getOrgCourses().isEmpty()) {
					List<SingleCourseInfo> list1 = courseData.getOrgCourses();
					if(list1!=null&&!list1.isEmpty()){
						List<SingleCourseInfo> offCourseList = new ArrayList<SingleCourseInfo>();
						for (int i = 0; i < list1.size(); i++) {
							SingleCourseInfo _info=list1.get(i);
							_info.getCourse_type();
							offCourseList.add(_info);
						}
						coureseList.addAll(offCourseList);
					}
					if(coureseList!=null&&coureseList.size()>0){
						linearLayout_no_data.setVisibility(View.GONE);
						mPullRefreshGridView.setVisibility(View.VISIBLE);
						sAdapter.setIn_org(1);
						sAdapter.setList(coureseList);
						
						// This branch checks the size of the whole accumulated list, not of the
						// page just received. For example, a first page of 12 sets isLoadOk to
						// false, and a first page of 20 keeps it true.
						if (coureseList.size() < 20) {
							isLoadOk = false;
						} else {
							isLoadOk = true;
						}
					}else {
						mPullRefreshGridView.setVisibility(View.GONE);
						linearLayout_no_data.setVisibility(View.VISIBLE);
						if (this.type == 1) {
							img_no_data.setImageResource(R.drawable.jigou_nokecheng);
						} else {
							img_no_data.setImageResource(R.drawable.zanwukecheng);
						}
					}
				}else {// 数据为空
					if (!isLoadOk) {
						linearLayout_no_data.setVisibility(View.VISIBLE);
						if (this.type == 1) {
							img_no_data.setImageResource(R.drawable.jigou_nokecheng);
						} else {
							img_no_data.setImageResource(R.drawable.zanwukecheng);
						}
						mPullRefreshGridView.setVisibility(View.GONE);
					}
				}
				break;
			default:
				break;
			}
		}  else if (info.getCode() == 4201) {//有设备登录了当前账户
			   String msg = MoreOutCourseActivity.this.getString(R.string.login_in_another);
			   if(!isFinishing()){
					alterDialog(msg);
			   }
		} else if (info.getCode() == 4105) {
			String none = MoreOutCourseActivity.this.getString(R.string.no_login);
			if (!isFinishing()) {
				alterDialog(none);
			}
		}
	}
	
	@Override
	public void change(DateBean d) {
		// Called when a first-level category is picked. The second-level list shows that
		// category's subcategories, or is emptied when there are none.
		if(d.getSubCategory()==null){
			lv2Adapter.flush();
		}else {
			lv2Adapter.setData(d.getSubCategory());
		}
	}
	@Override
	public void search(String category_treeId, String name) {
		this.category_treeId=category_treeId;
		currPage = 1;
		((RadioButton) findViewById(R.id.tab_task)).setText(name);
		if(type==1){//机构
			getOrgMoreCourses(outType);
		}else{
			searchCourse();
		}
		rl_filter_layout.setVisibility(View.GONE);
		clearRadioButon();
		clearClickState();
	}
	@Override
	public void checkDistanc(int type,String name, int order_type) {
		this.order_type=order_type;
		currPage = 1;
		((RadioButton) findViewById(R.id.tab_contacts)).setText(name);
		searchCourse();
		rl_filter_layout.setVisibility(View.GONE);
		clearRadioButon();
		clearClickState();
		saveFilterData(type, order_type);
		pAdapter1.notifyDataSetChanged();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onCreate registered. The register and unregister calls
		// must stay paired.
		relaseActivityReceiver();
	}
	
	private void alterDialog(String alter) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(alter);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				// 跳转至登录页面
				Intent intent = new Intent();
				// Broadcasts the "MainActivity" action before opening the login screen, then
				// finishes this activity.
				intent.setAction("MainActivity");
				sendBroadcast(intent);
				Intent in = new Intent(MoreOutCourseActivity.this, LoginActivity.class);
				startActivity(in);
				arg0.dismiss();
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The dialog cannot be dismissed with back. The user must pick confirm or cancel.
		builder.setCancelable(false);
		builder.create().show();
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// These resume and pause calls report the screen session to the analytics agent and must
		// stay in matching lifecycle methods.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void move(List<InterestLabelEntity> moveList) {
		
	}
	/**
	 * Listens for the "MoreOutsideCourseReceiver" action. Any matching broadcast finishes this
	 * activity.
	 */
	private void RegisterMainActivityReceiver() {
		IntentFilter filterLogin = new IntentFilter();
		filterLogin.addAction("MoreOutsideCourseReceiver");
		registerReceiver(moreOutsideCourseReceiver, filterLogin);
	}
	MoreOutsideCourseReceiver moreOutsideCourseReceiver=new MoreOutsideCourseReceiver();
	private class MoreOutsideCourseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			finish();
		}
	}
	
	private void relaseActivityReceiver() {
		unregisterReceiver(moreOutsideCourseReceiver);
	}
	
}
