/*
 * Answers connectivity questions from the active network that ConnectivityManager reports: whether
 * any network is connected, and whether it is mobile or WiFi. getWifiSSID builds on isWifiType and
 * returns WifiManager's connection info only while WiFi is connected.
 */
package com.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 网络状态工具
 */
public class NetworkUtils {

	/**
	 * Returns null when the service is missing or no network is active, and every caller in this
	 * class treats null as not connected.
	 */
	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return null;
		}
		return cm.getActiveNetworkInfo();
	}

	/**
	 * 是否有可用网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前是否为移动网络（非WiFi）
	 */
	public static boolean isMobileType(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * 当前是否为WiFi网络
	 */
	public static boolean isWifiType(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 已连接WiFi时返回当前WiFi信息（含SSID），否则返回 null
	 */
	public static WifiInfo getWifiSSID(Context context) {
		// Checked first, so WifiManager is not queried at all while on mobile data or offline.
		if (!isWifiType(context)) {
			return null;
		}
		WifiManager wm = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		if (wm == null) {
			return null;
		}
		WifiInfo info = wm.getConnectionInfo();
		if (info == null || info.getSSID() == null) {
			return null;
		}
		return info;
	}
}
