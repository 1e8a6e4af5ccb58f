package com.example.truelike.util;

import java.util.List;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/** Joins and forgets a camera's Wi-Fi network. */
public class WiFiConnectUtil {
	private WifiManager wifiManager;

	public WiFiConnectUtil(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** type 3: WPA/WPA2 with the key pwd; otherwise an open network. */
	public WifiConfiguration CreateWifiInfo(String ssid, String pwd, int type) {
		WifiConfiguration config = new WifiConfiguration();
		// Saved networks keep their SSID in double quotes, so the name "cam" is stored as
		// "\"cam\"".
		config.SSID = "\"" + ssid + "\"";
		if (type == 3) {
			// A key in double quotes is taken as a WPA passphrase, not as hex.
			config.preSharedKey = "\"" + pwd + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		return config;
	}

	/** Adds the network and connects to it. */
	public boolean addNetwork(WifiConfiguration config) {
		int netId = wifiManager.addNetwork(config);
		return wifiManager.enableNetwork(netId, true);
	}

	/** Forgets the saved network of this SSID. */
	public void removeNetwork(String ssid) {
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		for (int i = 0; i < configs.size(); i++) {
			// Saved SSIDs carry the quotes, so the name is quoted before comparing. Every matching
			// entry is removed, not only the first.
			if (("\"" + ssid + "\"").equals(configs.get(i).SSID)) {
				wifiManager.removeNetwork(configs.get(i).networkId);
			}
		}
	}
}
