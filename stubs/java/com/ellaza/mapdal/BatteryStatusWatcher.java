// Stand-in for the map SDK's BatteryStatusWatcher (the SDK can't be had here): listens to the
// battery broadcasts while the map engine runs.
package com.ellaza.mapdal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BatteryStatusWatcher {
	private static final BatteryStatusWatcher instance = new BatteryStatusWatcher();
	private Context context;
	private int level = -1;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			level = intent.getIntExtra("level", -1);
		}
	};

	public static BatteryStatusWatcher getInstance() {
		return instance;
	}

	public void init(Context ctx) {
		context = ctx;
		context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	public void cleanup() {
		if (context != null) {
			context.unregisterReceiver(receiver);
			context = null;
		}
	}
}
