/*
 * Shows one course's details in three swipeable tabs and lets the user enroll in it, add or remove
 * it as a favorite, and share it through WeChat or QQ. onCreate reads the course extras, builds
 * the views, then sends requests for the user's purchase list, the user's favorites and the cover
 * image. Each request method signs a query string from stored credentials and posts it through a
 * NetUtil class; the public onCompleted methods, each suffixed like the NetUtil class of its
 * request, update the buttons and icons from the replies. Several methods overwrite the shared
 * request fields, and the static favorite flag keeps its value across instances. A receiver
 * registered in onCreate and unregistered in onDestroy can disable the enroll button from outside.
 */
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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.obbelor.central.R;
import com.obbelor.central.entity.CodeBean;
import com.obbelor.central.entity.CourseRecommendListBean;
import com.obbelor.central.entity.CourseSetEntity;
import com.obbelor.central.entity.courses;
import com.obbelor.central.fragment.OurCourseEvaluateFragment;
import com.obbelor.central.fragment.OurCourseMessageFragment;
import com.obbelor.central.fragment.OurCourseOutlineFragment;
import com.obbelor.central.net.NetUtil;
import com.obbelor.central.net.NetUtil_b;
import com.obbelor.central.net.NetUtil_c;
import com.obbelor.central.net.NetUtil_e;
import com.obbelor.central.net.NetUtil_n;
import com.obbelor.central.net.NetUtil_s;
import com.obbelor.central.net.NetUtil_t;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.EncryptUtils;
import com.obbelor.central.utils.GlobalContants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.PublicParameter;
import com.obbelor.central.utils.ScannerUtils;
import com.obbelor.central.widget.DepthPageTransformer;
import com.squareup.picasso.Picasso;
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

public class OurSchoolCourseDetailsActivity extends FragmentActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private LinearLayout lin_recommendation_back;
	private LinearLayout lin_jinggao;
	private LinearLayout lin_link;
	private LinearLayout lin_code;
	private ImageView img_cr_share;
	private ImageView img_shoucang;
	private RadioGroup rg_recommendation;
	private RadioButton rb_message;
	private RadioButton rb_outline;
	private RadioButton rb_evaluate;
	private ViewPager vp;
	/**
	 * Request parameters shared by several methods; each signing method that assigns them
	 * overwrites them, so addCarShopping sends whatever the last such call left here.
	 */
	private String Region;
	private String Pic_Url;
	private String Course_Name;
	private String Timestamp;
	private String Nonce;
	private String AccessToken;
	private String UserID;
	private String Signature;
	/**
	 * MD5 of the stored login password, recomputed by every signing method; if hashing throws, the
	 * previous value stays and is signed again.
	 */
	private String pw;
	private Button add_cart;
	private Intent intent;
	private Button bt_purchase;
	private String passWord;
	/**
	 * URL-encoded signature from the most recent signing attempt; a failed attempt leaves the
	 * older value here.
	 */
	private String sign1;
	private String course_Id;
	private Button bt_friends;
	private Button bt_wechat;
	private Button bt_qq;
	private Button bt_space;

	// 二维码图片
	private ImageView img_erweima;
	private Bitmap bitmap;
	/**
	 * Full cover-image URL built by getImg, reused as the image and link in QQ shares, so those
	 * shares depend on getImg having run.
	 */
	private String imgs;
	private ImageView imageView_course;
	private Context mContext;
	/**
	 * Intent extra where 1 means the course is already enrolled; a missing extra gives 0, which
	 * shows the enroll button.
	 */
	private int type;
	// 微信
	private IWXAPI wxApi;
	// QQ空间
	private Tencent mTencent;
	/**
	 * Replaced by the course list parsed from either the purchase-list reply or the favorites
	 * reply, whichever arrived last.
	 */
	private List<CourseSetEntity> courseRecommenDataBeans;
	private Dialog dialog;

	/**
	 * Static, so it outlives this activity and is shared by every instance until a favorites reply
	 * or a toggle resets it.
	 */
	private static boolean isCollection = false;

	/**
	 * Tab fragments in page order: index 0 message, 1 outline, 2 evaluate; both tab listeners rely
	 * on this order.
	 */
	List<Fragment> list = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recommendation);
		// The id must be present; it is logged, stored in preferences and compared with server ids
		// later.
		course_Id = getIntent().getStringExtra("Course_ID");
		Log.e("course_Id", course_Id);

		Pic_Url = getIntent().getStringExtra("Pic_Url");

		Course_Name = getIntent().getStringExtra("Course_Name");

		type = getIntent().getIntExtra("type", 0);

		PrefUtils.putString("CourseId", course_Id, OurSchoolCourseDetailsActivity.this);

		mContext = this;
		// The WeChat API object is created and the app registered here, before any share button
		// can call sendReq.
		wxApi = WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID");
		wxApi.registerApp("YOUR_WX_APP_ID");
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

		// initView must run first because every reply callback and the receiver write to views it
		// looks up; getImg loads into imageView_course, which also comes from initView.
		initView();
		getBuyOurCourse();
		getMycollection();
		RegisterHangResultReceiver();
		getImg();
	}
	private void initView() {
		// Starts empty so the field is non-null before any reply replaces it.
		courseRecommenDataBeans = new ArrayList<>();

		// The cart shortcut is hidden here and gets no listener, so its branch in onClick is not
		// reached from this screen.
		findViewById(R.id.img_go_carshopping).setVisibility(View.GONE);

		imageView_course = (ImageView) findViewById(R.id.imageView_course);

		img_shoucang = (ImageView) findViewById(R.id.img_shoucang);
		img_shoucang.setOnClickListener(this);

		bt_purchase = (Button) findViewById(R.id.bt_purchase);
		bt_purchase.setText("立即报名");
		bt_purchase.setOnClickListener(this);

		add_cart = (Button) findViewById(R.id.add_cart);
		// The second button stays hidden until enrollment is known; it then turns into the
		// evaluate entry.
		add_cart.setVisibility(View.GONE);
		add_cart.setOnClickListener(this);

		img_cr_share = (ImageView) findViewById(R.id.img_cr_share);
		img_cr_share.setOnClickListener(this);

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

		//判断是否课已经报名
		if(type == 1){
			bt_purchase.setText("已报名");
			add_cart.setVisibility(View.VISIBLE);
			bt_purchase.setBackgroundResource(R.drawable.gray_style);
			bt_purchase.setEnabled(false);
			add_cart.setText("去评价");
		}else{
			bt_purchase.setText("立即报名");
			add_cart.setVisibility(View.GONE);
		}

		// Pages are prebuilt once; the adapter hands out these same instances by index.
		list = new ArrayList<Fragment>();
		OurCourseMessageFragment cmf = new OurCourseMessageFragment();
		OurCourseOutlineFragment cof = new OurCourseOutlineFragment();
		OurCourseEvaluateFragment cef = new OurCourseEvaluateFragment();
		list.add(cmf);
		list.add(cof);
		list.add(cef);
		CourseAdapter ca = new CourseAdapter(getSupportFragmentManager(), list);
		vp.setAdapter(ca);
		ca.notifyDataSetChanged();
		rg_recommendation.setOnCheckedChangeListener(this);
		// Checked after the listener is attached, so onCheckedChanged fires and moves the pager to
		// page 0.
		rb_message.setChecked(true);

		vp.setPageTransformer(true, new DepthPageTransformer());

		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			// Keeps the radio tabs in step with swipes; the setCurrentItem that onCheckedChanged
			// then calls targets the page already shown, so the two listeners do not keep calling
			// each other.
			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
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
		});

	}


	/**
	 * Maps the checked radio id to its page index, e.g. the outline button moves the pager to page
	 * 1; an unknown id changes nothing.
	 */
	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		if (arg1 == rb_message.getId()) {
			vp.setCurrentItem(0);
		} else if (arg1 == rb_outline.getId()) {
			vp.setCurrentItem(1);
		} else if (arg1 == rb_evaluate.getId()) {
			vp.setCurrentItem(2);
		}
	}

	/**
	 * One listener serves both the main screen and the share dialog's buttons; lin_link has this
	 * listener but no case, so it falls to default and does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.lin_recommendation_back:
				finish();
				break;
			case R.id.img_go_carshopping:
				intent = new Intent(OurSchoolCourseDetailsActivity.this, ShoppingCarActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.img_shoucang:
				isCollection();

				break;
			case R.id.img_cr_share:
				shareDialog();
				break;
			case R.id.add_cart:
				// The evaluate button opens ImmediatelyActivity with the cover resource id and the
				// course id.
				intent = new Intent(OurSchoolCourseDetailsActivity.this, ImmediatelyActivity.class);
				intent.putExtra("Pic_Url", Pic_Url);
				intent.putExtra("course_Id", course_Id);
				startActivity(intent);
				break;
			case R.id.bt_purchase:
				SignImmediately();
				break;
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
			default:
				break;
		}
	}
	/**
	 * Shares to QQ Zone with request type 1; the image list holds the single cover URL from
	 * getImg, and replies come back through onActivityResult to a new ShareListener.
	 */
	private void shareToQzone() {
		IUiListener listener = new ShareListener();
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", Course_Name);
		params.putString("summary", "这个" + Course_Name + "课程好棒,快去课后三点半看看!");
		params.putString("targetUrl", "http://shop.example/shop.php?source=kh3db&suid=27");
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(imgs);
		params.putStringArrayList("imageUrl", imageUrls);
		mTencent.shareToQzone(this, params, listener);

	}
	/**
	 * Unlike the Zone share, both the link and the image point at the cover URL built by getImg.
	 */
	private void shareToQQ() {
		IUiListener listener = new ShareListener();
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", Course_Name);
		params.putString("summary", "这个" + Course_Name + "课程好棒,快去课后三点半看看!");
		params.putString("targetUrl", imgs);
		params.putString("imageUrl", imgs);

		mTencent.shareToQQ(this, params, listener);

	}
	/**
	 * 分享到微信
	 */
	private void wechatShare() {
		// Checks the WeChat package by name first, so a missing client gives a toast instead of a
		// request.
		if (!CommonTools.isApkInstall(mContext, "com.tencent.mm")) {
			Toast.makeText(mContext, "您未安装微信，请安装后分享!", Toast.LENGTH_SHORT).show();
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = "http://shop.example/shop.php?source=kh3db&suid=27";
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title =Course_Name;
			msg.description = "这个" + Course_Name + "课程好棒,快去课后三点半看看!";
			Bitmap thumb = BitmapFactory.decodeResource(getResources(),
					R.drawable.kh3_logo);
			// The bundled logo is scaled to 150x150 and used as the thumbnail instead of the
			// course cover.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150,
					true);
			msg.setThumbImage(thumbBmp);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds gives each request a distinct transaction string.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// Session scene sends to a single chat; wechatShareFriends differs only in using the
			// timeline scene.
			req.scene = SendMessageToWX.Req.WXSceneSession;
			wxApi.sendReq(req);
		}
	}

	/**
	 * 分享到朋友圈
	 */
	private void wechatShareFriends() {
		if (!CommonTools.isApkInstall(mContext, "com.tencent.mm")) {
			Toast.makeText(mContext, "您未安装微信，请安装后分享!", Toast.LENGTH_SHORT).show();
		} else {
			WXWebpageObject localWXWebpageObject = new WXWebpageObject();
			localWXWebpageObject.webpageUrl = "http://shop.example/shop.php?source=kh3db&suid=27";
			WXMediaMessage localWXMediaMessage = new WXMediaMessage(
					localWXWebpageObject);
			localWXMediaMessage.title = Course_Name;
			localWXMediaMessage.description = "这个" + Course_Name + "课程好棒,快去课后三点半看看!";
			Bitmap localBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.kh3_logo);
			Bitmap thumbBmp = Bitmap.createScaledBitmap(localBitmap, 150, 150,
					true);
			localWXMediaMessage.setThumbImage(thumbBmp);
			SendMessageToWX.Req localReq = new SendMessageToWX.Req();
			localReq.transaction = String.valueOf(System.currentTimeMillis());
			localReq.message = localWXMediaMessage;
			localReq.scene = SendMessageToWX.Req.WXSceneTimeline;
			wxApi.sendReq(localReq);
		}
	}
	/**
	 * Toggles the favorite: refreshes the shared request fields, signs them, then flips the flag
	 * and icon before posting the add or delete request, so the icon shows the new state even if
	 * the request later fails.
	 */
	private void isCollection() {
		passWord = PrefUtils.getString("loginPwd", "", OurSchoolCourseDetailsActivity.this);

		Region = GlobalContants.Region;

		Timestamp = PublicParameter.getTimestamp();

		Nonce = PublicParameter.getNonce();

		AccessToken = PrefUtils.getString("token", "", OurSchoolCourseDetailsActivity.this);

		UserID = PrefUtils.getString("uId", "", OurSchoolCourseDetailsActivity.this);

		PrefUtils.putString("course_id", course_Id, OurSchoolCourseDetailsActivity.this);

		try {
			pw = EncryptUtils.MD5(passWord);
		} catch (Exception e) {
			e.printStackTrace();

		}
		// Signature input is UserID, then the hashed password, then Timestamp, concatenated; e.g.
		// UserID "7" and Timestamp "1500" give "7" + pw + "1500", which is HMAC-SHA1'd,
		// AES-encrypted and URL-encoded.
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
		// If signing threw, sign1 still holds the previous signature, which is sent with the new
		// timestamp.
		Signature = sign1;

		// A true flag means the course is currently a favorite, so this press removes it; the
		// delete reply goes to onCompleted_e.
		if(isCollection){
			isCollection = false;
			img_shoucang.setImageResource(R.drawable.icon_shoucang);
			String url = "/Course/deleteFromMyCollections?Region=" + Region + "&Timestamp="
					+ Timestamp + "&Nonce=" + Nonce + "&AccessToken=" + AccessToken
					+ "&UserID=" + UserID + "&Signature=" + Signature;
			Map<String, Object> parameters = new HashMap<>();
			parameters.put("course_id", course_Id);
			Log.e("url", url);
			try {
				StringEntity entity = new StringEntity(
						GsonUtil.convertObject2Json(parameters), "utf-8");
				new NetUtil_e().sendPost_PutToServer(entity,
						url, Constants.API_DELETEFROMMYCOLLECTIONS, OurSchoolCourseDetailsActivity.this);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

		}else {
			// Add branch: the flag and filled icon are set first, and the reply is handled by
			// onCompleted.
			isCollection = true;
			img_shoucang.setImageResource(R.drawable.icon_shoucang_h);
			String url = "/Course/AddToMyCollections?Region=" + Region + "&Timestamp="
					+ Timestamp + "&Nonce=" + Nonce + "&AccessToken=" + AccessToken
					+ "&UserID=" + UserID + "&Signature=" + Signature;
			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("course_id", course_Id);
			Log.e("url", url);
			try {
				StringEntity entity = new StringEntity(
						GsonUtil.convertObject2Json(parameters), "utf-8");
				new NetUtil().sendPost_PutToServer(entity, url,
						Constants.API_ADDTOMYCOLLECTIONS, this);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}

	}


	/**
	 * 分享弹框
	 */
	private void shareDialog() {
		// The dialog is kept in a field; its buttons send their clicks to this activity's onClick.
		dialog = new Dialog(this, R.style.dialog);
		View layoutView = getLayoutInflater().inflate(
				R.layout.share_popuwindow_layout, null);

		dialog.setContentView(layoutView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();

		// Listeners are attached after show, using views from the inflated layout rather than the
		// activity's own layout.
		bt_friends = (Button) layoutView.findViewById(R.id.bt_friends);
		bt_friends.setOnClickListener(this);

		bt_wechat = (Button) layoutView.findViewById(R.id.bt_wechat);
		bt_wechat.setOnClickListener(this);

		bt_qq = (Button) layoutView .findViewById(R.id.bt_qq);
		bt_qq.setOnClickListener(this);

		bt_space = (Button) layoutView.findViewById(R.id.bt_space);
		bt_space.setOnClickListener(this);

		lin_link = (LinearLayout) layoutView.findViewById(R.id.lin_link);
		lin_link.setOnClickListener(this);

		lin_code = (LinearLayout) layoutView.findViewById(R.id.lin_code);
		lin_code.setOnClickListener(this);
	}

	/**
	 * A local dialog shadows the field, so the share dialog held there stays open underneath.
	 */
	private void codeDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View view = getLayoutInflater().inflate(R.layout.code_diglog_layout,
				null);

		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();

		Button btn_save = (Button) view.findViewById(R.id.btn_save);

		img_erweima = (ImageView) view.findViewById(R.id.img_erweima);

		// The saved image is a bundled drawable, not one generated for this course.
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.erweima);

		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toast appears right after the save call whatever that call does, since
				// nothing here checks its outcome.
				ScannerUtils.saveImageToGallery(OurSchoolCourseDetailsActivity.this, bitmap,
						ScannerUtils.ScannerType.RECEIVER);
				Toast.makeText(OurSchoolCourseDetailsActivity.this, "图片已保存至相册中", Toast.LENGTH_SHORT)
						.show();
			}
		});

	}

	/**
	 * 加入购物车接口
	 */
	@SuppressWarnings("deprecation")
	private void addCarShopping() {
		// Reuses the shared request fields without re-signing, so a signing method must have run
		// earlier; the body asks for quantity 1.
		String url = "/shoppingcar/addToShoppingCar?Region=" + Region + "&Timestamp="
				+ Timestamp + "&Nonce=" + Nonce + "&AccessToken=" + AccessToken
				+ "&UserID=" + UserID + "&Signature=" + Signature;
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("course_id", course_Id);
		parameters.put("num", 1);
		Log.e("url", url);
		try {
			StringEntity entity = new StringEntity(
					GsonUtil.convertObject2Json(parameters), "utf-8");
			new NetUtil_c().sendPost_PutToServer(entity, url,
					Constants.API_ADDTOSHOPPINGCAR, this);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Only logs the cart reply; a failed connection gives the generic server toast.
	 */
	public void onCompleted_c(String result, boolean isSuccess, String api) {
		if (!isSuccess) {
			CommonTools.showShortToast(this, "无法连接服务器");
		} else {
			Log.e("addCarShopping_result", result);

		}
	}

	// 收藏返回结果
	public void onCompleted(String result, boolean isSuccess, String api) {
		if (!isSuccess) {
			CommonTools.showShortToast(this, "无法连接服务器");
		} else {
			CodeBean mCodeBean = (CodeBean) GsonUtil.convertJson2Object(
					result, CodeBean.class, 65537);
			if (mCodeBean.getCode() == 0) {
				CommonTools.showShortToast(OurSchoolCourseDetailsActivity.this, "收藏成功");
			}
			Log.e("add_Collections_result", result);
		}
	}
	// 取消收藏返回结果
	public void onCompleted_e(String result, boolean isSuccess, String api) {
		if (!isSuccess) {
			CommonTools.showShortToast(this, "无法连接服务器");
		} else {
			CodeBean mCodeBean = (CodeBean) GsonUtil.convertJson2Object(
					result, CodeBean.class, 65537);
			if (mCodeBean.getCode() == 0) {
				CommonTools.showShortToast(OurSchoolCourseDetailsActivity.this, "取消收藏成功");
			}
		}
	}

	/**
	 * Shows the cart-confirmation layout centred, with no listeners attached, so only an outside
	 * touch or back closes it.
	 */
	private void showAddCarShoppingDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View view = getLayoutInflater().inflate(
				R.layout.add_shoppingcar_diglog_layout, null);

		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();

	}

	/**
	 * 获取动态封面
	 */
	private void getImg() {
		// Builds a signed resource URL and loads the cover from it; the URL is also stored in imgs
		// for the QQ shares.
		passWord = PrefUtils.getString("loginPwd", "", OurSchoolCourseDetailsActivity.this);

		Region = GlobalContants.Region;

		Timestamp = PublicParameter.getTimestamp();

		Nonce = PublicParameter.getNonce();

		AccessToken = PrefUtils.getString("token", "", OurSchoolCourseDetailsActivity.this);

		UserID = PrefUtils.getString("uId", "", OurSchoolCourseDetailsActivity.this);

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
		// Pic_Url from the intent is sent as resource_id, so the cover is fetched by that id
		// instead of being used as a direct URL.
		String aa = "/resource/getResource?Region=" + Region + "&Timestamp="
				+ Timestamp + "&Nonce=" + Nonce + "&AccessToken=" + AccessToken
				+ "&UserID=" + UserID + "&Signature=" + Signature
				+ "&resource_id=" + Pic_Url;
		Log.e("aa", aa);

		String img1 = Constants.SERVER_UL;
		StringBuffer sb2 = new StringBuffer(img1);
		sb2.append(aa);
		imgs = sb2.toString();

		// Picasso shows the same default drawable while loading and on error, so a failed fetch
		// looks like an image not yet loaded.
		Picasso.with(OurSchoolCourseDetailsActivity.this).load(imgs)
				.placeholder(R.drawable.moren).error(R.drawable.moren)
				.into(imageView_course);
	}

	/**
	 * State adapter over the fixed fragment list; its page count is the list size.
	 */
	class CourseAdapter extends FragmentStatePagerAdapter {
		List<Fragment> list;

		public CourseAdapter(FragmentManager fm, List<Fragment> list) {

			super(fm);

			this.list = list;
		}

		@Override
		public Fragment getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

	/**
	 * Created with the activity so that register and unregister work on the same instance.
	 */
	HangResultReceiver hangResultReceiver = new HangResultReceiver();

		private void RegisterHangResultReceiver() {
			IntentFilter intentFilter = new IntentFilter();
			// Only broadcasts with this action reach the receiver.
			intentFilter.addAction("Hang_OurCourse_Result");
			registerReceiver(hangResultReceiver, intentFilter);

		}

	private void relaseRegisterHangResultReceiver() {
		unregisterReceiver(hangResultReceiver);
	}

	/**
	 * Unregisters the receiver added in onCreate, pairing the two calls.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		relaseRegisterHangResultReceiver();
	}

	/**
	 * Disables and greys the enroll button on any matching broadcast, leaving its label and the
	 * evaluate button unchanged.
	 */
	private class HangResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			bt_purchase.setEnabled(false);
			bt_purchase.setBackgroundResource(R.drawable.gray_style);
		}

	}
	/**
	 * Creates the enrollment order; unlike isCollection, the request parameters here are locals
	 * that shadow the fields, so only pw and sign1 change shared state.
	 */
	private void SignImmediately() {
		String passWord = PrefUtils.getString("loginPwd", "", OurSchoolCourseDetailsActivity.this);

		String Region = GlobalContants.Region;

		String Timestamp = PublicParameter.getTimestamp();

		String Nonce = PublicParameter.getNonce();

		String AccessToken = PrefUtils.getString("token", "", OurSchoolCourseDetailsActivity.this);

		String UserID = PrefUtils.getString("uId", "", OurSchoolCourseDetailsActivity.this);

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

		String url = "/orderpay/createOrder?Region=" + Region + "&Timestamp="
				+ Timestamp + "&Nonce=" + Nonce + "&AccessToken=" + AccessToken
				+ "&UserID=" + UserID + "&Signature=" + Signature;
		Map<String, Object> parameters = new HashMap<>();
		// The order carries a one-item list holding this course with quantity 1, and an order
		// price of 0.0.
		List<courses> list = new ArrayList<>();
		courses cos = new courses();
		cos.setCourse_id(course_Id);
		cos.setNum(1);// 课程数量
		list.add(cos);
		parameters.put("courses", list);
		parameters.put("orderprice", 0.0);
		Log.e("list", list + "");
		Log.e("url", url);
		try {
			StringEntity entity = new StringEntity(
					GsonUtil.convertObject2Json(parameters), "utf-8");
			new NetUtil_b().sendPost_PutToServer(entity, url,
					Constants.API_CreateOrder, this);
		} catch (UnsupportedEncodingException e3) {
			e3.printStackTrace();
		}
	}

	/**
	 * Whenever the transport succeeds, enrollment is shown without reading the reply body: a
	 * success toast, a ReFresh_Result broadcast, the grey disabled button and the evaluate button.
	 */
	public void onCompleted_b(String result, boolean isSuccess, String api) {
		if (!isSuccess) {
			CommonTools.showShortToast(this, "无法连接服务器");
		} else {
			Log.e("创建订单", result);
			CommonTools.showShortToast(OurSchoolCourseDetailsActivity.this, "报名成功!");
			Intent intent = new Intent();
			intent.setAction("ReFresh_Result");
			sendBroadcast(intent);
			bt_purchase.setEnabled(false);
			bt_purchase.setText("已报名");
			bt_purchase.setBackgroundResource(R.drawable.gray_style);
			add_cart.setVisibility(View.VISIBLE);
			add_cart.setText("去评价");
		}
	}

	/**
	 * Passes the result to the Tencent SDK so ShareListener gets the QQ outcome, then reports a
	 * share for every activity result regardless of request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ShareListener myListener = new ShareListener();
		Tencent.onActivityResultData(requestCode, resultCode, data, myListener);
		ShareReport();

	}

	/**
	 * Only shows a toast for cancel, success or error; it keeps no state.
	 */
	private class ShareListener implements IUiListener {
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
	 * Reports the share to the server; Signature is written to the shared field, while the other
	 * parameters are locals.
	 */
	private void ShareReport() {

		String passWord = PrefUtils.getString("loginPwd", "", OurSchoolCourseDetailsActivity.this);

		String Region = GlobalContants.Region;

		String Timestamp = PublicParameter.getTimestamp();

		String Nonce = PublicParameter.getNonce();

		String AccessToken = PrefUtils.getString("token", "", OurSchoolCourseDetailsActivity.this);

		String UserID = PrefUtils.getString("uId", "", OurSchoolCourseDetailsActivity.this);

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

		// The share time sent in the body is the same timestamp that was signed.
		String share_time = String.valueOf(Timestamp);

		String url = "/user/userShareReport?Region=" + Region + "&Timestamp="
				+ Timestamp + "&Nonce=" + Nonce + "&AccessToken=" + AccessToken
				+ "&UserID=" + UserID + "&Signature=" + Signature;
		Map<String, Object> parameters = new HashMap<>();

		parameters.put("course_id", course_Id);
		parameters.put("share_time", share_time);
		Log.e("url", url);
		try {
			StringEntity entity = new StringEntity(
					GsonUtil.convertObject2Json(parameters), "utf-8");
			new NetUtil_t().sendPost_PutToServer(entity, url,
					Constants.API_USERSHARE, OurSchoolCourseDetailsActivity.this);
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}

	}
	/**
	 * Logs the share-report reply; nothing else depends on it.
	 */
	public void onCompleted_t(String result, boolean isSuccess, String api) {
		if (!isSuccess) {
			CommonTools.showShortToast(this, "无法连接服务器");
		} else {
			Log.e("分享", result);
		}
	}

	// 判断是否已报名
	private void getBuyOurCourse() {
		String passWord = PrefUtils.getString("loginPwd", "", OurSchoolCourseDetailsActivity.this);

		String Region = GlobalContants.Region;

		String Timestamp = PublicParameter.getTimestamp();

		String Nonce = PublicParameter.getNonce();

		String AccessToken = PrefUtils.getString("token", "", OurSchoolCourseDetailsActivity.this);

		String UserID = PrefUtils.getString("uId", "", OurSchoolCourseDetailsActivity.this);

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
		int address_type = 1;
		int use_type = 2;

		String url = "/Course/GetMyBuyList?Region=" + Region + "&Timestamp="
				+ Timestamp + "&Nonce=" + Nonce + "&AccessToken=" + AccessToken
				+ "&UserID=" + UserID + "&Signature=" + Signature
				+ "&address_type=" + address_type + "&use_type=" + use_type;

		// Posts with a null body; every parameter travels in the query string.
		new NetUtil_n().sendPost_PutToServer(null, url,
				Constants.API_GetMyBuyList, this);

		Log.e("url", url);
	}

	/**
	 * Marks the page enrolled if any purchased course id equals this one; a null bean, a non-zero
	 * code or null course sets leave the buttons unchanged.
	 */
	public void onCompleted_n(String result, boolean isSuccess, String api) {
		if (!isSuccess) {
			CommonTools.showShortToast(this, "无法连接服务器");
		} else {
			Log.e("校内==result", result);
			CourseRecommendListBean mCourseRecommendListBean = (CourseRecommendListBean) GsonUtil
					.convertJson2Object(result, CourseRecommendListBean.class,
							65537);
			if (mCourseRecommendListBean != null) {
				if (mCourseRecommendListBean.getCode() == 0) {
					if (mCourseRecommendListBean.getCourseSets() != null) {

						courseRecommenDataBeans = mCourseRecommendListBean
								.getCourseSets();
						for (int i = 0; i < courseRecommenDataBeans.size(); i++) {
							// Each match updates the buttons and sends an OurBaoMing_Result
							// broadcast, so duplicate entries send more than one broadcast.
							if (course_Id.equals(courseRecommenDataBeans.get(i).getCourse_id())) {
								bt_purchase.setText("已报名");
								bt_purchase.setEnabled(false);
								bt_purchase.setBackgroundResource(R.drawable.gray_style);
								add_cart.setVisibility(View.VISIBLE);
								add_cart.setText("去评价");
								Intent intent = new Intent();
								intent.setAction("OurBaoMing_Result");
								sendBroadcast(intent);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 获取我的收藏
	 */
	private void getMycollection() {
		passWord = PrefUtils.getString("loginPwd", "", OurSchoolCourseDetailsActivity.this);

		Region = GlobalContants.Region;

		Timestamp = PublicParameter.getTimestamp();

		Nonce = PublicParameter.getNonce();

		AccessToken = PrefUtils.getString("token", "", OurSchoolCourseDetailsActivity.this);

		UserID = PrefUtils.getString("uId", "", OurSchoolCourseDetailsActivity.this);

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

		String aa = "/Course/GetMyCollections?Region=" + Region + "&Timestamp="
				+ Timestamp + "&Nonce=" + Nonce + "&AccessToken=" + AccessToken
				+ "&UserID=" + UserID + "&Signature=" + Signature;

		Log.e("aa", aa);

		new NetUtil_s().sendPost_PutToServer(null, aa,
				Constants.API_GetMyCollections, OurSchoolCourseDetailsActivity.this);

	}

	/**
	 * Collects every favorite id and checks for this course, e.g. ids ["3", "9"] with course "9"
	 * give the filled icon and a true flag; a null bean, a non-zero code or null course sets leave
	 * the flag as it was.
	 */
	public void onCompleted_s(String result, boolean isSuccess, String api) {
		if (!isSuccess) {
			CommonTools.showShortToast(this, "无法连接服务器");
		} else {
			Log.e("mycollection_result", result);
			CourseRecommendListBean mOurCourseRecommendListBean = (CourseRecommendListBean) GsonUtil
					.convertJson2Object(result, CourseRecommendListBean.class,
							65537);
			if (mOurCourseRecommendListBean != null) {
				if (mOurCourseRecommendListBean.getCode() == 0) {
					if (mOurCourseRecommendListBean.getCourseSets() != null) {
						courseRecommenDataBeans = mOurCourseRecommendListBean
								.getCourseSets();

						List<String> out_ids = new ArrayList<>();
						for (int i = 0; mOurCourseRecommendListBean
								.getCourseSets().size() > i; i++) {
							out_ids.add(courseRecommenDataBeans.get(i).getCourse_id());
						}

						if (out_ids.contains(course_Id)) {
							img_shoucang.setImageResource(R.drawable.icon_shoucang_h);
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

}
