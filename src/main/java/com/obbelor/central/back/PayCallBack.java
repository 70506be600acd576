/*
 * Payment listener with one method that takes an order id string.
 */
package com.obbelor.central.back;

public interface PayCallBack {

    //重新请求接口 获取最新的status
    void onReSuccess(String orderId);
}
