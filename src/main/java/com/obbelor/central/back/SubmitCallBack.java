package com.obbelor.central.back;

/**
 * 退款说明和课程详情通讯
 */
public interface SubmitCallBack {
    /**
     * 确定提交后调用
     *
     * @param price 退款金额
     */
    void onCallback(String price);
}
