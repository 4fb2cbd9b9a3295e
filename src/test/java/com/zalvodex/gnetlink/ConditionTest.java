/*
 * Drives the vehicle condition screen, which summarises windows, doors and battery and swaps in a
 * detail view when one of those rows is clicked. Server state is changed through car() between
 * steps, after which a refresh or a verified lock command is expected to bring the screen into
 * line with it. Lock commands go through a PIN and SMS verification dialog held in screen.dialog,
 * and after a completed command five seconds of main-looper time take the screen back to the
 * summary view. Every helper reads from the screen field, so openCondition has to run before any
 * of them.
 */
package com.zalvodex.gnetlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvodex.gnetlink.activity.ConditionBaseActivity;
import com.zalvodex.gnetlink.util.DialogBoxVerify;
import com.zalvodex.gnetlink.view.ConditionBatteryView;
import com.zalvodex.gnetlink.view.ConditionDoorView;
import com.zalvodex.gnetlink.view.ConditionView;
import com.zalvodex.gnetlink.view.ConditionWindowView;
import com.zalvodex.gnetlink.view.manager.UIManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ConditionTest extends AppTest {

	/**
	 * Set only by openCondition; text, background and openRow all read it and would throw if it
	 * were still null.
	 */
	private ConditionBaseActivity screen;

	private ConditionBaseActivity openCondition() {
		login();
		screen = Robolectric.buildActivity(ConditionBaseActivity.class).setup().get();
		// The window summary starts out empty, so a non-empty label shows that the first condition
		// reply has been drawn.
		await(() -> text(R.id.txt_car_window).length() > 0);
		return screen;
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the drawable resource the background was inflated from, which lets the red and green
	 * states be compared as resource ids.
	 */
	private int background(int id) {
		return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/**
	 * The click has to swap the view held by UIManager at once; idling afterwards lets posted work
	 * such as images and animations settle before assertions.
	 */
	private void openRow(int row, Class<?> view) {
		screen.findViewById(row).performClick();
		assertEquals(view, UIManager.getInstance().getCurrentView().getClass());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void conditionShowsWindowsDoorsAndBatteryAndRefreshes() {
		openCondition();
		assertEquals(string(R.string.no_close), text(R.id.txt_car_window));
		assertEquals(R.drawable.red_bottom, background(R.id.txt_car_window));
		assertEquals(string(R.string.no_close_window_detail), text(R.id.txt_focused_window));
		assertEquals(string(R.string.no_close_door), text(R.id.txt_car_door));
		assertEquals(R.drawable.red_bottom, background(R.id.txt_car_door));
		assertEquals(string(R.string.battery_normal), text(R.id.txt_car_battery));
		assertEquals(R.drawable.green_bottom, background(R.id.txt_car_battery));
		assertEquals(string(R.string.condition_battery_normal), text(R.id.txt_focused_battery));
		// The subtitle carries the refresh time as year-month-day hour:minute:second.
		assertTrue(screen.subtitleTxt.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		// Closing the driver window and the sunroof and dropping battery voltage to 9 on the
		// server should turn the window row green and the battery row red after one refresh.
		car().getJSONObject("window").put("driver_window_status", 0);
		car().getJSONObject("window").put("sunroof_status", 0);
		car().getJSONObject("battery").put("battery_voltage", 9);
		screen.findViewById(R.id.btn_refresh).performClick();
		await(() -> text(R.id.txt_car_window).equals(string(R.string.close)));
		assertEquals(R.drawable.green_bottom, background(R.id.txt_car_window));
		assertEquals(string(R.string.close_window_detail), text(R.id.txt_focused_window));
		assertEquals(string(R.string.battery_exception), text(R.id.txt_car_battery));
		assertEquals(R.drawable.red_bottom, background(R.id.txt_car_battery));
	}

	@Test
	public void closingTheWindowsReturnsToTheConditionScreenShowingThemClosed() {
		openCondition();
		openRow(R.id.layout_carWindow, ConditionWindowView.class);
		ImageView overlay = (ImageView) screen.findViewById(R.id.img_car_anim);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// The window overlay is a two-layer drawable; the door test below expects three layers for
		// the same overlay.
		LayerDrawable open = (LayerDrawable) overlay.getDrawable();
		assertEquals(2, open.getNumberOfLayers());
		assertEquals(R.drawable.lock_close_pressed, background(R.id.btn_lock));

		// Lock opens the verification dialog, whose title names the window-close command.
		screen.findViewById(R.id.btn_lock).performClick();
		assertEquals(string(R.string.car_window_close_verify),
				((TextView) screen.dialog.findViewById(R.id.txt_title)).getText().toString());
		// With the accepted PIN the dialog closes and the command is sent; the server's sunroof
		// status reads 0 once the complete state shows.
		verify(screen, "1234");
		assertFalse(screen.dialog.isShowing());
		await(() -> text(R.id.command_state_tv).equals(string(R.string.command_state_complete)));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.command_state_layout).getVisibility());
		assertEquals(0, car().getJSONObject("window").getIntValue("sunroof_status"));

		// Five seconds after completion the detail view gives way to the summary, which then shows
		// the windows closed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(ConditionView.class, UIManager.getInstance().getCurrentView().getClass());
		await(() -> text(R.id.txt_car_window).equals(string(R.string.close)));
	}

	@Test
	public void closingTheDoorsLeavesTheTrunkAndAWrongPinChangesNothing() {
		// An open trunk is set before opening so its state is part of the door view from the
		// start.
		car().getJSONObject("doorand_trunk").put("trunk_status", 1);
		openCondition();
		openRow(R.id.layout_carDoor, ConditionDoorView.class);
		LayerDrawable open = (LayerDrawable) ((ImageView) screen.findViewById(R.id.img_car_anim)).getDrawable();
		// Three layers here, against two for the windows.
		assertEquals(3, open.getNumberOfLayers());
		assertEquals(R.drawable.open_door_14,
				shadowOf(((ImageView) screen.findViewById(R.id.img_car)).getDrawable()).getCreatedFromResId());

		screen.findViewById(R.id.btn_lock).performClick();
		// A wrong PIN must bring the server's refusal toast, leave the command state hidden and
		// leave the driver door as it was.
		verify(screen, "9999");
		awaitToast("PIN码错误");
		assertEquals(View.GONE, screen.findViewById(R.id.command_state_layout).getVisibility());
		assertEquals(1, car().getJSONObject("doorand_trunk").getIntValue("driver_door_status"));

		screen.findViewById(R.id.btn_lock).performClick();
		verify(screen, "1234");
		await(() -> text(R.id.command_state_tv).equals(string(R.string.command_state_complete)));
		assertEquals(0, car().getJSONObject("doorand_trunk").getIntValue("driver_door_status"));
		assertEquals(0, car().getJSONObject("doorand_trunk").getIntValue("real_left_door_status"));
		// The command closes the doors but leaves the trunk open.
		assertEquals(1, car().getJSONObject("doorand_trunk").getIntValue("trunk_status"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Because the trunk is still open, the summary keeps the not-closed door label after
		// returning, and the subtitle must be set again.
		await(() -> text(R.id.txt_car_door).equals(string(R.string.no_close_door)) && !screen.subtitleTxt.getText().toString().isEmpty());
	}

	@Test
	public void withOnlyTheTrunkOpenTheLockSaysSoAndSendsNothing() {
		// Every door closed with only the trunk open: the lock is refused locally with a toast.
		car().getJSONObject("doorand_trunk").put("driver_door_status", 0);
		car().getJSONObject("doorand_trunk").put("real_left_door_status", 0);
		car().getJSONObject("doorand_trunk").put("trunk_status", 1);
		openCondition();
		openRow(R.id.layout_carDoor, ConditionDoorView.class);
		assertEquals(R.drawable.car, shadowOf(((ImageView) screen.findViewById(R.id.img_car)).getDrawable()).getCreatedFromResId());
		screen.findViewById(R.id.btn_lock).performClick();
		assertEquals(string(R.string.trunk_unclose), ShadowToast.getTextOfLatestToast());
		// No verification dialog was ever built, so nothing could have been sent.
		assertTrue(screen.dialog == null);
	}

	@Test
	public void verifyDialogRefusesEmptyFieldsAndCountsDownItsCode() {
		openCondition();
		openRow(R.id.layout_carWindow, ConditionWindowView.class);
		screen.findViewById(R.id.btn_lock).performClick();
		DialogBoxVerify dialog = screen.dialog;
		// Confirming checks the PIN field first and the SMS code second, each with its own toast,
		// and the dialog stays open while either is missing.
		dialog.findViewById(R.id.btn_confirm).performClick();
		assertEquals(string(R.string.verify_pincode_hit), ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.txt_pincode)).setText("1234");
		dialog.findViewById(R.id.btn_confirm).performClick();
		assertEquals(string(R.string.verify_smscode_hit), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		TextView getCode = (TextView) dialog.findViewById(R.id.btn_getsmscode);
		getCode.performClick();
		// getVerifycode leaves 0 until the code request is answered; while the countdown runs the
		// button shows its waiting label and cannot be clicked.
		await(() -> dialog.getVerifycode() != 0);
		assertTrue(getCode.getText().toString(), getCode.getText().toString().startsWith("获取中"));
		assertFalse(getCode.isClickable());
		// Sixty-one seconds covers the full countdown, after which the button's label and
		// clickability come back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", getCode.getText().toString());
		assertTrue(getCode.isClickable());
	}

	@Test
	public void batteryShowsItsStateAndTheUpdateButtonRefreshes() {
		openCondition();
		openRow(R.id.layout_carBattery, ConditionBatteryView.class);
		ImageView picture = (ImageView) screen.findViewById(R.id.img_battery);
		assertEquals(R.drawable.battery_normal, shadowOf(picture.getDrawable()).getCreatedFromResId());
		assertEquals(string(R.string.condition_battery_normal), text(R.id.txt_battery));

		// The voltage changes only on the server, so the battery view keeps its normal state until
		// the update button asks again.
		car().getJSONObject("battery").put("battery_voltage", 9);
		assertEquals(View.VISIBLE, screen.updateButton.getVisibility());
		screen.updateButton.performClick();
		await(() -> text(R.id.txt_battery).equals(string(R.string.condition_battery_exception)));
		assertEquals(R.drawable.battery_exception, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void backStepsThroughTheHistoryAndThenLeaves() {
		openCondition();
		openRow(R.id.layout_carBattery, ConditionBatteryView.class);
		// The first back returns from the battery detail to the summary without finishing; the
		// second, with no history left, finishes the activity.
		screen.backButton.performClick();
		assertEquals(ConditionView.class, UIManager.getInstance().getCurrentView().getClass());
		assertNotNull(screen.findViewById(R.id.layout_carWindow));
		assertFalse(screen.isFinishing());
		screen.backButton.performClick();
		assertTrue(screen.isFinishing());
	}
}
