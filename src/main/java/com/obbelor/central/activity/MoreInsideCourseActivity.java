/*
 * Shows a paged grid of courses, either one organisation's courses or a general course search with
 * price, class-date, screening and sort filters. onCreate fills the filter option lists before
 * building views, because initView reads the first sort option to start the first search. Three
 * tab radio buttons toggle one overlay holding three filter panels. Adapter callbacks (onSetData,
 * change, search, checkDistanc) write filter fields that searchCourse reads. onCompleted handles
 * each reply by its ActionType tag, replacing the list on page 1, appending otherwise, and setting
 * isLoadOk to allow or stop further load-more.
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

/**
 * 更多课程 筛选Activity
 */
public class MoreInsideCourseActivity extends BaseActivity implements View.OnClickListener,InterestCallBack,SearchCourseBack{

	private LinearLayout btn_back;
	LinearLayout btnRight;
	private TextView title;
	private RadioButton tab_task;
	private RadioButton tab_contacts;
	private RadioButton tab_forms;
	/**
	 * Selects which overlay panel show() reveals; onClick sets it to one of the FILTER_* values
	 * just before calling the matching open* method.
	 */
	public int filter_type;

	private PullToRefreshLayout mPullRefreshGridView;
	private GridView sea_gridview;
	private LinearLayout linearLayout_no_data;
	private TextView btn_want_learn;// 新建课程
	private ImageView img_no_data,img_no_net;
	/**
	 * 1-based page sent as pageCount. Refresh and every new filter reset it to 1, load-more
	 * increments it, and a failed load-more steps it back.
	 */
	private int currPage = 1;
	RelativeLayout la1;
	LinearLayout la2;
	LinearLayout la3;
	private ListView lv1;
	private ListView lv2;
	private CourseLv1Adapter lv1Adapter;
	private CourseLv2Adapter lv2Adapter;
	private CommonCourseItemAdapter sAdapter;
	private PopSerAdapter pAdapter1;
	private PopGridViewAdapter[] gridAdapterArray;
	/**
	 * Rows shown by sAdapter across all loaded pages; cleared only when a page-1 reply arrives.
	 */
	private List<SingleCourseInfo> coureseList = new ArrayList<>();
	private String orgId;
	/**
	 * Read from the intent, default 0. The value 1 selects organisation mode (getOrgMoreCourses,
	 * filter bar and right button hidden); any other value uses searchCourse.
	 */
	private int type;
	/**
	 * Only read in initView; with its initial empty value the first tab shows 全部.
	 */
	private String name="";
	/**
	 * May become null when the intent lacks the extra; searchCourse treats null and empty alike
	 * and then omits the key.
	 */
	private String category_treeId="";
	private RelativeLayout rl_filter_layout;
	private int s_price=-1;//价格区间id ( 0免费| 1付费 |-1不限)
	private String s_class_date="0";//上课时间
	private int order_type=5;//排序类型（5最新发布 | 1人气最高 | 2评价最高 | 3价格最低 | 4最近上课）
	/**
	 * True only after a reply whose page held 20 rows, the page size requested; onLoadMore
	 * requests nothing while it is false.
	 */
	private boolean isLoadOk = false;

	//筛选条件部分
	private ArrayList<DistItem> list1 = new ArrayList<DistItem>();
	/**
	 * Open state of each tab's panel. Every tab click clears the other two flags, so at most one
	 * is true and switching tabs opens the new panel on the first click.
	 */
	private boolean isClick1 = false;
	private boolean isClick2 = false;
	private boolean isClick3 = false;
	/**
	 * Panel codes stored in filter_type and switched on in show().
	 */
	public final int FILTER_COURSE = 0x0;
	public final int FILTER_PJ = 0x1;
	public final int FILTER_DIS = 0x2;
	/**
	 * Option lists filled in initDiData and handed to the three grid adapters in initView.
	 */
	ArrayList<DistItem> cost2 = new ArrayList<DistItem>();
	ArrayList<DistItem> dateList = new ArrayList<DistItem>();
	ArrayList<DistItem> courseStateList = new ArrayList<DistItem>();
	/**
	 * Screening code sent to the search; it takes courseStateList values, 0 for all courses and 1
	 * for enrollable only.
	 */
	private int screening_type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since the window feature cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_more_course);
		PrefUtils.putInt(Constants.SEARCH_TYPE, 1, this);
		LocalCache.getInstance().setTreeId("");// 清空分类
		LocalCache.getInstance().setDistanceName("");// 默认也不显示距离
	    Intent intent=getIntent();
	    // getStringExtra returns null when the extra is absent, so category_treeId can be null
	    // from here on.
	    if(intent!=null) {
		   category_treeId=intent.getStringExtra("category_treeId");
	    }
		orgId=PrefUtils.getString(Constants.ORG_ID, "", this);
		type = getIntent().getIntExtra(Constants.TYPE, 0);
		// Must run before initView. In non-organisation mode initView reads list1.get(0), which
		// would throw on an empty list, and the grid adapters receive these lists.
		initDiData();
		initView();
		// Runs after initView because it attaches gridAdapterArray, which initView creates; before
		// that the array is null.
		initFilterData();
		// Paired with relaseActivityReceiver in onDestroy.
		RegisterMainActivityReceiver();
		StatusBarCompat.setTopViewLayout(this);
		StatusBarCompat.setStatusBarColor(this);
	}

	private void initView() {
		title = (TextView) findViewById(R.id.textTitle);
		title.setText(getResources().getString(R.string.insideSchool_lesson));
		rl_filter_layout = (RelativeLayout) findViewById(R.id.rl_filter_layout);
		btnRight = (LinearLayout) findViewById(R.id.btn_right);
		btnRight.setOnClickListener(this);
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		tab_task = (RadioButton) findViewById(R.id.tab_task);
		tab_contacts = (RadioButton) findViewById(R.id.tab_contacts);
		tab_forms = (RadioButton) findViewById(R.id.tab_forms);

        lv1Adapter = new CourseLv1Adapter( this,this);
        lv2Adapter = new CourseLv2Adapter(this,this);
        // Adapter at index i gets type code i+1: 1 price, 2 date, 3 course state. These are the
        // same codes onSetData switches on.
        gridAdapterArray = new PopGridViewAdapter[3];
		for(int i=0;i<3;i++){
			if (i==0) {
				gridAdapterArray[i] = new PopGridViewAdapter(this,this, cost2,1);
			}else if(i==1){
				gridAdapterArray[i] = new PopGridViewAdapter(this,this, dateList,2);
			}else if(i==2){
				gridAdapterArray[i] = new PopGridViewAdapter(this,this, courseStateList,3);
			}
		}
		sAdapter = new CommonCourseItemAdapter(this);
		pAdapter1 = new PopSerAdapter(this,this, list1);

		tab_task.setOnClickListener(this);
		tab_contacts.setOnClickListener(this);
		tab_forms.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		rl_filter_layout.setOnClickListener(this);

		mPullRefreshGridView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		sea_gridview = (GridView) findViewById(R.id.sea_gridview);
		sea_gridview.setAdapter(sAdapter);
		mPullRefreshGridView.setOnRefreshListener(new OnPullRefreshListener());
		linearLayout_no_data = (LinearLayout) findViewById(R.id.linearLayout_no_data);
		btn_want_learn = (TextView) findViewById(R.id.btn_want_learn);
		btn_want_learn.setOnClickListener(this);
		img_no_data= (ImageView) findViewById(R.id.img_no_data);
		img_no_net= (ImageView) findViewById(R.id.img_no_net);

		if(name.equals("")){
			tab_task.setText("全部");
		}else{
			tab_task.setText(name);
		}

		// Organisation mode hides the filter bar and search button and loads only that
		// organisation's courses.
		if(type == 1){
			findViewById(R.id.l_di).setVisibility(View.GONE);
			btnRight.setVisibility(View.GONE);
			getOrgMoreCourses();
			((LinearLayout)findViewById(R.id.l_di)).setVisibility(View.GONE);
		}else{

			btnRight.setVisibility(View.VISIBLE);
			// Applies the first sort option (最新发布, code 5) through checkDistanc, which labels the
			// second tab and sends the first search at page 1.
			checkDistanc(1,list1.get(0).getName(),list1.get(0).getOrder_type());
			((LinearLayout)findViewById(R.id.l_di)).setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 初始化筛选数据
	 */
	private void initDiData() {
		// Each date option carries the string getDateMinus returns, and onSetData case 2 copies it
		// into s_class_date.
		dateList.add(new DistItem("不限", TimeDifferenceUtils.getDateMinus(-1)));
		dateList.add(new DistItem("1周内", TimeDifferenceUtils.getDateMinus(0)));
		dateList.add(new DistItem("1月内", TimeDifferenceUtils.getDateMinus(1)));
		dateList.add(new DistItem("2月内", TimeDifferenceUtils.getDateMinus(2)));

		courseStateList.add(new DistItem("全部",0));
		courseStateList.add(new DistItem("仅显示可报名课程",1));

		// Values are the order_type sort codes listed beside that field.
		list1.add(new DistItem("最新发布", 5));
		list1.add(new DistItem("人气最高", 1));
		list1.add(new DistItem("评价最高", 2));
		list1.add(new DistItem("价格最低", 3));
		list1.add(new DistItem("最近上课", 4));

		// Values are the s_price codes: -1 any price, 0 free, 1 paid.
		cost2.add(new DistItem("不限", -1));
		cost2.add(new DistItem("免费", 0));
		cost2.add(new DistItem("收费", 1));
	}

	/**
	 * 搜索课程
	 */
	public void searchCourse() {
		// When offline, hides the empty view and the grid, shows the no-network image, and sends
		// nothing.
		boolean isNetworkConnected = NetWorkHelper.isNetworkConnected(this);
		if(!isNetworkConnected){
			if(linearLayout_no_data.getVisibility()==View.VISIBLE){
				linearLayout_no_data.setVisibility(View.GONE);
			}
			img_no_net.setVisibility(View.VISIBLE);
			mPullRefreshGridView.setVisibility(View.GONE);
			return;
		}else{
			img_no_net.setVisibility(View.GONE);
			mPullRefreshGridView.setVisibility(View.VISIBLE);
		}

		CommonSend send = CommonSend.getInstance(this);
		String category_treeId=this.category_treeId;
		String desc=""+order_type;
		String date=this.s_class_date;
		String cost=""+s_price;
		int pageCount = currPage;
		// Keys and values pair by position, so both arrays must change together. With a null or
		// empty tree id, the seven-key form without category_treeId is sent.
		if (category_treeId != null && !"".equals(category_treeId)) {
			String[] paramsKey = new String[] {"screening_type","course_type", "category_treeId","s_price","s_class_date","order_type","pageCount", "pageSize"};
			// Page size 20 matches the size < 20 test in onCompleted that detects the last page.
			String[] paramsValues = new String[] {String.valueOf(screening_type),"1",category_treeId, cost,date,desc,String.valueOf(pageCount), String.valueOf(20) };
			send.CommonHttpRequest(null, UrlType.API_SearchCourseList, paramsKey, paramsValues, this,ActionType.GET_MORE_COURSE_LIST);
		} else {
			String[] paramsKey = new String[] {"screening_type","course_type","s_price","s_class_date","order_type", "pageCount", "pageSize" };
			String[] paramsValues = new String[] {String.valueOf(screening_type),"1", cost,date,desc, String.valueOf(pageCount),String.valueOf(20) };
			send.CommonHttpRequest(null, UrlType.API_SearchCourseList, paramsKey, paramsValues, this,ActionType.GET_MORE_COURSE_LIST);
		}

	}

	/**
	 * 获取机构课程列表
	 */
	private void getOrgMoreCourses() {
		// When offline, shows the no-network image and sends nothing.
		boolean isNetworkConnected = NetWorkHelper.isNetworkConnected(this);
		if(!isNetworkConnected){
			img_no_net.setVisibility(View.VISIBLE);
			mPullRefreshGridView.setVisibility(View.GONE);
			return;
		}else{
			img_no_net.setVisibility(View.GONE);
			mPullRefreshGridView.setVisibility(View.VISIBLE);
		}
		CommonSend send = CommonSend.getInstance(this);
		int pageCount = currPage;
		// Sends only the organisation id stored at startup and the page; none of the filter fields
		// apply here.
		String[] paramsKey = new String[] {"OrgId","course_type", "pageCount", "pageSize" };
		String[] paramsValues = new String[] {orgId,"1", String.valueOf(pageCount), String.valueOf(20) };
		send.CommonHttpRequest(null, UrlType.API_GetOrgCourses, paramsKey, paramsValues, this,ActionType.GET_ORG_MORE_COURSE_LIST);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				// Clears the cached category before closing, as onCreate does on entry.
				LocalCache.getInstance().setTreeId("");
				finish();
				break;
			case R.id.btn_right:
				// Opens the search screen and closes any open filter panel.
				startActivity(new Intent().setClass(MoreInsideCourseActivity.this, SearchResultActivity.class)
				);
                rl_filter_layout.setVisibility(View.GONE);
                clearRadioButon();
                clearClickState();
				break;
			case R.id.btn_want_learn:
				Intent intent=new Intent();
				intent.setClass(MoreInsideCourseActivity.this,CreatCourseActivity.class);
				intent.putExtra("orginType","3");//想学习
				startActivity(intent);
				break;
			// Grid taps have already stored their choices through onSetData; this applies them
			// from page 1 and closes the overlay.
			case R.id.conform:
				currPage = 1;
				if(type == 1){
					getOrgMoreCourses();
				}else{
					searchCourse();
				}
				rl_filter_layout.setVisibility(View.GONE);
				clearRadioButon();
				clearClickState();
				break;
			case R.id.tab_task:
				if(!isClick1){
					filter_type=FILTER_COURSE;
					rl_filter_layout.setVisibility(View.VISIBLE);
					isClick1=true;
					openUnfinished();
					// Refreshes the subcategory list whenever the category panel opens.
					lv2Adapter.notifyDataSetChanged();
				}else{
					rl_filter_layout.setVisibility(View.GONE);
					isClick1=false;
					clearRadioButon();
				}
				isClick2=false;
				isClick3=false;
				break;
			case R.id.tab_contacts:
				if(!isClick2){
					filter_type=FILTER_PJ;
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
			case R.id.tab_forms:
				if(!isClick3){
					filter_type=FILTER_DIS;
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
			// Tapping the overlay background dismisses it without sending a request.
			case R.id.rl_filter_layout:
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
		// Only stores the choice; nothing is sent until the conform button is pressed. For
		// example, tapping 免费 in the price grid (code 1) sets s_price to 0.
		switch (type) {
			case 1:
				s_price = item.getOrder_type();
				Log.e("s_price=======",""+s_price);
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
	 * Checks only the first tab and reveals the panel chosen by filter_type, which onClick set
	 * just before.
	 */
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
	/**
	 * Unchecks all three tabs. Callers also reset the isClick flags through clearClickState so
	 * they match.
	 */
	public void clearRadioButon(){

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
	 * Shows exactly one of the three panels; a filter_type outside the three codes leaves
	 * visibility unchanged.
	 */
	private void show(){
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
		// These panels must be found here before any tab click, since show() uses them.
		la1 = (RelativeLayout) findViewById(R.id.pop_search_course_layout);
		la2 = (LinearLayout)findViewById(R.id.pop_search_distance_layout);
		la3 = (LinearLayout)findViewById(R.id.pop_search_filter_layout);
		lv1 = (ListView) findViewById(R.id.lv1);
		lv2 = (ListView) findViewById(R.id.lv2);
		lv1.setAdapter(lv1Adapter);
		lv2.setAdapter(lv2Adapter);

		if (data != null) {
			lv1Adapter.setData(data);
		}

		ListView lv_dis = (ListView)findViewById(R.id.pop_dis_lv);
		lv_dis.setAdapter(pAdapter1);

		((LinearLayout)findViewById(R.id.linear_g1)).setVisibility(View.GONE);

		// Grids for price, class date and course state, bound in that order to adapters with type
		// codes 1, 2 and 3.
		gr2 = (GridView)findViewById(R.id.gr2);
		gr3 = (GridView)findViewById(R.id.gr3);
		gr4 = (GridView)findViewById(R.id.gr4);

		gr2.setAdapter(gridAdapterArray[0]);
		gr3.setAdapter(gridAdapterArray[1]);
		gr4.setAdapter(gridAdapterArray[2]);
		((RelativeLayout)findViewById(R.id.conform)).setOnClickListener(this);
	}

	private GridView gr2,gr3,gr4;

	/**
	 * A failed request returns at once and leaves the list and views unchanged, except that a
	 * failed load-more steps currPage back so that page is requested again.
	 */
	public void onCompleted(final String s, boolean isSuccess, ActionType tag) {
		String json = null;
		if (isSuccess) {
			json = s;
		} else {
			if (currPage > 1) {
				currPage--;
			}
			return;
		}
		// A null result means the reply could not be parsed; the null test below then stops
		// processing.
		CommonHttpRequest baseJson = (CommonHttpRequest) GsonUtil.convertJson2Object(json, CommonHttpRequest.class, 65537);
		if (baseJson != null) {
			// The returned token is stored whenever present, even when the reply code reports an
			// error.
			if (baseJson.getAccessToken()!=null){
				String access_token = baseJson.getAccessToken();// 取出token值，为下次获取数据做准备
				PrefUtils.putString(Constants.TOKEN, access_token, this);
			}
		}
		if (baseJson == null) {
			return;
		}
		// Code 0 means success; replies with any code other than 0, 4201 or 4105 are ignored.
		if (baseJson.getCode() == 0) {
			switch (tag) {
				case GET_ORG_MORE_COURSE_LIST:
					OrgTeachCourses orgTeachCourses = (OrgTeachCourses) GsonUtil.convertJson2Object(json, OrgTeachCourses.class, 65537);
					// Page 1 replaces the list and later pages append, so refresh and new filters
					// start from empty.
					if (currPage == 1) {
						coureseList.clear();
					}

					if (orgTeachCourses.getOrgCourses() != null) {
						List<SingleCourseInfo> list_all = orgTeachCourses.getOrgCourses();//所有课程
						if (list_all != null && !list_all.isEmpty()) {
							List<SingleCourseInfo> list_course = new ArrayList<>();
							for (int i = 0; i < list_all.size(); i++) {
								SingleCourseInfo course = list_all.get(i);
								int course_type = course.getCourse_type();
								// Keeps only course types 1 and 6. For example, 20 rows with 3 of
								// another type add 17, but the last-page test still uses all 20
								// rows, so load-more continues.
								if (course_type == 1 || course_type == 6) {
									list_course.add(course);
								}
							}
							coureseList.addAll(list_course);
						}
						sAdapter.setIn_org(1);
						sAdapter.setList(coureseList);
						if (coureseList != null && coureseList.size() > 0) {
							mPullRefreshGridView.setVisibility(View.VISIBLE);
							linearLayout_no_data.setVisibility(View.GONE);
							isLoadOk = true;
							// A short page means no more pages, so load-more stops requesting.
							if (list_all.size() < 20) {
								isLoadOk = false;
							} else {
								isLoadOk = true;
							}
						} else {
							mPullRefreshGridView.setVisibility(View.GONE);
							linearLayout_no_data.setVisibility(View.VISIBLE);
							if (type == 1) {
								img_no_data.setImageResource(R.drawable.jigou_nokecheng);
							} else {
								img_no_data.setImageResource(R.drawable.zanwukecheng);
							}
						}
					} else {
						// A reply with no course list shows the empty state only before a full
						// page has loaded; while paging, the rows already shown stay.
						if (!isLoadOk) {
							linearLayout_no_data.setVisibility(View.VISIBLE);
							if (type == 1) {
								img_no_data.setImageResource(R.drawable.jigou_nokecheng);
							} else {
								img_no_data.setImageResource(R.drawable.zanwukecheng);
							}
							mPullRefreshGridView.setVisibility(View.GONE);
						}
					}
					break;
				// The general search carries its rows in the base reply, so no second parse is
				// needed.
				case GET_MORE_COURSE_LIST:
					if (currPage == 1) {
						coureseList.clear();
					}
					if (baseJson != null && baseJson.getCourseList() != null) {
						coureseList.addAll(baseJson.getCourseList());
						sAdapter.setList(coureseList);

						if (coureseList != null && coureseList.size() > 0) {
							linearLayout_no_data.setVisibility(View.GONE);
							mPullRefreshGridView.setVisibility(View.VISIBLE);
							isLoadOk = true;
							// The same last-page rule as the organisation branch, counted on the
							// rows this reply returned.
							if (baseJson.getCourseList().size() < 20) {
								isLoadOk = false;
							} else {
								isLoadOk = true;
							}
						} else {
							mPullRefreshGridView.setVisibility(View.GONE);
							linearLayout_no_data.setVisibility(View.VISIBLE);
							if (type == 1) {
								img_no_data.setImageResource(R.drawable.jigou_nokecheng);
							} else {
								img_no_data.setImageResource(R.drawable.zanwukecheng);
							}
						}
					} else {
						if (!isLoadOk) {
							linearLayout_no_data.setVisibility(View.VISIBLE);
							if (type == 1) {
								img_no_data.setImageResource(R.drawable.jigou_nokecheng);
							} else {
								img_no_data.setImageResource(R.drawable.zanwukecheng);
							}
							mPullRefreshGridView.setVisibility(View.GONE);
						}
					}
					break;
			}
		} else if (baseJson.getCode() == 4201) {
			String tip = getString(R.string.login_in_another);
			if(!isFinishing()) {
				alterDialog(tip);
			}
		} else if (baseJson.getCode() == 4105) {// 未登录
			String tip = getString(R.string.no_login);
			if(!isFinishing()) {
				alterDialog(tip);
			}
		}
	}

	class OnPullRefreshListener implements PullToRefreshLayout.OnRefreshListener {
		public OnPullRefreshListener(){
		}
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Refresh always restarts at page 1 in the current mode.
			currPage = 1;
			if(type == 1){
				getOrgMoreCourses();
			}else{
				searchCourse();
			}

			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					mPullRefreshGridView.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// Load-more only requests when the last page was full. Otherwise it just ends the
			// indicator after 1000 ms.
			if(isLoadOk){
				// Incremented before sending; onCompleted steps it back if the request fails.
				currPage++;
				if(type == 1){
					getOrgMoreCourses();
				}else{
					searchCourse();
				}
			}
			// 上拉加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件加载完毕了哦！
					mPullRefreshGridView.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		@Override
		public void onScroll(PullToRefreshLayout pullToRefreshLayout) {}
	}

	@Override
	public void change(DateBean entity) {

		// A first-level category with no subcategories empties the second list; otherwise the
		// second list shows its subcategories.
		if(entity.getSubCategory() == null){
			lv2Adapter.flush();
		}else{
			lv2Adapter.setData(entity.getSubCategory());
			LocalCache.getInstance().setPotion(-1);
		}
	}

	@Override
	public void move(List<InterestLabelEntity> entity) {
	}

	@Override
	public void search(String s, String s1) {
		// s is the category tree id and s1 its label for the first tab. The list is reloaded from
		// page 1 in the current mode.
		category_treeId=s;
		currPage = 1;
		((RadioButton) findViewById(R.id.tab_task)).setText(s1);
		if(type == 1){
			getOrgMoreCourses();
		}else{
			searchCourse();
		}
		rl_filter_layout.setVisibility(View.GONE);
		clearRadioButon();
		clearClickState();
	}

	@Override
	public void checkDistanc(int i, String s, int j) {
		// j is the sort code and s its label for the second tab. This always runs the general
		// search from page 1 and closes the panel.
		order_type=j;
		currPage = 1;
		((RadioButton) findViewById(R.id.tab_contacts)).setText(s);
		searchCourse();
		rl_filter_layout.setVisibility(View.GONE);
		clearRadioButon();
		clearClickState();
		saveFilterData(i,j);
		pAdapter1.notifyDataSetChanged();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate.
        relaseActivityReceiver();
    }

	private  void  alterDialog(String tip) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(tip);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Broadcasts the MainActivity action, then opens the login screen and
						// closes this one.
						Intent intent = new Intent();
						intent.setAction("MainActivity");
						sendBroadcast(intent);
						Intent in=new Intent(MoreInsideCourseActivity.this,LoginActivity.class);
						startActivity(in);
						dialog.dismiss();
						finish();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// Not cancelable, so only one of the two buttons can close the dialog.
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Created with the activity so the same instance is registered and unregistered.
	 */
	MoreInsideCourseReceiver moreInsideCourseReceiver=new MoreInsideCourseReceiver();
	private void RegisterMainActivityReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("MoreInsideCourseReceiver");
		registerReceiver(moreInsideCourseReceiver, filter);
	}

	private void relaseActivityReceiver(){
		unregisterReceiver(moreInsideCourseReceiver);
	}

	/**
	 * Any broadcast with the MoreInsideCourseReceiver action closes this screen.
	 */
	private class MoreInsideCourseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause, so Umeng analytics sees when this screen
		// is shown and hidden.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
