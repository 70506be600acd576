/*
 * Converts dp to pixels from a density the caller passes in, rounding to the nearest pixel.
 */
package com.obbelor.central.utils;

/**
 * 按屏幕密度把dp换成px
 */
public class DisplayUtil {

	public static int dip2px(int dipValue, float scale) {
		return (int) (dipValue * scale + 0.5f);
	}
}
