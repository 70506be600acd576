/*
 * Shows one course's detail screen: a header image, three tabs (info, plan, comments) hosted in
 * frame_content with an underline under the chosen tab, and a bottom bar for cart, comment, buy
 * and sign-up. Course data arrives through the CallBack methods: onUrlCallback fills the image and
 * name, and onBottomCallback sets the grade, collect, bought and price state that decides which
 * bottom buttons appear. Button clicks send JSON POST requests through CommonSend, each tagged
 * with an ActionType. onCompleted routes every reply by code and ActionType to a dialog, a
 * LocalCache update or PurchaseActivity. The course id is read once from PrefUtils in onCreate and
 * is named by every request.
 */
package com.obbelor.central.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tedcoder.wkvideoplayer.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.centra.pullableview.PullToRefreshLayout;
import com.obbelor.centra.pullableview.PullableScrollView;
import com.obbelor.central.R;
import com.obbelor.central.back.CallBack;
import com.obbelor.central.entity.BasicData;
import com.obbelor.central.entity.CodeBean;
import com.obbelor.central.entity.CourseDetail;
import com.obbelor.central.entity.CoursesMessage;
import com.obbelor.central.entity.CreatOrderBean;
import com.obbelor.central.entity.CreatOrderNormalBean;
import com.obbelor.central.entity.OrderList;
import com.obbelor.central.entity.courses;
import com.obbelor.central.fragment.CourseCommentFragment;
import com.obbelor.central.fragment.CourseInfoFragment;
import com.obbelor.central.fragment.CoursePlanFragment;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.shareDailogUtils.ShareQQUitls;
import com.obbelor.central.shareDailogUtils.ShareWxUitls;
import com.obbelor.central.utils.AnimationUtil;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.ImageUrlUtils;
import com.obbelor.central.utils.ParseJson;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ScannerUtils;
import com.obbelor.central.utils.StatusBarCompat;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * Acts as the View.OnClickListener for every button, including those inflated into the share
 * dialog, and as the CallBack handed to every CommonSend request, so all replies come back to
 * onCompleted.
 */
@SuppressWarnings("deprecation")
public class CourseDetailsActivity extends FragmentActivity implements View.OnClickListener, CallBack {

	private SimpleDraweeView img_course_image;
	/**
	 * btn_up_down is the scroll-to-top button that ScrollLister shows and hides; the three
	 * lay_layout views are the collect, share and phone actions.
	 */
	private RelativeLayout rel_goback, rel_course_info, rel_course_plan, rel_course_comment, btn_up_down, rel_lay_shoucang, rel_lay_share, rel_lay_tel;
	private LinearLayout lin_lay_add_cart, lin_lay_add_comment, lin_lay_buy_now, lin_lay_sign_up;
	private TextView tv_course_info, tv_course_plan, tv_course_comment, tv_buy, tv_sign;
	/**
	 * Underlines below the three tab labels; setTabSelection keeps exactly one of them visible,
	 * matching the selected tab.
	 */
	private View view_1, view_2, view_3;
	private FrameLayout fra_layout;
	private Intent intent;
	/**
	 * After each selection only the current tab's fragment is referenced; setTabSelection nulls
	 * the other two, and other methods read null as "that tab is not showing".
	 */
	private CourseInfoFragment courseInfoFragment;
	private CoursePlanFragment coursePlanFragment;
	private CourseCommentFragment courseCommentFragment;
	private ImageView img_collect, img_cart;
	/**
	 * graid is set in onBottomCallback and compared with "1" to skip the grade check on purchase;
	 * shareurl_prefix is loaded only in shareDialog, which also creates the share buttons that use
	 * it.
	 */
	private String course_id, shareurl_prefix, school_id, graid;
	/**
	 * The share dialog; each share button handler cancels it after sending.
	 */
	private Dialog dialog;
	ShareQQUitls shareQQUitls;
    ShareWxUitls shareWxUitls;
    private PullableScrollView pull_refresh_scrollview;
    private PullToRefreshLayout pull_refresh_lay;
    /**
     * width is the raw display width in pixels used to size the underlines; flag mirrors the
     * selected tab index for ScrollLister; is_buy is 1 once the course is bought.
     */
    private int width, flag, is_buy;
    private int courseType;
    private RelativeLayout.LayoutParams layoutParams1, layoutParams2, layoutParams3;
    /**
     * Price from onBottomCallback; createOrder sends it as a string and the purchase screen
     * receives it as the course price.
     */
    private double mprice;
    private boolean in_cart = false;
	/**
	 * img_url is the full compressed URL used for display and sharing; img_url_basic keeps the raw
	 * URL, which is passed to PurchaseActivity as the cover.
	 */
	private String img_url, subtitle;
	private String img_url_basic;
    /**
     * forGradeName is a comma-joined list of grade names used in the grade conflict message; it
     * stays "" until onBottomCallback finds names.
     */
    private String courseName, orgName, forGradeName = "";
	/**
	 * orderType picks the branch of the ORDER_CREATE_COURSE reply (0 buy, 1 sign-up); fromCollect
	 * 1 changes back-key handling; is_collect 1 means collected.
	 */
	private int orderType, fromCollect, is_collect;
	private Bitmap bitmap;
	private LinearLayout lin_link, lin_code;
	private Button bt_friends, bt_wechat, bt_qq, bt_space;
	private TextView textView_cancel;
	/**
	 * Fragment管理类
	 */
	private FragmentManager fragmentManager;//fragment的管理者
	/**
	 * Last CourseDetail from onBottomCallback; its grade ids are checked before cart, buy and
	 * sign-up.
	 */
	CourseDetail courseDetail;
	QiehuanResultReceiver qiehuanResultReceiver = new QiehuanResultReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_details);
		// Width is measured before initview because the underline sizes and margins are computed
		// from it.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();	
		// The course id comes from PrefUtils, not the intent extras, so whatever is stored under
		// COURSE_ID when this screen starts decides which course every request names.
		course_id = PrefUtils.getString(Constants.COURSE_ID, "", this);		
		school_id = PrefUtils.getString(Constants.SCHOOL_ID, "", this);
		shareWxUitls = new ShareWxUitls(this, this);
		shareQQUitls = new ShareQQUitls(this, this, new ShareListener());
		fragmentManager = getSupportFragmentManager();
		fromCollect = getIntent().getIntExtra(Constants.FROM_COLLECT, 0);
		// Runs last because initview ends in setTabSelection, which needs fragmentManager and
		// width already set.
		initview();	
	}

	/**
	 * Binds views and listeners, sizes the first underline, wires pull-to-refresh and selects the
	 * info tab.
	 */
	@SuppressLint("CutPasteId")
	private void initview() {
		rel_goback = (RelativeLayout)findViewById(R.id.rel_goback);
		rel_goback.setOnClickListener(this);
		img_cart = (ImageView)findViewById(R.id.image_cart);
		img_cart.setOnClickListener(this);
		btn_up_down = (RelativeLayout)findViewById(R.id.btn_up_down);
		//课程图片
		img_course_image = (SimpleDraweeView)findViewById(R.id.image_course_img);
		//放fragment容器
		fra_layout = (FrameLayout)findViewById(R.id.frame_content);
		rel_course_info = (RelativeLayout)findViewById(R.id.rel_layout_courseinfo);
		rel_course_info.setOnClickListener(this);
		rel_course_plan = (RelativeLayout)findViewById(R.id.rel_layout_courseplan);
		rel_course_plan.setOnClickListener(this);;
		rel_course_comment = (RelativeLayout)findViewById(R.id.rel_layout_coursecomment);
		rel_course_comment.setOnClickListener(this);
		tv_course_info = (TextView)findViewById(R.id.text_kcxx);
		tv_course_plan = (TextView)findViewById(R.id.text_kcap);
		tv_course_comment = (TextView)findViewById(R.id.text_kcpj);
		view_1 = (View)this.findViewById(R.id.view1);
		view_2 = (View)this.findViewById(R.id.view2);
		view_3 = (View)this.findViewById(R.id.view3);
		//收藏，分享，电话
		img_collect = (ImageView)findViewById(R.id.image_collect);
		rel_lay_shoucang = (RelativeLayout)findViewById(R.id.lay_layout_1);
		rel_lay_shoucang.setOnClickListener(this);
		rel_lay_share = (RelativeLayout)findViewById(R.id.lay_layout_2);
		rel_lay_share.setOnClickListener(this);
		rel_lay_tel = (RelativeLayout)findViewById(R.id.lay_layout_3);
		rel_lay_tel.setOnClickListener(this);
		//底下4个按钮
		lin_lay_add_cart = (LinearLayout)findViewById(R.id.lin_bottom_2);
		lin_lay_add_cart.setOnClickListener(this);
		lin_lay_add_comment = (LinearLayout)findViewById(R.id.lin_bottom_3);
		lin_lay_add_comment.setOnClickListener(this);
		lin_lay_buy_now = (LinearLayout)findViewById(R.id.lin_bottom_4);
		lin_lay_buy_now.setOnClickListener(this);
		lin_lay_sign_up = (LinearLayout)findViewById(R.id.lin_bottom_5);
		lin_lay_sign_up.setOnClickListener(this);
		tv_buy = (TextView)findViewById(R.id.text_ljgm);
		tv_sign = (TextView)findViewById(R.id.text_ljbm);

		btn_up_down.setOnClickListener(this);
		
		//textview下面的横线		
		layoutParams1 = (RelativeLayout.LayoutParams) view_1.getLayoutParams();
		layoutParams2 = (RelativeLayout.LayoutParams) view_2.getLayoutParams();
		layoutParams3 = (RelativeLayout.LayoutParams) view_3.getLayoutParams();
		// Integer division throughout; with width 1080 the underline is 360 wide, leftMargin is
		// 180-22 = 158 and rightMargin is 720+180-22 = 878.
		layoutParams1.width = width/3;
		layoutParams1.leftMargin = width/3/2-22;
		layoutParams1.rightMargin = width/3*2+width/3/2-22;
		view_1.setLayoutParams(layoutParams1);
		view_1.setVisibility(View.VISIBLE);
		view_2.setVisibility(View.GONE);
		view_3.setVisibility(View.GONE);
		
		pull_refresh_scrollview = (PullableScrollView)findViewById(R.id.scrollView1);
		pull_refresh_scrollview.stopLoadMore(false);
		pull_refresh_scrollview.stopPullDown(false);
		pull_refresh_scrollview.setScrollListener(new ScrollLister());
		pull_refresh_lay = (PullToRefreshLayout)findViewById(R.id.refresh_view_course);
		//下拉刷新控制
		pull_refresh_lay.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {	
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// No data is reloaded; the Handler on the main looper only ends the refresh
				// animation with result 0 after 1000 ms. The load-more handler below does the
				// same.
				new Handler(){
					public void handleMessage(Message msg) {
						pull_refresh_lay.refreshFinish(0);
					};
				}.sendEmptyMessageDelayed(0, 1000);
				
			}
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				new Handler(){
					public void handleMessage(Message msg) {
						pull_refresh_lay.loadmoreFinish(0);
					};
				}.sendEmptyMessageDelayed(0, 1000);
				
			}
			@Override
			public void onScroll(PullToRefreshLayout pullToRefreshLayout) {
			}
		});
		
		//默认选中第一个
		setTabSelection(0);

		StatusBarCompat.setTopViewLayout(this);
		StatusBarCompat.setStatusBarColor(this);
	}

	/**
	 * Switches to tab index 0, 1 or 2: hides any referenced fragment, then adds a new fragment or
	 * shows the existing one. It recolors the labels, moves the underline and commits one
	 * transaction. The index is saved under FRAGMENT_COURSE_INDEX and copied to flag. Any other
	 * index still hides the current fragment and commits, with nothing shown.
	 */
	private void setTabSelection(int index) {
		// 每次选中之前先清楚掉上次的选中状态
		clearSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		PrefUtils.putInt(Constants.FRAGMENT_COURSE_INDEX, index, this);
		pull_refresh_scrollview.stopPullDown(false);
		pull_refresh_scrollview.stopLoadMore(false);
		// Resets the refresh layout to the top so a new tab does not open at the previous tab's
		// scroll offset.
		pull_refresh_lay.scrollTo(0, 0);
		switch (index) {
		case 0:
			flag = 0;
			tv_course_info.setTextColor(getResources().getColor(R.color.commonBgcolor));
			tv_course_plan.setTextColor(getResources().getColor(R.color.black_80));
			tv_course_comment.setTextColor(getResources().getColor(R.color.black_80));
			// The show branch runs only when the same tab is chosen twice in a row; after any
			// other tab the reference was nulled, so a new CourseInfoFragment is added while the
			// earlier one stays hidden in the container.
			if (courseInfoFragment == null) {
				// 如果Fragment为空，则创建一个并添加到界面上
				courseInfoFragment = new CourseInfoFragment();
				transaction.add(R.id.frame_content, courseInfoFragment);
			} else {
				// 如果Fragment不为空，则直接将它显示出来
				transaction.show(courseInfoFragment);
			}
			// Dropping these references also makes onBottomCallback and the sign-up reply skip the
			// info fragment while another tab is showing.
			coursePlanFragment = null;
			courseCommentFragment = null;
			view_1.setLayoutParams(layoutParams1);
			view_1.setVisibility(View.VISIBLE);
			view_2.setVisibility(View.GONE);
			view_3.setVisibility(View.GONE);		
			
			break;
		case 1:
			flag = 1;
			pull_refresh_lay.scrollTo(0, 0);
			tv_course_plan.setTextColor(getResources().getColor(R.color.commonBgcolor));
			tv_course_info.setTextColor(getResources().getColor(R.color.black_80));
			tv_course_comment.setTextColor(getResources().getColor(R.color.black_80));
			if (coursePlanFragment == null) {
				// 如果Fragment为空，则创建一个并添加到界面上
				coursePlanFragment = new CoursePlanFragment();
				transaction.add(R.id.frame_content, coursePlanFragment);
			} else {
				// 如果Fragment不为空，则直接将它显示出来
				transaction.show(coursePlanFragment);
			}
			courseInfoFragment = null;
			courseCommentFragment = null;
			// With width 1080: width 360, leftMargin 360+180-22 = 518, rightMargin 518, centring
			// the line under the middle label.
			layoutParams2.width = width/3;
			layoutParams2.leftMargin = width/3+width/3/2-22;
			layoutParams2.rightMargin = width/3+width/3/2-22;
			view_2.setLayoutParams(layoutParams2);
			view_2.setVisibility(View.VISIBLE);
			view_1.setVisibility(View.GONE);
			view_3.setVisibility(View.GONE);
			break;
		case 2:
			flag = 2;
			pull_refresh_lay.scrollTo(0, 0);
			tv_course_comment.setTextColor(getResources().getColor(R.color.commonBgcolor));
			tv_course_info.setTextColor(getResources().getColor(R.color.black_80));
			tv_course_plan.setTextColor(getResources().getColor(R.color.black_80));
			if (courseCommentFragment == null) {
				// 如果Fragment为空，则创建一个并添加到界面上
				courseCommentFragment = new CourseCommentFragment();
				transaction.add(R.id.frame_content, courseCommentFragment);
				} else {
				// 如果Fragment不为空，则直接将它显示出来
					transaction.show(courseCommentFragment);
				}
			coursePlanFragment = null;
			courseInfoFragment = null;
			// With width 1080: leftMargin 720+180-22 = 878 and rightMargin 180-22 = 158, the
			// mirror image of tab 0's margins.
			layoutParams3.width = width/3;
			layoutParams3.leftMargin = width/3*2+width/3/2-22;
			layoutParams3.rightMargin = width/3/2-22;
			view_3.setLayoutParams(layoutParams3);
			view_3.setVisibility(View.VISIBLE);
			view_1.setVisibility(View.GONE);
			view_2.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		transaction.commit();
	}

	/**
	 * Hides whichever fragments are still referenced; after the first selection this is only the
	 * current tab's fragment.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (courseInfoFragment != null) {
			transaction.hide(courseInfoFragment);
		}
		if (coursePlanFragment != null) {
			transaction.hide(coursePlanFragment);
		}
		if (courseCommentFragment != null) {
			transaction.hide(courseCommentFragment);
		}
	}

	private void clearSelection() {
		//将其布局全部设置为白色
		rel_course_info.setBackgroundColor(Color.WHITE);
		rel_course_plan.setBackgroundColor(Color.WHITE);
		rel_course_comment.setBackgroundColor(Color.WHITE);

	}

	@Override
	public void onClick(View v) {
		// Built on every click, not only for share buttons. With course_id "42" the URL is
		// shareurl_prefix + "type=1&id=42". The grade id is the stored int, default 0, turned into
		// text for the contains check below.
		String shareurl = shareurl_prefix + "type=" + "1" + "&id=" + course_id;
    	String sharecontent = "这个《" + courseName + "》课程好棒,快去课后三点半看看!";
    	String gradeid = String.valueOf(PrefUtils.getInt(Constants.GRADEID, 0, CourseDetailsActivity.this));
		switch (v.getId()) {
		case R.id.lin_code:
			codeDialog();		
			break;
		case R.id.bt_friends:
			// bt_friends and bt_wechat send the same share and differ only in the first
			// wechatShare argument (1 or 0); these buttons exist only inside the share dialog, so
			// dialog is set when they are clicked.
			shareWxUitls.wechatShare(1, img_url , shareurl, courseName, sharecontent);
			dialog.cancel();
			break;
		case R.id.bt_wechat:
			shareWxUitls.wechatShare(0, img_url, shareurl, courseName, sharecontent);
			dialog.cancel();
			break;
		case R.id.bt_qq:
			shareQQUitls.shareToQQ(shareurl, img_url, courseName, sharecontent);
			dialog.cancel();			
			break;
		case R.id.bt_space:
			shareQQUitls.shareToQzone(shareurl, img_url, courseName, sharecontent);
			dialog.cancel();
			break;
		case R.id.textView_cancel:
			dialog.cancel();
			break;
		
		case R.id.image_cart:
			intent = new Intent(this, ShoppingCarActivity.class);
			startActivity(intent);
			break;
		case R.id.rel_goback:
			finish();

			break;
		case R.id.rel_layout_courseinfo:
			setTabSelection(0);
			break;
		case R.id.rel_layout_courseplan:
			// The plan and comment tabs hide the scroll-to-top button at once; ScrollLister keeps
			// it hidden while flag is not 0.
			btn_up_down.setVisibility(View.GONE);
			setTabSelection(1);
			break;
		case R.id.rel_layout_coursecomment:
			btn_up_down.setVisibility(View.GONE);
			setTabSelection(2);
			break;
		case R.id.btn_up_down:
			// Posted to the scroll view's queue so the scroll runs after the current click has
			// been handled.
			pull_refresh_scrollview.post(new Runnable() {
				@Override
				public void run() {
					pull_refresh_scrollview.fullScroll(View.FOCUS_UP);
				}
			});
			break;
		case R.id.lay_layout_1:
			// Sends delete when already collected (mode 0) and add otherwise (mode 1); is_collect
			// and the icon change only when onCompleted sees a successful reply.
			if(is_collect == 1) {
				AddMyCollect(0);				
			} else {
				AddMyCollect(1);
			}			
			break;
		case R.id.lay_layout_2:
			PrefUtils.putInt(Constants.ShareType, 102, CourseDetailsActivity.this);
			shareDialog();			
			break;
		case R.id.lay_layout_3:
			// An empty stored phone shows a toast instead of dialling.
			String phone = PrefUtils.getString(Constants.ORG_PHONE, "", this);
			if(phone != null && !phone.isEmpty()) {
				CommonTools.callFastPhone(this, phone);
			} else {
				CommonTools.showShortToast(this, "没有提供号码");
			}			
			break;
		case R.id.lin_bottom_2: 
			// Re-reads cart membership from LocalCache first, so a course added from another
			// screen is detected before a duplicate add is sent.
			in_cart = LocalCache.getInstance().inShopcartCourseId(course_id);
			// graid "1" skips the grade check; otherwise the user's grade id must be contained in
			// the course's grade ids, or the conflict dialog lists the allowed grades from
			// forGradeName.
			if(graid.equals("1")){
				if(in_cart) {
					CommonTools.showShortToast(this, "已经在购物车");
				} else {

					addCarShopping();
				}
			} else {

				if(!courseDetail.getGrade_Id().contains(gradeid)){
					conflictDialog("抱歉，该课程仅限"+forGradeName+"学生购买");
				}else{
					if(in_cart) {
						CommonTools.showShortToast(this, "已经在购物车");
					} else {
						addCarShopping();
					}
				}
			}

			break;
		case R.id.lin_bottom_3:
			intent = new Intent(this, CourseAddCommnetActivity.class);
			PrefUtils.putString(Constants.COURSE_ID, course_id, this);
			startActivity(intent);
			break;
		case R.id.lin_bottom_4:
			// orderType is set before createOrder so the ORDER_CREATE_COURSE reply opens
			// PurchaseActivity for 0 and marks the course as signed up in place for 1.
			orderType = 0;
			if(graid.equals("1")){
				createOrder();
			} else {
				if(!courseDetail.getGrade_Id().contains(gradeid)){
					conflictDialog("抱歉，该课程仅限"+forGradeName+"学生购买");
				}else{
					createOrder();
				}

			}
			break;
		case R.id.lin_bottom_5:
			orderType = 1;
			if(graid.equals("1")){
				createOrder();
			} else {
				if(!courseDetail.getGrade_Id().contains(gradeid)){
					conflictDialog("抱歉，该课程仅限"+forGradeName+"学生购买");
				}else{
					createOrder();

				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onUrlCallback(String url, String name, String stitle) {
		img_url_basic = url;
		// The display and share URL is the stored RESOURCE_URL prefix followed by
		// ImageUrlUtils.picCompress(url); the uncompressed url is kept separately for the purchase
		// cover.
		img_url = PrefUtils.getString(Constants.RESOURCE_URL, "", this) + ImageUrlUtils.picCompress(url);
		Log.i("课程详情img_url==", img_url);
		courseName = name;
		subtitle = stitle;
	        // Aspect ratio is width over height, so a view 900 px wide is drawn 600 px tall.
	        img_course_image.setAspectRatio(1.5f);
			img_course_image.setImageURI(img_url);
	}

	@Override
	public void onJumpCallback(int key) {
		// The key argument is ignored; any jump request opens the plan tab.
		setTabSelection(1);
	}

	@Override
	public void onBottomCallback(CourseDetail bottom) {
		courseDetail = bottom;
		// This reads courseInfoFragment only while the info tab (index 0) is current; on other
		// tabs forGradeName keeps its previous value.
		List<String> result = courseInfoFragment != null ? courseInfoFragment.getGradNameById(courseDetail.getGrade_Id()) : null;
		if(result!=null&&!result.isEmpty()){
			forGradeName = StringUtils.join(result,",");
		}
		Log.i("forGradeName--",forGradeName);
		// These fields drive later clicks: graid and courseDetail the grade check, is_collect the
		// collect toggle, mprice and courseType the order and purchase data.
		graid = bottom.getGradeId();
		orgName = bottom.getOrgName();
		is_collect = bottom.getIsCollect();
		in_cart = bottom.isInCart();
		is_buy = bottom.getIsBuy();
		courseType = bottom.getCourseType();
		if(is_collect == 1) {
			img_collect.setImageResource(R.drawable.shoucang1);
		} else {
			img_collect.setImageResource(R.drawable.shoucang);
		}
		mprice = bottom.getPrice();
		// 收费课程显示购买，免费课程显示报名
		if(bottom.getPrice() > 0){
			//是否已经购买
			if(is_buy == 1) {
				is_buy = 1;
				lin_lay_add_comment.setVisibility(View.VISIBLE);
				lin_lay_buy_now.setVisibility(View.VISIBLE);
				tv_buy.setText("已购买");
				lin_lay_buy_now.setEnabled(false);
				lin_lay_buy_now.setBackgroundColor(getResources().getColor(R.color.gray));
			} else {
				is_buy = 0;
				lin_lay_add_cart.setVisibility(View.VISIBLE);
				lin_lay_buy_now.setVisibility(View.VISIBLE);
				// When getCourseStatus() returns 0, both cart and buy are greyed out and disabled
				// even though they are shown.
				if(bottom.getCourseStatus() == 0){
					lin_lay_add_cart.setBackgroundColor(getResources().getColor(R.color.gray));
					lin_lay_add_cart.setEnabled(false);
					lin_lay_buy_now.setBackgroundColor(getResources().getColor(R.color.gray));
					lin_lay_buy_now.setEnabled(false);
				}
			}
		} else {
			if(is_buy == 1) {
				lin_lay_add_comment.setVisibility(View.VISIBLE);
				lin_lay_buy_now.setVisibility(View.VISIBLE);
				tv_buy.setText("已报名");
				lin_lay_buy_now.setEnabled(false);
				lin_lay_buy_now.setBackgroundColor(getResources().getColor(R.color.gray));
			} else {
				is_buy = 0;
				lin_lay_sign_up.setVisibility(View.VISIBLE);
				// Same rule for free courses: status 0 leaves the sign-up button visible but grey
				// and disabled.
				if(bottom.getCourseStatus() == 0){
					lin_lay_sign_up.setBackgroundColor(getResources().getColor(R.color.gray));
					lin_lay_sign_up.setEnabled(false);
				}
			}
		}
	}

	/**分享到QQ和微信*/
	private void shareDialog()
	{
		// Read each time the dialog opens, so a changed SHARE_URL preference is picked up on the
		// next share.
		shareurl_prefix = PrefUtils.getString(Constants.SHARE_URL, "", this);

		//Dialog创建
        dialog = new Dialog(this, R.style.dialog);
        //加载Dialog布局文件
        View view = getLayoutInflater().inflate(R.layout.share_popuwindow_layout, null);
        //将布局设置给Dialog
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //获取Dialog的Window对象
        Window dialogWindow = dialog.getWindow();
        //获取Window对象参数
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
      //設置Dialog顯示再中間
      dialogWindow.setGravity(Gravity.CENTER);
        //将属性设置给窗体
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);  //触摸Dialog外区域关闭
        dialog.show();  //显示Dialog

		// 显示布局
		bt_friends = (Button) view.findViewById(R.id.bt_friends);
		// The buttons are bound after show and routed to this activity's onClick, which matches
		// them by view id.
		bt_friends.setOnClickListener(this);
		bt_wechat = (Button) view.findViewById(R.id.bt_wechat);
		bt_wechat.setOnClickListener(this);
		bt_qq = (Button) view.findViewById(R.id.bt_qq);
		bt_qq.setOnClickListener(this);
		bt_space = (Button) view.findViewById(R.id.bt_space);
		bt_space.setOnClickListener(this);
		lin_link = (LinearLayout) view.findViewById(R.id.lin_link);
		lin_link.setOnClickListener(this);
		lin_code = (LinearLayout) view.findViewById(R.id.lin_code);
		lin_code.setOnClickListener(this);
		textView_cancel = (TextView)view.findViewById(R.id.textView_cancel);
		textView_cancel.setOnClickListener(this);

	}
	
	/**二维码保存*/
	private void codeDialog() {
		//Dialog创建
        Dialog codeDialog = new Dialog(this, R.style.dialog);
        //加载Dialog布局文件
        View view = getLayoutInflater().inflate(R.layout.code_diglog_layout, null);
        //将布局设置给Dialog
        codeDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //获取Dialog的Window对象
        Window dialogWindow = codeDialog.getWindow();
        //获取Window对象参数
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		//設置Dialog顯示再中間
		dialogWindow.setGravity(Gravity.CENTER);
        //将属性设置给窗体
        codeDialog.onWindowAttributesChanged(lp);
        // No button in this dialog dismisses it; only a touch outside or the back key closes it.
        codeDialog.setCanceledOnTouchOutside(true);  //触摸Dialog外区域关闭
        codeDialog.show();  //显示Dialog
        
		Button btn_save = (Button)view.findViewById(R.id.btn_save);
		// Decoded again on every opening and kept in the field so the save listener can reach it.
		bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.erweima);
		btn_save.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 把图片插入到系统图库
				ScannerUtils.saveImageToGallery(CourseDetailsActivity.this, bitmap, ScannerUtils.ScannerType.RECEIVER);
				// The toast follows the save call directly; its result is not checked.
				Toast.makeText(CourseDetailsActivity.this, "图片已保存至相册中", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every result, whatever its request code, and each one also sends a share report
		// through ShareReport.
		Tencent.onActivityResultData(requestCode, resultCode, data,new ShareListener());
		ShareReport();
	}

	private void ShareReport(){
		// Server time in whole seconds: 1234567 ms becomes "1234".
		String time = String.valueOf( System.currentTimeMillis()/1000);
		CommonSend sendMsg = CommonSend.getInstance(this);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(Constants.COURSE_ID_POST, course_id);
		map.put(Constants.SHARE_TIME_POST, time);
		StringEntity entity = null;
		try {
			// Java requires every platform to support UTF-8, so this exception handler only logs.
			entity = new StringEntity(GsonUtil.convertObject2Json(map), "utf-8");
			// Tagged COURSE_SHARE, which has no case in the success branch of onCompleted, so a
			// successful reply only refreshes the stored token.
			sendMsg.CommonHttpRequest(entity, UrlType.API_USERSHARE, null, null, this, ActionType.COURSE_SHARE);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Toasts the outcome of a QQ or Qzone share; a separate instance is given to ShareQQUitls and
	 * to each onActivityResult call.
	 */
	private class ShareListener implements IUiListener {
		@Override
		public void onCancel() {
			Toast.makeText(CourseDetailsActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onComplete(Object response) {
			Toast.makeText(CourseDetailsActivity.this, "分享成功", Toast.LENGTH_SHORT).show();			
		}
		@Override
		public void onError(UiError e) {
			Toast.makeText(CourseDetailsActivity.this, "分享出错", Toast.LENGTH_SHORT).show();
		}
	}	
	
	/**添加和取消我的收藏网络请求*/
	private void AddMyCollect(int Mode) {
		CommonSend sendMsg = CommonSend.getInstance(CourseDetailsActivity.this);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(Constants.COURSE_ID_POST, course_id);
		StringEntity entity;
		try {
			entity = new StringEntity(GsonUtil.convertObject2Json(map), "utf-8");
			// Both endpoints use the ADD_TO_MY_COLLECT tag, so onCompleted tells add from delete
			// by the current is_collect, not by the reply.
			if(Mode == 1) {
				sendMsg.CommonHttpRequest(entity, UrlType.API_ADDTOMYCOLLECTIONS, null, null, this, ActionType.ADD_TO_MY_COLLECT);
			}else {
				sendMsg.CommonHttpRequest(entity, UrlType.API_DELETEFROMMYCOLLECTIONS, null, null, this, ActionType.ADD_TO_MY_COLLECT);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}			
	}
	
	/**将商品加入购物车网络请求*/
	private void addCarShopping() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(Constants.COURSE_ID_POST, course_id);
		// Always adds a quantity of one; in_cart and LocalCache are updated only after a
		// successful reply.
		map.put(Constants.COURSE_NUM, 1);
		StringEntity entity;
		try {
			entity = new StringEntity(GsonUtil.convertObject2Json(map), "utf-8");
			CommonSend.getInstance(this).CommonHttpRequest(entity, UrlType.API_ADDTOSHOPPINGCAR, 
					null, null, this, ActionType.ADD_TO_CART);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**创建订单网络请求*/
	private void createOrder() {
		// Buy and sign-up send the same single-course order; only orderType decides how the reply
		// is handled.
		Map<String, Object> map = new HashMap<String, Object>();
		List<courses> list_courses = new ArrayList<courses>();
		courses course = new courses();
		course.setCourse_id(course_id);
		course.setNum(1);
		list_courses.add(course);
		map.put(Constants.COURSES, list_courses);
		// The price goes as text: mprice 99.0 is sent as "99.0" and a free course as "0.0".
		map.put(Constants.CREATE_ORDER_PRICE_POST, String.valueOf(mprice));
		map.put(Constants.SPLIT_ORDER, 1);
		StringEntity entity;

		try {
			entity = new StringEntity(GsonUtil.convertObject2Json(map), "utf-8");
			CommonSend.getInstance(this).CommonHttpRequest(entity, UrlType.API_CreateOrderV24, 
					null, null, this, ActionType.ORDER_CREATE_COURSE);			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCompleted(String result, boolean success, ActionType flag) {
		// Failed requests return silently without any message.
		if (!success) {
			return;
		}
		CodeBean baseBean = GsonUtil.convertJson2Object(result, CodeBean.class, 65537);
		// A token in the reply is stored whether or not the code signals an error.
		if(baseBean.getAccessToken() != null) {
			PrefUtils.putString(Constants.TOKEN, baseBean.getAccessToken(), this);
		}
		if (baseBean.getCode() != 0) {
            if (baseBean.getCode() == 4134) {
            	// Code 4134 carries per-course failures, so the reply is parsed again as
            	// CreatOrderBean to reach that list.
            	CreatOrderBean resultNoSuccessBean = GsonUtil.convertJson2Object(result, CreatOrderBean.class, 65537);
            	if(resultNoSuccessBean.getAccessToken() != null) {
					String accessToken = resultNoSuccessBean.getAccessToken();
					PrefUtils.putString(Constants.TOKEN, accessToken, this);
				}
            	orderErrorDialog(resultNoSuccessBean.getData());
            }  else if (baseBean.getCode() == 4201) {//如果设备别处登录
            	String message_cancel = getString(R.string.login_in_another);
				if(!isFinishing()) {
					alterDialog(message_cancel);
				}
            } else if (baseBean.getCode() == 4105) {   //未登录
				String message_group = getString(R.string.no_login);
				if(!isFinishing()) {
					alterDialog(message_group);
				}
            } else if (baseBean.getCode() == 4137 || baseBean.getCode() == 4138) {
            	String message_cancel = getString(R.string.err_common);
            	conflictDialog(message_cancel);

            } else if (baseBean.getCode() == 4139) {
            	String message_cancel = getString(R.string.err_4139);
            	conflictDialog(message_cancel);

            } else if (baseBean.getCode() == 4041) {
            	String message_cancel_order = getString(R.string.err_4041);
            	if(!isFinishing()) {
					CommonTools.accountNotAvaiableDialog(this, message_cancel_order);
				}

            }else if (baseBean.getCode() == 4040) {
            	String message_not_exit = getString(R.string.err_4040);
            	if(!isFinishing()) {
					CommonTools.accountNotAvaiableDialog(this, message_not_exit);
				}

            }else if (baseBean.getCode() == 4142) {
            	String message_cancel = getString(R.string.err_4142);
            	if(!isFinishing()) {
					CommonTools.accountNotAvaiableDialog(this, message_cancel);
				}

            }else if (baseBean.getCode() == 4143) {
            	String message_group = getString(R.string.err_4143);
            	if(!isFinishing()) {
					CommonTools.accountNotAvaiableDialog(this, message_group);
				}

            } else if (baseBean.getCode() == 6005) {
            	String message_nometer = getString(R.string.err_6005);
            	if(!isFinishing()) {
					CommonTools.accountNotAvaiableDialog(this, message_nometer);
				}

            }else if (baseBean.getCode() == 4144) {
            	String message_code_4144 = getString(R.string.err_4144);
            	if(!isFinishing()) {
            		CommonTools.accountNotAvaiableDialog(this, message_code_4144);
				}

            }  else {
            	// Any code without its own branch shows the server's message text.
            	String message_comin = baseBean.getMessage();
            	if(!isFinishing()) {
					CommonTools.accountNotAvaiableDialog(this, message_comin);
				}
            }
		} else {
			// Runs only for code 0; requests with other ActionTypes, such as COURSE_SHARE, fall
			// through with no change.
			switch (flag) {
			//	收藏和取消收藏网络请求
			case ADD_TO_MY_COLLECT:
				// Flips from the state before the request: when is_collect was 1 the delete
				// succeeded, so the icon goes back to the uncollected image, is_collect becomes 0
				// and the id leaves the LocalCache collection.
				if(is_collect == 1) {
					img_collect.setImageResource(R.drawable.shoucang);
					is_collect = 0;
					LocalCache.getInstance().removeCollectionCourseId(course_id);
				} else {
					img_collect.setImageResource(R.drawable.shoucang1);
					is_collect = 1;
					LocalCache.getInstance().addCollectionCourseId(course_id);
				}
				break;
			//	创建订单
			case ORDER_CREATE_COURSE:
				CreatOrderNormalBean resultObj = GsonUtil.convertJson2Object(result, CreatOrderNormalBean.class, 65537);
				// A success reply with no order data stops here with a toast, so neither sign-up
				// nor purchase handling runs.
				if(resultObj.getData() == null) {
					CommonTools.showToast(this, "服务器数据异常");
					return;
				}	
				if (orderType == 1) {
					CommonTools.showShortToast(this, "报名成功");
					lin_lay_add_comment.setVisibility(View.VISIBLE);
					lin_lay_sign_up.setVisibility(View.VISIBLE);
					lin_lay_sign_up.setBackgroundColor(getResources().getColor(R.color.gray));
					tv_sign.setText("已报名");
					lin_lay_sign_up.setEnabled(false);
					LocalCache.getInstance().addBuyCourseId(course_id);
					// The info fragment is refreshed only while the info tab is showing; on other
					// tabs its reference is null.
					if(courseInfoFragment!=null) {
						courseInfoFragment.setClassStatus();
					}
				}else{
					LocalCache.getInstance().addOrderCourseId(course_id);
					PrefUtils.putString(Constants.COURSE_ID, course_id, this);
					List<BasicData> data2 = resultObj.getData();	
					List<OrderList> list_orders = new ArrayList<OrderList>();
					// Total is the sum of pay prices over the split orders, e.g. 30.0 + 69.0 =
					// 99.0, while the course entry below carries the list price mprice.
					double total_price = 0;
					for (BasicData baseData : data2) {
						OrderList cb = new OrderList();
						cb.setOrder_id(baseData.getOrder_id());
						cb.setPrice(baseData.getPay_price());
						list_orders.add(cb);
						total_price += baseData.getPay_price();
					}
					
					Intent intent_purchase = new Intent(this, PurchaseActivity.class);
					List<CoursesMessage> lists = new ArrayList<CoursesMessage>();
	
					CoursesMessage coursesMessage = new CoursesMessage();
					coursesMessage.setCourseName(courseName);
					coursesMessage.setCover_url(img_url_basic);
					coursesMessage.setPrice(mprice);
					coursesMessage.setSubtitle(subtitle);
					coursesMessage.setCourse_id(course_id);
					coursesMessage.setCourse_type(courseType);
					lists.add(coursesMessage);              
					Bundle bundle_1 = new Bundle();
					// The lists are ArrayLists and so Serializable, but their elements must be
					// Serializable too for the bundle to be written.
					bundle_1.putSerializable(Constants.COURSE_LIST, (Serializable) lists);
					bundle_1.putSerializable(Constants.ORDER_LIST, (Serializable) list_orders);
					intent_purchase.putExtras(bundle_1);
					intent_purchase.putExtra(Constants.ORG_NAME, orgName);
					intent_purchase.putExtra(Constants.TOTAL_PRICE, total_price);
					startActivity(intent_purchase);
				}
				break;
			//	加入购物车
			case ADD_TO_CART:
				// Cart success needs both code 0 and ParseJson.parseReqSuccess before the cart
				// state changes.
				if (ParseJson.parseReqSuccess(result)) {
					CommonTools.showShortToast(this, "加入购物车成功");
					LocalCache.getInstance().addShopCartCourseId(course_id);
					in_cart = true;
				}
				
				break;
			}
		}
	}

	/**
	 * Without the super call nothing, including the fragment manager's state, is written to
	 * outState, so a recreated activity builds its tabs again from onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不调用super，不保存状态
	}

	private void goToPayDialog() {
		// Opened from orderErrorDialog when a failure has code 4133; confirming opens
		// MyOrderActivity with ORDER_BE_PAY set to true.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(getString(R.string.err_4133));
		alertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent=new Intent(CourseDetailsActivity.this,MyOrderActivity.class);
				intent.putExtra(Constants.ORDER_BE_PAY, true);
				startActivity(intent);
			}
		});
		AlertDialog myDialog = alertDialog.create();
		myDialog.show();
	}
	
	// 设备别处登录后AlertDialog
    private void alterDialog(String message) {
    	// Not cancelable, so only a button closes it. Confirm broadcasts the action
    	// "MainActivity", opens LoginActivity and finishes this screen; cancel only closes the
    	// dialog.
    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("提示");
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
           
            @SuppressLint("NewApi")
			@Override
            public void onClick(DialogInterface dialog, int which) {
        		Intent mIntent = new Intent();
				mIntent.setAction("MainActivity");
				sendBroadcast(mIntent);
            	Intent intent = new Intent(CourseDetailsActivity.this,LoginActivity.class);
            	startActivity(intent);
                dialog.dismiss();
                finish();
            }
        });
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        alertDialog.setCancelable(false);
        AlertDialog myDialog = alertDialog.create();
        myDialog.show();
    }

	private void conflictDialog(String msg)
	{
		// A message dialog with one dismiss button that back and outside touches cannot close.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(msg);
		alertDialog.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		alertDialog.setCancelable(false);
		AlertDialog myDialog = alertDialog.create();
		myDialog.show();
	}
	
	//多条提示框弹出
	public void orderErrorDialog(List<BasicData> list_datas) {
		//该方法完成android下建立对话框，常用来提示用户
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		// This local shadows the courseName field and holds each failure's message in turn.
		String courseName = "";
		List<String> dialogStrings = new ArrayList<String>();
		for (BasicData data: list_datas) {
			// 4130 and 4131 share one message, and unknown codes use the server's fail_reason.
			switch (data.getFail_code()) {
			case 4130 :
			case 4131 :
				courseName = "订单操作类型不对";
				break;
			case 4132:
				courseName = "课程报名人数已满";
				break;
			case 4133:
				// Any 4133 failure returns at once, showing the go-to-pay dialog instead of the
				// list, even when other failures were already collected.
				goToPayDialog();
				return;
			case 4134:
				courseName = "订购课程异常";
				break;
			case 4135:
				courseName = "已截止报名";
				break;
			case 4136:
				courseName = "已暂停报名";
				break;
			case 4142:
				courseName = "课程被取消";
				break;
			default:
				courseName = data.getFail_reason();
				break;
			}
			// Each entry reads 《course name》: message.
			courseName = "《" + data.getCourseName() + "》" + ":" + courseName;
			dialogStrings.add(courseName);
		}
		
		String orderErrorList = "";
		for(String str : dialogStrings) {
			// Entries end with a newline each: two failures give "《A》:x\n《B》:y\n"; an empty list
			// still shows the dialog with an empty message.
			orderErrorList += str + "\n";
		}
		builder.setMessage(orderErrorList);

		// 设置标题
		builder.setTitle("温馨提示");

		// 为对话框设置一个“确定”的按钮
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {					
						dialog.dismiss();						
					}
				}).create().show();
	}
	
	/**报名*/
	private void signUpDialog() {
		// Confirming sends the order through createOrder; orderType is not changed here, so the
		// reply follows whatever orderType was last set.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("提示");
        alertDialog.setMessage("您确定报名该课程，报名之后不可修改");
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
           
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	createOrder();
            	dialog.dismiss();
            }
        });
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        alertDialog.setCancelable(false);
        AlertDialog myDialog = alertDialog.create();
        myDialog.show();
	}
	
	/**
	 * 从收藏页进入时，按下返回键保存课程id并返回结果；否则直接关闭页面
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Opened from the collection list, back on ACTION_DOWN stores the course id, sets result
		// 1007 and finishes; both the down and up events of back are consumed.
		if(fromCollect == 1) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					PrefUtils.putString(Constants.COURSE_ID, course_id, this);
					setResult(1007);
					finish();
				}
				return true;
			}
			return super.dispatchKeyEvent(event);
		}
		else {
			// Opened any other way: the back key finishes the activity, and false is returned
			// without normal dispatch. Every other key goes through the normal dispatch.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				finish();
				return false;
			}
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * Required by CallBack; this screen ignores unread counts and organisation details.
	 */
	@Override
	public void onRedCallback(int unread_count) {

	}

	@Override
	public void onSetOrgCallback(String org_name, double org_longitude,
			String org_phone, String org_address,int is_hotorg) {

	}
	
	/**
	 * Only onScrollChanged acts; the other two callbacks are empty.
	 */
	class ScrollLister implements PullableScrollView.OnScrollListener {

		@Override
		public void onScrollStopped() {
			
		}

		@Override
		public void onScrolling() {
			
		}

		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			// On the info tab, scrolling to t = 2300 shows the button with an animation and
			// scrolling back to 2100 hides it; the visibility checks stop the animation replaying
			// on every scroll event.
			if (flag == 0) {
				if(t >=2200) {
					if(btn_up_down.getVisibility() == View.GONE) {
						btn_up_down.setVisibility(View.VISIBLE);
						btn_up_down.setAnimation(AnimationUtil.moveToViewLocation());
					}
				} else {
					if(btn_up_down.getVisibility() == View.VISIBLE) {
						btn_up_down.setVisibility(View.GONE);
						btn_up_down.setAnimation(AnimationUtil.moveToViewBottom());
					}
				}
			} else {
				btn_up_down.setVisibility(View.GONE);
			}
		}
		
	}

	/**
	 * Listens for the "qiehuan" broadcast; registration and relaseRegisterQiehuanResultReceiver
	 * must be paired, since unregistering a receiver that is not registered throws
	 * IllegalArgumentException.
	 */
	private void RegisterQiehuanReceiver() {
		IntentFilter qiehuanResultReceiver_filter = new IntentFilter();
		qiehuanResultReceiver_filter.addAction("qiehuan");
		registerReceiver(qiehuanResultReceiver, qiehuanResultReceiver_filter);
	}

	private void relaseRegisterQiehuanResultReceiver() {
		unregisterReceiver(qiehuanResultReceiver);
	}

	private class QiehuanResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("VideoViewDemo img_qiehuan click....");
			// Toggles the requested orientation: portrait becomes landscape, and landscape or
			// undefined becomes portrait.
			int orientation = getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if (orientation == Configuration.ORIENTATION_UNDEFINED || orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	@Override

	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so analytics sees each visible period of this
		// screen.
		MobclickAgent.onResume(this);

	}



	@Override

	public void onPause() {

		super.onPause();

		MobclickAgent.onPause(this);



	}


	
}
