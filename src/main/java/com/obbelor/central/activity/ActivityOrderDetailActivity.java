/*
 * Shows one activity order, received as a serialized OrderSets in the launching intent, and offers
 * the actions its state allows. onCreate must call getIntentData before initView and initData,
 * because both read the copied fields such as state; initData then shows the state's layouts,
 * fills the texts and starts the countdown thread. That thread ticks mHandler once a second: it
 * shows the payment time left and, once time is up, disables paying and for pending orders opens a
 * dialog that cancels the order. Pay, buy-again, cancel and delete clicks end in server requests
 * or a jump to the payment screen, and onCompleted handles the request results.
 */
package com.obbelor.central.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.central.R;
import com.obbelor.central.entity.BasicBean;
import com.obbelor.central.entity.OrderSets;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.DateUtils;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.NetWorkHelper;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 活动订单详情
 */

public class ActivityOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout btn_back;
    private LinearLayout linear_pending_pay, linear_layout_delete, linear_layout_comment;
    private PopupWindow popupFind;
    //倒计时
    private static final int _TIME = 3;
    /**
     * Built in initView, but given its layout and shown only by showCancelOrder once a pending
     * order times out.
     */
    private Dialog TimeDialog;
    private TextView text_pay_time, text_pay_time_bottom;
    /**
     * Keeps the countdown loop running; mHandler clears it on timeout, and showCancelOrder only
     * builds its dialog while it is still true.
     */
    boolean flag = true;
    private LinearLayout lin_delete, lin_finish_delete, lin_layout_pay, lin_buy_again, lin_layout_cancel,
            lin_comment;
    /**
     * Order state from OrderSets: 0 pending payment, 1 completed, 2 awaiting review, 3 cancelled,
     * 4 and 5 deleted, as labelled in initData.
     */
    private int state;
    private SimpleDraweeView image_org_logo, image_act_logo;
    private TextView tv_pay_price, tv_order_state, tv_order_number, text_act_address, text_act_name,
            tv_costName, tv_pay_phone, tv_pay_name;
    private TextView tv_order_time, tv_cost_price, tv_orgName, tv_costNum_txt;

    /**
     * Base URL put in front of the relative image paths for the activity image and the organiser
     * logo.
     */
    private String resourcePrefix;
    //订单id
    private String orderId;
    private String cancel_reason;
    private String actAdress;
    private RelativeLayout rel_top_img, rel_time_out, rel_cancel_resean;
    private String costName, payName, payPhone, orgLogo, costNum, actTitle, act_img, orgName, orgId;
    private double payPrice, costPrice;
    /**
     * Same value as payPrice; the click and response code compare it with 0 to pick free ordering
     * over the payment screen.
     */
    private double act_pay_price;
    /**
     * Order creation time in seconds, the unit mHandler compares with System.currentTimeMillis() /
     * 1000.
     */
    private long createTime;
    private OrderSets orderSets;
    private TextView tv_cancel_resean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_detail);
        resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "", this);
        getIntentData();
        initView();
        initData();
    }

    /**
     * 接收从订单传过来的参数
     */
    private void getIntentData() {
        Intent intent = getIntent();
        //订单接收
        orderSets = (OrderSets) intent.getSerializableExtra("OrderSetsBean");
        // Throws if the intent lacks the "OrderSetsBean" extra, since every later line reads
        // orderSets.
        act_pay_price = orderSets.getPay_price();
        // "1" stands for the platform itself: initData then shows the platform name and no
        // organiser logo.
        if (orderSets.getOrderActItem().getOrgId() == null) {
            orgId = "1";
        } else {
            orgId = orderSets.getOrg_id();
        }
        orderId = orderSets.getOrder_id();
        orgLogo = orderSets.getOrderActItem().getOrgLogo();
        orgName = orderSets.getOrderActItem().getOrgName();
        actTitle = orderSets.getOrderActItem().getTitle();
        act_img = orderSets.getOrderActItem().getAct_img();

        // Falls back to "全国" when the province is empty, a null part is followed by an empty one,
        // or the address is null; e.g. province "A", city "B", area "C", address null gives "全国",
        // and all four non-empty give "ABCD".
        if ("".equals(orderSets.getOrderActItem().getActive_province())
                || (orderSets.getOrderActItem().getActive_province() == null && "".equals(orderSets.getOrderActItem().getActive_city()))
                || (orderSets.getOrderActItem().getActive_city() == null && "".equals(orderSets.getOrderActItem().getActive_area()))
                || (orderSets.getOrderActItem().getActive_area() == null && "".equals(orderSets.getOrderActItem().getActive_address()))
                || orderSets.getOrderActItem().getActive_address() == null) {
            intent.putExtra("actAdress", "全国");
            actAdress = "全国";
        } else {
            actAdress = orderSets.getOrderActItem().getActive_province() + orderSets.getOrderActItem().getActive_city()
                    + orderSets.getOrderActItem().getActive_area() + orderSets.getOrderActItem().getActive_address();
        }
        payName = orderSets.getOrderActItem().getPayName();
        payPhone = orderSets.getOrderActItem().getPayMobile();
        costName = orderSets.getOrderActItem().getCostName();
        costNum = orderSets.getOrderActItem().getNum();
        // Keeps the label from reading "取消原因:null" when the order has no reason.
        if (orderSets.getCancel_reason() != null) {
            cancel_reason = orderSets.getCancel_reason();
        } else {
            cancel_reason = "";
        }

        payPrice = orderSets.getPay_price();
        createTime = orderSets.getCreate_time();
        state = orderSets.getState();
        costPrice = orderSets.getOrderActItem().getCostPrice();
    }


    /**
     * 隐藏所有状态布局
     */
    private void hideLayout() {
        // Resets all state-specific layouts so that initData only has to make visible the ones for
        // the current state.
        linear_pending_pay.setVisibility(View.GONE);
        linear_layout_delete.setVisibility(View.GONE);
        linear_layout_comment.setVisibility(View.GONE);
        rel_time_out.setVisibility(View.GONE);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        hideLayout();
        // States 2, 4, 5 and any unknown value only set the label (or nothing) and leave every
        // action layout hidden.
        switch (state) {
            case 0:
                tv_order_state.setText("订单待支付");
                linear_pending_pay.setVisibility(View.VISIBLE);
                rel_time_out.setVisibility(View.VISIBLE);
                break;
            case 1:
                tv_order_state.setText("订单已完成");
                linear_layout_comment.setVisibility(View.VISIBLE);
                //隐藏删除按钮
                lin_finish_delete.setVisibility(View.GONE);
                lin_delete.setVisibility(View.GONE);
                break;
            case 2:
                tv_order_state.setText("订单待评价");
                break;
            case 3:
                tv_order_state.setText("订单已取消");
                linear_layout_delete.setVisibility(View.VISIBLE);
                break;
            case 4:
                tv_order_state.setText("订单完成支付已删除");
                break;
            case 5:
                tv_order_state.setText("订单未完成支付已删除");
                break;
            default:
                break;
        }
        tv_order_number.setText("订单号：" + orderId);
        text_act_name.setText(actTitle);
        text_act_address.setText(actAdress);
        tv_costName.setText(costName);
        tv_cost_price.setText(String.valueOf(costPrice));
        tv_pay_phone.setText(payPhone);
        tv_pay_name.setText(payName);
        // createTime is in seconds; mode 5 is passed as is to DateUtils.
        tv_order_time.setText("下单时间：" + DateUtils.secToTime(createTime, 5));
        tv_cancel_resean.setText("取消原因:" + cancel_reason);
        tv_pay_price.setText(String.valueOf(payPrice));
        image_act_logo.setImageURI(resourcePrefix + act_img);
        // The organiser logo is only loaded for a real organiser; for the platform id "1" the
        // platform name is shown instead.
        if (orgId != null && !orgId.equals("1")) {
            image_org_logo.setImageURI(resourcePrefix + orgLogo);
            tv_orgName.setText(orgName);
        } else {
            tv_orgName.setText(R.string.platform_name);
        }

        tv_costNum_txt.setText(costNum);
        // The countdown starts for every state; for orders older than the timeout it stops at the
        // first tick, while newer non-pending orders keep updating hidden texts until they run
        // out.
        thread = new Thread(runnable);
        thread.start();
    }

    /**
     * 获取视图
     */
    private void initView() {
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        TextView textTitle = (TextView) findViewById(R.id.textTitle);
        textTitle.setText("订单详情");
        // The Activity handles all its button clicks in one onClick, switching on the view id.
        btn_back.setOnClickListener(this);

        image_org_logo = (SimpleDraweeView) findViewById(R.id.image_org_logo);
        image_act_logo = (SimpleDraweeView) findViewById(R.id.image_act_logo);
        tv_pay_price = (TextView) findViewById(R.id.tv_pay_price);
        tv_order_state = (TextView) findViewById(R.id.tv_order_state);
        tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        text_act_name = (TextView) findViewById(R.id.text_act_name);
        text_act_address = (TextView) findViewById(R.id.text_act_address);
        tv_costName = (TextView) findViewById(R.id.tv_costName);
        tv_cost_price = (TextView) findViewById(R.id.tv_cost_price);
        tv_pay_phone = (TextView) findViewById(R.id.tv_pay_phone);
        tv_pay_name = (TextView) findViewById(R.id.tv_pay_name);
        tv_orgName = (TextView) findViewById(R.id.tv_orgName);
        tv_pay_name = (TextView) findViewById(R.id.tv_pay_name);
        rel_top_img = (RelativeLayout) findViewById(R.id.rel_top_img);
        tv_costNum_txt = (TextView) findViewById(R.id.tv_costNum_txt);
        text_pay_time = (TextView) findViewById(R.id.text_pay_time);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        //取消原因布局
        rel_cancel_resean = (RelativeLayout) findViewById(R.id.rel_cancel_resean);
        tv_cancel_resean = (TextView) findViewById(R.id.tv_cancel_resean);
        rel_time_out = (RelativeLayout) findViewById(R.id.rel_time_out);
        //    待支付布局
        linear_pending_pay = (LinearLayout) findViewById(R.id.linear_pending_pay);
        linear_layout_delete = (LinearLayout) findViewById(R.id.linear_layout_delete);
        linear_layout_comment = (LinearLayout) findViewById(R.id.linear_layout_comment);
        lin_comment = (LinearLayout) findViewById(R.id.lin_comment);
        lin_buy_again = (LinearLayout) findViewById(R.id.lin_buy_again);

        lin_delete = (LinearLayout) findViewById(R.id.lin_delete);
        text_pay_time_bottom = (TextView) findViewById(R.id.text_pay_time_bottom);
        lin_finish_delete = (LinearLayout) findViewById(R.id.lin_finish_delete);
        //去支付
        lin_layout_pay = (LinearLayout) findViewById(R.id.lin_layout_pay);
        //取消订单
        lin_layout_cancel = (LinearLayout) findViewById(R.id.lin_layout_cancel);

        lin_buy_again.setOnClickListener(this);
        lin_delete.setOnClickListener(this);
        lin_layout_pay.setOnClickListener(this);
        lin_layout_cancel.setOnClickListener(this);
        lin_comment.setOnClickListener(this);
        rel_top_img.setOnClickListener(this);
        lin_finish_delete.setOnClickListener(this);

        // Needs the dialog style from R.style.dialog; content is set later, so this only reserves
        // the instance mHandler checks.
        TimeDialog = new Dialog(this, R.style.dialog);
        StatusBarCompat.setTopViewLayout(this);
        StatusBarCompat.setStatusBarColor(this);

        // The cancel reason row is shown only for cancelled orders; state is already set because
        // getIntentData ran first.
        if (state == 3) {
            rel_cancel_resean.setVisibility(View.VISIBLE);
        } else {
            rel_cancel_resean.setVisibility(View.GONE);
        }
    }

    /**
     * 创建活动订单   重新购买
     */
    public void getCreateActOrder() {
        // Without network it only toasts and sends nothing.
        if (!NetWorkHelper.isNetworkConnected(this)) {
            CommonTools.showShortToast(this, "没有网络！");
            return;
        }
        // The new order copies activity, cost, quantity, limit, buyer name and phone and the old
        // pay price from this order.
        Map<String, Object> mMap = new HashMap<>();
        mMap.put("actId", orderSets.getOrderActItem().getAct_id());
        mMap.put("costId", orderSets.getOrderActItem().getCostId());
        mMap.put("num", orderSets.getOrderActItem().getNum());
        mMap.put("num_limit", orderSets.getOrderActItem().getNum_limit());
        mMap.put("payName", orderSets.getOrderActItem().getPayName());
        mMap.put("payMobile", orderSets.getOrderActItem().getPayMobile());
        mMap.put("price", orderSets.getPay_price());
        try {
            StringEntity stringEntity = new StringEntity(GsonUtil.convertObject2Json(mMap), Constants.CHARACTER_SET);
            // The reply comes back to onCompleted as CREATE_ACT_ORDER_DETAIL; a charset error is
            // only printed and no request is sent.
            CommonSend.getInstance(this).CommonHttpRequest(stringEntity, UrlType.API_CRETE_ACTORDER, null, null, this, ActionType.CREATE_ACT_ORDER_DETAIL);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 依据价格跳转支付页面
     */
    public void goToPayActivity() {
        Intent intent = new Intent().setClass(ActivityOrderDetailActivity.this, ActivityEnrollPayActivity.class);
        // Same platform fallback as in getIntentData: a missing organiser id becomes "1".
        if (orderSets.getOrderActItem().getOrgId() != null) {
            intent.putExtra("orgId", orderSets.getOrderActItem().getOrgId());
        } else {
            intent.putExtra("orgId", "1");
        }
        intent.putExtra("costId", orderSets.getOrderActItem().getCostId());
        intent.putExtra("actId", orderSets.getOrderActItem().getAct_id());
        intent.putExtra("num_limit", orderSets.getOrderActItem().getNum_limit());
        intent.putExtra("act_img", orderSets.getOrderActItem().getAct_img());
        // org_logo is left out entirely when the logo is null, so the payment screen gets no extra
        // for it.
        if (orderSets.getOrderActItem().getOrgLogo() != null) {
            intent.putExtra("org_logo", orderSets.getOrderActItem().getOrgLogo());
        }
        intent.putExtra("actTitle", orderSets.getOrderActItem().getTitle());
        // Same address rule as in getIntentData: the same null or empty cases give "全国", otherwise
        // the four parts are joined.
        if ("".equals(orderSets.getOrderActItem().getActive_province()) || (orderSets.getOrderActItem().getActive_province() == null && "".equals(orderSets.getOrderActItem().getActive_city())) || (orderSets.getOrderActItem().getActive_city() == null && "".equals(orderSets.getOrderActItem().getActive_area()))
                || (orderSets.getOrderActItem().getActive_area() == null && "".equals(orderSets.getOrderActItem().getActive_address())) || orderSets.getOrderActItem().getActive_address() == null) {
            intent.putExtra("act_address", "全国");
        } else {
            intent.putExtra("act_address", orderSets.getOrderActItem().getActive_province() + orderSets.getOrderActItem().getActive_city() + orderSets.getOrderActItem().getActive_area() + orderSets.getOrderActItem().getActive_address());
        }
        intent.putExtra("costName", orderSets.getOrderActItem().getCostName());
        intent.putExtra("totalPrice", orderSets.getPay_price());
        intent.putExtra("ticketNum", orderSets.getOrderActItem().getNum());
        intent.putExtra("payName", orderSets.getOrderActItem().getPayName());
        intent.putExtra("payMobile", orderSets.getOrderActItem().getPayMobile());
        intent.putExtra("costPrice", orderSets.getOrderActItem().getCostPrice());
//        判断是活动还是课程 myorder
        intent.putExtra("payFrom", "myorder");
        intent.putExtra("pay_state", orderSets.getState());
        // Only a pending order passes its order id as order_number; for other states, such as
        // buy-again, the extra is absent.
        if (state == 0) {
            intent.putExtra("order_number", orderSets.getOrder_id());
        }
        startActivity(intent);
    }

    /**
     * 删除订单和取消订单
     */
    public void deleteOrder(int type, String cancel_reason) {
        //订单id
        Map<String, Object> mMap = new HashMap<>();
        mMap.put(Constants.ORDER_ID_POST, orderSets.getOrder_id());
        // Type 0 cancels and sends the reason; any other type deletes and sends no reason.
        if (type == 0) {
            mMap.put(Constants.TYPE, Constants.ORDER_CANCEL);
            mMap.put(Constants.CANCEL_REASON_POST, cancel_reason);
        } else {
            mMap.put(Constants.TYPE, Constants.ORDER_DELETE);
        }
        try {
            StringEntity stringEntity = new StringEntity(GsonUtil.convertObject2Json(mMap), Constants.CHARACTER_SET);
            // Both cancel and delete use the same endpoint and ActionType, so onCompleted closes
            // the screen after either one succeeds.
            CommonSend.getInstance(this).CommonHttpRequest(stringEntity, UrlType.API_CancelDelOrder, null, null, this, ActionType.DELETE_ORDER_ACT_DETAIL);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.rel_top_img:
                Intent intent = new Intent().setClass(ActivityOrderDetailActivity.this, ActivityDetailActivity.class);
                intent.putExtra(Constants.ACT_ID, String.valueOf(orderSets.getOrderActItem().getAct_id()));
                startActivity(intent);
                break;
            case R.id.lin_layout_cancel:
                //取消订单
                orderCancel(0);
                break;
            // Pay falls through to buy-again: both create a free order directly when the price is
            // 0 or less, and open the payment screen otherwise.
            case R.id.lin_layout_pay:
                //去支付
            case R.id.lin_buy_again:
                //重新购买
                if (act_pay_price <= 0) {
                    getCreateActOrder();
                } else {
                    goToPayActivity();
                }
                break;
            // Both delete buttons ask for confirmation first, then send a delete (type 1).
            case R.id.lin_finish_delete:
            case R.id.lin_delete:
                //删除
                orderDelete(1);
                break;
            //评价
            case R.id.lin_comment:
                Intent intentcomment = new Intent(ActivityOrderDetailActivity.this, CourseAddCommnetActivity.class);
                intentcomment.putExtra("actId", orderSets.getOrderActItem().getAct_id());
                intentcomment.putExtra("orderType", orderSets.getOrderType());
                startActivity(intentcomment);
                break;

            default:
                break;
        }
    }

    /**
     * 网络回调
     *
     * @param result
     * @param success
     * @param actionType
     */
    public void onCompleted(String result, boolean success, ActionType actionType) {
        // A failed request is dropped without any message to the user.
        if (!success) {
            return;
        }
        Log.i("我的订单查询 = ", result);
        // 65537 is passed to GsonUtil as is.
        BasicBean mBasicBean = (BasicBean) GsonUtil.convertJson2Object(result, BasicBean.class, 65537);
        // A fresh access token in any response replaces the stored one.
        if (mBasicBean.getAccessToken() != null)
            PrefUtils.putString(Constants.TOKEN, mBasicBean.getAccessToken(), this);
        if (mBasicBean.getCode() == 0) {
            switch (actionType) {
                //删除订单
                case DELETE_ORDER_ACT_DETAIL:
                    // Result code 1007 lets the caller see that this order was cancelled or
                    // deleted and reload its list.
                    setResult(1007);
                    finish();
                    break;
                case CREATE_ACT_ORDER_DETAIL:
                    // A free order needs no payment screen, so success is confirmed with a toast;
                    // paid orders get no message here.
                    if (act_pay_price <= 0) {
                        CommonTools.showShortToast(this, "购买成功！");
                    }
                    break;
                default:
                    break;
            }

        } else if (mBasicBean.getCode() == 4201) {
            String Message = getString(R.string.login_in_another);
            if (!isFinishing()) {
                alterDialog(Message, this);
            }
        } else if (mBasicBean.getCode() == 4105) {
            String Message = getString(R.string.no_login);
            if (!isFinishing()) {
                alterDialog(Message, this);
            }
        } else {
            if (!isFinishing()) {
                CommonTools.accountNotAvaiableDialog(this, mBasicBean.getMessage());
            }
        }
    }

    /**
     * 删除订单
     */
    private void orderDelete(final int type) {
        // Asks for confirmation before deleting; on confirm it calls deleteOrder with the given
        // type and an empty reason.
        AlertDialog.Builder dialog = new AlertDialog.Builder(ActivityOrderDetailActivity.this);
        dialog.setMessage("确定要删除订单吗");
        dialog.setTitle("温馨提示");
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteOrder(type, "");
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    /**
     * 倒计时
     */
    private Thread thread;
    /**
     * Built with the no-argument constructor while the Activity is created on the main thread, so
     * handleMessage runs there and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == _TIME) {
                //获取创建时间和当前时间
                long create_time = orderSets.getCreate_time();
                // Seconds left = timeout − (now − create); e.g. timeout 1800, created 600 s ago
                // gives 1200 s shown.
                long now_time = System.currentTimeMillis() / 1000;
                // 获取总时间
                int time = PrefUtils.getInt(Constants.ORDER_TIMEOUT, 0, ActivityOrderDetailActivity.this);
                //当前时间和创建时间
                long time_differ = now_time - create_time;
                // 未超时
                if (time - time_differ > 0) {
                    time = time - (int) time_differ;
                    text_pay_time.setText("等待付款 " + CommonTools.secToTime(time) + "后 关闭订单");
                    text_pay_time_bottom.setText(CommonTools.secToTime(time));
                    text_pay_time.invalidate();
                    text_pay_time_bottom.invalidate();
                } else {
                    // Ticks queued before the loop stopped may still arrive; the isShowing check
                    // keeps them from opening the dialog again.
                    if (TimeDialog != null && !TimeDialog.isShowing()) {
                        //设置不可点击支付按钮
                        lin_layout_pay.setEnabled(false);
                        // The pay button is disabled for every state, but the cancel dialog is
                        // only offered for a pending order.
                        if (!isFinishing() && state == 0) {
                            showCancelOrder();
                        }
                    }
                    // Cleared after showCancelOrder because that method only builds the dialog
                    // while flag is still true; the interrupt wakes the sleeping thread so it sees
                    // the flag and ends.
                    flag = false;
                    thread.interrupt();
                }
            }
        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Posts one tick a second until mHandler clears flag; an interrupt during sleep is
            // caught, printed and ends in the loop check.
            while (flag) {
                Message msg = new Message();
                msg.what = _TIME;
                mHandler.sendMessage(msg);
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 付款超时后弹出取消订单框
     */
    private void showCancelOrder() {
        if (flag) {
            // Runs from the first timed-out tick, while flag is still true.
            View view = this.getLayoutInflater().inflate(R.layout.order_overtime_layout, null);
            TimeDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window dialogWindow = TimeDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            TimeDialog.onWindowAttributesChanged(lp);
            // Neither touching outside nor the back key closes the dialog, so the confirm button
            // is the only way out.
            TimeDialog.setCanceledOnTouchOutside(false);
            TimeDialog.show();
            TimeDialog.setCancelable(false);
            Button button_determine = (Button) view.findViewById(R.id.button_determine);
            button_determine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancels the order (type 0) with the fixed R.string.order_reason text as the
                    // reason.
                    deleteOrder(0, getString(R.string.order_reason));
                    TimeDialog.dismiss();
                }
            });
        }
    }

    /**
     * 取消订单
     */
    private void orderCancel(final int type) {
        //填写取消原因提示框
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.pop_order_cancel, null);
        RelativeLayout rel_background = (RelativeLayout) popupWindow_view.findViewById(R.id.rel_background);
        rel_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupFind.dismiss();
            }
        });
        // The popup is screen-wide and focusable so the reason field can take keyboard input;
        // tapping its background dismisses it.
        popupFind = new PopupWindow(popupWindow_view, getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupFind.setBackgroundDrawable(new BitmapDrawable());
        popupFind.setFocusable(true);
        popupFind.setOutsideTouchable(true);
        popupFind.update();
        popupFind.setAnimationStyle(R.style.DailogAnimation);
        popupFind.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupFind.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The popup is only shown on API 19 and above, where the showAsDropDown overload with a
        // gravity argument exists.
        if (Build.VERSION.SDK_INT >= 19) {
            popupFind.showAsDropDown((RelativeLayout) findViewById(R.id.rel_top), 0, 0, -60);
        }
        final TextView tv_tishi = (TextView) popupWindow_view.findViewById(R.id.text_tishi);

        final EditText ev_reason = (EditText) popupWindow_view.findViewById(R.id.edit_order_cancel);
        ev_reason.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        ev_reason.setSingleLine(false);
        ev_reason.setHorizontallyScrolling(false);
        ev_reason.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int nowNumber = 0;
            private int selectionStart;
            private int selectionEnd;
            private int MaxNum = 50;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            // Updates the "n/50" counter, and once the text is over 50 chars removes the character
            // before the cursor; e.g. typing a 51st char at the end deletes it again.
            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                nowNumber = s.length();
                tv_tishi.setText(nowNumber + "/50");
                selectionStart = ev_reason.getSelectionStart();
                selectionEnd = ev_reason.getSelectionEnd();
                if (temp.length() > MaxNum) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    ev_reason.setText(s);
                    ev_reason.setSelection(tempSelection);
                }
            }
        });

        RelativeLayout rel_layout_2 = (RelativeLayout) popupWindow_view.findViewById(R.id.rel_layout_2);
        // Confirm sends whatever reason was typed, which may be empty, with the type given by
        // onClick (0, cancel).
        rel_layout_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cancel_resean = ev_reason.getText().toString();
                popupFind.dismiss();
                deleteOrder(type, cancel_resean);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics session tracking, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
