// Stand-in for the Alipay payment SDK: no payment can be made on this machine, so every payment comes back unpaid (6001, cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String NOT_PAID = "6001";

    private static String nextResultStatus;
    private static String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /**
     * Runs off the main thread, as the callers do. Answers in the form
     * resultStatus={...};memo={...};result={...}.
     */
    public String pay(String orderInfo, boolean showLoading) {
        String status;
        synchronized (PayTask.class) {
            lastOrderInfo = orderInfo;
            // Unless a test set a status, this stub reports 6001 without showing any payment page,
            // unlike the Alipay SDK, which runs a real payment.
            status = nextResultStatus != null ? nextResultStatus : NOT_PAID;
            nextResultStatus = null;
        }
        if (NOT_PAID.equals(status)) {
            return "resultStatus={" + status + "};memo={用户取消};result={}";
        }
        return "resultStatus={" + status + "};memo={};result={" + orderInfo + "}";
    }

    /**
     * TEST ONLY: the next pay() (only that one) answers with this resultStatus, e.g. "9000" for paid.
     * Only a test's own call sets it; nothing in the app calls it.
     */
    public static synchronized void setNextResultForTest(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    /** The order string the app handed to the last pay() in this process, null if none. */
    public static synchronized String getLastOrderInfo() {
        return lastOrderInfo;
    }
}
