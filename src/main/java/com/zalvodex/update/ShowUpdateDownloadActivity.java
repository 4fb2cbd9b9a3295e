/*
 * Reached by tapping the download notification, this screen runs the manager's update check, which
 * re-shows the download dialog while the service is still running.
 */
package com.zalvodex.update;

import android.app.Activity;
import android.os.Bundle;

public class ShowUpdateDownloadActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This screen finishes at once, so the check answers in the application's context.
		UpdateAppManager updateManager = new UpdateAppManager(getApplicationContext());
		updateManager.checkUpdateInfo();
		finish();
	}
}
