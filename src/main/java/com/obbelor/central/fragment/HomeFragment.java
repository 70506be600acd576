/*
 * Drives the home screen: it builds the views, clears the cached location and starts one location
 * fix. mHandler brings that result to the main thread, where it stores city and coordinates and,
 * unless province and city are both empty, sends the carousel, interest-course, outside-course,
 * routine-course and brand-organization requests. Replies return through onCompleted, keyed by
 * ActionType. Course lists are parsed in parseJson and handed back to mHandler, which fills the
 * interest grid or one of three child CourseShowFragments. Category JSON, cached or freshly
 * fetched, is flattened on a background thread and paged eight per GridView inside a ViewPager
 * with dot indicators.
 */
package com.obbelor.central.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.obbelor.centra.pullableview.PullToRefreshLayout;
import com.obbelor.centra.pullableview.PullableScrollView;
import com.obbelor.centra.slide.DisplayUtil;
import com.obbelor.centra.slide.RollHeaderView;
import com.obbelor.centra.view.CustomGridView;
import com.obbelor.centra.view.DecoratorViewPager;
import com.obbelor.centra.view.MyGridView;
import com.obbelor.central.R;
import com.obbelor.central.action.CityInfoAction;
import com.obbelor.central.activity.ActivityDetailActivity;
import com.obbelor.central.activity.BrandOrgActivity;
import com.obbelor.central.activity.CourseDetailsActivity;
import com.obbelor.central.activity.LoginActivity;
import com.obbelor.central.activity.MainActivity;
import com.obbelor.central.activity.MoreInsideCourseActivity;
import com.obbelor.central.activity.MoreOutCourseActivity;
import com.obbelor.central.activity.MyInterestCourseActivity;
import com.obbelor.central.activity.NewsHtmlActivity;
import com.obbelor.central.activity.OrgDetailsActivity;
import com.obbelor.central.activity.SearchResultActivity;
import com.obbelor.central.activity.SwitchLocationActivity;
import com.obbelor.central.adapter.AppAdapter;
import com.obbelor.central.adapter.GradeSelectAdapter;
import com.obbelor.central.adapter.InterestCourseShowAdapter;
import com.obbelor.central.adapter.MyViewPagerAdapter;
import com.obbelor.central.adapter.OrgBrandShowAdapter;
import com.obbelor.central.entity.AdCarouseBean;
import com.obbelor.central.entity.BrandOrg;
import com.obbelor.central.entity.CategoryBean;
import com.obbelor.central.entity.CodeBean;
import com.obbelor.central.entity.CommonHttpRequest;
import com.obbelor.central.entity.CourseCategoryBean;
import com.obbelor.central.entity.DateBean;
import com.obbelor.central.entity.GradeItem;
import com.obbelor.central.entity.NewsEntity;
import com.obbelor.central.entity.SearchLocationHistoryBean;
import com.obbelor.central.entity.SingleCourseInfo;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.LocationUtils;
import com.obbelor.central.utils.NetWorkHelper;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.StatusBarCompat;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class HomeFragment extends Fragment implements AMapLocationListener,View.OnClickListener, RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener{
	/**
	 * Coordinates as read from LocalCache: index 0 is longitude and index 1 is latitude, the same
	 * order the location handler and saveLocation write.
	 */
	private String locatin[] = new String[2];
	private List<Uri> uriList;
	private TextView tv_city,tv_grade,tv_news_zs,tv_news_dis;
	private RollHeaderView rollheaderview;
	private LinearLayout btn_search,rel_check_more;
	private RelativeLayout rl_tou,rl_org_more, rel_top;
	/**
	 * Reused by setLineLayoutParams, which rewrites width and margins on every tab switch, so each
	 * holds the last geometry applied to its underline view.
	 */
	private RelativeLayout.LayoutParams layoutParams1, layoutParams2, layoutParams3;// rg底部的几个view的动态布局参数
	private PullableScrollView main_scrollview;
	private PullToRefreshLayout refresh_view_list;
	private View viewHome, view_1, view_2, view_3;
	private GridView grid_org_remond;
	private MyGridView grid_org;
	private ArrayList<GridView> array;
	/**
	 * Three course lists, where the list index equals the course flag minus one: inside 1 maps to
	 * 0, outside 2 to 1 and routine 3 to 2.
	 */
	private ArrayList<CourseShowFragment> fragments;//课程fragment列表
	private RadioGroup rg_course;
	private RadioButton rb_inside_course, rb_outside_course, rb_outside_course_routine;
	private InterestCourseShowAdapter interestcourseshowadapter;
	private OrgBrandShowAdapter orgBrandShowAdapter;
	private PopupWindow dPopupWindow;
	private ListView dListView;
	private int width;
	private FragmentManager fragmentManager;
	private Dialog alertDialog;
	public Dialog sDialog;
	/**
	 * These flag values also act as mHandler message codes, parseJson selectors, nowPage values
	 * and the adType request parameter, so changing one changes all of those paths.
	 */
	public static final int INSIDE_FLAG_CODE = 1; //站内课标识
	public static final int OURSIDE_FLAG_CODE = 2; //站外课标识
	public static final int ROUTINE_FLAG_CODE = 3;//常规课标识
	public static final int INTEREST_FLAG_CODE = 0;//我感兴趣的课
	/**
	 * Message code for a location fix; it must differ from the four course flags and
	 * PARSE_COURSE_CODE, because mHandler switches on all of them together.
	 */
	public static final int LOCAL_CODE = 9; //获取地址
	public static final int PARSE_COURSE_CODE = 10; //课程分类解析

	private List<NewsEntity> newsList= new ArrayList<>();

	private List<DateBean> dateBeans=null;
	private List<SingleCourseInfo> insideBeanList = new ArrayList<>();
	private List<SingleCourseInfo> outBeanList = new ArrayList<>();
	private List<SingleCourseInfo> interestBeanList = new ArrayList<>();
	private List<SingleCourseInfo> routineBeanList = new ArrayList<>();
	private List<CategoryBean> categoryBeans = new ArrayList<>();
	private List<AdCarouseBean> adCardList = new ArrayList<>();

	private DecoratorViewPager scrollLayoutViewPager;
	private ImageView[] tips;
	// Tip小圆点
	ViewGroup group;
	// 滚动的ViewPager
	private MyViewPagerAdapter scrollVpAdapter;


	public AMapLocationClient locationClient = null;
	public AMapLocationClientOption locationOption = null;
	private String course_category_result = "";
	/**
	 * A single shared instance, started on a new Thread each time the category JSON must be
	 * parsed.
	 */
	private CategoryRunnable categoryrunnable=new CategoryRunnable();

	/**
	 * Latest location fix, set only in the LOCAL_CODE branch of mHandler; saveLocation does
	 * nothing while it is null.
	 */
	public AMapLocation loc;
	/**
	 * Page number sent by getAdOrgList; nothing shown here changes it from 1.
	 */
	int currPage = 1;
	/**
	 * Tracks the selected course tab as 1, 2 or 3, matching the course flags, so that
	 * pull-to-refresh and the "more" link pick the matching list.
	 */
	private int nowPage = 1;
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Steps run in order: the refresh flag is reset, the city receiver is registered, width is
		// read (initRadioButton needs it for the underline margins), and the views are bound
		// before any request can answer.
		viewHome = inflater.inflate(R.layout.home_fragment_list_new,container,false);
		fragmentManager=getChildFragmentManager();
		// An empty FLUSH_COURSE means onResume will not reload the inside courses on the first
		// resume.
		PrefUtils.putString(Constants.FLUSH_COURSE, "", getActivity());
		RegisterMainReceiver();
		// Screen width in pixels; every underline margin in initRadioButton and
		// setLineLayoutParams is derived from it.
		width = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		initView();
		initUI();//分类翻页初始化
		// Runs before the first requests, so getInterestCourse sends blank coordinates and the
		// outside and routine requests send blank province and city until a location fix arrives.
		clearLocationCache();//先清除本地位置缓存
		// initView has already loaded the cached category JSON into course_category_result; a
		// non-empty cache is parsed off the main thread, otherwise the categories are fetched and
		// parsed when the reply arrives.
		if (!course_category_result.equals("")) {
			new Thread(categoryrunnable).start();
		} else {
			getCourseCategory();
		}
		getClassInfo();//获取用户班级
		getInterestCourse();//我感兴趣的课
		getNewaList();//最新头条
		// Inside courses are requested here because they need no location; outside and routine
		// courses wait for the location fix.
		getAdCourseList(INSIDE_FLAG_CODE);//站内课
		getGrade();//获取学历的等级,为修改弹框使用
		initLocation();//初始化定位
		// On every touch down or up the host activity relays, this stops the scroll view's
		// pull-down state and restarts the carousel roll.
		MainActivity.MyOnTouchListener touchListener = new MainActivity.MyOnTouchListener() {
			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				if(ev.getAction()==MotionEvent.ACTION_UP||ev.getAction()==MotionEvent.ACTION_DOWN){
					main_scrollview.stopPullDown(true);
					if (rollheaderview != null) {
						rollheaderview.startRoll();
					}
				}
				// Always returns true, whatever the action.
				return true;
			}
		};
		((MainActivity) getActivity()).registerMyOnTouchListener(touchListener);
		return   viewHome;
	}
	/**
	 * 清除本地位置缓存
	 */
	private void clearLocationCache() {
		// Empty strings, not removal, so later reads through PrefUtils with default "" behave the
		// same as when no value was ever saved.
		PrefUtils.putString(Constants.LOCAL_ADDRESS,"",getActivity());//记录地址
		PrefUtils.putString(Constants.LOCAL_CITY,"",getActivity());//记录城市
		PrefUtils.putString(Constants.PROVINCE,"",getActivity());//记录省份
		// "0.0" for both coordinates is the value getInterestCourse turns into blank latitude and
		// longitude parameters.
		String [] locatin={"0.0","0.0"};
		LocalCache.getInstance().setAddress(locatin);
	}
	/**
	 * 初始化定位
	 */
	public void initLocation() {
		// 初始化client
		locationClient = new AMapLocationClient(getActivity());
		// 设置定位参数
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置定位监听
		locationClient.setLocationListener(this);
		// A single fix is requested, so onLocationChanged is expected once per initLocation call,
		// and the 2000 ms interval only matters if once-location is turned off.
		locationOption.setOnceLocation(true);
		locationOption.setNeedAddress(true);// 设置是否返回地址信息
		// With GPS-first off, the first available result may come from network positioning.
		locationOption.setGpsFirst(false);// 设置是否优先返回GPS定位结果
		locationOption.setInterval(Long.valueOf("2000"));
		locationClient.setLocationOption(locationOption);
		// startLocation runs on a short-lived worker thread; the answer still reaches the UI only
		// through mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				locationClient.startLocation();// 开始定位
			}
		}).start();
	}

	/**
	 * 定位
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		// The location object travels as message.obj so that the views and preferences are touched
		// on mHandler's thread rather than the location callback's thread.
		if (location != null) {
			Message message = mHandler.obtainMessage();
			message.obj = location;
			message.what = LOCAL_CODE;
			mHandler.sendMessage(message);
		}
	}

	/**
	 *  初始化广告位
	 */
	private void initSlideLayout() {
		// Feeds the carousel with the current adCardList plus an image URI list; when no URIs are
		// set, a one-entry list holding a URI into this package's resources is built first and
		// kept for later calls.
		if(uriList!=null&&uriList.size()>0){
			//广告轮播
			rollheaderview.setImgUrlData(adCardList,uriList, this);

		}else{
			uriList = new ArrayList<>();
			Uri uri=Uri.parse("res://"+getContext().getPackageName()+"/2131165682");
			uriList.add(uri);
			rollheaderview.setImgUrlData(adCardList,uriList, this);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Read here so that onCreateView can decide between parsing the cache and fetching from
		// the server.
		course_category_result = PrefUtils.getString(Constants.COURSE_CATEGORY_RESULT, "", getActivity());
		dateBeans = new ArrayList<>();

		btn_search=(LinearLayout) viewHome.findViewById(R.id.btn_search);
		rl_tou=(RelativeLayout) viewHome.findViewById(R.id.rl_tou);
		tv_news_zs=(TextView)viewHome.findViewById(R.id.tv_news_zs);
		tv_news_dis=(TextView)viewHome.findViewById(R.id.tv_news_dis);
		btn_search.setOnClickListener(this);
		rl_tou.setOnClickListener(this);
		tv_city=(TextView) viewHome.findViewById(R.id.tv_city);
		tv_city.setOnClickListener(this);
		String local_city = PrefUtils.getString(Constants.LOCAL_CITY, "",getActivity());
		// A saved city is cut at its first "市", so "深圳市" shows as "深圳"; an empty value shows "未知".
		if (!local_city.equals("") && local_city != null) {
			//去掉城市名中“市”及其后的部分
			if (local_city.contains("市")) {
				String[] split = local_city.split("市");
				local_city = split[0];
			}
		} else {
			local_city = "未知";
		}
		tv_city.setText(local_city);
		rollheaderview = (RollHeaderView)viewHome. findViewById(R.id.rollheaderview);
		rollheaderview.setOnHeaderViewClickListener(new RollClickLister());

		refresh_view_list = (PullToRefreshLayout) viewHome.findViewById(R.id.refresh_view_list);

		refresh_view_list.setOnRefreshListener(new OnPullRefreshListener());
		refresh_view_list.setHideViewListener(new OnHideViewListener());
		main_scrollview = (PullableScrollView) viewHome.findViewById(R.id.main_scrollview);
		// Load-more is switched off on the scroll view; onLoadMore below only closes the footer.
		main_scrollview.stopLoadMore(true);
		rel_check_more = (LinearLayout) viewHome.findViewById(R.id.rel_check_more);
		rel_check_more.setOnClickListener(this);

		rl_org_more = (RelativeLayout) viewHome.findViewById(R.id.rl_org_more);
		rl_org_more.setOnClickListener(this);
		viewHome.findViewById(R.id.img_interest_title).setOnClickListener(this);
		viewHome.findViewById(R.id.img_inside_title).setOnClickListener(this);
		viewHome.findViewById(R.id.img_outside_title).setOnClickListener(this);
		viewHome.findViewById(R.id.img_routine_title).setOnClickListener(this);

		grid_org = (MyGridView) viewHome.findViewById(R.id.grid_org);
		rel_top = (RelativeLayout) viewHome.findViewById(R.id.rel_top);
		orgBrandShowAdapter = new OrgBrandShowAdapter(getActivity());
		grid_org.setAdapter(orgBrandShowAdapter);
		// The brand grid has four columns; onCompleted passes it at most eight organizations,
		// which makes at most two rows.
		grid_org.setNumColumns(4);

		grid_org_remond = (MyGridView) viewHome.findViewById(R.id.grid_org_remond);
		interestcourseshowadapter = new InterestCourseShowAdapter(getActivity());
		grid_org_remond.setAdapter(interestcourseshowadapter);

		main_scrollview.setScrollListener(new ScrollLister());
		brandOrgList = new ArrayList<BrandOrg>();

		// Must run after width is set and before rel_top is used by StatusBarCompat, since both
		// are read inside it.
		initRadioButton();//初始化rb和fragment

		gradeSelectAdapter = new GradeSelectAdapter(getActivity());
	}
	private GradeSelectAdapter gradeSelectAdapter;
	/**
	 * 设置底部view和课程fragment切换
	 */
	private void setTabSelection(int index){
		//开启一个Fragment 事物
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Every course fragment is hidden first, then only the selected one is shown in the same
		// transaction, so at most one of the three is visible after commit.
		hideFragments(transaction);//先隐藏掉所有fragment
		// Moves the underline and re-checks the radio button; checking a button that is already
		// checked fires no new onCheckedChanged, so this does not loop back.
		setLineLayoutParams(index);//切换view
		switch (index) {
			case R.id.rb_inside_course://站内
				if (insideBeanList != null && insideBeanList.size() > 0){
					// The "more" link appears only when the selected tab has at least one course;
					// otherwise the container keeps its fixed height.
					checkMore(true);
				}else{
					checkMore(false);
				}
				// Index is flag minus one, so the inside tab shows fragment 0.
				transaction.show(fragments.get(INSIDE_FLAG_CODE-1));
				break;
			case R.id.rb_outside_course://站外
				if (outBeanList != null && outBeanList.size() > 0){
					checkMore(true);
				}else{
					checkMore(false);
				}
				transaction.show(fragments.get(OURSIDE_FLAG_CODE-1));
				break;
			case R.id.rb_outside_course_routine://常规课
				if (routineBeanList != null && routineBeanList.size() > 0){
					checkMore(true);
				}else{
					checkMore(false);
				}
				transaction.show(fragments.get(ROUTINE_FLAG_CODE-1));
				break;
			default:
				break;
		}
		// commit() schedules the transaction asynchronously, so the fragment becomes visible on a
		// later main-thread pass.
		transaction.commit();
	}
	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * @param transaction
	 * 用于对Fragment执行操作的事务
	 */
	private  void  hideFragments(FragmentTransaction transaction){
		// Assumes initRadioButton has already filled all three slots; get() on a shorter list
		// would throw before the null test.
		if(fragments.get(0) != null){
			transaction.hide(fragments.get(0));
		}
		if(fragments.get(1) != null){
			transaction.hide(fragments.get(1));
		}
		if(fragments.get(2) != null){
			transaction.hide(fragments.get(2));
		}
	}
	/**
	 * 初始化RadioButton
	 */
	private void initRadioButton(){
		fragments = new ArrayList<>();
		// Exactly three fragments, one per course flag; hideFragments and every flag-minus-one
		// lookup depend on this count.
		for (int i = 0; i<3;i++){
			fragments.add(new CourseShowFragment());
		}
		rg_course = (RadioGroup) viewHome.findViewById(R.id.rg_course);
		rb_inside_course = (RadioButton) viewHome.findViewById(R.id.rb_inside_course);
		rb_outside_course = (RadioButton) viewHome.findViewById(R.id.rb_outside_course);
		rb_outside_course_routine = (RadioButton) viewHome.findViewById(R.id.rb_outside_course_routine);
		view_1 = viewHome.findViewById(R.id.view1);
		view_2 = viewHome.findViewById(R.id.view2);
		view_3 = viewHome.findViewById(R.id.view3);


		layoutParams1 = (RelativeLayout.LayoutParams)view_1.getLayoutParams();
		layoutParams2 = (RelativeLayout.LayoutParams)view_2.getLayoutParams();
		layoutParams3 = (RelativeLayout.LayoutParams)view_3.getLayoutParams();

		// For a 1080 px screen the width is 360, leftMargin 360/2-6 = 174 and rightMargin
		// 720+180-6 = 894, which centres the underline under the first of three equal tabs.
		layoutParams1.width = width / 3;
		layoutParams1.leftMargin = width / 3 / 2 - 6;
		layoutParams1.rightMargin = width * 2 / 3 + width / 3 / 2 - 6;

		view_1.setLayoutParams(layoutParams1);

		view_1.setVisibility(View.VISIBLE);
		view_2.setVisibility(View.GONE);
		view_3.setVisibility(View.GONE);
		rg_course.setOnCheckedChangeListener(this);
		// Checking the outside button fires onCheckedChanged, which sets nowPage to 2 and calls
		// setTabSelection, so the outside tab is selected first.
		rb_outside_course.setChecked(true);
		// 沉浸式状态栏
		StatusBarCompat.setTopViewLayout(getActivity());
		StatusBarCompat.setTopViewLayout_tietle(rel_top, getActivity(), 0);
		// All three fragments go into the same container once; later switches only hide and show
		// them, so each fragment keeps its state.
		FragmentTransaction tran =fragmentManager.beginTransaction();
		tran.add(R.id.content_course, fragments.get(INSIDE_FLAG_CODE-1));
		tran.add(R.id.content_course, fragments.get(OURSIDE_FLAG_CODE-1));
		tran.add(R.id.content_course, fragments.get(ROUTINE_FLAG_CODE-1));
		tran.commit();
	}

	/**
	 * 查看更多显示风格
	 * @param flag 为true 则显示查看更多，内容view包裹内容的高
	 */
	private void checkMore(boolean flag){
		// true gives wrap-content height, shows the "more" link and hides the bottom divider;
		// false gives the fixed height, hides the link and shows the divider.
		if (flag){
			setViewHeight(flag);
			rel_check_more.setVisibility(View.VISIBLE);
			viewHome.findViewById(R.id.view_line_more3).setVisibility(View.GONE);
		}else {
			setViewHeight(flag);
			rel_check_more.setVisibility(View.GONE);
			viewHome.findViewById(R.id.view_line_more3).setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Fixed height in pixels, as LayoutParams takes it, used for the course container when the
	 * selected list is empty.
	 */
	private int courseViewHeight = 350;
	/**
	 * 设置内容view的高度
	 * @param flag true 该view包裹内容的高
	 *             false 固定高的内容
	 */
	private void setViewHeight(boolean flag){
		ViewGroup.LayoutParams params ;
		if (flag){
			// A new LayoutParams object replaces the old one on each call, so any margins set on
			// content_course elsewhere are lost.
			params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}else{
			params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, courseViewHeight);
		}
		FrameLayout view = (FrameLayout)viewHome.findViewById(R.id.content_course);
		view.setLayoutParams(params);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids are compared with the fields' getId() rather than in a switch, and each branch sets
		// nowPage before switching so refresh and "more" use the new tab.
		if(checkedId == rb_inside_course.getId()){//站内课标识
			nowPage = 1;
			setTabSelection(R.id.rb_inside_course);
		}else if(checkedId == rb_outside_course.getId()){//站外课标识
			nowPage = 2;
			setTabSelection(R.id.rb_outside_course);
		}else if(checkedId == rb_outside_course_routine.getId()){//常规课标识
			nowPage = 3;
			setTabSelection(R.id.rb_outside_course_routine);
		}
	}

	/**
	 * @param flag 课程类型标识
	 */
	private void initCourseData(int flag) {

		// Called only from mHandler, so each branch touches adapters and fragments on the
		// handler's thread.
		switch (flag) {
			case INTEREST_FLAG_CODE://我感兴趣的课程
				// At most four interest courses are shown: a list of seven gives a new list of
				// entries 0 to 3, a list of three is passed as is, and an empty list leaves the
				// adapter untouched.
				if (interestBeanList.size() > 0 && interestBeanList != null) {
					if (interestBeanList.size() > 4) {
						List<SingleCourseInfo> list = new ArrayList<>();
						for (int i = 0; i < 4; i++) {
							list.add(interestBeanList.get(i));
						}
						interestcourseshowadapter.setList(list);
					} else {
						interestcourseshowadapter.setList(interestBeanList);
					}
				}
				break;
			case INSIDE_FLAG_CODE://站内课
				// The inside and routine branches only refresh their fragment; only the outside
				// branch also resizes the container through checkMore.
				fragments.get(INSIDE_FLAG_CODE-1).setDataList(insideBeanList);
				break;
			case OURSIDE_FLAG_CODE://站外课
				// The container height is set from the outside list even when another tab is
				// selected.
				if (outBeanList != null && outBeanList.size() > 0){
					checkMore(true);
				}else{
					checkMore(false);
				}
				fragments.get(OURSIDE_FLAG_CODE-1).setDataList(outBeanList);
				break;
			case ROUTINE_FLAG_CODE://常规课
				fragments.get(ROUTINE_FLAG_CODE-1).setDataList(routineBeanList);
				break;
			default:
				break;
		}
	}

	/**
	 * 我感兴趣的课程
	 */
	public void getInterestCourse() {
		CommonSend instance = CommonSend.getInstance(getActivity());
		// LocalCache holds longitude at index 0 and latitude at index 1, so the two are read
		// swapped compared with the key order below.
		locatin = LocalCache.getInstance().getAddress();
		String latitude = locatin[1], longitude = locatin[0];
		// "0.0" means no fix, so after clearLocationCache both coordinates go out as empty
		// strings.
		latitude = latitude.equals("0.0") ? "" : locatin[1];
		longitude = longitude.equals("0.0") ? "" : locatin[0];

		String[] keys = new String[]{"pageCount", "pageSize", "latitude", "longitude"};
		// Always the first page with twenty items; initCourseData then shows at most four of them.
		String[] datas = new String[]{String.valueOf(1), String.valueOf(20),
				latitude, longitude};
		instance.CommonHttpRequest(null, UrlType.API_GetMyInterestCourse, keys, datas,
				this, ActionType.GET_INTEREST_COURSE);
	}

	/**
	 * 获取最新头条
	 */
	public void getNewaList(){
		CommonSend instance = CommonSend.getInstance(getActivity());
		instance.CommonHttpRequest(null, UrlType.API_GET_NEWS, null, null,
				this, ActionType.GET_HOME_NEWS);
	}
	/**
	 * 获取广告课程轮播图
	 */
	public void getAdCourseCarList(){
		CommonSend instance = CommonSend.getInstance(getActivity());
		// Province and city come from preferences, which hold empty strings until a location fix
		// or a stored value fills them.
		String province =PrefUtils.getString(Constants.PROVINCE, "", getActivity());
		String city =PrefUtils.getString(Constants.LOCAL_CITY, "", getActivity());
		String[] keys = new String[]{"province", "city"};
		String[] datas = new String[]{province,city};
		instance.CommonHttpRequest(null, UrlType.API_GetAdCarouselList, keys, datas,
				this, ActionType.GET_AD_COURSE_LIST);
	}
	/**
	 * 获取品牌机构列表
	 */
	public void getAdOrgList(){
		CommonSend instance = CommonSend.getInstance(getActivity());
		String province =PrefUtils.getString(Constants.PROVINCE, "", getActivity());
		String city =PrefUtils.getString(Constants.LOCAL_CITY, "", getActivity());
		String[] keys = new String[]{Constants.PROVINCE, Constants.CITY,Constants.PAGE_COUNT,Constants.PAGE_SIZE};
		// Page size comes from Constants while the page is currPage, which stays 1 in this code.
		String[] datas = new String[]{province,city,String.valueOf(currPage),String.valueOf(Constants.PAGE_SIZE_ORGlIST)};
		instance.CommonHttpRequest(null, UrlType.API_GetAdOrgList, keys, datas,
				this, ActionType.GET_AD_SHOU_ORG_LIST);
	}

	/**
	 * 获取课程
	 */
	public void getAdCourseList(int courseType) {
		// With no network a toast is shown and no request is made, so the current list and "more"
		// state stay as they were.
		if (!NetWorkHelper.isNetworkConnected(getActivity())) {
			CommonTools.showShortToast(getActivity(),"没有网络！");
			return;
		}
		//1表示站内课 2表示站外课 3表示常规课
		CommonSend instance = CommonSend.getInstance(getActivity());
		// Inside courses send only adType; outside and routine also send province and city, and
		// each type gets its own ActionType so onCompleted can route the reply to the right list.
		if (courseType == INSIDE_FLAG_CODE){
			String[] keys = new String[]{"adType"};
			String[] datas = new String[]{String.valueOf(courseType)};
			instance.CommonHttpRequest(null, UrlType.API_GetAdCourseList, keys, datas,
					this, ActionType.GET_AD_COURSE);
		}else if (courseType == OURSIDE_FLAG_CODE){
			String province =PrefUtils.getString(Constants.PROVINCE, "", getActivity());
			String city =PrefUtils.getString(Constants.LOCAL_CITY, "", getActivity());
			String[] keys = new String[]{"adType","province", "city"};
			String[] datas = new String[]{String.valueOf(courseType), province, city};
			instance.CommonHttpRequest(null, UrlType.API_GetAdCourseList, keys, datas,
					this, ActionType.GET_AD_COURSE_OUT);
		}else if (courseType == ROUTINE_FLAG_CODE){
			String province =PrefUtils.getString(Constants.PROVINCE, "", getActivity());
			String city =PrefUtils.getString(Constants.LOCAL_CITY, "", getActivity());
			String[] keys = new String[]{"adType","province", "city"};
			String[] datas = new String[]{String.valueOf(courseType),province,city};
			instance.CommonHttpRequest(null, UrlType.API_GetAdCourseList, keys, datas,
					this, ActionType.GET_AD_COURSE_CHANGGUI);
		}

	}

	/**
	 * 最热课程列表
	 */
	private void getCourseCategory() {
		// The reply arrives as COURSE_HOT, where it is cached in LocalCache and preferences and
		// then parsed by categoryrunnable.
		CommonSend instance = CommonSend.getInstance(getActivity());
		instance.CommonHttpRequest(null, UrlType.API_GetCourseCategory, null, null,
				this, ActionType.COURSE_HOT);
	}

	private void getCategory(CategoryBean t) {
		// The icon URL is the stored resource base URL with the icon id appended; an unset base
		// leaves just the id.
		t.setTempIconURL(PrefUtils.getString(Constants.RESOURCE_URL, "", getActivity()) + t.getTempIconId());
	}

	/**
	 * 获取所有等级
	 */
	private void getGrade() {
		//开启网络请求
		CommonSend instance = CommonSend.getInstance(getActivity());
		instance.CommonHttpRequest(null, UrlType.API_GET_GRADE, null, null,
				this, ActionType.GET_GRADE_WELCOME);
	}

	int gradeId, classId;
	private List<GradeItem.DataEntity> cList = new ArrayList<>();
	String school_id;

	/**
	 * 获取班级列表
	 */
	private void getClassInfo() {
		// School, grade and class come from preferences; missing ints default to 0.
		school_id = PrefUtils.getString(Constants.SCHOOL_ID, "", getActivity());
		gradeId = PrefUtils.getInt(Constants.GRADEID, 0, getActivity());
		classId = PrefUtils.getInt(Constants.ClassId, 0, getActivity());
		// Without a school, or with "-1", no class list is requested and the class dialog never
		// appears.
		if (school_id.equals("") || school_id.equals("-1")) {
			return;
		}
		/**
		 * 若是未设置班级状态 那么就请求班级列表
		 */
		if (classId == 1 || classId == 0) {
			CommonSend instance = CommonSend.getInstance(getActivity());
			String[] keys = new String[]{"schoolId", "gradeId"};
			String[] values = new String[]{school_id, "" + gradeId};
			Log.i("schoolId", school_id);
			Log.i("gradeId", String.valueOf(gradeId));
			instance.CommonHttpRequest(null, UrlType.API_GetClassInfo, keys, values,
					this, ActionType.GetClassInfo_HOME);
		}
	}

	/**
	 * 确认信息
	 */
	private void submitInfo() {
		// The body carries school, grade and the chosen classId as JSON; the classId is written to
		// preferences only when the save reply comes back with code 0.
		Map<String, Object> mappu = new HashMap<String, Object>();
		mappu.put("school_id", school_id);
		mappu.put("gradeId", gradeId);
		mappu.put("classId", classId);
		Log.e("school_id==", school_id + "");
		Log.e("gradeId==", gradeId + "");
		Log.e("classId==", classId + "");
		try {
			StringEntity se;
			// UTF-8 is supported on every Java platform, so the catch exists only to satisfy the
			// checked exception.
			se = new StringEntity(GsonUtil.convertObject2Json(mappu), "utf-8");
			CommonSend.getInstance(getActivity()).CommonHttpRequest(se, UrlType.API_USER_INFO, null, null,
					this, ActionType.PERSONAL_INFO_SAVE_HOME);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化组件
	 */
	private void initUI() {
		scrollLayoutViewPager=(DecoratorViewPager)viewHome.findViewById(R.id.myviewpager);
		group = (ViewGroup)viewHome. findViewById(R.id.viewGroup);
		// The fragment is the page listener, so onPageSelected moves the dot highlight and
		// onPageScrollStateChanged stops the pull-down.
		scrollLayoutViewPager.addOnPageChangeListener(this);
	}

	/**
	 * 初始化课程分类的翻页GridView
	 */
	public void initScorllHome() {
		//设置每个Gridview View四边的间距
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels; one params object is shared by every page GridView.
		params.setMargins(18, 0, 18, 0);
		//得到一共有多少条分类
		int count = categoryBeans.size();
		int screenPage;
		//onePageCount表示一页面显示的最大数量
		int onePageCount = 8;
		// The page count rounds up: 16 categories make 2 pages, 19 make 19/8 + 1 = 3, and none
		// make 0 pages and no dots.
		if (count % onePageCount == 0) {
			screenPage = count / onePageCount;
		} else {
			screenPage = count / onePageCount + 1;
		}
		//初始化点点
		initDots(screenPage);
		array = new ArrayList<GridView>();
		for (int i = 0; i < screenPage; i++) {
			//一个GridView View置于ViewPager中显示
			CustomGridView gv = new CustomGridView(getActivity());
			gv.setAdapter(new AppAdapter(getActivity(), categoryBeans, i));
			gv.setNumColumns(4);
			gv.setVerticalSpacing(0);
			gv.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
			gv.setVerticalScrollBarEnabled(false);
			gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gv.setLayoutParams(params);
			array.add(gv);

			//注册条目的点击事件
			gv.setOnItemClickListener(new OnItemClick());
		}
		//设置适配器
		scrollVpAdapter = new MyViewPagerAdapter(getActivity(), array);
		scrollLayoutViewPager.setAdapter(scrollVpAdapter);
	}

	/**
	 * Lets other callers clear the pull-down state without letting the view finish its own
	 * gesture.
	 */
	public void stopPullDown() {
		main_scrollview.stopPullDown(false);
	}

	/**
	 * 初始化翻页小圆点
	 *
	 * @param advGallery_size 页数
	 */
	public void initDots(int advGallery_size) {
		// One dot per page, added to the group after any it already holds; the first starts with
		// the selected drawable.
		tips = new ImageView[advGallery_size];
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// lp's right margin is dip2px(5) plus 8 pixels, but addView is given mParam with
			// 5-pixel side margins, and the params passed to addView are the ones that apply.
			lp.setMargins(0, 0, DisplayUtil.dip2px(getActivity(),5)+8, 0);
			imageView.setLayoutParams(lp);
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.tuoyuan);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			mParam.leftMargin = 5;
			mParam.rightMargin = 5;
			group.addView(imageView, mParam);
		}
	}

	@Override
	public void onPageScrolled(int i, float v, int i1) {

	}

	@Override
	public void onPageSelected(final int position) {
		// The dot update is posted to run after the current message rather than during the page
		// change callback.
		new Handler().post(new Runnable()    {

			@Override
			public void run() {
				// The position is taken modulo the page count to find the dot; with 3 pages,
				// position 4 highlights dot 1.
				setImageBackground(position % array.size());
			}

		});
	}
	/**
	 * 设置选中的tip的背景
	 *
	 * @param selectItems
	 */
	private void setImageBackground(int selectItems) {
		// Exactly one dot gets the selected drawable and all others the unselected one.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.tuoyuan);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

	/**
	 * page滑动状态改变时停止下拉
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		// Any paging state change, including the start of a drag, stops a pull-down in progress.
		main_scrollview.stopPullDown(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_search:
				Intent intent = new Intent();
				intent.setClass(getActivity(), SearchResultActivity.class);
				startActivity(intent);
				break;
			// Scrolling to the top is posted so that it runs after pending layout on the scroll
			// view.
			case R.id.btn_up_down:
				main_scrollview.post(new Runnable() {
					@Override
					public void run() {
						main_scrollview.fullScroll(View.FOCUS_UP);
					}
				});
				break;
			case R.id.img_interest_title:
				Intent intent2 = new Intent();
				intent2.setClass(getActivity(), MyInterestCourseActivity.class);
				startActivity(intent2);
				break;
			case R.id.img_inside_title://站内
				Intent intent3 = new Intent();
				intent3.setClass(getActivity(), MoreInsideCourseActivity.class);
				startActivity(intent3);
				break;
			// The outside and routine headers open the same activity and are told apart by the
			// OUT_TYPE extra, which carries the course flag.
			case R.id.img_outside_title://站外
				Intent intent4 = new Intent(getActivity(), MoreOutCourseActivity.class);
				intent4.putExtra(Constants.OUT_TYPE, OURSIDE_FLAG_CODE);
				startActivity(intent4);
				break;
			case R.id.img_routine_title://常规课
				Intent intent5 = new Intent(getActivity(), MoreOutCourseActivity.class);
				intent5.putExtra(Constants.OUT_TYPE, ROUTINE_FLAG_CODE);
				startActivity(intent5);
				break;
			case R.id.rl_tou:
				Intent intent6 = new Intent();
				intent6.setClass(getActivity(), NewsHtmlActivity.class);
				startActivity(intent6);
				break;
			case R.id.rl_org_more:
				Intent intent7 = new Intent();
				intent7.setClass(getActivity(), BrandOrgActivity.class);
				startActivity(intent7);
				break;
			case R.id.tv_city:
				Intent intent8 = new Intent().setClass(getActivity(), SwitchLocationActivity.class);
				// Request code 1001 is the one onActivityResult checks to show the returned city
				// name.
				startActivityForResult(intent8, 1001);
				break;
			case R.id.rel_check_more://查看更多
				Intent intent9 = new Intent();
				// nowPage chooses the list: 1 opens the inside list, and 2 or 3 open the outside
				// list with the matching OUT_TYPE.
				if (nowPage == 1) {//站内
					intent9.setClass(getActivity(), MoreInsideCourseActivity.class);
				} else if (nowPage == 2) {//站外
					intent9.setClass(getActivity(), MoreOutCourseActivity.class);
					intent9.putExtra(Constants.OUT_TYPE, OURSIDE_FLAG_CODE);
				} else if (nowPage == 3) {//常规课
					intent9.setClass(getActivity(), MoreOutCourseActivity.class);
					intent9.putExtra(Constants.OUT_TYPE, ROUTINE_FLAG_CODE);
				}
				startActivity(intent9);
				break;
			default:
				break;
		}

	}

	/**
	 * 切换城市返回结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with no data or with request code 99 are ignored; only 1001 updates the city
		// label.
		if (data != null && (requestCode != 99)) {
			if (requestCode == 1001) {
				try {
					// The returned name is shown as is, without the "市" trimming used elsewhere,
					// and the catch guards the log call, which rejects a null message.
					tv_city.setText(data.getStringExtra("cityName"));
					Log.e("返回的城市==", data.getStringExtra("cityName"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 点击不同view设置是底部不同RadioButton
	 * @param checkId 当前选中id
	 */
	private void setLineLayoutParams(int checkId) {
		// Each tab takes a third of the width; on a 1080 px screen the inside line starts at 174,
		// the outside line at 360+180-6 = 534 and the routine line at 720+180-6 = 894, each also
		// getting a matching right margin.
		switch (checkId) {
			case R.id.rb_inside_course:
				rb_inside_course.setChecked(true);
				// The inside case reuses the geometry set in initRadioButton, while the other two
				// recompute theirs on every switch.
				view_1.setLayoutParams(layoutParams1);
				view_1.setVisibility(View.VISIBLE);
				view_2.setVisibility(View.GONE);
				view_3.setVisibility(View.GONE);
				break;
			case R.id.rb_outside_course:
				rb_outside_course.setChecked(true);
				layoutParams2.width = width / 3;
				layoutParams2.leftMargin = width / 3 + width / 3 / 2 - 6;
				layoutParams2.rightMargin = width / 3 + width / 3 / 2 - 6;
				view_2.setLayoutParams(layoutParams2);
				view_2.setVisibility(View.VISIBLE);
				view_1.setVisibility(View.GONE);
				view_3.setVisibility(View.GONE);
				break;
			case R.id.rb_outside_course_routine:
				rb_outside_course_routine.setChecked(true);
				layoutParams3.width = width / 3;
				layoutParams3.leftMargin = width * 2 / 3 + width / 3 / 2 - 6;
				layoutParams3.rightMargin = width / 3 / 2 - 6;
				view_3.setLayoutParams(layoutParams3);
				view_3.setVisibility(View.VISIBLE);
				view_1.setVisibility(View.GONE);
				view_2.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	/**
	 * 最热课程的分类的适配器，提整合并将顺序排列的课程分类放进适配器
	 */
	public void parseCourseCategory() {
		// Re-reads the cache from preferences, so it parses whatever the latest COURSE_HOT reply
		// or an earlier run stored.
		course_category_result = PrefUtils.getString(Constants.COURSE_CATEGORY_RESULT, "", getActivity());
		CourseCategoryBean courseCategoryBean = (CourseCategoryBean) GsonUtil.convertJson2Object(course_category_result,
				CourseCategoryBean.class, 65537);
		// A null parse, a non-zero code or missing data returns without a message, so the category
		// pager is never built.
		if (courseCategoryBean != null && courseCategoryBean.getCode() == 0 && courseCategoryBean.getData() != null) {
			dateBeans = courseCategoryBean.getData();
			// Flattens up to three levels depth-first, each node added by its own APP_ORD whether
			// or not its parent was added: a top node with order 0, its child with order 2 and the
			// grandchild with order 1 give the list [child, grandchild].
			for (int i = 0; i < dateBeans.size(); i++) {
				// The first two levels need APP_ORD greater than 0, while the third accepts any
				// non-zero value.
				if (dateBeans.get(i).getAPP_ORD() > 0) {
					// 直接父目录就APP_ORD属性不为0
					CategoryBean oneCategoryBean = new CategoryBean();
					oneCategoryBean.setTempName(dateBeans.get(i).getName());
					oneCategoryBean.setTempIconId(dateBeans.get(i).getIcon_id());
					oneCategoryBean.setTree_id(dateBeans.get(i).getTree_id());
					categoryBeans.add(oneCategoryBean);
					if (dateBeans.get(i).getSubCategory() != null) {
						for (int j = 0; j < dateBeans.get(i).getSubCategory().size(); j++) {
							if (dateBeans.get(i).getSubCategory().get(j).getAPP_ORD() > 0) {
								// 父目录是直接父目录的儿子的APP_ORD属性不为0
								CategoryBean twoCategoryBean = new CategoryBean();
								twoCategoryBean.setTempName(dateBeans.get(i).getSubCategory().get(j).getName());
								twoCategoryBean.setTempIconId(dateBeans.get(i).getSubCategory().get(j).getIcon_id());
								twoCategoryBean.setTree_id(dateBeans.get(i).getSubCategory().get(j).getTree_id());
								categoryBeans.add(twoCategoryBean);
								if (dateBeans.get(i).getSubCategory().get(j).getSubCategory() != null) {
									for (int k = 0; k < dateBeans.get(i).getSubCategory().get(j).getSubCategory().size(); k++) {
										if (dateBeans.get(i).getSubCategory().get(j).getSubCategory().get(k).getAPP_ORD() != 0) {
											// 父目录是直接父目录的儿子的儿子的APP_ORD属性不为0
											CategoryBean threeCategoryBean = new CategoryBean();
											threeCategoryBean.setTempName(dateBeans.get(i).getSubCategory().get(j).getSubCategory().get(k).getName());
											threeCategoryBean.setTempIconId(dateBeans.get(i).getSubCategory().get(j).getSubCategory().get(k).getIcon_id());
											threeCategoryBean.setTree_id(dateBeans.get(i).getSubCategory().get(j).getSubCategory().get(k).getTree_id());
											categoryBeans.add(threeCategoryBean);
										}
									}
								}
							} else {
								if (dateBeans.get(i).getSubCategory().get(j).getSubCategory() != null) {
									for (int k = 0; k < dateBeans.get(i).getSubCategory().get(j).getSubCategory().size(); k++) {
										if (dateBeans.get(i).getSubCategory().get(j).getSubCategory().get(k).getAPP_ORD() != 0) {
											// 父目录是直接父目录的儿子的儿子的APP_ORD属性不为0
											CategoryBean twoCategoryBean = new CategoryBean();
											twoCategoryBean.setTempName(dateBeans.get(i).getSubCategory().get(j).getSubCategory().get(k).getName());
											twoCategoryBean.setTempIconId(dateBeans.get(i).getSubCategory().get(j).getSubCategory().get(k).getIcon_id());
											twoCategoryBean.setTree_id(dateBeans.get(i).getSubCategory().get(j).getSubCategory().get(k).getTree_id());
											categoryBeans.add(twoCategoryBean);
										}
									}
								}
							}
						}
					}
				} else {
					if (dateBeans.get(i).getSubCategory() != null) {
						for (int j = 0; j < dateBeans.get(i).getSubCategory().size(); j++) {
							if (dateBeans.get(i).getSubCategory().get(j).getAPP_ORD() > 0) {
								// 父目录是直接父目录的儿子的APP_ORD属性不为0
								CategoryBean twoCategoryBean = new CategoryBean();
								twoCategoryBean.setTempName(dateBeans.get(i).getSubCategory().get(j).getName());
								twoCategoryBean.setTempIconId(dateBeans.get(i).getSubCategory().get(j).getIcon_id());
								twoCategoryBean.setTree_id(dateBeans.get(i).getSubCategory().get(j).getTree_id());
								categoryBeans.add(twoCategoryBean);
								if (dateBeans.get(i).getSubCategory().get(j).getSubCategory() != null) {
									for (int k = 0; k < dateBeans.get(i).getSubCategory().get(j).getSubCategory().size(); k++) {
										if (dateBeans.get(i).getSubCategory().get(j).getSubCategory().get(k).getAPP_ORD() != 0) {
											// 父目录是直接父目录的儿子的儿子的APP_ORD属性不为0
											CategoryBean threeCategoryBean = new CategoryBean();
											threeCategoryBean.setTempName(dateBeans.get(i).getSubCategory().get(j).getSubCategory().get(k).getName());
											threeCategoryBean.setTempIconId(dateBeans.get(i).getSubCategory().get(j).getSubCategory().get(k).getIcon_id());
											threeCategoryBean.setTree_id(dateBeans.get(i).getSubCategory().get(j).getSubCategory().get(k).getTree_id());
											categoryBeans.add(threeCategoryBean);
										}
									}
								}
							} else {
								if (dateBeans.get(i).getSubCategory().get(j).getSubCategory() != null) {
									for (int k = 0; k < dateBeans.get(i).getSubCategory().get(j).getSubCategory().size(); k++) {
										if (dateBeans.get(i).getSubCategory().get(j).getSubCategory().get(k).getAPP_ORD() != 0) {
											// 父目录是直接父目录的儿子的儿子的APP_ORD属性不为0
											CategoryBean twoCategoryBean = new CategoryBean();
											twoCategoryBean.setTempName(dateBeans.get(i).getSubCategory().get(j).getSubCategory().get(k).getName());
											twoCategoryBean.setTempIconId(dateBeans.get(i).getSubCategory().get(j).getSubCategory().get(k).getIcon_id());
											twoCategoryBean.setTree_id(dateBeans.get(i).getSubCategory().get(j).getSubCategory().get(k).getTree_id());
											categoryBeans.add(twoCategoryBean);
										}
									}
								}
							}
						}
					}
				}
			}
			// Icon URLs are filled in only after the whole list is built, using the current
			// resource base.
			for (int i = 0; i < categoryBeans.size(); i++) {
				getCategory(categoryBeans.get(i));
			}

			// This runs on a worker thread, so the grid is built through mHandler rather than
			// here.
			Message message = mHandler.obtainMessage();
			message.what = PARSE_COURSE_CODE;
			mHandler.sendMessage(message);
		}
	}

	/**
	 * 解析课程列表，并通知主线程刷新对应列表
	 */
	private void parseJson(String result, int flag) {
		// Each case clears its list, fills it from the parsed reply and then tells mHandler which
		// list changed; initCourseData turns that into adapter or fragment updates.
		switch (flag) {
			case INTEREST_FLAG_CODE://我感兴趣的课程
				interestBeanList.clear();
				CommonHttpRequest interestRequest = (CommonHttpRequest) GsonUtil.convertJson2Object(result, CommonHttpRequest.class, 65537);
				// A reply that cannot be parsed leaves the interest list empty and sends no
				// message, so the grid keeps what it showed before.
				if (interestRequest == null) {
					return;
				}
				if (interestRequest.getMyInterestCourse() != null) {
					interestBeanList.addAll(interestRequest.getMyInterestCourse());
				}
				// The message is sent from a new thread; mHandler still receives it on its own
				// looper.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message message = mHandler.obtainMessage();
						message.what = INTEREST_FLAG_CODE;
						mHandler.sendMessage(message);
					}
				}).start();
				break;
			case INSIDE_FLAG_CODE://站内课
				insideBeanList.clear();
				CommonHttpRequest insideRequest = (CommonHttpRequest) GsonUtil.convertJson2Object(result, CommonHttpRequest.class, 65537);
				// In the three course cases a failed parse still sends the message, so the
				// fragment gets an empty list and the outside tab shrinks.
				if (insideRequest != null && insideRequest.getAdCourseInfoList() != null) {
					insideBeanList.addAll(insideRequest.getAdCourseInfoList());
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message message = mHandler.obtainMessage();
						message.what = INSIDE_FLAG_CODE;
						mHandler.sendMessage(message);
					}
				}).start();
				break;
			case OURSIDE_FLAG_CODE://站外课
				outBeanList.clear();
				CommonHttpRequest outRequest = (CommonHttpRequest) GsonUtil.convertJson2Object(result, CommonHttpRequest.class, 65537);
				if (outRequest != null && outRequest.getAdCourseInfoList() != null) {
					outBeanList.addAll(outRequest.getAdCourseInfoList());
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message message = mHandler.obtainMessage();
						message.what = OURSIDE_FLAG_CODE;
						mHandler.sendMessage(message);
					}
				}).start();
				break;
			case ROUTINE_FLAG_CODE://常规课
				routineBeanList.clear();
				CommonHttpRequest routineRequest = (CommonHttpRequest) GsonUtil.convertJson2Object(result, CommonHttpRequest.class, 65537);
				if (routineRequest != null && routineRequest.getAdCourseInfoList() != null) {
					routineBeanList.addAll(routineRequest.getAdCourseInfoList());
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message message = mHandler.obtainMessage();
						message.what = ROUTINE_FLAG_CODE;
						mHandler.sendMessage(message);
					}
				}).start();
				break;
			default:
				break;
		}
	}

	/**
	 * Created with the default constructor on the thread that builds the fragment, whose looper
	 * then handles every message; dispatchMessage is overridden, so all message codes are routed
	 * through this switch.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case INTEREST_FLAG_CODE:
					//我感兴趣的课程
					initCourseData(INTEREST_FLAG_CODE);
					break;
				case INSIDE_FLAG_CODE:
					//站内课程
					initCourseData(INSIDE_FLAG_CODE);
					break;
				case OURSIDE_FLAG_CODE:
					//站外课程
					initCourseData(OURSIDE_FLAG_CODE);
					break;
				case ROUTINE_FLAG_CODE:
					//常规课
					initCourseData(ROUTINE_FLAG_CODE);
					break;
				case PARSE_COURSE_CODE:
					//从本地获取数据解析成功
					initScorllHome();
					break;
				case LOCAL_CODE:
						// Location branch: it caches coordinates and place names, updates the city
						// label, records the place and then reloads the location-dependent lists.
						loc = (AMapLocation) msg.obj;
						if (loc != null) {
							LocationUtils.getLocationStr(loc);// 定位信息
							// When both province and city are empty, the label shows "未知", the
							// carousel is set up from what it has, and the method returns before
							// any of the reload requests below.
							if ((loc.getProvince() == null || loc.getProvince().equals("")) &&
									(loc.getCity() == null || loc.getCity().equals(""))) {
								//省、市均为空时显示未知
								tv_city.setText("未知");
								initSlideLayout();//广告初始化
								return;
							}
							// Longitude first, then latitude, matching the order LocalCache is
							// read in elsewhere.
							String[] address = {String.valueOf(loc.getLongitude()), String.valueOf(loc.getLatitude())};// 经度、纬度
							if (address[0] == null || address[1] == null || address[0].equals("0.0") && address[1].equals("0.0")) {
								address[0] = "0.0";
								address[1] = "0.0";
							}
							LocalCache.getInstance().setAddress(address);
							PrefUtils.putString(Constants.LOCAL_ADDRESS, loc.getAddress(), getActivity());//记录地址
							PrefUtils.putString(Constants.LOCAL_CITY, loc.getCity(), getActivity());//记录城市
							PrefUtils.putString(Constants.PROVINCE, loc.getProvince(), getActivity());//记录省份
							String city = loc.getCity();
							// A city is cut at its first "市", so "深圳市" displays as "深圳".
							if (city.equals("") || city == null) {
								city = "未知";
								tv_city.setText(city);
							} else if (city.contains("市")) {
								String[] split = city.split("市");
								tv_city.setText(split[0]);
							} else {
								tv_city.setText(city);
							}
							saveLocation();//保存位置信息
						}
					// These five requests also run when msg.obj is null, using whatever province,
					// city and coordinates are stored.
					getAdCourseCarList();//广告栏
					getInterestCourse();//我感兴趣的课
					getAdCourseList(OURSIDE_FLAG_CODE);//站外课程
					getAdCourseList(ROUTINE_FLAG_CODE);//常规课
					getAdOrgList();//初始化机构
					break;
				default:
					break;
			}
		}
	};
	/**
	 * 保存位置信息
	 */
	public void saveLocation() {
		if (loc == null)
			return;
		// Only fixes with a non-empty address are recorded; the cached coordinates are set again
		// here from the same fix.
		if (!loc.getAddress().equals("")) {
			SearchLocationHistoryBean historyBean = new SearchLocationHistoryBean();
			historyBean.setUid(PrefUtils.getString(Constants.USER_ID, "", getActivity()));
			historyBean.setLatitude(String.valueOf(loc.getLatitude()));
			historyBean.setLongitude(String.valueOf(loc.getLongitude()));
			String[] locations = new String[2];
			locations[0] = String.valueOf(historyBean.getLongitude());
			locations[1] = String.valueOf(historyBean.getLatitude());
			LocalCache.getInstance().setAddress(locations);//更新出来
			historyBean.setAddress(loc.getAddress());
			historyBean.setCountry(loc.getCountry());
			historyBean.setProvince(loc.getProvince());
			historyBean.setCity(loc.getCity());
			historyBean.setDistrict(loc.getDistrict());
			historyBean.setStreet(loc.getStreet());
			// Street number and city code fall back to empty strings; the other fields are passed
			// through as the location object gives them.
			historyBean.setStreetNum(loc.getStreetNum() == null ? "" : loc.getStreetNum());
			historyBean.setCityCode(loc.getCityCode() == null ? "" : loc.getCityCode());
			// The record is handed to CityInfoAction with the current user id taken from
			// preferences.
			CityInfoAction.getInstance().updateCityItem(historyBean);
		}
	}
	/**
	 * 获取数据解析数据的线程
	 */
	private class CategoryRunnable implements Runnable {
		@Override
		public void run() {
			parseCourseCategory();
		}
	}

	/**
	 * Holds the last organization list from the server; the grid receives at most its first eight
	 * entries.
	 */
	private List<BrandOrg> brandOrgList;

	public void onCompleted(String result, boolean isError, ActionType action) {
		CodeBean codeBean;
		if (!isError) {
			return;
		} else if (getActivity() == null) {
			// A reply that arrives after the screen was left finds the fragment detached.
			return;
		} else {
			codeBean = (CodeBean) GsonUtil.convertJson2Object(result, CodeBean.class, 65537);
			// Any reply carrying an access token stores it, before its code is checked.
			if (codeBean != null && codeBean.getAccessToken() != null) {
				PrefUtils.putString(Constants.TOKEN, codeBean.getAccessToken(), getActivity());
			}
			if (codeBean != null) {
				// Code 0 means success and is routed by ActionType; two other codes open the login
				// dialog, and every other code is ignored.
				if (codeBean.getCode() == 0) {
					switch (action) {
						case COURSE_HOT:
							//课程分类最热数据
							LocalCache.getInstance().setClassification_result(result);
							PrefUtils.putString(Constants.COURSE_CATEGORY_RESULT, result, getActivity());
							//最热课程分类的适配器，提整合并将顺序排列的课程分类放进适配器
							new Thread(categoryrunnable).start();
							break;
						case GET_INTEREST_COURSE:
							//我感兴趣的课程
							parseJson(result, INTEREST_FLAG_CODE);
							break;
						case GET_AD_COURSE:
							//站内课
							parseJson(result, INSIDE_FLAG_CODE);
							break;
						case GET_AD_COURSE_OUT:
							//站外课
							parseJson(result, OURSIDE_FLAG_CODE);
							break;
						case GET_AD_COURSE_CHANGGUI:
							//常规课
							parseJson(result, ROUTINE_FLAG_CODE);
							break;
						case GET_AD_COURSE_LIST:
							//获取广告课程轮播图
							Log.e("轮播图片=====", result);
							CommonHttpRequest commonHttpRequest = (CommonHttpRequest) GsonUtil.convertJson2Object(result, CommonHttpRequest.class, 65537);
							adCardList.clear();
							// The carousel list is replaced, not merged, and then initSlideLayout
							// passes it to the header view.
							if (commonHttpRequest.getAdCarouselFigureInfoList() != null) {
								adCardList.addAll(commonHttpRequest.getAdCarouselFigureInfoList());
							}
							initSlideLayout();//轮播图更新初始化
							break;
						case GET_AD_SHOU_ORG_LIST://品牌机构
							CommonHttpRequest commonHttpRequest1 = (CommonHttpRequest) GsonUtil.convertJson2Object(result, CommonHttpRequest.class, 65537);
							if (commonHttpRequest1.getAdOrgInfoList() != null) {
								brandOrgList = commonHttpRequest1.getAdOrgInfoList();
								// Only the first eight organizations go to the grid: twelve become
								// entries 0 to 7, while eight or fewer are passed as is.
								if (brandOrgList.size() > 8) {
									List<BrandOrg> list = new ArrayList<>();
									for (int i = 0; i < 8; i++) {
										list.add(brandOrgList.get(i));
									}
									orgBrandShowAdapter.setList(list);
								} else {
									orgBrandShowAdapter.setList(brandOrgList);
								}
							}
							break;
						case GetClassInfo_HOME://获取班级列表
							GradeItem gradeItem = (GradeItem) GsonUtil.convertJson2Object(result, GradeItem.class, 65537);
							cList.clear();
							if (gradeItem != null && gradeItem.getData() != null) {
								cList.addAll(gradeItem.getData());
								// The dialog opens only when the school has at least one class.
								gradeSelectAdapter.setData(cList,2,2);
								if (!cList.isEmpty())
									showGradePop();//展示修改
							}
							break;
						case PERSONAL_INFO_SAVE_HOME://修改信息完成
							if (sDialog != null) {
								sDialog.dismiss();//退出班级修改框
							}
							// The classId chosen in the dialog is stored only after the server
							// accepts it.
							PrefUtils.putInt(Constants.ClassId, classId, getActivity());
							break;
						case GET_GRADE_WELCOME://存入所有年级
							PrefUtils.putString(Constants.GraidJson, result, getActivity());
							break;
						case GET_HOME_NEWS://最新头条
							// An empty news list leaves the headline as it was; otherwise the
							// first item's title and source are shown.
							if (codeBean.getData() == null || codeBean.getData().isEmpty())
								return;
							newsList.clear();
							newsList= codeBean.getData();
							String title=newsList.get(0).getTitle();
							String source=newsList.get(0).getSource();
							tv_news_zs.setText(title);
							tv_news_dis.setText(source);
							break;
						default:
							break;
					}
				} else if (codeBean.getCode() == 4201) {
					String login_in_another = getString(R.string.login_in_another);
					// The dialog is not built while the host activity is finishing.
					if (!getActivity().isFinishing()) {
						alterDialog(login_in_another);
					}
				} else if (codeBean.getCode() == 4105) {
					String no_login = getString(R.string.no_login);
					if (!getActivity().isFinishing()) {
						alterDialog(no_login);
					}
				}
			}
		}

	}

	/**
	 * 登录失效提示框，确定后跳转登录
	 */
	private void alterDialog(String message) {
		// Confirming sends a broadcast with action "MainActivity", opens the login screen and
		// finishes the host activity; cancelling only closes the dialog.
		alertDialog = new AlertDialog.Builder(getActivity())
				.setTitle("提示")
				.setMessage(message)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								Intent intent = new Intent();
								intent.setAction("MainActivity");
								getActivity().sendBroadcast(intent);

								Intent intent2 = new Intent(getActivity(), LoginActivity.class);
								startActivity(intent2);
								dialog.dismiss();
								getActivity().finish();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								dialog.dismiss();
							}
						}).create();// 创建按钮
		alertDialog.show();
	}

	/**
	 * 推荐修改等级的弹框显示对应城市对应等级
	 */
	public void showGradePop() {
		// The dialog object is reused, but a new content view is inflated on each call, so
		// tv_grade always points at the latest one.
		if (sDialog == null)
			sDialog = new Dialog(getActivity(), R.style.dialog);

		View view = getActivity().getLayoutInflater().inflate(R.layout.pop_select_grade, null);
		ImageView img_cancel = (ImageView) view.findViewById(R.id.img_cancel);
		tv_grade = (TextView) view.findViewById(R.id.tv_grade);
		RelativeLayout rel_slelect = (RelativeLayout) view.findViewById(R.id.rel_slelect);

		Button btn_no = (Button) view.findViewById(R.id.btn_no);
		Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);

		sDialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = sDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();

		// The dialog sits at the top centre of the window, and outside touches do not close it.
		int gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		window.setGravity(gravity);
		window.setAttributes(params);
		sDialog.setCanceledOnTouchOutside(false);

		// show is skipped while the host is finishing, but the listeners are still attached to the
		// new view.
		if (!getActivity().isFinishing())
			sDialog.show();

		img_cancel.setOnClickListener(new SelectClick());
		rel_slelect.setOnClickListener(new SelectClick());
		btn_no.setOnClickListener(new SelectClick());
		btn_confirm.setOnClickListener(new SelectClick());
	}


	// 选择年级状态的显示
	class SelectClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// "No" sets classId to 1 and saves it, "confirm" saves only once a class name is
			// shown, and the selector row opens the class list.
			switch (view.getId()) {
				case R.id.img_cancel:
					sDialog.dismiss();
					break;
				case R.id.btn_no:
					classId = 1;
					submitInfo();
					break;
				case R.id.btn_confirm:
					// An empty grade label means no class has been picked yet in this dialog, so
					// the save is refused with a toast.
					if (tv_grade.getText().toString().equals("")) {
						CommonTools.showShortToast(getActivity(), "请选择班级");
						break;
					}
					submitInfo();
					break;
				case R.id.rel_slelect:// 修改班级
					if (cList.isEmpty()) {
						CommonTools.showShortToast(getActivity(), "当前学校暂无班级可选");
						return;
					}
					showDownPop(view);
					break;
			}
		}
	}

	/**
	 * Picking a class shows its name in the dialog and sets classId, which the next confirm sends
	 * through submitInfo.
	 */
	class itemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			GradeItem.DataEntity dataEntity = (GradeItem.DataEntity) parent.getItemAtPosition(position);
			tv_grade.setText(dataEntity.getName());
			classId = dataEntity.getId();
			dPopupWindow.dismiss();
		}
	}

	/**
	 * 展示班级列表的
	 * @param view
	 */
	private void showDownPop(View view) {
		View popView = LayoutInflater.from(getActivity()).inflate(
				R.layout.list_select_grede, null);
		// The popup window is built once, the first time the list is opened.
		if (dPopupWindow == null)
			dPopupWindow = new PopupWindow(popView);
		// The popup matches the anchor's width, is 600 px tall and opens 10 px below the anchor.
		dPopupWindow.setWidth(view.getWidth());
		dPopupWindow.setHeight(600);
		// 不拦截触摸事件
		dPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// 设置此参数获得焦点，否则无法点击
		dPopupWindow.setFocusable(true);
		// 设置点击窗口外边窗口消失
		dPopupWindow.setOutsideTouchable(true);
		dPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
		popView.measure(0, 0);
		// 显示在view下方的位置
		dPopupWindow.showAsDropDown(view, 0, 10);
		// 如果窗口存在，则更新
		dPopupWindow.update();
		dListView = (ListView) popView.findViewById(R.id.lv_select_type);
		// A fresh adapter on each opening replaces the one built in initView and is filled with
		// the current class list.
		gradeSelectAdapter = new GradeSelectAdapter(getActivity());
		dListView.setAdapter(gradeSelectAdapter);
		gradeSelectAdapter.setData(cList,2,2);
		dListView.setOnItemClickListener(new itemClick());
	}

	@Override
	public void onResume() {
		super.onResume();
		// The inside courses reload only when another screen has set the flag to a non-empty
		// value, since onCreateView resets it.
		if (!PrefUtils.getString(Constants.FLUSH_COURSE, "", getActivity()).equals("")) {
			getAdCourseList(INSIDE_FLAG_CODE);//站内课
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The location client is destroyed and the fields are cleared so that no later callback
		// reaches this fragment through them.
		if (null != locationClient) {
			/**
			 * 如果AMapLocationClient是在当前Activity实例化的，
			 * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
			 */
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
		// Pairs with RegisterMainReceiver in onCreateView; both use getActivity() and the same sw
		// instance.
		relaseRegisterMainActivityReceiver();//解绑监听
	}
	private void RegisterMainReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constants.SWITCH_CITY);
		// Listens only for the SWITCH_CITY action.
		getActivity().registerReceiver(sw,intentFilter);
	}
	MainReceiver sw = new MainReceiver();

	private void relaseRegisterMainActivityReceiver() {
		getActivity().unregisterReceiver(sw);
	}

	private class MainReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String  cityInfo=intent.getStringExtra(Constants.CITY_NAME);
				// When the extra equals EDIT_INTEREST the label is left alone, but the five
				// requests below still run.
				if (!cityInfo.equals(Constants.EDIT_INTEREST)){
					Log.e("返回的城市==", intent.getStringExtra(Constants.CITY_NAME));
					// A city name is cut at its first "市" before display.
					if (!cityInfo.equals("") && cityInfo != null) {
						//去掉城市名中“市”及其后的部分
						if (cityInfo.contains("市")) {
							String[] split = cityInfo.split("市");
							cityInfo = split[0];
							tv_city.setText(cityInfo);
						} else {
							tv_city.setText(cityInfo);
						}
					} else {
						cityInfo = "未知";
						tv_city.setText(cityInfo);
					}
				}
			}
			// Every received broadcast reloads the location-dependent lists, whatever the intent
			// held.
			getAdCourseCarList();//广告栏
			getInterestCourse();//我感兴趣的课
			getAdCourseList(OURSIDE_FLAG_CODE);//站外课程
			getAdCourseList(ROUTINE_FLAG_CODE);//常规课
			getAdOrgList();//初始化机构
		}
	}
	/**
	 * 最热课程分类列表中GridView条目的点击事件
	 */
	class OnItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {

			// The tapped category's name and tree id go to the search screen with search type "0",
			// and the tree id is also kept in LocalCache.
			CategoryBean categoryBean = (CategoryBean) parent.getItemAtPosition(position);
			Intent intent = new Intent(getActivity(), SearchResultActivity.class);
			intent.putExtra("name", categoryBean.getTempName());
			intent.putExtra("category_treeId", categoryBean.getTree_id());
			intent.putExtra("searchType", "0");
			startActivity(intent);
			LocalCache.getInstance().setTreeId(categoryBean.getTree_id());
		}
	}

	class OnHideViewListener implements PullToRefreshLayout.OnChangeViewListener {
		@Override
		public void onVisableView() {
			// Shows or hides the title bar as the refresh layout asks, guarded against a view that
			// has not been bound yet.
			if (rel_top != null)
				rel_top.setVisibility(View.VISIBLE);
		}
		@Override
		public void onHideView() {
			if (rel_top != null)
				rel_top.setVisibility(View.GONE);
		}
	}

	/**
	 * 下拉刷新课程
	 */
	class OnPullRefreshListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Reloads the same lists as a location fix plus the headline, and the course list
			// follows the selected tab through nowPage.
			getAdCourseCarList();//广告栏
			getInterestCourse();//我感兴趣的课
			getAdCourseList(nowPage);//视图
			getAdOrgList();//初始化机构
			getNewaList();//最新头条
			// The refresh indicator closes after a fixed 1000 ms, whether or not the replies have
			// arrived.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					refresh_view_list.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);

		}
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// 上拉加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件加载完毕了哦！
					refresh_view_list.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1);
		}
		@Override
		public void onScroll(PullToRefreshLayout pullToRefreshLayout) {
		}
	}

	/**
	 * 轮播图点击事件
	 */
	class RollClickLister implements RollHeaderView.HeaderViewClickListener {
		@Override
		public void HeaderViewClick(int position) {
			Intent intent = new Intent();
			PrefUtils.getString(Constants.RESOURCE_URL, "", getActivity());
			// The click position indexes adCardList directly, so the carousel's pages must keep
			// the same order as that list.
			if (adCardList != null && adCardList.size() > 0) {
				// Type 1, 2, 20 or 21 opens course details and 11 opens organization details, both
				// with the id stored in preferences; 13 opens activity details with the id as the
				// "actId" extra; any other type does nothing.
				if (adCardList.get(position).getType() == 1
						|| adCardList.get(position).getType() == 2
						|| adCardList.get(position).getType() == 20
						|| adCardList.get(position).getType() == 21) {//课程详情页
					if (adCardList.get(position).getObjectId() != null) {
						PrefUtils.putString(Constants.COURSE_ID, adCardList.get(position).getObjectId(), getActivity());
						intent.setClass(getActivity(), CourseDetailsActivity.class);
						getActivity().startActivity(intent);
					}
				} else if (adCardList.get(position).getType() == 11) {//机构详情页
					if (adCardList.get(position).getObjectId() != null) {
						PrefUtils.putString(Constants.ORG_ID, adCardList.get(position).getObjectId(), getContext());
						intent.setClass(getActivity(), OrgDetailsActivity.class);
						getActivity().startActivity(intent);
					}
				} else if (adCardList.get(position).getType() == 13) {//活动详情页面
					if (adCardList.get(position).getActivity_id() != null) {
						intent.putExtra("actId", adCardList.get(position).getActivity_id());
						intent.setClass(getActivity(), ActivityDetailActivity.class);
						getActivity().startActivity(intent);
					}
				}
			}
		}
	}
	/**
	 * scollView监听
	 */
	class ScrollLister implements PullableScrollView.OnScrollListener {
		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			// The title bar fades in over the first 200 px of scroll: at t = 100 the scale is 0.5
			// and alpha is (int)(0.5*255) = 127, and from 200 onward it is opaque and shows the
			// app name.
			if (t <= 0) {
				//在顶部时标题栏完全透明
				rel_top.setBackgroundColor(Color.argb(0, 66, 189, 126));
				TextView textTitle = (TextView) viewHome.findViewById(R.id.textTitle);
				textTitle.setText("");
			} else if (t > 0 && t < 200) {
				//按滑动距离渐变标题栏透明度
				float scale = (float) t / 200;
				rel_top.setBackgroundColor(Color.argb((int) (scale * 255), 66, 189, 126));
				TextView textTitle = (TextView) viewHome.findViewById(R.id.textTitle);
				textTitle.setText("");
			} else {
				rel_top.setBackgroundColor(Color.argb(255, 66, 189, 126));
				//标题栏不透明并显示标题
				TextView textTitle = (TextView) viewHome.findViewById(R.id.textTitle);
				String app_name = getResources().getString(R.string.app_name);
				textTitle.setText(app_name);
			}
		}
		@Override
		public void onScrolling() {}
		@Override
		public void onScrollStopped() {}
	}
}
