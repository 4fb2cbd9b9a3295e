package com.zalvodex.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvodex.gnetlink.R;
import com.zalvodex.gnetlink.activity.LoginActivity;
import com.zalvodex.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Starts the program as the phone does: Robolectric (the host) launches the manifest's launcher
 * activity inside the app's own Application, prints what the screen shows, acts on it as a user
 * would to leave it, and prints the screen it opens next, through login against the API stand-in,
 * which it starts in this JVM. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Started before any activity so the app's first request finds a listener; a second call
		// returns the same server instead of binding the port again.
		ApiServer api = ApiServer.start();
		// The launcher comes from the manifest's launch intent rather than a named class;
		// asSubclass throws if that class is not an Activity.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start and resume and shows the window, which printTexts needs
		// because it skips every view whose isShown is false.
		Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
		print(screen);

		ViewPager pager = (ViewPager) screen.findViewById(R.id.startPageViewpager);
		View begin = screen.findViewById(R.id.startpage_begin);
		if (pager != null && pager.getAdapter() != null) {
			for (int page = 0; page < pager.getAdapter().getCount(); page++) {
				pager.setCurrentItem(page);
				System.out.println("  guide page " + (page + 1) + " of " + pager.getAdapter().getCount()
						+ (begin.isShown() ? ": begin button shown" : ": begin button hidden"));
			}
			System.out.println("  (pressing begin)");
			begin.performClick();
		}
		// Robolectric's main looper does not advance by itself; idling it for three simulated
		// seconds runs whatever the screen posted with a delay of up to that long.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		// getNextStartedActivity removes the intent it returns, so each screen's next intent can
		// be read only once.
		Intent next = shadowOf(screen).getNextStartedActivity();
		System.out.println("Next screen: " + (next == null ? "none" : next.getComponent().getShortClassName()));
		if (next == null || !next.getComponent().getClassName().equals(LoginActivity.class.getName())) {
			return;
		}

		Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		print(login);
		// Taken from the server's live account, the same fields that login compares, so they match
		// whatever the seed holds.
		String number = api.state().getJSONObject("account").getString("mobilenumber");
		System.out.println("  (logging in as " + number + " against the API stand-in)");
		((EditText) login.findViewById(R.id.edit_id)).setText(number);
		((EditText) login.findViewById(R.id.edit_password)).setText(api.state().getJSONObject("account").getString("password"));
		login.findViewById(R.id.btn_login).performClick();
		// The request runs on the app's threads in real time, but its result is posted to the main
		// looper, which only runs when idled. The loop idles it every 10 ms until an activity
		// starts or ten wall-clock seconds pass; after that, next stays null.
		long end = System.currentTimeMillis() + 10000;
		while ((next = shadowOf(login).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		System.out.println("Next screen: " + (next == null ? "none" : next.getComponent().getShortClassName())
				+ (ShadowToast.getTextOfLatestToast() == null ? "" : " (toast: " + ShadowToast.getTextOfLatestToast() + ")"));
	}

	private static void print(Activity activity) {
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		printTexts(activity.getWindow().getDecorView());
	}

	/**
	 * Depth first; a view that is not shown returns before its children, so a hidden layout hides
	 * its whole subtree. An empty EditText prints its hint instead, and an empty plain TextView
	 * prints nothing.
	 */
	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			CharSequence shown = text.getText().length() == 0 && text instanceof EditText ? text.getHint() : text.getText();
			if (shown != null && shown.length() > 0) {
				System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
			}
		} else if (view.getContentDescription() != null && view.isClickable()) {
			System.out.println("  button: " + view.getContentDescription());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
