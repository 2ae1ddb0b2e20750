/*
 * Starts AutoLinkService on any received broadcast when the current Wi-Fi SSID, with its quotes
 * stripped, equals D-Guiyang ignoring case; does nothing when NetworkUtils returns no Wi-Fi info.
 */
package com.elteTra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;

import com.elteTra.service.AutoLinkService;
import com.common.utils.NetworkUtils;

public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		WifiInfo wifiInfo = NetworkUtils.getWifiSSID(context);
		if (wifiInfo != null) {
			String wifiSSID = wifiInfo.getSSID().replace("\"", "");
			if (wifiSSID.equalsIgnoreCase("D-Guiyang")) { // 当连接上D-Guiyang时
				Intent serviceIntent = new Intent(context, AutoLinkService.class);
				context.startService(serviceIntent);
			}
		}
	}

}
