/*
 * Static helpers for yyyyMMdd parsing and time formatting, calendar-day differences, recursive
 * folder sizes with readable formatting, screen width, and a camera availability probe. Each
 * method creates its own formatter or Calendar per call, so calls share nothing.
 */
package com.common.utils;

import android.content.Context;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期、文件大小、屏幕、摄像头等杂项工具
 */
public class ComUtil {

	private static final long ONE_DAY = 24L * 60 * 60 * 1000;

	/**
	 * 把 yyyyMMdd 格式的日期转为毫秒数（当天零点），格式不对时返回 0
	 */
	public static long getDateTime(String date) {
		// SimpleDateFormat is not thread-safe, so each call creates a new one; parsing uses the
		// default time zone, so the result is local midnight.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		try {
			Date d = sdf.parse(date);
			return d.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 按格式输出时间
	 */
	public static String getDateTime(String format, long time) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
		return sdf.format(new Date(time));
	}

	/**
	 * 两个时间相差的天数（按日历日计算）：time1 在 time2 之后为正数，同一天为 0
	 */
	public static int computerDiffDate(long time1, long time2) {
		long day1 = startOfDay(time1);
		long day2 = startOfDay(time2);
		// Rounding absorbs 23- or 25-hour days around daylight-saving changes; for example,
		// midnights 23 h apart give 23/24 ≈ 0.96, which rounds to 1.
		return (int) Math.round((double) (day1 - day2) / ONE_DAY);
	}

	private static long startOfDay(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * 文件夹（含子文件夹）总大小，单位字节
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		File[] files = file.listFiles();
		// listFiles returns null for an unreadable directory, and such a folder then adds nothing.
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	/**
	 * 文件大小格式化，如 1.50MB；0 字节为 ".00B"
	 */
	public static String FormatFileSize(long size) {
		// The pattern "#.00" drops a leading zero, so 0 bytes gives ".00B"; 1536 bytes is
		// 1536/1024 = 1.5, shown as "1.50KB".
		DecimalFormat df = new DecimalFormat("#.00");
		if (size < 1024) {
			return df.format((double) size) + "B";
		} else if (size < 1024 * 1024) {
			return df.format((double) size / 1024) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format((double) size / (1024 * 1024)) + "MB";
		} else {
			return df.format((double) size / (1024 * 1024 * 1024)) + "GB";
		}
	}

	/**
	 * 屏幕宽度（px）
	 */
	public static int getAndroiodScreenProperty(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 摄像头是否可用：能打开即可用（打开后马上释放）
	 */
	@SuppressWarnings("deprecation")
	public static boolean isCameraUseable() {
		boolean canUse = true;
		Camera camera = null;
		try {
			camera = Camera.open();
			if (camera == null) {
				canUse = false;
			}
		} catch (Exception e) {
			canUse = false;
		} finally {
			if (camera != null) {
				camera.release();
			}
		}
		return canUse;
	}
}
