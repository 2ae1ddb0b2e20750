/*
 * Formats dates for display, including the relative publish-time labels shown in lists.
 */
package com.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期显示工具
 */
public class DateUtil {

	private static final long MINUTE = 60 * 1000;
	private static final long HOUR = 60 * MINUTE;

	/**
	 * 按格式输出日期
	 */
	public static String getStringFormatDateTime(Date date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
		return sdf.format(date);
	}

	/**
	 * 列表中的发布时间：刚刚、N分钟前、N小时前、昨天 HH:mm、今年内 MM-dd、更早 yyyy-MM-dd
	 */
	public static String getDateString2(long time) {
		long now = System.currentTimeMillis();
		long diff = now - time;
		// Checks run from newest to oldest and the first match wins; a time in the future gives a
		// negative diff and also shows "刚刚".
		if (diff < MINUTE) {
			return "刚刚";
		}
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(now);
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long todayStart = today.getTimeInMillis();

		if (diff < HOUR) {
			return (diff / MINUTE) + "分钟前";
		}
		// Reached only when diff is at least one hour; a post from earlier today that is 3 h 20
		// min old gives 3 by integer division, so "3小时前".
		if (time >= todayStart) {
			return (diff / HOUR) + "小时前";
		}
		// Anything in the 24 hours before today's midnight counts as yesterday; e.g. a 22:00 post
		// viewed at 01:00 shows "昨天 22:00".
		if (time >= todayStart - 24 * HOUR) {
			return "昨天 " + getStringFormatDateTime(new Date(time), "HH:mm");
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		if (c.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			return getStringFormatDateTime(new Date(time), "MM-dd");
		}
		return getStringFormatDateTime(new Date(time), "yyyy-MM-dd");
	}
}
