/*
 * Only change from NetUtil: callbackName() returns "onCompleted_c", the method that receives
 * results.
 */
package com.obbelor.central.net;

/**
 * 同NetUtil，结果回调onCompleted_c(String, boolean, String)
 */
public class NetUtil_c extends NetUtil
{
    @Override
    protected String callbackName()
    {
        // Must match a callback method named exactly this.
        return "onCompleted_c";
    }
}
