/*
 * Delegates to EncryptUtils.MD5, so it returns the same 32-character lowercase hex and fails the
 * same way.
 */
package com.obbelor.central.utils;

/**
 * MD5编码（32位小写十六进制）
 */
public class MD5Encoder {
	public static String encode(String string) {
		return EncryptUtils.MD5(string);
	}
}
