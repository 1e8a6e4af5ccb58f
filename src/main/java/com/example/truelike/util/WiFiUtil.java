package com.example.truelike.util;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WiFiUtil {

	private static WifiManager getWifiManager(Context context) {
		// Going through the application context keeps the manager from holding on to an Activity.
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** The connected SSID as WifiInfo.getSSID() gives it, in quotes; never null. */
	public static String getConnectedSSID(Context context) {
		String ssid = getWifiManager(context).getConnectionInfo().getSSID();
		return ssid == null ? "" : ssid;
	}

	// 打开Wifi
	public static void OpenWifi(Context context) {
		WifiManager wifiManager = getWifiManager(context);
		// Wi-Fi is only switched on when it is off, so an enabled radio is left alone.
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}

	public static void disconnect(Context context) {
		getWifiManager(context).disconnect();
	}

	/** Enables again the network that the phone had at launch (Utils.connectId). */
	public static void enadbleNetWork(Context context, int netId) {
		getWifiManager(context).enableNetwork(netId, true);
	}
}
