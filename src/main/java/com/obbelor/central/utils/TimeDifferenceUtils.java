/*
 * Turns a filter choice into an end time in Unix seconds, counted forward from now on the device
 * calendar.
 */
package com.obbelor.central.utils;

import java.util.Calendar;

/**
 * 上课时间筛选的截止时间
 */
public class TimeDifferenceUtils {

	/**
	 * @param months -1 不限，0 一周内，n 为 n 个月内
	 * @return 截止时刻（秒）的文本，不限为 "0"
	 */
	public static String getDateMinus(int months) {
		if (months < 0) {
			return "0";
		}
		Calendar c = Calendar.getInstance();
		if (months == 0) {
			c.add(Calendar.DAY_OF_MONTH, 7);
		} else {
			c.add(Calendar.MONTH, months);
		}
		// Milliseconds are truncated; with months 3, the result is the time three calendar months
		// ahead, as a decimal string.
		return String.valueOf(c.getTimeInMillis() / 1000);
	}
}
