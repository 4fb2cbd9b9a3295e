/*
 * Sends JPush broadcasts to the application and checks what the app does with them. Only the
 * notification-opened action is recorded in JPushInterface.openedReports and starts
 * NotificationDetailActivity, built from the push extras. push() builds every intent the same way,
 * so the tests differ only in the action.
 */
package com.zalvodex.gnetlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zalvodex.gnetlink.activity.NotificationDetailActivity;
import com.zalvodex.gnetlink.vo.SendMsg;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

public class PushReceiverTest extends AppTest {

	/**
	 * The category is the app's package. The JSON in cn.jpush.android.EXTRA carries the msgid for
	 * the detail screen, and the notification title extra becomes the message title.
	 */
	private Intent push(String action) {
		return new Intent(action).addCategory("com.zalvodex.gnetlink")
				.putExtra(JPushInterface.EXTRA_MSG_ID, "push-81")
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "保养提醒")
				.putExtra(JPushInterface.EXTRA_ALERT, "您的爱车即将到达保养里程")
				.putExtra("cn.jpush.android.EXTRA", "{\"msgid\":\"3\"}");
	}

	@Test
	public void anOpenedNotificationIsReportedAndOpensItsDetailInANewTask() {
		Application app = RuntimeEnvironment.getApplication();
		// openedReports is static and shared across tests, so it is cleared first.
		JPushInterface.openedReports.clear();
		app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED));
		// Broadcasts are delivered on the main looper, which must be idled before any effect
		// shows.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("push-81", JPushInterface.openedReports.get(0));
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(NotificationDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The activity is started from the application rather than from an activity, which
		// requires FLAG_ACTIVITY_NEW_TASK.
		assertTrue((detail.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		SendMsg msg = (SendMsg) detail.getSerializableExtra("notificationExtra");
		assertEquals("3", msg.getMsgid());
		assertEquals("保养提醒", msg.getTitle());
		// A pushed message arrives unread, so the detail screen treats it as not yet read.
		assertEquals(0, msg.getIsread());
	}

	@Test
	public void otherPushActionsDoNothing() {
		Application app = RuntimeEnvironment.getApplication();
		JPushInterface.openedReports.clear();
		// The registration, custom-message and notification-received actions must neither start an
		// activity nor report an open.
		for (String action : new String[] { JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.ACTION_MESSAGE_RECEIVED,
				JPushInterface.ACTION_NOTIFICATION_RECEIVED }) {
			app.sendBroadcast(push(action));
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(JPushInterface.openedReports.isEmpty());
	}
}
