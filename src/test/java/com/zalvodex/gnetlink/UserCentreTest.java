/*
 * Tests the user centre: the user tab's entries, logout, and UserCentreBaseActivity, which shows
 * one of several views chosen by an int extra and switches between them through the UIManager
 * singleton. open() rebuilds the activity and stores it in centre, which text() and the phone-list
 * helpers read, so they always see the latest screen opened. shown() reads UIManager's current
 * view, which survives across activities until init() resets it. Server effects are checked
 * through api.state(), or by posting to the API directly with post().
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalvodex.gnetlink.activity.GuideActivity;
import com.zalvodex.gnetlink.activity.LoginActivity;
import com.zalvodex.gnetlink.activity.UserCenterIndexActivity;
import com.zalvodex.gnetlink.activity.UserCentreBaseActivity;
import com.zalvodex.gnetlink.config.AppConfig;
import com.zalvodex.gnetlink.view.AboutView;
import com.zalvodex.gnetlink.view.BindMobileView;
import com.zalvodex.gnetlink.view.FeedbackView;
import com.zalvodex.gnetlink.view.HelpView;
import com.zalvodex.gnetlink.view.MoreView;
import com.zalvodex.gnetlink.view.UserInfoView;
import com.zalvodex.gnetlink.view.manager.UIManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class UserCentreTest extends AppTest {

	private UserCentreBaseActivity centre;

	/**
	 * Two extras select the first view: userCenterEnterFlag, as sent by the user tab, and
	 * userInfoViewExtra, used by menuEntriesOpenTheirTargets.
	 */
	private UserCentreBaseActivity open(String extra, int value) {
		centre = Robolectric.buildActivity(UserCentreBaseActivity.class, new Intent().putExtra(extra, value)).setup().get();
		return centre;
	}

	private String text(int id) {
		return ((TextView) centre.findViewById(id)).getText().toString();
	}

	private Class<?> shown() {
		return UIManager.getInstance().getCurrentView().getClass();
	}

	/** Posts straight to the API stand-in, as another client would. */
	private static JSONObject post(String path, String json) throws Exception {
		// A new connection is opened on each call. setDoOutput makes HttpURLConnection send a POST
		// with the JSON body, and the whole reply is parsed as UTF-8 JSON.
		HttpURLConnection http = (HttpURLConnection) new URL("http://api.example:8093" + path).openConnection();
		http.setDoOutput(true);
		try (OutputStream out = http.getOutputStream()) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		return JSON.parseObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	@Test
	public void theUserTabOpensItsEntries() {
		login();
		UserCenterIndexActivity tab = Robolectric.buildActivity(UserCenterIndexActivity.class).setup().get();
		// The buttons are listed in flag order, so index i must start UserCentreBaseActivity with
		// userCenterEnterFlag i + 1.
		int[] buttons = { R.id.btn_userInfo, R.id.btn_more, R.id.btn_bindmobile };
		for (int i = 0; i < 3; i++) {
			tab.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(tab).getNextStartedActivity();
			assertEquals(UserCentreBaseActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(i + 1, next.getIntExtra("userCenterEnterFlag", 0));
		}
		// Change password leaves the app for a web page through ACTION_VIEW.
		tab.findViewById(R.id.btn_change_passwd).performClick();
		Intent page = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://user.portal.example/", page.getDataString());

		installHomeScreen();
		// onKeyDown returning true means back was consumed. The tab handles it by going home,
		// which installHomeScreen prepares for.
		assertTrue(tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertWentHome(tab);
	}

	@Test
	public void logoutEndsTheTokenClearsTheSavedLoginAndOpensAnEmptyLoginScreen() throws Exception {
		login();
		// The token is saved before logout so the server can be asked afterwards whether it still
		// accepts it.
		String token = ZalvodexApplication.getInstance().getNtspheader().getAccess_token();
		SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
		// Both flags are set true first, so the asserts prove logout cleared them. The getBoolean
		// defaults of true below also make a missing key fail.
		config.edit().putBoolean("isAutologin", true).putBoolean("isRememberpw", true).commit();
		UserCenterIndexActivity tab = Robolectric.buildActivity(UserCenterIndexActivity.class).setup().get();
		tab.findViewById(R.id.btn_login_out).performClick();
		Intent[] started = new Intent[1];
		// Logout waits on the server, so the started activity is polled. The one-element array
		// carries it out of the lambda.
		await(() -> (started[0] = shadowOf(tab).getNextStartedActivity()) != null);
		Intent next = started[0];
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The flags must equal 100 exactly, so adding any other flag breaks this assert.
		assertEquals(100, next.getFlags());
		assertFalse(config.getBoolean("isAutologin", true));
		assertFalse(config.getBoolean("isRememberpw", true));
		// Username and password are overwritten with empty strings rather than removed; a removed
		// key would return the null default.
		assertEquals("", config.getString("username", null));
		assertEquals("", config.getString("passwd", null));
		assertEquals("", ZalvodexApplication.getInstance().getCurrentUser().getTuid());
		// The server answers 401 for the old token, so logout also ended it on the server.
		assertEquals(401, post("/system/sendmsg/querycount",
				"{\"ntspheader\":{\"access_token\":\"" + token + "\"}}").getIntValue("errcode"));

		// Starting login with that same intent shows empty fields and auto-login unchecked, from
		// the cleared settings.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertEquals("", ((EditText) login.findViewById(R.id.edit_id)).getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.edit_password)).getText().toString());
		assertFalse(((CheckBox) login.findViewById(R.id.auto_Login)).isChecked());
	}

	@Test
	public void userInfoShowsTheLoggedInUser() {
		login();
		open("userCenterEnterFlag", 1);
		assertEquals(UserInfoView.class, shown());
		assertEquals("李明", text(R.id.username));
		// Both phone fields end in a trailing space, as the screen formats them.
		assertEquals("13800000016 ", text(R.id.binding_phone));
		assertEquals("13800000016 ", text(R.id.txt_communication_card));
		assertEquals("110101199001010000", text(R.id.certificate_num));
		assertEquals("LB37622Z3EX000123", text(R.id.frame_no));
		assertEquals("京A12345", text(R.id.veh_no));
		assertEquals("优利欧", text(R.id.vehicle_type));
		assertEquals("黑", text(R.id.body_color));
		assertEquals("西直门店", text(R.id.sales_name));
		assertEquals("北京市西直门外大街1号", text(R.id.sales_address));
	}

	/**
	 * The list is repopulated on every call so the children match the adapter's latest data.
	 */
	private ListView phones() {
		ListView list = (ListView) centre.findViewById(R.id.lv_bind_mobile);
		shadowOf(list).populateItems();
		return list;
	}

	/**
	 * Encodes a row as label plus number when its unbind layout is visible. Otherwise it asserts
	 * the bind input layout is visible and returns input, so one string compare checks both mode
	 * and content.
	 */
	private String row(int position) {
		View item = phones().getChildAt(position);
		if (item.findViewById(R.id.layout_unbind_mobile).getVisibility() == View.VISIBLE) {
			return ((TextView) item.findViewById(R.id.tv_unbind_mobile_text)).getText() + ""
					+ ((TextView) item.findViewById(R.id.tv_unbind_mobile_number)).getText();
		}
		assertEquals(View.VISIBLE, item.findViewById(R.id.layout_bind_mobile).getVisibility());
		return "input";
	}

	/**
	 * Types the number into the row's input and presses its bind button, so the position must be
	 * an input row.
	 */
	private void bind(int position, String number) {
		View item = phones().getChildAt(position);
		((EditText) item.findViewById(R.id.et_bind_mobile_number)).setText(number);
		item.findViewById(R.id.ib_bind).performClick();
	}

	@Test
	public void boundPhonesAreListedBoundAndUnbound() {
		login();
		open("userCenterEnterFlag", 3);
		assertEquals(BindMobileView.class, shown());
		// The bound numbers arrive from the server asynchronously.
		await(() -> row(0).startsWith("已绑定"));
		// There are five slots in all: bound rows come first, then input rows for the rest.
		assertEquals(5, phones().getAdapter().getCount());
		assertEquals("已绑定号码1:13900000001", row(0));
		assertEquals("已绑定号码2:13700000002", row(1));
		assertEquals("input", row(2));

		bind(2, "13600000003");
		await(() -> row(2).equals("已绑定号码3:13600000003"));
		// The new number is stored as the third server entry under mobile_phone.
		assertEquals("13600000003", api.state().getJSONArray("bound_phones").getJSONObject(2).getString("mobile_phone"));
		assertEquals("input", row(3));

		// A malformed number is refused with a toast, and the row stays an input row.
		bind(3, "12345");
		awaitToast("手机号码格式不正确");
		assertEquals("input", row(3));
		// An already bound number is refused as well, and the server's list stays at three.
		bind(3, "13900000001");
		awaitToast("该号码已绑定");
		assertEquals(3, api.state().getJSONArray("bound_phones").size());

		// Unbinding row 0 moves the others up and renumbers them, which turns the third slot back
		// into an input row.
		phones().getChildAt(0).findViewById(R.id.ib_unbind).performClick();
		await(() -> row(0).equals("已绑定号码1:13700000002"));
		assertEquals("input", row(2));
		assertEquals(2, api.state().getJSONArray("bound_phones").size());
	}

	@Test
	public void moreOpensHelpAboutAndTheGuideAndBackStepsThroughTheHistory() {
		login();
		open("userCenterEnterFlag", 2);
		assertEquals(MoreView.class, shown());
		// Each More entry swaps the view inside the same activity, and the title follows it. Back
		// returns to the previous view.
		centre.findViewById(R.id.btn_help).performClick();
		assertEquals(HelpView.class, shown());
		assertEquals(string(R.string.help), centre.titleText.getText().toString());
		centre.backButton.performClick();
		assertEquals(MoreView.class, shown());

		centre.findViewById(R.id.btn_about).performClick();
		assertEquals(AboutView.class, shown());
		assertEquals("1.0", text(R.id.txt_versionName));
		// The back key steps through the same history as the title bar's back button.
		assertTrue(centre.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(MoreView.class, shown());

		centre.findViewById(R.id.btn_feedback).performClick();
		assertEquals(FeedbackView.class, shown());
		centre.backButton.performClick();

		centre.findViewById(R.id.btn_welcome).performClick();
		Intent guideIntent = shadowOf(centre).getNextStartedActivity();
		// The guide is opened with isMoreWelcomePage set. After the pager is moved to page 3 and
		// begin is pressed, it finishes without starting anything.
		assertTrue(guideIntent.getBooleanExtra("isMoreWelcomePage", false));
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
		((android.support.v4.view.ViewPager) guide.findViewById(R.id.startPageViewpager)).setCurrentItem(3);
		guide.findViewById(R.id.startpage_begin).performClick();
		assertTrue(guide.isFinishing());
		assertNull(shadowOf(guide).getNextStartedActivity());

		// MoreView is the only view left, so back now finishes the activity.
		centre.backButton.performClick();
		assertTrue(centre.isFinishing());
	}

	@Test
	public void theAutoUpdateToggleIsSavedAndRestored() {
		login();
		open("userCenterEnterFlag", 2);
		ToggleButton toggle = (ToggleButton) centre.findViewById(R.id.setting_toggle);
		ImageView bulb = (ImageView) centre.findViewById(R.id.imageView);
		// a fresh install checks for updates at every start, and shows so
		assertTrue(toggle.isChecked());
		assertEquals(R.drawable.bulb_on, shadowOf(bulb.getDrawable()).getCreatedFromResId());
		// leaving More saves the auto-update setting as it is shown
		SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
		// Leaving More for Help writes the setting under AppConfig.SETTING_IS_AUTO_UPDATE.
		centre.findViewById(R.id.btn_help).performClick();
		assertTrue(config.getBoolean(AppConfig.SETTING_IS_AUTO_UPDATE, false));
		centre.backButton.performClick();
		// The toggle is pressed on MoreView. It switches the bulb image and writes bulb_state
		// false at once.
		toggle.performClick();
		assertEquals(R.drawable.bulb_off, shadowOf(bulb.getDrawable()).getCreatedFromResId());
		assertFalse(config.getBoolean("bulb_state", true));

		// init() resets UIManager's shared view history, so the reopened screen starts clean and
		// reads the saved setting.
		UIManager.getInstance().init();
		open("userCenterEnterFlag", 2);
		assertFalse(((ToggleButton) centre.findViewById(R.id.setting_toggle)).isChecked());
		assertEquals(R.drawable.bulb_off, shadowOf(((ImageView) centre.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void menuEntriesOpenTheirTargets() {
		login();
		// userInfoViewExtra 0, 3 and 4 open user info, feedback and about. UIManager is reset
		// between opens so shown() reflects the new screen.
		open("userInfoViewExtra", 0);
		assertEquals(UserInfoView.class, shown());
		UIManager.getInstance().init();
		open("userInfoViewExtra", 3);
		assertEquals(FeedbackView.class, shown());
		UIManager.getInstance().init();
		open("userInfoViewExtra", 4);
		assertEquals(AboutView.class, shown());

		// Value 1 opens the web page and finishes the screen instead of showing a view.
		open("userInfoViewExtra", 1);
		assertEquals("http://user.portal.example/", shadowOf(centre).getNextStartedActivity().getDataString());
		assertTrue(centre.isFinishing());

		// Value 5 exits the process with status 0, which trapExit catches and returns.
		assertEquals(0, trapExit(() -> open("userInfoViewExtra", 5)));
	}
}
