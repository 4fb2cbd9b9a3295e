/*
 * Base for Robolectric tests that drive the app's screens against a local API server whose state
 * tests can read and change. Before each test it restarts that server from its seed and clears the
 * app-wide statics that would leak between tests: the activity list, tab host, user, UIManager and
 * PromptManager's dialog. await turns asynchronous HTTP into waits by running the main looper
 * until a condition holds, and settle drains pending replies after each test. login, verify,
 * installHomeScreen and trapExit script the common flows on top of these.
 */
package com.zalvodex.gnetlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.zalvodex.gnetlink.activity.BaseActivity;
import com.zalvodex.gnetlink.activity.LoginActivity;
import com.zalvodex.gnetlink.activity.MainTabActivity;
import com.zalvodex.gnetlink.util.DialogBoxVerify;
import com.zalvodex.gnetlink.util.PromptManager;
import com.zalvodex.gnetlink.view.manager.UIManager;
import com.zalvodex.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.function.BooleanSupplier;

/**
 * Runs against the API stand-in, reset to its seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ApiServer api;

	@Before
	public void startApi() throws Exception {
		api = ApiServer.start();
		api.reset();
		// These fields are static, so without this reset an earlier test's activities and user
		// would still be present.
		ZalvodexApplication.activityList.clear();
		ZalvodexApplication.tabHost = null;
		ZalvodexApplication.getInstance().setUser(null);
		UIManager.getInstance().init();
		// a progress dialog left open by the previous test's activity
		Field progress = PromptManager.class.getDeclaredField("progressDialog");
		progress.setAccessible(true);
		progress.set(null, null);
	}

	/** Lets the requests still under way answer inside this test, not in the next one. */
	@After
	public void settle() throws InterruptedException {
		// Loops until api.quietFor() reaches 300, or five seconds pass. It idles the main looper
		// each round, so callbacks posted by late replies run inside this test.
		long end = System.currentTimeMillis() + 5000;
		while (api.quietFor() < 300 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A final idle runs callbacks posted after the last check of the loop.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected JSONObject account() {
		return api.state().getJSONObject("account");
	}

	protected JSONObject car() {
		return api.state().getJSONObject("car");
	}

	/** Runs the main looper and waits for the server's answers until the condition holds. */
	protected static void await(BooleanSupplier condition) {
		// Allows ten seconds in all. Each round idles the main looper first, so a reply's callback
		// can make the condition true, then sleeps 10 ms to give the HTTP thread time.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws an AssertionError, so on timeout the loop ends here.
				fail("condition not reached");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the latest toast says this. */
	protected static void awaitToast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static String string(int id, Object... args) {
		return ZalvodexApplication.getInstance().getString(id, args);
	}

	/** The activity the given one started last, as its class name. */
	protected static String awaitNextStarted(Activity from) {
		// A one-element array lets the lambda store the intent, since a lambda can capture only
		// effectively final locals.
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0].getComponent().getClassName();
	}

	/** Logs the seed's account in through the login screen, which then opens the main tabs. */
	protected LoginActivity login() {
		// setup runs create, start and resume, so the views exist before their fields are filled.
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = controller.get();
		((EditText) login.findViewById(R.id.edit_id)).setText(account().getString("mobilenumber"));
		((EditText) login.findViewById(R.id.edit_password)).setText(account().getString("password"));
		login.findViewById(R.id.btn_login).performClick();
		// Login counts as done only once the login screen has started MainTabActivity.
		assertEquals(MainTabActivity.class.getName(), awaitNextStarted(login));
		return login;
	}

	/** Gets an SMS code in the screen's open verify dialog, types it with the PIN and confirms. */
	protected static void verify(BaseActivity screen, String pin) {
		// Assumes the screen's dialog field already holds an open dialog, which is why callers
		// wait for it first.
		DialogBoxVerify dialog = screen.dialog;
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_getsmscode).performClick();
		// getVerifycode stays 0 until the SMS code request answers, so a nonzero value means the
		// code has arrived.
		await(() -> dialog.getVerifycode() != 0);
		((EditText) dialog.findViewById(R.id.txt_pincode)).setText(pin);
		((EditText) dialog.findViewById(R.id.txt_smscode)).setText(String.valueOf(dialog.getVerifycode()));
		dialog.findViewById(R.id.btn_confirm).performClick();
	}

	/** A launcher for the home screen, which the phone has and backgroundRunning looks up. */
	protected static void installHomeScreen() {
		// Registers a MAIN/HOME resolve entry on the test package manager, so a lookup of the home
		// activity finds one. assertWentHome checks for the same class name.
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = "com.example.launcher";
		home.activityInfo.name = "com.example.launcher.Home";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
	}

	/** Asserts that the screen sent the app to the home screen. */
	protected static void assertWentHome(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals("com.example.launcher.Home", next.getComponent().getClassName());
		// The intent has to carry CATEGORY_LAUNCHER as well as name the home activity.
		assertTrue(next.hasCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** Runs the action and returns the status it ends the process with, trapped. */
	protected static int trapExit(Runnable action) {
		SecurityManager before = System.getSecurityManager();
		int[] status = { -1 };
		// Every permission passes, so only exit is intercepted, and the restore in finally is
		// allowed to run.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				// Throwing keeps System.exit from ending the JVM. The status stays -1 if the
				// action never calls exit.
				throw new SecurityException("exit trapped");
			}
		});
		try {
			action.run();
		} catch (SecurityException e) {
			// the process would have ended here
		} finally {
			// The earlier manager is restored, so later tests run without the trap.
			System.setSecurityManager(before);
		}
		return status[0];
	}
}
