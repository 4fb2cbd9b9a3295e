/*
 * Acts as the start screen. On the first launch it shows a four-page image pager that ends in a
 * start button; on later launches it shows a splash with the version name and a fade-in. The
 * "isWelcomPage" flag in the "config" preferences picks the branch, and it is cleared as soon as
 * the pager is shown. From the splash, the app either runs an update check first (when
 * "bulb_state" is true) or goes straight to LoginActivity. loadLoginActivity keeps the splash up
 * until about two seconds after onCreate, and it skips navigation when LoginActivity is already
 * the top activity.
 */
package com.zalvodex.gnetlink.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvodex.callback.CallBack;
import com.zalvodex.gnetlink.R;
import com.zalvodex.gnetlink.adapter.StartPageAdapter;
import com.zalvodex.gnetlink.config.AppConfig;
import com.zalvodex.gnetlink.util.CommonUtil;
import com.zalvodex.update.UpdateAppManager;
import com.zalvodex.update.entity.LatestVersionBean;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

	private ViewPager mViewPager;
	private LinearLayout pointLayout;
	private LinearLayout splashLayout;
	private List<View> mLists = new ArrayList<View>();
	private ImageButton startpageBegin;
	
	private Integer[] startPageIDs = new Integer[] { R.drawable.guide_01,
			R.drawable.guide_02, R.drawable.guide_03, R.drawable.guide_04 };
	private ImageView[] points = new ImageView[startPageIDs.length];
	private int current = 0;
	private StartPageAdapter mAdapter;
	private TextView versionText;
	SharedPreferences sp;
	private long startTime;
	private ActivityManager mActivityManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Recorded before super.onCreate so that the two-second splash minimum counts from the
		// earliest point of creation.
		startTime = System.currentTimeMillis();
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("config", MODE_PRIVATE);
		processLogic();
	}// End of onCreate

	@Override
	protected void initwidget() {
		pointLayout = (LinearLayout) findViewById(R.id.linearlayout);
		mViewPager = (ViewPager) findViewById(R.id.startPageViewpager);
		startpageBegin = (ImageButton) findViewById(R.id.startpage_begin);
		splashLayout =  (LinearLayout) findViewById(R.id.splashlayout);
		versionText = (TextView) findViewById(R.id.version_txt);
	}

	@Override
	protected void setListener() {
		super.setListener();
	}

	@Override
	protected void processLogic() {
		super.processLogic();
		LatestVersionBean bean = CommonUtil.getAppVersion(GuideActivity.this);
		// The default of true means a fresh install, with no stored flag, gets the guide pager.
		if (sp != null && sp.getBoolean("isWelcomPage", true)) {
			initView(AppConfig.TITLE_FLAG_NULL_TITLE, AppConfig.TITLE_FLAG_NOT_SHOW_SUBTITLE, R.layout.activity_guide, false,
					this);
			setViewPager();
			mViewPager.setOnPageChangeListener(new GuideOnPagerChangeListener());
			startpageBegin.setOnClickListener(this);
			// The flag is committed as soon as the pager is shown, so the next launch gets the
			// splash even if the start button is never tapped.
			sp.edit().putBoolean("isWelcomPage", false).commit();
			
		} else {
			initView(AppConfig.TITLE_FLAG_NULL_TITLE, AppConfig.TITLE_FLAG_NOT_SHOW_SUBTITLE, R.layout.activity_splash, false,
					this);
			if(versionText!=null){
				int[] screenMeasure = CommonUtil.getScreenMeasure(GuideActivity.this);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) versionText.getLayoutParams();
				// The top margin is 27.5% of the second value of the screen measure. For example,
				// 1920 × 0.275 gives 528.
				params.topMargin =(int) (screenMeasure[1]*0.275);
				versionText.setLayoutParams(params);
				versionText.setText(bean.getVersionname());
			}
			if(splashLayout!=null){
				// Fades the splash from 20% to full opacity over 1000 ms.
				AlphaAnimation aa = new AlphaAnimation(0.2f,1.0f);
				aa.setDuration(1000);
				splashLayout.startAnimation(aa);
			}
			//更新逻辑
			if(sp.getBoolean("bulb_state", true)){
				// The callback ignores the Boolean it receives, so login opens once the check
				// reports back, whatever the result.
				checkUpdateEngine();
			}else{
				loadLoginActivity();
			}
		}
	}

	private void setViewPager() {
		for (int i = 0; i < startPageIDs.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			iv.setBackgroundResource(startPageIDs[i]);
			mLists.add(iv);
		}
		mAdapter = new StartPageAdapter(mLists);
		mViewPager.setAdapter(mAdapter);
	}

	class GuideOnPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Page index 3 is the last of the four images, and only there does the start button
			// show; swiping back hides it again.
			if (arg0 == 3) {
				startpageBegin.setVisibility(View.VISIBLE);
			} else {
				startpageBegin.setVisibility(View.GONE);
			}
		}

	}// End of GuideOnPagerChange

	/**
	 * Expects pointLayout to already hold at least four ImageView children; it darkens all of them
	 * and then lights the first.
	 */
	private void initPoints() {
		for (int i = 0; i < startPageIDs.length; i++) {
			points[i] = (ImageView) pointLayout.getChildAt(i);
			points[i].setImageResource(R.drawable.dark_dot);
		}
		current = 0;
		points[current].setImageResource(R.drawable.white_dot);
	}

	private void checkUpdateEngine() {
		final UpdateAppManager updateAppManager = new UpdateAppManager(this);
		updateAppManager.checkUpdateInfo(new CallBack<Boolean>() {
			@Override
			public void callback(Boolean response) {
				loadLoginActivity();
			}
		});
		
	}

	@SuppressLint("HandlerLeak")
	private void loadLoginActivity() {
		// Navigation happens only when LoginActivity is not already the top activity, so a second
		// call does not open it twice.
		if(!isAppOnForeground()){
			final Intent intent = new Intent(GuideActivity.this,
					LoginActivity.class);
			// Once processLogic has run, the flag is false on both branches, so the timing check
			// below applies to every call.
			if (!sp.getBoolean("isWelcomPage", true)) {
				long currentTime = System.currentTimeMillis();
				// This waits a fixed 2000 ms rather than the time left. For example, if the update
				// check returns after 500 ms, login opens about 2500 ms after start.
				if (currentTime - startTime < 2000) {
					// The Handler is created on the calling thread's looper. The delayed message
					// starts login and finishes this activity.
					Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							startActivity(intent);
							GuideActivity.this.finish();
						}
					};
					handler.sendMessageDelayed(new Message(), 2000);
				} else {
					startActivity(intent);
					GuideActivity.this.finish();
				}
			} else {
				startActivity(intent);
				GuideActivity.this.finish();
			}
		}
	}
	
	public boolean isAppOnForeground() {
	      mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	      // Asks for at most one running task. The top activity's ComponentName string is then
	      // compared with the one for LoginActivity.
	      List<ActivityManager.RunningTaskInfo> tasksInfo = mActivityManager.getRunningTasks(1);
	      if (tasksInfo.size() > 0) {
	          if (tasksInfo.get(0).topActivity.toString().equals("ComponentInfo{com.zalvodex.gnetlink/com.zalvodex.gnetlink.activity.LoginActivity}")) {
	          	return true;
	          }
	      }
	      return false;
	  }

	@Override
	public void onClick(View v) {
		// When this screen is opened again with "isMoreWelcomePage" set, the start button just
		// finishes it and returns to the caller instead of opening login.
		boolean booleanExtra = this.getIntent().getBooleanExtra(
				"isMoreWelcomePage", false);
		if (v.getId() == R.id.startpage_begin) {
			if (booleanExtra) {
				finish();
			} else {
				loadLoginActivity();
			}
		}
	}

}
