/*
 * Shows a checkout screen for several orders at once and takes payment for all of them through one
 * of three channels. onCreate reads the total, the products and the orders from the launching
 * intent's "bundle" extra, and groups the products under each order's org id for the expandable
 * list. Tapping the payment row sends every order id and price, the chosen payType and the total
 * in one request. onCompleted then starts Alipay, WeChat or CardPayActivity according to payType.
 * After an Alipay result of 9000, the handler queries the status of the saved order ids, and the
 * reply carries the statuses and paid total to PayMentActivity.
 */
package com.obbelor.central.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.obbelor.central.R;
import com.obbelor.central.adapter.BatchOrderCommitAdapter;
import com.obbelor.central.adapter.ProductInfoPayAdapter;
import com.obbelor.central.alipay.Base64;
import com.obbelor.central.alipay.PayResult;
import com.obbelor.central.entity.AlipayOrderBean;
import com.obbelor.central.entity.BasicBean;
import com.obbelor.central.entity.CardOrderBean;
import com.obbelor.central.entity.ConfirmOrderBean;
import com.obbelor.central.entity.CoursesMessage;
import com.obbelor.central.entity.CreatOrderBean;
import com.obbelor.central.entity.MultiPay;
import com.obbelor.central.entity.OrderList;
import com.obbelor.central.entity.OrderPayStatus;
import com.obbelor.central.entity.OrderPayStatusList;
import com.obbelor.central.entity.ProductInfo;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.ParseJson;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.entity.StringEntity;

public class BatchPurchaseActivity extends BaseActivity implements
		View.OnClickListener {
	private ExpandableListView listView_batch;
	private BatchOrderCommitAdapter batchOrderCommitAdapter;
	private TextView tv_batch_price, tv_username, tv_phone;
	private List<ProductInfo> topayProducts;
	private List<OrderList> orderList;
	private double total_price;
	private Map<String, List<CoursesMessage>> bCourseInfoMap;
	private RadioGroup group;
	private RadioButton checkBox_wechat;
	private RadioButton checkBox_alipay;
	private RadioButton checkBox_yinlian;
	private LinearLayout lin_payment;
	private IWXAPI api; // 微信支付，注册到微信
	/**
	 * Selected channel: 1 is Alipay (the default, matching the pre-checked alipay button), 2 is
	 * WeChat, and 3 is the checkBox_yinlian button. requestInfo sends it, and onCompleted switches
	 * on it to decide how to parse the reply.
	 */
	private int payType = 1;
	private RelativeLayout rel_goback;
	private ProgressHUD mProgressHUD;
	private static final int SDK_PAY_FLAG = 1; // 阿里支付
	/**
	 * what code for messages whose obj is shown as a short toast.
	 */
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Order ids of the latest payment request, rebuilt on every requestInfo call.
	 */
	List<String> mlis;
	/**
	 * Reassigned for each order in onCreate, so after the loop it holds the courses of the last
	 * order in orderList. onCompleted passes it to ParseJson for codes 4144 and 4142.
	 */
	List<CoursesMessage> cMsgList;
	private View view_fenge;
	private ProductInfoPayAdapter productInfoPayAdapter;

	/**
	 * Created while the activity is constructed on the UI thread, so its messages are handled
	 * there. pay() posts the Alipay result here from a worker thread so that toasts and dialogs
	 * run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Wraps the raw string returned by PayTask; its resultStatus picks one of the
				// three branches below.
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					Toast.makeText(BatchPurchaseActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();

					// Only this status triggers the server status query, whose reply moves on to
					// PayMentActivity.
					getOrderPayStatus();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// Shows the toast only: no query is sent and no dialog appears, so the screen
					// stays open.
					Toast.makeText(BatchPurchaseActivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();
				} else {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
					payFailedDialog();
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				CommonTools.showShortToast(BatchPurchaseActivity.this,
						String.valueOf(msg.obj));
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_batch_purchase);
		// Registers the app id with the WeChat API object that onCompleted later uses for
		// isWXAppInstalled and sendReq.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		Intent i = getIntent();
		// The caller must put the data in a Bundle under the "bundle" extra; without it, extras is
		// null and the reads below throw.
		Bundle extras = i.getBundleExtra("bundle");
		total_price = extras.getDouble(Constants.TOTAL_PRICE);
		// The BATCH_PAY_PRODUCT extra is a ProductInfo whose getProductInfos list holds every
		// product being paid for.
		topayProducts = ((ProductInfo) extras
				.getSerializable(Constants.BATCH_PAY_PRODUCT))
				.getProductInfos();
		orderList = (List<OrderList>) extras
				.getSerializable(Constants.ORDER_LIST);
		// 根据机构id分类
		bCourseInfoMap = new HashMap<String, List<CoursesMessage>>();
		// For each order, collects the products whose org id equals the order's org id as
		// CoursesMessage entries. Example: orders for orgs A and B with products A1, B1 and A2
		// give A -> [A1, A2] and B -> [B1]. Two orders with the same org id share one key, and the
		// later list replaces the earlier one, which holds the same products.
		for (OrderList orderTemp : orderList) {
			String orderTempId = orderTemp.getOrg_id();
			System.out.println("购物车支付 batchpurchase orgId = " + orderTempId);
			cMsgList = new ArrayList<CoursesMessage>();
			for (ProductInfo toProductInfo : topayProducts) {
				if (orderTempId.equals(toProductInfo.getOrgId())) {
					CoursesMessage cm = new CoursesMessage();
					cm.setCourse_id(toProductInfo.getCourse_id());
					cm.setPrice(toProductInfo.getPrice());
					cm.setCourseName(toProductInfo.getCourseName());
					cm.setCover_url(toProductInfo.getCover_url());
					cm.setSubtitle(toProductInfo.getSubTitle());
					cm.setOrgName(toProductInfo.getOrgName());
					cm.setOrgId(toProductInfo.getOrgId());
					cMsgList.add(cm);
				}
			}
			bCourseInfoMap.put(orderTempId, cMsgList);
		}
		// initView builds the adapter from orderList and bCourseInfoMap, so it must run after both
		// are filled.
		initView();
	}

	private void initView() {
		rel_goback = (RelativeLayout) findViewById(R.id.rel_goback);
		rel_goback.setOnClickListener(this);
		tv_batch_price = (TextView) findViewById(R.id.tv_batch_price);
		listView_batch = (ExpandableListView) findViewById(R.id.listView_batch);
		// Shows the caller's total as Java prints a double, so 99 appears as "99.0". It is not
		// recomputed from the orders.
		tv_batch_price.setText(total_price + "");

		tv_username = (TextView) findViewById(R.id.tv_username);
		// Name and phone come from preferences and are empty when nothing is stored.
		String realName = PrefUtils.getString(Constants.REAL_NAME, "", this);
		tv_username.setText(realName);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		String mobile = PrefUtils.getString(Constants.MOBILE, "", this);
		tv_phone.setText(mobile);

		lin_payment = (LinearLayout) findViewById(R.id.lin_payment);
		lin_payment.setOnClickListener(this);
		// --------------------------
		checkBox_yinlian = (RadioButton) findViewById(R.id.checkBox_yinlian);
		view_fenge = findViewById(R.id.view31);
		// The checkBox_yinlian option and its divider appear only when the stored YOUFUTONG int is
		// 0. The default of 1 hides them when nothing is stored.
		boolean isVisble = PrefUtils.getInt(Constants.YOUFUTONG, 1, this) == 0;
		if (isVisble) {
			checkBox_yinlian.setVisibility(View.VISIBLE);
			view_fenge.setVisibility(View.VISIBLE);
		} else {
			checkBox_yinlian.setVisibility(View.GONE);
			view_fenge.setVisibility(View.GONE);
		}
		// --------------------------
		checkBox_wechat = (RadioButton) findViewById(R.id.checkBox_wechat);
		checkBox_alipay = (RadioButton) findViewById(R.id.checkBox_alipay);
		// Checked before the listener is attached, so no toast fires at start, and payType keeps
		// its initial 1 to match.
		checkBox_alipay.setChecked(true);
		group = (RadioGroup) findViewById(R.id.group);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button id to payType; an id matching none of the three leaves
				// payType unchanged.
				if (checkedId == checkBox_wechat.getId()) {
					payType = 2;
					Toast.makeText(BatchPurchaseActivity.this, "微信支付",
							Toast.LENGTH_SHORT).show();
				} else if (checkedId == checkBox_alipay.getId()) {
					payType = 1;
					Toast.makeText(BatchPurchaseActivity.this, "支付宝支付",
							Toast.LENGTH_SHORT).show();
				} else if (checkedId == checkBox_yinlian.getId()) {
					payType = 3;
					Toast.makeText(BatchPurchaseActivity.this, "银联支付",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// --------------------------ExpandableListView
		batchOrderCommitAdapter = new BatchOrderCommitAdapter(this, orderList,
				bCourseInfoMap);
		listView_batch.setAdapter(batchOrderCommitAdapter);
		// Sets the list's height to the sum of all its rows so it can sit inside a scrolling
		// parent. The helper counts every child row whether or not its group is expanded, so
		// calling it before expandGroup is fine.
		setListViewHeightBasedOnChildren(listView_batch);
		// Expands each group so every course row is visible, matching the height just set.
		for (int i = 0; i < batchOrderCommitAdapter.getGroupCount(); i++) {
			listView_batch.expandGroup(i);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_goback:
			finish();
			break;
		case R.id.lin_payment:
			// Each tap starts a payment request for all orders using the payType selected at that
			// moment.
			requestInfo();
			break;
		default:
			break;
		}
	}

	private void requestInfo() {
		// Stays on screen until onCompleted dismisses it at the start of reply handling.
		mProgressHUD = ProgressHUD.show(BatchPurchaseActivity.this, "正在加载……",
				false, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						mProgressHUD.dismiss();
					}
				});

		Map<String, Object> mapPost = new HashMap<String, Object>();
		StringEntity strEntity = null;
		mlis = new ArrayList<String>();
		List<MultiPay> testlist2 = new ArrayList<MultiPay>();
		// Builds one MultiPay (order id and price) per order and, in the same order, the plain id
		// list mlis.
		for (int i = 0; i < orderList.size(); i++) {
			OrderList ol = orderList.get(i);
			MultiPay mp = new MultiPay();
			mp.setOrder_id(ol.getOrder_id());
			mp.setPrice(ol.getPrice());
			testlist2.add(mp);
			mlis.add(ol.getOrder_id());
		}
		// Saves the ids so getOrderPayStatus can read them back after the payment app returns.
		// Stored as a set, so duplicate ids collapse and list order is lost.
		PrefUtils.putArray(Constants.PAY_ORDER_IDS_POST, new HashSet<String>(mlis), this);
		// The body carries the per-order id and price list, the flat id list, payType and the
		// caller's total; the total is not compared with the sum of the order prices.
		mapPost.put(Constants.ORDER_LIST, testlist2);
		mapPost.put(Constants.PAY_ORDER_IDS_POST, mlis);
		mapPost.put(Constants.PAY_TYPE_POST, payType);
		mapPost.put(Constants.PAY_ORDER_PRICE_POST, total_price);

		try {
			// The map is sent as UTF-8 JSON, and the reply reaches onCompleted tagged PAY_BATCH.
			// If the encoding is rejected, only a stack trace is printed and no request is sent.
			strEntity = new StringEntity(
					GsonUtil.convertObject2Json(mapPost), "utf-8");
			CommonSend.getInstance(this).CommonHttpRequest(strEntity,
					UrlType.API_PayOrder, null, null, this,
					ActionType.PAY_BATCH);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from onCompleted with the decoded Alipay order string.
	 */
	public void pay(final String orderInfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread rather
				// than the UI thread.
				PayTask alipay = new PayTask(BatchPurchaseActivity.this);
				String result = alipay.pay(orderInfo, true);
				Log.e("result============", result);

				// The result string goes back through mHandler as SDK_PAY_FLAG so the UI thread
				// handles it.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	public void getOrderPayStatus() {

		// Uses the id set requestInfo saved in preferences under PAY_ORDER_IDS_POST, not mlis. If
		// nothing is saved, no request is sent.
		Set<String> ids = PrefUtils.getArray(Constants.PAY_ORDER_IDS_POST,
				null, this);
		if (ids == null) {
			return;
		}
		// Copies the set into a list so Gson writes a JSON array such as ["o1","o2"], in the set's
		// iteration order.
		List<String> lis = new ArrayList<String>();
		Iterator<String> i = ids.iterator();
		while (i.hasNext()) {
			lis.add(i.next());
		}

		String str = new Gson().toJson(lis);
		try {
			// URL-encoded because it is passed as the value of the PAY_ORDER_IDS_POST parameter.
			// If encoding fails, the raw JSON is sent instead.
			str = URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// The reply arrives in onCompleted tagged GET_ORDER_PAY_STATUS_AI_BATCH.
		CommonSend.getInstance(this).CommonHttpRequest(null,
				UrlType.API_QueruOrderPayStatus,
				new String[] { Constants.PAY_ORDER_IDS_POST },
				new String[] { str }, this,
				ActionType.GET_ORDER_PAY_STATUS_AI_BATCH);
	}

	/**
	 * Receives the replies to both requests and tells them apart by actionType. A failed request
	 * only dismisses the progress dialog. Otherwise the reply is first read as a BasicBean for its
	 * token and code. Code 0 continues according to the request type, and every other code shows
	 * one of the dialogs chosen below.
	 */
	public void onCompleted(String resultString, boolean isSuccess,
			ActionType actionType) {
		mProgressHUD.dismiss();
		if (!isSuccess) {
			return;
		}
		Log.i("批量 确认订单 = ", resultString);
		BasicBean basic = (BasicBean) GsonUtil.convertJson2Object(resultString,
				BasicBean.class, 65537);
		// Any reply that carries a token replaces the stored one, before the code is checked.
		if (basic.getAccessToken() != null) {
			PrefUtils.putString(Constants.TOKEN, basic.getAccessToken(), this);
		}
		if (basic.getCode() == 0) {
			if (actionType == ActionType.PAY_BATCH) {
				// payType is read when the reply arrives, not when the request was sent.
				switch (payType) {
				case 1:
					AlipayOrderBean aliBean = (AlipayOrderBean) GsonUtil
							.convertJson2Object(resultString,
									AlipayOrderBean.class, 65537);

					if (aliBean != null && aliBean.getCode() == 0) {
						mProgressHUD.dismiss();
						if (aliBean.getData() == null) {
							CommonTools.showToast(this, "服务器数据异常");
							return;
						}

						String scheme = aliBean.getData().getApp_scheme();
						byte[] decode = null;
						String str = null;
						// order_string holds Base64 text; its decoded bytes, read as UTF-8, are
						// what PayTask receives.
						decode = Base64.decode(aliBean.getData()
								.getOrder_string());
						try {
							str = new String(decode, "UTF-8");
							pay(str);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					break;
				case 2:
					ConfirmOrderBean confirmOrderBean = (ConfirmOrderBean) GsonUtil
							.convertJson2Object(resultString,
									ConfirmOrderBean.class, 65537);

					if (confirmOrderBean != null && confirmOrderBean.getCode() == 0) {
						mProgressHUD.dismiss();
						if (confirmOrderBean.getData() == null) {
							CommonTools.showToast(this, "服务器数据异常");
							return;
						}

						// This check runs after the server call, so the orders have already been
						// submitted when the toast appears.
						if (!api.isWXAppInstalled()) {
							CommonTools.showShortToast(this, "没有安装微信");
							return;
						}
						// Fills the WeChat PayReq from the server's order_string fields.
						// packageValue is the fixed value the WeChat app payment call expects, and
						// the numeric timestamp is sent as its decimal string.
						PayReq request = new PayReq();
						request.appId = confirmOrderBean.getData()
								.getOrder_string().getAppid();
						request.partnerId = confirmOrderBean.getData()
								.getOrder_string().getPartnerid();
						request.prepayId = confirmOrderBean.getData()
								.getOrder_string().getPrepayid();
						request.packageValue = "Sign=WXPay";
						request.nonceStr = confirmOrderBean.getData()
								.getOrder_string().getNoncestr();
						request.timeStamp = String.valueOf(confirmOrderBean
								.getData().getOrder_string().getTimestamp());
						request.sign = confirmOrderBean.getData()
								.getOrder_string().getSign();
						// Hands off to the WeChat app; nothing in this class receives the outcome
						// of that payment.
						api.sendReq(request);
					}
					break;
				case 3:
					CardOrderBean cardOrderBean = (CardOrderBean) GsonUtil
							.convertJson2Object(resultString,
									CardOrderBean.class, 65537);
					if (cardOrderBean != null) {
						// Passes the server's stream id to CardPayActivity under the CARD_PAY_URL
						// key; this activity stays open.
						String stream_id = cardOrderBean.getData()
								.getStream_id();
						Intent intent = new Intent(this, CardPayActivity.class);
						String cardPay = Constants.CARD_PAY_URL;
						intent.putExtra(cardPay, stream_id);
						startActivity(intent);
					} else {
						Log.i("BatchPurchaseActivity", " cardOrderBean is null");
					}
					break;

				default:
					break;
				}
			} else if (actionType == ActionType.GET_ORDER_PAY_STATUS_AI_BATCH) {
				OrderPayStatusList orderPayStatusList = (OrderPayStatusList) GsonUtil
						.convertJson2Object(resultString,
								OrderPayStatusList.class, 65537);

				// The status reply can carry its own token, which is stored the same way.
				if (orderPayStatusList.getAccessToken() != null) {
					PrefUtils.putString(Constants.TOKEN,
							orderPayStatusList.getAccessToken(), this);
				}

				if (orderPayStatusList.getData() == null) {
					CommonTools.showToast(this, "服务器数据异常");
					return;
				}

				// hasStatus only records whether the data list has at least one entry. Each entry
				// with status 0 opens its own failed dialog.
				boolean hasStatus = false;
				List<OrderPayStatus> orderPayStatusArray = orderPayStatusList
						.getData();
				for (OrderPayStatus orderPayStatus : orderPayStatusArray) {
					if (orderPayStatus.getStatus() == 0) { // 订单支付失败
						payFailedDialog();
					}
					hasStatus = true;
				}

				// Stays 0 when the list is empty, and PayMentActivity is still started.
				double total_paid = 0;
				if (hasStatus) {
					// Keyed by order id, so repeated entries for one order count once, with the
					// last price kept. Example: (o1, 50), (o1, 50), (o2, 30) total 80. Only the
					// course ids of paid entries are recorded as bought.
					Map<String, Double> mapArray = new HashMap<String, Double>();
					for (OrderPayStatus orderPayStatus : orderPayStatusArray) {
						if (orderPayStatus.getStatus() != 0)
							LocalCache.getInstance().addBuyCourseId(
									orderPayStatus.getCourse_id());
						mapArray.put(orderPayStatus.getOrder_id(),
								orderPayStatus.getPrice());
					}
					for (java.util.Map.Entry<String, Double> entry : mapArray
							.entrySet()) {
						total_paid += entry.getValue();
					}
				}
				// The paid total and the full status list, with paid and unpaid entries alike, are
				// passed on, then this screen finishes.
				Intent intent = new Intent(BatchPurchaseActivity.this,
						PayMentActivity.class);
				intent.putExtra(Constants.TOTAL_PRICE, total_paid);
				Bundle bundle = new Bundle();
				bundle.putSerializable(Constants.ORDER_STATUS,
						(Serializable) orderPayStatusList.getData());
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		} else if (basic.getCode() == 4201) {
			String str = getString(R.string.login_in_another);
			if (!isFinishing()) {
				alterDialog(str);
			}
		} else if (basic.getCode() == 4105) {
			String str = getString(R.string.no_login);
			if (!isFinishing()) {
				alterDialog(str);
			}
		} else if (basic.getCode() == 4134) {
			// Code 4134 reads the reply as a CreatOrderBean and passes its data to
			// orderErrorDialog, without the isFinishing check the other branches use.
			CreatOrderBean confirmOrderBean = (CreatOrderBean) GsonUtil
					.convertJson2Object(resultString, CreatOrderBean.class, 65537);
			orderErrorDialog(confirmOrderBean.getData());
		} else if (basic.getCode() == 4041) {
			String str = getString(R.string.err_4041);
			if (!isFinishing()) {
				CommonTools.accountNotAvaiableDialog(this, str);
			}
		} else if (basic.getCode() == 4040) {
			String str = getString(R.string.err_4040);
			if (!isFinishing()) {
				CommonTools.accountNotAvaiableDialog(this, str);
			}
		} else if (basic.getCode() == 4143) {
			String str = getString(R.string.err_4143);
			if (!isFinishing()) {
				CommonTools.accountNotAvaiableDialog(this, str);
			}
		} else if (basic.getCode() == 6005) {
			String str = getString(R.string.err_6005);
			if (!isFinishing()) {
				CommonTools.accountNotAvaiableDialog(this, str);
			}
		} else if (basic.getCode() == 4144 || basic.getCode() == 4142) {
			// ParseJson builds the message from the reply and cMsgList.
			String str = ParseJson.parsePayOrderMsg(this, resultString,
					cMsgList);
			if (!isFinishing()) {
				CommonTools.accountNotAvaiableDialog(this, str);
			}
		} else {
			// Any other code shows the server's own message.
			String info = basic.getMessage();
			if (!isFinishing()) {
				CommonTools.accountNotAvaiableDialog(this, info);
			}
		}
	}

	/**
	 * Shown for codes 4201 and 4105. Confirm broadcasts the action "MainActivity", opens
	 * LoginActivity and finishes this screen; cancel only closes the dialog. Because the dialog is
	 * not cancelable, back and outside taps do not dismiss it.
	 */
	private void alterDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(BatchPurchaseActivity.this);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setAction("MainActivity");
				sendBroadcast(intent);
				Intent intent1 = new Intent(BatchPurchaseActivity.this,
						LoginActivity.class);
				BatchPurchaseActivity.this.startActivity(intent1);
				dialog.dismiss();
				BatchPurchaseActivity.this.finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Confirm opens PayMentActivity with the given total but no status list, then finishes this
	 * screen.
	 */
	private void paySuccessedDialog(final double price) {
		AlertDialog.Builder builder = new AlertDialog.Builder(BatchPurchaseActivity.this);
		builder.setTitle("温馨提示");
		builder.setMessage("订单支付成功");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(BatchPurchaseActivity.this,
						PayMentActivity.class);
				intent.putExtra(Constants.TOTAL_PRICE, price);
				startActivity(intent);
				dialog.dismiss();
				BatchPurchaseActivity.this.finish();
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Confirm opens MyOrderActivity with ORDER_BE_PAY set to true and finishes this screen.
	 */
	private void payFailedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(BatchPurchaseActivity.this);
		builder.setTitle("温馨提示");
		builder.setMessage("订单支付失败");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(BatchPurchaseActivity.this,
						MyOrderActivity.class);
				intent.putExtra(Constants.ORDER_BE_PAY, true);
				startActivity(intent);
				dialog.dismiss();
				BatchPurchaseActivity.this.finish();
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // umeng统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onResume so that Umeng counts the time spent on this screen.
		MobclickAgent.onPause(this);
	}

	/**
	 * 需要将scrollview中显示的listview高度设为完全展开后的高度
	 */
	public static void setListViewHeightBasedOnChildren(
			ExpandableListView expandableListView) {
		// Casts to BatchOrderCommitAdapter, so any other adapter type throws ClassCastException.
		// With no adapter set, the method returns and the height is unchanged.
		BatchOrderCommitAdapter listAdapter = (BatchOrderCommitAdapter) expandableListView
				.getExpandableListAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getGroupCount(); i++) {
			View groupItem = listAdapter.getGroupView(i, true, null,
					expandableListView);
			// measure(0, 0) passes an UNSPECIFIED spec, so each row reports its natural height.
			// Views are inflated fresh, with a null convertView, only to be measured.
			groupItem.measure(0, 0);
			totalHeight += groupItem.getMeasuredHeight();
			// Children of every group are counted, whether or not the group is expanded.
			for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
				View listItem = listAdapter.getChildView(i, j, false, null,
						expandableListView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
		}

		// getDividerHeight()获取子项间分隔符占用的高度
		ViewGroup.LayoutParams params = expandableListView.getLayoutParams();
		// Dividers are added only between groups. Example: 3 groups of 40px, 4 children of 30px
		// and a 2px divider give 120 + 120 + 2*2 = 244. With no groups the factor is -1, so one
		// divider height is subtracted.
		params.height = totalHeight
				+ (expandableListView.getDividerHeight() * (listAdapter
						.getGroupCount() - 1));
		expandableListView.setLayoutParams(params);
	}

}
