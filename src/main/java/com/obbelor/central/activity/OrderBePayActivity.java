/*
 * Shows one unpaid order and lets the user pay it by WeChat, Alipay or a card page, or cancel it.
 * The order data arrive as intent extras. A background thread sends mHandler a tick every second.
 * The handler shows the time left and, once the timeout stored in preferences has passed, disables
 * paying and opens a dialog that cancels the order. Requests go through CommonSend together with
 * this activity and an ActionType, and onCompleted dispatches each reply on that ActionType. A pay
 * reply hands off to the SDK chosen by payType, and an Alipay success posted to mHandler starts a
 * pay-status query whose reply opens PayMentActivity.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.obbelor.central.R;
import com.obbelor.central.adapter.OrderCourseAdapter;
import com.obbelor.central.alipay.Base64;
import com.obbelor.central.alipay.PayResult;
import com.obbelor.central.entity.AlipayOrderBean;
import com.obbelor.central.entity.BasicBean;
import com.obbelor.central.entity.CardOrderBean;
import com.obbelor.central.entity.ConfirmOrderBean;
import com.obbelor.central.entity.CoursesMessage;
import com.obbelor.central.entity.CreatOrderBean;
import com.obbelor.central.entity.OrderList;
import com.obbelor.central.entity.OrderPayStatus;
import com.obbelor.central.entity.OrderPayStatusList;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.NetWorkHelper;
import com.obbelor.central.utils.ParseJson;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.StatusBarCompat;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.entity.StringEntity;

/**
 * 等待付款
 */
public class OrderBePayActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rel_goback;
    private TextView payLast;//等待付款提示
    private TextView payLast2;//剩余的时间
    private RelativeLayout rel_my_order;
    private TextView orderNumber;//订单号
    private TextView orderPrice;
    private TextView orderTime;//下单日期
    private LinearLayout lin_order_cancel;
    private LinearLayout lin_order_pay;
    private LinearLayout lin_order_pay_now;
    private ListView listView;
    private TextView tv_org_name;

    /**
     * Order id shown on screen, sent in the cancel and pay bodies, and saved to preferences before
     * paying.
     */
    private String order_number;
    /**
     * Order creation time in seconds since the epoch: it is multiplied by 1000 for formatting and
     * compared with currentTimeMillis / 1000 in the countdown.
     */
    private long order_time;
    /**
     * Passed straight to OrderCourseAdapter; not read anywhere else here.
     */
    private int status;
    private String orgName;
    private double price;
    /**
     * Holds the single order id of the latest pay request; rebuilt on each requestInfo call.
     */
    private List<String> mlis;

    /**
     * Course list from the intent; feeds the list adapter and the message built for the 4144/4142
     * reply codes.
     */
    private List<CoursesMessage> coursesMessageList;
    /**
     * Cancel-reason popup; null until orderCancel runs, so every dismiss call is guarded.
     */
    private PopupWindow popupFind;
    /**
     * Created in initview before the timer starts, so the timeout branch can always test isShowing
     * on it.
     */
    private Dialog TimeDialog;
    /**
     * Gate for showCancelOrder; it is set to true in initview and nothing here sets it to false.
     */
    private boolean flag = true;

    private IWXAPI api;

    /**
     * Read again when the pay reply arrives, so the reply is parsed as the bean of whichever
     * method is checked at that moment.
     */
    private int payType = 2;// 1支付宝，2微信，3银联
    private RadioGroup group;//选择支付方式
    private RadioButton checkBox_wechat, checkBox_alipay, checkBox_yinlian;

    private View view_fenge;

    /**
     * what codes for mHandler: SDK_PAY_FLAG carries the Alipay result string, SDK_CHECK_FLAG a
     * text for a toast, _TIME a countdown tick.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private static final int _TIME = 3;


    /**
     * The extras are read before initview because initview writes them into the views and adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_bepay);

        // The same api object is used later to check that WeChat is installed and to send the
        // PayReq.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");

        Intent intent = getIntent();
        order_number = intent.getStringExtra(Constants.ORDER_ID);
        // A missing extra gives 0, which the countdown treats as an order created at the epoch.
        order_time = intent.getLongExtra(Constants.ORDER_TIME, 0);
        status = intent.getIntExtra(Constants.STATUS, 0);
        price = intent.getDoubleExtra(Constants.TOTAL_PRICE, 0);
        orgName = intent.getStringExtra(Constants.ORG_NAME);

        // Unchecked cast of the serialized course list.
        coursesMessageList = (List<CoursesMessage>) intent.getExtras().getSerializable(Constants.COURSE_LIST);

        initview();
        //设置状态栏
        StatusBarCompat.setTopViewLayout(this);
        StatusBarCompat.setStatusBarColor(this);
    }

    /**
     * Binds the views, fills them from the order fields, sets up the payment choice, and starts
     * the countdown thread last.
     */
    private void initview() {
        rel_goback = (RelativeLayout) findViewById(R.id.rel_goback);
        rel_goback.setOnClickListener(this);
        rel_my_order = (RelativeLayout) findViewById(R.id.rel_layout_1);
        payLast = (TextView) findViewById(R.id.text_pay_time1);
        payLast2 = (TextView) findViewById(R.id.text_pay_time2);
        listView = (ListView) findViewById(R.id.list_course_1);
        orderNumber = (TextView) findViewById(R.id.text_order_number);
        orderNumber.setText(order_number);
        orderPrice = (TextView) findViewById(R.id.text_order_price);
        // String.valueOf on a double keeps the decimal point, e.g. 99 becomes "￥99.0".
        orderPrice.setText("￥" + String.valueOf(price));
        orderTime = (TextView) findViewById(R.id.text_order_time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        // Seconds are turned into milliseconds because SimpleDateFormat formats millisecond time
        // values.
        String data = sf.format(order_time * 1000);
        orderTime.setText(data);
        lin_order_cancel = (LinearLayout) findViewById(R.id.lin_layout_2);
        lin_order_cancel.setOnClickListener(this);
        lin_order_pay = (LinearLayout) findViewById(R.id.lin_layout_3);
        lin_order_pay.setOnClickListener(this);

        tv_org_name = (TextView) findViewById(R.id.text_order_org_name);
        tv_org_name.setText(orgName);

        listView.setAdapter(new OrderCourseAdapter(this, coursesMessageList, status));
        // Fixes the list height to the sum of its rows, so every course is shown at once and the
        // list never scrolls on its own.
        setListViewHeightBasedOnChildren(listView);
        TimeDialog = new Dialog(this, R.style.dialog);
        flag = true;
        //银联是否显示
        checkBox_yinlian = (RadioButton) findViewById(R.id.checkBox_yinlian);
        view_fenge = findViewById(R.id.view31);
        // The card option is shown only when the YOUFUTONG preference is 0; with nothing stored
        // the default of 1 hides it.
        if (PrefUtils.getInt(Constants.YOUFUTONG, 1, this) == 0) {
            checkBox_yinlian.setVisibility(View.VISIBLE);
            view_fenge.setVisibility(View.VISIBLE);
        } else {
            checkBox_yinlian.setVisibility(View.GONE);
            view_fenge.setVisibility(View.GONE);
        }
        //选择支付方式
        checkBox_wechat = (RadioButton) findViewById(R.id.checkBox_wechat);// 微信支付
        checkBox_alipay = (RadioButton) findViewById(R.id.checkBox_alipay);  // 支付宝支付
        // WeChat is checked before the listener is attached, so no toast appears, and this matches
        // the default payType of 2.
        checkBox_wechat.setChecked(true);
        group = (RadioGroup) findViewById(R.id.group);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to payType: WeChat 2, Alipay 1, card 3.
                if (checkedId == checkBox_wechat.getId()) {
                    payType = 2;
                    Toast.makeText(OrderBePayActivity.this, "微信支付", Toast.LENGTH_SHORT).show();
                } else if (checkedId == checkBox_alipay.getId()) {
                    payType = 1;
                    Toast.makeText(OrderBePayActivity.this, "支付宝支付", Toast.LENGTH_SHORT).show();
                } else if (checkedId == checkBox_yinlian.getId()) {
                    payType = 3;
                    Toast.makeText(OrderBePayActivity.this, "银联支付", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //计时启动
        thread = new Thread(runnable);
        // Started after all views exist, because the first tick writes to payLast and payLast2.
        thread.start();
    }

    private Thread thread;
    /**
     * Posts a _TIME message about once a second until falg is cleared or the thread is
     * interrupted.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            while (falg) {
                Message message = new Message();
                message.what = _TIME;
                mHandler.sendMessage(message);
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    // An interrupt during sleep lands here, and the break ends the loop even while
                    // falg is still true.
                    e.printStackTrace();
                    // 被中断时停止计时
                    break;
                }
            }
        }
    };


    boolean falg = true;
    /**
     * Runs on the thread that created the activity, so the UI can be changed here for ticks from
     * the timer thread and results from the pay thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case _TIME:
                    long current_time = System.currentTimeMillis() / 1000;
                    long self_time = order_time;
                    // Timeout in seconds from preferences; with nothing stored it is 0, and the
                    // first tick goes straight to the expired branch.
                    int time = PrefUtils.getInt(Constants.ORDER_TIMEOUT, 0, OrderBePayActivity.this);
                    long elapsed = current_time - self_time;

                    // Example: with a timeout of 1800 and an order made 600 s ago, showTime is
                    // 1200 and both labels show secToTime(1200).
                    if (time - elapsed > 0) {
                        int showTime = time - (int) elapsed;
                        payLast.setText("等待付款 " + CommonTools.secToTime(showTime) + "后 关闭订单");
                        payLast2.setText(CommonTools.secToTime(showTime));
                        payLast.invalidate();
                        payLast2.invalidate();
                    } else {
                        // Clearing falg and interrupting the sleep both stop the timer, so no
                        // further ticks are posted.
                        falg = false;
                        thread.interrupt();
                        // Skips the dialog if it is already showing or the activity is finishing;
                        // paying is disabled first, so the order can no longer be paid from this
                        // screen.
                        if (TimeDialog != null && !TimeDialog.isShowing()) {
                            lin_order_pay.setEnabled(false);
                            if (!OrderBePayActivity.this.isFinishing()) {
                                showCancelOrder();
                            }
                        }
                    }
                    break;
                // Handles the string that PayTask returned on the pay thread.
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。*/
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    Log.i("OrderBePayresultStatus=", resultStatus);
                    // Only "9000" leads to the server status query; "8000" shows a waiting toast
                    // and leaves the screen as it is; any other status shows the failure dialog.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(OrderBePayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        getOrderPayStatus();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(OrderBePayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 支付失败
                            payFailedDialog();
                        }
                    }

                }
                break;
                case SDK_CHECK_FLAG: {
                    // Shows msg.obj as text in a short toast.
                    CommonTools.showShortToast(OrderBePayActivity.this, String.valueOf(msg.obj));
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Shows the non-dismissable timeout dialog whose only button cancels the order.
     */
    private void showCancelOrder() {
        if (flag) {
            View popView = getLayoutInflater().inflate(R.layout.order_overtime_layout, null);
            TimeDialog.setContentView(popView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = TimeDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            TimeDialog.onWindowAttributesChanged(lp);
            TimeDialog.setCanceledOnTouchOutside(false);
            TimeDialog.show();
            // Back and outside taps cannot close the dialog, so the user has to press the button,
            // which sends the cancel.
            TimeDialog.setCancelable(false);   //点击返回键、点击外部都不能隐藏
            Button button_determine = (Button) popView.findViewById(R.id.button_determine);

            button_determine.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Type 0 sends "cancel" with the standard reason string; the reply closes this
                    // screen through onCompleted.
                    deleteOrder(0, getString(R.string.order_reason));
                    TimeDialog.dismiss();
                }
            });
        }
    }

    /**
     * Builds a JSON body with the order id, the reason and "cancel" for type 0 or "del" for any
     * other type, and posts it; every caller here passes 0.
     */
    private void deleteOrder(int type, String order_cancel_reason) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(Constants.ORDER_ID_POST, order_number);
        map.put(Constants.CANCEL_REASON_POST, order_cancel_reason);
        if (type == 0) {
            map.put(Constants.TYPE, "cancel");
        } else {
            map.put(Constants.TYPE, "del");
        }
        try {
            StringEntity stringEntity = new StringEntity(
                    GsonUtil.convertObject2Json(map), "utf-8");
            // No headers or parameters are sent; the reply comes back to onCompleted as
            // ORDER_CANCEL_WAIT, which sets result 1002 and finishes.
            CommonSend.getInstance(OrderBePayActivity.this).CommonHttpRequest(stringEntity, UrlType.API_CancelDelOrder, null, null, OrderBePayActivity.this, ActionType.ORDER_CANCEL_WAIT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    //获取订单支付状态
    public void getOrderPayStatus() {
        // The order ids come from preferences, stored by requestInfo. With nothing stored the
        // method returns quietly, and nothing happens after the success toast.
        Set<String> set = PrefUtils.getArray(Constants.PAY_ORDER_IDS_POST, null, this);
        if (set == null) {
            return;
        }
        // The set is copied to a list so Gson writes a JSON array of ids.
        List<String> list = new ArrayList<>();
        for (String id : set) {
            list.add(id);
        }

        String ids = new Gson().toJson(list);
        try {
            // The JSON array goes out as one parameter value, so it is URL-encoded; if encoding
            // fails the raw JSON is sent.
            ids = URLEncoder.encode(ids, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The reply comes back as GET_ORDER_PAY_STATUS_AI_BEPAY and is turned into the
        // PayMentActivity screen.
        CommonSend.getInstance(OrderBePayActivity.this).CommonHttpRequest(null, UrlType.API_QueruOrderPayStatus, new String[]{Constants.PAY_ORDER_IDS_POST}, new String[]{ids}, OrderBePayActivity.this, ActionType.GET_ORDER_PAY_STATUS_AI_BEPAY);
    }

    private View cancelView;

    /**
     * Opens a popup below the order header where the user types a reason of up to 50 characters
     * and confirms the cancel or delete given by type.
     */
    private void orderCancel(final int type) {
        cancelView = LayoutInflater.from(this).inflate(R.layout.pop_order_cancel, null);
        RelativeLayout rel_background = (RelativeLayout) cancelView.findViewById(R.id.rel_background);
        // A tap on the popup background closes it without sending anything.
        rel_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupFind.dismiss();
            }
        });

        // Full screen width and focusable, so the reason field can take keyboard input.
        popupFind = new PopupWindow(cancelView, getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that outside touches can dismiss the popup on older
        // Android versions.
        popupFind.setBackgroundDrawable(new BitmapDrawable());
        popupFind.setFocusable(true);//获取焦点
        popupFind.setOutsideTouchable(true);//设置点击其他地方可以消失
        popupFind.update();
        popupFind.setAnimationStyle(R.style.DailogAnimation);

        popupFind.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupFind.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The four-argument showAsDropDown with gravity exists from API 19, so below that the
        // popup is built but not shown.
        if (Build.VERSION.SDK_INT >= 19) {
            popupFind.showAsDropDown(rel_my_order, 0, 0, -60);
        }

        final TextView tv_tishi = (TextView) cancelView.findViewById(R.id.text_tishi);

        final EditText ev_reason = (EditText) cancelView.findViewById(R.id.edit_order_cancel);
        //多行输入
        ev_reason.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        ev_reason.setSingleLine(false);
        ev_reason.setHorizontallyScrolling(false);
        // Keeps a live character counter and trims input that goes past MaxNum.
        ev_reason.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int nowNumber = 0;
            private int MaxNum = 50;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                nowNumber = s.length();
                // The counter is updated before any trim, so it can briefly show 51/50.
                tv_tishi.setText(nowNumber + "/50");
                selectionStart = ev_reason.getSelectionStart();
                selectionEnd = ev_reason.getSelectionEnd();
                // Example: typing a 51st character at the end gives a cursor at 51, so delete(50,
                // 51) removes the character just typed.
                if (temp.length() > MaxNum) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    // setText calls this watcher again with the trimmed text.
                    ev_reason.setText(s);
                    ev_reason.setSelection(tempSelection);
                }
            }
        });
        RelativeLayout sure = (RelativeLayout) cancelView.findViewById(R.id.rel_layout_2);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reason is sent as typed, including an empty string.
                String reason = ev_reason.getText().toString();
                popupFind.dismiss();
                deleteOrder(type, reason);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Interrupting the timer ends its loop before the screen closes; an open reason popup
            // is dismissed first.
            case R.id.rel_goback: {
                thread.interrupt();
                if (popupFind != null) {
                    popupFind.dismiss();
                }
                finish();
                break;
            }

            case R.id.lin_layout_2:
                // The lin_layout_2 button opens the reason popup as a cancel (type 0).
                orderCancel(0);
                break;

            case R.id.lin_layout_3:
                // 支付操作
                requestInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the pay request for this order with the chosen payType; the ids are saved first so
     * getOrderPayStatus can find them after the SDK returns.
     */
    private void requestInfo() {
        // Without a network connection nothing is sent or saved.
        if (!NetWorkHelper.isNetworkConnected(OrderBePayActivity.this)) {
            CommonTools.showShortToast(OrderBePayActivity.this, "没有网络！");
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        mlis = new ArrayList<String>();
        Log.i("支付  orderId = ", order_number);
        mlis.add(order_number);

        List<OrderList> list = new ArrayList<OrderList>();
        OrderList orderList = new OrderList();
        orderList.setOrder_id(order_number);
        orderList.setPrice(price);
        list.add(orderList);

        map.put(Constants.ORDER_LIST, list);
        // Overwrites any ids saved before with just this order's id.
        PrefUtils.putArray(Constants.PAY_ORDER_IDS_POST, new HashSet<String>(mlis), this);
        // The body holds the id both inside the order list with its price and as a separate id
        // list, plus the pay type and total price.
        map.put(Constants.PAY_ORDER_IDS_POST, mlis);
        map.put(Constants.PAY_TYPE_POST, payType);
        map.put(Constants.PAY_ORDER_PRICE_POST, price);
        try {
            StringEntity stringEntity = new StringEntity(
                    GsonUtil.convertObject2Json(map), "utf-8");
            CommonSend.getInstance(OrderBePayActivity.this).CommonHttpRequest(stringEntity, UrlType.API_PayOrder, null, null, OrderBePayActivity.this, ActionType.ORDER_PAY_NOW);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    public void pay(final String orderInfo) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread and hands
        // the result to mHandler.
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderBePayActivity.this);
                // true asks the SDK to show its own loading indicator while it works.
                String result = alipay.pay(orderInfo, true);
                Log.i("支付  pay result = ", result);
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

    @Override
    public void onCompleted(String jsonStr, boolean successed, ActionType action) {
        // Failed requests are only logged; no message reaches the user.
        if (!successed) {
            System.out.println("orderBePayActivity 无法连接服务器");
            return;
        }
        Log.i("OrderBePayActivity ==", String.valueOf(action));
        // Every reply is first read as BasicBean for its code and token.
        BasicBean basicBean = (BasicBean) GsonUtil.convertJson2Object(jsonStr, BasicBean.class, 65537);
        // A refreshed access token is saved whatever the code is.
        if (basicBean.getAccessToken() != null) {
            PrefUtils.putString(Constants.TOKEN, basicBean.getAccessToken(), this);
        }
        // Code 0 is handled by action; every other code leads to a dialog, and no code below runs
        // any payment step.
        if (basicBean.getCode() == 0) {
            switch (action) {
                case ORDER_CANCEL_WAIT://取消订单
                    // Result 1002 reaches the activity that started this one, if it asked for a
                    // result.
                    setResult(1002);
                    if (popupFind != null) {
                        popupFind.dismiss();
                    }
                    finish();
                    break;
                case ORDER_PAY_NOW:    //订单支付
                    // 判断支付宝
                    if (payType == 1) {

                        AlipayOrderBean alipayOrderBean = (AlipayOrderBean) GsonUtil.convertJson2Object(jsonStr, AlipayOrderBean.class, 65537);
                        if (alipayOrderBean != null && alipayOrderBean.getData() != null) {
                            alipayOrderBean.getData().getApp_scheme();
                            // The server sends the Alipay order string Base64-encoded; it is
                            // decoded to bytes, read as UTF-8 and passed to pay.
                            byte[] result = Base64.decode(alipayOrderBean.getData().getOrder_string());
                            String order_ = null;
                            try {
                                order_ = new String(result, "UTF-8");
                                System.out.println("orderBePayActivity order_==== " + order_);
                                pay(order_);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                        // 判断微信
                    } else if (payType == 2) {
                        ConfirmOrderBean confirmOrderBean = (ConfirmOrderBean) GsonUtil.convertJson2Object(jsonStr, ConfirmOrderBean.class, 65537);
                        if (confirmOrderBean != null && confirmOrderBean.getData() != null) {
                            // Without WeChat installed only a toast appears and nothing is sent.
                            if (!api.isWXAppInstalled()) {
                                CommonTools.showShortToast(OrderBePayActivity.this, "没有安装微信");
                                return;
                            }
                            PayReq req = new PayReq();

                            req.appId = confirmOrderBean.getData().getOrder_string().getAppid();
                            req.partnerId = confirmOrderBean.getData().getOrder_string().getPartnerid();
                            req.prepayId = confirmOrderBean.getData().getOrder_string().getPrepayid();
                            // WeChat's app payment takes this fixed package value; every other
                            // PayReq field is copied from the server's order_string.
                            req.packageValue = "Sign=WXPay";
                            req.nonceStr = confirmOrderBean.getData().getOrder_string().getNoncestr();
                            // The SDK takes the timestamp as a string.
                            req.timeStamp = String.valueOf(confirmOrderBean.getData().getOrder_string().getTimestamp());
                            req.sign = confirmOrderBean.getData().getOrder_string().getSign();

                            api.sendReq(req);
                        }
                        // 判断银行卡支付
                    } else if (payType == 3) {
                        System.out.println("银行卡支付 待定");
                        CardOrderBean cardOrderBean = (CardOrderBean) GsonUtil.convertJson2Object(jsonStr, CardOrderBean.class, 65537);
                        if (cardOrderBean != null) {
                            // The card reply's stream_id is passed on as the URL for
                            // CardPayActivity.
                            String payUrl = cardOrderBean.getData().getStream_id();
                            Intent intent = new Intent(OrderBePayActivity.this, CardPayActivity.class);
                            intent.putExtra(Constants.CARD_PAY_URL, payUrl);
                            startActivity(intent);
                        } else {
                            System.out.println("OrderBePayActivity 银行卡支付 cardOrderBean is null");
                        }
                    }
                    break;
                case GET_ORDER_PAY_STATUS_AI_BEPAY:
                {
                    // Lists the payment status of each order id sent by getOrderPayStatus.
                    OrderPayStatusList orderPayStatusList = (OrderPayStatusList) GsonUtil.convertJson2Object(jsonStr, OrderPayStatusList.class, 65537);

                    if (orderPayStatusList.getAccessToken() != null) {
                        PrefUtils.putString(Constants.TOKEN, orderPayStatusList.getAccessToken(), OrderBePayActivity.this);
                    }

                    double total_price = 0;
                    List<OrderPayStatus> statusList = orderPayStatusList.getData();
                    boolean isPayed = false;
                    // Each order with status 0 opens its own failure dialog; isPayed becomes true
                    // for any non-empty list.
                    for (OrderPayStatus status : statusList) {
                        if (status.getStatus() == 0) { //支付未成功
                            payFailedDialog();
                        }
                        isPayed = true;
                    }

                    if (isPayed) {
                        Map<String, Double> payedOrders = new HashMap<>();
                        for (OrderPayStatus status : statusList) {
                            // Only the courses of paid orders are recorded as bought in the local cache.
                            if (status.getStatus() != 0)
                                LocalCache.getInstance().addBuyCourseId(status.getCourse_id());
                            // Keyed by order id, so repeated ids count once with the last price
                            // seen; unpaid orders are summed as well.
                            payedOrders.put(status.getOrder_id(), status.getPrice());
                        }

                        Set<Map.Entry<String, Double>> entrys = payedOrders.entrySet();
                        for (Map.Entry<String, Double> entry : entrys) {
                            // Example: entries (A, 30.0), (A, 30.0), (B, 20.0) give a map of two
                            // orders and a total of 50.0.
                            total_price += entry.getValue();
                        }
                    }

                    // PayMentActivity gets the total and the full status list, and this screen
                    // closes.
                    Intent intent = new Intent(OrderBePayActivity.this, PayMentActivity.class);
                    intent.putExtra(Constants.TOTAL_PRICE, total_price);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(Constants.ORDER_STATUS, (Serializable) orderPayStatusList.getData());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    if (popupFind != null) {
                        popupFind.dismiss();
                    }
                    finish();
                }
                break;
                default:
                    break;
            }
        } else if (basicBean.getCode() == 4201) {
            // Codes 4201 and 4105 show a dialog whose confirm button leads to LoginActivity.
            alterDialog(getString(R.string.login_in_another));
        } else if (basicBean.getCode() == 4105) {
            alterDialog(getString(R.string.no_login));
        } else if (basicBean.getCode() == 4041) {
            String msg = getString(R.string.err_4041);
            if (!OrderBePayActivity.this.isFinishing()) {
                // The dialog is skipped if the activity is already finishing.
                CommonTools.accountNotAvaiableDialog(OrderBePayActivity.this, msg);
            }
        } else if (basicBean.getCode() == 4040) {
            String msg = getString(R.string.err_4040);
            if (!OrderBePayActivity.this.isFinishing()) {
                CommonTools.accountNotAvaiableDialog(OrderBePayActivity.this, msg);
            }
        } else if (basicBean.getCode() == 4134) {
            // Code 4134 reads the reply as CreatOrderBean and hands its data to orderErrorDialog.
            CreatOrderBean creatorderBean = (CreatOrderBean) GsonUtil.convertJson2Object(jsonStr, CreatOrderBean.class, 65537);
            orderErrorDialog(creatorderBean.getData());
        } else if (basicBean.getCode() == 4143) {
            String msg = getString(R.string.err_4143);
            if (!OrderBePayActivity.this.isFinishing()) {
                CommonTools.accountNotAvaiableDialog(OrderBePayActivity.this, msg);
            }
        } else if (basicBean.getCode() == 6005) {
            String msg = getString(R.string.err_6005);
            if (!OrderBePayActivity.this.isFinishing()) {
                CommonTools.accountNotAvaiableDialog(OrderBePayActivity.this, msg);
            }
        } else if (basicBean.getCode() == 4144 || basicBean.getCode() == 4142) {
            // Codes 4144 and 4142 build their message from the reply and the course list.
            String msg = ParseJson.parsePayOrderMsg(OrderBePayActivity.this, jsonStr, coursesMessageList);
            if (!OrderBePayActivity.this.isFinishing()) {
                CommonTools.accountNotAvaiableDialog(OrderBePayActivity.this, msg);
            }
        } else {
            // Any other code shows the server's own message.
            String msg = basicBean.getMessage();
            if (!OrderBePayActivity.this.isFinishing()) {
                CommonTools.accountNotAvaiableDialog(OrderBePayActivity.this, msg);
            }
        }
    }

    /**
     * Sets a ListView's height to the total of its rows plus the dividers between them.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取listview的adapter
        OrderCourseAdapter listAdapter = (OrderCourseAdapter) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both sizes, so each row reports its natural
            // height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Shows a non-cancellable dialog; confirming broadcasts the "MainActivity" action, opens
     * LoginActivity and closes this screen, while cancelling only closes the dialog.
     */
    private void alterDialog(String msg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage(msg);
        dialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Intent intent = new Intent();
                        intent.setAction("MainActivity");
                        sendBroadcast(intent);
                        Intent intentLogin = new Intent(OrderBePayActivity.this,
                                LoginActivity.class);
                        startActivity(intentLogin);
                        dialog.dismiss();
                        finish();
                    }
                });
        dialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        dialog.setCancelable(false);
        dialog.create().show();
    }

    /**
     * Confirming opens PayMentActivity with the given price as the only extra and closes this
     * screen.
     */
    private void paySuccessedDialog(final double price) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("订单支付成功");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Intent intent = new Intent(OrderBePayActivity.this,
                                PayMentActivity.class);
                        intent.putExtra(Constants.TOTAL_PRICE, price);
                        startActivity(intent);
                        if (popupFind != null) {
                            popupFind.dismiss();
                        }
                        dialog.dismiss();
                        finish();
                    }
                });

        builder.create().show();
    }

    /**
     * The user cannot back out of this dialog; confirming opens MyOrderActivity with ORDER_BE_PAY
     * set to true and closes this screen.
     */
    private void payFailedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("订单支付失败");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Intent intent = new Intent(OrderBePayActivity.this,
                                MyOrderActivity.class);
                        intent.putExtra(Constants.ORDER_BE_PAY, true);
                        startActivity(intent);
                        if (popupFind != null) {
                            popupFind.dismiss();
                        }
                        dialog.dismiss();
                        finish();
                    }
                });
        builder.setCancelable(false);
        builder.create().show();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean res = true;
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                System.out.println("orderBePayActivity 现在返回");
                thread.interrupt();
                if (popupFind != null) {
                    popupFind.dismiss();
                }
                finish();
            }
        } else {
            res = super.dispatchKeyEvent(event);
        }
        return res;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics session tracking; onPause below matches this call.
        MobclickAgent.onResume(OrderBePayActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(OrderBePayActivity.this);
    }
}
