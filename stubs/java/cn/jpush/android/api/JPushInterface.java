// Stand-in for JPush's JPushInterface (no Android JPush is served, and its push service can't be
// had here): the action and extra names the receiver's manifest entry uses, an alias that is
// kept and answered with code 0 on the main thread, and a record of the opened notifications
// the app reports.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	private static boolean debugMode;
	private static String alias;
	/** Message ids whose opening the app reported, oldest first. */
	public static final List<String> openedReports = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Only stored here; JPush's setDebugMode turns on its debug logging, which this stub never
	 * writes.
	 */
	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/**
	 * Does nothing here, whereas JPush's init starts its push service, so under this stub the app
	 * never registers for pushes.
	 */
	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setAlias(Context context, final String newAlias, final TagAliasCallback callback) {
		alias = newAlias;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, newAlias, null);
			}
		});
	}

	public static void reportNotificationOpened(Context context, String msgId) {
		openedReports.add(msgId);
	}
}
