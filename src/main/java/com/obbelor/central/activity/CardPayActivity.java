/*
 * Shows a card-payment web page in a WebView and turns the page's result into the app's next
 * screen. The page calls the JsToJava bridge: 0 starts getOrderPayStatus, which posts the order
 * IDs saved in preferences, and any other value shows the failure dialog. onCompleted is written
 * for that request's reply: it saves any new access token, then on code 0 sums the order prices
 * and opens PayMentActivity. On some error codes it opens a login or account dialog instead.
 * mWebView and mProgressHUD are shared between the setup, request and reply paths.
 */
package com.obbelor.central.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obbelor.central.R;
import com.obbelor.central.entity.BasicBean;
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
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fields are set in onCreate/initView and read by the listeners and callbacks below.
 */
public class CardPayActivity extends Activity {
    private String cardPayUrl;
    private RelativeLayout rel_goback;
    private WebView mWebView;
    private ProgressHUD mProgressHUD;
    /**
     * Read in onLoadResource: while false, each resource load stops the page. Nothing shown here
     * changes it from true.
     */
    boolean conncetState = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_pay);
        // The page address comes only from the launching intent; a missing extra leaves it null.
        cardPayUrl = getIntent().getStringExtra(Constants.CARD_PAY_URL);
        System.out.println("CardPayActivity cardPayUrl = " + cardPayUrl);
        initView();

    }

    @SuppressLint("JavascriptInterface")
    public void initView() {
        rel_goback = (RelativeLayout) findViewById(R.id.rel_goback);
        // The on-screen back button walks the WebView history first and closes the activity only
        // when there is no earlier page.
        rel_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();

                }

            }
        });

        TextView text_bind_card = (TextView) findViewById(R.id.text_bind_card);
        text_bind_card.setText(R.string.card_pay);
        mWebView = (WebView) findViewById(R.id.web_bind_card);
        // The page is loaded before the clients and settings below are attached.
        mWebView.loadUrl(cardPayUrl);

        mWebView.setWebChromeClient(new HarlanWebChromeClient());
        // Exposes the bridge to page script under the name JsToJava; jsMethod is its only
        // @JavascriptInterface method.
        mWebView.addJavascriptInterface(new JsToJava(), "JsToJava");
        mWebView.setWebViewClient(new WebViewClient() {
            // Loads every link in this same WebView and returns true, so navigation never leaves
            // the activity for a browser.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.onLoadResource(view, url);
                view.loadUrl(url);
                return true;
            }


            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            public void onLoadResource(WebView view, String url) {
                if (!conncetState) {
                    view.stopLoading();
                } else {
                    super.onLoadResource(view, url);
                }
            }
        });
        // DOM storage and JavaScript are both needed for the payment page to run and to call the
        // bridge.
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Only a back key-down with history available is consumed; returning false otherwise lets
        // the activity handle back and close normally.
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {//表示按返回键
                        mWebView.goBack();   //后退
                        return true;
                    }
                }
                return false;
            }
        });


    }


    public void getOrderPayStatus() {
        //progress dialog
        mProgressHUD = ProgressHUD.show(CardPayActivity.this, "正在加载……", false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mProgressHUD.dismiss();
            }
        });

        // A null set means no order IDs are saved, so no request is sent.
        Set<String> orderlistID = PrefUtils.getArray(Constants.PAY_ORDER_IDS_POST, null, CardPayActivity.this);
        if (orderlistID == null) return;

        List<String> orderid = new ArrayList<>();
        for (String order : orderlistID) {
            orderid.add(order);
        }
        // Two IDs "a" and "b" become ["a","b"], then %5B%22a%22%2C%22b%22%5D after URL encoding.
        // If encoding throws, the raw JSON is sent. The value goes out under the same
        // PAY_ORDER_IDS_POST name used as the preference key.
        String gson = new Gson().toJson(orderid);
        try {
            gson = URLEncoder.encode(gson, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Passes this activity and GET_ORDER_PAY_STATUS_CARD; onCompleted acts only on that
        // action.
        CommonSend.getInstance(CardPayActivity.this).CommonHttpRequest(null, UrlType.API_QueruOrderPayStatus, new String[]{Constants.PAY_ORDER_IDS_POST}, new String[]{gson}, CardPayActivity.this, ActionType.GET_ORDER_PAY_STATUS_CARD);
    }

    public void onCompleted(String result, boolean isOk, ActionType action) {
        // The dialog is dismissed before the isOk check, so a failed request does not leave it on
        // screen.
        if (mProgressHUD != null) {
            mProgressHUD.dismiss();
        }
        if (!isOk) return;


        BasicBean basic = GsonUtil.convertJson2Object(result, BasicBean.class, 65537);
        Log.i("PurchaseActivity", result);

        // A token in the reply replaces the stored one whatever the reply code is.
        if (basic.getAccessToken() != null) {
            PrefUtils.putString(Constants.TOKEN, basic.getAccessToken(), CardPayActivity.this);
        }
        if (basic.getCode() == 0) {
            double totalPrice = 0.0;
            switch (action) {
                case GET_ORDER_PAY_STATUS_CARD:
                    OrderPayStatusList orderstatus = GsonUtil.convertJson2Object(result, OrderPayStatusList.class, 65537);
                    if (orderstatus.getAccessToken() != null) {
                        PrefUtils.putString(Constants.TOKEN, orderstatus.getAccessToken(), CardPayActivity.this);
                    }
                    boolean isOrdersFailed = false;
                    // An entry with status 0 shows the failure dialog, once per such entry. The
                    // flag turns true once the list has any entry, so an empty list keeps
                    // totalPrice at 0.0.
                    for (OrderPayStatus orderstate : orderstatus.getData()) {
                        if (orderstate.getStatus() == 0) {
                            payFailedDialog();
                        }
                        isOrdersFailed = true;
                    }
                    Intent intent;

                    if (isOrdersFailed) {
                        // Keyed by order ID, so a repeated ID counts its price once, with the last
                        // price winning. For orders A at 10.0 and B at 5.5 the total is 15.5.
                        Map<String, Double> orderPriceList = new HashMap<String, Double>();
                        for (OrderPayStatus status : orderstatus.getData()) {
                            // Entries with a non-zero status record their course as bought in
                            // LocalCache.
                            if (status.getStatus() != 0) LocalCache.getInstance().addBuyCourseId(status.getCourse_id());
                            orderPriceList.put(status.getOrder_id(), status.getPrice());
                        }

                        for (Map.Entry<String, Double> entry : orderPriceList.entrySet()) {
                            totalPrice += entry.getValue();
                        }


                    }
                    intent = new Intent(CardPayActivity.this, PayMentActivity.class);
                    intent.putExtra(Constants.TOTAL_PRICE, totalPrice);

                    Bundle bundle = new Bundle();
                    // The cast fails at runtime if the list type returned by getData is not
                    // Serializable.
                    bundle.putSerializable(Constants.ORDER_STATUS, (Serializable) orderstatus.getData());
                    intent.putExtras(bundle);

                    startActivity(intent);
                    finish();
                    break;

            }
        } else if (basic.getCode() == 4201) { //在另一个设备登录
            String login_in_another = getString(R.string.login_in_another);

            // The dialog is shown only while the activity is still running, since showing one on a
            // finishing activity can fail.
            if (!isFinishing()) {
                alterDialog(login_in_another);
            }
        } else if (basic.getCode() == 4105) {
            String no_login = getString(R.string.no_login);
            if (!isFinishing()) {
                alterDialog(no_login);
            }
        } else if (basic.getCode() == 4041) {
            String err_4041 = getString(R.string.err_4041);

            if (!isFinishing()) {
                CommonTools.accountNotAvaiableDialog(CardPayActivity.this, err_4041);
            }
        } else if (basic.getCode() == 4040) {
            String err_4040 = getString(R.string.err_4040);

            if (!isFinishing()) {
                CommonTools.accountNotAvaiableDialog(CardPayActivity.this, err_4040);
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. Confirming broadcasts the
     * "MainActivity" action, opens LoginActivity and closes this screen. Cancelling only hides the
     * dialog.
     */
    private void alterDialog(String alertMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(alertMsg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent1 = new Intent();
                intent1.setAction("MainActivity");
                sendBroadcast(intent1);
                Intent intent = new Intent(CardPayActivity.this, LoginActivity.class);
                startActivity(intent);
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
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Confirming opens MyOrderActivity and closes this screen. There is no cancel button and the
     * dialog cannot be dismissed otherwise.
     */
    private void payFailedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("订单支付失败");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(CardPayActivity.this, MyOrderActivity.class);
                //告诉MyOrderActivity 该订单支付失败
                intent.putExtra(Constants.ORDER_BE_PAY, true);
                startActivity(intent);
                dialog.dismiss();
                finish();

            }
        });

        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    class HarlanWebChromeClient extends WebChromeClient {
        /**
         * Confirms each page alert at once and returns true, so no alert is shown and the page
         * script carries on.
         */
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.e("", "弹出了提示框");
            result.confirm();
            return true;
        }
    }

    private class JsToJava {
        @JavascriptInterface
        public void jsMethod(final int result) {
            Log.i("CardPayActivity js返回结果", result + "");
            // The page calls this on the bridge thread; the dialogs it leads to need the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 0 means the page reports success, which is then checked with the server; any
                    // other value goes straight to the failure dialog.
                    if(result == 0){
                        getOrderPayStatus();
                    }else{
                        payFailedDialog();
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session start and end are paired with the activity's resume and pause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
