// Stand-in for the map SDK's device-identity task (the SDK can't be had here): reports the
// device MAC as read once it is checked.
package com.ellaza.android.sdk.identify;

import android.content.Context;

public class AndroidMACTask {

	public interface MACInitedListener {
		void onMacInited(boolean isSuccess, String errorMessage);
	}

	public interface MACChangeListener {
		void onMACChanged(boolean isSuccess, String errorMessage);
	}

	private static MACChangeListener changeListener;

	public static void setMACChangeListener(MACChangeListener listener) {
		changeListener = listener;
	}

	/**
	 * Compares the MAC read now with the one read at start and reports a change.
	 */
	public static void checkDeviceMac(String initialMac, Context context) {
		String mac = AndroidUtil.readMac();
		if (changeListener != null && mac != null && !mac.equals(initialMac)) {
			changeListener.onMACChanged(true, null);
		}
	}
}
