// Stand-in for the map SDK's SdkAuth (the SDK's licence server can't be had here): it keeps its
// settings and authorises nothing.
package com.ellaza.mapdal;

public class SdkAuth {
	private static final SdkAuth instance = new SdkAuth();
	private String serverUrlBase;
	private String timeServerUrlBase;
	private boolean enabled;

	public static SdkAuth getInstance() {
		return instance;
	}

	public void setServerUrlBase(String url) {
		serverUrlBase = url;
	}

	public void setTimeServerUrlBase(String url) {
		timeServerUrlBase = url;
	}

	public void enable(boolean b) {
		enabled = b;
	}

	public boolean isEnable() {
		return enabled;
	}
}
