/*
 * Tests the user centre's feedback form, opened as view 3 of UserCentreBaseActivity on top of the
 * main tabs. openFeedback logs in and builds the tab activity only the first time, since a
 * successful submit relies on the application's shared tab host to land on the user tab.
 * Submissions reach the fake server's feedback list, and the content field keeps a count of how
 * many of its 500 characters are left.
 */
package com.zalvodex.gnetlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvodex.gnetlink.activity.MainTabActivity;
import com.zalvodex.gnetlink.activity.UserCentreBaseActivity;
import com.zalvodex.gnetlink.view.manager.UIManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Without this shadow the tab host would not be the layout's, and the tab check after submitting
 * could not see the tab change.
 */
@Config(shadows = LayoutTabHostShadow.class)
public class FeedbackTest extends AppTest {

	private UserCentreBaseActivity centre;

	private EditText content() {
		return (EditText) centre.findViewById(R.id.edit_content);
	}

	private EditText contact() {
		return (EditText) centre.findViewById(R.id.edit_contact);
	}

	private void submit() {
		centre.findViewById(R.id.btn_submit).performClick();
	}

	/** The home menu's feedback entry, over the main tabs. */
	private UserCentreBaseActivity openFeedback() {
		// A non-null tabHost means the main tabs already exist, so repeated calls within one test
		// skip a second login.
		if (ZalvodexApplication.tabHost == null) {
			login();
			Robolectric.buildActivity(MainTabActivity.class).setup();
		}
		// The UI manager keeps view history between screens, so it is reset before each new centre
		// opens.
		UIManager.getInstance().init();
		// Extra 3 selects the feedback view.
		centre = Robolectric.buildActivity(UserCentreBaseActivity.class, new Intent().putExtra("userInfoViewExtra", 3))
				.setup().get();
		return centre;
	}

	@Test
	public void aValidFeedbackIsStoredAndReturnsToTheUserTab() {
		openFeedback();
		content().setText("希望增加空调远程控制");
		contact().setText("driver@example.com");
		submit();
		awaitToast(string(R.string.feedback_success));
		assertEquals(1, api.feedback().size());
		assertEquals("driver@example.com", api.feedback().get(0).getString("contact"));
		assertEquals("希望增加空调远程控制", api.feedback().get(0).getString("feedback_content"));
		assertTrue(centre.isFinishing());
		assertEquals(MainTabActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		// Submitting finishes the centre, restarts the main tabs and switches the shared host to
		// tab 3.
		assertEquals(3, ZalvodexApplication.tabHost.getCurrentTab());
	}

	@Test
	public void emptyOrMalformedFieldsAreRefusedAndNothingIsSent() {
		openFeedback();
		submit();
		assertEquals(string(R.string.feedback_invalid_empty), ShadowToast.getTextOfLatestToast());
		content().setText("导航很好用");
		submit();
		assertEquals(string(R.string.feedback_contact_empty), ShadowToast.getTextOfLatestToast());
		// Each of these contacts must be refused with the format toast; a miss reports which value
		// got through.
		for (String bad : new String[] { "abc", "0123", "1234", "driver@" }) {
			ShadowToast.reset();
			contact().setText(bad);
			submit();
			assertEquals(bad, string(R.string.feedback_invalid_format), ShadowToast.getTextOfLatestToast());
		}
		// A successful submit finishes the centre, so the form is reopened for every valid
		// contact; all three must reach the server.
		for (String good : new String[] { "13912345678", "10001", "a.b@example.cn" }) {
			ShadowToast.reset();
			openFeedback();
			content().setText("导航很好用");
			contact().setText(good);
			submit();
			awaitToast(string(R.string.feedback_success));
		}
		assertEquals(3, api.feedback().size());
	}

	@Test
	public void theCounterShowsWhatIsLeftAndRefusesMoreThan500() {
		openFeedback();
		TextView counter = (TextView) centre.findViewById(R.id.input_max_charset);
		content().setText("十个字的反馈意见内容");
		// Ten characters typed leave 490 of 500.
		assertEquals(string(R.string.input_max_charset, 490), counter.getText().toString());
		char[] many = new char[491];
		Arrays.fill(many, '长');
		content().append(new String(many));
		// Appending 491 would make 501, over the limit: it is refused with a toast and the text
		// stays at 10 characters.
		assertEquals(string(R.string.charset_out_of_range), ShadowToast.getTextOfLatestToast());
		assertEquals(10, content().getText().length());
		// Five more characters make 15, leaving 485.
		content().append("再写九十个字".substring(0, 5));
		assertEquals(string(R.string.input_max_charset, 485), counter.getText().toString());

		content().setText("十个字的反馈意见内容");
		// Removing the last character leaves 9, so 491 remain; removing four more from the middle
		// leaves 5, so 495 remain.
		content().getText().delete(9, 10);
		assertEquals("十个字的反馈意见内", content().getText().toString());
		assertEquals(string(R.string.input_max_charset, 491), counter.getText().toString());
		content().getText().delete(2, 6);
		assertEquals("十个意见内", content().getText().toString());
		assertEquals(string(R.string.input_max_charset, 495), counter.getText().toString());
	}
}
