package com.obbelor.central.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.obbelor.central.R;
import com.obbelor.central.entity.BaseInfo;
import com.obbelor.central.entity.CodeBean;
import com.obbelor.central.entity.CreatOrderBean;
import com.obbelor.central.entity.OutSideCourseRecommendListBean;
import com.obbelor.central.entity.OutSideCourseSetEntity;
import com.obbelor.central.entity.ProductInfo;
import com.obbelor.central.entity.courses;
import com.obbelor.central.fragment.OutSideSchoolCourseEvaluateFragment;
import com.obbelor.central.fragment.OutSideSchoolCourseMessageFragment;
import com.obbelor.central.fragment.OutSideSchoolCourseOutlineFragment;
import com.obbelor.central.net.NetUtil;
import com.obbelor.central.net.NetUtil_a;
import com.obbelor.central.net.NetUtil_b;
import com.obbelor.central.net.NetUtil_c;
import com.obbelor.central.net.NetUtil_i;
import com.obbelor.central.net.NetUtil_n;
import com.obbelor.central.net.NetUtil_s;
import com.obbelor.central.net.NetUtil_t;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.EncryptUtils;
import com.obbelor.central.utils.GlobalContants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.obbelor.central.utils.PublicParameter;
import com.obbelor.central.utils.ScannerUtils;
import com.obbelor.central.widget.DepthPageTransformer;
import com.squareup.picasso.Picasso;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * Serves as its own click listener for the back, cart, favourite, share, add-to-cart and purchase
 * views and for the buttons inside the share dialog, and as the radio group's listener, so onClick
 * and onCheckedChanged both dispatch on view ids.
 */
public class OutSideSchoolCourseDetailsActivity extends FragmentActivity implements OnClickListener,
        OnCheckedChangeListener {
	private RadioButton rb_message, rb_outline, rb_evaluate;
	private RadioGroup rg_recommendation;
	private ViewPager vp;
	/**
	 * Pages in tab order: index 0 message, 1 outline, 2 evaluation; onCheckedChanged and
	 * onPageSelected both depend on this order.
	 */
	List<Fragment> list = null;
	private Intent intent;
	/**
	 * Static, so the favourite state is shared by every instance of this activity and outlives any
	 * one of them; onCompleted_i sets it from the server list and isCollection() flips it on each
	 * tap.
	 */
	private static boolean isCollection = false;
	private ImageView img_cr_share, img_shoucang;
	private Button add_cart, bt_purchase, bt_friends, bt_wechat, bt_qq,
			bt_space;
	private Dialog dialog;
	private LinearLayout lin_link, lin_code;
	private ImageView img_erweima;
	private Bitmap bitmap;
	/**
	 * Request inputs and the derived signature, overwritten by each signed-request method;
	 * getOrderNum, ShareReport and getBuyOutSideCourse use local copies of most of them but still
	 * write pw and sign1, and ShareReport also writes Signature.
	 */
	private String passWord, pw, Region, Timestamp, Nonce,
			AccessToken, UserID, sign1, Signature;
	private String Course_Id,course_name;
	private ImageView buyImg, img_go_carshopping;
	private ViewGroup anim_mask_layout;
	private Context mContext;
	private String order_id, course_price;
	/**
	 * Starts as an empty list so it is never null; onCompleted_t replaces it with the server's
	 * bought courses.
	 */
	private List<OutSideCourseSetEntity> outsidecourseSetEntities;
	private IWXAPI wxApi;
	private Tencent mTencent;
	private QzoneShare mQzoneShare;
	private ImageView imageView_course;
	private LinearLayout lin_jinggao, lin_recommendation_back;
	/**
	 * A value of 1 makes initView show the bought state before any server reply arrives.
	 */
	private int type;
	private String pic_url;
	private ProgressHUD mProgressHUD;
	/**
	 * imgs holds the full signed picture URL built by getImg and is reused as the image and target
	 * link for the QQ and Qzone shares.
	 */
	private String imgs,org_name;// 分享图片URL

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView; calling it after the content is
		// set makes the framework throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recommendation);
		Course_Id = getIntent().getStringExtra("courseId");
		Log.e("Course_Id===", Course_Id);
		pic_url = getIntent().getStringExtra("pic_url");
		course_name = getIntent().getStringExtra("course_name");
		org_name = getIntent().getStringExtra("org_name");
		course_price = getIntent().getStringExtra("course_price");
		// Defaults to 0 when the extra is absent, which leaves the buttons as the layout defines
		// them.
		type = getIntent().getIntExtra("type", 0);
		System.out.println("course_price==" + course_price);
		// Persists the course id under "Course_ID"; isCollection() and addCarShopping() also write
		// it under the lower-case key "course_id".
		PrefUtils.putString("Course_ID", Course_Id, this);
		mContext = this;

		// Created and registered once here; wechatShare and wechatShareFriends both send their
		// requests through this instance.
		wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
		wxApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");

		// Used by shareToQQ and shareToQzone; onActivityResult passes results back to the SDK so
		// their listeners are called.
		mTencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", getApplicationContext());
		// initView has to run first, because the request callbacks and getImg write into the
		// buttons and the picture view it looks up.
		initView();
		// These requests are independent and their replies may arrive in any order; a
		// bought-course match in onCompleted_t switches to the bought state whatever type said.
		getBuyOutSideCourse();
		getMycollection();
		RegisterHangResultReceiver();
		getImg();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An "evaluate" extra of 3 opens the evaluation tab; checking the radio button goes
		// through onCheckedChanged to page 2. The check repeats on every resume, so returning to
		// this screen selects that tab again.
		if (getIntent().getIntExtra("evaluate", -1) == 3) {
			rb_evaluate.setChecked(true);
		}
	}

	private void initView() {
		outsidecourseSetEntities = new ArrayList<OutSideCourseSetEntity>();
		img_go_carshopping = (ImageView) findViewById(R.id.img_go_carshopping);
		img_go_carshopping.setOnClickListener(this);
		imageView_course = (ImageView) findViewById(R.id.imageView_course);
		img_cr_share = (ImageView) findViewById(R.id.img_cr_share);
		img_cr_share.setOnClickListener(this);
		add_cart = (Button) findViewById(R.id.add_cart);
		add_cart.setOnClickListener(this);

		bt_purchase = (Button) findViewById(R.id.bt_purchase);
		bt_purchase.setOnClickListener(this);
		img_shoucang = (ImageView) findViewById(R.id.img_shoucang);
		img_shoucang.setOnClickListener(this);

		rg_recommendation = (RadioGroup) findViewById(R.id.rg_recommendation);
		rb_message = (RadioButton) findViewById(R.id.rb_message);
		rb_outline = (RadioButton) findViewById(R.id.rb_outline);
		rb_evaluate = (RadioButton) findViewById(R.id.rb_evaluate);
		vp = (ViewPager) findViewById(R.id.vp_recommendation);

		lin_recommendation_back = (LinearLayout) findViewById(R.id.lin_recommendation_back);
		lin_recommendation_back.setOnClickListener(this);
		lin_jinggao = (LinearLayout) findViewById(R.id.lin_jinggao);
		// Bought state: purchase is greyed out and disabled, and the add-cart button is relabelled
		// "去评价", which onClick then routes to ImmediatelyActivity instead of the cart.
		if (type == 1) {
			bt_purchase.setText("已购买");
			add_cart.setVisibility(View.VISIBLE);
			bt_purchase.setBackgroundResource(R.drawable.gray_style);
			bt_purchase.setEnabled(false);
			add_cart.setBackgroundResource(R.drawable.button_shoppingcart_style);
			add_cart.setText("去评价");
		}
		// 实例化数据源
		list = new ArrayList<Fragment>();
		OutSideSchoolCourseMessageFragment cmf = new OutSideSchoolCourseMessageFragment();
		OutSideSchoolCourseOutlineFragment cof = new OutSideSchoolCourseOutlineFragment();
		OutSideSchoolCourseEvaluateFragment cef = new OutSideSchoolCourseEvaluateFragment();
		list.add(cmf);
		list.add(cof);
		list.add(cef);
		// 设置适配器
		CourseAdapter ca = new CourseAdapter(this.getSupportFragmentManager(),
				list);
		// The adapter holds the same list instance, so the list order is the page order.
		vp.setAdapter(ca);
		ca.notifyDataSetChanged();
		// 设置监听
		rg_recommendation.setOnCheckedChangeListener(this);
		// Checked after the listener is attached, so if this changes the selection the pager also
		// moves to page 0.
		rb_message.setChecked(true);
		vp.setPageTransformer(true, new DepthPageTransformer());
		vp.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {// 页面选择响应函数
				// Mirrors the page into the radio group; the resulting onCheckedChanged call
				// targets the page already shown, and checking an already-checked button does
				// nothing, so the two listeners do not loop.
				switch (i) {
				case 0:
					rb_message.setChecked(true);
					break;
				case 1:
					rb_outline.setChecked(true);
					break;
				case 2:
					rb_evaluate.setChecked(true);
					break;
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {// 滑动过程响应函数
			}

			public void onPageScrollStateChanged(int i) {// 滑动状态改变响应函数

			}

		});

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {// radioButton选择监听
		// Maps button ids to pages: message to 0, outline to 1, evaluate to 2; any other id is
		// ignored.
		if (checkedId == rb_message.getId()) {
			vp.setCurrentItem(0);
		} else if (checkedId == rb_outline.getId()) {
			vp.setCurrentItem(1);
		} else if (checkedId == rb_evaluate.getId()) {
			vp.setCurrentItem(2);
		}
	}

	@Override
	// 点击事件
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_recommendation_back:
			finish();
			break;
		case R.id.img_go_carshopping:
			// Opening the cart also finishes this screen, so going back from the cart does not
			// return here.
			intent = new Intent(this, ShoppingCarActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.img_shoucang:

			// Toggles the favourite both locally and on the server; the icon changes before the
			// reply arrives.
			isCollection();
			break;

		case R.id.img_cr_share:
			shareDialog();
			break;
		case R.id.add_cart:
			// Only the "加入购物车" label takes the cart path; any other label, such as "去评价" on bought
			// courses, opens ImmediatelyActivity with the picture id and course id.
			if("加入购物车".equals(add_cart.getText())){
			// getShoppingCart only queries the cart; onCompleted_s sends the add request later,
			// and only if the course is not already listed. The animation below therefore runs
			// before that outcome and whatever it turns out to be.
			getShoppingCart();
			int[] start_location = new int[2];
			// The tapped button's window position is where the ball starts.
			v.getLocationInWindow(start_location);
			buyImg = new ImageView(mContext);
			buyImg.setImageResource(R.drawable.shopping_cart);
			setAnim(buyImg, start_location);// 开始执行动画
			}else{
				intent = new Intent(this,ImmediatelyActivity.class);
				intent.putExtra("Pic_Url", pic_url);
				intent.putExtra("course_Id", Course_Id);
				startActivity(intent);
			}
			break;

		case R.id.bt_purchase:
			// Creates the order first; onCompleted opens PurchaseActivity once the server replies.
			getOrderNum();
			break;
		// lin_code and the four share buttons exist only inside the share dialog, where
		// shareDialog registers this activity as their listener.
		case R.id.lin_code:
			codeDialog();
			break;
		case R.id.bt_friends:
			wechatShareFriends();
			break;
		case R.id.bt_wechat:
			wechatShare();
			break;
		case R.id.bt_qq:
			shareToQQ();
			break;
		case R.id.bt_space:
			shareToQzone();
			break;
		}
	}

	/**
	 * @Description: 设置添加购物车动画
	 * @param v
	 * @param start_location
	 */
	private void setAnim(final View v, int[] start_location) {
		// Each call builds a new transparent full-window layer on the decor view and puts the ball
		// in it.
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();// 创建动画层
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		// Places the ball at start_location through its layout margins, so the translations below
		// start from the tapped button.
		final View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
		int[] end_location = new int[2];// 存储动画结束位置的X.Y坐标
		img_go_carshopping.getLocationInWindow(end_location);// 获得购物车右上角按钮的坐标

		// Horizontal shift that lands the ball 30 px from the window's left edge wherever it
		// starts; e.g. a start x of 600 gives endX = -570, and 600 - 570 = 30.
		int endX = 0 - start_location[0] + 30;// 动画位移的X坐标
		// Vertical shift up to the cart icon's top; e.g. a start y of 1700 and an icon y of 60
		// give endY = -1640, an upward move.
		int endY = end_location[1] - start_location[1];// 动画位移的y坐标
		TranslateAnimation translateAnimationX = new TranslateAnimation(0,
				endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0,
				endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);

		// Passing false lets each child keep its own interpolator, so X moves linearly while Y
		// accelerates and the ball follows a curve; the set's 800 ms duration is applied to both
		// children.
		AnimationSet set = new AnimationSet(false);
		// fillAfter on the set keeps the ball at its end position once the animation finishes.
		set.setFillAfter(true);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(800);// 动画的执行时间
		view.startAnimation(set);

		set.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	/**
	 * @Description: 创建动画层
	 * @return
	 */
	private ViewGroup createAnimLayout() {
		// The decor view is the window's root, so the layer covers the whole window and
		// coordinates from getLocationInWindow line up with it.
		ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * @Description:将动画小球添加到动画层
	 * @param vg
	 *            动画层
	 * @param view
	 *            动画效果View
	 * @param location
	 * @return
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		int x = location[0];
		int y = location[1];
		LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Margins put the view's top-left corner at the given window coordinates inside the
		// full-window layer; the same view is returned.
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	// 添加或取消收藏
	private void isCollection() {
		// Reads the static flag, flips it and the icon at once, then posts course_id to the delete
		// or add endpoint; a failed reply only shows a toast, so the icon keeps its new state.
		passWord = PrefUtils.getString("loginPwd", "", this);
		Region = GlobalContants.Region;
		Timestamp = PublicParameter.getTimestamp();
		Nonce = PublicParameter.getNonce();
		AccessToken = PrefUtils.getString("token", "", this);
		UserID = PrefUtils.getString("uId", "", this);
		PrefUtils.putString("course_id", Course_Id, this);
		try {
			// Signature recipe, repeated in every request method: UserID + MD5(password) +
			// Timestamp, HMAC-SHA1 with GlobalContants.hasKey, AES-CBC with GlobalContants.aesKey,
			// then URL-encoding. If a step throws, only the stack trace is printed and pw or sign1
			// keep their earlier values, null before the first success.
			pw = EncryptUtils.MD5(passWord);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer sb1 = new StringBuffer(UserID);
		sb1.append(pw);
		sb1.append(Timestamp);

		try {
			byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(),
					GlobalContants.hasKey);
			String sign = EncryptUtils.AES_CBC_P5_Encrypt(en,
					GlobalContants.aesKey);
			// The one-argument URLEncoder.encode uses the platform default charset; encoding keeps
			// reserved characters in the encrypted text from breaking the query string.
			sign1 = URLEncoder.encode(sign);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		Signature = sign1;

		// A true flag means the course is already favourited, so this tap removes it.
		if (isCollection) {
			/** 取消收藏 */
			isCollection = false;
			img_shoucang.setImageResource(R.drawable.icon_shoucang);
			String url = "/Course/deleteFromMyCollections?Region="
					+ Region + "&Timestamp=" + Timestamp + "&Nonce=" + Nonce
					+ "&AccessToken=" + AccessToken + "&UserID=" + UserID
					+ "&Signature=" + Signature;
			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("course_id", Course_Id);

			try {
				// The body is the JSON map {"course_id": id} in UTF-8; the signed credentials
				// travel in the query string.
				StringEntity entity = new StringEntity(
						GsonUtil.convertObject2Json(parameters), "utf-8");
				new NetUtil_b().sendPost_PutToServer(entity, url,
						Constants.API_DELETEFROMMYCOLLECTIONS, this);
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}
		} else {
			isCollection = true;
			img_shoucang.setImageResource(R.drawable.icon_shoucang_h);
			String url = "/Course/AddToMyCollections?Region="
					+ Region + "&Timestamp=" + Timestamp + "&Nonce=" + Nonce
					+ "&AccessToken=" + AccessToken + "&UserID=" + UserID
					+ "&Signature=" + Signature;
			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("course_id", Course_Id);
			Log.e("添加收藏id", Course_Id);
			try {
				StringEntity entity = new StringEntity(
						GsonUtil.convertObject2Json(parameters), "utf-8");
				new NetUtil_a().sendPost_PutToServer(entity, url,
						Constants.API_ADDTOMYCOLLECTIONS, this);
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}

		}
	}

	/**
	 * Builds a new dialog on every tap and keeps it in the dialog field; its share buttons and
	 * code row call back into onClick.
	 */
	private void shareDialog() {
		dialog = new Dialog(this, R.style.dialog);
		View layoutView = getLayoutInflater().inflate(
				R.layout.share_popuwindow_layout, null);
		dialog.setContentView(layoutView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)); // 设置布局

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lParams = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
		dialog.onWindowAttributesChanged(lParams);
		dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
		dialog.show(); // 显示对话框
		bt_friends = (Button) layoutView.findViewById(R.id.bt_friends);// 微信朋友圈
		bt_friends.setOnClickListener(this);
		bt_wechat = (Button) layoutView.findViewById(R.id.bt_wechat);// 微信好友
		bt_wechat.setOnClickListener(this);
		bt_qq = (Button) layoutView.findViewById(R.id.bt_qq);
		bt_qq.setOnClickListener(this);
		bt_space = (Button) layoutView.findViewById(R.id.bt_space);
		bt_space.setOnClickListener(this);

		lin_link = (LinearLayout) layoutView.findViewById(R.id.lin_link);// 网页链接
		lin_link.setOnClickListener(this);
		lin_code = (LinearLayout) layoutView.findViewById(R.id.lin_code);// 二维码
		lin_code.setOnClickListener(this);
	}

	// 二维码dialog布局
	private void codeDialog() {
		// The bitmap field is decoded again from the bundled erweima drawable each time; the save
		// button writes that bitmap to the gallery and shows a toast.
		Dialog dialog = new Dialog(this, R.style.dialog);
		View view = getLayoutInflater().inflate(R.layout.code_diglog_layout,
				null);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT)); // 设置布局

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lParams = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
		dialog.onWindowAttributesChanged(lParams);
		dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
		dialog.show(); // 显示对话框

		Button btn_save = (Button) view.findViewById(R.id.btn_save);
		img_erweima = (ImageView) view.findViewById(R.id.img_erweima);
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.erweima);

		/**
		 * 保存二维码图片
		 */
		btn_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ScannerUtils.saveImageToGallery(OutSideSchoolCourseDetailsActivity.this,
						bitmap, ScannerUtils.ScannerType.RECEIVER);
				Toast.makeText(OutSideSchoolCourseDetailsActivity.this, "图片已保存至相册中",
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	// 加入购物车

	private void addCarShopping() {
		// Called only from onCompleted_s, after the cart check has found the course missing; posts
		// course_id with num to the add-to-cart endpoint.
		passWord = PrefUtils.getString("loginPwd", "", this);
		Region = GlobalContants.Region;
		Timestamp = PublicParameter.getTimestamp();
		Nonce = PublicParameter.getNonce();
		AccessToken = PrefUtils.getString("token", "", this);
		UserID = PrefUtils.getString("uId", "", this);
		PrefUtils.putString("course_id", Course_Id, this);

		try {
			pw = EncryptUtils.MD5(passWord);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer sb1 = new StringBuffer(UserID);
		sb1.append(pw);
		sb1.append(Timestamp);
		try {
			byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(),
					GlobalContants.hasKey);
			String sign = EncryptUtils.AES_CBC_P5_Encrypt(en,
					GlobalContants.aesKey);
			sign1 = URLEncoder.encode(sign);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		Signature = sign1;
		String url = "/shoppingcar/addToShoppingCar?Region=" + Region
				+ "&Timestamp=" + Timestamp + "&Nonce=" + Nonce
				+ "&AccessToken=" + AccessToken + "&UserID=" + UserID
				+ "&Signature=" + Signature;
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("course_id", Course_Id);
		// The quantity is always 1 per add.
		parameters.put("num", 1);

		try {
			StringEntity entity = new StringEntity(
					GsonUtil.convertObject2Json(parameters), "utf-8");
			new NetUtil_c().sendPost_PutToServer(entity, url,
					Constants.API_ADDTOSHOPPINGCAR, this);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows the success dialog whenever isSuccess is true; the body is only logged and its code is
	 * not checked.
	 */
	public void onCompleted_c(String result, boolean isSuccess, String api) {// 添加购物车

		if (!isSuccess) {
			CommonTools.showShortToast(this, "无法连接服务器");
		} else {
			CommonTools.showDialogToastCar(mContext, "加入购物车成功！");
			Log.e("加入购物车_result", result);
		}
	}

	public void onCompleted_b(String result, boolean isSuccess, String api) {// 取消收藏
		if (!isSuccess) {
			CommonTools.showShortToast(this, "无法连接服务器");

		} else {
			CodeBean codeBean = (CodeBean) GsonUtil.convertJson2Object(result,
					CodeBean.class, 65537);

			// Only code 0 gives a toast, and other codes pass silently; the icon and flag already
			// changed when the request was sent.
			if (codeBean.getCode() == 0) {
				CommonTools.showShortToast(this, "取消收藏成功");
			}
		}
	}

	public void onCompleted_a(String result, boolean isSuccess, String api) {// 添加收藏
		if (!isSuccess) {
			CommonTools.showShortToast(this, "无法连接服务器");

		} else {
			CodeBean codeBean = (CodeBean) GsonUtil.convertJson2Object(result,
					CodeBean.class, 65537);

			// As in onCompleted_b, only code 0 gives a toast; the body is logged either way.
			if (codeBean.getCode() == 0) {
				CommonTools.showShortToast(this, "收藏成功");
			}
			Log.e("add_Collections_result", result);
		}
	}

	/**
	 * Builds the signed picture URL and stores it in imgs for the QQ shares; Picasso loads it into
	 * the course image and shows the moren drawable while loading and on error.
	 */
	private void getImg() {
		passWord = PrefUtils.getString("loginPwd", "", this);
		Region = GlobalContants.Region;
		Timestamp = PublicParameter.getTimestamp();
		Nonce = PublicParameter.getNonce();
		AccessToken = PrefUtils.getString("token", "", this);
		UserID = PrefUtils.getString("uId", "", this);

		try {
			pw = EncryptUtils.MD5(passWord);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer sb1 = new StringBuffer(UserID);
		sb1.append(pw);
		sb1.append(Timestamp);

		try {
			byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(),
					GlobalContants.hasKey);
			String sign = EncryptUtils.AES_CBC_P5_Encrypt(en,
					GlobalContants.aesKey);
			sign1 = URLEncoder.encode(sign);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		Signature = sign1;
		// pic_url is sent as resource_id, so the picture is fetched with the same signed query as
		// the API calls, prefixed by Constants.SERVER_UL.
		String aa = "/resource/getResource?Region=" + Region
				+ "&Timestamp=" + Timestamp + "&Nonce=" + Nonce
				+ "&AccessToken=" + AccessToken + "&UserID=" + UserID
				+ "&Signature=" + Signature + "&resource_id=" + pic_url;
		String img1 = Constants.SERVER_UL;
		StringBuffer sb2 = new StringBuffer(img1);
		sb2.append(aa);

		imgs = sb2.toString();
		Picasso.with(this).load(imgs).placeholder(R.drawable.moren)
				.error(R.drawable.moren).into(imageView_course);
	}

	/**
	 * On the "Hang_OutSide_Result" broadcast the purchase button is always greyed and disabled;
	 * the add-cart button stays usable only if it already reads "去评价", and otherwise it is
	 * disabled too.
	 */
	private class HangResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if ("去评价".equals(add_cart.getText())) {

				add_cart.setEnabled(true);
				add_cart.setBackgroundResource(R.drawable.button_shoppingcart_style);
			} else {
				add_cart.setEnabled(false);
				add_cart.setBackgroundResource(R.drawable.gray_style);
			}
			bt_purchase.setEnabled(false);
			bt_purchase.setBackgroundResource(R.drawable.gray_style);
		}
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
	 * unregistering a receiver that is not registered throws.
	 */
	private void RegisterHangResultReceiver() {
		// 创建一个广播接收器，用以接收发送过来的广播
		IntentFilter intentFilter = new IntentFilter();// 创建意图过滤器
		intentFilter.addAction("Hang_OutSide_Result");// 添加自定义广播事件
		registerReceiver(hangResultReceiver, intentFilter);// 注册一个广播
	}

	/**
	 * Created when the activity is constructed, so the same instance is registered and later
	 * unregistered.
	 */
	HangResultReceiver hangResultReceiver = new HangResultReceiver();

	private void relaseRegisterHangResultReceiver() {
		// 释放广播
		unregisterReceiver(hangResultReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		relaseRegisterHangResultReceiver();
	}

	/**
	 * Local variables shadow the shared request fields, so only pw and sign1 among the fields are
	 * overwritten here.
	 */
	private void getOrderNum() {

		String passWord = PrefUtils.getString("loginPwd", "", this);
		String Region = GlobalContants.Region;
		String Timestamp = PublicParameter.getTimestamp();
		String Nonce = PublicParameter.getNonce();
		String AccessToken = PrefUtils.getString("token", "", this);
		String UserID = PrefUtils.getString("uId", "", this);

		try {
			pw = EncryptUtils.MD5(passWord);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer sb1 = new StringBuffer(UserID);
		sb1.append(pw);
		sb1.append(Timestamp);
		try {
			byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(),
					GlobalContants.hasKey);
			String sign = EncryptUtils.AES_CBC_P5_Encrypt(en,
					GlobalContants.aesKey);
			sign1 = URLEncoder.encode(sign);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// The order total comes from the "price" preference, not from the course_price extra.
		String price = PrefUtils.getString("price", "", this);
		String Signature = sign1;
		String url = "/orderpay/createOrder?Region=" + Region
				+ "&Timestamp=" + Timestamp + "&Nonce=" + Nonce
				+ "&AccessToken=" + AccessToken + "&UserID=" + UserID
				+ "&Signature=" + Signature;
		Map<String, Object> parameters = new HashMap<String, Object>();
		// Body shape: {"courses": [{course_id, num 1}], "orderprice": price}, a one-course order.
		List<courses> list = new ArrayList<courses>();
		courses cos = new courses();
		cos.setCourse_id(Course_Id);
		Log.e("Course_Id", Course_Id);
		cos.setNum(1);
		list.add(cos);
		parameters.put("courses", list);
		parameters.put("orderprice", price);
		try {
			StringEntity entity = new StringEntity(
					GsonUtil.convertObject2Json(parameters), "utf-8");
			new NetUtil().sendPost_PutToServer(entity, url,
					Constants.API_CreateOrder, this);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 创建订单号
	 */
	public void onCompleted(String result, boolean isSuccess, String api) {
		// On success, opens PurchaseActivity with the course id, picture id, name and order id.
		// order_id comes from the first data entry only when the bean parses and its code is 0;
		// otherwise it keeps its previous value (null before any order), and the purchase screen
		// still opens.
		if (!isSuccess) {
			CommonTools.showShortToast(this, "无法连接服务器");

			// Dismisses the progress HUD only if the field is set.
			if (mProgressHUD != null) {
				mProgressHUD.dismiss();
			}

		} else {
			Log.e("创建订单", result);
			CreatOrderBean creatOrderBean = (CreatOrderBean) GsonUtil
					.convertJson2Object(result, CreatOrderBean.class,
							65537);
			if (creatOrderBean != null) {
				if (creatOrderBean.getCode() == 0) {

					order_id = creatOrderBean.getData().get(0).getOrder_id();

				}
			}

			intent = new Intent(this, PurchaseActivity.class);
			intent.putExtra("Course_Id", Course_Id);
			intent.putExtra("pic_url", pic_url);
			intent.putExtra("course_name", course_name);
			intent.putExtra("order_id", order_id);
			startActivity(intent);
		}
	}

	/**
	 * Returns the prebuilt fragment instances from the list instead of creating new ones; the page
	 * count is the list size, three here.
	 */
	class CourseAdapter extends FragmentStatePagerAdapter {

		List<Fragment> list;

		public CourseAdapter(FragmentManager fm, List<Fragment> list) {

			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int i) {
			return list.get(i);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

	/**
	 * 微信朋友圈
	 */
	private void wechatShareFriends() {
		// Checks that the WeChat package is installed before building the request; if not, only a
		// toast is shown.
		if (!CommonTools.isApkInstall(mContext, "com.tencent.mm")) {

			Toast.makeText(mContext, "您未安装微信，请安装后分享!", Toast.LENGTH_SHORT).show();
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = "http://shop.example/shop.php?source=kh3db&suid=27";
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = course_name;
			msg.description = "这个"
					+ course_name
					+ "课程好棒,快去课后三点半看看!";
			Bitmap thumb = BitmapFactory.decodeResource(getResources(),
					R.drawable.kh3_logo);
			// The logo is scaled to 150×150 with filtering and used as the thumbnail.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
			msg.setThumbImage(thumbBmp);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the transaction id that tells requests
			// apart.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// WXSceneTimeline posts to Moments; wechatShare is the same except that it uses
			// WXSceneSession to send to a chat.
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			wxApi.sendReq(req);
		}
	}

	/**
	 * 微信分享
	 */

	private void wechatShare() {
		if (!CommonTools.isApkInstall(mContext, "com.tencent.mm")) {
			Toast.makeText(mContext, "您未安装微信，请安装后分享!", Toast.LENGTH_SHORT).show();
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = "http://shop.example/shop.php?source=kh3db&suid=27";
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = course_name;
			msg.description = "这个"
					+ course_name
					+ "课程好棒,快去课后三点半看看!";
			Bitmap thumbBmp = Bitmap.createScaledBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.kh3_logo), 150, 150, true);
			msg.setThumbImage(thumbBmp);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;
			wxApi.sendReq(req);
		}
	}

	/**
	 * qq分享
	 */
	private void shareToQQ() {
		// req_type 1 with title, summary, target and image; both URLs are imgs, the signed picture
		// URL from getImg, so getImg must have run first.
		ShareListener myListener = new ShareListener();
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", course_name );
		params.putString("summary", "这个"
				+ course_name
				+ "课程好棒,快去课后三点半看看!");
		params.putString("targetUrl", imgs);
		params.putString("imageUrl", imgs);
		mTencent.shareToQQ(this, params, myListener);
	}

	/** 分享到QZone */
	private void shareToQzone() {
		// Qzone takes its images as a string list under "imageUrl"; the target link is the fixed
		// shop page that the WeChat shares use.
		ShareListener myListener = new ShareListener();
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", course_name );
		params.putString("summary", "这个"
				+ course_name
				+ "课程好棒,快去课后三点半看看!");
		params.putString("targetUrl", "http://shop.example/shop.php?source=kh3db&suid=27");

		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(imgs);
		params.putStringArrayList("imageUrl", imageUrls);
		mTencent.shareToQzone(this, params, myListener);
	}

	// qq分享监听
	private class ShareListener implements IUiListener {

		/**
		 * Only shows a toast for cancel, success or error; nothing is retried or recorded.
		 */
		@Override
		public void onCancel() {
			Toast.makeText(mContext, "分享取消", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(Object response) {
			Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(mContext, "分享出错", Toast.LENGTH_SHORT).show();
		}

	}

	

	/**
	 * Every result goes to the QQ SDK so ShareListener gets its callback, and ShareReport then
	 * posts a share record for every result, whatever the request code or outcome.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 分享监听
		ShareListener myListener = new ShareListener();
		Tencent.onActivityResultData(requestCode, resultCode, data, myListener);

		ShareReport();

	}

	/** 分享统计 */
	private void ShareReport() {
		// Posts course_id and share_time to the share report endpoint; onCompleted_n only logs the
		// reply.
		String passWord = PrefUtils.getString("loginPwd", "", this);
		String Region = GlobalContants.Region;
		String Timestamp = PublicParameter.getTimestamp();
		String Nonce = PublicParameter.getNonce();
		String AccessToken = PrefUtils.getString("token", "", this);
		String UserID = PrefUtils.getString("uId", "", this);

		try {
			pw = EncryptUtils.MD5(passWord);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer sb1 = new StringBuffer(UserID);
		sb1.append(pw);
		sb1.append(Timestamp);
		try {
			byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(),
					GlobalContants.hasKey);
			String sign = EncryptUtils.AES_CBC_P5_Encrypt(en,
					GlobalContants.aesKey);
			sign1 = URLEncoder.encode(sign);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		Signature = sign1;

		// share_time is the same timestamp string that went into the signature.
		String share_time = String.valueOf(Timestamp);
		String url = "/user/userShareReport?Region=" + Region
				+ "&Timestamp=" + Timestamp + "&Nonce=" + Nonce
				+ "&AccessToken=" + AccessToken + "&UserID=" + UserID
				+ "&Signature=" + Signature;
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("course_id", Course_Id);
		parameters.put("share_time", share_time);
		try {
			StringEntity entity = new StringEntity(
					GsonUtil.convertObject2Json(parameters), "utf-8");
			new NetUtil_n().sendPost_PutToServer(entity, url,
					Constants.API_USERSHARE, this);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	// 分享统计
	public void onCompleted_n(String result, boolean isSuccess, String api) {

		if (!isSuccess) {
			CommonTools.showShortToast(this, "无法连接服务器");

		} else {

			Log.e("分享", result);

		}
	}
	
	
	// 获取购买的校外课程
	private void getBuyOutSideCourse() {

		// Asks for the user's bought list with no body; onCompleted_t compares the returned course
		// ids with Course_Id.
		String passWord = PrefUtils.getString("loginPwd", "", this);
		String Region = GlobalContants.Region;
		String Timestamp = PublicParameter.getTimestamp();
		String Nonce = PublicParameter.getNonce();
		String AccessToken = PrefUtils.getString("token", "", this);
		String UserID = PrefUtils.getString("uId", "", this);

		try {
			pw = EncryptUtils.MD5(passWord);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer sb1 = new StringBuffer(UserID);
		sb1.append(pw);
		sb1.append(Timestamp);
		try {
			byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(),
					GlobalContants.hasKey);
			String sign = EncryptUtils.AES_CBC_P5_Encrypt(en,
					GlobalContants.aesKey);
			sign1 = URLEncoder.encode(sign);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		String Signature = sign1;
		// Both filters are fixed at 2 and sent only as query parameters.
		int address_type = 2;
		int use_type = 2;
		String url = "/Course/GetMyBuyList?Region=" + Region
				+ "&Timestamp=" + Timestamp + "&Nonce=" + Nonce
				+ "&AccessToken=" + AccessToken + "&UserID=" + UserID
				+ "&Signature=" + Signature
				+ "&address_type=" + address_type + "&use_type="
				+ use_type;

		new NetUtil_t().sendPost_PutToServer(null, url,
				Constants.API_GetMyBuyList, this);
	}

	/**
	 * Replaces outsidecourseSetEntities with the returned sets when the bean parses, its code is 0
	 * and sets are present; a failure shows a toast and otherwise changes nothing.
	 */
	public void onCompleted_t(String result, boolean isSuccess, String api) {
		if (!isSuccess) {
			CommonTools.showShortToast(this, "无法连接服务器");

		} else {
			Log.e("校外==result", result);
			OutSideCourseRecommendListBean mCourseRecommendListBean = (OutSideCourseRecommendListBean) GsonUtil
					.convertJson2Object(result,
							OutSideCourseRecommendListBean.class,
							65537);

			if (mCourseRecommendListBean != null) {
				if (mCourseRecommendListBean.getCode() == 0) {
					if (mCourseRecommendListBean.getCourseSets() != null) {

						outsidecourseSetEntities = mCourseRecommendListBean
								.getCourseSets();

						// Each entry whose course id equals Course_Id switches the buttons to the
						// same bought state initView uses for type 1.
						for (int i = 0; i < outsidecourseSetEntities.size(); i++) {

							if (Course_Id
									.equals(outsidecourseSetEntities.get(i)
											.getCourse_id())) {

								bt_purchase.setText("已购买");
								add_cart.setVisibility(View.VISIBLE);
								bt_purchase.setBackgroundResource(R.drawable.gray_style);
								bt_purchase.setEnabled(false);
								add_cart.setBackgroundResource(R.drawable.button_shoppingcart_style);
								add_cart.setText("去评价");

								
								// Sent once for every matching entry, so duplicate ids send more
								// than one "BaoMing_Result" broadcast.
								Intent intent=new Intent();
								intent.setAction("BaoMing_Result");//设置自定义广播事件
								sendBroadcast(intent);//发送	

							}

						}
					}
				}
			}
		}
	}

	
	
	// 获取收藏的校外课程
	private void getMycollection() {

		// Fetches all of the user's collections; onCompleted_i decides this course's favourite
		// state from that list.
		passWord = PrefUtils.getString("loginPwd", "", this);
		Region = GlobalContants.Region;
		Timestamp = PublicParameter.getTimestamp();
		Nonce = PublicParameter.getNonce();
		AccessToken = PrefUtils.getString("token", "", this);
		UserID = PrefUtils.getString("uId", "", this);
		try {
			pw = EncryptUtils.MD5(passWord);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer sb1 = new StringBuffer(UserID);
		sb1.append(pw);
		sb1.append(Timestamp);

		try {
			byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(),
					GlobalContants.hasKey);
			String sign = EncryptUtils.AES_CBC_P5_Encrypt(en,
					GlobalContants.aesKey);
			sign1 = URLEncoder.encode(sign);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		Signature = sign1;

		String aa = "/Course/GetMyCollections?Region=" + Region
				+ "&Timestamp=" + Timestamp + "&Nonce=" + Nonce
				+ "&AccessToken=" + AccessToken + "&UserID=" + UserID
				+ "&Signature=" + Signature;
		new NetUtil_i().sendPost_PutToServer(null, aa,
				Constants.API_GetMyCollections, this);

	}

	/**
	 * Syncs the static flag and icon with the server: favourited only if Course_Id is among the
	 * returned ids. A failed, unparsed or non-zero reply leaves the flag as it was, which may have
	 * been set by another instance.
	 */
	public void onCompleted_i(String result, boolean isSuccess, String api) {// 收藏

		if (!isSuccess) {
			CommonTools.showShortToast(this, "无法连接服务器");

		} else {
			Log.e("mycollection_result", result);
			OutSideCourseRecommendListBean mOutCourseRecommendListBean = (OutSideCourseRecommendListBean) GsonUtil
					.convertJson2Object(result,
							OutSideCourseRecommendListBean.class,
							65537);

			if (mOutCourseRecommendListBean != null) {

				if (mOutCourseRecommendListBean.getCode() == 0) {

					if (mOutCourseRecommendListBean.getCourseSets() != null) {
						List<OutSideCourseSetEntity> outcourseSetEntities = mOutCourseRecommendListBean
								.getCourseSets();
						List<String> our_ids = new ArrayList<String>();
						for (int i = 0; mOutCourseRecommendListBean
								.getCourseSets().size() > i; i++) {
							our_ids.add(outcourseSetEntities.get(i)
									.getCourse_id());
						}
						// 先判断Course_id在集合中是否存在，在判断收藏的状态
						if (our_ids.contains(Course_Id)) {
							img_shoucang
									.setImageResource(R.drawable.icon_shoucang_h);
							isCollection = true;
						} else {

							img_shoucang.setImageResource(R.drawable.icon_shoucang);
							isCollection = false;
						}
					}
				}

			}
		}

	}

	// 获取购物车
	private void getShoppingCart() {
		// Queries the whole cart first; the add itself is decided in onCompleted_s.
		passWord = PrefUtils.getString("loginPwd", "", this);
		Region = GlobalContants.Region;
		Timestamp = PublicParameter.getTimestamp();
		Nonce = PublicParameter.getNonce();
		AccessToken = PrefUtils.getString("token", "", this);
		UserID = PrefUtils.getString("uId", "", this);
		try {
			pw = EncryptUtils.MD5(passWord);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer sb1 = new StringBuffer(UserID);
		sb1.append(pw);
		sb1.append(Timestamp);
		try {
			byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(),
					GlobalContants.hasKey);
			String sign = EncryptUtils.AES_CBC_P5_Encrypt(en,
					GlobalContants.aesKey);
			sign1 = URLEncoder.encode(sign);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		Signature = sign1;
		String aa = "/shoppingcar/getShoppingCar?Region=" + Region
				+ "&Timestamp=" + Timestamp + "&Nonce=" + Nonce
				+ "&AccessToken=" + AccessToken + "&UserID=" + UserID
				+ "&Signature=" + Signature;
		new NetUtil_s().sendPost_PutToServer(null, aa,
				Constants.API_GetShoppingCar, this);
	}

	/**
	 * If the reply has no course list, or its code is not 0, nothing is added and nothing is
	 * shown.
	 */
	public void onCompleted_s(String result, boolean isSuccess, String api) {// 购物车

		if (!isSuccess) {
			CommonTools.showShortToast(this, "无法连接服务器");

		} else {
			Log.e("shoppingcart_result", result);
			BaseInfo baseInfo = (BaseInfo) GsonUtil.convertJson2Object(result,
					BaseInfo.class, 65537);

			if (baseInfo != null) {

				if (baseInfo.getCode() == 0) {

					if (baseInfo.getCourseSets() != null) {

						List<ProductInfo> getShoppingCarBeans = baseInfo
								.getCourseSets();
						List<String> course_ids = new ArrayList<String>();
						// 判断course_id是否在课程中
						for (int i = 0; i < baseInfo.getCourseSets().size(); i++) {
							course_ids.add(getShoppingCarBeans.get(i)
									.getCourse_id());
						}
						// A course already in the cart only gets a dialog; otherwise
						// addCarShopping sends the add and onCompleted_c reports it.
						if (course_ids.contains(Course_Id)) {
							CommonTools.showDialogToast(mContext, "此课程已经加入到购物车");
						} else {
							addCarShopping();
						}

					}

				}
			}
		}

	}
}
