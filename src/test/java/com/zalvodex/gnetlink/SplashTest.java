/*
 * Starts GuideActivity as a returning user and checks the version check it runs before moving on.
 * If the server's latest version is not newer, it waits out the splash delay and opens
 * LoginActivity. A newer optional version first shows an update dialog, and with auto-update off
 * the check is skipped. The main looper clock is advanced by hand with idleFor while the server
 * answers in real time, so the tests wait for the network result before advancing the clock.
 */
package com.zalvodex.gnetlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.zalvodex.gnetlink.activity.GuideActivity;
import com.zalvodex.gnetlink.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Any start after the first: the splash, its update check, then login. */
public class SplashTest extends AppTest {

	/**
	 * Setting isWelcomPage to false before each test makes GuideActivity run as the splash rather
	 * than the first-run guide.
	 */
	@Before
	public void notFirstStart() {
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putBoolean("isWelcomPage", false).commit();
	}

	private GuideActivity startSplash() {
		return Robolectric.buildActivity(GuideActivity.class).setup().get();
	}

	@Test
	public void currentVersionGoesOnToLoginAboutTwoSecondsAfterStart() {
		// A latest version of 1 makes the installed version current, so no update dialog appears.
		api.state().getJSONObject("latest_version").put("version", "1");
		// the JVM's first start loads its classes for over two seconds; one start first makes the answer quick
		GuideActivity first = startSplash();
		// The check's progress dialog is dismissed once the answer arrives. Waiting for that means
		// the answer is in before the clock moves.
		await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		// Two seconds of looper time release the delayed move to login for this warm-up start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		awaitNextStarted(first);
		// This dialog is remembered so the next wait can tell the second start's dialog from this
		// one.
		Dialog firstCheck = ShadowDialog.getLatestDialog();

		GuideActivity splash = startSplash();
		assertEquals("1.0", ((TextView) splash.findViewById(R.id.version_txt)).getText().toString());
		// the check's progress dialog closes when the server has answered
		await(() -> ShadowDialog.getLatestDialog() != firstCheck && !ShadowDialog.getLatestDialog().isShowing());
		// Nothing has started before the clock is advanced, so the move to login waits on the
		// delay, not only on the answer.
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(LoginActivity.class.getName(), awaitNextStarted(splash));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void newerOptionalVersionShowsTheUpdateDialogAndLaterGoesOnToLogin() {
		GuideActivity splash = startSplash();
		// ProgressDialog extends AlertDialog, so both instanceof tests are needed to skip the
		// progress dialog and reach the update dialog.
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The title is built from the have_update format with the app name filled in.
		assertEquals(string(R.string.have_update, string(R.string.app_name)), shadowOf(dialog).getTitle().toString());
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message, message.contains("2.0") && message.contains("新增车辆位置地图"));
		assertEquals(string(R.string.update_now), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

		// The negative button defers an optional update. The splash then goes on to login after
		// the usual delay.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(LoginActivity.class.getName(), awaitNextStarted(splash));
	}

	@Test
	public void autoUpdateOffGoesToLoginWithoutAsking() {
		// bulb_state false turns auto-update off before the splash starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putBoolean("bulb_state", false).commit();
		GuideActivity splash = startSplash();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(LoginActivity.class.getName(), awaitNextStarted(splash));
		// No dialog at all shows the check was skipped, not answered.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
