/*
 * Hosts the app's four bottom tabs: home, car control, remote diagnosis and user centre. Each tab
 * uses the same small indicator layout with its own icon. The TabHost is published through a
 * static field on the application. Incoming intents carrying navigation or POI flags switch to the
 * control tab and can hide the tab bar. Back needs two presses within two seconds to finish, and
 * destroying this activity tells the application to exit.
 */
package com.zalvodex.gnetlink.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;

import com.zalvodex.gnetlink.R;
import com.zalvodex.gnetlink.ZalvodexApplication;
import com.zalvodex.gnetlink.util.PromptManager;

public class MainTabActivity extends TabActivity {
	private TabHost tabHost;
	/**
	 * Time of the last back press that showed the toast; because it starts at 0, the first press
	 * always shows the toast.
	 */
	private long firstTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must run before setContentView, which is why it comes ahead of the layout being
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);

		ZalvodexApplication application = (ZalvodexApplication) getApplication();
		// Registers this activity in the application's list of activities.
		if (application != null) {
			application.addActivity(this);
		}

		tabHost = getTabHost();
		
		initTabHost();
	}

	private void initTabHost() {
		tabHost.setup();
		// Publishes the host through a static application field so code outside this activity can
		// reach it.
		ZalvodexApplication.tabHost = tabHost;
		// 添加第一个标签页
		View tab_last_main = LayoutInflater.from(this).inflate(
				R.layout.tabmini_main, null);
		ImageView systemImage1 = (ImageView) tab_last_main
				.findViewById(R.id.img_icon);
		systemImage1.setImageResource(R.drawable.tab_home_unit);

		View tab_last_control = LayoutInflater.from(this).inflate(
				R.layout.tabmini_main, null);
		ImageView systemImage2 = (ImageView) tab_last_control
				.findViewById(R.id.img_icon);
		systemImage2.setImageResource(R.drawable.tab_control_unit);

		View tab_last_diagnosis = LayoutInflater.from(this).inflate(
				R.layout.tabmini_main, null);
		ImageView systemImage3 = (ImageView) tab_last_diagnosis
				.findViewById(R.id.img_icon);
		systemImage3.setImageResource(R.drawable.tab_diagnosis_unit);

		View tab_last_user = LayoutInflater.from(this).inflate(
				R.layout.tabmini_main, null);
		ImageView systemImage4 = (ImageView) tab_last_user
				.findViewById(R.id.img_icon);
		systemImage4.setImageResource(R.drawable.tab_user_unit);

		// Tab tags "tab0" to "tab3" match indices 0 to 3, and onNewIntent selects tabs by those
		// indices.
		tabHost.addTab(tabHost.newTabSpec("tab0").setIndicator(tab_last_main)
				.setContent(new Intent(this, MainActivity.class)));

		tabHost.addTab(tabHost.newTabSpec("tab1")
				.setIndicator(tab_last_control)
				.setContent(new Intent(this, CarControlActivity.class)));

		tabHost.addTab(tabHost
				.newTabSpec("tab2")
				.setIndicator(tab_last_diagnosis)
				.setContent(new Intent(this, RemoteDiagnosisActivity.class)));

		tabHost.addTab(tabHost
				.newTabSpec("tab3")
				.setIndicator(tab_last_user)
				.setContent(new Intent(this, UserCenterIndexActivity.class)));

		//显示那个标签页
		tabHost.setCurrentTab(0);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// A "navi" or "showPoi" flag selects index 1, the car control tab; the tab bar is hidden
		// only if an "activity" extra is also present, and otherwise keeps its current visibility.
		if (intent.getBooleanExtra("navi", false)
				|| intent.getBooleanExtra("showPoi", false)) {
			tabHost.setCurrentTab(1);
			if (intent.getSerializableExtra("activity") != null) {
				this.getTabWidget().setVisibility(View.GONE);
			}
		} else {
			this.getTabWidget().setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroying the tab host asks the application to exit.
		ZalvodexApplication.getInstance().exit();
	}

	@Override
	public void onBackPressed() {
		// For example, presses at 10000 ms and 11500 ms finish the activity, while a second press
		// at 12500 ms only shows the toast again and resets the timer.
		if (System.currentTimeMillis() - firstTime < 2000) {  
            finish();
        } else {  
            firstTime = System.currentTimeMillis();  
            PromptManager.showToast(MainTabActivity.this,"再按一次将退出程序");  
        }  
	}

}
