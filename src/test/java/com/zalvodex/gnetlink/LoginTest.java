/*
 * Exercises the login screen against the fake server: a good login fills the application's session
 * header and current user and starts the main tabs, while refused or malformed attempts leave no
 * session. Which credentials are kept in the config preferences depends on the auto-login and
 * remember-password boxes. Saved auto-login credentials make the screen log in by itself when it
 * opens. One test feeds a cut-off JSON reply straight into FastJsonHttpResponseHandler to check
 * that a parse failure is reported through onFailure.
 */
package com.zalvodex.gnetlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zalvodex.gnetlink.activity.LoginActivity;
import com.zalvodex.gnetlink.activity.MainTabActivity;
import com.zalvodex.gnetlink.entity.NtspheaderBean;
import com.zalvodex.gnetlink.net.FastJsonHttpResponseHandler;

import org.apache.http.Header;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	private SharedPreferences config() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	@Test
	public void rightPasswordStoresTheHeaderFetchesTheUserAndOpensTheMainTabs() {
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((CheckBox) screen.findViewById(R.id.auto_Login)).setChecked(true);
		((EditText) screen.findViewById(R.id.edit_id)).setText("13800000016");
		((EditText) screen.findViewById(R.id.edit_password)).setText("gn2026");
		// Only the auto-login box is checked, so the preferences afterwards hold auto-login true
		// and remember-password false.
		screen.findViewById(R.id.btn_login).performClick();
		assertEquals(MainTabActivity.class.getName(), awaitNextStarted(screen));

		NtspheaderBean header = ZalvodexApplication.getInstance().getNtspheader();
		// The access token is expected to be 32 characters; the uuid and tuid must match the fake
		// server's account.
		assertEquals(32, header.getAccess_token().length());
		assertEquals("888912", header.getUuid());
		assertEquals("35237304009388700019", header.getTuid());
		assertEquals("京A12345", ZalvodexApplication.getInstance().getCurrentUser().getVeh_no());
		assertEquals("13800000016", config().getString("username", ""));
		assertEquals("gn2026", config().getString("passwd", ""));
		assertTrue(config().getBoolean("isAutologin", false));
		assertFalse(config().getBoolean("isRememberpw", true));
	}

	@Test
	public void withNeitherBoxCheckedThePasswordIsNotKept() {
		// The base login leaves both boxes unchecked, so the username is kept but the password is
		// stored as an empty string.
		login();
		assertEquals("13800000016", config().getString("username", ""));
		assertEquals("", config().getString("passwd", ""));
	}

	@Test
	public void aTruncatedReplyIsReportedAsAFailedRequest() {
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		int[] failed = { -1 };
		// onFailure is overridden only to record its code; the toast asserted below must still
		// appear.
		new FastJsonHttpResponseHandler(screen) {
			@Override
			public void onFailure(int statusCode) {
				failed[0] = statusCode;
			}
		}.onSuccess(200, new Header[0], "{\"errcode\":0,\"data\":{\"access_token\":");
		assertEquals(200, failed[0]);
		assertEquals(string(R.string.command_send_error) + 200, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void badInputPutsTheErrorOnTheFieldAndSendsNothing() {
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText id = (EditText) screen.findViewById(R.id.edit_id);
		EditText password = (EditText) screen.findViewById(R.id.edit_password);

		screen.findViewById(R.id.btn_login).performClick();
		assertEquals(string(R.string.error_field_required), id.getError().toString());
		assertEquals(string(R.string.error_field_required), password.getError().toString());

		// These short values are refused on the device, with an error on each field.
		id.setText("12345");
		password.setText("abc");
		screen.findViewById(R.id.btn_login).performClick();
		assertEquals(string(R.string.error_invalid_username), id.getError().toString());
		assertEquals(string(R.string.error_invalid_password), password.getError().toString());

		id.setText("13800000016");
		password.setText("gn2026");
		screen.findViewById(R.id.btn_login).performClick();
		assertNull(id.getError());
		assertNull(password.getError());
		// Waiting for the main tabs to start shows the request did reach the server this time.
		awaitNextStarted(screen);
		// a bad try that reached the server would have toasted its refusal
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.edit_id)).setText("13800000016");
		((EditText) screen.findViewById(R.id.edit_password)).setText("wrong-pass");
		screen.findViewById(R.id.btn_login).performClick();
		// The server's refusal text is shown as it stands, no activity starts and the session
		// header gets no access token.
		awaitToast("手机号码或密码错误");
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertNull(ZalvodexApplication.getInstance().getNtspheader().getAccess_token());
	}

	@Test
	public void savedAutoLoginLogsInByItself() {
		// commit writes synchronously, so the preferences are in place before the screen reads
		// them in onCreate.
		config().edit().putString("username", "13800000016").putString("passwd", "gn2026")
				.putBoolean("isAutologin", true).commit();
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800000016", ((EditText) screen.findViewById(R.id.edit_id)).getText().toString());
		// The saved username fills the field and the main tabs start with no click.
		assertEquals(MainTabActivity.class.getName(), awaitNextStarted(screen));
	}

	@Test
	public void forgotPasswordOpensItsWebPage() {
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The link opens as an ACTION_VIEW intent for the portal page.
		screen.findViewById(R.id.forgot_password).performClick();
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://user.portal.example/", page.getDataString());
	}
}
