// Stand-in for the map SDK's AndroidUtil (the SDK can't be had here): holds the app context and
// reads the device's Wi-Fi MAC address.
package com.ellaza.android.sdk.identify;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class AndroidUtil {
	private static Context appContext;
	private static AndroidMACTask.MACInitedListener macInitedListener;

	public static void setAppContext(Context context) {
		appContext = context;
	}

	public static void setMacInitedListener(AndroidMACTask.MACInitedListener listener) {
		macInitedListener = listener;
	}

	/**
	 * Reads the MAC on the calling thread and tells the listener whether it was found.
	 */
	public static String initMACInMainThread() {
		String mac = readMac();
		if (macInitedListener != null) {
			macInitedListener.onMacInited(mac != null, mac == null ? "no MAC address" : null);
		}
		return mac;
	}

	static String readMac() {
		WifiManager wifi = appContext == null ? null : (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		return info == null ? null : info.getMacAddress();
	}
}
