/*
 * Order list adapter for MyOrderActivity. Each card is bound from one OrderSets entry. A card
 * shows either a nested course list with its own OrderCourseAdapter or a single activity block. It
 * also shows a state label, an item count with the total, and up to two action buttons chosen by
 * state. Taps that navigate are handed to the host activity. Cancelling and repurchasing instead
 * send a JSON request from this adapter and handle the reply in onCompleted. handleOrder carries
 * the order being acted on from request to reply, so only the latest such action is remembered.
 */
package com.obbelor.central.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.central.R;
import com.obbelor.central.activity.ActivityOrderDetailActivity;
import com.obbelor.central.activity.LoginActivity;
import com.obbelor.central.activity.MyOrderActivity;
import com.obbelor.central.entity.BasicData;
import com.obbelor.central.entity.CodeBean;
import com.obbelor.central.entity.CoursesMessage;
import com.obbelor.central.entity.CreatOrderNormalBean;
import com.obbelor.central.entity.OrderSets;
import com.obbelor.central.entity.courses;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 我的订单卡片适配器：课程订单列出其课程（OrderCourseAdapter），活动订单显示活动；按订单状态
 * （0 待支付，1 已完成，3 已取消）给出取消、支付、查看、再次购买，并回调 MyOrderActivity。
 */
public class MyorderAdapter extends BaseAdapter {

	/** 退课后订单课程状态变化时由 OrderCourseAdapter 通知刷新 */
	public interface NotifyCallListener {
		void setNotifyData(OrderSets orderSets);
	}

	private Context mcontext;
	private MyOrderActivity mactivity;
	private List<OrderSets> mlist = new ArrayList<OrderSets>();
	/**
	 * Used as the anchor for the cancel popup and handed to every nested OrderCourseAdapter.
	 */
	private RelativeLayout rootView;
	/**
	 * Read from preferences once. Activity image paths from the server are appended to it on every
	 * bind.
	 */
	private String resourcePrefix;
	/**
	 * Holds the most recent cancel popup so its background and confirm handlers can dismiss it.
	 * Each cancel tap builds a new popup.
	 */
	private PopupWindow popupFind;
	/** 正在取消或再次购买的订单 */
	private OrderSets handleOrder;

	public MyorderAdapter(Context context, List<OrderSets> list, RelativeLayout rootView) {
		mcontext = context;
		// The adapter only works inside MyOrderActivity; any other context makes this cast throw
		// ClassCastException.
		mactivity = (MyOrderActivity) context;
		mlist = list;
		this.rootView = rootView;
		resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "", mcontext);
	}

	public void setList(List<OrderSets> list) {
		mlist = list;
		notifyDataSetChanged();
	}

	/**
	 * Passed to every nested OrderCourseAdapter. It ignores its argument and rebinds all cards, so
	 * the changed order is redrawn from its current state.
	 */
	private NotifyCallListener notifyListener = new NotifyCallListener() {
		@Override
		public void setNotifyData(OrderSets orderSets) {
			notifyDataSetChanged();
		}
	};

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.adapter_myorder_item, null);
			holder = new ViewHolder();
			holder.tv_org_name = (TextView) convertView.findViewById(R.id.text_myorder_org);
			holder.tv_state = (TextView) convertView.findViewById(R.id.text_myorder_state);
			holder.list_course = (ListView) convertView.findViewById(R.id.list_myorder_course);
			holder.rel_act = (RelativeLayout) convertView.findViewById(R.id.rel_myorder_act);
			holder.img_act = (SimpleDraweeView) convertView.findViewById(R.id.image_myorder_act);
			holder.tv_act_title = (TextView) convertView.findViewById(R.id.text_myorder_act_title);
			holder.tv_act_cost = (TextView) convertView.findViewById(R.id.text_myorder_act_cost);
			holder.tv_price = (TextView) convertView.findViewById(R.id.text_myorder_price);
			holder.tv_left = (TextView) convertView.findViewById(R.id.text_myorder_left);
			holder.tv_right = (TextView) convertView.findViewById(R.id.text_myorder_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OrderSets orderSets = mlist.get(position);
		// An order counts as an activity order whenever it has an activity item, whatever its
		// course list holds.
		final boolean isAct = orderSets.getOrderActItem() != null;
		final int state = orderSets.getState();

		String stateName = "";
		// States outside 0 to 3 leave the label empty.
		switch (state) {
		case 0:
			stateName = "待支付";
			break;
		case 1:
			// 课程全部退掉的已完成课程订单显示为已取消（活动订单没有课程）
			stateName = !isAct && "0".equals(orderSets.getIsCompleted()) ? "已取消" : "已完成";
			break;
		case 2:
			stateName = "待评价";
			break;
		case 3:
			stateName = "已取消";
			break;
		default:
			break;
		}
		holder.tv_state.setText(stateName);

		int num;
		if (isAct) {
			OrderSets.OrderActItemEntity act = orderSets.getOrderActItem();
			// 没有机构id的活动由平台发布
			holder.tv_org_name.setText(act.getOrgId() != null ? act.getOrgName() : mcontext.getString(R.string.platform_name));
			holder.list_course.setVisibility(View.GONE);
			holder.rel_act.setVisibility(View.VISIBLE);
			holder.img_act.setImageURI(resourcePrefix + act.getAct_img());
			holder.tv_act_title.setText(act.getTitle());
			// Cost line example: cost name "Adult", price 50 and num 2 give "Adult  ￥50 × 2".
			holder.tv_act_cost.setText(act.getCostName() + "  ￥" + act.getCostPrice() + " × " + act.getNum());
			// An activity order counts as one item in the total line, however many places num
			// shows in the cost line.
			num = 1;
		} else {
			holder.tv_org_name.setText(orderSets.getOrg_name());
			holder.rel_act.setVisibility(View.GONE);
			holder.list_course.setVisibility(View.VISIBLE);
			// A missing course list becomes empty, so the nested list is blank and the count reads
			// 0.
			List<CoursesMessage> courseList = orderSets.getCourses() != null ? orderSets.getCourses() : new ArrayList<CoursesMessage>();
			// A fresh OrderCourseAdapter is built on every bind because the nested rows belong to
			// this order. setParams gives it the host activity and the order.
			OrderCourseAdapter courseAdapter = new OrderCourseAdapter(mcontext, courseList, rootView, notifyListener);
			courseAdapter.setParams(mactivity, orderSets);
			holder.list_course.setAdapter(courseAdapter);
			num = courseList.size();
		}
		// Example: two courses give "共2件  合计：￥" followed by the order's pay price.
		holder.tv_price.setText("共" + num + "件  合计：￥" + orderSets.getPay_price());

		// 左按钮只在待支付时为“取消订单”，右按钮随状态变化
		holder.tv_left.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
		holder.tv_left.setText("取消订单");
		// Listeners are set again on every bind because rows are recycled. Each closure captures
		// this row's order, state and isAct.
		holder.tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orderCancel(orderSets);
			}
		});
		// State 2 and unknown states hide the right button.
		holder.tv_right.setVisibility(state == 0 || state == 1 || state == 3 ? View.VISIBLE : View.GONE);
		holder.tv_right.setText(state == 0 ? "去支付" : state == 1 ? "查看详情" : "再次购买");
		holder.tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order of checks decides the route. State 1 always opens details, activity
				// orders included. Any other activity order goes down the activity path before the
				// course checks. Course orders in state 0 pay, and those in state 3 repurchase.
				if (state == 1) {
					openDetail(orderSets);
				} else if (isAct) {
					// 免费活动直接下单，收费活动进入报名支付
					if (orderSets.getPay_price() <= 0) {
						mactivity.getCreateActOrder(orderSets);
					} else {
						mactivity.goToPayActivity(orderSets);
					}
				} else if (state == 0) {
					mactivity.goToPay(orderSets);
				} else {
					// createOrder returns without sending when the order has no course list.
					createOrder(orderSets);
				}
			}
		});
		// A tap on the card outside the buttons follows the same per-state detail route as the
		// state-1 button.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDetail(orderSets);
			}
		});
		return convertView;
	}

	/**
	 * 订单详情：活动订单进入活动订单详情（结果 1007 刷新列表），课程订单按状态进入支付、完成或取消详情
	 */
	private void openDetail(OrderSets orderSets) {
		// The activity check comes first, so activity orders always open
		// ActivityOrderDetailActivity whatever their state. Course orders in states other than 0,
		// 1 and 3 do nothing.
		if (orderSets.getOrderActItem() != null) {
			Intent intent = new Intent(mcontext, ActivityOrderDetailActivity.class);
			intent.putExtra("OrderSetsBean", orderSets);
			mactivity.startActivityForResult(intent, 1007);
		} else if (orderSets.getState() == 0) {
			mactivity.goToPay(orderSets);
		} else if (orderSets.getState() == 1) {
			mactivity.goToCompletedDetail(orderSets, orderSets.getState());
		} else if (orderSets.getState() == 3) {
			mactivity.goToCancelDetail(orderSets);
		}
	}

	/**
	 * 填写取消原因后取消待支付订单
	 */
	private void orderCancel(final OrderSets orderSets) {
		// The popup view is inflated anew for each cancel, so the reason field and counter start
		// from the layout's defaults.
		View cancelView = LayoutInflater.from(mcontext).inflate(R.layout.pop_order_cancel, null);
		RelativeLayout rel_background = (RelativeLayout) cancelView.findViewById(R.id.rel_background);
		rel_background.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the background closes the popup without sending anything.
				popupFind.dismiss();
			}
		});
		// The popup is full screen width and as tall as its content. Being focusable lets the
		// reason field receive the keyboard.
		popupFind = new PopupWindow(cancelView, mcontext.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupFind.setBackgroundDrawable(new BitmapDrawable());
		popupFind.setFocusable(true);
		popupFind.setOutsideTouchable(true);
		popupFind.update();
		popupFind.setAnimationStyle(R.style.DailogAnimation);
		// INPUT_METHOD_NEEDED with ADJUST_RESIZE lets the soft keyboard open and resize the popup
		// so the field stays visible.
		popupFind.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupFind.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The showAsDropDown overload that takes a gravity argument exists only from API 19, hence
		// the version check.
		if (Build.VERSION.SDK_INT >= 19) {
			popupFind.showAsDropDown(rootView, 0, 0, -60);
		}
		final TextView tv_tishi = (TextView) cancelView.findViewById(R.id.text_tishi);
		final EditText ev_reason = (EditText) cancelView.findViewById(R.id.edit_order_cancel);
		// The filter caps the reason at 50 characters. The counter then shows the current length,
		// for example 12 typed characters show "12/50".
		ev_reason.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
		ev_reason.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				tv_tishi.setText(s.length() + "/50");
			}
		});
		RelativeLayout sure = (RelativeLayout) cancelView.findViewById(R.id.rel_layout_2);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order is recorded in handleOrder before sending so the reply can be tied to
				// it. The typed reason is sent as is, even when empty. The action type
				// ALL_ORDER_CANCEL_WAIT makes onCompleted toast and reload the list.
				popupFind.dismiss();
				handleOrder = orderSets;
				Map<String, Object> map = new HashMap<String, Object>();
				map.put(Constants.ORDER_ID_POST, orderSets.getOrder_id());
				map.put(Constants.CANCEL_REASON_POST, ev_reason.getText().toString());
				map.put(Constants.TYPE, Constants.ORDER_CANCEL);
				send(map, UrlType.API_CancelDelOrder, ActionType.ALL_ORDER_CANCEL_WAIT);
			}
		});
	}

	/**
	 * 再次购买：按原订单课程各一份重新下单，成功后进入支付
	 */
	private void createOrder(OrderSets orderSets) {
		if (orderSets.getCourses() == null) {
			return;
		}
		// This is set before sending because onCompleted copies the original courses and
		// institution name from it.
		handleOrder = orderSets;
		List<courses> coursesList = new ArrayList<courses>();
		double price = 0;
		for (CoursesMessage coursesMessage : orderSets.getCourses()) {
			courses course = new courses();
			course.setCourse_id(coursesMessage.getCourse_id());
			// Every course in the original order is requested once.
			course.setNum(1);
			coursesList.add(course);
			// The sent price is the sum of the listed course prices, for example 120.0 and 80.5
			// give "200.5".
			price = price + coursesMessage.getPrice();
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(Constants.COURSES, coursesList);
		map.put(Constants.CREATE_ORDER_PRICE_POST, String.valueOf(price));
		map.put(Constants.SPLIT_ORDER, 1);
		send(map, UrlType.API_CreateOrderV24, ActionType.ORDER_CREATE_MYORDER);
	}

	private void send(Map<String, Object> map, UrlType urlType, ActionType actionType) {
		try {
			// The map is serialized to JSON and sent in Constants.CHARACTER_SET. If that charset
			// is unsupported, nothing is sent and only the stack trace is printed.
			StringEntity entity = new StringEntity(GsonUtil.convertObject2Json(map), Constants.CHARACTER_SET);
			// This adapter and the action type are passed along, and onCompleted branches on that
			// same action type.
			CommonSend.getInstance(mcontext).CommonHttpRequest(entity, urlType, null, null, this, actionType);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Failed requests are ignored. Otherwise any access token in the reply is stored first,
	 * whatever the business code, so a refreshed token is kept even on error codes.
	 */
	public void onCompleted(String result, boolean success, ActionType action) {
		if (!success) {
			return;
		}
		CodeBean codeBean = (CodeBean) GsonUtil.convertJson2Object(result, CodeBean.class, 65537);
		if (codeBean.getAccessToken() != null) {
			PrefUtils.putString(Constants.TOKEN, codeBean.getAccessToken(), mcontext);
		}
		// Code 0 is handled per action. Code 4201 shows the login_in_another dialog and 4105 the
		// no_login dialog. Any other code shows the server message in the account dialog. No
		// dialog is shown while the activity is finishing, because a dialog cannot attach to a
		// closing window.
		if (codeBean.getCode() == 0) {
			switch (action) {
			case ALL_ORDER_CANCEL_WAIT:
				CommonTools.showShortToast(mcontext, "订单已取消");
				// syncData is expected to reload the list so the cancelled order shows its new
				// state.
				mactivity.syncData();
				break;
			case ORDER_CREATE_MYORDER:
				// 新订单带着原订单的课程和机构进入支付
				CreatOrderNormalBean bean = (CreatOrderNormalBean) GsonUtil.convertJson2Object(result, CreatOrderNormalBean.class, 65537);
				// A reply without order data leaves the user on the list with nothing opened.
				if (bean.getData() == null || bean.getData().isEmpty()) {
					return;
				}
				OrderSets newOrder = new OrderSets();
				// The new order is assembled locally. Courses and institution name come from
				// handleOrder, the id from the first returned order, and the pay price is summed
				// over all returned orders. For example, two split orders paying 100 and 50 give
				// 150 under the first one's id.
				newOrder.setCourses(handleOrder.getCourses());
				newOrder.setOrg_name(handleOrder.getOrg_name());
				newOrder.setOrder_id(bean.getData().get(0).getOrder_id());
				double price = 0;
				for (BasicData basicData : bean.getData()) {
					price += basicData.getPay_price();
				}
				newOrder.setPay_price(price);
				mactivity.goToPurchase(newOrder);
				break;
			default:
				break;
			}
		} else if (codeBean.getCode() == 4201) {
			if (!mactivity.isFinishing()) {
				alterDialog(mcontext.getString(R.string.login_in_another));
			}
		} else if (codeBean.getCode() == 4105) {
			if (!mactivity.isFinishing()) {
				alterDialog(mcontext.getString(R.string.no_login));
			}
		} else if (!mactivity.isFinishing()) {
			CommonTools.accountNotAvaiableDialog(mcontext, codeBean.getMessage());
		}
	}

	/**
	 * The dialog cannot be dismissed by back or outside taps. Confirm broadcasts the
	 * "MainActivity" action, opens LoginActivity and finishes the order screen, while cancel only
	 * closes the dialog.
	 */
	private void alterDialog(String msg) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mcontext);
		dialog.setTitle("提示");
		dialog.setMessage(msg);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setAction("MainActivity");
				mcontext.sendBroadcast(intent);
				mcontext.startActivity(new Intent(mcontext, LoginActivity.class));
				dialog.dismiss();
				mactivity.finish();
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(false);
		dialog.create().show();
	}

	public final class ViewHolder {
		private TextView tv_org_name;
		private TextView tv_state;
		private ListView list_course;
		private RelativeLayout rel_act;
		private SimpleDraweeView img_act;
		private TextView tv_act_title;
		private TextView tv_act_cost;
		private TextView tv_price;
		private TextView tv_left;
		private TextView tv_right;
	}
}
