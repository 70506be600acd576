/*
 * Converts between server timestamps in whole seconds and display text, and works out weekday, age
 * and elapsed days. Each call builds a new SimpleDateFormat with the device's default time zone
 * and locale, so one seconds value can print differently in other zones. The two timeToSec methods
 * return 0 on bad input, while dayForWeek and getCurrentAgeByBirthdate throw and leave the caller
 * to handle it.
 */
package com.obbelor.central.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间转换（服务器时间为秒）
 */
public class DateUtils {

	/**
	 * 秒转文本：1 日期，2 日期+时分，3 月日+时分，4 日期+时分（斜杠），5 日期+时分秒
	 */
	public static String secToTime(long seconds, int mode) {
		String pattern;
		// Mode 1, and any value other than 2 to 5, falls through to the date-only pattern.
		switch (mode) {
			case 2:
				pattern = "yyyy-MM-dd HH:mm";
				break;
			case 3:
				pattern = "MM月dd日 HH:mm";
				break;
			case 4:
				pattern = "yyyy/MM/dd HH:mm";
				break;
			case 5:
				pattern = Constants.COMMON_TIME_STYLE;
				break;
			default:
				pattern = "yyyy-MM-dd";
				break;
		}
		// Multiplied by 1000L because Date takes milliseconds.
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000L));
	}

	/** yyyy-M-d 转秒，无法解析时为0 */
	public static long timeToSec(String date) {
		try {
			// Single-letter M and d still accept two-digit fields when parsing, so 3 and 03 both
			// work as a month. The result is local midnight of that day, and null or unparseable
			// text is caught and gives 0.
			return new SimpleDateFormat("yyyy-M-d").parse(date).getTime() / 1000;
		} catch (Exception e) {
			return 0;
		}
	}

	/** 日期加时分（如 "2017-03-05 09:30"）转秒，无法解析时为0 */
	public static long timeToSec2(String dateTime) {
		try {
			// All whitespace is removed so the text fits the space-free pattern. Because dd and HH
			// sit next to each other, the day must be written with two digits or the parse fails
			// and 0 comes back.
			return new SimpleDateFormat("yyyy-MM-ddHH:mm").parse(dateTime.replaceAll("\\s", "")).getTime() / 1000;
		} catch (Exception e) {
			return 0;
		}
	}

	/** yyyy-MM-dd 对应的星期 */
	public static String dayForWeek(String date) throws Exception {
		Calendar c = Calendar.getInstance();
		c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		String[] weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes this
		// Sunday-first array.
		return weeks[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** 由生日（yyyy-M-d）计算周岁 */
	public static String getCurrentAgeByBirthdate(String birthday) throws Exception {
		Calendar birth = Calendar.getInstance();
		birth.setTime(new SimpleDateFormat("yyyy-M-d").parse(birthday));
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// && binds tighter than ||, so a year comes off when the birth month is still ahead, or
		// when it is the birth month and the birth day is still ahead. For example, born on the
		// 15th and checked on the 14th of that month gives one less than the plain year
		// difference.
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
			age--;
		}
		return String.valueOf(age);
	}

	/** 从某时刻（秒）到现在经过的整天数 */
	public static int timeDifference(long seconds) {
		// 86400 is the seconds in a day, and integer division truncates toward zero, so 36 hours
		// ago gives 1 and 12 hours in the future gives 0.
		return (int) ((System.currentTimeMillis() / 1000 - seconds) / 86400);
	}
}
