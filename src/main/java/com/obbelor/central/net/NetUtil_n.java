/*
 * Only change from NetUtil: callbackName() returns "onCompleted_n", the method that receives
 * results.
 */
package com.obbelor.central.net;

/**
 * 同NetUtil，结果回调onCompleted_n(String, boolean, String)
 */
public class NetUtil_n extends NetUtil
{
    @Override
    protected String callbackName()
    {
        // Must match a callback method named exactly this.
        return "onCompleted_n";
    }
}
