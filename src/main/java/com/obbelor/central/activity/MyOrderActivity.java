/*
 * Shows the signed-in user's orders on three swipeable tabs: all orders, orders awaiting payment,
 * and completed orders. A RadioGroup, a ViewPager of three inflated list pages and an underline
 * view per tab are kept in sync, so a swipe checks the matching button and a checked button
 * scrolls the pager. nowPage holds the server's "state" filter (-1 all, 0 awaiting payment, 1
 * completed), and pageMap holds the current page number for each filter. getOrderList sends the
 * request tagged ORDER_ALL, onCompleted parses the reply, and doData merges it into the three
 * lists and binds the adapter of the current tab. The goTo methods open detail or payment screens,
 * and onActivityResult, syncData and pull-to-refresh reload page 1 of the current tab.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.obbelor.centra.pullableview.PullToRefreshLayout;
import com.obbelor.centra.pullableview.PullableListView;
import com.obbelor.centra.view.FixedSpeedScroller;
import com.obbelor.central.R;
import com.obbelor.central.adapter.MycoursePagerAdapter;
import com.obbelor.central.adapter.MyorderAdapter;
import com.obbelor.central.entity.BasicBean;
import com.obbelor.central.entity.CommonHttpRequest;
import com.obbelor.central.entity.CoursesMessage;
import com.obbelor.central.entity.OrderList;
import com.obbelor.central.entity.OrderSets;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.NetWorkHelper;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.obbelor.central.utils.StatusBarCompat;
import com.obbelor.central.widget.DepthPageTransformer;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 我的订单界面
 */
public class MyOrderActivity extends FragmentActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private RelativeLayout rel_head;
	private RelativeLayout rel_goback;
	private RadioGroup rg_order;
	private RadioButton rb_allorder;
	private RadioButton rb_tb_paid;
	private RadioButton rb_ad_paid;
	private int width;// 屏幕宽度
	private View view_1, view_2, view_3; // 每个选项下面的view用来标识选择到了哪一页
	private ViewPager vp;
	List<Fragment> list = null;
	ArrayList<View> courseList = null;// 课程list集合view
	/**
	 * Loading dialog shown in onCreate; each onCompleted call dismisses it, whatever the outcome.
	 */
	private ProgressHUD mProgressHUD;
	private int selected = 0;// 默认全部订单
	/**
	 * The three inflated page roots; index 0 is the all tab, 1 awaiting payment, 2 completed,
	 * which is nowPage + 1.
	 */
	private View[] viewEvery;
	/**
	 * Adapters are created lazily in doData the first time each tab receives data, then reused
	 * through setList.
	 */
	private MyorderAdapter[] myorderAdapter;
	private PullableListView[] listViews;
	private List<CoursesMessage> mlist = new ArrayList<CoursesMessage>();
	/**
	 * The three lists are filled together by doData: every fetched order goes into the all list,
	 * and orders may also be copied into the payment or completed list.
	 */
	private List<OrderSets> bePayOrderSetsList = new ArrayList<OrderSets>();
	private List<OrderSets> completedOrderSetsList = new ArrayList<OrderSets>();
	private List<OrderSets> allOrderSetsList = new ArrayList<OrderSets>();

	/**
	 * Order last opened by a goTo method; onActivityResult reads it to clear its cached course
	 * ids, so it must be set before a detail screen returns 1004 or 1005.
	 */
	private OrderSets morderSets;
	/**
	 * Activity order last sent to payment or to getCreateActOrder, kept next to act_pay_price.
	 */
	OrderSets orderSets;

	/**
	 * Used only to seed pageMap with 1; the live page numbers are kept in pageMap, not here.
	 */
	private int currPageAll = 1;
	private int currPageBepay = 1;
	private int currPageCpl = 1;

	/**
	 * Server state filter of the visible tab: -1, 0 or 1. It is also the key into pageMap and
	 * selects the list and adapter index (nowPage + 1).
	 */
	private int nowPage = -1;

	/**
	 * True when the last page fetched for that filter was full (at least PAGE_SIZE_NUM items), so
	 * pull-up may request the next page.
	 */
	private boolean allowPullUpAll = false;
	private boolean allowPullUpBepay = false;
	private boolean allowPullUpCpl = false;

	/**
	 * Single empty-state image shared by all three tabs; doData shows or hides it for the current
	 * tab only.
	 */
	private ImageView img_no_order;

	private PullToRefreshLayout[] pull_refresh_lay;

	/**
	 * Maps each state filter (-1, 0, 1) to the page number to request next; getOrderList unboxes
	 * the value, so the key must be present.
	 */
	private Map<Integer, Integer> pageMap;

	/**
	 * Price of the activity order being created; onCompleted reads it to decide whether the order
	 * needs no payment.
	 */
	private double act_pay_price;
	/**
	 * Scratch counter for setCountList, reset to 0 after each order.
	 */
	int stateCount = 0;

	// 自定义的动画比较快的切换滑动过程
	FixedSpeedScroller mScroller = null;

	// 修改viewPager的速率
	private void controlViewPagerSpeed() {
		try {
			Field mField;
			// Replaces ViewPager's private mScroller by reflection so tab switches animate over
			// 200 ms with an accelerating curve.
			mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			mScroller = new FixedSpeedScroller(vp.getContext(),
					new AccelerateInterpolator());
			mScroller.setmDuration(200);
			// 设置一个速度
			mField.set(vp, mScroller);
			// 进行注入
		} catch (Exception e) {
			// On any reflection failure the pager keeps its default scroller and the screen still
			// works.
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// key 去掉标题
		setContentView(R.layout.activity_myorder);
		WindowManager wm = this.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();// 获取屏幕宽度
		// Cancelling the dialog only dismisses it; requests already sent still complete.
		mProgressHUD = ProgressHUD.show(MyOrderActivity.this, "正在加载……", false,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						mProgressHUD.dismiss();
					}
				});
		// All three filters start at page 1; nowPage is still -1 here, so the first entry is the
		// all-orders key.
		pageMap = new HashMap<Integer, Integer>();
		pageMap.put(nowPage, currPageAll);
		pageMap.put(0, currPageBepay);
		pageMap.put(1, currPageCpl);

		// initView must run before controlViewPagerSpeed and before any request, because both use
		// vp and the list views it looks up.
		initView();

		controlViewPagerSpeed();

		boolean isbePayOrder = getIntent().getBooleanExtra(
				Constants.ORDER_BE_PAY, false);
		// Opening straight onto the awaiting-payment tab: setCurrentItem(1) fires onPageSelected,
		// which checks that tab's button and triggers onCheckedChanged; nowPage is then set to 0
		// for the request below.
		if (isbePayOrder) {
			vp.setCurrentItem(1);
			nowPage = 0;
		}
		getOrderList(nowPage);

		// Paired with the unregister in onDestroy; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		registerNoteReceiver();
	}

	/**
	 * 初始化view下面加载动画
	 */
	private void initView() {
		rel_head = (RelativeLayout) findViewById(R.id.rel_layout_1);
		rg_order = (RadioGroup) findViewById(R.id.rg_order);
		rb_allorder = (RadioButton) findViewById(R.id.rb_allorder);
		rb_tb_paid = (RadioButton) findViewById(R.id.rb_tb_paid);
		rb_ad_paid = (RadioButton) findViewById(R.id.rb_ad_paid);
		view_1 = findViewById(R.id.view1);
		view_2 = findViewById(R.id.view2);
		view_3 = findViewById(R.id.view3);
		vp = (ViewPager) findViewById(R.id.vp_order);

		rel_goback = (RelativeLayout) findViewById(R.id.rel_goback);
		rel_goback.setOnClickListener(this);

		// ViewPager控件的View集合
		courseList = new ArrayList<View>();

		// Each of the three pages is a separate inflation of the same list layout, so ids are
		// looked up per page below.
		viewEvery = new View[3];

		for (int i = 0; i < viewEvery.length; i++) {
			viewEvery[i] = getLayoutInflater().inflate(
					R.layout.adapter_myorder, null);
			courseList.add(viewEvery[i]);
		}

		vp.setAdapter(new MycoursePagerAdapter(courseList));

		pull_refresh_lay = new PullToRefreshLayout[3];
		myorderAdapter = new MyorderAdapter[3];
		listViews = new PullableListView[3];
		// index is captured so each page's refresh callbacks close its own layout, while the
		// request itself always uses the current nowPage.
		for (int i = 0; i < 3; i++) {
			pull_refresh_lay[i] = (PullToRefreshLayout) viewEvery[i]
					.findViewById(R.id.refresh_view);
			listViews[i] = (PullableListView) viewEvery[i]
					.findViewById(R.id.list_order_item);
			final int index = i;
			pull_refresh_lay[i]
					.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
							// Pull-down restarts the current filter at page 1; doData then clears
							// the lists before adding the reply.
							pageMap.put(nowPage, 1);

							getOrderList(nowPage);

							// The refresh spinner is closed after a fixed 1.5 s, independent of
							// when the reply arrives.
							new Handler() {
								@Override
								public void handleMessage(Message msg) {
									pull_refresh_lay[index].refreshFinish(0);
								}
							}.sendEmptyMessageDelayed(0, 1500);

						}

						@Override
						public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
							// Pull-up only fetches when the last page for the current filter was
							// full; otherwise the spinner is just closed after the delay.
							boolean loadMore = false;
							switch (nowPage) {
								case -1:
									loadMore = allowPullUpAll;
									break;
								case 0:
									loadMore = allowPullUpBepay;
									break;
								case 1:
									loadMore = allowPullUpCpl;
									break;
							}
							if (loadMore) {
								// Advances the page before the request; if it fails, onCompleted
								// steps it back, e.g. 3 becomes 2, so the next pull-up asks for 3
								// again.
								int pageCount = pageMap.get(nowPage);
								pageCount++;
								pageMap.put(nowPage, pageCount);
								getOrderList(nowPage);
							}

							new Handler() {
								@Override
								public void handleMessage(Message msg) {
									pull_refresh_lay[index]
											.loadmoreFinish(0);

								}
							}.sendEmptyMessageDelayed(0, 1500);
						}

						@Override
						public void onScroll(PullToRefreshLayout pullToRefreshLayout) {
						}
					});
		}

		img_no_order = (ImageView) findViewById(R.id.image_no_order);

		// 动态调整滚动条的宽度
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) view_1
				.getLayoutParams();
		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) view_2
				.getLayoutParams();
		RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) view_3
				.getLayoutParams();
		// Each underline is one third of the screen wide; with a 1080 px screen it is 360 px.
		lp1.width = width / 3;
		view_1.setLayoutParams(lp1);
		view_1.setVisibility(View.VISIBLE);
		view_2.setVisibility(View.GONE);
		view_3.setVisibility(View.GONE);
		// The listener is registered before setChecked, so if this call changes the checked
		// button, onCheckedChanged runs and requests the all-orders list.
		rg_order.setOnCheckedChangeListener(this);
		rb_allorder.setChecked(true);
        vp.setPageTransformer(true, new DepthPageTransformer());

		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// Checking the matching button here fires onCheckedChanged when the button
				// changes, which sets nowPage and reloads that tab; selected only records the
				// pager position.
				switch (position) {
				case 0:
					selected = 0;
					rb_allorder.setChecked(true);
					view_1.setLayoutParams(lp1);
					view_1.setVisibility(View.VISIBLE);
					view_2.setVisibility(View.GONE);
					view_3.setVisibility(View.GONE);
					break;
				case 1:
					selected = 1;
					rb_tb_paid.setChecked(true);
					// For a 1080 px screen the second underline is 360 px wide at left margin 360.
					lp2.width = width / 3;
					lp2.leftMargin = width / 3;
					view_2.setLayoutParams(lp2);
					view_2.setVisibility(View.VISIBLE);
					view_1.setVisibility(View.GONE);
					view_3.setVisibility(View.GONE);
					break;
				case 2:
					selected = 2;
					rb_ad_paid.setChecked(true);
					// Integer division happens first: 1080 / 3 * 2 = 720; for 1081 it is still 360
					// * 2 = 720.
					lp3.leftMargin = width / 3 * 2;
					view_3.setLayoutParams(lp3);
					view_3.setVisibility(View.VISIBLE);
					view_1.setVisibility(View.GONE);
					view_2.setVisibility(View.GONE);
					break;

				}

			}

		});

		StatusBarCompat.setTopViewLayout(this);
		StatusBarCompat.setStatusBarColor(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every tab change empties all three lists and resets the new filter to page 1, so each
		// tab shows only freshly fetched data.
		img_no_order.setVisibility(View.GONE);
		bePayOrderSetsList.clear();
		allOrderSetsList.clear();
		completedOrderSetsList.clear();
		if (checkedId == rb_allorder.getId()) {
			nowPage = -1;
			vp.setCurrentItem(0);
		} else if (checkedId == rb_tb_paid.getId()) {
			vp.setCurrentItem(1);
			nowPage = 0;
		} else if (checkedId == rb_ad_paid.getId()) {
			vp.setCurrentItem(2);
			nowPage = 1;
		}
		pageMap.put(nowPage, 1);
		getOrderList(nowPage);
	}

	/**
	 * 进入去结算界面
	 */
	public void goToPay(OrderSets orderSets) {
		// Opens the payment screen for an unpaid order with request code 1002; the course list is
		// passed as a Serializable extra.
		morderSets = orderSets;
		Intent intent = new Intent(MyOrderActivity.this,
				OrderBePayActivity.class);
		intent.putExtra(Constants.ORDER_ID, morderSets.getOrder_id());
		intent.putExtra(Constants.ORDER_TIME, morderSets.getCreate_time());
		intent.putExtra(Constants.STATUS, morderSets.getState());
		intent.putExtra(Constants.TOTAL_PRICE, morderSets.getPay_price());
		intent.putExtra(Constants.ORG_NAME, morderSets.getOrg_name());

		Bundle bundle = new Bundle();
		bundle.putSerializable(Constants.COURSE_LIST,
				(Serializable) morderSets.getCourses());
		intent.putExtras(bundle);
		// Matched back in onActivityResult by result code 1002, which reloads the current tab.
		startActivityForResult(intent, 1002);
	}

	/**
	 * 订单取消详情界面
	 */
	public void goToCancelDetail(OrderSets orderSets) {
		// Opens the cancelled-order detail with request code 1004; a 1004 result reloads the tab
		// and clears the order's cached course ids.
		morderSets = orderSets;
		Intent intent = new Intent(MyOrderActivity.this,
				OrderCancelActivity.class);
		intent.putExtra(Constants.ORDER_ID, morderSets.getOrder_id());
		intent.putExtra(Constants.ORDER_TIME, morderSets.getCreate_time());
		intent.putExtra(Constants.STATUS, morderSets.getState());
		intent.putExtra(Constants.TOTAL_PRICE, morderSets.getPay_price());
		intent.putExtra(Constants.CANCEL_REASON_POST, morderSets.getCancel_reason());
		intent.putExtra(Constants.ORG_NAME, morderSets.getOrg_name());

		Bundle bundle = new Bundle();
		bundle.putSerializable(Constants.COURSE_LIST,
				(Serializable) morderSets.getCourses());

		intent.putExtras(bundle);
		startActivityForResult(intent, 1004);
	}

	/**
	 * 跳转至已完成订单详情
	 */
	public void goToCompletedDetail(OrderSets orderSets, int refer) {
		// Opens the completed-order detail with request code 1005, passing the whole order as well
		// as its courses.
		morderSets = orderSets;
		Intent intent = new Intent(MyOrderActivity.this,
				OrderCompletedActivity.class);
		intent.putExtra(Constants.ORDER_ID, morderSets.getOrder_id());
		intent.putExtra(Constants.ORDER_TIME, morderSets.getCreate_time());
		intent.putExtra(Constants.STATUS, morderSets.getState());
		intent.putExtra(Constants.TOTAL_PRICE, morderSets.getPay_price());
		intent.putExtra(Constants.ORG_NAME, morderSets.getOrg_name());
		// The isCompleted flag computed in setCountList: "1" while some course is not in state 3,
		// else "0".
		intent.putExtra(Constants.ISCONMENT, morderSets.getIsCompleted());

		Bundle bundle = new Bundle();
		bundle.putSerializable(Constants.COURSE_LIST,
				(Serializable) morderSets.getCourses());
		bundle.putSerializable(Constants.ORDERSET, morderSets);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1005);
	}

	/**
	 * 跳转再次购买界面
	 */
	public void goToPurchase(OrderSets orderSets) {
		// Builds a one-item order list from this order's id and paid price so the purchase screen
		// can buy the same courses again.
		morderSets = orderSets;
		Intent intent = new Intent(MyOrderActivity.this, PurchaseActivity.class);

		List<OrderList> oList = new ArrayList<OrderList>();
		OrderList orderList = new OrderList();
		orderList.setOrder_id(morderSets.getOrder_id());
		orderList.setPrice(morderSets.getPay_price());
		oList.add(orderList);

		Bundle bundle = new Bundle();
		bundle.putSerializable(Constants.COURSE_LIST,
				(Serializable) morderSets.getCourses());
		bundle.putSerializable(Constants.ORDER_LIST, (Serializable) oList);
		intent.putExtras(bundle);
		// BUY_AGAIN = 1 marks this purchase as a repeat order.
		intent.putExtra(Constants.BUY_AGAIN, 1);
		intent.putExtra(Constants.ORG_NAME, morderSets.getOrg_name());
		intent.putExtra(Constants.TOTAL_PRICE, morderSets.getPay_price());
		startActivityForResult(intent, 1006);
	}

	/**
	 * 跳转活动报名支付界面
	 */
	public void goToPayActivity(OrderSets orderSets) {
		// Fills the activity payment screen from the order's activity item; every field is read
		// through getOrderActItem, so the item must not be null.
		act_pay_price = orderSets.getPay_price();
		this.orderSets = orderSets;
		Intent intent = new Intent().setClass(this,
				ActivityEnrollPayActivity.class);

		// A missing organisation id is sent as "1".
		if (orderSets.getOrderActItem().getOrgId() != null) {
			intent.putExtra("orgId", orderSets.getOrderActItem().getOrgId());
		} else {
			intent.putExtra("orgId", "1");
		}
		intent.putExtra("costId", orderSets.getOrderActItem().getCostId());
		intent.putExtra("actId", orderSets.getOrderActItem().getAct_id());

		intent.putExtra("num_limit", orderSets.getOrderActItem().getNum_limit());
		intent.putExtra("act_img", orderSets.getOrderActItem().getAct_img());

		if (orderSets.getOrderActItem().getOrgLogo() != null) {
			intent.putExtra("org_logo", orderSets.getOrderActItem().getOrgLogo());
		}

		intent.putExtra("actTitle", orderSets.getOrderActItem().getTitle());

		// Because && binds tighter than ||, this is true when the province is empty, when the
		// address is null, or when a null field is followed by an empty next field; in those cases
		// the address is shown as 全国.
		if ("".equals(orderSets.getOrderActItem().getActive_province())
				|| (orderSets.getOrderActItem().getActive_province() == null)
				&& "".equals(orderSets.getOrderActItem().getActive_city())
				|| (orderSets.getOrderActItem().getActive_city() == null)
				&& "".equals(orderSets.getOrderActItem().getActive_area())
				|| (orderSets.getOrderActItem().getActive_area() == null)
				&& "".equals(orderSets.getOrderActItem().getActive_address())
				|| (orderSets.getOrderActItem().getActive_address() == null)) {
			intent.putExtra("act_address", "全国");
		} else {
			// Otherwise the four parts are joined with no separator, and a null part becomes the
			// text "null".
			intent.putExtra("act_address", orderSets.getOrderActItem()
					.getActive_province()
					+ orderSets.getOrderActItem().getActive_city()
					+ orderSets.getOrderActItem().getActive_area()
					+ orderSets.getOrderActItem().getActive_address());
		}

		intent.putExtra("costName", orderSets.getOrderActItem().getCostName());
		intent.putExtra("totalPrice", orderSets.getPay_price());

		intent.putExtra("ticketNum", orderSets.getOrderActItem().getNum());
		intent.putExtra("payName", orderSets.getOrderActItem().getPayName());
		intent.putExtra("payMobile", orderSets.getOrderActItem().getPayMobile());
		intent.putExtra("costPrice",
				orderSets.getOrderActItem().getCostPrice());
		intent.putExtra("payFrom", "myorder");
		intent.putExtra("pay_state", orderSets.getState());
		// Only unpaid orders (state 0) carry their existing order number to the payment screen.
		if (orderSets.getState() == 0) {
			intent.putExtra("order_number", orderSets.getOrder_id());
		}

		startActivity(intent);
	}

	/**
	 * 调用下订单接口
	 */
	public void getCreateActOrder(OrderSets orderSets) {
		// Without a network only a toast is shown and nothing is sent.
		if (NetWorkHelper.isNetworkConnected(MyOrderActivity.this)) {
			act_pay_price = orderSets.getPay_price();
			this.orderSets = orderSets;

			// 组织参数并调用行为方法
			Map<String, Object> p = new HashMap<String, Object>();

			// Request body fields come from the order's activity item, with the order's pay price
			// as "price".
			p.put("actId", orderSets.getOrderActItem().getAct_id());
			p.put("costId", orderSets.getOrderActItem().getCostId());
			p.put("num", orderSets.getOrderActItem().getNum());
			p.put("num_limit", orderSets.getOrderActItem().getNum_limit());
			p.put("payName", orderSets.getOrderActItem().getPayName());
			p.put("payMobile", orderSets.getOrderActItem().getPayMobile());
			p.put("price", orderSets.getPay_price());

			try {
				// The map is sent as JSON in the configured charset; an unsupported charset is
				// only logged and no request is sent.
				StringEntity entity = new StringEntity(
						GsonUtil.convertObject2Json(p), Constants.CHARACTER_SET);
				CommonSend.getInstance(MyOrderActivity.this).CommonHttpRequest(
						entity, UrlType.API_CRETE_ACTORDER, null, null,
						MyOrderActivity.this,
						ActionType.CREATE_ACT_ORDER_MYORDER);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			CommonTools.showShortToast(MyOrderActivity.this, "没有网络！");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Requests 1002–1006 are matched on resultCode and 1007 on requestCode. When one matches,
		// the current tab is reloaded from page 1.
		if (resultCode == 1002 || resultCode == 1004 || resultCode == 1005
				|| resultCode == 1006 || requestCode == 1007) {
			pageMap.put(nowPage, 1);
			getOrderList(nowPage);
		}
        // Cancelled or completed detail screens also clear the local course-id cache for the order
        // last opened through a goTo method.
        if (resultCode == 1004 || resultCode == 1005) {
            LocalCache.getInstance().removeOrderCourseId(morderSets.getOrder_id());
        }
	}

	public void syncData() {
		pageMap.put(nowPage, 1);
		getOrderList(nowPage);
	}

	/**
	 * 获取订单列表
	 */
	public void getOrderList(int whichPager) {

		// Throws NullPointerException if whichPager is not one of the keys put into pageMap.
		int pageCount = pageMap.get(whichPager);

		String[] keys = { "state", Constants.PAGE_COUNT,
				Constants.PAGE_SIZE };
		// The state filter and page number travel as query parameters with the fixed page size.
		String[] values = { String.valueOf(whichPager),
				String.valueOf(pageCount), String.valueOf(Constants.PAGE_SIZE_NUM) };

		CommonSend.getInstance(MyOrderActivity.this).CommonHttpRequest(null,
				UrlType.API_GetOrderList, keys, values, MyOrderActivity.this,
				ActionType.ORDER_ALL);
	}

	public void doData(List<OrderSets> orderSetsListTemp) {

		// A null order list usually means no data for the requested page.
		if (orderSetsListTemp == null) {
			switch (nowPage) {
			case -1:
				// When the filter was allowed to load more, a null reply is treated as the end of
				// a pull-up and the current list is left as it is.
				if (allowPullUpAll) {
					return;
				}
				listViews[0].stopLoadMore(false);
				img_no_order.setVisibility(View.VISIBLE);
				break;
			case 0:
				if (allowPullUpBepay) {
					return;
				}
				listViews[1].stopLoadMore(false);
				img_no_order.setVisibility(View.VISIBLE);
				break;
			case 1:
				if (allowPullUpCpl) {
					return;
				}
				listViews[2].stopLoadMore(false);
				img_no_order.setVisibility(View.VISIBLE);
				break;
			}
		} else {
			// Page 1 means a fresh load, so earlier results are cleared; higher pages append.
			int pageCount = pageMap.get(nowPage);
			switch (nowPage) {
			case -1:
				// The all filter feeds all three lists, so all three are reset.
				if (pageCount == 1) {
					allOrderSetsList.clear();
					bePayOrderSetsList.clear();
					completedOrderSetsList.clear();
				}
				// A full page suggests more data: pull-up is enabled for this filter; a short page
				// ends paging.
				if (orderSetsListTemp.size() >= Constants.PAGE_SIZE_NUM) {
					listViews[0].stopLoadMore(true);
					allowPullUpAll = true;
				} else {
					listViews[0].stopLoadMore(false);
					allowPullUpAll = false;
				}
				break;
			case 0:
				if (pageCount == 1) {
					allOrderSetsList.clear();
					bePayOrderSetsList.clear();
				}
				if (orderSetsListTemp.size() >= Constants.PAGE_SIZE_NUM) {
					listViews[1].stopLoadMore(true);
					allowPullUpBepay = true;
				} else {
					listViews[1].stopLoadMore(false);
					allowPullUpBepay = false;
				}
				break;
			case 1:
				if (pageCount == 1) {
					allOrderSetsList.clear();
					completedOrderSetsList.clear();
				}
				if (orderSetsListTemp.size() >= Constants.PAGE_SIZE_NUM) {
					listViews[2].stopLoadMore(true);
					allowPullUpCpl = true;
				} else {
					listViews[2].stopLoadMore(false);
					allowPullUpCpl = false;
				}
				break;
			}
			// Every order goes into the all list; on the all filter, state 0 orders are also
			// copied to the payment list and state 1 to the completed list, while other states
			// stay only in the all list.
			for (OrderSets orderSets : orderSetsListTemp) {
				allOrderSetsList.add(orderSets);
				switch (nowPage) {
				case -1:
					if (orderSets.getState() == 0) {
						bePayOrderSetsList.add(orderSets);
					} else if (orderSets.getState() == 1) {
						completedOrderSetsList.add(orderSets);
					}
					break;
				case 0:
					bePayOrderSetsList.add(orderSets);
					break;
				case 1:
					completedOrderSetsList.add(orderSets);
					break;
				}
			}
			setCount();
		}

		// Adapter creation is deferred until the first reply for a tab; later replies pass the
		// same list object back through setList.
		switch (nowPage) {
		case -1:
			if (myorderAdapter[0] == null) {
				myorderAdapter[0] = new MyorderAdapter(this, allOrderSetsList,
						rel_head);
				listViews[0].setAdapter(myorderAdapter[0]);
			} else {
				myorderAdapter[0].setList(allOrderSetsList);
			}
			break;
		case 0:
			if (myorderAdapter[1] == null) {
				myorderAdapter[1] = new MyorderAdapter(this,
						bePayOrderSetsList, rel_head);
				listViews[1].setAdapter(myorderAdapter[1]);
			} else {
				myorderAdapter[1].setList(bePayOrderSetsList);
			}
			break;
		case 1:
			if (myorderAdapter[2] == null) {
				myorderAdapter[2] = new MyorderAdapter(this,
						completedOrderSetsList, rel_head);
				listViews[2].setAdapter(myorderAdapter[2]);
			} else {
				myorderAdapter[2].setList(completedOrderSetsList);
			}
			break;
		}

		// The empty image follows the list of the current filter only, e.g. an empty payment list
		// shows it even if the all list has data.
		if (nowPage == -1 && allOrderSetsList.isEmpty() ||
            nowPage == 0 && bePayOrderSetsList.isEmpty() ||
            nowPage == 1 && completedOrderSetsList.isEmpty()) {
			img_no_order.setVisibility(View.VISIBLE);
		} else {
			img_no_order.setVisibility(View.GONE);
		}

	}

	public void onCompleted(String result, boolean success, ActionType action) {
		// Dismissed first so the loading dialog closes on failure and on every server code.
		mProgressHUD.dismiss();

		if (!success) { // 网络超时，访问失败
			// A failed list request undoes the page increment from pull-up; page 1 is never
			// lowered.
			if (action == ActionType.ORDER_ALL && pageMap.get(nowPage) > 1) {
				pageMap.put(nowPage, pageMap.get(nowPage) - 1);
			}
			return;
		}

		// 处理操作结果
		Log.i("我的订单查询 = ", result);
		// Every reply is first read as BasicBean for its code and optional new access token, then
		// read again as the type that action needs.
		BasicBean res = (BasicBean) GsonUtil.convertJson2Object(result,
				BasicBean.class, 65537);
		// A refreshed token is saved to preferences before the code is checked, so it is kept even
		// for error replies.
		if (res.getAccessToken() != null) {
			PrefUtils.putString(Constants.TOKEN, res.getAccessToken(),
					MyOrderActivity.this);
		}
		if (res.getCode() == 0) {
			// 获取订单返回结果处理
			switch (action) {

			case ORDER_ALL:
				CommonHttpRequest requestResultObj3 = (CommonHttpRequest) GsonUtil
						.convertJson2Object(result, CommonHttpRequest.class,
								65537);
				List<OrderSets> mOrderSetsListTemp = requestResultObj3
						.getOrderSets();
				doData(mOrderSetsListTemp);
				break;
			case CREATE_ACT_ORDER_MYORDER:
				// A free activity order (price 0 or less) is complete on creation, so a toast
				// confirms it and the list reloads from page 1.
				if (act_pay_price <= 0) {
					CommonTools.showShortToast(MyOrderActivity.this,
							"购买成功！");
					pageMap.put(nowPage, 1);
					getOrderList(nowPage);
				}
				break;
			default:
				break;
			}

		}else if(res.getCode() == 4201){
    		// Codes 4201 and 4105 ask the user to sign in again through alterDialog; isFinishing
    		// guards against showing a dialog on a closing activity.
    		String message = getString(R.string.login_in_another);
            if (!isFinishing()) {
                alterDialog(message);
            }
    	}else if(res.getCode() == 4105){
    		String message = getString(R.string.no_login);
            if (!isFinishing()) {
                alterDialog(message);
            }
    	}else{
    		// Any other nonzero code shows the server's message in the shared account dialog.
    		if (!isFinishing()) {
    			CommonTools.accountNotAvaiableDialog(MyOrderActivity.this, res.getMessage());
    		}
    	}
	}

	/**
	 * Runs after each merge in doData and marks only the orders in the current filter's list.
	 */
	public void setCount() {
		switch (nowPage) {
		case -1:
			setCountList(allOrderSetsList);
			break;
		case 0:
			setCountList(bePayOrderSetsList);
			break;
		case 1:
			setCountList(completedOrderSetsList);
			break;
		}
	}

	/**
	 * For each order with courses, counts courses in state 3: with 3 courses of which 2 are state
	 * 3, 3 > 2 gives "1"; with all 3 in state 3 the flag is "0". Orders without courses keep their
	 * flag.
	 */
	public void setCountList(List<OrderSets> list) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getCourses() != null) {
					mlist = list.get(i).getCourses();
					if (mlist != null) {
						for (CoursesMessage c : mlist) {
							if (c.getState() == 3) {
								stateCount++;
							}
						}
					}
					if (mlist.size() > stateCount) {
						list.get(i).setIsCompleted("1");
					} else {
						list.get(i).setIsCompleted("0");
					}
					// Reset is needed because stateCount is a field shared across orders and
					// calls.
					stateCount = 0;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_goback:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 提示框
	 */
	private void alterDialog(String str) {

		// Modal login prompt: it cannot be dismissed by back or outside touch, only by its two
		// buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(MyOrderActivity.this);

		builder.setTitle("提示");
		builder.setMessage(str);
		builder.setPositiveButton("确定", new AlertDialog.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

                // Sends a broadcast with action "MainActivity" before opening the login screen and
                // closing this one.
                Intent intent = new Intent();
                intent.setAction("MainActivity");
                sendBroadcast(intent);

				Intent intent2 = new Intent(MyOrderActivity.this, LoginActivity.class);
				startActivity(intent2);
				dialog.dismiss();
                finish();

			}
		});
		builder.setNegativeButton("取消", new AlertDialog.OnClickListener() {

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
        // Umeng analytics session tracking; each onResume is matched by an onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    //    关闭订单广播调用
    private class MyOrderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the MYORDER_RECEIVER action closes this screen.
            MyOrderActivity.this.finish();
            CommonTools.showShortToast(MyOrderActivity.this, "关闭订单页面");
        }

    }

    /**
     * Created with the activity so the same instance is registered in onCreate and unregistered in
     * onDestroy.
     */
    MyOrderReceiver noteReceiver = new MyOrderReceiver();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        relaseRegisterReceiver();
    }

    private void relaseRegisterReceiver() {
        unregisterReceiver(noteReceiver);

    }

    private void registerNoteReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.MYORDER_RECEIVER);
        // Registered with only the MYORDER_RECEIVER action, so other broadcasts do not reach this
        // receiver.
        registerReceiver(noteReceiver, filter);

    }

}
