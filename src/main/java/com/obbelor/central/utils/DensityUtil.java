/*
 * Converts dp to pixels with the context's display density and returns the screen width in pixels,
 * both taken from the current resources' display metrics.
 */
package com.obbelor.central.utils;

import android.content.Context;

/**
 * dp与px换算、屏幕宽度
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the cast rounds positive results to the nearest pixel: 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
