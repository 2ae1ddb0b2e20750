/*
 * Forwards messages to android.util.Log at four levels, each gated by the shared static enable
 * flag, so setting it to false silences every call at once.
 */
package com.common.jpush;

import android.util.Log;

/**
 * 推送相关日志
 */
public class Logger {

	/** 是否输出日志 */
	public static boolean enable = true;

	public static void d(String tag, String msg) {
		if (enable) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (enable) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (enable) {
			Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (enable) {
			Log.e(tag, msg);
		}
	}
}
