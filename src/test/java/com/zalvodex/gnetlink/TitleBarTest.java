/*
 * Checks the homeButton and backButton of the title bar, and the login guard that a screen applies
 * when no user is logged in. The home test relies on state held outside the activities: the tab
 * host in ZalvodexApplication and the current view of the UIManager singleton.
 */
package com.zalvodex.gnetlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zalvodex.gnetlink.activity.ConditionBaseActivity;
import com.zalvodex.gnetlink.activity.LoginActivity;
import com.zalvodex.gnetlink.activity.MainTabActivity;
import com.zalvodex.gnetlink.activity.NotificationActvity;
import com.zalvodex.gnetlink.view.manager.UIManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = LayoutTabHostShadow.class)
public class TitleBarTest extends AppTest {

	@Test
	public void homeOpensTheHomeTabAndEndsTheOpenUIManagerScreen() {
		login();
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Moving off tab 0 first lets the test see home switch the tab back.
		tabs.getTabHost().setCurrentTab(2);
		// ConditionBaseActivity is opened so that home has an open UIManager screen to end; the
		// last two asserts check that it finished and that the current view is cleared.
		ConditionBaseActivity condition = Robolectric.buildActivity(ConditionBaseActivity.class).setup().get();
		NotificationActvity notices = Robolectric.buildActivity(NotificationActvity.class).setup().get();

		// Besides starting MainTabActivity, home acts directly on the tab activity already
		// running: its tab changes even though that intent is never delivered.
		notices.homeButton.performClick();
		assertEquals(MainTabActivity.class.getName(), shadowOf(notices).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		assertTrue(condition.isFinishing());
		assertNull(UIManager.getInstance().getCurrentView());
	}

	@Test
	public void backGoesBack() {
		login();
		ActivityController<NotificationActvity> controller = Robolectric.buildActivity(NotificationActvity.class).setup();
		NotificationActvity notices = controller.get();
		// Back only finishes the screen. It stays in ZalvodexApplication.activityList until
		// destroyed.
		notices.backButton.performClick();
		assertTrue(notices.isFinishing());
		// once destroyed, the screen is no longer held by the application
		controller.pause().stop().destroy();
		assertFalse(ZalvodexApplication.activityList.contains(notices));
	}

	@Test
	public void aScreenOpenedWithoutALoggedInUserSendsToLogin() {
		// There is no login() here, so the screen has no user and must toast and start
		// LoginActivity.
		NotificationActvity notices = Robolectric.buildActivity(NotificationActvity.class).setup().get();
		assertTrue(ShadowToast.showedToast(string(R.string.to_login)));
		assertEquals(LoginActivity.class.getName(), shadowOf(notices).getNextStartedActivity().getComponent().getClassName());

		// Toast history is reset so the next check sees only toasts from LoginActivity.
		ShadowToast.reset();
		// LoginActivity itself is exempt from the guard: it shows no toast and does not finish.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}
}
