/*
 * Forwards info and debug messages to android.util.Log only when BuildConfig.DEBUG is true, so
 * release builds write nothing through these methods.
 */
package com.zalvodex.gnetlink.util;

import android.util.Log;

import com.zalvodex.gnetlink.BuildConfig;

/**
 * Log output that only debug builds write.
 */
public class Logger {

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}
}
