/*
 * Shows the amount just paid and asks the server to remove the bought courses from the shopping
 * cart. onCreate reads the total price and the order status list from the launching intent, builds
 * the view, then sends the removal request built from each status's course id. The home button and
 * the back key both open MainActivity with the order flag set and close this screen.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.entity.OrderPayStatus;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class PayMentActivity extends Activity implements View.OnClickListener {
	private TextView tv_payment_money;
	private RelativeLayout rel_gohome;

	/**
	 * Total from the intent; 0 when the extra is absent.
	 */
	private double price;

	/**
	 * Only each item's course id is used, to build the cart deletion body.
	 */
	private List<OrderPayStatus> orderPayStatuses;

	private TextView tv_mycount;
	private MyCount mc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_payment_layout);
		Intent intent = getIntent();
		price = intent.getDoubleExtra(Constants.TOTAL_PRICE, 0);
		// Unchecked cast of the Serializable extra to a list of OrderPayStatus.
		orderPayStatuses = (List<OrderPayStatus>) intent.getExtras().getSerializable(Constants.ORDER_STATUS);
		System.out.println("PayMentActivity price = " + price);
		initView();
		deleteShopingCart();
	}

	private void initView() {

		tv_payment_money = (TextView) findViewById(R.id.tv_payment_money);
		// A price of 128.5 shows as ￥128.5; zero or less leaves the label's layout text.
		if (price > 0) {
			tv_payment_money.setText("￥" + price);
		}
		rel_gohome = (RelativeLayout) findViewById(R.id.rel_gohome);
		rel_gohome.setOnClickListener(this);
	}

	/**
	 * 删除购物车已购买的课程项
	 */
	private void deleteShopingCart() {
		Map<String, Object> map = new HashMap<String, Object>();
		List<String> course_id = new ArrayList<String>();
		for (int i = 0; i < orderPayStatuses.size(); i++) {
			course_id.add(orderPayStatuses.get(i).getCourse_id());
		}
		// The body is a JSON object whose one key maps to the course ids, in the order of the
		// statuses.
		map.put(Constants.COURSE_IDS_POST, course_id);
		try {
			// If UTF-8 is reported unsupported, no request is sent and only the stack trace is
			// printed.
			StringEntity mapJson = new StringEntity(GsonUtil.convertObject2Json(map), "utf-8");
			CommonSend.getInstance(this).CommonHttpRequest(mapJson, UrlType.API_DelShoppingCarItems, null, null, this,
					ActionType.PAY_CART_DELETE);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_gohome:
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra(Constants.ORDER_FLAG, true);
			startActivity(intent);
			// Finishing removes this screen from the back stack, so back from MainActivity does
			// not return here.
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// Navigation runs only on ACTION_DOWN, so one press opens MainActivity once; returning
			// true also consumes the ACTION_UP.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra(Constants.ORDER_FLAG, true);
				startActivity(intent);
				finish();
			}
			return true;
		}
		// All other keys use the default dispatch.
		return super.dispatchKeyEvent(event);
	}

	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_mycount.setText("1");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tv_mycount.setText(millisUntilFinished / 1000 + "");
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so analytics can track each visit to this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
