/*
 * Exercises the notification list and detail screens against the API server, whose state the tests
 * read through api.state(). openList logs in, waits until the asynchronous load has filled the
 * adapter, then builds the ListView's child views so rows can be inspected. row() reads SendMsg
 * objects straight from the adapter, while serverIds() reads what the server still holds, so each
 * test can compare the screen with the server. The detail tests treat index 2 of the server's
 * messages array as message 7.
 */
package com.zalvodex.gnetlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalvodex.gnetlink.activity.BaseActivity;
import com.zalvodex.gnetlink.activity.NotificationActvity;
import com.zalvodex.gnetlink.activity.NotificationDetailActivity;
import com.zalvodex.gnetlink.vo.SendMsg;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class NotificationTest extends AppTest {

	/**
	 * A logged-in user is needed before the screen starts. The list is filled asynchronously, so
	 * the wait requires both an adapter and at least one row.
	 */
	private NotificationActvity openList() {
		login();
		NotificationActvity screen = Robolectric.buildActivity(NotificationActvity.class).setup().get();
		await(() -> list(screen).getAdapter() != null && list(screen).getAdapter().getCount() > 0);
		// Robolectric does not lay out ListView children by itself. populateItems creates them so
		// that getChildAt works, and it must be called again whenever the row views change, as the
		// edit test does.
		shadowOf(list(screen)).populateItems();
		return screen;
	}

	private static ListView list(NotificationActvity screen) {
		return (ListView) screen.findViewById(R.id.list_notices);
	}

	/**
	 * Items come from the adapter, not from the views, so they show model state such as isChecked
	 * even when the row views are stale.
	 */
	private static SendMsg row(NotificationActvity screen, int position) {
		return (SendMsg) list(screen).getAdapter().getItem(position);
	}

	/**
	 * Collects the msgid of every message the server still stores, in the server's order. This
	 * checks deletions on the server side, independently of the screen.
	 */
	private List<String> serverIds() {
		List<String> ids = new ArrayList<String>();
		for (Object message : api.state().getJSONArray("messages")) {
			ids.add(((JSONObject) message).getString("msgid"));
		}
		return ids;
	}

	@Test
	public void listShowsTheServersMessagesWithTheUnreadIcon() {
		NotificationActvity screen = openList();
		// Four rows, matching the four messages the server holds before any delete.
		assertEquals(4, list(screen).getAdapter().getCount());
		for (int i = 0; i < 4; i++) {
			View item = list(screen).getChildAt(i);
			SendMsg msg = row(screen, i);
			assertEquals(msg.getSource(), ((TextView) item.findViewById(R.id.txt_source)).getText().toString());
			assertEquals(msg.getContent(), ((TextView) item.findViewById(R.id.txt_content)).getText().toString());
			int icon = shadowOf(((ImageView) item.findViewById(R.id.img_arrow)).getDrawable()).getCreatedFromResId();
			// isread 0 selects the unread icon and any other value the yellow arrow. Outside edit
			// mode every checkbox is hidden.
			assertEquals(msg.getIsread() == 0 ? R.drawable.ic_unread : R.drawable.ic_arrow_yellow_right, icon);
			assertEquals(View.GONE, item.findViewById(R.id.checkbox_notice).getVisibility());
		}
		// Row 0 is message 3 and still unread, so the first row must show the unread icon.
		assertEquals("3", row(screen, 0).getMsgid());
		assertEquals(0, row(screen, 0).getIsread());
	}

	@Test
	public void editDeletesTheCheckedMessagesOnTheServerAndReloads() {
		NotificationActvity screen = openList();
		View edit = screen.findViewById(R.id.btn_edit);
		// Edit mode shows the edit bar. The rows are repopulated afterwards because only newly
		// built row views show their checkboxes.
		edit.performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_edit).getVisibility());
		shadowOf(list(screen)).populateItems();
		assertEquals(View.VISIBLE, list(screen).getChildAt(0).findViewById(R.id.checkbox_notice).getVisibility());

		// Check-all and cancel are verified on the SendMsg items, so the checked flag must live in
		// the model the adapter hands out.
		screen.findViewById(R.id.btn_check_all).performClick();
		for (int i = 0; i < 4; i++) {
			assertTrue(row(screen, i).isChecked());
		}
		screen.findViewById(R.id.btn_cancel).performClick();
		for (int i = 0; i < 4; i++) {
			assertFalse(row(screen, i).isChecked());
		}

		// nothing checked: nothing is sent and edit mode stays
		screen.findViewById(R.id.btn_delete).performClick();
		// With no row checked, delete neither leaves edit mode nor changes the server's four
		// messages.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_edit).getVisibility());
		assertEquals(4, serverIds().size());

		// messages 3 and 7 are rows 0 and 2 (newest first); tapping a row checks it in edit mode
		shadowOf(list(screen)).performItemClick(0);
		// In edit mode performItemClick toggles the row's check; it does not open the detail
		// screen.
		shadowOf(list(screen)).performItemClick(2);
		// The row's CheckBox view shows the click too, not only the model.
		assertTrue(((CheckBox) list(screen).getChildAt(2).findViewById(R.id.checkbox_notice)).isChecked());
		// Delete with rows checked leaves edit mode at once. The reload from the server comes
		// later, hence the wait for two rows.
		screen.findViewById(R.id.btn_delete).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.layout_edit).getVisibility());
		await(() -> list(screen).getAdapter().getCount() == 2);
		// The server keeps 5 and 9 in that order, and the reloaded list shows the same order.
		assertEquals(List.of("5", "9"), serverIds());
		assertEquals("5", row(screen, 0).getMsgid());
		assertEquals("9", row(screen, 1).getMsgid());
	}

	@Test
	public void deletingEveryMessageTellsTheListItIsEmpty() {
		NotificationActvity screen = openList();
		screen.findViewById(R.id.btn_edit).performClick();
		screen.findViewById(R.id.btn_check_all).performClick();
		// A one-element array lets the anonymous observer write the count. -1 means the observer
		// was never called.
		int[] told = { -1 };
		// The observer is registered after check-all, so it only records changes caused by the
		// delete and reload. Each onChanged overwrites the value, so told ends with the count from
		// the last notification.
		list(screen).getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				told[0] = list(screen).getAdapter().getCount();
			}
		});
		screen.findViewById(R.id.btn_delete).performClick();
		// The test waits until the server is empty and the edit button is hidden, which shows the
		// screen has handled the empty result.
		await(() -> serverIds().isEmpty() && screen.findViewById(R.id.btn_edit).getVisibility() == View.GONE);
		// The adapter must notify its observers with a count of zero. Without that notification,
		// told would still be -1 or an older count.
		assertEquals(0, told[0]);
	}

	@Test
	public void tappingARowOpensItsDetail() {
		NotificationActvity screen = openList();
		// Row 1 is message 5. Outside edit mode a tap starts NotificationDetailActivity and passes
		// the row's SendMsg as the serializable notificationExtra.
		shadowOf(list(screen)).performItemClick(1);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(NotificationDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("5", ((SendMsg) detail.getSerializableExtra("notificationExtra")).getMsgid());
	}

	@Test
	public void detailMarksAnUnreadMessageReadAndShowsTheServersDetail() {
		login();
		// Only msgid and isread are set, so the title, text, source and date asserted below must
		// come from the server's detail answer.
		SendMsg unread = new SendMsg();
		unread.setMsgid("7");
		unread.setIsread(0);
		NotificationDetailActivity detail = Robolectric.buildActivity(NotificationDetailActivity.class,
				new Intent().putExtra("notificationExtra", unread)).setup().get();
		TextView title = (TextView) detail.findViewById(R.id.txt_noticeTitle);
		await(() -> title.getText().length() > 0);
		assertEquals("系统升级", title.getText().toString());
		assertEquals("周日00:00至02:00服务升级，期间远程控制暂停使用。",
				((TextView) detail.findViewById(R.id.txt_noticeMessage)).getText().toString());
		assertEquals("服务中心", ((TextView) detail.findViewById(R.id.txt_source)).getText().toString());
		assertEquals("2026-11-10", ((TextView) detail.findViewById(R.id.txt_date)).getText().toString());
		// Opening an unread message marks it read on the server. This happens asynchronously,
		// hence the wait on the server entry.
		await(() -> api.state().getJSONArray("messages").getJSONObject(2).getIntValue("isread") == 1);
		// The title bar inherited from BaseActivity shows the notify title.
		assertEquals(string(R.string.title_notify), ((BaseActivity) detail).titleText.getText().toString());
	}

	@Test
	public void aReadMessageIsNotMarkedAgain() {
		login();
		// The server copy is made unread while the extra says read. isread staying 0 below then
		// proves the screen decides from the extra's isread, not from the server flag. The check
		// runs once the detail text has arrived.
		api.state().getJSONArray("messages").getJSONObject(2).put("isread", 0);
		SendMsg read = new SendMsg();
		read.setMsgid("7");
		read.setIsread(1);
		NotificationDetailActivity detail = Robolectric.buildActivity(NotificationDetailActivity.class,
				new Intent().putExtra("notificationExtra", read)).setup().get();
		TextView title = (TextView) detail.findViewById(R.id.txt_noticeTitle);
		await(() -> title.getText().length() > 0);
		assertEquals(0, api.state().getJSONArray("messages").getJSONObject(2).getIntValue("isread"));
	}
}
