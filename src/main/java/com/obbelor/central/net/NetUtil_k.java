/*
 * Only change from NetUtil: callbackName() returns "onCompleted_k", the method that receives
 * results.
 */
package com.obbelor.central.net;

/**
 * 同NetUtil，结果回调onCompleted_k(String, boolean, String)
 */
public class NetUtil_k extends NetUtil
{
    @Override
    protected String callbackName()
    {
        // Must match a callback method named exactly this.
        return "onCompleted_k";
    }
}
