/*
 * Shows one unpaid course order whose details arrive as Intent extras, and lets the user pay it
 * with Alipay or WeChat or cancel it. Every server call (payment, cancellation, order picture)
 * builds the same signed query string: the MD5 of the stored login password is put between the
 * user ID and the timestamp, run through HMAC-SHA1, AES-encrypted and URL-encoded. Payment goes
 * from requestInfo to onCompleted_k, which starts the Alipay SDK on a worker thread (its result
 * comes back through mHandler) or sends a WeChat PayReq, depending on payType. Cancelling goes
 * from the bottom dialog to cancelOrder, then to onCompleted_f, which broadcasts "Cancel_Result"
 * and closes the screen.
 */
package com.obbelor.central.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.obbelor.central.R;
import com.obbelor.central.alipay.Base64;
import com.obbelor.central.alipay.PayResult;
import com.obbelor.central.entity.AlipayOrderBean;
import com.obbelor.central.entity.BaseInfo;
import com.obbelor.central.entity.ConfirmOrderBean;
import com.obbelor.central.net.NetUtil_f;
import com.obbelor.central.net.NetUtil_k;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.EncryptUtils;
import com.obbelor.central.utils.GlobalContants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.PublicParameter;
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class ToBePaidActivity extends Activity implements View.OnClickListener {
	private Intent intent;
	private LinearLayout lin_tbp_back;
	private Button button_cancel;// 取消订单
	private ImageView img_cancel_order;// 取消订单弹出框
	private Button bt_confirm_cancellation;// 确定取消订单
	private EditText et_cancel_reason;// 取消订单原因

	private Dialog dialog;// 提示框
	private Button button_paid;// 立即支付
	private RadioButton checkBox_wechat;// 微信
	private RadioButton checkBox_alipay;// 支付宝
	private RadioGroup group;
	private ImageView img_order_picture;
	private TextView tv_pay_course_name;// 课程名称
	private TextView tv_pay_subtitle;// 课程副标题
	private TextView tv_order_date;// 订单号
	private TextView tv_paid_money;// 实付金额
	private TextView tv_pay_price;// 课程原价
	private TextView tv_org_telphone;// 机构电话
	private TextView tv_creat_time;// 创建时间

	/**
	 * 1 selects Alipay and 2 selects WeChat. It starts at 1 to match the Alipay button that
	 * initView checks, and the RadioGroup listener keeps it in step with the buttons.
	 */
	private int payType = 1;

	private String course_name;
	private String sub_title;
	private String order_num;
	private String order_price;
	private String pay_price;
	private String org_telphone;
	private String creat_time;
	private String pic_url;

	/**
	 * Scratch values that requestInfo, cancelOrder and getImage each overwrite while signing. If
	 * hashing or encryption throws, the value from an earlier call stays and goes into the new
	 * URL.
	 */
	private String pw;
	private String sign1;

	/**
	 * Holds the single order number, because the payment body sends order_ids as a list.
	 */
	List<String> mlis;

	// Alipay
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Created on the main thread, so handleMessage runs there and can show toasts and start
	 * activities. It takes the Alipay result that pay() posts from its worker thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				payResult.getResult();// 同步返回需要验证的信息
				// Only "9000" opens PayMentActivity and closes this screen. "8000" shows a toast,
				// and any other status does nothing.
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(ToBePaidActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(ToBePaidActivity.this, PayMentActivity.class);
					startActivity(intent);
					ToBePaidActivity.this.finish();
				} else {
					// “8000”代表支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(ToBePaidActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				// Shows msg.obj as text, and string concatenation turns a null obj into "null".
				CommonTools.showShortToast(ToBePaidActivity.this, msg.obj + "");
				break;
			}
			default:
				break;
			}
		};
	};

	// weiXin
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature can't be requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_to_be_paid_layout);
		// 创建微信API实例
		api = WXAPIFactory.createWXAPI(this, null);

		intent = getIntent();
		// A missing extra gives null. For pic_url this ends up as the text "null" in the picture
		// URL.
		course_name = intent.getStringExtra("course_name");
		sub_title = intent.getStringExtra("sub_title");
		order_num = intent.getStringExtra("order_num");
		order_price = intent.getStringExtra("order_price");
		pay_price = intent.getStringExtra("pay_price");
		org_telphone = intent.getStringExtra("org_telphone");
		creat_time = intent.getStringExtra("creat_time");
		pic_url = intent.getStringExtra("pic_url");

		// The extras are read first because initView puts them into the text views, and getImage
		// needs img_order_picture, which initView looks up.
		initView();
		getImage();
	}

	@SuppressLint("SimpleDateFormat")
	private void initView() {
		long l = System.currentTimeMillis() / 1000;

		img_order_picture = (ImageView) findViewById(R.id.img_order_picture);
		tv_pay_course_name = (TextView) findViewById(R.id.tv_pay_course_name);
		tv_pay_course_name.setText(course_name);
		tv_pay_subtitle = (TextView) findViewById(R.id.tv_pay_subtitle);
		tv_pay_subtitle.setText(sub_title);
		tv_order_date = (TextView) findViewById(R.id.tv_order_date);
		tv_order_date.setText(order_num);
		tv_paid_money = (TextView) findViewById(R.id.tv_paid_money);
		tv_paid_money.setText(order_price);
		tv_pay_price = (TextView) findViewById(R.id.tv_pay_price);
		tv_pay_price.setText(pay_price);
		tv_org_telphone = (TextView) findViewById(R.id.tv_org_telphone);
		tv_org_telphone.setText(org_telphone);
		tv_creat_time = (TextView) findViewById(R.id.tv_creat_time);
		tv_creat_time.setText(creat_time);

		// One Dialog is made here and reused. cancleOrderDialog gives it new content each time it
		// opens.
		dialog = new Dialog(ToBePaidActivity.this, R.style.dialog);
		lin_tbp_back = (LinearLayout) findViewById(R.id.lin_tbp_back);
		lin_tbp_back.setOnClickListener(this);
		button_paid = (Button) findViewById(R.id.button_paid);
		button_paid.setOnClickListener(this);
		button_cancel = (Button) findViewById(R.id.button_cancel);
		button_cancel.setOnClickListener(this);

		checkBox_wechat = (RadioButton) findViewById(R.id.checkBox_wechat);
		checkBox_alipay = (RadioButton) findViewById(R.id.checkBox_alipay);
		// Checked before the listener is attached, so opening the screen shows no "支付宝支付" toast.
		checkBox_alipay.setChecked(true);
		group = (RadioGroup) findViewById(R.id.group);

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than the WeChat button sets Alipay (1).
				if (checkedId == checkBox_wechat.getId()) {
					Toast.makeText(ToBePaidActivity.this, "微信支付", Toast.LENGTH_SHORT).show();
					payType = 2;
				} else {
					payType = 1;
					Toast.makeText(ToBePaidActivity.this, "支付宝支付", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_tbp_back:
			finish();
			break;
		case R.id.button_cancel:
			cancleOrderDialog();

			break;
		case R.id.button_paid:
			requestInfo();

			break;
		// This id and the next belong to views in the cancel dialog. cancleOrderDialog points them
		// at this same listener.
		case R.id.img_cancel_order:
			dialog.dismiss();

			break;
		case R.id.bt_confirm_cancellation:
			cancelOrder();

			break;

		default:
			break;
		}
	}

	private void requestInfo() {
		String passWord = PrefUtils.getString("loginPwd", "", ToBePaidActivity.this);
		String Region = GlobalContants.Region;
		String Timestamp = PublicParameter.getTimestamp();
		String Nonce = PublicParameter.getNonce();
		String AccessToken = PrefUtils.getString("token", "", ToBePaidActivity.this);
		String UserID = PrefUtils.getString("uId", "", ToBePaidActivity.this);
		try {
			// Signature input example: user "42", password hash H and timestamp T give "42HT".
			// This goes through HMAC-SHA1 with hasKey, then AES-CBC with aesKey, then URL
			// encoding.
			pw = EncryptUtils.MD5(passWord);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer sb1 = new StringBuffer(UserID);
		sb1.append(pw);
		sb1.append(Timestamp);

		try {
			byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(), GlobalContants.hasKey);
			String sign = EncryptUtils.AES_CBC_P5_Encrypt(en, GlobalContants.aesKey);
			sign1 = URLEncoder.encode(sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only the signature is URL-encoded. Region, timestamp, nonce, token and user ID go into
		// the query string as they are.
		String Signature = sign1;
		// base url
		String url = "/orderpay/payOrder?" + "Region=" + Region + "&Timestamp=" + Timestamp + "&Nonce=" + Nonce
				+ "&AccessToken=" + AccessToken + "&UserID=" + UserID + "&Signature=" + Signature;
		// 提交参数。
		Map<String, Object> parameters = new HashMap<String, Object>();
		mlis = new ArrayList<String>();
		mlis.add(order_num);
		parameters.put("order_ids", mlis);
		// The body is the JSON of this map, for example
		// {"order_ids":["A1"],"pay_type":2,"price":"9.90"}. The key order may change, because
		// HashMap does not keep it.
		parameters.put("pay_type", payType);
		Log.e("payType", payType + "");
		// Sends order_price, the value initView shows as the amount actually paid.
		parameters.put("price", order_price);
		StringEntity entity;
		try {
			entity = new StringEntity(GsonUtil.convertObject2Json(parameters), "utf-8");
			new NetUtil_k().sendPost_PutToServer(entity, url, Constants.API_PayOrder,
					ToBePaidActivity.this);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void pay(final String orderInfo) {
		// PayTask.pay blocks until the user leaves the Alipay flow, so it runs on its own thread.
		// Passing true lets the SDK show its loading view.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(ToBePaidActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(orderInfo, true);
				Log.e("result============", result);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * payType is read when the reply arrives, not when the request was sent, and it decides how
	 * the reply is parsed. A failed connection only shows a toast.
	 */
	public void onCompleted_k(String result, boolean isSuccess, String apiName) {
		if (!isSuccess) {
			CommonTools.showShortToast(this, "无法连接服务器");
		} else {
			Log.e("确认订单", result);
			// 分析数据
			if (payType == 1) {
				AlipayOrderBean alipayOrderBean = (AlipayOrderBean) GsonUtil.convertJson2Object(result,
						AlipayOrderBean.class, 65537);
				// 判断是否正常返回数据
				if (alipayOrderBean != null) {
					// 判断是否成功
					if (alipayOrderBean.getCode() == 0 && alipayOrderBean.getData() != null) {

						alipayOrderBean.getData().getApp_scheme();
						// For Alipay, order_string holds Base64. Decoding it as UTF-8 gives the
						// signed order text that pay() hands to PayTask.
						byte[] order_str = Base64.decode(alipayOrderBean.getData().getOrder_string());
						String order_;
						try {
							order_ = new String(order_str, "UTF-8");
							Log.e("order_============", order_);
							pay(order_);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

				}
				// 微信支付
			} else if (payType == 2) {
				ConfirmOrderBean confirmOrderBean = (ConfirmOrderBean) GsonUtil.convertJson2Object(result,
						ConfirmOrderBean.class, 65537);
				// 判断是否正常返回数据
				if (confirmOrderBean != null) {
					// 判断是否成功
					if (confirmOrderBean.getCode() == 0 && confirmOrderBean.getData() != null) {
						// 判断有无安装微信
						if (!api.isWXAppInstalled()) {
							// 没有安装微信
							CommonTools.showShortToast(ToBePaidActivity.this, "没有安装微信");
						} else {
							PayReq request = new PayReq();
							request.appId = confirmOrderBean.getData().getOrder_string().getAppid();
							request.partnerId = confirmOrderBean.getData().getOrder_string().getPartnerid();
							request.prepayId = confirmOrderBean.getData().getOrder_string().getPrepayid();
							// WeChat app payment expects this fixed package value and does not
							// take it from the server.
							request.packageValue = "Sign=WXPay";
							request.nonceStr = confirmOrderBean.getData().getOrder_string().getNoncestr();
							// PayReq fields are strings, so the numeric timestamp is converted.
							request.timeStamp = String
									.valueOf(confirmOrderBean.getData().getOrder_string().getTimestamp());
							request.sign = confirmOrderBean.getData().getOrder_string().getSign();
							// 发送支付请求
							api.sendReq(request);
						}
					}

				}
			}
		}
	}

	/**
	 * Needs cancleOrderDialog to have run, because et_cancel_reason is only set there. This holds
	 * because the confirm button that leads here exists only inside that dialog.
	 */
	private void cancelOrder() {
		String passWord = PrefUtils.getString("loginPwd", "", ToBePaidActivity.this);
		String Region = GlobalContants.Region;
		String Timestamp = PublicParameter.getTimestamp();
		String Nonce = PublicParameter.getNonce();
		String AccessToken = PrefUtils.getString("token", "", ToBePaidActivity.this);
		String UserID = PrefUtils.getString("uId", "", ToBePaidActivity.this);
		try {
			pw = EncryptUtils.MD5(passWord);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer sb1 = new StringBuffer(UserID);
		sb1.append(pw);
		sb1.append(Timestamp);

		try {
			byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(), GlobalContants.hasKey);
			String sign = EncryptUtils.AES_CBC_P5_Encrypt(en, GlobalContants.aesKey);
			sign1 = URLEncoder.encode(sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String Signature = sign1;
		// Reads the same "uId" preference again for the URL.
		String UserId = PrefUtils.getString("uId", "", ToBePaidActivity.this);
		et_cancel_reason.getText().toString().trim();
		// base url
		String url = "/orderpay/cancelDelOrder?" + "Region=" + Region + "&Timestamp=" + Timestamp + "&Nonce=" + Nonce
				+ "&AccessToken=" + AccessToken + "&UserID=" + UserId + "&Signature=" + Signature;
		// 提交参数。
		Map<String, Object> parameters = new HashMap<String, Object>();
		// The body is {"order_id":order_num,"type":"cancel"}, and no reason field is sent.
		parameters.put("order_id", order_num);
		parameters.put("type", "cancel");
		StringEntity entity;
		try {
			entity = new StringEntity(GsonUtil.convertObject2Json(parameters), "utf-8");
			new NetUtil_f().sendPost_PutToServer(entity, url, Constants.API_CancelDelOrder,
					ToBePaidActivity.this);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

	}

	private void cancleOrderDialog() {
		// A new layout is inflated on each opening, so the three dialog view fields always point
		// to the dialog currently shown.
		View layoutView = getLayoutInflater().inflate(R.layout.cancle_order_popuwindow_layout, null);
		dialog.setContentView(layoutView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.mypopwindow_anim_style);
		WindowManager.LayoutParams wl = window.getAttributes();
		// Moves the window down by the display height, which places the sheet at the bottom. The
		// window animation style makes it slide in.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		// The views are looked up in layoutView, not in the activity, because they belong to the
		// dialog's content.
		et_cancel_reason = (EditText) layoutView.findViewById(R.id.et_cancel_reason);

		bt_confirm_cancellation = (Button) layoutView.findViewById(R.id.bt_confirm_cancellation);
		bt_confirm_cancellation.setOnClickListener(this);

		img_cancel_order = (ImageView) layoutView.findViewById(R.id.img_cancel_order);
		img_cancel_order.setOnClickListener(this);
	}

	/**
	 * A reply that can't be parsed returns quietly and leaves the dialog open.
	 */
	public void onCompleted_f(String result, boolean isSuccess, String api) {
		if (!isSuccess) {
			CommonTools.showShortToast(this, "无法连接服务器");
		} else {
			Log.e("待支付取消订单=result", result);
			BaseInfo cancelBean = (BaseInfo) GsonUtil.convertJson2Object(result, BaseInfo.class, 65537);
			if (cancelBean == null) {
				return;
			}
			// A refusal (an order paid meanwhile, a login expired) leaves the order and this screen as they are.
			if (cancelBean.getCode() != 0) {
				CommonTools.showShortToast(this, cancelBean.getMessage());
				return;
			}
			// Closed before finish() so the dialog window does not outlive the activity.
			dialog.dismiss();
			// 发送广播 全部
			Intent intent = new Intent();
			// Sent with no extras. Any receiver registered for "Cancel_Result" only learns that
			// some order was cancelled.
			intent.setAction("Cancel_Result");
			sendBroadcast(intent);
			finish();
		}
	}

	private void getImage() {
		String passWord = PrefUtils.getString("loginPwd", "", ToBePaidActivity.this);
		String Region = GlobalContants.Region;
		String Timestamp = PublicParameter.getTimestamp();
		String Nonce = PublicParameter.getNonce();
		String AccessToken = PrefUtils.getString("token", "", ToBePaidActivity.this);
		String UserID = PrefUtils.getString("uId", "", ToBePaidActivity.this);

		try {
			pw = EncryptUtils.MD5(passWord);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer sb1 = new StringBuffer(UserID);
		sb1.append(pw);
		sb1.append(Timestamp);

		try {
			byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(), GlobalContants.hasKey);
			String sign = EncryptUtils.AES_CBC_P5_Encrypt(en, GlobalContants.aesKey);
			sign1 = URLEncoder.encode(sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String Signature = sign1;
		// Signed the same way as the other calls, with the stored resource ID added as
		// resource_id. The signature is fixed when the screen is created.
		String aa = "/resource/getResource?" + "Region=" + Region + "&Timestamp=" + Timestamp + "&Nonce=" + Nonce
				+ "&AccessToken=" + AccessToken + "&UserID=" + UserID + "&Signature=" + Signature + "&resource_id="
				+ pic_url;
		String img1 = Constants.SERVER_UL;
		StringBuffer sb2 = new StringBuffer(img1);
		sb2.append(aa);
		String imgs = sb2.toString();
		// Picasso shows the moren drawable while loading and again if loading fails.
		Picasso.with(ToBePaidActivity.this).load(imgs).placeholder(R.drawable.moren).error(R.drawable.moren)
				.into(img_order_picture);

	}
}
