/*
 * Drives the course home screen: a city label fed by Baidu location, a swipeable grid of category
 * icons, and a two-page ViewPager holding an in-school and an outside-school course list with
 * pull-to-refresh and load-more. Every server call builds the same signed query string from the
 * user id, an MD5 of the stored password, a timestamp, a nonce and the stored token. It passes
 * that string to one of three NetUtil classes, with this fragment as the callback target.
 * onCompleted, onCompleted_c and onCompleted_d parse the replies into the lists the adapters read.
 * menu_type, set by the pager, decides which list refresh and load-more act on, and any token the
 * server returns replaces the stored one for later requests.
 */
package com.obbelor.central.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obbelor.central.R;
import com.obbelor.central.activity.CourseSeletionActivity;
import com.obbelor.central.activity.InformationActivity;
import com.obbelor.central.activity.LoginActivity;
import com.obbelor.central.activity.OurSchoolCourseDetailsActivity;
import com.obbelor.central.activity.OutSideSchoolCourseDetailsActivity;
import com.obbelor.central.activity.SearchCourseActivity;
import com.obbelor.central.entity.CategoryBean;
import com.obbelor.central.entity.CourseCategoryBean;
import com.obbelor.central.entity.CourseRecommendListBean;
import com.obbelor.central.entity.CourseSetEntity;
import com.obbelor.central.entity.DateBean;
import com.obbelor.central.entity.OutSideCourseRecommendListBean;
import com.obbelor.central.entity.OutSideCourseSetEntity;
import com.obbelor.central.entity.ThreeCategory;
import com.obbelor.central.entity.TwoCategory;
import com.obbelor.central.local.ActivitySelectCity;
import com.obbelor.central.net.NetUtil;
import com.obbelor.central.net.NetUtil_c;
import com.obbelor.central.net.NetUtil_d;
import com.obbelor.central.refresh.XListView;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.DisplayUtil;
import com.obbelor.central.utils.EncryptUtils;
import com.obbelor.central.utils.GlobalContants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.obbelor.central.utils.PublicParameter;
import com.obbelor.central.utils.ScrollLayout;
import com.obbelor.central.widget.DepthPageTransformer;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment implements the click, tab and XListView callbacks itself, so one instance is the
 * listener for the search entries, city label, tab group and both lists.
 */
public class CourseSeletionFragment extends Fragment implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener{
	/**
	 * Request code for the city picker; onActivityResult compares the result code, not the request
	 * code, against it.
	 */
	private static final int LOCATION_CODE = 99;
	private View viewHome;
	private ProgressHUD mProgressHUD;
	private LocationClient locationClient = null;

	/**
	 * Last city name taken from a location fix; only MyLocationListenner writes it.
	 */
	private String lngCityName = "";
	private TextView city_name;// 定位的城市

	private Spinner spinner_school;// 学校列表选择

	private RadioGroup rg_course;
	private RadioButton rb_course_recommendation;
	private RadioButton rb_intelligent_recommendation;
	private ViewPager vp;
	private Intent intent;
	private TextView tv_sdb_school;//我们学校标签
	private LinearLayout lin_info ;//完善信息导航


	/**
	 * Next 1-based page to request for each list; the completion handlers clear their list when
	 * the matching counter is 1 and step it back by one when a later page fails.
	 */
	private int currPage1 = 1;
	private int currPage2 = 1;
	/**
	 * Turns false once a page returned fewer than PAGE_LIMIT items; onLoadMore then stops asking
	 * for more.
	 */
	private boolean isLoadOk1 = true;
	private boolean isLoadOk2 = true;
	/**
	 * Page size sent as pageSize and the threshold for detecting the last page: a reply of 12
	 * items is below 20, so that list is marked complete.
	 */
	private static final int PAGE_LIMIT = 20;

	// 课程推荐数据设置
	private String our_resource_id;
	/**
	 * Last parsed category reply; onCompleted_d replaces it on every reply.
	 */
	private CourseCategoryBean cBean;
	private List<DateBean> dateBeans = null;
	/**
	 * In-school list, created in view1; initView and both receivers change its visibility.
	 */
	private XListView lv_course_recommendation = null;
	/**
	 * Created in view1 and again in view2 on the same thread; onRefresh and onLoadMore post their
	 * work on it with a 1000 ms delay.
	 */
	private Handler handler;
	/**
	 * Backing list for the in-school adapter; appended page by page and cleared when page 1
	 * arrives.
	 */
	private List<CourseSetEntity> courseSetEntities;
	private OurCourseRecommendationAdpater ourCourseRecommendationAdpater;
	//整个精选
	private ScrollLayout scrollLayout;
	private RadioGroup radioGroup;

	/**
	 * Request fields shared by every signing method; each call overwrites them, so they only hold
	 * the values of the latest request.
	 */
	private String sign1;
	private String passWord;
	private String pw;
	private String Region;
	private String Timestamp;
	private String Nonce;
	private String Signature;
	private String AccessToken;
	private String UserID;
	private String school_id;

	// 校外推荐数据设置。
	private int menu_type = 1;
	/**
	 * Set by the outside adapter just before getResourceOutSideImg reads it, the same shared-field
	 * hand-off as our_resource_id.
	 */
	private String outside_resource_id;
	private List<OutSideCourseSetEntity> outsidecourseSetEntities;
	private XListView lv_intelligent_recommendation = null;
	private OutSideCourseRecommendationAdpater outSideCourseRecommendationAdpater;

	// 滑动分类
	private List<CategoryBean> categoryBeans = new ArrayList<CategoryBean>();

	/**
	 * Tracks whether either list is being dragged by touch; both scroll listeners write it.
	 */
	private boolean scrollFlag = false;// 标记是否滑动

	// 学校入驻结果广播接收者
	NoSchoolResultReceiver noSchoolResultReceiver = new NoSchoolResultReceiver();
	/**
	 * Both receivers are registered in onCreateView and unregistered in onDestroy; they switch the
	 * in-school list on or off depending on whether the user's school is enrolled.
	 */
	SchoolResultReceiver schoolResultReceiver=new SchoolResultReceiver();


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewHome = inflater.inflate(R.layout.home_fragment_layout, container,
				false);
		// Shown before any request is sent; each completion handler dismisses it, so the first
		// reply to arrive hides it.
		mProgressHUD = ProgressHUD.show(getActivity(), "正在加载……", false,
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						mProgressHUD.dismiss();
					}
				});
		// initView must run first: through view1 and view2 it creates the list views, adapters,
		// handler and lin_info that the requests, the profile check and the receivers rely on.
		initView();
		initGps();
		initUI();

		// Page 1 of both lists and the category tree are requested here; the completion handlers
		// fill the adapters and the icon grid.
		getCourseRecommendList(1);
		getOutSideCourseRecommendList(1);
		getCourseCategory();//获取课程分类
		// Paired with the unregister calls in onDestroy.
		RegisterNoSchoolResultReceiver();// 获取学校结果广播--为没有入驻的学校年
		RegisterSchoolResultReceiver();//获取学校结果广播--入驻学校
		return viewHome;
	}
	private void initView() {
		// Starts empty so the field is never null before a category reply replaces it.
		dateBeans = new ArrayList<DateBean>();
		// 通过搜索查请求找相应的课程
		viewHome.findViewById(R.id.et_find_allcourse).setOnClickListener(this);
		viewHome.findViewById(R.id.relativeLayout_search).setOnClickListener(
				this);
		// 定位当前的城市
		city_name = (TextView) viewHome.findViewById(R.id.city_name);
		city_name.setOnClickListener(this);
		// 学校列表选择
		spinner_school = (Spinner) viewHome.findViewById(R.id.spinner_school);
		// The school spinner's entries come from the static R.array.array_school resource, not
		// from the server.
		ArrayAdapter<CharSequence> adapter_school = ArrayAdapter
				.createFromResource(getActivity(), R.array.array_school,
						android.R.layout.simple_spinner_item);
		adapter_school
				.setDropDownViewResource(android.R.layout.simple_list_item_checked);
		spinner_school.setAdapter(adapter_school);
		// 课程选择或者智能推荐栏
		rg_course = (RadioGroup) viewHome.findViewById(R.id.rg_course);
		rb_course_recommendation = (RadioButton) viewHome
				.findViewById(R.id.rb_course_recommendation);
		rb_intelligent_recommendation = (RadioButton) viewHome
				.findViewById(R.id.rb_intelligent_recommendation);

		// 加载View
		vp = (ViewPager) viewHome.findViewById(R.id.vp_course);
		// Both pages are inflated once and kept in views; the adapter below only attaches and
		// detaches these same two instances.
		LayoutInflater li = LayoutInflater.from(getActivity());
		View v1 = view1(li);
		View v2 = view2(li);
		final ArrayList<View> views = new ArrayList<View>();
		views.add(v1);
		views.add(v2);
		// instantiateItem returns the page view itself as the key, which is why isViewFromObject
		// can compare by identity.
		PagerAdapter adapter1 = new PagerAdapter() {
			@Override
			// Object 是否由 view 生成
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			// Removes the page from the pager but keeps it in views, so it is re-added unchanged
			// when the user swipes back.
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		};
		vp.setAdapter(adapter1);
		vp.setPageTransformer(true, new DepthPageTransformer());
		vp.setOnPageChangeListener(new myOnPageChangeListener());
		adapter1.notifyDataSetChanged();
		// The listener is set before the first tab is checked, so setChecked fires
		// onCheckedChanged and moves the pager to page 0.
		rg_course.setOnCheckedChangeListener(this);
		rb_course_recommendation.setChecked(true);
		// 初始化时默认课程推荐列表
		school_id = PrefUtils.getString("school_id", "", getActivity());
		String name = PrefUtils.getString("realname", "", getActivity());
		String age = PrefUtils.getString("age", "", getActivity());
		String sextype = PrefUtils.getString("sex", "", getActivity());
		String address = PrefUtils.getString("address", "", getActivity());
		//个人信息没有填写时候,写
		if ("".equals(name) || "".equals(age)|| "".equals(sextype) || "".equals(address)) {
			// 没填完就点个人消息，点确定就跳入详细信息填写界面
			lin_info.setVisibility(View.VISIBLE);	
		} 
		// A stored school_id of "-1" hides the in-school list and shows the no-school label; this
		// relies on view1 having already set lv_course_recommendation and tv_sdb_school.
		if("-1".equals(school_id)){
			lv_course_recommendation.setVisibility(View.GONE);
			tv_sdb_school.setText("暂未学校入驻");
		}
	}
	/**
	 * 获取课程分类
	 */
	private void getCourseCategory() {
		// Signing sequence repeated in every request method: user id, MD5 of the stored login
		// password and a fresh timestamp are joined, HMAC-SHA1 signed with GlobalContants.hasKey,
		// AES-CBC encrypted with GlobalContants.aesKey and URL-encoded into Signature.
		passWord = PrefUtils.getString("loginPwd","", getActivity());
		Region = GlobalContants.Region;
		Timestamp = PublicParameter.getTimestamp();
		Nonce = PublicParameter.getNonce();
		AccessToken = PrefUtils.getString("token", "", getActivity());
		UserID = PrefUtils.getString("uId", "", getActivity());
		// If hashing throws, only a stack trace is printed and pw keeps whatever the previous call
		// left in it.
		try {
			pw = EncryptUtils.MD5(passWord);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		StringBuffer sb1 = new StringBuffer(UserID);
		sb1.append(pw).append(Timestamp);
		// A failure here likewise leaves sign1 from the previous request in place.
		try {
			byte[] b = EncryptUtils.HmacSHA1Encrypt(sb1.toString(),GlobalContants.hasKey);
			String s = EncryptUtils.AES_CBC_P5_Encrypt(b,GlobalContants.aesKey);
			sign1 = URLEncoder.encode(s);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		Signature = sign1;
		// The query is passed as a path string together with Constants.API_GetCourseCategory;
		// onCompleted_d parses the category reply.
		String aa = "/Course/getCourseCategory?" + "Region=" + Region
				+ "&Timestamp=" + Timestamp + "&Nonce=" + Nonce
				+ "&AccessToken=" + AccessToken + "&UserID=" + UserID
				+ "&Signature=" + Signature;
		NetUtil_d nt=new NetUtil_d();
		nt.sendPost_PutToServer(null, aa,Constants.API_GetCourseCategory, this);

	}
	/**
	 * 获取课程分类图片
	 * @param categoryBean
	 */
	private void getCategory(final CategoryBean categoryBean) {
		// Builds, but does not fetch, a signed resource URL for one category icon and stores it on
		// the bean; initFilterHome later hands that URL to Picasso.
		passWord = PrefUtils.getString("loginPwd", "", getActivity());
		Region = GlobalContants.Region;
		Timestamp = PublicParameter.getTimestamp();
		Nonce = PublicParameter.getNonce();
		AccessToken = PrefUtils.getString("token", "", getActivity());
		UserID = PrefUtils.getString("uId", "", getActivity());
		try {
			pw = EncryptUtils.MD5(passWord);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		StringBuffer sb1 = new StringBuffer(UserID);
		sb1.append(pw).append(Timestamp);
		try {
			byte[] b = EncryptUtils.HmacSHA1Encrypt(sb1.toString(), GlobalContants.hasKey);
			String s = EncryptUtils.AES_CBC_P5_Encrypt(b,GlobalContants.aesKey);
			sign1 = URLEncoder.encode(s);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		Signature = sign1;
		// resource_id is the bean's icon id; the full URL is Constants.SERVER_UL followed by this
		// path.
		String aa = "/resource/getResource?" + "Region=" + Region
				+ "&Timestamp=" + Timestamp + "&Nonce=" + Nonce
				+ "&AccessToken=" + AccessToken + "&UserID=" + UserID
				+ "&Signature=" + Signature + "&resource_id="
				+ categoryBean.getTempIconId();

		String img1 = Constants.SERVER_UL;
		StringBuffer sb2 = new StringBuffer(img1);
		sb2.append(aa);
		String imgs = sb2.toString();
		categoryBean.setTempIconURL(imgs);
	}

	/**
	 * Resets both page counters and re-requests page 1 of each list, so the lists are rebuilt
	 * whenever the fragment resumes, for example after returning from a detail screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		currPage1 = 1;
		currPage2 = 1;
		getCourseRecommendList(1);
		getOutSideCourseRecommendList(1);

	}

	@Override
	public void onRefresh() {
		// After a 1000 ms delay, reloads page 1 of the list menu_type points at (1 in-school, 2
		// outside) and re-enables load-more, which a short final page may have switched off.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (menu_type == 1) {
					currPage1 = 1;
					getCourseRecommendList(currPage1);
					lv_course_recommendation.stopRefresh();
					lv_course_recommendation.setPullLoadEnable(true);
					ourCourseRecommendationAdpater.notifyDataSetChanged();
				} else {
					currPage2 = 1;
					getOutSideCourseRecommendList(currPage2);
					lv_intelligent_recommendation.stopRefresh();
					lv_intelligent_recommendation.setPullLoadEnable(true);
					outSideCourseRecommendationAdpater.notifyDataSetChanged();

				}
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		// Asks for the next page only while the last reply was full: after page 2 returns 20 items
		// currPage1 becomes 3, but once a page returns fewer, isLoadOk1 is false and load-more is
		// switched off instead.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (menu_type == 1) {
					if (isLoadOk1) {
						// 分页处理
						currPage1 = currPage1 + 1;
						getCourseRecommendList(currPage1);
						lv_course_recommendation.stopRefresh();
						lv_course_recommendation.setPullLoadEnable(true);
						ourCourseRecommendationAdpater.notifyDataSetChanged();
					} else {
						lv_course_recommendation.stopRefresh();
						lv_course_recommendation.setPullLoadEnable(false);
					}
				} else {
					if (isLoadOk2) {
						// 分页处理
						currPage2 = currPage2 + 1;
						getOutSideCourseRecommendList(currPage2);
						lv_intelligent_recommendation.stopRefresh();
						lv_intelligent_recommendation.setPullLoadEnable(true);
						outSideCourseRecommendationAdpater
								.notifyDataSetChanged();
					} else {
						lv_intelligent_recommendation.stopRefresh();
						lv_intelligent_recommendation.setPullLoadEnable(false);
					}
				}
			}
		}, 1000);
	}

	private void initUI() {
		// Sizes the category pager to 130 dp and the container of its dot strip to 140 dp using
		// the screen density (130 dp at density 2.0 is 260 px), then clears the dot group until
		// categories arrive.
		scrollLayout = (ScrollLayout) viewHome.findViewById(R.id.ScrollLayoutID);
		float scale = this.getResources().getDisplayMetrics().density;
		// 设置整个高度
		ViewGroup.LayoutParams layoutParams = scrollLayout.getLayoutParams();
		layoutParams.height = DisplayUtil.dip2px(130, scale);
		scrollLayout.setLayoutParams(layoutParams);
		// 设置底部导航点，将其放到布局中
		scrollLayout.setOnScreenChangedListener(new ScreenChange());
		// 设置底部导航导航点的位置

		LinearLayout yema = (LinearLayout) viewHome.findViewById(R.id.linear_ye_ma);
		ViewGroup.LayoutParams params = yema.getLayoutParams();
		params.height = DisplayUtil.dip2px(140, scale);
		yema.setLayoutParams(params);
		// 将单选按钮加入到RadioGroup中
		radioGroup = (RadioGroup) viewHome.findViewById(R.id.radio_group);
		radioGroup.removeAllViews();//radioGroup加载按钮之前,清空所有的按钮
		radioGroup.check(-1);// 不让第一个按钮处于选中状态
	}
	
	
	/**
	 * 按分类生成可滑动的分类图标页
	 */
	public void initFilterHome() {
		// All icon sizes and positions below are fractions of the screen width in pixels.
		int widthInt = getActivity().getWindowManager().getDefaultDisplay().getWidth();// 获取屏幕的宽高
		getActivity().getWindowManager().getDefaultDisplay().getHeight();
		// Both containers are emptied first, so a repeated category reply rebuilds the grid
		// instead of adding more pages.
		radioGroup.removeAllViews();//radioGroup加载按钮之前,清空所有的按钮
		radioGroup.check(-1);
		scrollLayout.removeAllViews();//滚动的内容先清空,然后再加载
		
		// Pages needed = ceil(count / 8): 17 categories give 17 / 8 = 2, plus 1 for the remainder,
		// so 3 pages; 16 give exactly 2.
		int count = categoryBeans.size();
		Log.e(">>>count-------", count + "");
		int PAGER_SIZE = 8;// 每页显示的最大数量
		int pagers = 0;
		if (count % PAGER_SIZE == 0) {
			pagers = count / PAGER_SIZE;
		} else {
			pagers = count / PAGER_SIZE + 1;
		}
		for (int i = 0; i < pagers; i++) {
			List<CategoryBean> item = new ArrayList<CategoryBean>();
			int max;
			// The last page stops at count: on page index 2 of 17 items, 3 * 8 = 24 exceeds 17, so
			// only item 16 is taken.
			if ((i + 1) * PAGER_SIZE > count) {
				max = count;
			} else {
				max = PAGER_SIZE * (i + 1);
			}
			for (int j = PAGER_SIZE * i; j < max; j++) {
				item.add(categoryBeans.get(j));
			}
			View viewItem = View.inflate(getActivity(), R.layout.home_item, null);
			AbsoluteLayout absoluteLayout = (AbsoluteLayout) viewItem.findViewById(R.id.content_abs1);
			absoluteLayout.setPadding(0, 0, 0, 0);
			// Eight icons per page in a 4 x 2 grid: on a 1080 px screen each cell is 270 x 216 px,
			// column j % 4 gives x = 270 * column and row j / 4 gives y = 180 * row + 10, so j = 5
			// sits at (270, 190).
			for (int j = 0; j < item.size(); j++) {
				View viewButton = View.inflate(getActivity(),R.layout.button_layout, null);
				ImageView imgageView = (ImageView) viewButton.findViewById(R.id.image);
				TextView textView = (TextView) viewButton.findViewById(R.id.text);
				textView.setText(item.get(j).getTempName());
				int paddx=0;
				int paddy=10;
				
				// Loads the signed URL built by getCategory; the home_imag drawable covers both
				// loading and failure.
				Picasso.with(getActivity())
				.load(item.get(j).getTempIconURL())
						.placeholder(R.drawable.home_imag).error(R.drawable.home_imag).into(imgageView);
				// 每个图标的点击事件写在这里
				ViewClick viewClick = new ViewClick(item.get(j).getTempIconId(), item.get(j).getTempName(),item.get(j).getTempId());
				imgageView.setOnClickListener(viewClick);
				absoluteLayout.addView(viewButton, new AbsoluteLayout.LayoutParams(widthInt / 4, widthInt / 5,  widthInt / 4 * (j % 4)+paddx, widthInt / 6 * (j / 4)+paddy));
			}
			// One dot per page, sized 1/12 by 1/48 of the screen width; its id equals the page
			// index, so ScreenChange can check it by screen number.
			RadioButton radioButton = new RadioButton(getActivity());
			radioButton.setLayoutParams(new ViewGroup.LayoutParams(widthInt / 12, widthInt / 48));
			radioButton.setButtonDrawable(R.drawable.btn_radio);
			radioButton.setClickable(true);
			radioButton.setId(i);
			radioGroup.addView(radioButton);
			scrollLayout.addView(viewItem);
			// 然后再刷新
			radioGroup.invalidate();
			scrollLayout.invalidate();
		}
		// Checks the first dot so page 0 starts selected.
		findRadioButton(radioGroup);
	}
	/**
	 * Depth-first search for the first Button child of group; if that child sits at index 0 it is
	 * also checked. Returns null when the group holds no button, for example when there were no
	 * categories.
	 */
	private RadioButton findRadioButton(ViewGroup group) {
		if (group != null) {
			int j = group.getChildCount();
			for (int i = 0; i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof Button) {
					if (i == 0) {
						((RadioButton) child).setChecked(true);
					}
					return (RadioButton) child;
				} else if (child instanceof ViewGroup) {
					RadioButton found = findRadioButton((ViewGroup) child);
					if (i == 0) {
						found.setChecked(true);
					}
					if (found != null) {
						return found;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Click target for one category icon; carries the icon id, name and numeric id into
	 * CourseSeletionActivity.
	 */
	class ViewClick implements View.OnClickListener {
		String name;
		String idString;
		int id;
		
		public ViewClick(String iconid, String name, int id) {
			this.name = name;
			this.idString = iconid;
			this.id = id;
		}
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(getActivity(), CourseSeletionActivity.class);
			intent.putExtra("category_Name", name);
			intent.putExtra("category_IconId", idString);
			intent.putExtra("category_Id", id);
			startActivity(intent);
		}
	}
	
	/**
	 * 查找点击的时候,将滑动布局的点点滑动到对应的位置
	 * 
	 */
	public class ScreenChange implements ScrollLayout.OnScreenChangedListener {

		/**
		 * Keeps the dots in step with swiping: screen n checks the radio button whose id is n, as
		 * set in initFilterHome.
		 */
		@Override
		public void onScreenChanged(ScrollLayout sc, int whichScreen) {

			radioGroup.check(whichScreen);
		}

	}

	// 第一页的View
	private View view1(LayoutInflater inflater) {
		// Builds the in-school page: the profile prompt, the no-school label and the list with its
		// adapter; these fields must exist before initView runs its profile and school checks.
		View v = inflater.inflate(R.layout.course_recommendation_fragment_layout, null);
		handler = new Handler();
		lin_info = (LinearLayout) v.findViewById(R.id.lin_info);
		v.findViewById(R.id.button_info).setOnClickListener(this);

		// 课程推荐
		lv_course_recommendation = (XListView) v.findViewById(R.id.lv_course_recommendation);
		tv_sdb_school = (TextView) v.findViewById(R.id.tv_sdb_school);
		lv_course_recommendation.setPullLoadEnable(true);
		lv_course_recommendation.setPullRefreshEnable(true);
		// This fragment handles pull-to-refresh and load-more for both lists; menu_type tells them
		// apart.
		lv_course_recommendation.setXListViewListener(this);
		courseSetEntities = new ArrayList<CourseSetEntity>();
		ourCourseRecommendationAdpater = new OurCourseRecommendationAdpater(getActivity());
		lv_course_recommendation.setAdapter(ourCourseRecommendationAdpater);
		// Updates scrollFlag from the scroll state: true while a finger drags, false on idle or
		// fling.
		lv_course_recommendation.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						switch (scrollState) {
						case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
							scrollFlag = true;
							break;
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
							scrollFlag = false;
							if (lv_course_recommendation
									.getLastVisiblePosition() == (lv_course_recommendation
									.getCount() - 1)) {
							}
							// 判断滚动到顶部
							if (lv_course_recommendation
									.getFirstVisiblePosition() == 0) {

							}
							break;
						case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
							scrollFlag = false;
							break;
						}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem,
							int visibleItemCount,
							int totalItemCount) {
					
					}
				});
		return v;
	}

	/**
	 * 获取图片
	 * 
	 * @param img_cr_rec
	 */
	private void getOurResourceOurImg(final ImageView img_cr_rec) {
		// Reads the shared our_resource_id, so the caller must set it immediately before calling;
		// signs a fresh request and lets Picasso load the cover into img_cr_rec, showing moren
		// while loading or on error.
		passWord = PrefUtils.getString("loginPwd", "", getActivity());
		Region = GlobalContants.Region;
		Timestamp = PublicParameter.getTimestamp();
		Nonce = PublicParameter.getNonce();
		AccessToken = PrefUtils.getString("token", "", getActivity());
		UserID = PrefUtils.getString("uId", "", getActivity());
		try {
			pw = EncryptUtils.MD5(passWord);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		StringBuffer sb1 = new StringBuffer(UserID);
		sb1.append(pw).append(Timestamp);
		try {
			byte[] b = EncryptUtils.HmacSHA1Encrypt(sb1.toString(),GlobalContants.hasKey);
			String s = EncryptUtils.AES_CBC_P5_Encrypt(b,GlobalContants.aesKey);
			sign1 = URLEncoder.encode(s);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		Signature = sign1;
		String aa = "/resource/getResource?" + "Region=" + Region
				+ "&Timestamp=" + Timestamp + "&Nonce=" + Nonce
				+ "&AccessToken=" + AccessToken + "&UserID=" + UserID
				+ "&Signature=" + Signature + "&resource_id=" + our_resource_id;
		String img1 = Constants.SERVER_UL;
		StringBuffer sb2 = new StringBuffer(img1);
		sb2.append(aa);
		String imgs = sb2.toString();
		Picasso.with(getActivity())
		.load(imgs).placeholder(R.drawable.moren).error(R.drawable.moren).into(img_cr_rec);
	}

	/**
	 * Reports a failed connection with a toast; a successful reply is not processed.
	 */
	public void onCompleted_e(String result, boolean isSuccess, String api) {
		if (!isSuccess) {
			CommonTools.showShortToast(getActivity(), "无法连接服务器");
			return;
		}
		
	}
	
	// 第二页View
	private View view2(LayoutInflater inflater) {
		// Builds the outside-school page the same way as view1, without the profile or school
		// widgets.
		View v = inflater.inflate(R.layout.intelligent_recommendation_fragment_layout, null);
		handler = new Handler();
		// 校外推荐
		lv_intelligent_recommendation = (XListView) v.findViewById(R.id.lv_intelligent_recommendation);
		lv_intelligent_recommendation.setPullLoadEnable(true);
		lv_intelligent_recommendation.setPullRefreshEnable(true);
		lv_intelligent_recommendation.setXListViewListener(this);// 下拉刷新
		outsidecourseSetEntities = new ArrayList<OutSideCourseSetEntity>();
		outSideCourseRecommendationAdpater = new OutSideCourseRecommendationAdpater(getActivity());
		lv_intelligent_recommendation.setAdapter(outSideCourseRecommendationAdpater);
		lv_intelligent_recommendation.setOnScrollListener(new AbsListView.OnScrollListener() {
							@Override
							public void onScrollStateChanged(AbsListView view, int scrollState) {

								switch (scrollState) {
								case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
									scrollFlag = true;
									break;
								case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
									scrollFlag = false;
									if (lv_intelligent_recommendation
											.getLastVisiblePosition() == (lv_intelligent_recommendation.getCount() - 1)) {
									}
									// 判断滚动到顶部
									if (lv_intelligent_recommendation
											.getFirstVisiblePosition() == 0) {
									}
									break;
								case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
									scrollFlag = false;
									break;
								}
							}

							@Override
							public void onScroll(AbsListView view,
									int firstVisibleItem,
									int visibleItemCount,
									int totalItemCount) {
							}
				});
		return v;
	}

	/**
	 * 校外图片
	 * 
	 * @param img_outside_cr_rec
	 */
	private void getResourceOutSideImg(final ImageView img_outside_cr_rec) {
		// Same as getOurResourceOurImg but reads outside_resource_id, which the outside adapter
		// sets just before the call.
		passWord = PrefUtils.getString("loginPwd", "", getActivity());
		Region = GlobalContants.Region;
		Timestamp = PublicParameter.getTimestamp();
		Nonce = PublicParameter.getNonce();
		AccessToken = PrefUtils.getString("token", "", getActivity());
		UserID = PrefUtils.getString("uId", "", getActivity());
		try {
			pw = EncryptUtils.MD5(passWord);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		StringBuffer sb1 = new StringBuffer(UserID);
		sb1.append(pw).append(Timestamp);
		try {
			byte[] b = EncryptUtils.HmacSHA1Encrypt(sb1.toString(),GlobalContants.hasKey);
			String s = EncryptUtils.AES_CBC_P5_Encrypt(b,GlobalContants.aesKey);
			sign1 = URLEncoder.encode(s);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		Signature = sign1;
		String aa = "/resource/getResource?" + "Region=" + Region
				+ "&Timestamp=" + Timestamp + "&Nonce=" + Nonce
				+ "&AccessToken=" + AccessToken + "&UserID=" + UserID
				+ "&Signature=" + Signature + "&resource_id="+ outside_resource_id;
		String img1 = Constants.SERVER_UL;
		StringBuffer sb2 = new StringBuffer(img1);
		sb2.append(aa);
		String imgs = sb2.toString();
		Picasso.with(getActivity()).load(imgs)
				.placeholder(R.drawable.moren)
				.error(R.drawable.moren).into(img_outside_cr_rec);
	}

	/**
	 * Tab taps move the pager; the pager's onPageSelected in turn re-checks the tab and sets
	 * menu_type, so both directions stay in sync.
	 */
	@Override
	public void onCheckedChanged(RadioGroup arg0, int checkedId) {
		if (checkedId == rb_course_recommendation.getId()) {// 课程推荐
			vp.setCurrentItem(0);
		} else if (checkedId == rb_intelligent_recommendation.getId()) {// 智能推荐
			vp.setCurrentItem(1);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_info:
			intent = new Intent(getActivity(), InformationActivity.class);
			startActivity(intent);	
			vp.setVisibility(View.VISIBLE);
			break;
		case R.id.city_name:
			startActivityForResult(new Intent(getActivity(),
					ActivitySelectCity.class), LOCATION_CODE);
			break;
		case R.id.relativeLayout_search:
		case R.id.et_find_allcourse:
			intent = new Intent(getActivity(), SearchCourseActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case LOCATION_CODE:
			try {
				city_name.setText(data.getStringExtra("lngCityName"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	/**
	 * Starts Baidu location with a 5000 ms scan span, so MyLocationListenner keeps receiving fixes
	 * until onDestroy stops the client; any exception during setup is only printed.
	 */
	private void initGps() {
		try {
			MyLocationListenner myListener = new MyLocationListenner();

			locationClient = new LocationClient(getActivity());
			locationClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setAddrType("all");// 返回的定位结果包含地址信息；
			option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
			option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
			option.disableCache(true);// 禁止启用缓存定位
			option.setPriority(1);
			locationClient.setLocOption(option);
			locationClient.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		locationClient.stop();
		Runtime.getRuntime().gc();
		// 消除广播接收者
		relaseRegisterNoSchoolResultReceiver();
		relaseRegisterSchoolResultReceiver();
	}

	/**
	 * 课程推荐列表
	 */
	private void getCourseRecommendList(int currPage1) {
		// Requests one page of in-school courses. The parameter shadows the field currPage1, so
		// the field only changes in onRefresh, onLoadMore, onResume and on failure in onCompleted.
		passWord = PrefUtils.getString("loginPwd", "", getActivity());
		Region = GlobalContants.Region;
		Timestamp = PublicParameter.getTimestamp();
		Nonce = PublicParameter.getNonce();
		AccessToken = PrefUtils.getString("token", "", getActivity());
		UserID = PrefUtils.getString("uId", "", getActivity());
		try {
			pw = EncryptUtils.MD5(passWord);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		StringBuffer sb1 = new StringBuffer(UserID);
		sb1.append(pw).append(Timestamp);
		try {
			byte[] b = EncryptUtils.HmacSHA1Encrypt(sb1.toString(), GlobalContants.hasKey);
			String s = EncryptUtils.AES_CBC_P5_Encrypt(b, GlobalContants.aesKey);
			sign1 = URLEncoder.encode(s);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		Signature = sign1;
		// pageCount carries the 1-based page number; pageSize is PAGE_LIMIT (20).
		int pageCount = currPage1;
		int pageSize = PAGE_LIMIT;
		String gaaa;
		gaaa = "/Course/getInternalCourses?" + "Region=" + Region
				+ "&Timestamp=" + Timestamp + "&Nonce=" + Nonce
				+ "&AccessToken=" + AccessToken + "&UserID=" + UserID
				+ "&Signature=" + Signature + "&pageCount=" + pageCount
				+ "&pageSize=" + pageSize;		
		// The fragment is passed as the callback target; onCompleted handles this reply.
		NetUtil nt=new NetUtil();
		nt.sendPost_PutToServer(null, gaaa, Constants.API_GetInternalCourses,this);

	}

	/**
	 * Parses the in-school list reply. On failure it shows a toast and rolls currPage1 back one
	 * step (never below 1), so the next load-more retries the same page.
	 */
	public void onCompleted(String result, boolean isSuccess, String api) {
		if (!isSuccess) {
			CommonTools.showShortToast(getActivity(), "无法连接服务器");
			mProgressHUD.dismiss();
			if (currPage1 > 1) {
				currPage1--;
			}
			return;
		} else {// 校内推荐.
			Log.e("三点半课程", result);
			mProgressHUD.dismiss();
			// A null bean skips all further handling, including the token update.
			CourseRecommendListBean mOurCourseRecommendListBean = (CourseRecommendListBean) GsonUtil
					.convertJson2Object(result, CourseRecommendListBean.class,
							65537);
			if (mOurCourseRecommendListBean != null) {
				// Code 0 carries data, and 4201 opens the signed-in-elsewhere dialog; any other
				// code only updates the token.
				if (mOurCourseRecommendListBean.getCode() == 0) {
					if (mOurCourseRecommendListBean.getCourseSets() != null) {
						// Page 1 replaces the list and later pages append: a refresh over 20 old
						// rows with a 15-row reply leaves 15 rows and marks the list complete.
						if (currPage1 == 1) {
							courseSetEntities.clear();
							ourCourseRecommendationAdpater.notifyDataSetChanged();
						}
						if (mOurCourseRecommendListBean.getCourseSets().size() > 0) {
							for (int i = 0; mOurCourseRecommendListBean.getCourseSets().size() > i; i++) {
								courseSetEntities.add(mOurCourseRecommendListBean.getCourseSets().get(i));
							}
							isLoadOk1 = true;
							ourCourseRecommendationAdpater.notifyDataSetChanged();
						}
						// A short page, including an empty one, marks the end: isLoadOk1 becomes
						// false and the footer is set to finished, while a full 20-item page keeps
						// loading enabled.
						if (mOurCourseRecommendListBean.getCourseSets().size() < PAGE_LIMIT) {
							isLoadOk1 = false;
							lv_course_recommendation.startLoadOVER();
						}
					}
				} else if (mOurCourseRecommendListBean.getCode() == 4201) {
					promptDialog();
				}
				// Any returned token overwrites the stored one, so every later request signs with
				// it.
				if (mOurCourseRecommendListBean.getAccessToken() != null) {
					String token = mOurCourseRecommendListBean.getAccessToken();
					PrefUtils.putString("token", token, getActivity());
				}
			}

		}
	}

	/**
	 * 校外推荐列表
	 */
	private void getOutSideCourseRecommendList(int currPage2) {
		// Same request as getCourseRecommendList but for outside courses, sent through NetUtil_c
		// and answered in onCompleted_c.
		passWord = PrefUtils.getString("loginPwd", "", getActivity());
		Region = GlobalContants.Region;
		Timestamp = PublicParameter.getTimestamp();
		Nonce = PublicParameter.getNonce();
		AccessToken = PrefUtils.getString("token", "", getActivity());
		UserID = PrefUtils.getString("uId", "", getActivity());
		try {
			pw = EncryptUtils.MD5(passWord);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		StringBuffer sb1 = new StringBuffer(UserID);
		sb1.append(pw).append(Timestamp);
		try {
			byte[] b = EncryptUtils.HmacSHA1Encrypt(sb1.toString(),GlobalContants.hasKey);
			String s = EncryptUtils.AES_CBC_P5_Encrypt(b,GlobalContants.aesKey);
			sign1 = URLEncoder.encode(s);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		Signature = sign1;
		int pageCount = currPage2;
		int pageSize = PAGE_LIMIT;
		String gaaa;
		gaaa = "/Course/getOutsideCourses?" + "Region=" + Region
				+ "&Timestamp=" + Timestamp + "&Nonce=" + Nonce
				+ "&AccessToken=" + AccessToken + "&UserID=" + UserID
				+ "&Signature=" + Signature + "&pageCount=" + pageCount
				+ "&pageSize=" + pageSize;
		NetUtil_c nt_c=new NetUtil_c();
		nt_c.sendPost_PutToServer(null, gaaa, Constants.API_GetOutsideCourses,this);
	}
	/**
	 * Mirrors onCompleted for the outside list using currPage2 and isLoadOk2; there is no 4201
	 * branch, so only the in-school reply triggers the re-login dialog.
	 */
	public void onCompleted_c(String result, boolean isSuccess, String api) {
		if (!isSuccess) {
			CommonTools.showShortToast(getActivity(), "无法连接服务器");
			mProgressHUD.dismiss();
			if (currPage2 > 1) {
				currPage2--;
			}
			return;
		} else {
			// 校外接口
			mProgressHUD.dismiss();
			Log.e("校外课程", result);
			OutSideCourseRecommendListBean mOutSideCourseRecommendListBean = (OutSideCourseRecommendListBean) GsonUtil
					.convertJson2Object(result,OutSideCourseRecommendListBean.class,65537);
			if (mOutSideCourseRecommendListBean != null) {
				if (mOutSideCourseRecommendListBean.getCode() == 0) {
					if (mOutSideCourseRecommendListBean.getCourseSets() != null) {
						if (currPage2 == 1) {
							outsidecourseSetEntities.clear();
							outSideCourseRecommendationAdpater.notifyDataSetChanged();
						}
						if (mOutSideCourseRecommendListBean.getCourseSets().size() > 0) {
							for (int i = 0; mOutSideCourseRecommendListBean.getCourseSets().size() > i; i++) {
								outsidecourseSetEntities.add(mOutSideCourseRecommendListBean.getCourseSets().get(i));
							}
							isLoadOk2 = true;
							outSideCourseRecommendationAdpater.notifyDataSetChanged();
						}
						if (mOutSideCourseRecommendListBean.getCourseSets().size() < PAGE_LIMIT) {
							isLoadOk2 = false;
							lv_intelligent_recommendation.startLoadOVER();
						}
					}
				}
				if (mOutSideCourseRecommendListBean.getAccessToken() != null) {
					String token = mOutSideCourseRecommendListBean.getAccessToken();
					PrefUtils.putString("token", token, getActivity());
				}
			}
		}
		
	}

	/**
	 * 当切换账号的时候
	 */
	private void promptDialog() {

		// Shows a centered dialog saying the account is signed in on another device. Confirm opens
		// LoginActivity and finishes the host activity; cancel and a tap outside just close it.
		final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
		View viewdialog = getActivity().getLayoutInflater().inflate(R.layout.exit_diglog_layout, null);
		dialog.setContentView(viewdialog, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lParams = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialog.onWindowAttributesChanged(lParams);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Button button_qd = (Button) viewdialog.findViewById(R.id.button_qd);
		Button button_qx = (Button) viewdialog.findViewById(R.id.button_qx);
		Button button_exit=(Button)viewdialog.findViewById(R.id.button_exit);
		button_exit.setText("账号已在其他设备上登录  请重新登录");
		button_exit.setTextSize(15);
		button_qd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				getActivity().finish();
				dialog.dismiss();
			}
		});
		button_qx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Parses the category tree, flattens it into categoryBeans, then builds icon URLs and the icon
	 * pages.
	 */
	public void onCompleted_d(String result, boolean isSuccess, String api) {
		if (!isSuccess) {
			CommonTools.showShortToast(getActivity(), "无法连接服务器");
			mProgressHUD.dismiss();
			return;
		} else {
			mProgressHUD.dismiss();
			Log.e("课程分类", result);
			cBean = (CourseCategoryBean) GsonUtil.convertJson2Object(result,CourseCategoryBean.class,65537);
			if (cBean != null) {
				if (cBean.getCode() == 0) {
					if (cBean.getData() != null) {
						dateBeans = cBean.getData();
						// Cleared before refilling, so a repeated reply does not duplicate icons.
						categoryBeans.clear();
						for (int i = 0; i < dateBeans.size(); i++) {
							// Flattening rule, depth-first in server order: a top or second-level
							// node is listed only when APP_ORD > 0, a third-level node whenever
							// APP_ORD != 0, and children are visited even when their parent is
							// hidden. For example A(1) > B(0) > C(2) gives [A, C].
							if (dateBeans.get(i).getAPP_ORD() > 0) {
								CategoryBean categoryBean = new CategoryBean();
								categoryBean.setTempName(dateBeans.get(i).getName());
								categoryBean.setTempIconId(dateBeans.get(i).getIcon_id());
								categoryBean.setTempId(dateBeans.get(i).getId());
								categoryBeans.add(categoryBean);
								// getSubCategory() is iterated without a null check, so the reply
								// must give every node a list, possibly empty.
								for (int j = 0; j < dateBeans.get(i).getSubCategory().size(); j++) {
									if (dateBeans.get(i).getSubCategory().get(j).getAPP_ORD() > 0) {
										CategoryBean categoryBean2 = new CategoryBean();
										categoryBean2.setTempName(dateBeans.get(i).getSubCategory().get(j).getName());
										categoryBean2.setTempIconId(dateBeans.get(i).getSubCategory().get(j).getIcon_id());
										categoryBean2.setTempId(dateBeans.get(i).getSubCategory().get(j).getId());
										categoryBeans.add(categoryBean2);
										for (int k = 0; k < dateBeans.get(i).getSubCategory().get(j).getSubCategory().size(); k++) {
											if (dateBeans.get(i).getSubCategory().get(j).getSubCategory().get(k).getAPP_ORD() == 0) {
											} else {
												CategoryBean categoryBean3 = new CategoryBean();
												categoryBean3.setTempName(dateBeans.get(i).getSubCategory().get(j).getSubCategory().get(k).getName());
												categoryBean3.setTempIconId(dateBeans.get(i).getSubCategory().get(j).getSubCategory().get(k).getIcon_id());
												categoryBean3.setTempId(dateBeans.get(i).getSubCategory().get(j).getSubCategory().get(k).getId());
												categoryBeans.add(categoryBean3);
											}
										}
									} else {// 二级分类如果appOrd为0,显示三级目录
										for (int k = 0; k < dateBeans.get(i).getSubCategory().get(j).getSubCategory().size(); k++) {
											if (dateBeans.get(i).getSubCategory().get(j).getSubCategory().get(k).getAPP_ORD() != 0) {
												CategoryBean categoryBean4 = new CategoryBean();
												categoryBean4.setTempName(dateBeans.get(i).getSubCategory().get(j).getSubCategory().get(k).getName());
												categoryBean4.setTempIconId(dateBeans.get(i).getSubCategory().get(j).getSubCategory().get(k).getIcon_id());
												categoryBean4.setTempId(dateBeans.get(i).getSubCategory().get(j).getSubCategory().get(k).getId());

												categoryBeans.add(categoryBean4);

											}
										}
									}
								}
							} else {
								// For a hidden top-level node, its subtree is scanned with the
								// same second- and third-level rules as above.
								for (int j = 0; j < dateBeans.get(i).getSubCategory().size(); j++) {
									if (dateBeans.get(i).getSubCategory().get(j).getAPP_ORD() > 0) {
										CategoryBean categoryBean5 = new CategoryBean();
										categoryBean5.setTempName(dateBeans.get(i).getSubCategory().get(j).getName());
										categoryBean5.setTempIconId(dateBeans.get(i).getSubCategory().get(j).getIcon_id());
										categoryBean5.setTempId(dateBeans.get(i).getSubCategory().get(j).getId());
										categoryBeans.add(categoryBean5);
										for (int k = 0; k < dateBeans.get(i).getSubCategory().get(j).getSubCategory().size(); k++) {
											if (dateBeans.get(i).getSubCategory().get(j).getSubCategory().get(k).getAPP_ORD() == 0) {
											} else {
												CategoryBean categoryBean = new CategoryBean();
												categoryBean.setTempName(dateBeans.get(i).getSubCategory().get(j).getSubCategory().get(k).getName());
												categoryBean.setTempIconId(dateBeans.get(i).getSubCategory().get(j).getSubCategory().get(k).getIcon_id());
												categoryBean.setTempId(dateBeans.get(i).getSubCategory().get(j).getSubCategory().get(k).getId());
												categoryBeans.add(categoryBean);
											}
										}
									} else {// 二级分类如果appOrd为0,显示三级目录
										for (int k = 0; k < dateBeans.get(i).getSubCategory().get(j).getSubCategory().size(); k++) {
											if (dateBeans.get(i).getSubCategory().get(j).getSubCategory().get(k).getAPP_ORD() != 0) {
												CategoryBean categoryBean = new CategoryBean();
												categoryBean.setTempName(dateBeans.get(i).getSubCategory().get(j).getSubCategory().get(k).getName());
												categoryBean.setTempIconId(dateBeans.get(i).getSubCategory().get(j).getSubCategory().get(k).getIcon_id());
												categoryBean.setTempId(dateBeans.get(i).getSubCategory().get(j).getSubCategory().get(k).getId());
												categoryBeans.add(categoryBean);
											}
										}
									}
								}
							}
						}
						// 获取图片
						for (int i = 0; i < categoryBeans.size(); i++) {
							// URLs must be set on every bean before initFilterHome, which reads
							// getTempIconURL when it binds the icons.
							getCategory(categoryBeans.get(i));
						}
		
						// The grid is only rebuilt when data is present; a nonzero code or null
						// data leaves the previous pages in place.
						initFilterHome();
					}
				}
				if (cBean.getAccessToken() != null) {
					String token = cBean.getAccessToken();
					PrefUtils.putString("token", token, getActivity());
				}
			}
		}
	}
	/**
	 * 注册广播获取未入驻学校结果
	 */
	private void RegisterNoSchoolResultReceiver(){
		// Listens for the "School_null_Result" action; onDestroy removes the receiver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("School_null_Result");
		getActivity().registerReceiver(noSchoolResultReceiver, intentFilter);
	}
	/**
	 * 销毁
	 */
	private void relaseRegisterNoSchoolResultReceiver(){
		 getActivity().unregisterReceiver(noSchoolResultReceiver);
	}
	private  void RegisterSchoolResultReceiver(){
		// Counterpart for the "School_Result" action, also removed in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("School_Result");
		getActivity().registerReceiver(schoolResultReceiver, intentFilter);
		
	}
	private void relaseRegisterSchoolResultReceiver(){
		getActivity().unregisterReceiver(schoolResultReceiver);	
	}
	 /**
     *百度定位监听类 ..
     *
     */
    private class MyLocationListenner implements BDLocationListener {
			@Override
            public void onReceiveLocation(BDLocation location) {
 			
 	           if (location == null)
 	                return ;
 	            StringBuffer sb = new StringBuffer(256);
 	            if (location.getLocType() == 61){
 		           sb.append(location.getCity());
 	           } else if (location.getLocType() == 161){
 		          sb.append(location.getCity());
 	      	    lngCityName = sb.toString();
 	              city_name.setText(lngCityName);
 	           }
            }
               public void onReceivePoi(BDLocation poiLocation) {

               }
 		}
    
    /**
     * Hides the in-school list and profile prompt and shows the no-school label, the same list
     * state initView sets for school_id "-1".
     */
    private class NoSchoolResultReceiver extends BroadcastReceiver {
 		@Override
 		public void onReceive(Context arg0, Intent intent) {
 					lv_course_recommendation.setVisibility(View.GONE);
 					tv_sdb_school.setText("暂未学校入驻");	
 					lin_info.setVisibility(View.GONE);
 				
 		}
 	}
   /**
    * Reverses NoSchoolResultReceiver: shows the list, clears the label and keeps the profile
    * prompt hidden.
    */
   private class SchoolResultReceiver extends BroadcastReceiver{
	        @Override
		   public void onReceive(Context context, Intent intent) {
				lv_course_recommendation.setVisibility(View.VISIBLE);
				tv_sdb_school.setText("");
				lin_info.setVisibility(View.GONE);
			}
		   }  
    
    // 精选推荐适配器
 	class OurCourseRecommendationAdpater extends BaseAdapter {
 		/**
 		 * The adapter reads the fragment's courseSetEntities directly, so onCompleted changes that
 		 * list and then calls notifyDataSetChanged.
 		 */
 		private Context context;

 		@Override
 		public int getCount() {

 			return courseSetEntities.size();
 		}

 		public OurCourseRecommendationAdpater(Context context) {
 			this.context = context;
 		}
 		
 		@Override
 		public Object getItem(int arg0) {

 			return courseSetEntities.get(arg0);
 		}

 		@Override
 		public long getItemId(int arg0) {

 			return arg0;
 		}

 		@Override
 		public View getView(int position, View convertView, ViewGroup parent) {
 			final ViewHolder holder;
 			if (convertView == null) {
 				convertView = LayoutInflater.from(context).inflate(R.layout.course_recommendation_item_layout, null);
 				holder = new ViewHolder();

 				holder.img_cr_rec = (ImageView) convertView.findViewById(R.id.img_cr_rec);
 				holder.tv_enroll_num = (TextView) convertView.findViewById(R.id.tv_enroll_num);
 				holder.tv_cr_date = (TextView) convertView.findViewById(R.id.tv_cr_date);
 				holder.tv_sdb_course = (TextView) convertView.findViewById(R.id.tv_sdb_course);
 				holder.tv_xiehui = (TextView) convertView.findViewById(R.id.tv_xiehui);

 				convertView.setTag(holder);

 			} else {
 				holder = (ViewHolder) convertView.getTag();
 			}

 			final CourseSetEntity ourcourseRecommenDataBean = courseSetEntities.get(position);

 			holder.tv_sdb_course.setText(ourcourseRecommenDataBean.getCourseName());
 			
 			// begin_date is in seconds; multiplying by the long literal 1000l gives milliseconds
 			// in long arithmetic, so large values cannot overflow int. For example 86400 becomes
 			// 86,400,000 ms, which formats as 1970-01-02 in a UTC time zone.
 			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
 			 long time=ourcourseRecommenDataBean.getBegin_date()*1000l;	
 			 String d = sdf.format(time);
 			holder.tv_cr_date.setText(d);
 			String enroll =String.valueOf(ourcourseRecommenDataBean.getEnrollment_num());
 			holder.tv_enroll_num.setText(enroll);
 			holder.tv_xiehui.setText(ourcourseRecommenDataBean.getOrgName());
 			// The cover id goes through the shared field our_resource_id, so it must be assigned
 			// right before getOurResourceOurImg reads it.
 			our_resource_id = ourcourseRecommenDataBean.getCover_url();
 			getOurResourceOurImg(holder.img_cr_rec);

 			// Opens the in-school detail screen with the course id, name and cover id captured for
 			// this row.
 			convertView.setOnClickListener(new View.OnClickListener() {

 				@Override
 				public void onClick(View arg0) {
 					//带着参数跳到课程详情界面
 					Intent intent = new Intent(context, OurSchoolCourseDetailsActivity.class);
 					intent.putExtra("Course_ID", ourcourseRecommenDataBean.getCourse_id());
 					intent.putExtra("Course_Name", ourcourseRecommenDataBean.getCourseName());
 					intent.putExtra("Pic_Url", ourcourseRecommenDataBean.getCover_url());
 					context.startActivity(intent);
 				}
 			});
 			return convertView;
 		}

 		/**
 		 * Cached child views of one row, stored as the row's tag.
 		 */
 		public final class ViewHolder {
 			private ImageView img_cr_rec;
 			private TextView tv_cr_date;
 			private TextView tv_enroll_num;
 			private TextView tv_sdb_course;
 			private TextView tv_xiehui;
 		}
 	}
 	  
    
   //校外推荐适配
 	class OutSideCourseRecommendationAdpater extends BaseAdapter {
 		/**
 		 * This adapter reads outsidecourseSetEntities, which onCompleted_c fills.
 		 */
 		private Context context;

 		@Override
 		public int getCount() {

 			return outsidecourseSetEntities.size();
 		}

 		public OutSideCourseRecommendationAdpater(Context context) {
 			this.context = context;
 		}

 		@Override
 		public Object getItem(int arg0) {

 			return outsidecourseSetEntities.get(arg0);
 		}

 		@Override
 		public long getItemId(int arg0) {

 			return arg0;
 		}

 		@Override
 		public View getView(int position, View convertView, ViewGroup parent) {
 			final ViewHolder holder;
 			if (convertView == null) {
 				convertView = LayoutInflater.from(context).inflate(R.layout.outside_school_course_item_layout, null);
 				holder = new ViewHolder();

 				holder.img_outside_cr_rec = (ImageView) convertView.findViewById(R.id.img_outside_cr_rec);
 				holder.tv_outside_book_name = (TextView) convertView.findViewById(R.id.tv_outside_book_name);
 				holder.tv_outside_book = (TextView) convertView.findViewById(R.id.tv_outside_book);
 				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
 				holder.tv_outside_enroll_num = (TextView) convertView.findViewById(R.id.tv_outside_enroll_num);

 				convertView.setTag(holder);

 			} else {
 				holder = (ViewHolder) convertView.getTag();
 			}

 			final OutSideCourseSetEntity outsidecourseRecommenDataBean = outsidecourseSetEntities.get(position);
 			holder.tv_outside_book_name.setText(outsidecourseRecommenDataBean.getCourseName());
 			String outside_enroll =String.valueOf(outsidecourseRecommenDataBean.getEnrollment_num());
 			holder.tv_outside_enroll_num.setText(outside_enroll);// 显示
 			holder.tv_outside_book.setText(outsidecourseRecommenDataBean.getOrgName());
 			String price =String.valueOf(outsidecourseRecommenDataBean.getPrice());
 			holder.tv_price.setText(price);
 			// Same shared-field hand-off: outside_resource_id must be set right before
 			// getResourceOutSideImg reads it.
 			outside_resource_id = outsidecourseRecommenDataBean.getCover_url();// 图片
 			getResourceOutSideImg(holder.img_outside_cr_rec);
 		    //跳入校外详情界面
 			convertView.setOnClickListener(new View.OnClickListener() {
 				@Override
 				public void onClick(View arg0) {
 					// Passes course id, cover id, name and organisation to the outside-school
 					// detail screen.
 					Intent intent = new Intent(context, OutSideSchoolCourseDetailsActivity.class);
 					intent.putExtra("courseId", outsidecourseRecommenDataBean.getCourse_id());
 					intent.putExtra("pic_url", outsidecourseRecommenDataBean.getCover_url());
 					intent.putExtra("course_name", outsidecourseRecommenDataBean.getCourseName());
 					intent.putExtra("org_name", outsidecourseRecommenDataBean.getOrgName());
 					context.startActivity(intent);
 				}
 			});
 			return convertView;
 		}

 		/**
 		 * Cached child views of one outside row, stored as the row's tag.
 		 */
 		public final class ViewHolder {
 			private ImageView img_outside_cr_rec;
 			private TextView tv_outside_book_name;
 			private TextView tv_outside_book;
 			private TextView tv_outside_enroll_num;
 			private TextView tv_price;
 		}

 	} 	

 		/**
 		 * Jumps the pager to a fixed page index given at construction.
 		 */
 		public class myOnClickListener implements View.OnClickListener {
 			int index = 0;

 			public myOnClickListener(int i) {
 				index = i;
 			}

 			@Override
 			public void onClick(View v) {
 				vp.setCurrentItem(index);
 			}
 		}
 		/**
 		 * Keeps the tabs and menu_type in step with the visible page, and stops parent views from
 		 * intercepting touches while a swipe is in progress.
 		 */
 		public class myOnPageChangeListener implements ViewPager.OnPageChangeListener {
 			@Override
 			public void onPageScrollStateChanged(int state) {
 				// While the pager is dragging or settling, parents may not intercept touch events;
 				// at idle they may again.
 				vp.requestDisallowInterceptTouchEvent(state != ViewPager.SCROLL_STATE_IDLE);
 			}
 			@Override
 			public void onPageScrolled(int arg0, float arg1, int arg2) {
 			}
 			@Override
 			public void onPageSelected(int arg0) {
 				// Page 0 is the in-school list (menu_type 1) and page 1 the outside list
 				// (menu_type 2); refresh and load-more read menu_type to choose a list.
 				switch (arg0) {
 				case 0:
 					rb_course_recommendation.setChecked(true);
 					menu_type = 1;

 					break;
 				case 1:
 					menu_type = 2;
 					rb_intelligent_recommendation.setChecked(true);
 					break;
 				}
 			}

 		}

}
