/*
 * Checks the first-run guide: a four-page pager whose begin button is shown only on the last page
 * and, once clicked, starts the login screen and finishes the guide.
 */
package com.zalvodex.gnetlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalvodex.gnetlink.activity.GuideActivity;
import com.zalvodex.gnetlink.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Test
	public void firstStartShowsFourGuidePagesAndBeginOpensLogin() {
		// Starting from the package's launch intent also checks that the application class in use
		// is ZalvodexApplication.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zalvodex.gnetlink");
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
		assertTrue(guide.getApplication() instanceof ZalvodexApplication);

		ViewPager pager = (ViewPager) guide.findViewById(R.id.startPageViewpager);
		View begin = guide.findViewById(R.id.startpage_begin);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(View.GONE, begin.getVisibility());
		// Page index 2 still hides the button; only index 3, the last of four, shows it.
		pager.setCurrentItem(2);
		assertEquals(View.GONE, begin.getVisibility());
		pager.setCurrentItem(3);
		assertEquals(View.VISIBLE, begin.getVisibility());

		begin.performClick();
		// Two seconds of main-looper time are advanced before checking, so a posted or delayed
		// start has run by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}
}
