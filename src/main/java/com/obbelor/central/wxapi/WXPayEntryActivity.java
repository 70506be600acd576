/*
 * Handles WeChat's payment callback. A success starts a server query for the stored batch of order
 * ids under a progress dialog. Any other result, or a failed query, goes to payFailedDialog. The
 * reply is checked order by order. Then either every course is recorded as bought and
 * PayMentActivity opens with the summed total, or a session error code picks a dialog.
 */
package com.obbelor.central.wxapi;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.obbelor.central.R;
import com.obbelor.central.activity.BaseActivity;
import com.obbelor.central.activity.PayMentActivity;
import com.obbelor.central.entity.OrderPayStatus;
import com.obbelor.central.entity.OrderPayStatusList;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 微信支付的结果：成功时向服务器查询这批订单（Constants.PAY_ORDER_IDS_POST）的支付状态再进支付结果页，失败时提示并转到待支付订单
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI api;
    /**
     * Shown only while the status query runs; onCompleted dismisses it.
     */
    private ProgressHUD mProgressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the share screen's start handling, so this screen also closes when the intent
        // holds no WeChat result.
        api = WXEntryActivity.handleStart(this, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // errCode 0 means WeChat took the payment; the server is asked which orders it confirms.
        if (resp.errCode == 0) {
            getOrderPayStatus();
        } else {
            // Every nonzero code, including a cancel by the user, goes to the failure dialog
            // inherited from the base screen.
            payFailedDialog(this);
        }
    }

    private void getOrderPayStatus() {
        Set<String> orderIds = PrefUtils.getArray(Constants.PAY_ORDER_IDS_POST, null, this);
        // With no stored ids there is nothing to confirm, so the screen closes without a message.
        if (orderIds == null) {
            finish();
            return;
        }
        mProgressHUD = ProgressHUD.show(this, "正在加载……", false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mProgressHUD.dismiss();
            }
        });
        // The ids go as a JSON array such as ["a1","b2"], URL-encoded as the value of the
        // Constants.PAY_ORDER_IDS_POST parameter; if encoding fails, the raw JSON is sent.
        String json = new Gson().toJson(new ArrayList<String>(orderIds));
        try {
            json = URLEncoder.encode(json, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        CommonSend.getInstance(this).CommonHttpRequest(null, UrlType.API_QueruOrderPayStatus,
                new String[]{Constants.PAY_ORDER_IDS_POST}, new String[]{json}, this, ActionType.GET_ORDER_PAY_STATUS_WX);
    }

    @Override
    public void onCompleted(String result, boolean isSuccess, ActionType action) {
        // Dismissed first, so none of the paths below leaves it showing.
        if (mProgressHUD != null) {
            mProgressHUD.dismiss();
        }
        if (!isSuccess) {
            payFailedDialog(this);
            return;
        }
        // A reply that cannot be parsed ends handling here, with nothing shown.
        OrderPayStatusList orderStatus = (OrderPayStatusList) GsonUtil.convertJson2Object(result, OrderPayStatusList.class, 65537);
        if (orderStatus == null) {
            return;
        }
        if (orderStatus.getAccessToken() != null) {
            PrefUtils.putString(Constants.TOKEN, orderStatus.getAccessToken(), this);
        }
        if (orderStatus.getCode() == 0) {
            double totalPrice = 0;
            // One order with status 0 makes the whole batch a failure, before any course is
            // recorded as bought.
            for (OrderPayStatus status : orderStatus.getData()) {
                if (status.getStatus() == 0) { //支付失败
                    payFailedDialog(this);
                    return;
                }
            }
            // An order listed once per course is counted once, as on the other pay screens.
            Map<String, Double> orderPrice = new HashMap<String, Double>();
            for (OrderPayStatus status : orderStatus.getData()) {
                LocalCache.getInstance().addBuyCourseId(status.getCourse_id());
                orderPrice.put(status.getOrder_id(), status.getPrice());
            }
            // Prices are keyed by order id, so repeated rows of one order add only once: rows (o1,
            // 30), (o1, 30), (o2, 20) give a total of 50.
            for (double price : orderPrice.values()) {
                totalPrice += price;
            }
            Intent intent = new Intent(this, PayMentActivity.class);
            intent.putExtra(Constants.TOTAL_PRICE, totalPrice);
            Bundle bundle = new Bundle();
            // The list is cast to Serializable to go in the bundle, so getData must return a
            // serializable list.
            bundle.putSerializable(Constants.ORDER_STATUS, (Serializable) orderStatus.getData());
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else if (orderStatus.getCode() == 4201) {
            if (!isFinishing()) {
                alterDialog(getString(R.string.login_in_another), this);
            }
        } else if (orderStatus.getCode() == 4105) {
            if (!isFinishing()) {
                alterDialog(getString(R.string.no_login), this);
            }
        } else if (orderStatus.getCode() == 4041) {
            if (!isFinishing()) {
                CommonTools.accountNotAvaiableDialog(this, getString(R.string.err_4041));
            }
        } else if (orderStatus.getCode() == 4040) {
            if (!isFinishing()) {
                CommonTools.accountNotAvaiableDialog(this, getString(R.string.err_4040));
            }
        }
    }
}
