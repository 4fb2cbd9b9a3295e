package com.zalvodex.update;

import android.app.Activity;
import android.os.Bundle;

public class ShowUpdateDownloadActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UpdateAppManager updateManager = new UpdateAppManager(ShowUpdateDownloadActivity.this);
		updateManager.checkUpdateInfo();
		finish();
	}
}
