/*
 * Drives MainTabActivity under Robolectric to check three things: how it sets up its tabs, how new
 * intents move it to the second tab and show or hide the tab bar, and how back presses exit in two
 * steps. Each test builds a fresh activity. The first test also checks that the activity publishes
 * its TabHost through the static ZalvodexApplication.tabHost, which other screens read.
 */
package com.zalvodex.gnetlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.zalvodex.gnetlink.activity.CarControlActivity;
import com.zalvodex.gnetlink.activity.MainActivity;
import com.zalvodex.gnetlink.activity.MainTabActivity;
import com.zalvodex.gnetlink.activity.RemoteDiagnosisActivity;
import com.zalvodex.gnetlink.activity.UserCenterIndexActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/**
 * Every test in this class runs with the LayoutTabHostShadow shadow installed.
 */
@Config(shadows = LayoutTabHostShadow.class)
public class MainTabsTest extends AppTest {

	@Test
	public void fourTabsWithTheirIconsAndTheHomeTabSelected() {
		login();
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TabHost host = tabs.getTabHost();
		// The static field must hold the very same TabHost instance, so this uses assertSame
		// rather than assertEquals.
		assertSame(host, ZalvodexApplication.tabHost);
		assertEquals(0, host.getCurrentTab());

		ShadowTabHost shadow = shadowOf(host);
		Class<?>[] screens = { MainActivity.class, CarControlActivity.class, RemoteDiagnosisActivity.class,
				UserCenterIndexActivity.class };
		int[] icons = { R.drawable.tab_home_unit, R.drawable.tab_control_unit, R.drawable.tab_diagnosis_unit,
				R.drawable.tab_user_unit };
		for (int i = 0; i < 4; i++) {
			// Tabs are looked up by tag, so the activity must register them as tab0 to tab3 in
			// this order. Index i ties together the tag, the target activity and the icon.
			TabHost.TabSpec spec = shadow.getSpecByTag("tab" + i);
			assertEquals(screens[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
			ImageView icon = (ImageView) shadowOf(spec).getIndicatorAsView().findViewById(R.id.img_icon);
			// getCreatedFromResId reports which drawable resource the icon was made from, so the
			// check works without comparing bitmaps.
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void newIntentsSelectTheControlTabAndHideOrShowTheTabBar() {
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
		MainTabActivity tabs = controller.get();
		// newIntent hands the intent to the running activity. A navi extra must switch to tab
		// index 1 and leave the bar visible.
		controller.newIntent(new Intent().putExtra("navi", true));
		assertEquals(1, tabs.getTabHost().getCurrentTab());
		assertEquals(View.VISIBLE, tabs.getTabWidget().getVisibility());

		// The tab is reset to 0 first, so the next assert proves the intent itself moves the tab
		// to 1.
		tabs.getTabHost().setCurrentTab(0);
		controller.newIntent(new Intent().putExtra("showPoi", true).putExtra("activity", "poi"));
		assertEquals(1, tabs.getTabHost().getCurrentTab());
		assertEquals(View.GONE, tabs.getTabWidget().getVisibility());

		// An intent without extras shows the bar again, so hiding it does not carry over to later
		// intents.
		controller.newIntent(new Intent());
		assertEquals(View.VISIBLE, tabs.getTabWidget().getVisibility());
	}

	@Test
	public void backTwiceWithinTwoSecondsFinishes() throws InterruptedException {
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// The first press only shows a toast and does not finish the activity.
		tabs.onBackPressed();
		assertEquals("再按一次将退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(tabs.isFinishing());

		// This sleeps 2.1 s of real time, just past the two-second window. The second press then
		// counts as a new first press: it shows a second toast and still does not finish.
		Thread.sleep(2100);
		tabs.onBackPressed();
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(tabs.isFinishing());

		// A third press right after the second falls inside the window, so the activity finishes.
		tabs.onBackPressed();
		assertTrue(tabs.isFinishing());
	}
}
