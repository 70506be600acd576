/*
 * Scans a string one UTF-16 unit at a time for characters shown as emoji; null and empty strings
 * give false.
 */
package com.obbelor.central.utils;

/**
 * 字符串检查
 */
public class StringUtils {

	/** 是否含有Emoji等非BMP或符号表情字符 */
	public static boolean containsEmoji(String source) {
		if (source == null) {
			return false;
		}
		for (int i = 0; i < source.length(); i++) {
			char c = source.charAt(i);
			// Any surrogate means a character outside the BMP; the ranges are the Miscellaneous
			// Symbols and Dingbats blocks and the variation selectors.
			if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || (c >= 0xFE00 && c <= 0xFE0F)) {
				return true;
			}
		}
		return false;
	}
}
