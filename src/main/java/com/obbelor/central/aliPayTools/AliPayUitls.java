/*
 * Keeps one shared payment helper. setContext stores the screen, the callback and a main-thread
 * handler. pay runs the blocking SDK call on a new thread, parses its result string and posts the
 * status back on the main thread.
 */
package com.obbelor.central.aliPayTools;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.obbelor.central.alipay.PayResult;
import com.obbelor.central.back.PayCallBack;

/**
 * 支付宝支付：在子线程调起支付，结果状态在主线程交给PayCallBack.onReSuccess
 */
public class AliPayUitls {
    private static AliPayUitls aliPayUitls;

    private Activity activity;
    private PayCallBack payCallBack;
    private Handler handler;

    public static synchronized AliPayUitls getInstance() {
        if (aliPayUitls == null) {
            aliPayUitls = new AliPayUitls();
        }
        return aliPayUitls;
    }

    /**
     * Must run before pay; each call replaces what the shared instance holds.
     */
    public void setContext(Context context, Activity activity, PayCallBack payCallBack) {
        this.activity = activity;
        this.payCallBack = payCallBack;
        handler = new Handler(context.getMainLooper());
    }

    /**
     * @param orderInfo 服务端签好的订单串
     */
    public void pay(final String orderInfo) {
        // Copied here so that a later setContext from another screen cannot redirect a payment
        // already in flight.
        final Activity payActivity = activity;
        final PayCallBack callBack = payCallBack;
        final Handler resultHandler = handler;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 调用支付接口，获取支付结果
                final PayResult payResult = new PayResult(new PayTask(payActivity).pay(orderInfo, true));
                resultHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Receives null when the result string had no resultStatus entry.
                        callBack.onReSuccess(payResult.getResultStatus());
                    }
                });
            }
        }).start();
    }
}
