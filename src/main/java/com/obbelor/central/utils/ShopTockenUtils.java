/*
 * Builds a shop token from a UserToken: its JSON goes through URL-safe Base64, and the HmacSHA1 of
 * that Base64 text, encoded the same way, is appended after a dot.
 */
package com.obbelor.central.utils;

import android.util.Base64;

import com.obbelor.central.entity.UserToken;

/**
 * 商城令牌：用户信息JSON的Base64加其HmacSHA1签名，以"."相连
 */
public class ShopTockenUtils {

	public static String sign(UserToken token) {
		String json = GsonUtil.convertObject2Json(token);
		// No padding or line breaks, so both halves use only URL-safe characters and neither
		// contains the dot that separates them.
		int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
		try {
			String payload = Base64.encodeToString(json.getBytes("UTF-8"), flags);
			String signature = Base64.encodeToString(EncryptUtils.HmacSHA1Encrypt(payload, GlobalContants.hasKey), flags);
			return payload + "." + signature;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in encoding or signing yields an empty string, not null.
			return "";
		}
	}
}
