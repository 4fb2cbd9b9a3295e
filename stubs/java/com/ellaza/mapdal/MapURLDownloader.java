// Stand-in for the map SDK's MapURLDownloader (the native engine's downloads can't be had here):
// it keeps the context and whether the engine may use the network.
package com.ellaza.mapdal;

import android.content.Context;

public class MapURLDownloader {
	private static Context context;
	private static boolean naviCoreNet;

	public static void init(Context ctx) {
		context = ctx;
	}

	public static void enableNaviCoreNet(boolean enable) {
		naviCoreNet = enable;
	}

	public static void cleanup() {
		context = null;
	}
}
