/*
 * Passes calls through to the system WifiManager, which is fetched once at construction. The state
 * and scan results are returned directly, while getConfiguration stores the configured networks in
 * wifiConfigList instead of returning them.
 */
package com.example.smartlink;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Wraps the system WifiManager for MainActivity's Wi-Fi check and SSID list.
 */
public class WifiUtils {
	private WifiManager localWifiManager;
	private List<WifiConfiguration> wifiConfigList;

	public WifiUtils(Context context) {
		localWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Returns one of WifiManager's WIFI_STATE_ constants, such as WIFI_STATE_DISABLED when Wi-Fi
	 * is off.
	 */
	public int WifiCheckState() {
		return localWifiManager.getWifiState();
	}

	public List<ScanResult> getScanResults() {
		return localWifiManager.getScanResults();
	}

	public void getConfiguration() {
		wifiConfigList = localWifiManager.getConfiguredNetworks();
	}
}
