/*
 * Drives the car control screen against the API server after logging in through the login screen.
 * The key button closes the doors, a long press closes the windows, and seek car is refused while
 * the car is not parked. Each command passes through the verify dialog with a PIN and an SMS code.
 * Tests read the server's car state to confirm a command took effect, and they use the looper's
 * idleFor to step past the five-second banner. The last two tests follow sent commands into the
 * history list and its detail screen, checking names, times, and the success and failure
 * backgrounds.
 */
package com.zalvodex.gnetlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvodex.gnetlink.activity.CarControlActivity;
import com.zalvodex.gnetlink.activity.HistoryControlActivity;
import com.zalvodex.gnetlink.activity.HistoryControlDetailActivity;
import com.zalvodex.gnetlink.vo.CommandMsg;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class CarControlTest extends AppTest {

	/**
	 * The screen under test, set by openControl so that banner and bannerShown can read it.
	 */
	private CarControlActivity screen;

	private CarControlActivity openControl() {
		// The control screen opens only after login has reached the main tabs.
		login();
		screen = Robolectric.buildActivity(CarControlActivity.class).setup().get();
		return screen;
	}

	private String banner() {
		return ((TextView) screen.findViewById(R.id.command_state_tv)).getText().toString();
	}

	private boolean bannerShown() {
		return screen.findViewById(R.id.command_state_layout).getVisibility() == View.VISIBLE;
	}

	@Test
	public void theKeyClosesTheDoorsThroughTheVerifyDialog() {
		openControl();
		assertEquals(string(R.string.title_control), screen.titleText.getText().toString());
		// Before any command has been sent, the banner is hidden.
		assertTrue(!bannerShown());
		screen.findViewById(R.id.btn_carKey).performClick();
		await(() -> screen.dialog != null && screen.dialog.isShowing());
		assertEquals(string(R.string.car_door_close_verify),
				((TextView) screen.dialog.findViewById(R.id.txt_title)).getText().toString());
		verify(screen, "1234");
		await(() -> banner().equals(string(R.string.command_state_complete)));
		assertTrue(bannerShown());
		ImageView key = (ImageView) screen.findViewById(R.id.btn_carKey_anim);
		// getCreatedFromResId tells which drawable resource an image was set from, which is how
		// the key and light images are checked after success.
		assertEquals(R.drawable.car_key_complete, shadowOf(key.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.car_front_lights, shadowOf(((ImageView) screen.findViewById(R.id.img_car_lighting))
				.getDrawable()).getCreatedFromResId());
		// The server's door state reads 0 once the close command has been processed.
		assertEquals(0, car().getJSONObject("doorand_trunk").getIntValue("driver_door_status"));

		// idleFor advances the looper clock by five seconds and runs the delayed tasks, after
		// which the banner is hidden.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(!bannerShown());

		// the doors are closed now: the key says so for five seconds
		screen.findViewById(R.id.btn_carKey).performClick();
		// This time the banner shows car_door_close_succ directly, with no verify step in between.
		await(() -> bannerShown() && banner().equals(string(R.string.car_door_close_succ)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(!bannerShown());
	}

	@Test
	public void withOnlyTheTrunkOpenTheKeySaysSo() {
		// The seed is changed before the screen opens, so the status it reads has both doors
		// closed and only the trunk open.
		car().getJSONObject("doorand_trunk").put("driver_door_status", 0);
		car().getJSONObject("doorand_trunk").put("real_left_door_status", 0);
		car().getJSONObject("doorand_trunk").put("trunk_status", 1);
		openControl();
		screen.findViewById(R.id.btn_carKey).performClick();
		await(() -> bannerShown() && banner().equals(string(R.string.trunk_unclose)));
		// With only the trunk open, no verify dialog is created at all, so the field stays null.
		assertNull(screen.dialog);
	}

	@Test
	public void aLongPressClosesTheWindows() {
		openControl();
		// A long press takes the window path instead of the door path.
		screen.findViewById(R.id.btn_carKey).performLongClick();
		await(() -> screen.dialog != null && screen.dialog.isShowing());
		assertEquals(string(R.string.car_window_close_verify),
				((TextView) screen.dialog.findViewById(R.id.txt_title)).getText().toString());
		verify(screen, "1234");
		await(() -> banner().equals(string(R.string.command_state_complete)));
		assertEquals(0, car().getJSONObject("window").getIntValue("driver_window_status"));
		assertEquals(0, car().getJSONObject("window").getIntValue("sunroof_status"));
	}

	@Test
	public void seekCarAsksTheStatusFirst() {
		openControl();
		// The parked flag changes on the server after the screen has opened, so the screen only
		// sees it if it queries the status when the button is clicked.
		car().put("parked", false);
		screen.findViewById(R.id.btn_seekcar).performClick();
		awaitToast("车辆行驶中，无法寻车");
		// A car that is not parked gets only a toast, and no dialog is created.
		assertNull(screen.dialog);

		car().put("parked", true);
		screen.findViewById(R.id.btn_seekcar).performClick();
		await(() -> screen.dialog != null && screen.dialog.isShowing());
		assertEquals(string(R.string.car_seekcar_verify),
				((TextView) screen.dialog.findViewById(R.id.txt_title)).getText().toString());
		verify(screen, "1234");
		await(() -> banner().equals(string(R.string.command_state_complete)));
		// After seek car, driver_door_status reads 1 in the server state.
		assertEquals(1, car().getJSONObject("doorand_trunk").getIntValue("driver_door_status"));
	}

	@Test
	public void theCloseLinkHidesTheTips() {
		openControl();
		View tips = screen.findViewById(R.id.layout_handlerTips);
		// The tips start visible, and the close image hides them with GONE.
		assertEquals(View.VISIBLE, tips.getVisibility());
		screen.findViewById(R.id.img_close).performClick();
		assertEquals(View.GONE, tips.getVisibility());
	}

	@Test
	public void historyListsTheSentCommandsNewestFirstAndOpensTheirDetail() throws Exception {
		openControl();
		screen.findViewById(R.id.btn_carKey).performClick();
		await(() -> screen.dialog != null && screen.dialog.isShowing());
		verify(screen, "1234");
		await(() -> banner().equals(string(R.string.command_state_complete)));
		// The one-second pause gives the two commands different send times, which fixes their
		// newest-first order.
		Thread.sleep(1000);
		screen.findViewById(R.id.btn_carKey).performLongClick();
		// Waits for the dialog to show again with its verify code back at 0, so that verify waits
		// for a fresh code.
		await(() -> screen.dialog.isShowing() && screen.dialog.getVerifycode() == 0);
		verify(screen, "1234");
		await(() -> car().getJSONObject("window").getIntValue("sunroof_status") == 0);

		screen.findViewById(R.id.btn_history).performClick();
		// The history screen is built from the intent the control screen started, because
		// Robolectric does not launch it on its own.
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(HistoryControlActivity.class.getName(), open.getComponent().getClassName());
		HistoryControlActivity history = Robolectric.buildActivity(HistoryControlActivity.class, open).setup().get();
		ListView list = (ListView) history.findViewById(R.id.list_history);
		// The history query runs asynchronously, so the test waits for the adapter to hold both
		// rows.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// populateItems lays out the ListView's children, so that getChildAt returns real rows.
		shadowOf(list).populateItems();
		// Row 0 is the window command, which was sent second, so this proves the list is newest
		// first.
		assertEquals(string(R.string.control_car_window_close),
				((TextView) list.getChildAt(0).findViewById(R.id.record_window_title)).getText().toString());
		assertEquals(string(R.string.control_car_door_close),
				((TextView) list.getChildAt(1).findViewById(R.id.record_window_title)).getText().toString());
		CommandMsg newest = (CommandMsg) list.getAdapter().getItem(0);
		assertEquals(newest.getSend_time(),
				((TextView) list.getChildAt(0).findViewById(R.id.txt_history_time)).getText().toString());

		// The click goes through the activity's listener, which puts the row's CommandMsg into the
		// extra.
		shadowOf(list).performItemClick(0);
		Intent row = shadowOf(history).getNextStartedActivity();
		assertEquals(HistoryControlDetailActivity.class.getName(), row.getComponent().getClassName());
		HistoryControlDetailActivity detail = Robolectric.buildActivity(HistoryControlDetailActivity.class, row).setup().get();
		assertEquals(string(R.string.control_car_window_close),
				((TextView) detail.findViewById(R.id.record_window_title)).getText().toString());
		// The info text is formatted with the car's plate string.
		assertEquals(string(R.string.control_car_window_close_info, "京A12345"),
				((TextView) detail.findViewById(R.id.txt_windowInfo)).getText().toString());
		// The newest command succeeded, so the result reads succeed on the green background.
		assertEquals(string(R.string.succeed), ((TextView) detail.findViewById(R.id.txt_window_result)).getText().toString());
		assertEquals(R.drawable.green_bottom,
				shadowOf(detail.findViewById(R.id.window_state_layout).getBackground()).getCreatedFromResId());
		assertEquals(newest.getSend_time(), ((TextView) detail.findViewById(R.id.txt_window_time)).getText().toString());
	}

	@Test
	public void aCommandThatDidNotSucceedShowsFailureOnRed() {
		login();
		// A CommandMsg built by hand tests the detail screen on its own. Its send_state of "2" is
		// not the success state, so the detail shows failure.
		CommandMsg failed = new CommandMsg();
		failed.setCmd_type("CLOSE-DOOR");
		failed.setSend_state("2");
		failed.setSend_time("2026-12-01 08:00:00");
		// The extra key is written here as a literal. It must equal the key the detail screen
		// reads, which is the one the list screen passes as
		// AppConfig.Extra_HISTORY_CONTROL_DETAIL.
		HistoryControlDetailActivity detail = Robolectric.buildActivity(HistoryControlDetailActivity.class,
				new Intent().putExtra("historyControlExtra", failed)).setup().get();
		assertEquals(string(R.string.control_car_door_close_info, "京A12345"),
				((TextView) detail.findViewById(R.id.txt_windowInfo)).getText().toString());
		assertEquals(string(R.string.failure), ((TextView) detail.findViewById(R.id.txt_window_result)).getText().toString());
		assertEquals(R.drawable.red_bottom,
				shadowOf(detail.findViewById(R.id.window_state_layout).getBackground()).getCreatedFromResId());
	}
}
