/*
 * Takes payment for an activity enrollment. onCreate reads the display data and the mode from the
 * launching Intent. The pay button either creates a new order on the server or, for an unpaid
 * order reopened from the order list, pays it directly. Server replies come back to onCompleted
 * keyed by ActionType: a created order leads into the pay request, and the pay reply goes to
 * Alipay, WeChat or the card screen according to payType. After an Alipay success callback, the
 * order ids that goPayActOrder saved in preferences are sent back to query the pay status, and the
 * result screen opens.
 */
package com.obbelor.central.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.obbelor.central.R;
import com.obbelor.central.aliPayTools.AliPayUitls;
import com.obbelor.central.alipay.Base64;
import com.obbelor.central.back.PayCallBack;
import com.obbelor.central.entity.ActivityOrderBean;
import com.obbelor.central.entity.AlipayOrderBean;
import com.obbelor.central.entity.BasicBean;
import com.obbelor.central.entity.CardOrderBean;
import com.obbelor.central.entity.ConfirmOrderBean;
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
import com.obbelor.central.utils.PrefUtils;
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

/*

    活动，周边活动 报名的支付在本界面支付
 */
public class ActivityEnrollPayActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, PayCallBack {

    private SimpleDraweeView image_org_logo,image_act_logo;
    private TextView tv_orgName,text_act_address,tv_costNum_txt,tv_costName,tv_cost_price,tv_total_price,text_act_name;
    private EditText edit_Name,edit_phone;
    private Button bt_pay;
    private LinearLayout btn_back;

    private RadioGroup group;
    private RadioButton checkBox_alipay, checkBox_wechat, checkBox_yinlian;

    private Intent intent;
    /**
     * Filled from Intent extras in initData; costId and ticketNum stay strings and go unchanged
     * into the create-order request.
     */
    private String orgId, org_logo, orgName, actTitle,  act_address, act_img, costId, ticketNum ,costName;
    /**
     * The int extras default to 0 when absent; state holds pay_state and is read only in "myorder"
     * mode.
     */
    private int actId, num_limit , state;
    /**
     * totalPrice is sent with both the create and the pay request and decides free versus paid;
     * costPrice is only displayed.
     */
    private double totalPrice,costPrice;
    /**
     * 1 is Alipay, 2 is WeChat, 3 is card, as set by onCheckedChanged; initView replaces the
     * initial 2 with 1 because it checks Alipay.
     */
    private int payType = 2;
    /**
     * Prefix put before the relative image paths from the extras; it is an empty string when
     * nothing is stored under RESOURCE_URL.
     */
    private String resourcePrefix;
    private IWXAPI api;    // wx api    微信支付
    private AliPayUitls aliPayUitls = null;    // 支付宝 支付


    /**
     * Sent as ORDER_TYPE in every pay request; nothing in this class changes it.
     */
    private int orderType = 1;

    /**
     * Set either from the Intent (myorder mode with pay_state 0) or from the create-order reply;
     * goPayActOrder sends it as the only order id.
     */
    private String order_number;    // 从外面的界面直接跳转到本页 需要的。
    /**
     * When true, the pay button skips form checks and order creation and pays order_number
     * straight away.
     */
    boolean isPay = false;      // 判断时候需要支付
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_act_enroll_pay);

        // Stored before initData, which reads all its extras from this field.
        intent = getIntent();
        resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "", this);
        // The WeChat API is registered up front so that it is ready when a PAY_ACT_ORDER reply
        // selects WeChat.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");

        // Registers this activity with the shared Alipay helper; the activity implements
        // PayCallBack, and its onReSuccess handles the Alipay result.
        aliPayUitls = AliPayUitls.getInstance(); // 支付宝支付
        aliPayUitls.setContext(this,this,this);
        // initView must run first because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        image_org_logo = (SimpleDraweeView) findViewById(R.id.image_org_logo);
        image_act_logo = (SimpleDraweeView) findViewById(R.id.image_act_logo);
        tv_orgName = (TextView) findViewById(R.id.tv_orgName);
        text_act_address = (TextView) findViewById(R.id.text_act_address);
        tv_costNum_txt = (TextView) findViewById(R.id.tv_costNum_txt);
        tv_costName = (TextView) findViewById(R.id.tv_costName);
        tv_cost_price = (TextView) findViewById(R.id.tv_cost_price);
        text_act_name = (TextView) findViewById(R.id.text_act_name);
        edit_Name = (EditText) findViewById(R.id.edit_Name);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        bt_pay = (Button) findViewById(R.id.bt_pay);
        group = (RadioGroup) findViewById(R.id.group);
        checkBox_alipay = (RadioButton) findViewById(R.id.checkBox_alipay);
        checkBox_wechat = (RadioButton) findViewById(R.id.checkBox_wechat);
        checkBox_yinlian = (RadioButton) findViewById(R.id.checkBox_yinlian);

        bt_pay.setOnClickListener(this);
        // The listener is attached before Alipay is checked below, so setChecked also passes
        // through onCheckedChanged and sets payType to 1.
        group.setOnCheckedChangeListener(this);

        // The card option and its divider appear only when YOUFUTONG is 0, which is also the
        // default when the preference was never stored.
        if (PrefUtils.getInt(Constants.YOUFUTONG, 0, this) == 0) {
            checkBox_yinlian.setVisibility(View.VISIBLE);
            findViewById(R.id.view_yinlian).setVisibility(View.VISIBLE);
        } else {
            checkBox_yinlian.setVisibility(View.GONE);
            findViewById(R.id.view_yinlian).setVisibility(View.GONE);
        }
        checkBox_alipay.setChecked(true);
        payType = 1;

        StatusBarCompat.setTopViewLayout(this);// 本界面上面有个填充物，所以作如下处理
        StatusBarCompat.setStatusBarColor(this);
    }

    private void initData() {
        // 有可能是 其他界面跳转过来的直接进入支付
        orgId = intent.getStringExtra("orgId");
        actId = intent.getIntExtra("actId", 0);
        costId = intent.getStringExtra("costId");
        num_limit = intent.getIntExtra("num_limit", 0);
        act_img = intent.getStringExtra("act_img");
        org_logo = intent.getStringExtra("org_logo");
        orgName = intent.getStringExtra("orgName");
        actTitle = intent.getStringExtra("actTitle");
        act_address = intent.getStringExtra("act_address");
        totalPrice = intent.getDoubleExtra("totalPrice", 0);
        ticketNum = intent.getStringExtra("ticketNum");
        Log.i("ticketNum = ",""+ticketNum);
        costName = intent.getStringExtra("costName");
        costPrice = intent.getDoubleExtra("costPrice",0);


        // A null orgId or orgId "1" shows the platform name instead of the organizer; the
        // organizer logo loads only when its path is non-empty.
        if (orgId != null && !orgId.equals("1")) {
            if (org_logo != null && !org_logo.equals(""))
                image_org_logo.setImageURI(resourcePrefix + org_logo);
            tv_orgName.setText(orgName);
        } else {//平台
            tv_orgName.setText(R.string.platform_name);
        }

        image_act_logo.setImageURI(resourcePrefix + act_img);
        text_act_address.setText(act_address);
        tv_costName.setText(costName);
        tv_costNum_txt.setText(ticketNum);
        // String.valueOf prints the double as is, e.g. a costPrice of 50 shows "￥50.0"; the total
        // below shows as "100.0元" for 100.
        tv_cost_price.setText("￥" + String.valueOf(costPrice));
        tv_total_price.setText(totalPrice + "元");
        text_act_name.setText(actTitle);
        // 相当于一个订单的详情， 不需要再次去生成订单
        // 直接从外面的界面直接跳转到本页，再次发起支付
        if(intent.getStringExtra("payFrom") != null && intent.getStringExtra("payFrom").equals("myorder")){
            edit_Name.setEnabled(false);// 不能修改
            edit_phone.setEnabled(false);// 不能修改
            edit_Name.setText(intent.getStringExtra("payName"));
            edit_phone.setText(intent.getStringExtra("payMobile"));

            state = intent.getIntExtra("pay_state",0);
            if(state == 0 ){
                order_number = intent.getStringExtra("order_number");
                isPay = true;
            }else{
                isPay = false;
            }
        }else{
            // Fresh enrollment: the user types name and phone, and pressing pay creates the order
            // first.
            edit_Name.setEnabled(true);// 能修改
            edit_phone.setEnabled(true);// 能修改
            isPay = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.bt_pay:
                // Existing orders bypass the name and phone checks because those values already
                // belong to the order.
                if(isPay){
                    goPayActOrder();
                }else  if(edit_Name.getText().toString().equals("")){
                    CommonTools.showShortToast(this, "请输入姓名");
                }else  if(edit_phone.getText().toString().equals("")){
                    CommonTools.showShortToast(this, "请输入手机号");
                }else {
                    getCreateActOrder();
                }

                break;
            default:
                break;
        }
    }

    /**
     * 生成活动订单信息
     * 报名缴费的活动下订单
     */
    public void getCreateActOrder() {
        // Without a network, only a toast is shown and no request is made.
        if (!NetWorkHelper.isNetworkConnected(this)) {
            CommonTools.showShortToast(this, "没有网络！");
            return;
        }

        // The map becomes the JSON request body; num carries ticketNum as a string and price
        // carries totalPrice, which may be 0 for a free activity.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("actId", actId);
        map.put("costId", costId);
        map.put("num", ticketNum);
        map.put("num_limit", num_limit);
        map.put("payName", edit_Name.getText().toString());
        map.put("payMobile", edit_phone.getText().toString());
        map.put("price", totalPrice);// 活动费用，为主办方未设置收费，免费活动可以考虑传0
        StringEntity entity = null;
        try {
            entity = new StringEntity(GsonUtil.convertObject2Json(map), Constants.CHARACTER_SET);
            // The reply comes back later to onCompleted as GET_CREATE_ACT_ORDER. The two nulls
            // mean no query parameters, since the body carries the data. If encoding fails, only
            // the stack trace is printed and no request goes out.
            CommonSend.getInstance(this).CommonHttpRequest(entity, UrlType.API_CRETE_ACTORDER,
                    null, null, this, ActionType.GET_CREATE_ACT_ORDER);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 支付活动报名订单信息
     */
    public void goPayActOrder() {
        if (!NetWorkHelper.isNetworkConnected(this)) {
            CommonTools.showShortToast(this, "没有网络！");
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();

        // The list always holds exactly one id, order_number.
        List<String> orderids = new ArrayList<String>();
        orderids.add(order_number);

        Set<String> set = new HashSet<>();
        for (String s : orderids) {
            set.add(s);
        }
        // The ids are saved in preferences so that getOrderPayStatus can read them after the
        // payment app returns, even though order_number lives only in this instance.
        PrefUtils.putArray(Constants.PAY_ORDER_IDS_POST, set, this);

        // Each entry pairs an order id with its price; with a single order, that price equals
        // totalPrice.
        List<OrderList> orderlists = new ArrayList<OrderList>();// 订单id以及相应的费用
        OrderList actOrder = new OrderList();
        actOrder.setOrder_id(order_number);
        actOrder.setPrice(totalPrice);
        orderlists.add(actOrder);
        map.put(Constants.ORDER_LIST, orderlists);
        map.put(Constants.PAY_ORDER_IDS_POST, orderids);
        map.put(Constants.PAY_TYPE_POST, payType);
        map.put(Constants.ORDER_TYPE, orderType);
        map.put(Constants.PAY_ORDER_PRICE_POST, totalPrice);
        StringEntity entity = null;
        try {
            entity = new StringEntity(GsonUtil.convertObject2Json(map), Constants.CHARACTER_SET);
            // The server's payment payload comes back to onCompleted as PAY_ACT_ORDER, where
            // payType decides how it is parsed.
            CommonSend.getInstance(this).CommonHttpRequest(entity, UrlType.API_PayOrder,
                    null, null, this, ActionType.PAY_ACT_ORDER);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取订单状态
     * 有些手机不需要回调 只需要查询订单状态即可
     */
    public void getOrderPayStatus() {
        // Returns without a request when goPayActOrder has never stored ids.
        Set<String> ids = PrefUtils.getArray(Constants.PAY_ORDER_IDS_POST, null, this);
        if(ids == null ){
            return ;
        }
        String server_postingdata = "";
        Gson gson = new Gson();
        // The id set is serialized to a JSON array and then URL-encoded, e.g. ["A1"] becomes
        // %5B%22A1%22%5D.
        server_postingdata = gson.toJson(ids);
        try {
            server_postingdata = URLEncoder.encode(server_postingdata, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Sent as one query parameter named PAY_ORDER_IDS_POST with no body; the reply arrives in
        // onCompleted as GET_ACT_PAY_STATUS.
        CommonSend.getInstance(ActivityEnrollPayActivity.this).CommonHttpRequest(null, UrlType.API_QueruOrderPayStatus, new String[]{Constants.PAY_ORDER_IDS_POST}, new String[]{server_postingdata}, ActivityEnrollPayActivity.this, ActionType.GET_ACT_PAY_STATUS);
    }
    /**
     *  支付选择的类型
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each check is independent; a checked id matching none of the three buttons leaves
        // payType unchanged.
        if(checkedId==checkBox_alipay.getId() ){
            payType = 1;
        }
        if(checkedId==checkBox_wechat.getId()) {
            payType = 2;
        }
        if(checkedId==checkBox_yinlian.getId() ){
            payType = 3;
        }
    }
    /**
     * 订单回调
     * */
    @Override
    public void onCompleted(String result, boolean flag, ActionType type) {
        // A failed request is dropped without a message to the user.
        if(!flag) return ;
        Log.i("订单 = ", result);
        // Every reply is first parsed as BasicBean to read the shared code and refresh the stored
        // token before the type-specific parsing.
        BasicBean basic = (BasicBean) GsonUtil.convertJson2Object(result,BasicBean.class,65537);
        if (basic.getAccessToken() != null) {
            PrefUtils.putString(Constants.TOKEN, basic.getAccessToken(), this);
        }
        // Code 0 dispatches by request type. Codes 4201 and 4105 show the login dialogs, and only
        // while the activity is not finishing. Any other code toasts the server's message.
        if (basic.getCode() == 0) {// 获取成功
            switch (type) {
                // 创建订单和获取支付订单
                case GET_CREATE_ACT_ORDER: {
                    Log.i("创建订单 = ", result);
                    ActivityOrderBean bean = (ActivityOrderBean) GsonUtil.convertJson2Object(result,ActivityOrderBean.class, 65537);
                    if (bean == null) return;
                    order_number = bean.getData();
                    // A zero or negative total counts as free: the created order is final, the
                    // user goes to MyOrderActivity with ORDER_BE_PAY false, and a broadcast with
                    // action "ActivityEnrollActivity" tells listeners to refresh.
                    if (totalPrice <= 0) { // 免费
                        CommonTools.showShortToast(ActivityEnrollPayActivity.this, "报名成功");
                        Intent mIntent = new Intent(ActivityEnrollPayActivity.this, MyOrderActivity.class);
                        mIntent.putExtra(Constants.ORDER_BE_PAY, false);
                        startActivity(mIntent);
                        finish();
                        // 刷新 活动页面
                        Intent activityIntent = new Intent();
                        activityIntent.setAction("ActivityEnrollActivity");
                        sendBroadcast(activityIntent);
                    } else { // 去支付
                        // For a paid order, the id just stored in order_number is paid immediately
                        // with the currently selected payType.
                        goPayActOrder();
                    }
                }
                break;
                case PAY_ACT_ORDER: {// 去支付活动订单
                    Log.i("支付订单 = ", result);
                    // 3支付方式 1.支付宝 2.微信支付 3.银联支付
                    if (payType == 1) {
                        AlipayOrderBean bean = (AlipayOrderBean) GsonUtil.convertJson2Object(result,AlipayOrderBean.class, 65537);
                        if (bean == null) {
                            return;
                        } else if(bean.getData() != null){
                            String app_scheme = bean.getData().getApp_scheme();//支付appscheme;
                            // order_string arrives Base64-encoded; its bytes are read as UTF-8 and
                            // handed to the Alipay helper, whose outcome returns through
                            // onReSuccess.
                            byte[] decode = Base64.decode(bean.getData().getOrder_string());
                            try {
                                String order_ = new String(decode ,"UTF-8");
                                Log.i("order_== ",order_);
                                // 阿里支付
                                aliPayUitls.pay(order_);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (payType == 2) {
                        ConfirmOrderBean bean = (ConfirmOrderBean) GsonUtil.convertJson2Object(result,ConfirmOrderBean.class, 65537);
                        if (bean == null) {
                            return;
                        } else if(bean.getData() != null) {// 微信支付
                            // WeChat payment needs the app installed. The PayReq fields come from
                            // the server's signed order, packageValue is the fixed "Sign=WXPay",
                            // and the timestamp is converted to a string.
                            if (api.isWXAppInstalled()) {
                                PayReq request = new PayReq();
                                request.appId = bean.getData().getOrder_string().getAppid();
                                request.partnerId = bean.getData().getOrder_string().getPartnerid();
                                request.prepayId = bean.getData().getOrder_string().getPrepayid();
                                request.packageValue = "Sign=WXPay";
                                request.nonceStr =bean.getData().getOrder_string().getNoncestr();
                                request.timeStamp = String.valueOf(bean.getData().getOrder_string().getTimestamp());
                                request.sign = bean.getData().getOrder_string().getSign();// 签名通过服务器端获取
                                api.sendReq(request);
                            } else {
                                CommonTools.showShortToast(this, "没有安装微信");
                            }
                        }
                    } else if(payType == 3){ // 银联支付
                        System.out.println("银行卡支付 待定");
                        CardOrderBean bean = (CardOrderBean) GsonUtil.convertJson2Object(result,CardOrderBean.class, 65537);
                        if (bean == null) {
                            return;
                        } else if(bean != null) {
                            // The card flow passes the returned stream id to CardPayActivity as
                            // CARD_PAY_URL.
                            String url_activity = bean.getData().getStream_id();
                            Intent intent = new Intent(this, CardPayActivity.class);
                            intent.putExtra(Constants.CARD_PAY_URL, url_activity);
                            startActivity(intent);
                        }
                    }
                }
                break;
                case GET_ACT_PAY_STATUS:{// 获取订单的支付状态
                    Log.i("获取订单状态 = ", result);
                    // This local totalPrice, not the field, collects the sum of the prices the
                    // server returns. payAll turns true as soon as the data has any entry, and
                    // each entry with status 0 shows the failure dialog.
                    boolean payAll = false ;// 是否有订单返回状态
                    double totalPrice = 0;
                    OrderPayStatusList bean = (OrderPayStatusList) GsonUtil.convertJson2Object(result,OrderPayStatusList.class, 65537);
                    if (bean.getAccessToken() != null) {
                        PrefUtils.putString(Constants.TOKEN, bean.getAccessToken(), this);
                    }
                    for (OrderPayStatus ops : bean.getData()) {
                        if(ops.getStatus() == 0){ // 当有订单没有支付成功，弹框提示查看订单
                            payFailedDialog(this);
                        }
                        // 当有一个订单支付成功则显示 支付成功界面，或者 全部支付成功则 显示支付成功
                        payAll = true;
                    }
                    if(payAll){
                        // Prices are keyed by order id, so repeated entries for one id count once;
                        // two entries for A1 at 50 give a total of 50.
                        Map<String,Double> prices = new HashMap<String, Double>();
                        for (OrderPayStatus ops : bean.getData()) {
                            // Each returned course id is recorded in LocalCache before the prices
                            // are summed.
                            LocalCache.getInstance().addBuyCourseId(ops.getCourse_id());
                            prices.put(ops.getOrder_id(),ops.getPrice());
                        }
                        Set<Map.Entry<String, Double>> entrySet = prices.entrySet();
                        for (Map.Entry<String, Double> entry : entrySet) {
                            totalPrice += entry.getValue();
                        }
                    }
                    // PayMentActivity receives the summed total and the status list as a
                    // Serializable, and this screen then closes.
                    Intent intent = new Intent(this, PayMentActivity.class);
                    intent.putExtra(Constants.TOTAL_PRICE,totalPrice);
                    Bundle bundle = new Bundle();
                    //将集合传送给详情界面
                    bundle.putSerializable(Constants.ORDER_STATUS, (Serializable) bean.getData());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
                break;
            }
        } else if (basic.getCode() == 4201) {
            String message = getString(R.string.login_in_another);
            if (!ActivityEnrollPayActivity.this.isFinishing()) {
                alterDialog(message,this);
            }
        } else if (basic.getCode() == 4105) {
            String message = getString(R.string.no_login);
            if (!ActivityEnrollPayActivity.this.isFinishing()) {
                alterDialog(message,this);
            }
        } else {
            CommonTools.showShortToast(this, basic.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to the Umeng analytics session; the call in onPause closes it.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 支付宝支付结果回调
     */
    @Override
    public void onReSuccess(String resultStatus) {
        boolean flag = false;
        // Only "9000" sets flag and triggers the status query. "8000" shows a pending toast and
        // queries nothing. Any other status shows the failure dialog.
        if (TextUtils.equals(resultStatus, "9000")) {
            CommonTools.showShortToast(ActivityEnrollPayActivity.this, "支付成功");
            // 支付成功之后获取订单的支付状态，查看是否支付成功
            flag = true;
        } else if (TextUtils.equals(resultStatus, "8000")) {
            CommonTools.showShortToast(ActivityEnrollPayActivity.this, "支付结果确认中");
        } else {
            flag = false;
            payFailedDialog(this);
        }
        if(flag){
            //判断是否支付
            getOrderPayStatus();
        }
    }
}
