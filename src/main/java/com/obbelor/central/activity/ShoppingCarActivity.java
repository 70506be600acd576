/*
 * Shows the user's course cart grouped by organization name in an expandable list, where courses
 * can be ticked and then either deleted or turned into an order. onCreate shows a progress HUD,
 * wires the views, registers a receiver for "Del_Result" broadcasts and requests the cart; every
 * server reply comes back through onCompleted, which branches on the ActionType of the request.
 * The adapter's groups list and its children map keyed by org name hold the shared selection
 * state: check callbacks change the isChoosed flags, and calculate() rebuilds the count and price
 * in the bottom bar from them. isDel switches between pay mode, where only courses with avaiable 0
 * can be chosen, and edit mode, where any course can be chosen for deletion; dopay() has to pass
 * before SignImmediately() sends the order request.
 */
package com.obbelor.central.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.adapter.ShopcartExpandableListViewAdapter;
import com.obbelor.central.entity.BaseInfo;
import com.obbelor.central.entity.BasicData;
import com.obbelor.central.entity.CreatOrderBean;
import com.obbelor.central.entity.CreatOrderNormalBean;
import com.obbelor.central.entity.GroupInfo;
import com.obbelor.central.entity.OrderList;
import com.obbelor.central.entity.ProductInfo;
import com.obbelor.central.entity.courses;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.tools.Utility;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.obbelor.central.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.entity.StringEntity;

/**
 * Receives the adapter's check and count callbacks and the network replies, so it owns both the
 * selection state and the cart data.
 */
public class ShoppingCarActivity extends BaseActivity implements
		View.OnClickListener, ShopcartExpandableListViewAdapter.CheckInterface,
		ShopcartExpandableListViewAdapter.ModifyCountInterface {

	private static final int ITEM_DELETE = 1;
	private static final int ITEM_MODIFY = 0;
	private TextView tv_top_edit;
	private TextView tv_total_price, tv_cart_num;
	private TextView tv_pay, tv_delete;
	private CheckBox cb_check_all;
	private ExpandableListView exListView;
	private LinearLayout lin_total;
	private LinearLayout lin_delete;
	private LinearLayout lin_go_to_pay;
	private RelativeLayout rlShoppingCartEmpty;// 购物车为空
	private LinearLayout layout_pay_bar;
	private Intent intent;

	private ShopcartExpandableListViewAdapter selva;
	/**
	 * True in pay mode and false in edit mode, where the top button reads 完成; the check, clear and
	 * calculate methods read it to decide whether unavailable courses take part.
	 */
	private boolean isDel = true;
	/**
	 * Sum of the ordered course prices built by SignImmediately; it is kept so that the order
	 * reply can pass it on to BatchPurchaseActivity.
	 */
	private double price;
	private ProgressHUD mProgressHUD;
	/**
	 * Recomputed from scratch by calculate() and zeroed by clearCalculate(); a totalCount of 0
	 * blocks the pay button.
	 */
	private double totalPrice = 0;// 购买的商品总价
	private int totalCount = 0;
	/**
	 * Flat course list taken from the last cart reply, before it is split into groups.
	 */
	private List<ProductInfo> getShoppingCarBeans = null;
	private List<String> mlis;
	private List<GroupInfo> topayGroups;
	/**
	 * Filled by dopay(): its productInfos are the chosen available courses, and it is sent on as
	 * the batch-pay product once the order is created.
	 */
	private ProductInfo topayProduct;
	private int totalOrg = 0; // 存储批量购物车订单中的机构数量
	private int totalType = 0; // 批量购物车课程的类型，0：未选类型，1：线上课，2：面授课
	private int virtualType = 0;// 是否包含虚拟机构课程，0：不包含，1：包含
	private Dialog dialog;

	/**
	 * Org ids of the courses chosen for payment; more than one id blocks payment, and calculate()
	 * clears the set once the total drops to zero.
	 */
	private Set<String> orgCountSet = new HashSet<String>();
	private View view1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shoppingcart);
		// The HUD stays up until onCompleted dismisses it for any reply, or until the user cancels
		// it.
		mProgressHUD = ProgressHUD.show(ShoppingCarActivity.this, "正在加载……",
				false, new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						mProgressHUD.dismiss();
					}
				});
		initView();

		initEvents();

		// 注册广播
		RegisterHangResultReceiver();

		// The reply arrives in onCompleted as SHOPPING_CART, and that reply is what attaches the
		// adapter to the list.
		getShoppingCart();
	}

	/**
	 * lin_delete and tv_delete are looked up in initEvents rather than here, so both methods must
	 * run before the edit toggle or calculate() touches them.
	 */
	private void initView() {

		tv_top_edit = (TextView) findViewById(R.id.tv_top_edit);
		tv_top_edit.setOnClickListener(this);

		tv_cart_num = (TextView) findViewById(R.id.text_cart_num);

		lin_total = (LinearLayout) findViewById(R.id.lin_total);

		exListView = (ExpandableListView) findViewById(R.id.listView_cart);

		cb_check_all = (CheckBox) findViewById(R.id.btn_check_all);

		tv_total_price = (TextView) findViewById(R.id.tv_total_price);

		lin_go_to_pay = (LinearLayout) findViewById(R.id.lin_go_to_pay);

		rlShoppingCartEmpty = (RelativeLayout) findViewById(R.id.layout_null);

		findViewById(R.id.rel_goback).setOnClickListener(this);

		tv_pay = (TextView) findViewById(R.id.text_pay);
		view1 = findViewById(R.id.view1);
		layout_pay_bar = (LinearLayout) findViewById(R.id.layout_pay_bar);
		StatusBarCompat.setTopViewLayout(this);
		StatusBarCompat.setStatusBarColor(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_check_all:
			doCheckAll();
			break;
		case R.id.lin_go_to_del:
			doDelete();
			break;
		case R.id.lin_go_to_pay:
			// totalCount comes from the last calculate(), which in pay mode counts only available
			// courses, so zero means nothing payable is chosen.
			if (totalCount == 0) {
				CommonTools.showToast(ShoppingCarActivity.this, "您还没有选择商品哦！");
			} else {
				boolean ispass = dopay();
				if (ispass) {
					SignImmediately(topayGroups, topayProduct);
				}
			}
			break;
		case R.id.rel_goback:
			finish();
			break;
		case R.id.tv_top_edit:
			// Entering edit mode sets isDel to false before clearCalculate(), so every child is
			// unchecked, unavailable ones included.
			if (isDel) {
				isDel = false;
				tv_top_edit.setText("完成");
				lin_total.setVisibility(View.GONE);
				lin_delete.setVisibility(View.VISIBLE);
				lin_go_to_pay.setVisibility(View.GONE);
				// topayProduct stays null until dopay() has run at least once.
				if (topayProduct != null) {
					for (ProductInfo pi : topayProduct.getProductInfos()) {
						pi.setEditing(true);
					}
				}

				cb_check_all.setChecked(false);
				clearCalculate();
				selva.setInEdit(true);
				selva.notifyDataSetChanged();
			} else if (!isDel) {
				// Leaving edit mode sets isDel back to true first, so clearCalculate() unchecks
				// only available courses.
				isDel = true;
				cb_check_all.setChecked(false);
				clearCalculate();
				tv_top_edit.setText("编辑");
				lin_total.setVisibility(View.VISIBLE);
				lin_delete.setVisibility(View.GONE);
				lin_go_to_pay.setVisibility(View.VISIBLE);
				totalCount = 0;
				totalPrice = 0;
				selva.setInEdit(false);
				selva.notifyDataSetChanged();
			}
			break;
		}

	}

	/* 初始化控件事件 */
	private void initEvents() {
		getShoppingCarBeans = new ArrayList<ProductInfo>();
		// The adapter is created empty here; it gets data and is attached to the list only when
		// the cart reply arrives.
		selva = new ShopcartExpandableListViewAdapter(this);
		selva.setCheckInterface(this);

		cb_check_all.setOnClickListener(this);

		lin_delete = (LinearLayout) findViewById(R.id.lin_go_to_del);

		tv_delete = (TextView) findViewById(R.id.text_delete);
		lin_delete.setOnClickListener(this);
		lin_go_to_pay.setOnClickListener(this);
	}

	/* 立即支付 */
	protected boolean dopay() {

		// Walks every group and keeps each chosen child that is available, recording its org id
		// and course type. The selection is then rejected if it spans more than one organization,
		// or if Utility.hasSame reports false for the types. For example, two ticked courses from
		// org A and one from org B give an orgCountSet of size 2, which shows err_4140 and returns
		// false.
		List<Integer> typeList = new ArrayList<Integer>();
		List<GroupInfo> topayInfos = selva.groups;
		topayProduct = new ProductInfo();
		// 当前单个商家的分组信息
		topayGroups = new ArrayList<GroupInfo>();
		// 当前商家下选中的子商品信息
		ArrayList<ProductInfo> current = new ArrayList<ProductInfo>();
		for (int i = 0; i < topayInfos.size(); i++) {
			GroupInfo topayInfo = topayInfos.get(i);
			if (topayInfo.isChoosed()) {
				topayGroups.add(topayInfo);
			}
			List<ProductInfo> childList = selva.children.get(topayInfo
					.getOrgName());
			for (int j = 0; j < childList.size(); j++) {
				// An unavailable course chosen in edit mode keeps its flag after 完成, so only
				// available ones (avaiable 0) are paid for.
				if (childList.get(j).isChoosed() && childList.get(j).getAvaiable() == 0) {
					// 被选中的启用状态的课程
					orgCountSet.add(childList.get(j).getOrgId());
					ProductInfo topayChild = selva.children.get(
							topayInfo.getOrgName()).get(j);
					current.add(topayChild);
					// 课程类型
					int course_type = topayChild.getCourse_type();
					typeList.add(course_type);
				}
			}
		}
		// Both failure paths clear orgCountSet so that the next attempt starts empty; the success
		// path leaves it filled.
		if (orgCountSet.size() > 1) {
			String message = getString(R.string.err_4140);
			conflictDialog(message);
			orgCountSet.clear();
			return false;
		}
		boolean hasSame = Utility.hasSame(typeList);
		if (!hasSame) {
			String message = getString(R.string.err_4141);
			conflictDialog(message);
			// 需要把状态初始化
			totalType = 0;
			virtualType = 0;
			orgCountSet.clear();
			return false;
		}
		// Only a selection that passed both checks is stored for SignImmediately and for the order
		// reply.
		topayProduct.setProductInfos(current);
		// 需要把状态初始化
		totalType = 0;
		virtualType = 0;
		return true;
	}

	/* 删除操作 */
	protected void doDelete() {
		// Collects chosen children in any mode and removes them from the adapter's child lists at
		// once, then asks the server to delete them. Groups whose own flag is set are dropped from
		// the group list afterwards.
		List<GroupInfo> toBeDeleteGroups = new ArrayList<GroupInfo>();
		List<GroupInfo> deleteInfos = selva.groups;
		// 以下是判断的商品
		ArrayList<ProductInfo> toBeDeleteProduct = new ArrayList<ProductInfo>();

		for (int i = 0; i < deleteInfos.size(); i++) {
			GroupInfo topayInfo = deleteInfos.get(i);
			if (topayInfo.isChoosed()) {
				toBeDeleteGroups.add(topayInfo);
			}
			List<ProductInfo> childList = selva.children.get(topayInfo
					.getOrgName());
			for (int j = 0; j < childList.size(); j++) {
				if (childList.get(j).isChoosed()) {// 判断组下面的每一个子条目是否被选中
					toBeDeleteProduct
							.add(selva.children.get(topayInfo.getOrgName()).get(
									j));
					String courseId = childList.get(j).getCourse_id();
					LocalCache.getInstance().removeShopCartCourseId(courseId);
				}
			}
			// toBeDeleteProduct grows across groups, but removeAll takes out only the entries
			// present in this group's list.
			childList.removeAll(toBeDeleteProduct);

		}
		// When nothing is chosen, the child lists are untouched because every removeAll used an
		// empty list, so returning here leaves the cart unchanged.
		if (toBeDeleteProduct.isEmpty()) {
			noDeleteDialog();
			return;
		} else {
			deleteShopingCart(toBeDeleteProduct);
		}
		// Runs only after the delete request is sent; the labels and totalCount are reset because
		// the chosen rows are gone.
		deleteInfos.removeAll(toBeDeleteGroups);
		selva.notifyDataSetChanged();
		tv_delete.setText("删除");
		tv_total_price.setText("");
		tv_pay.setText("支付");
		totalCount = 0;
		// 将删除掉的这次数据从购物车课程id集合中移除
		for (ProductInfo toDeleteP : toBeDeleteProduct) {
			if (toDeleteP.getCourse_id() != null) {
				LocalCache.getInstance()
						.removeShopCartCourseId(toDeleteP.getCourse_id());
			}
			ArrayList<ProductInfo> products = toDeleteP.getProductInfos();
			if (products != null) {
				for (ProductInfo productInfo : products) {
					LocalCache.getInstance().removeShopCartCourseId(
							toDeleteP.getCourse_id());
				}
			}
		}
	}

	// 购物车详单
	private void getShoppingCart() {

		// No body or parameters are sent; the grouped cart is built from the reply in onCompleted.
		CommonSend.getInstance(this)
				.CommonHttpRequest(null, UrlType.API_GetShoppingCar, null,
						null, this, ActionType.SHOPPING_CART);
	}

	/**
	 * 删除购物车条目
	 * 
	 * @param list
	 */
	private void deleteShopingCart(List<ProductInfo> list) {
		// Sends a JSON object holding one list of course ids under COURSE_IDS_POST. If UTF-8
		// encoding fails, the trace is printed and no request is sent.
		Map<String, List<String>> cartMap = new HashMap<String, List<String>>();
		mlis = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			mlis.add(list.get(i).getCourse_id());
		}

		cartMap.put(Constants.COURSE_IDS_POST, mlis);
		StringEntity entity;
		try {
			entity = new StringEntity(GsonUtil.convertObject2Json(cartMap),
					"utf-8");
			CommonSend.getInstance(this).CommonHttpRequest(entity,
					UrlType.API_DelShoppingCarItems, null, null, this,
					ActionType.CART_DELETE);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	// 创建订单
	private void SignImmediately(List<GroupInfo> topayGroups,
			ProductInfo topayProduct) {
		// Builds one course entry with num 1 for each selected product and sums their prices into
		// price without the rounding that calculate() applies. The reply comes back as
		// CART_CREATE_ORDER.
		price = 0;
		Map<String, Object> map = new HashMap<String, Object>();
		List<courses> courses = new ArrayList<courses>();
		for (int j = 0; j < topayProduct.getProductInfos().size(); j++) {
			ProductInfo productInfo = topayProduct.getProductInfos().get(j);
			courses course = new courses();
			course.setCourse_id(productInfo.getCourse_id());
			course.setNum(1);
			courses.add(course);
			price += productInfo.getPrice();
		}
		map.put(Constants.COURSES, courses);
		map.put(Constants.CREATE_ORDER_PRICE_POST, price);
		map.put(Constants.SPLIT_ORDER, 1); // 是否拆单
		StringEntity entity;
		try {
			entity = new StringEntity(GsonUtil.convertObject2Json(map), "utf-8");
			CommonSend.getInstance(this).CommonHttpRequest(entity,
					UrlType.API_CreateOrderV24, null, null, this,
					ActionType.CART_CREATE_ORDER);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/** 商品增加加操作 */
	@Override
	public void doIncrease(int groupPosition, int childPosition,
			View showCountView, boolean isChecked) {

		// The new count is stored on the product and shown in the passed count view; calculate()
		// then refreshes the totals.
		ProductInfo product = (ProductInfo) selva.getChild(groupPosition,
				childPosition);
		int currentCount = product.getCount();
		currentCount++;
		product.setCount(currentCount);
		((TextView) showCountView).setText(currentCount + "");

		selva.notifyDataSetChanged();
		calculate();
	}

	/** 商品删减操作 */
	@Override
	public void doDecrease(int groupPosition, int childPosition,
			View showCountView, boolean isChecked) {

		ProductInfo product = (ProductInfo) selva.getChild(groupPosition,
				childPosition);
		int currentCount = product.getCount();
		// A count of 1 returns early, so this path never lowers a count below 1.
		if (currentCount == 1)
			return;
		currentCount--;
		product.setCount(currentCount);
		((TextView) showCountView).setText(currentCount + "");
		selva.notifyDataSetChanged();
		calculate();
	}

	@Override
	public void checkGroup(int groupPosition, boolean isChecked) {

		// In pay mode, only children with avaiable 0 take the group's new state; in edit mode,
		// every child does.
		for (int i = 0; i < selva.children
				.get(selva.groups.get(groupPosition).getOrgName()).size(); i++) {
			if (isDel) {// 非编辑状态，只选中可用的课程
				if (selva.children
						.get(selva.groups.get(groupPosition).getOrgName())
						.get(i).getAvaiable() == 0) {
					selva.children
							.get(selva.groups.get(groupPosition).getOrgName())
							.get(i).setChoosed(isChecked);
				}
			} else {
				selva.children
						.get(selva.groups.get(groupPosition).getOrgName())
						.get(i).setChoosed(isChecked);

			}

		}
		// isAllCheck also looks at unavailable children, so in pay mode a cart with an unchosen
		// unavailable course leaves the select-all box unchecked.
		if (isAllCheck())
			cb_check_all.setChecked(true);
		else
			cb_check_all.setChecked(false);
		selva.notifyDataSetChanged();
		calculate();
	}

	@Override
	public void checkChild(int groupPosition, int childPosition,
			boolean isChecked) {
		// The group flag follows the child only when every child in the group, the toggled one
		// included, already has the state isChecked. For example, checking one child while its two
		// siblings are checked marks the group chosen; if one sibling is unchecked, the group is
		// set to false.
		boolean allChildSameState = true;
		for (int i = 0; i < selva.children
				.get(selva.groups.get(groupPosition).getOrgName()).size(); i++) {

			if (selva.children
					.get(selva.groups.get(groupPosition).getOrgName()).get(i)
					.isChoosed() != isChecked) { // 判断改组下面的所有子元素是否处于同一状态
				allChildSameState = false;
				break;
			}

		}
		if (allChildSameState) {
			selva.groups.get(groupPosition).setChoosed(isChecked);
		} else {
			selva.groups.get(groupPosition).setChoosed(false);
		}

		if (isAllCheck()) {
			cb_check_all.setChecked(true);
		} else
			cb_check_all.setChecked(false);
		selva.notifyDataSetChanged();
		calculate();
	}

	/**
	 * Returns true only when every child in every group is chosen; an empty cart returns true.
	 */
	private boolean isAllCheck() {
		for (Map.Entry<String, List<ProductInfo>> entry : selva.children.entrySet()) {
			for (ProductInfo productInfo : entry.getValue()) {
				if (!productInfo.isChoosed())
					return false;
			}
		}
		return true;
	}

	/** 全选或全不选 */
	private void doCheckAll() {
		// Group flags always follow the select-all box, while the children follow the same
		// pay-mode filter on avaiable as checkGroup.
		for (int i = 0; i < selva.groups.size(); i++) {
			selva.groups.get(i).setChoosed(cb_check_all.isChecked());
			for (int j = 0; j < selva.children
					.get(selva.groups.get(i).getOrgName()).size(); j++) {
				if (isDel) {
					if (selva.children.get(selva.groups.get(i).getOrgName())
							.get(j).getAvaiable() == 0) {
						selva.children.get(selva.groups.get(i).getOrgName())
								.get(j).setChoosed(cb_check_all.isChecked());
					}
				} else {
					selva.children.get(selva.groups.get(i).getOrgName()).get(j)
							.setChoosed(cb_check_all.isChecked());

				}
			}
		}

		selva.notifyDataSetChanged();
		calculate();
	}

	/** 统计操作 1.先清空全局计数器<br> 2.遍历所有子元素,只要是被选中状态的,就进行相关的计算操作 3.给底部的textView进行数据填充 */
	private void calculate() {
		// In pay mode, only chosen children with avaiable 0 count; in edit mode, every chosen
		// child counts. Each one adds 1 to the count and its single price to the total.
		totalCount = 0;
		totalPrice = 0;
		for (int i = 0; i < selva.groups.size(); i++) {
			GroupInfo group = selva.groups.get(i);
			List<ProductInfo> childs = selva.children.get(group.getOrgName());
			for (int j = 0; j < childs.size(); j++) {
				if (childs.get(j).getAvaiable() == 0 || !isDel) {
					ProductInfo product = childs.get(j);
					if (product.isChoosed()) {
						totalCount++;
						totalPrice += product.getPrice();
					}
				}
			}
		}

		// Rounds the summed double to two places, half up. For example, 0.1 + 0.2 sums to
		// 0.30000000000000004, which becomes 0.30 and is shown as "￥0.3".
		BigDecimal b1 = new BigDecimal(totalPrice);
		totalPrice = b1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		tv_total_price.setText("￥" + totalPrice);
		if (totalCount == 0) {
			tv_pay.setText("支付");
			tv_delete.setText("删除");
		} else {
			tv_pay.setText("支付" + "(" + totalCount + ")");
			tv_delete.setText("删除" + "(" + totalCount + ")");

		}
		// A zero total, which includes a selection of only free courses, also resets the order
		// checks' state.
		if (totalPrice <= 0) {
			// 需要把状态初始化
			totalType = 0;
			virtualType = 0;
			orgCountSet.clear();
		}
	}

	/** 清空选中状态和统计 1.取消所有分组和子元素的选中<br> 2.清空全局计数器 3.重置底部的textView */
	private void clearCalculate() {
		// Which children are unchecked depends on isDel at the time of the call, which is why the
		// edit toggle sets isDel before calling this.
		for (int i = 0; i < selva.groups.size(); i++) {
			selva.groups.get(i).setChoosed(false);
			for (int j = 0; j < selva.children
					.get(selva.groups.get(i).getOrgName()).size(); j++) {

				if (isDel) {
					if (selva.children.get(selva.groups.get(i).getOrgName())
							.get(j).getAvaiable() == 0) {
						selva.children.get(selva.groups.get(i).getOrgName())
								.get(j).setChoosed(false);
					}
				} else {
					selva.children.get(selva.groups.get(i).getOrgName()).get(j)
							.setChoosed(false);

				}

			}
		}
		totalCount = 0;
		totalPrice = 0;
		tv_total_price.setText("");
		tv_pay.setText("支付");
		tv_delete.setText("删除");
	}

	public void onCompleted(String json, boolean isSuccessed,
			ActionType actionType) {
		// Dismissed for every reply, failures included, before anything is parsed.
		mProgressHUD.dismiss();
		if (!isSuccessed) {
			return;
		} else {
			// Each reply is first read as BaseInfo so that the code and token can be checked
			// before branching on the action.
			BaseInfo rBean = (BaseInfo) GsonUtil.convertJson2Object(json,
					BaseInfo.class, 65537);
			if (rBean == null) {
				return;
			}

			// A token present in any reply replaces the stored one, whatever the result code.
			if (rBean.getAccessToken() != null) {
				String token = rBean.getAccessToken();
				PrefUtils.putString(Constants.TOKEN, token,
						ShoppingCarActivity.this);
			}
			if (rBean.getCode() == 0) {
				switch (actionType) {
				case SHOPPING_CART: // 获取购物车
					if (rBean != null) { // 成功获取数据
						if (rBean.getCourseSets() != null) {

							if (getShoppingCarBeans.size() != 0) {
								getShoppingCarBeans.clear();
							}
							rlShoppingCartEmpty.setVisibility(View.GONE);
							// The list is replaced by the reply's own list, so the clear above
							// only empties the previous list object.
							getShoppingCarBeans = rBean.getCourseSets();
							if (getShoppingCarBeans.isEmpty()) {
								tv_top_edit.setVisibility(View.GONE);
								view1.setVisibility(View.GONE);
								layout_pay_bar.setVisibility(View.GONE);
							}

							Log.i("----------lBean", rBean.getCourseSets()
									.size() + "");

							// 分组用的list
							List<GroupInfo> gBean = new ArrayList<GroupInfo>();
							// 单个商户下的商品list
							Map<String, List<ProductInfo>> getShoppingCar = new HashMap<String, List<ProductInfo>>();

							// Builds one GroupInfo per org name and relies on GroupInfo.equals to
							// skip repeats.
							for (ProductInfo productinfo : getShoppingCarBeans) {
								String orgName = productinfo.getOrgName();
								GroupInfo groupBean = new GroupInfo();
								groupBean.setOrgName(orgName);
								groupBean.setEditing(false);
								groupBean.setChoosed(false);
								if (!gBean.contains(groupBean))
									gBean.add(groupBean);
							}

							// Buckets courses by org name and counts them. For example, courses
							// with orgs [A, B, A] give groups [A, B], the map A→2 and B→1, and a
							// label of "购物车(3)".
							int cartCount = 0;
							for (GroupInfo gb : gBean) {
								List<ProductInfo> currentlist = new ArrayList<ProductInfo>();
								for (ProductInfo pb : getShoppingCarBeans) {
									String orgName = pb.getOrgName();
									if (gb.getOrgName().equals(orgName)) {
										currentlist.add(pb);
										cartCount++;
									}
								}
								getShoppingCar.put(gb.getOrgName(), currentlist);
								Log.e("--------currentlist",
										currentlist.size() + "");
							}

							Log.e("--------gBean", gBean.size() + "");
							Log.e("--------getShoppingCar",
									getShoppingCar.size() + "");
							tv_cart_num.setText("购物车(" + String.valueOf(cartCount)
									+ ")");

							if (cartCount == 0) {
								rlShoppingCartEmpty.setVisibility(View.VISIBLE);
							}

							selva.PutList(gBean, getShoppingCar); // 把数据添加到adapter里面
							exListView.setAdapter(selva);

							// Expands every group so that all courses are visible without tapping.
							for (int i = 0; i < selva.getGroupCount(); i++) {
								exListView.expandGroup(i);
							}

							// 获取购物车课程时，从中存在购物车的课程id更新到本地
							List<ProductInfo> baseCourseInfoList = rBean
									.getCourseSets();
							if (baseCourseInfoList != null
									&& !baseCourseInfoList.isEmpty()) {
								List<String> courseIdList = new ArrayList<String>();
								for (ProductInfo p : baseCourseInfoList) {
									courseIdList.add(p.getCourse_id());
									// Sets availability from the first character of status. 'P'
									// becomes 1 when the current time in seconds has reached
									// end_time, or else 2 when enrollments reach max_students. 'H'
									// becomes 3, the letters A, R, D, C and W become 4, and any
									// other status leaves the value unchanged.
									switch (p.getStatus().getBytes()[0]) {
									case 'P': // 发布
										long currentTime = System
												.currentTimeMillis() / 1000;
										// 当前时间大于过期时间，则过期
										if (currentTime >= p.getEnd_time()) {
											p.setAvaiable(1);
										} else if (p.getEnrollment_num() >= p
												.getMax_students()) {
											// 当该课程的已注册数大于等于该课的最大学生数量，则该课满
											p.setAvaiable(2);
										}
										break;
									case 'H': // 下架
										p.setAvaiable(3);
										break;

									case 'A':
									case 'R':
									case 'D':
									case 'C':
									case 'W':
										p.setAvaiable(4); // 不可用
										break;
									default:
										break;
									}

								}
								// The local cache receives the ids of every course in the reply,
								// whatever its availability.
								LocalCache.getInstance().setShopCartCourseId(
										courseIdList);
							}

						} else {
							// A reply without courseSets hides the edit button, the divider and
							// the pay bar.
							tv_top_edit.setVisibility(View.GONE);
							view1.setVisibility(View.GONE);
							layout_pay_bar.setVisibility(View.GONE);
						}
					}
					break;
				case CART_CREATE_ORDER: // 创建订单
					CreatOrderNormalBean creatOrderNormalBean = (CreatOrderNormalBean) GsonUtil
							.convertJson2Object(json,
									CreatOrderNormalBean.class, 65537);
					// Turns each created order into an OrderList entry for the batch payment
					// screen.
					List<BasicData> dataList = creatOrderNormalBean.getData();
					
					List<OrderList> newOrderList = new ArrayList<OrderList>();
					for (BasicData c : dataList) {
						OrderList o = new OrderList();
						o.setOrder_id(c.getOrder_id());
						o.setPrice(c.getPay_price());
						o.setOrg_id(c.getOrg_id());
						o.setOrg_name(c.getOrg_name());
						newOrderList.add(o);
					}
					
					intent = new Intent(ShoppingCarActivity.this,
							BatchPurchaseActivity.class);
					Bundle bundle = new Bundle();
					bundle.putDouble(Constants.TOTAL_PRICE, price);
					bundle.putSerializable(Constants.BATCH_PAY_PRODUCT,
							topayProduct);
					bundle.putSerializable(Constants.ORDER_LIST,
							(Serializable) newOrderList);

					// The price, the selected product and the order list travel in a single Bundle
					// under the key "bundle".
					intent.putExtra("bundle", bundle);
					startActivity(intent);
					// Runs after the payment screen starts; it removes the chosen rows locally and
					// sends the server delete, and calculate() then resets the bottom bar.
					doDelete();
					calculate();
					break;
				case CART_DELETE:
					Log.e("delcart_result", json);
					CreatOrderBean deleteCartOrderBean = (CreatOrderBean) GsonUtil
							.convertJson2Object(json, CreatOrderBean.class,
									65537);
					if (deleteCartOrderBean != null) {
						getShoppingCarBeans.clear();
						if (tv_cart_num.getText().toString().equals("0")) {
							rlShoppingCartEmpty.setVisibility(View.VISIBLE);
						}
						// A successful delete reply triggers a full cart reload, which rebuilds
						// the groups and counts.
						getShoppingCart();
					}
					break;
				default:
					break;
				}
			} else if (rBean.getCode() == 4134) {
				// This code's reply is parsed again as CreatOrderBean so that its data can be
				// passed to orderErrorDialog.
				CreatOrderBean deleteCartOrderBean = (CreatOrderBean) GsonUtil
						.convertJson2Object(json, CreatOrderBean.class, 65537);
				if (deleteCartOrderBean.getAccessToken() != null) {
					String sS = deleteCartOrderBean.getAccessToken();
					PrefUtils.putString(Constants.TOKEN, sS,
							ShoppingCarActivity.this);
				}
				orderErrorDialog(deleteCartOrderBean.getData());
			} else if (rBean.getCode() == 4201) {
				// Both login codes open alterDialog, which can send the user to LoginActivity; the
				// isFinishing guard keeps a dialog from opening on a closing activity.
				String msg = getString(R.string.login_in_another);
				if (!isFinishing()) {
					alterDialog(msg);
				}
			} else if (rBean.getCode() == 4105) {
				String text = getString(R.string.no_login);
				if (!isFinishing()) {
					alterDialog(text);
				}
			} else if (rBean.getCode() == 4137) {
				// 提示，重新生成订单
				String msg = getString(R.string.err_4137);
				conflictDialog(msg);
			} else if (rBean.getCode() == 4138) {
				// 提示，重新生成订单
				String msg = getString(R.string.err_4138);
				conflictDialog(msg);
			} else if (rBean.getCode() == 4139) {
				// 提示，重新生成订单
				String msg = getString(R.string.err_4139);
				conflictDialog(msg);
			} else if (rBean.getCode() == 4041) {
				// 存在已下架的课程，对话框
				String msg = getString(R.string.err_4041);
				if (!isFinishing()) {
					CommonTools.accountNotAvaiableDialog(
							ShoppingCarActivity.this, msg);
				}
			} else if (rBean.getCode() == 4040) {
				// 存在已售出完的课程，对话框
				String msg = getString(R.string.err_4040);
				if (!isFinishing()) {
					CommonTools.accountNotAvaiableDialog(
							ShoppingCarActivity.this, msg);
				}
			} else if (rBean.getCode() == 4140) { // 同一订单只允许包含同一机构的课程
				String msg = getString(R.string.err_4140);
				conflictDialog(msg);
			} else if (rBean.getCode() == 4141) { // 订单中课程的类型必须一致
				String msg = getString(R.string.err_4141);
				conflictDialog(msg);
			} else if (rBean.getCode() == 4142) { // 线上课：该课程已下架
				String msg = getString(R.string.err_4142);
				if (!isFinishing()) {
					CommonTools.accountNotAvaiableDialog(
							ShoppingCarActivity.this, msg);
				}
			} else if (rBean.getCode() == 4143) {// 机构还未入驻
				String msg = getString(R.string.err_4143);
				if (!isFinishing()) {
					CommonTools.accountNotAvaiableDialog(
							ShoppingCarActivity.this, msg);
				}
			} else if (rBean.getCode() == 6005) {// 机构所属区域面授人次达到上限
				String msg = getString(R.string.err_6005);
				if (!isFinishing()) {
					CommonTools.accountNotAvaiableDialog(
							ShoppingCarActivity.this, msg);
				}
			} else if (rBean.getCode() == 4144) {// 该课程最大人数已达上限
				String msg = getString(R.string.err_4144);
				if (!isFinishing()) {
					CommonTools.accountNotAvaiableDialog(
							ShoppingCarActivity.this, msg);
				}
			} else {
				// Any other non-zero code shows the server's own message.
				String msg = rBean.getMessage();
				if (!isFinishing()) {
					CommonTools.accountNotAvaiableDialog(
							ShoppingCarActivity.this, msg);
				}
			}
		}
	}

	// 对话框
	private void alterDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming sends a "MainActivity" broadcast, opens LoginActivity and finishes
				// this screen; cancelling only closes the dialog.
				Intent intent = new Intent();
				intent.setAction("MainActivity");
				sendBroadcast(intent);
				Intent logIntent = new Intent(ShoppingCarActivity.this,
						LoginActivity.class);
				startActivity(logIntent);
				dialog.dismiss();
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// Not cancelable, so the dialog can only be closed with one of its two buttons.
		builder.setCancelable(false);
		builder.create().show();
	}

	// 对话框
	private void conflictDialog(String msg) {
		// Used for rule conflicts found either locally in dopay() or by the server; it only
		// informs and changes no state.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setPositiveButton("知道了",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.setCancelable(false);
		builder.create().show();
	}

	// 没有选中课程，无法删除对话框
	private void noDeleteDialog() {
		// Shown by doDelete() when no course is chosen.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("未选择课程");
		builder.setMessage("没有要删除的课程");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setCancelable(false);
		builder.create().show();
	}

	// 接受删除的广播类
	private class HangResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The reload is asynchronous, so the clear and calculate() below act on the adapter's
			// current data until the reply replaces it.
			getShoppingCart();
			getShoppingCarBeans.clear();
			calculate();
			if (tv_cart_num.getText().toString().equals("0")) {
				rlShoppingCartEmpty.setVisibility(View.VISIBLE);
				tv_pay.setText("支付(0)");
			}
		}
	}

	/**
	 * A single instance is used for both registration and unregistration.
	 */
	HangResultReceiver hangResultReceiver = new HangResultReceiver();

	private void RegisterHangResultReceiver() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction("Del_Result");
		registerReceiver(hangResultReceiver, filter);
	}

	private void relaseRegisterHangResultReceiver() {
		unregisterReceiver(hangResultReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		relaseRegisterHangResultReceiver();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports resume and pause to the Umeng analytics agent so that it can track the page
		// session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
