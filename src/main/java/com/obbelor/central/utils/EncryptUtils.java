/*
 * Wraps the JDK's MD5, HmacSHA1 and AES operations, turning every checked exception into
 * IllegalStateException so callers need no try blocks. Text is always encoded as UTF-8 before
 * hashing or keying, so key lengths count UTF-8 bytes, not characters.
 */
package com.obbelor.central.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名用的加密工具：MD5、HmacSHA1、AES/CBC/PKCS5Padding
 */
public class EncryptUtils {

	/**
	 * MD5，32位小写十六进制
	 */
	public static String MD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns the signed byte into 0 to 255 so %02x always writes two
				// digits; 16 digest bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 以key对text做HmacSHA1，返回摘要字节
	 */
	public static byte[] HmacSHA1Encrypt(String text, String key) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			// Returns the raw 20-byte SHA-1 MAC, not text; callers encode it themselves.
			return mac.doFinal(text.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * AES/CBC/PKCS5Padding加密，key同时作IV（16字节），结果Base64
	 */
	public static String AES_CBC_P5_Encrypt(byte[] data, String key) {
		try {
			byte[] k = key.getBytes("UTF-8");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// The key bytes fill both the AES key and the IV, and an IV must be 16 bytes. Only
			// keys whose UTF-8 form is exactly 16 bytes work; any other length throws and comes
			// out as IllegalStateException.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
			// NO_WRAP keeps the Base64 text on one line with no trailing newline.
			return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
