/*
 * Covers the home screen shown after login: the plate in the title, map engine start-up, the
 * unread badge, the buttons that start other screens, the phone calls, and the six-entry menu.
 * Server state is changed between lifecycle steps to show which screens ask again on the way back
 * in. One test reaches NativeEnv's handler by reflection to see that cleanup clears the timer
 * messages queued on the main looper, which is never idled here.
 */
package com.zalvodex.gnetlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.WorldManager;
import com.zalvodex.gnetlink.activity.ConditionBaseActivity;
import com.zalvodex.gnetlink.activity.MainActivity;
import com.zalvodex.gnetlink.activity.NotificationActvity;
import com.zalvodex.gnetlink.activity.UserCentreBaseActivity;
import com.zalvodex.gnetlink.location.activity.CarLocationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

public class HomeTest extends AppTest {

	private TextView badge(MainActivity main) {
		return (TextView) main.findViewById(R.id.txt_number);
	}

	@Test
	public void homeShowsThePlateTheUnreadCountAndOpensItsScreens() {
		login();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		assertEquals("京A12345", main.titleText.getText().toString());
		// Opening the home screen must have started both the native environment and the world
		// manager.
		assertTrue(NativeEnv.isInited());
		assertTrue(WorldManager.getInstance().isInited());
		// both counts asked for on the way in (create and resume) have been answered
		await(() -> badge(main).getVisibility() == View.VISIBLE && api.quietFor() > 300);
		// The fake server starts with two unread messages.
		assertEquals("2", badge(main).getText().toString());

		main.findViewById(R.id.btn_carCondition).performClick();
		assertEquals(ConditionBaseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.btn_location).performClick();
		assertEquals(CarLocationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.btn_notification).performClick();
		assertEquals(NotificationActvity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// every message read on the server: coming back to the screen hides the badge
		for (Object message : api.state().getJSONArray("messages")) {
			((JSONObject) message).put("isread", 1);
		}
		// Walking through stop and restart makes resume ask for the unread count again, which now
		// answers zero and hides the badge.
		controller.pause().stop().restart().start().resume();
		await(() -> badge(main).getVisibility() == View.GONE);
	}

	@Test
	public void theMapEngineCleanupLeavesNoTimerPumpQueued() throws Exception {
		login();
		Robolectric.buildActivity(MainActivity.class).setup();
		// mHandler is static, so the field is read with a null receiver.
		Field field = NativeEnv.class.getDeclaredField("mHandler");
		field.setAccessible(true);
		Handler pump = (Handler) field.get(null);
		// the timer thread queues a pump every 20 ms on the main looper, which nothing runs here
		for (int i = 0; i < 500 && !pump.hasMessages(1); i++) {
			Thread.sleep(10);
		}
		assertTrue(pump.hasMessages(1));
		// After cleanup no message with what 1 may be left on the handler.
		NativeEnv.cleanup();
		assertFalse(pump.hasMessages(1));
	}

	@Test
	public void sosAndNavigationCallTheirNumbersAndAFailedCallToasts() {
		login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_sos).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + string(R.string.sos_number), call.getDataString());
		main.findViewById(R.id.btn_navigation).performClick();
		assertEquals("tel:" + string(R.string.nav_number), shadowOf(main).getNextStartedActivity().getDataString());

		// With activity checking on, a call intent that nothing handles throws, and the screen is
		// expected to catch that and toast instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		main.findViewById(R.id.btn_sos).performClick();
		awaitToast(string(R.string.error_field_required));
	}

	@Test
	public void backSendsTheAppToTheHomeScreen() {
		login();
		installHomeScreen();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertWentHome(main);
	}

	@Test
	public void menuKeyOpensTheSixEntryMenu() {
		login();
		// The server's latest version is set to "1" so the update entry reports no newer version.
		api.state().getJSONObject("latest_version").put("version", "1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		GridView grid = (GridView) menu.getContentView().findViewById(R.id.gridview);
		assertEquals(6, grid.getAdapter().getCount());
		String[] names = { string(R.string.title_activity_user_management), string(R.string.change_password),
				string(R.string.update_new_app), string(R.string.feedback), string(R.string.about_GNetLink),
				string(R.string.exit) };
		for (int i = 0; i < 6; i++) {
			// Adapter items are maps, and each one's itemText is its entry label.
			assertEquals(names[i], ((java.util.Map<?, ?>) grid.getAdapter().getItem(i)).get("itemText"));
		}

		// Entry 4 opens the about view as view 4 of the user centre.
		grid.performItemClick(null, 4, 4);
		Intent about = shadowOf(main).getNextStartedActivity();
		assertEquals(UserCentreBaseActivity.class.getName(), about.getComponent().getClassName());
		assertEquals(4, about.getIntExtra("userInfoViewExtra", -1));

		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((GridView) menu.getContentView().findViewById(R.id.gridview)).performItemClick(null, 2, 2);
		assertTrue(!menu.isShowing());
		awaitToast(string(R.string.update_message_no));
	}
}
