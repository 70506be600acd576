/*
 * Listener receiving either an integer time value or an order id.
 */
package com.obbelor.central.back;

public interface OrderCallBack {
    void onTimeOutCallback(int curTime);

    void dropCallback(String orderId);


}
