/*
 * App-wide static helpers: factories for the async HTTP client, the FinalDb database and the
 * KJBitmap cache; device and screen facts; URL and JSON handling; MD5 hashing; click throttling;
 * and top-of-screen messages. Two pieces of static state are shared: the machine id, cached on
 * first request, and the time of the last accepted click. Synchronized methods guard both with the
 * class lock.
 */
package com.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.devspark.appmsg.AppMsg;
import com.loopj.android.http.AsyncHttpClient;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.kymjs.aframe.bitmap.KJBitmap;
import org.kymjs.aframe.bitmap.KJBitmapConfig;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 通用工具类：网络客户端、本地数据库、设备信息、尺寸换算、提示信息等
 */
public class CommonUtil {
	private static final String TAG = "CommonUtil";

	/** 本地数据库名（登录信息、阅读记录、栏目缓存） */
	private static final String LOCAL_DB_NAME = "local_data.db";

	/** 设备ID的保存位置（系统取不到 ANDROID_ID 时使用） */
	private static final String PREFS_DEVICE = "device_info";
	private static final String KEY_DEVICE_ID = "device_id";

	/** 两次点击的最小间隔（毫秒） */
	private static final long DOUBLE_CLICK_INTERVAL = 800;
	/**
	 * Time of the last click that was let through; a rejected click doesn't update it, so a burst
	 * of quick taps is measured from the first accepted tap.
	 */
	private static long lastClickTime = 0;

	/**
	 * Filled by the first getMachineId call and reused for the rest of the process.
	 */
	private static String sMachineId;

	/**
	 * 创建异步网络请求客户端
	 */
	public static AsyncHttpClient makeHttpClient() {
		return new AsyncHttpClient();
	}

	/**
	 * 取得本地数据库，同名数据库在进程内只打开一次
	 */
	public static FinalDb getLocalDb(Context context) {
		return FinalDb.create(context, LOCAL_DB_NAME);
	}

	/**
	 * 图片缓存（KJBitmap），缓存目录与图片缓存目录一致
	 */
	public static KJBitmap makeKJBitmap(Context context) {
		KJBitmapConfig config = new KJBitmapConfig();
		config.cachePath = LocalCacheUtil.getCacheImgDir(context);
		return KJBitmap.create(config);
	}

	/**
	 * 设备唯一标识：系统的 ANDROID_ID；取不到时生成一个并保存，之后一直使用它
	 */
	public static synchronized String getMachineId(Context context) {
		if (sMachineId != null) {
			return sMachineId;
		}
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// With no ANDROID_ID, an id saved earlier in preferences is reused, so the value stays the
		// same across launches; commit below writes it synchronously.
		if (TextUtils.isEmpty(id)) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS_DEVICE,
					Context.MODE_PRIVATE);
			id = prefs.getString(KEY_DEVICE_ID, null);
			if (TextUtils.isEmpty(id)) {
				id = UUID.randomUUID().toString().replace("-", "");
				prefs.edit().putString(KEY_DEVICE_ID, id).commit();
			}
		}
		sMachineId = id;
		return sMachineId;
	}

	/**
	 * 系统SDK版本号
	 */
	public static int getPhoneAndroidSDK() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * dp 转 px
	 */
	public static int Dp2Px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dp at density 1.5 is
		// 4.5 + 0.5 = 5.0, which gives 5 rather than 4.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * 屏幕宽度（px）
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 当前时间，格式 yyyyMMddHHmmss（可按字符串排序，也可用于文件名）
	 */
	public static String getTodayDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		return sdf.format(new Date());
	}

	/**
	 * 没有协议头的地址补上 http://
	 */
	public static String getHttpString(String url) {
		if (url == null) {
			return "";
		}
		String str = url.trim();
		if (str.length() == 0) {
			return str;
		}
		String lower = str.toLowerCase(Locale.US);
		if (lower.startsWith("http://") || lower.startsWith("https://")) {
			return str;
		}
		return "http://" + str;
	}

	/**
	 * 防止重复点击：距上一次点击不到间隔时间时返回 true
	 */
	public static synchronized boolean isDoubleClick(Context context) {
		long time = System.currentTimeMillis();
		long delta = time - lastClickTime;
		// A negative delta (clock moved back) is accepted and resets the baseline; with the last
		// click at 1000 ms, a click at 1500 (delta 500) is blocked and one at 1800 (delta 800)
		// passes.
		if (delta >= 0 && delta < DOUBLE_CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 响应内容转字符串（UTF-8）
	 */
	public static String getResponseString(byte[] response) {
		if (response == null) {
			return "";
		}
		try {
			return new String(response, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(response);
		}
	}

	/**
	 * 解析JSON响应，返回 JSONObject 或 JSONArray；内容为空或不是JSON时返回 null
	 */
	public static Object parseJsonResponse(byte[] response) {
		String str = getResponseString(response).trim();
		if (str.length() == 0) {
			return null;
		}
		// 去掉 UTF-8 BOM
		if (str.charAt(0) == '\uFEFF') {
			str = str.substring(1);
		}
		try {
			Object value = new JSONTokener(str).nextValue();
			// nextValue can also yield a bare string, number, boolean or JSONObject.NULL, and all
			// of those give null; text after the first value is not checked.
			if (value instanceof JSONObject || value instanceof JSONArray) {
				return value;
			}
			Log.w(TAG, "parseJsonResponse: not a JSON object or array");
			return null;
		} catch (JSONException e) {
			Log.w(TAG, "parseJsonResponse: " + e.getMessage());
			return null;
		}
	}

	/**
	 * MD5（32位小写）
	 */
	public static String md5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking turns a negative byte such as -1 into 255 ("ff"), and a one-digit result
				// like "a" gets a leading zero, so each of the 16 digest bytes gives exactly two
				// characters (32 in total).
				String hex = Integer.toHexString(b & 0xFF);
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 在界面顶部显示提示信息
	 */
	public static void showAppMsg(Activity activity, String msg) {
		showAppMsg(activity, msg, AppMsg.STYLE_INFO);
	}

	public static void showAppMsg(Activity activity, String msg, AppMsg.Style style) {
		AppMsg.makeText(activity, msg, style).show();
	}
}
