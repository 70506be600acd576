/*
 * Takes a set of orders that already exist and pays for them through a payment channel the user
 * picks. onCreate reads the orders, total price, course list, repeat-purchase flag and
 * organization name from the launching Intent. Tapping the payment row posts these, with payType,
 * to the pay-order endpoint. onCompleted handles that reply and the later pay-status reply. For
 * payType 1 it runs the Alipay PayTask on a worker thread, for 2 it sends a WeChat PayReq, and for
 * 3 it opens CardPayActivity. Order ids are saved in preferences before paying, so
 * getOrderPayStatus can query them once Alipay reports success; that reply leads to
 * PayMentActivity.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.obbelor.central.entity.BasicData;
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
import com.obbelor.central.utils.ProgressHUD;
import com.obbelor.central.utils.StatusBarCompat;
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
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.entity.StringEntity;

/**
 * Each CommonSend request carries an ActionType tag, and onCompleted branches on that tag to tell
 * the pay-order reply from the pay-status reply. Clicks on the back row and the payment row both
 * come to onClick in this class.
 */
public class PurchaseActivity extends BaseActivity implements View.OnClickListener {


    /**
     * what-codes for mHandler; a SDK_PAY_FLAG message carries the raw Alipay result string, and a
     * SDK_CHECK_FLAG message carries text that is shown as a toast.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Used to create the WeChat API object and register it. The appId inside each PayReq comes
     * from the server reply, not from this constant.
     */
    private static final String WECHAT_APP_ID = "WECHAT_APP_ID_PLACEHOLDER";


    private LinearLayout lin_payment;

    private RadioGroup group;
    private RadioButton checkBox_wechat;
    private RadioButton checkBox_alipay;
    private RadioButton checkBox_yinlian;

    private ListView listView;
    private TextView tv_username;
    private TextView tv_phone;
    private RelativeLayout rel_goback;
    private TextView tv_total_price;
    private TextView tv_org_name;
    private IWXAPI api;
    private ProgressHUD mProgressHUD;
    // 1 支付宝, 2 微信, 3 银联
    private int payType = 2;

    /**
     * Total from the launching Intent; it is displayed and sent with the pay request. onCompleted
     * declares a local of the same name for the status-query total, so this field is not changed
     * there.
     */
    private double totalPrice;
    private List<OrderList> orderList;
    /**
     * Order ids in orderList order, rebuilt on every requestInfo call so repeated taps do not pile
     * up ids.
     */
    private List<String> mlis;
    /**
     * When 1, the back key finishes with result code 1006 instead of the default back handling.
     */
    private int buy_again;

    private List<CoursesMessage> coursesMessageList;
    private String orgName;
    private TextView tv_price;
    private Intent intent;
    private View view_fenge;

    /**
     * The launching Intent must carry extras, because getExtras() is dereferenced directly. The
     * order and course lists are cast without checks to the list types used later. The fields are
     * filled before initView because it writes them into the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_purchase);
        // The WeChat API is created and registered here, so it is ready before onCompleted can
        // send a PayReq.
        api = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID);
        api.registerApp(WECHAT_APP_ID);
        intent = getIntent();

        orderList = (List<OrderList>) intent.getExtras().getSerializable(Constants.ORDER_LIST);
        totalPrice = intent.getDoubleExtra(Constants.TOTAL_PRICE, 0);
        coursesMessageList = (List<CoursesMessage>) intent.getExtras().getSerializable(Constants.COURSE_LIST);
        buy_again = intent.getIntExtra(Constants.BUY_AGAIN, 0);
        orgName = intent.getStringExtra(Constants.ORG_NAME);
        initView();

    }

    /**
     * Binds the views and fills them from the Intent fields and from the stored name and mobile.
     * It shows the bank-card option only when enabled and wires the radio group to payType.
     */
    private void initView() {

        rel_goback = (RelativeLayout) findViewById(R.id.rel_goback);
        rel_goback.setOnClickListener(this);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        tv_total_price.setText(String.valueOf(totalPrice));
        tv_org_name = (TextView) findViewById(R.id.text_order_org_name);
        tv_org_name.setText(orgName);

        listView = (ListView) findViewById(R.id.list_course_1);
        listView.setAdapter(new OrderCourseAdapter(this, coursesMessageList));
        // Must run after setAdapter, since it measures rows through the adapter; the list is sized
        // to show all rows at once.
        setListViewHeightBasedOnChildren(listView);
        tv_username = (TextView) findViewById(R.id.tv_username);
        String real_name = PrefUtils.getString(Constants.REAL_NAME, "", this);
        tv_username.setText(real_name);


        tv_phone = (TextView) findViewById(R.id.tv_phone);
        String phone = PrefUtils.getString(Constants.MOBILE, "", this);
        tv_phone.setText(phone);

        lin_payment = (LinearLayout) findViewById(R.id.lin_payment);
        lin_payment.setOnClickListener(this);

        checkBox_yinlian = (RadioButton) findViewById(R.id.checkBox_yinlian);

        view_fenge = (View) findViewById(R.id.view31);
        // The default of 1 hides the bank-card option and its divider unless the stored value is
        // exactly 0.
        int isUnion = PrefUtils.getInt(Constants.YOUFUTONG, 1, this);
        if (isUnion == 0) {
            checkBox_yinlian.setVisibility(View.VISIBLE);
            view_fenge.setVisibility(View.VISIBLE);
        } else {
            checkBox_yinlian.setVisibility(View.GONE);
            view_fenge.setVisibility(View.GONE);
        }

        checkBox_wechat = (RadioButton) findViewById(R.id.checkBox_wechat);
        checkBox_alipay = (RadioButton) findViewById(R.id.checkBox_alipay);
        // Checked before the listener is attached, so no toast fires at start-up; this matches the
        // initial payType of 2.
        checkBox_wechat.setChecked(true);


        group = (RadioGroup) findViewById(R.id.group);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int radioButtonId) {
                // Ids are compared against the three buttons; any other id leaves payType
                // unchanged.
                if (radioButtonId == checkBox_wechat.getId()) {


                    payType = 2;
                    Toast.makeText(PurchaseActivity.this, "微信支付", Toast.LENGTH_SHORT).show();

                } else if (radioButtonId == checkBox_alipay.getId()) {

                    payType = 1;
                    Toast.makeText(PurchaseActivity.this, "支付宝支付", Toast.LENGTH_SHORT).show();
                } else if (radioButtonId == checkBox_yinlian.getId()) {
                    payType = 3;
                    Toast.makeText(PurchaseActivity.this, "银联支付", Toast.LENGTH_SHORT).show();
                }
            }
        });


        StatusBarCompat.setTopViewLayout(this);
        StatusBarCompat.setStatusBarColor(this);
    }


    /**
     * Only when buy_again is 1 is the back key taken over. Down and up both return true, so the
     * default back handling never runs; only the down event sets the result and finishes. This
     * keeps the activity from finishing twice.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (buy_again == 1) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { //表示按返回键 时的操作

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    //对于每个按键而言 ，其事件都具有down-up 这一过程 ，   只对down进行过滤
                    System.out.println("现在返回");

                    setResult(1006);
                    finish();

                }

                return true; //已处理
            }

            return super.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * The back row simply finishes with no result set; the payment row starts the pay request.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.rel_goback:
                finish();
                break;
            case R.id.lin_payment:
                requestInfo();
                break;


        }
    }

    /**
     * Builds the pay request from the current orders and payType and posts it as JSON. With no
     * network it returns before any progress dialog is shown.
     */
    private void requestInfo() {

        if (!NetWorkHelper.isNetworkConnected(this)) {
            CommonTools.showShortToast(this, "没有网络！");
            return;
        }
        mProgressHUD = ProgressHUD.show(this, "正在加载……", false, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mProgressHUD.dismiss();
            }
        });


        Map<String, Object> map = new HashMap<String, Object>();
        mlis = new ArrayList<String>();
        // Ids are read from orderList before posting, so the same ids go both to preferences and
        // into the request body.
        for (OrderList orderItem : orderList) {
            System.out.println("支付 requestInfo orderId = " + orderItem.getOrder_id());
            mlis.add(orderItem.getOrder_id());
        }

        // The set drops duplicate ids, so the stored ids can be fewer than the orders; for
        // example, two items with id "A" are stored as one "A".
        Set<String> mSet = new HashSet<>();
        for (String pay : mlis) {
            mSet.add(pay);
        }
        // Stored ahead of the request so getOrderPayStatus can read the ids later, when the Alipay
        // result arrives.
        PrefUtils.putArray(Constants.PAY_ORDER_IDS_POST, mSet, this);

        map.put(Constants.ORDER_LIST, orderList);
        map.put(Constants.PAY_ORDER_IDS_POST, mlis);
        map.put(Constants.PAY_TYPE_POST, payType);
        map.put(Constants.PAY_TYPE_POST, payType);
        map.put(Constants.PAY_ORDER_PRICE_POST, totalPrice);
        try {
            // The map holds the order list, the id list, payType and totalPrice; it is serialized
            // to JSON and sent as a UTF-8 body.
            StringEntity entity = new StringEntity(GsonUtil.convertObject2Json(map), "utf-8");
            CommonSend commonSend = CommonSend.getInstance(this);
            System.out.println("purchaseactivity requestInfo 立即支付");
            // The PAY_NOW tag routes the reply into the pay-type branch of onCompleted.
            commonSend.CommonHttpRequest(entity, UrlType.API_PayOrder, null, null, this, ActionType.PAY_NOW);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * PayTask.pay waits for the payment result, so it runs on a new thread, not the UI thread. The
     * result string is sent back to the UI thread through mHandler.
     */
    public void pay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PurchaseActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);
                Log.e("result============", result);

                // The raw result string travels as msg.obj and is parsed by PayResult in
                // handleMessage.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 支付调用在子线程中执行
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created on the thread that builds the activity, so handleMessage runs there and can show
     * toasts and dialogs.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw string into a status and a result; only the status
                    // decides the branch below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PurchaseActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        System.out.println("PurchaseActivity getOrderPayStatus");
                        // The order status is queried only on "9000"; "8000" shows a toast and
                        // waits, and any other status shows the failure dialog.
                        getOrderPayStatus(); //查询订单状态

                        // “8000”代表支付结果还在等待确认
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(PurchaseActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他值判断为支付失败，弹出支付失败对话框
                        payFailedDialog();
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    String errorMsg = String.valueOf(msg.obj);
                    CommonTools.showShortToast(PurchaseActivity.this, errorMsg);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Reads the ids saved by requestInfo and queries their pay status. The reply comes back to
     * onCompleted under GET_ORDER_PAY_STATUS_AI_PURCH.
     */
    public void getOrderPayStatus() {
        //发送 查询订单支付情况 请求
        mProgressHUD = ProgressHUD.show(this, "正在加载……", false, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mProgressHUD.dismiss();
            }
        });

        Set<String> orderIds = PrefUtils.getArray(Constants.PAY_ORDER_IDS_POST, null, this);
        // No ids have been saved, so there is nothing to query.
        if (orderIds == null) return;

        List<String> list = new ArrayList<String>();
        for (String pay : orderIds) {

            list.add(pay);
        }
        // The ids are sent as a JSON array in one URL-encoded query value; for example, ["A","B"]
        // becomes %5B%22A%22%2C%22B%22%5D.
        String json = new Gson().toJson(list);
        try {
            json = URLEncoder.encode(json, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // A GET-style call with no body; the parameter names and values go in parallel arrays of
        // length one.
        CommonSend.getInstance(this).CommonHttpRequest(null,
                UrlType.API_QueruOrderPayStatus, new String[]{Constants.PAY_ORDER_IDS_POST}, new String[]{json}, this,
                ActionType.GET_ORDER_PAY_STATUS_AI_PURCH);

    }

    /**
     * Shared callback for both requests. It dismisses the progress dialog first and stops on a
     * failed transport (whichWay false). It then parses the common envelope, saves any refreshed
     * token, and branches on the code. Code 0 is split by request type and pay type; the other
     * codes show dialogs.
     */
    public void onCompleted(String result, boolean whichWay, ActionType requestType) {
        mProgressHUD.dismiss();
        if (!whichWay) {
            return;
        }
        // BasicBean reads only the common fields, so any reply can be parsed here before the
        // specific bean is chosen.
        BasicBean basic = (BasicBean) GsonUtil.convertJson2Object(result, BasicBean.class, 0x00010001);
        if (basic.getAccessToken() != null) {
            PrefUtils.putString(Constants.TOKEN, basic.getAccessToken(), this);
        }
        Log.i("Purchaseactivity Result", result);
        if (basic.getCode() == 0) {
            if (requestType == ActionType.PAY_NOW) {
                if (payType == 1) {
                    // The same reply is parsed again, this time into the bean for the chosen pay
                    // type.
                    AlipayOrderBean  alipayOrderBean = (AlipayOrderBean) GsonUtil.convertJson2Object(result, AlipayOrderBean.class, 0x00010001);

                    if (alipayOrderBean != null && alipayOrderBean.getCode() == 0) {
                        mProgressHUD.dismiss();

                        if (alipayOrderBean.getData() != null) {


                            String scheme = alipayOrderBean.getData().getApp_scheme();
                            // order_string is Base64 text; it is decoded to bytes and then read as
                            // UTF-8 to get the order info string that PayTask.pay expects.
                            byte[] decodeStr = Base64.decode(alipayOrderBean.getData().getOrder_string());




                            try {
                                String orderInfo = new String(decodeStr,"UTF-8");

                                 pay(orderInfo);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (payType == 2) {
                    ConfirmOrderBean confirmOrderBean =
                            (ConfirmOrderBean) GsonUtil.convertJson2Object(result, ConfirmOrderBean.class, 0x00010001);
                    if (confirmOrderBean != null && confirmOrderBean.getCode() == 0) {
                        mProgressHUD.dismiss();
                        if (confirmOrderBean.getData() != null) {
                            // If WeChat is not installed, the user sees a toast and no request is
                            // sent.
                            if (!api.isWXAppInstalled()) {
                                CommonTools.showShortToast(this, "没有安装微信");
                                return;
                            }
                            PayReq request = new PayReq();
                            request.appId = confirmOrderBean.getData().getOrder_string().getAppid();
                            request.partnerId = confirmOrderBean.getData().getOrder_string().getPartnerid();
                            request.prepayId = confirmOrderBean.getData().getOrder_string().getPrepayid();
                            // packageValue is fixed, while every other field is copied from the
                            // server's order_string; the timestamp is turned into a string.
                            request.packageValue = "Sign=WXPay";
                            request.nonceStr = confirmOrderBean.getData().getOrder_string().getNoncestr();
                            request.timeStamp = String.valueOf(confirmOrderBean.getData().getOrder_string().getTimestamp());
                            request.sign = confirmOrderBean.getData().getOrder_string().getSign();

                            // The result of the WeChat payment is not handled in this class.
                            api.sendReq(request);
                        }
                    }
                } else if (payType == 3) {
                    CardOrderBean cardOrderBean = (CardOrderBean) GsonUtil.convertJson2Object(result, CardOrderBean.class, 0x00010001);
                    if (cardOrderBean != null) {
                        // The stream id is passed to CardPayActivity under the CARD_PAY_URL key.
                        String tn = cardOrderBean.getData().getStream_id(); //流水号
                        Intent intent = new Intent(this, CardPayActivity.class);
                        intent.putExtra(Constants.CARD_PAY_URL, tn);

                        startActivity(intent);
                    } else {
                        Log.i("PurchaseActivity 银行卡支付 ", "cardOrderBean is null");
                    }
                }
            } else if (requestType == ActionType.GET_ORDER_PAY_STATUS_AI_PURCH) {

                //查询支付状态 ， 有订单失败则弹出支付失败对话框 ， 之后启动到支付结果页面
                OrderPayStatusList orderPayStatus = (OrderPayStatusList) GsonUtil.convertJson2Object(result, OrderPayStatusList.class, 0x00010001);
                if (orderPayStatus.getAccessToken() != null) {
                    PrefUtils.putString(Constants.TOKEN, orderPayStatus.getAccessToken(), this);

                }

                // hasOrders turns true as soon as the status list has any entry. The failure
                // dialog is shown for each entry whose status is 0.
                boolean hasOrders = false;
                double totalPrice = 0;
                for (OrderPayStatus status : orderPayStatus.getData()) {

                    if (status.getStatus() == 0) { //支付失败
                        payFailedDialog();
                    }
                    hasOrders = true;

                }


                if (hasOrders) { //记录已购买的课程并计算总价
                    // Keyed by order_id, so repeated entries for the same order are counted once,
                    // and the later price overwrites the earlier one. For example, A=10, A=10 and
                    // B=5 give 15. Every returned order is summed, whatever its status.
                    Map<String, Double> orderPrice = new HashMap();
                    for (OrderPayStatus status : orderPayStatus.getData()) {
                        // Only the courses of paid orders (status other than 0) are recorded as bought.
                        if (status.getStatus() != 0)
                            LocalCache.getInstance().addBuyCourseId(status.getCourse_id()); //添加已购买的商品

                        orderPrice.put(status.getOrder_id(), status.getPrice());

                    }

                    Set<Map.Entry<String, Double>> set = orderPrice.entrySet();
                    for (Map.Entry<String, Double> entry : set) {

                        totalPrice += entry.getValue();
                    }

                }


                //跳转支付结果界面
                Intent intent = new Intent(this, PayMentActivity.class);
                // This total is the local sum from the status reply, not the total from the
                // launching Intent.
                intent.putExtra(Constants.TOTAL_PRICE, totalPrice);
                Bundle bundle = new Bundle();
                // The status list goes to PayMentActivity as a Serializable extra, so its element
                // type must be Serializable.
                bundle.putSerializable(Constants.ORDER_STATUS, (Serializable) orderPayStatus.getData());
                intent.putExtras(bundle);
                startActivity(intent);


                // Finishes so that back from the result page does not return to this payment
                // screen.
                finish();

            }

        } else if (basic.getCode() == 4201) {
            String loginAnother = this.getString(R.string.login_in_another);
            if (!isFinishing())
                alterDialog(loginAnother);
        } else if (basic.getCode() == 4105) {
            String no_login = this.getString(R.string.no_login);
            if (!isFinishing())
                alterDialog(no_login);
        } else if (basic.getCode() == 4041) {
            String message = this.getString(R.string.err_4041);
            if (!isFinishing())
                CommonTools.accountNotAvaiableDialog(this, message);
        } else if (basic.getCode() == 4040) {
            String message = this.getString(R.string.err_4040);
            if (!isFinishing())
                CommonTools.accountNotAvaiableDialog(this, message);
        } else if (basic.getCode() == 4134) {
            // For code 4134, the reply is parsed as CreatOrderBean and its data list goes to
            // orderErrorDialog.
            CreatOrderBean creatOrderBean = (CreatOrderBean) GsonUtil.convertJson2Object(result, CreatOrderBean.class, 0x00010001);
            List<BasicData> data = creatOrderBean.getData();
            orderErrorDialog(data);


        } else if (basic.getCode() == 4143) {
            String message = this.getString(R.string.err_4143);
            if (!isFinishing())
                CommonTools.accountNotAvaiableDialog(this, message);
        } else if (basic.getCode() == 6005) {
            String message = this.getString(R.string.err_6005);
            if (!isFinishing())
                CommonTools.accountNotAvaiableDialog(this, message);
        } else if (basic.getCode() == 4144 || basic.getCode() == 4142) {
            // The message is built from the reply and the course list, so it can refer to the
            // courses on this screen.
            String message = ParseJson.parsePayOrderMsg(this, result, coursesMessageList);
            if (!isFinishing())
                CommonTools.accountNotAvaiableDialog(this, message);
        } else {

            // Any other code shows the server's own message.
            String msg = basic.getMessage();
            if (!isFinishing())
                CommonTools.accountNotAvaiableDialog(this, msg);
        }

    }

    /**
     * Measures every row with unspecified size (measure(0,0)) and sums the heights, plus one
     * divider per gap. For example, three 100-pixel rows with a 2-pixel divider give 300 + 2*2 =
     * 304. The adapter must be an OrderCourseAdapter; with no adapter, the height is left as it
     * is.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {

        // 获取ListView对应的Adapter
        OrderCourseAdapter listAdapter = (OrderCourseAdapter) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * 提示需要重新登录的对话框
     *
     * @param msg
     */
    private void alterDialog(String msg) {

        // Not cancelable, so the user must choose. OK sends the "MainActivity" broadcast, opens
        // LoginActivity and finishes; Cancel only closes the dialog.
        AlertDialog.Builder Builder = new AlertDialog.Builder(this);
        Builder.setTitle("提示");
        Builder.setMessage(msg);

        //确定按钮的监听
        Builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                //发送广播并跳转到登录页
                Intent intent2 = new Intent();
                intent2.setAction("MainActivity");
                sendBroadcast(intent2);

                Intent intent = new Intent(PurchaseActivity.this, LoginActivity.class);
                startActivity(intent);

                dialogInterface.dismiss();
                finish();
            }
        });

        //取消按钮的监听,没有什么操作
        Builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        Builder.setCancelable(false);
        AlertDialog dialog = Builder.create();
        dialog.show();

    }


    /**
     * 支付成功
     */
    private void paySuccessedDialog(final double totalPrice) {

        // Opens PayMentActivity with only the given total, without a status list, and finishes.
        // Unlike the other dialogs, it stays cancelable.
        AlertDialog.Builder Builder = new AlertDialog.Builder(this);
        Builder.setTitle("温馨提示");
        Builder.setMessage("订单支付成功");

        //确定按钮的监听
        Builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                //支付成功跳转
                Intent intent = new Intent(PurchaseActivity.this, PayMentActivity.class);
                intent.putExtra(Constants.TOTAL_PRICE, totalPrice);

                startActivity(intent);

                dialogInterface.dismiss();
                finish();
            }
        });


        AlertDialog dialog = Builder.create();
        dialog.show();

    }

    /**
     * 支付失败
     */
    private void payFailedDialog() {
        // Not cancelable. OK opens MyOrderActivity with ORDER_BE_PAY set, finishes, and broadcasts
        // MYORDER_RECEIVER so a listening order list can refresh. The dialog is shown only while
        // the activity is not finishing.
        AlertDialog.Builder Builder = new AlertDialog.Builder(this);
        Builder.setTitle("温馨提示");
        Builder.setMessage("订单支付失败");

        //确定按钮的监听
        Builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                Intent intent = new Intent(PurchaseActivity.this, MyOrderActivity.class);
                intent.putExtra(Constants.ORDER_BE_PAY, true);

                startActivity(intent);


                dialogInterface.dismiss();
                finish();
                Intent intent_shuaxin = new Intent();
                intent_shuaxin.setAction(Constants.MYORDER_RECEIVER);
                sendBroadcast(intent_shuaxin);
            }
        });

        Builder.setCancelable(false);
        AlertDialog dialog = Builder.create();
        if (!isFinishing())
            dialog.show();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Umeng analytics needs onResume and onPause reported in pairs to track this page's
        // sessions.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
