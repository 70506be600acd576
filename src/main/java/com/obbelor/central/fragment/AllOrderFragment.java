/*
 * Shows all of the logged-in user's orders in a list and lets the user pay, cancel, delete, rate
 * or rebuy each one. onCreateView builds the list, requests the orders from the server and
 * registers a broadcast receiver. Server replies come back through the three public onCompleted
 * methods, which refill or edit the shared orderSetses list and tell the adapter to redraw. Every
 * request is signed the same way from the stored password, token and user id, and each one
 * overwrites the shared fields pw and sign1 as it does so. Row buttons pick their action from
 * their own label text, which getView sets from the order state.
 */
package com.obbelor.central.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.activity.AlreadyPaidActivity;
import com.obbelor.central.activity.CancelOrderActivity;
import com.obbelor.central.activity.ImmediatelyActivity;
import com.obbelor.central.activity.PurchaseActivity;
import com.obbelor.central.activity.ToBePaidActivity;
import com.obbelor.central.entity.AllOrderBean;
import com.obbelor.central.entity.OrderSets;
import com.obbelor.central.net.NetUtil;
import com.obbelor.central.net.NetUtil_i;
import com.obbelor.central.net.NetUtil_k;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.EncryptUtils;
import com.obbelor.central.utils.GlobalContants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.obbelor.central.utils.PublicParameter;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 我的订单—全部订单fragment
 */
@SuppressLint("NewApi")
public class AllOrderFragment extends Fragment {

	/**
	 * Root view inflated in onCreateView; initView finds the list through it, so it must be set
	 * first.
	 */
	private View view;

	private ListView lv_allorder = null;
	/**
	 * URL-encoded signature, overwritten by each request method before it builds its URL; if
	 * signing throws, the value left from an earlier request stays in place.
	 */
	private String sign1;
	/**
	 * MD5 of the stored login password, recomputed at the start of every request.
	 */
	private String pw;
	private ProgressHUD mProgressHUD;
	/**
	 * Rows shown by the adapter, in the reverse of the order the server sent them (see
	 * onCompleted).
	 */
	private LinkedList<OrderSets> orderSetses;
	private AllOrderAdapter adapter;

	private Button bt_confirm_cancellation;
	private EditText et_cancel_reason;
	private ImageView img_cancel_order;
	/**
	 * Cover resource id of the row being drawn; getView sets it just before getOrderImage reads it
	 * into the image URL.
	 */
	private String resource_id;
	private Intent intent;
	/**
	 * A single dialog made in initView and reused for every cancel; cancleOrderDialog puts a
	 * freshly inflated content view into it each time.
	 */
	private Dialog dialog;
	/**
	 * Order id of the last delete request, read by onCompleted_i to find the row to remove.
	 */
	private String GetOrder_id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.allorder_fragment_layout, container,
				false);

		initView();
		// initView must run before the request so that orderSetses and adapter exist when the
		// reply fills them.
		getOrderList();

		// Listens for the cancel broadcast so the list reloads; onDestroy removes the receiver
		// again.
		RegisterCancelPayOrderResultReceiver();

		return view;
	}

	/**
	 * 获取订单列表的请求
	 */
	private void getOrderList() {

		// Missing preferences fall back to empty strings, so the request is still sent, with an
		// empty user id or token.
		String passWord = PrefUtils.getString("loginPwd", "", getActivity());
		String Region = GlobalContants.Region;
		String Timestamp = PublicParameter.getTimestamp();
		String Nonce = PublicParameter.getNonce();
		String AccessToken = PrefUtils.getString("token", "", getActivity());
		String UserID = PrefUtils.getString("uId", "", getActivity());

		try {
			// If hashing throws, pw keeps whatever value it already had.
			pw = EncryptUtils.MD5(passWord);

		} catch (Exception e) {
			e.printStackTrace();

		}

		// The signed text is UserID, then the password MD5, then Timestamp, with no separators;
		// for example "42" + md5 + "1500" gives "42<md5>1500".
		StringBuffer sb1 = new StringBuffer(UserID);
		sb1.append(pw);
		sb1.append(Timestamp);

		// 签名：用 hasKey 对 UserID + 密码MD5 + Timestamp 做 HmacSHA1，
		// 再用 aesKey 做 AES/CBC/PKCS5Padding 加密，最后进行 URL 编码

		try {
			byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(),
					GlobalContants.hasKey);
			String sign = EncryptUtils.AES_CBC_P5_Encrypt(en,
					GlobalContants.aesKey);
			sign1 = URLEncoder.encode(sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String Signature = sign1;
		// The Timestamp in this query must be the same value that was signed above.
		String url = "/orderpay/getOrderList?Region=" + Region + "&Timestamp="
				+ Timestamp + "&Nonce=" + Nonce + "&AccessToken=" + AccessToken
				+ "&UserID=" + UserID + "&Signature=" + Signature;
		NetUtil netUtil = new NetUtil();
		// No body is sent; the fragment is passed along with the API tag
		// Constants.API_GetOrderList.
		netUtil.sendPost_PutToServer(null, url, Constants.API_GetOrderList,
				this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Created once per view with the R.style.dialog style.
		dialog=new Dialog(getActivity(), R.style.dialog);
		lv_allorder = (ListView) view.findViewById(R.id.lv_allorder);
		// Starts empty, so the list shows nothing until onCompleted fills it.
		orderSetses = new LinkedList<OrderSets>();
		adapter = new AllOrderAdapter(getActivity());
		lv_allorder.setAdapter(adapter);

	}

	@Override
	public void onResume() {

		super.onResume();
	}

	/**
	 * Draws one row per entry of orderSetses and wires up its two buttons and the row itself. It
	 * reads the fragment's fields directly, which is why it is an inner, non-static class.
	 */
	class AllOrderAdapter extends BaseAdapter {

		private Context context;

		public AllOrderAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return orderSetses.size();
		}

		@Override
		public Object getItem(int position) {
			return orderSetses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row is inflated only when convertView is null; otherwise
			// the ViewHolder in its tag supplies the cached child views.
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.all_order_item_layout, null);
				holder = new ViewHolder();

				holder.tv_order_num = (TextView) convertView
						.findViewById(R.id.tv_order_num);

				holder.tv_order_status = (TextView) convertView
						.findViewById(R.id.tv_order_status);

				holder.bt_cancle = (Button) convertView
						.findViewById(R.id.bt_cancle);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_ks = (TextView) convertView.findViewById(R.id.tv_ks);
				holder.tv_cor_name = (TextView) convertView
						.findViewById(R.id.tv_cor_name);
				holder.tv_order_school = (TextView) convertView
						.findViewById(R.id.tv_order_school);
				holder.tv_order_date = (TextView) convertView
						.findViewById(R.id.tv_order_date);
				holder.tv_order_money = (TextView) convertView
						.findViewById(R.id.tv_order_money);
				holder.bt_order_pay = (Button) convertView
						.findViewById(R.id.bt_order_pay);
				holder.img_order_picture = (ImageView) convertView
						.findViewById(R.id.img_order_picture);

				// The tag keeps the holder with the row, so later recycles skip the findViewById
				// calls.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Final so the click listeners below capture this row's order and not a later one
			// drawn into the same recycled view.
			final OrderSets orderSets = orderSetses.get(position);

			String order_num = orderSets.getOrder_id();

			holder.tv_order_num.setText(order_num);

			// State 0 is awaiting payment, 1 is finished and 3 is cancelled. The click handlers
			// compare against the labels set here, so changing a label's text changes which action
			// its button runs.
			if (orderSets.getState() == 0) {
				holder.tv_order_status.setText("待支付");
				holder.bt_order_pay.setText("付款");
				holder.bt_cancle.setText("取消订单");
			} else if (orderSets.getState() == 1) {
				holder.tv_order_status.setText("已完成");
				holder.bt_order_pay.setText("删除订单");
				holder.bt_cancle.setText("去评价");
			} else if (orderSets.getState() == 3) {
				holder.tv_order_status.setText("已取消");
				holder.bt_order_pay.setText("再次购买");
				holder.bt_cancle.setText("删除订单");
			}
			String price = String.valueOf(orderSets.getOrderprice());
			holder.tv_order_money.setText(price);

			// Only the first course of an order is shown; with no courses the texts are cleared
			// and no image is requested.
			if (orderSets.getCourses().size() > 0) {
				holder.tv_title.setText(orderSets.getCourses().get(0)
						.getCourseName());
				String ks = String.valueOf(orderSets.getCourses().get(0)
						.getClass_num());
				holder.tv_ks.setText("共" + ks + "课时");
				holder.tv_cor_name.setText(orderSets.getCourses().get(0)
						.getTeacherName());
				holder.tv_order_school.setText(orderSets.getCourses().get(0)
						.getSchoolName());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// The begin date is in seconds. Multiplying by 1000L gives the milliseconds
				// SimpleDateFormat expects and makes the product a long; for example, 86400
				// becomes 86400000.
				long time = orderSets.getCourses().get(0).getBegin_date() * 1000L;
				String d = sdf.format(time);
				String b_time = orderSets.getCourses().get(0)
						.getClasses_start_time();
				String e_time = orderSets.getCourses().get(0)
						.getClasses_end_time();
				holder.tv_order_date.setText(d + " " + b_time + "-" + e_time);
				// Must be set before getOrderImage, which reads this field rather than taking the
				// id as an argument.
				resource_id = orderSets.getCourses().get(0).getCover_url();
				getOrderImage(holder.img_order_picture);
			} else {
				holder.tv_title.setText("");
				holder.tv_ks.setText("");
				holder.tv_cor_name.setText("");
				holder.tv_order_school.setText("");
				holder.tv_order_date.setText(" ");
			}

			// Final copy of the holder so the anonymous listeners can read the button labels at
			// click time.
			final ViewHolder holder1 = holder;

			holder.bt_cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Checks the current label, not the state: "删除订单" deletes, "去评价" opens the
					// rating screen, and any other label, such as the awaiting-payment "取消订单",
					// opens the cancel dialog.
					if (holder1.bt_cancle.getText().equals("删除订单")) {

						// Stored before the request so onCompleted_i knows which row to drop once
						// the delete succeeds.
						GetOrder_id = orderSets.getOrder_id();
						deltelOrder(orderSets.getOrder_id());

					} else if (holder1.bt_cancle.getText().equals("去评价")) {
						if (orderSets.getCourses().isEmpty()) return;
						intent = new Intent(getActivity(),
								ImmediatelyActivity.class);

						String Pic_Url = orderSets.getCourses().get(0)
								.getCover_url();
						intent.putExtra("Pic_Url", Pic_Url);
						String course_Id = orderSets.getCourses().get(0)
								.getCourse_id();
						intent.putExtra("course_Id", course_Id);
						startActivity(intent);

					} else {

						cancleOrderDialog(orderSets.getOrder_id());

					}

				}
			});

			holder.bt_order_pay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Delete is checked before the empty-courses guard, so an order without
					// courses can still be deleted, while rebuy and pay need courses.get(0).
					if (holder1.bt_order_pay.getText().equals("删除订单")) {

						GetOrder_id = orderSets.getOrder_id();
						deltelOrder(orderSets.getOrder_id());

					} else if (orderSets.getCourses().isEmpty()) {
						return;
					} else if (holder1.bt_order_pay.getText().equals("再次购买")) {

						// For rebuy, course name, order id and cover go as extras, while subtitle
						// and price are written to preferences under "subtitle" and "price"
						// instead.
						intent = new Intent(getActivity(),
								PurchaseActivity.class);
						intent.putExtra("course_name", orderSets.getCourses()
								.get(0).getCourseName());
						intent.putExtra("order_id", orderSets.getOrder_id());
						intent.putExtra("pic_url", orderSets.getCourses()
								.get(0).getCover_url());
						String subtitle = orderSets.getCourses().get(0)
								.getSubtitle();
						PrefUtils.putString("subtitle", subtitle,
								getActivity());
						String price = String.valueOf(orderSets.getOrderprice());
						PrefUtils.putString("price", price, getActivity());

						startActivity(intent);

					} else {

						// Reached for the "付款" label of an unpaid order, and also for any label
						// not matched above.
						intent = new Intent(getActivity(),
								ToBePaidActivity.class);

						intent.putExtra("course_name", orderSets.getCourses()
								.get(0).getCourseName());
						intent.putExtra("sub_title", orderSets.getCourses()
								.get(0).getSubtitle());
						intent.putExtra("order_num", orderSets.getOrder_id());
						String order_price = String.valueOf(orderSets.getOrderprice());
						intent.putExtra("order_price", order_price);
						String pay_price = String.valueOf(orderSets.getPay_price());
						intent.putExtra("pay_price", pay_price);
						intent.putExtra("org_telphone", orderSets.getCourses().get(0).getOrg_tel());

						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						// Converts the create time from seconds to milliseconds; the screen gets
						// both the formatted text as creat_time and the raw milliseconds as time.
						long time = orderSets.getCreate_time() * 1000L;
						String creat_time = sdf.format(time);
						intent.putExtra("creat_time", creat_time);
						intent.putExtra("pic_url", orderSets.getCourses().get(0).getCover_url());
						intent.putExtra("time", time);
						startActivity(intent);

					}

				}
			});

			// Tapping the row opens a detail screen chosen by state rather than by label; orders
			// without courses do nothing.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (orderSets.getCourses().isEmpty()) return;
					if (orderSets.getState() == 0) {

						intent = new Intent(getActivity(),
								ToBePaidActivity.class);

						intent.putExtra("course_name", orderSets.getCourses()
								.get(0).getCourseName());
						intent.putExtra("sub_title", orderSets.getCourses()
								.get(0).getSubtitle());
						intent.putExtra("order_num", orderSets.getOrder_id());
						String order_price = String.valueOf(orderSets.getOrderprice());
						intent.putExtra("order_price", order_price);
						String pay_price = String.valueOf(orderSets.getPay_price());
						intent.putExtra("pay_price", pay_price);
						intent.putExtra("org_telphone", orderSets.getCourses().get(0).getOrg_tel());

						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						long time = orderSets.getCreate_time() * 1000L;
						String creat_time = sdf.format(time);
						intent.putExtra("creat_time", creat_time);
						intent.putExtra("pic_url", orderSets.getCourses().get(0).getCover_url());
						intent.putExtra("time", time);
						startActivity(intent);
					} else if (orderSets.getState() == 1) {
						// The finished-order screen gets the creation day and the class time,
						// built the same way as the row's date line, using one yyyy-MM-dd
						// formatter for both.
						intent = new Intent(getActivity(),
								AlreadyPaidActivity.class);
						intent.putExtra("course_name", orderSets.getCourses()
								.get(0).getCourseName());
						String ks = String.valueOf(orderSets.getCourses().get(0)
								.getClass_num());
						intent.putExtra("class_num", ks);
						intent.putExtra("teacher_name", orderSets.getCourses().get(0).getTeacherName());
						intent.putExtra("school_name", orderSets.getCourses().get(0).getSchoolName());
						String order_price = String.valueOf(orderSets.getOrderprice());
						intent.putExtra("order_price", order_price);
						String pay_price = String.valueOf(orderSets.getPay_price());
						intent.putExtra("pay_price", pay_price);
						intent.putExtra("org_telphone", orderSets.getCourses().get(0).getOrg_tel());
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						long create_time = orderSets.getCreate_time() * 1000L;
						String creat_time = sdf.format(create_time);
						intent.putExtra("creat_time", creat_time);
						intent.putExtra("pic_url", orderSets.getCourses().get(0).getCover_url());
						intent.putExtra("course_id", orderSets.getCourses().get(0).getCourse_id());
						intent.putExtra("order_id", orderSets.getOrder_id());
						long time =  orderSets.getCourses().get(0).getBegin_date()*1000L;
						String d = sdf.format(time);
						String b_time = orderSets.getCourses().get(0).getClasses_start_time();
						String e_time = orderSets.getCourses().get(0).getClasses_end_time();
						intent.putExtra("class_time", d+ " " +b_time + "-" + e_time);
						
						startActivity(intent);

					} else if (orderSets.getState() == 3) {
						// Cancelled orders pass only the cover, names, order id and paid price.
						intent = new Intent(getActivity(),
								CancelOrderActivity.class);
						intent.putExtra("pic_url", orderSets.getCourses().get(0)
								.getCover_url());
						intent.putExtra("course_name", orderSets.getCourses()
								.get(0).getCourseName());
						intent.putExtra("sub_title", orderSets.getCourses()
								.get(0).getSubtitle());
						intent.putExtra("order_id", orderSets.getOrder_id());
						String pay_price = String.valueOf(orderSets.getPay_price());
						intent.putExtra("pay_price", pay_price);

						startActivity(intent);

					}

				}
			});

			return convertView;
		}

		/**
		 * Holds the child views of one row so getView looks them up only once per inflated row.
		 */
		public final class ViewHolder {
			private TextView tv_order_num;
			private TextView tv_order_status;
			private Button bt_cancle;
			private TextView tv_title;
			private TextView tv_ks;
			private TextView tv_cor_name;
			private TextView tv_order_school;
			private TextView tv_order_date;
			private TextView tv_order_money;
			private Button bt_order_pay;
			private ImageView img_order_picture;
		}

	}

	/**
	 * 取消订单的dialog
	 * 
	 * @param getOrder_id
	 */
	private void cancleOrderDialog(final String getOrder_id) {
		// A new layout is inflated on every call and replaces the dialog's content, so
		// et_cancel_reason and the button fields always point at the latest views.
		View layoutView  = getActivity().getLayoutInflater().inflate(
				R.layout.cancle_order_popuwindow_layout, null);
		dialog.setContentView(
				layoutView, new WindowManager.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));

		//设置对话框的大小
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.mypopwindow_anim_style);
		WindowManager.LayoutParams wl = dialogWindow.getAttributes();
		// 根据x，y坐标设置窗口需要显示的位置
		wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight(); // y小于0上移；y大于0下移
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();
		// cancelOrder reads this field, so the dialog must have been opened before a cancel
		// request is built.
		et_cancel_reason = (EditText) layoutView.findViewById(R.id.et_cancel_reason);
		bt_confirm_cancellation = (Button) layoutView.findViewById(R.id.bt_confirm_cancellation);
		bt_confirm_cancellation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the order id captured when the dialog was opened, not GetOrder_id.
				cancelOrder(getOrder_id);
			}
		});
		img_cancel_order= (ImageView) layoutView.findViewById(R.id.img_cancel_order);
		img_cancel_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes without sending anything; the next open inflates a new layout, so the
				// typed reason is not kept.
				dialog.dismiss();
				
			}
		});
	}

	/**
	 * 取消订单的请求
	 * 
	 * @param order_num
	 */
	private void cancelOrder(String order_num) {
		// Uses the same signing steps as getOrderList, but the order data goes in a JSON body
		// rather than the query.
		String passWord = PrefUtils.getString("loginPwd", "", getActivity());
		String Region = GlobalContants.Region;
		String Timestamp = PublicParameter.getTimestamp();
		String Nonce = PublicParameter.getNonce();
		String AccessToken = PrefUtils.getString("token", "", getActivity());
		String UserID = PrefUtils.getString("uId", "", getActivity());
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

		} catch (Exception e) {
			e.printStackTrace();
		}
		String Signature = sign1;

		// 数据的获取
		String UserId = PrefUtils.getString("uId", "", getActivity());
		// Trimmed reason; it may be empty and is sent as is.
		String reason = et_cancel_reason.getText().toString().trim();
			

		// Cancel and delete share this endpoint and are told apart by the "type" value in the
		// body.
		String url = "/orderpay/cancelDelOrder?" + "Region=" + Region+ "&Timestamp="
				+ Timestamp + "&Nonce=" + Nonce + "&AccessToken=" + AccessToken
				+ "&UserID=" + UserId
				+ "&Signature=" + Signature;

		// 封装json数据
		Map<String, Object> parameters = new HashMap<String, Object>();
		// The body becomes something like {"order_id":…,"type":"cancel","reason":…}, though
		// HashMap does not fix the key order.
		parameters.put("order_id", order_num);
		parameters.put("type","cancel");
		parameters.put("reason", reason);

		StringEntity entity;
		try {
			// UTF-8 keeps the reason text's characters. Only the encoding exception is caught, and
			// when it occurs no request is sent.
			entity = new StringEntity(
					GsonUtil.convertObject2Json(parameters), "utf-8");
			NetUtil_k netUtil_k=new NetUtil_k();
			netUtil_k.sendPost_PutToServer(
					entity, url, Constants.API_CancelDelOrder, this);
		

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
			}

	/**
	 * 删除订单的请求
	 * 
	 * @param order_num
	 */
	private void deltelOrder(String order_num) {
		// Signs like the other requests; the body carries only the order id and the "del" type,
		// with no reason.
		String passWord = PrefUtils.getString("loginPwd", "", getActivity());
		String Region = GlobalContants.Region;
		String Timestamp = PublicParameter.getTimestamp();
		String Nonce = PublicParameter.getNonce();
		String AccessToken = PrefUtils.getString("token", "", getActivity());
		String UserID = PrefUtils.getString("uId", "", getActivity());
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
			

		} catch (Exception e) {
			e.printStackTrace();
		}
		String Signature = sign1;

		// 数据的获取
		String UserId = PrefUtils.getString("uId", "", getActivity());
	
		String url = "/orderpay/cancelDelOrder?" + "Region=" + Region+ "&Timestamp="
				+ Timestamp + "&Nonce=" + Nonce + "&AccessToken=" + AccessToken
				+ "&UserID=" + UserId
				+ "&Signature=" + Signature;

		// 封装json数据
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("order_id", order_num);
		parameters.put("type", "del");

		StringEntity entity;
		try {
			entity = new StringEntity(
					GsonUtil.convertObject2Json(parameters), "utf-8");
			// Sent with NetUtil_i, a different helper from the one the cancel request uses.
			NetUtil_i netUtil_i=new NetUtil_i();
			netUtil_i.sendPost_PutToServer(
					entity, url, Constants.API_CancelDelOrder, this);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

		}
	}

	/**
	 * 回调方法
	 */
	public void onCompleted(String result, boolean isSuccess, String api) {
		// Any failure, whatever the api tag, only shows a toast and leaves the list unchanged.
		if (!isSuccess) {
			
			CommonTools.showShortToast(getActivity(), "无法连接服务器");
		} else {
			Log.e("AllOrder_result", result);
			// A null parse result or a non-zero code leaves the list as it was.
			AllOrderBean allOrderBean = (AllOrderBean) GsonUtil
					.convertJson2Object(result, AllOrderBean.class,
							0X10001);
			if (allOrderBean != null) {
				if (allOrderBean.getCode() == 0) {
					if (allOrderBean.getOrderSets() != null) {
						// Cleared only once a good reply has arrived, so a failed reload keeps the
						// old rows.
						orderSetses.clear();
						for (int i = 0; i < allOrderBean.getOrderSets().size(); i++) {

							// addFirst reverses the server order: a reply with A, B, C is shown as
							// C, B, A.
							orderSetses.addFirst(allOrderBean.getOrderSets()
									.get(i));

						}
						Log.e("ggggg", allOrderBean.getOrderSets().size() + "");
						// Needed after every change to orderSetses, or the ListView keeps drawing
						// stale rows.
						adapter.notifyDataSetChanged();

					}
				}

			}
		}

	}

	/**
	 * 删除订单回调方法
	 * 
	 * @param result
	 * @param isSuccess
	 * @param api
	 */
	public void onCompleted_i(String result, boolean isSuccess, String api) {
		// Only a reply that parses with code 0 removes anything; otherwise the row stays.
		if (isSuccess) {
			Log.e("删除订单=result", result);
			AllOrderBean delBean = (AllOrderBean) GsonUtil.convertJson2Object(result, AllOrderBean.class, 0x10001);
			if (delBean == null || delBean.getCode() != 0) {
				return;
			}
			// Compares each row's id with GetOrder_id, which the delete button set just before the
			// request.
			for (int i = 0; i < orderSetses.size(); i++) {
				if(GetOrder_id.equals(orderSetses.get(i).getOrder_id())){
					orderSetses.remove(orderSetses.get(i));
				}
			}
			adapter.notifyDataSetChanged();
			
		}else{
			CommonTools.showShortToast(getActivity(), "无法连接服务器");
		}

	}

	/**
	 * 取消订单回调方法
	 * 
	 * @param result
	 * @param isSuccess
	 * @param api
	 */
	public void onCompleted_k(String result, boolean isSuccess, String api) {
		// On success the list is reloaded from the server rather than edited in place, because the
		// cancelled order's state changes.
		if (!isSuccess) {
			CommonTools.showShortToast(getActivity(), "无法连接服务器");
		}else{
		Log.e("所有订单=result", result);
		
		// After the reload request, the "Cancel_Result" broadcast goes out. This fragment's own
		// receiver also matches it, so it clears the list and requests it once more.
		getOrderList();
		Intent intent = new Intent();
		intent.setAction("Cancel_Result");
		getActivity().sendBroadcast(intent);
		// The dialog closes only on success; on failure it stays open for another try.
		dialog.cancel();
		}

	}
	/**
	 * Loads an order cover into the given ImageView. It builds a signed getResource URL from
	 * resource_id and hands it to Picasso, which shows R.drawable.moren while loading and on
	 * error. Because resource_id is a field, callers must set it first.
	 */
	public void getOrderImage(final ImageView img_order_picture) {
		
		String passWord = PrefUtils.getString("loginPwd", "", getActivity());
		String Region = GlobalContants.Region;
		String Timestamp = PublicParameter.getTimestamp();
		String Nonce = PublicParameter.getNonce();
		String AccessToken = PrefUtils.getString("token", "", getActivity());
		String UserID =  PrefUtils.getString("uId", "", getActivity());
		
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

		} catch (Exception e) {
			e.printStackTrace();
		}
		String Signature = sign1;
		
		// Unlike the order requests, the resource id goes in the query, after the signature
		// parameters.
		String aa = "/resource/getResource?Region=" + Region+ "&Timestamp="
				+ Timestamp + "&Nonce=" + Nonce + "&AccessToken=" + AccessToken
				+ "&UserID=" + UserID
				+ "&Signature=" + Signature
				+ "&resource_id=" + resource_id;
		// The full address is Constants.SERVER_UL followed by the path and query built above.
		String img1 = Constants.SERVER_UL;
		StringBuffer sb2 = new StringBuffer(img1);
		sb2.append(aa);
		String imgs = sb2.toString();
		Picasso.with(getActivity()).load(imgs)
		.placeholder(R.drawable.moren).error(R.drawable.moren)
		.into(img_order_picture);

	}
	
	/**
	 * Created with the fragment so the same instance is registered in onCreateView and
	 * unregistered in onDestroy.
	 */
	CancelPayOrderResultReceiver cancelPayOrderResultReceiver = new CancelPayOrderResultReceiver();

	
	/**
	 * Reacts to "Cancel_Result" broadcasts, such as the one onCompleted_k sends after a cancel.
	 */
	private class CancelPayOrderResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Empties the list and redraws at once, so the rows disappear until the reload reply
			// refills them.
			orderSetses.clear();
			adapter.notifyDataSetChanged();
			getOrderList();
			 
			}
			
		
	}
	private void RegisterCancelPayOrderResultReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("Cancel_Result");
	
		// Registered on the activity, so it keeps receiving until onDestroy removes it.
		getActivity().registerReceiver(cancelPayOrderResultReceiver, intentFilter);
		
	}
	/**
	 * Must be passed the same instance that was registered; unregistering a receiver that is not
	 * registered throws IllegalArgumentException.
	 */
	private void relaseRegisterCancelPayOrderResultReceiver() {
		getActivity().unregisterReceiver(cancelPayOrderResultReceiver);
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		// Pairs with the registration made in onCreateView.
		relaseRegisterCancelPayOrderResultReceiver();
	}
}
