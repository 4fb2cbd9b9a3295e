/*
 * Covers the in-app update flow: the version check started from the user tab or
 * ShowUpdateDownloadActivity, and the update dialog for optional and mandatory (M) versions. It
 * also covers UpdateDownloadService, which downloads the APK, reports through a notification (plus
 * a progress dialog for M), then starts the install. checkFromTheUserTab drives the check up to
 * the update dialog and keeps the tab in a field for later started-service checks. download()
 * starts the service directly with a LatestVersionBean, bypassing the dialog. Tests that need the
 * app to be current set the server's latest version to 1.
 */
package com.zalvodex.gnetlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvodex.gnetlink.activity.UserCenterIndexActivity;
import com.zalvodex.update.ShowUpdateDownloadActivity;
import com.zalvodex.update.entity.LatestVersionBean;
import com.zalvodex.update.service.UpdateDownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

public class UpdateTest extends AppTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private UserCenterIndexActivity tab;

	/**
	 * Needs a logged-in user. The wait skips the progress dialog, which is also an AlertDialog,
	 * and returns the update dialog.
	 */
	private AlertDialog checkFromTheUserTab() {
		login();
		tab = Robolectric.buildActivity(UserCenterIndexActivity.class).setup().get();
		tab.findViewById(R.id.btn_update).performClick();
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Every download notification is read from id 0, so the service must keep posting under that
	 * id.
	 */
	private Notification notification() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
	}

	/**
	 * Builds the bean the service expects. The saved file name follows the version name 2.0, and
	 * the last URL segment chooses the file the server returns; missing.apk is the one with
	 * nothing behind it.
	 */
	private LatestVersionBean latest(String upgrade, String file) {
		LatestVersionBean bean = new LatestVersionBean();
		bean.setVersion("2");
		bean.setVersionname("2.0");
		bean.setUpgrade(upgrade);
		bean.setUrl("http://api.example:8093/download/" + file);
		return bean;
	}

	private UpdateDownloadService download(LatestVersionBean bean) {
		// Storage is reported as mounted even though the file is expected in the app's files
		// folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// startCommand(0, 1) runs onStartCommand with no flags and start id 1, as for a first
		// start.
		return Robolectric.buildService(UpdateDownloadService.class,
				new Intent(app, UpdateDownloadService.class).putExtra("newVersionBean", bean)).create().startCommand(0, 1).get();
	}

	@Test
	public void aCurrentAppIsToldSo() {
		api.state().getJSONObject("latest_version").put("version", "1");
		// Opening this screen runs the check. With the app current, only a toast follows.
		Robolectric.buildActivity(ShowUpdateDownloadActivity.class).setup();
		awaitToast(string(R.string.update_message_no));
	}

	@Test
	public void anOptionalUpdateCanWaitAndUpdateNowStartsTheDownload() {
		AlertDialog dialog = checkFromTheUserTab();
		// An optional update's message does not include the mandatory notice.
		assertFalse(shadowOf(dialog).getMessage().toString().contains(string(R.string.update_M)));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// Deferring an optional update only closes the dialog and starts no download service.
		assertEquals(null, shadowOf(tab).getNextStartedService());

		// Checking again replaces tab with a new activity, so getNextStartedService below looks at
		// that new tab.
		AlertDialog again = checkFromTheUserTab();
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(tab).getNextStartedService();
		assertEquals(UpdateDownloadService.class.getName(), service.getComponent().getClassName());
		// The bean travels as the Parcelable extra newVersionBean, the same key download() uses.
		LatestVersionBean bean = service.getParcelableExtra("newVersionBean");
		assertEquals("2.0", bean.getVersionname());
		assertEquals("http://api.example:8093/download/update.apk", bean.getUrl());
		awaitToast(string(R.string.download_start));
	}

	@Test
	public void laterOnAMandatoryUpdateEndsTheApp() {
		api.state().getJSONObject("latest_version").put("upgrade", "M");
		AlertDialog dialog = checkFromTheUserTab();
		assertTrue(shadowOf(dialog).getMessage().toString().contains(string(R.string.update_M)));
		// A mandatory update cannot be deferred: the negative button exits the process with status
		// 0, which trapExit catches and returns.
		assertEquals(0, trapExit(() -> {
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}));
	}

	@Test
	public void theDownloadIsSavedAndOffersItsInstall() throws Exception {
		UpdateDownloadService service = download(latest("S", "update.apk"));
		// kept in the app's own folder, where no other app can replace it before the install
		File saved = new File(app.getFilesDir(), "G-NetlinkV2.0.apk");
		await(() -> string(R.string.click_install).equals(notification().extras.getCharSequence(Notification.EXTRA_TEXT)));
		// Nothing is written to external storage, even though it is reported mounted.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "G-NetlinkV2.0.apk").exists());
		assertEquals(string(R.string.app_name), notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The saved bytes must equal the served file byte for byte.
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File("stubs/update.apk").toPath()), Files.readAllBytes(saved.toPath())));
		Intent install = shadowOf(service).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install intent points at the saved file with the APK MIME type. The notification's
		// tap target carries the same data, so tapping the notification installs too.
		assertEquals(saved.getAbsolutePath(), install.getData().getPath());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(install.getData(), shadowOf(notification().contentIntent).getSavedIntent().getData());
		// An optional download shows no dialog, only the notification.
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void aMandatoryDownloadShowsItsProgress() {
		UpdateDownloadService service = download(latest("M", "update.apk"));
		// For M the dialog is already up when startCommand returns, before the download ends.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(string(R.string.update_M), ((TextView) dialog.findViewById(R.id.text_message)).getText().toString());
		// The dialog closes when the download completes, leaving the bar at 100 and the label at
		// 100%.
		await(() -> !dialog.isShowing());
		assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.progressBar_content)).getProgress());
		assertEquals("100%", ((TextView) dialog.findViewById(R.id.text_loading)).getText().toString());
		assertEquals(Intent.ACTION_VIEW, shadowOf(service).getNextStartedActivity().getAction());
	}

	@Test
	public void aFailedDownloadSaysSoAndLeavesNoFile() {
		download(latest("S", "missing.apk"));
		await(() -> string(R.string.download_failed).equals(notification().extras.getCharSequence(Notification.EXTRA_TEXT)));
		// After a failed download, no file is left in the files folder.
		assertFalse(new File(app.getFilesDir(), "G-NetlinkV2.0.apk").exists());
	}

	@Test
	public void cancellingWhileConnectingStopsTheDownload() throws Exception {
		UpdateDownloadService service;
		// the server answers the download only once the cancel has been pressed
		synchronized (api) {
			// The cancel is pressed and the wait on api.quietFor() finishes while the lock is
			// still held.
			service = download(latest("M", "update.apk"));
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			await(() -> api.quietFor() == 0);
		}
		// Once the lock is released the server answers. After settling, the cancelled service must
		// neither start the install nor leave a file.
		settle();
		assertEquals(null, shadowOf(service).getNextStartedActivity());
		assertFalse(new File(app.getFilesDir(), "G-NetlinkV2.0.apk").exists());
	}

	@Test
	public void theNotificationsCheckShowsItsDialogAfterItsScreenHasGone() {
		ActivityController<ShowUpdateDownloadActivity> screen = Robolectric.buildActivity(ShowUpdateDownloadActivity.class).setup();
		// The screen has already finished right after setup. It is then destroyed before the
		// check's result arrives.
		assertTrue(screen.get().isFinishing());
		screen.pause().stop().destroy();
		// The dialog still shows after the activity is gone. The next assert checks that its
		// window type is TYPE_SYSTEM_ALERT, which does not depend on an activity window.
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, ShadowDialog.getLatestDialog().getWindow().getAttributes().type);
	}
}
