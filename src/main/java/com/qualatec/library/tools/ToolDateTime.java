/*
 * Parses and formats dates with Locale.CHINA patterns and turns elapsed time into coarse relative
 * labels built from fixed-length minutes, hours and days.
 */
package com.qualatec.library.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期时间
 */
public class ToolDateTime {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * 解析 "yyyy-MM-dd HH:mm:ss"，失败返回null
	 */
	public static Date parseDate(String s) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(s);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 友好显示：刚刚、N分钟前、N个小时前、N天前、N个月前、N年前
	 */
	public static String formatFriendly(Date date) {
		if (date == null) {
			return null;
		}
		// A future date makes diff negative, which falls under MINUTE and gets the just-now label.
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff < MINUTE) {
			return "刚刚";
		}
		if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		}
		if (diff < DAY) {
			return diff / HOUR + "个小时前";
		}
		// Months count as 30 days and years as 365: 45 days gives 1 month, 59 still 1, and 400
		// days gives 1 year.
		long days = diff / DAY;
		if (days < 30) {
			return days + "天前";
		}
		if (days < 365) {
			return days / 30 + "个月前";
		}
		return days / 365 + "年前";
	}

	public static Date gainCurrentDate() {
		return new Date();
	}

	public static String gainCurrentDate(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	/**
	 * 两个 "yyyy-MM-dd" 日期相差的天数 d1 - d2，解析失败为 "0"
	 */
	public static String distanceTime(String d1, String d2) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// UTC has no daylight-saving shifts, so differences are whole multiples of DAY; d1 four
		// days after d2 gives "4", and an earlier d1 gives a negative count.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			long diff = format.parse(d1).getTime() - format.parse(d2).getTime();
			return String.valueOf(diff / DAY);
		} catch (ParseException e) {
			return "0";
		} catch (NullPointerException e) {
			return "0";
		}
	}
}
