/*
 * Thin wrapper over Android's decoder with its DEFAULT flags.
 */
package com.obbelor.central.alipay;

/**
 * 解码服务端下发的Base64订单串
 */
public final class Base64 {

    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
