/*
 * Shows the home screen of the vehicle app. It holds buttons for car condition, location, SOS call
 * and navigation call, plus a notification button with an unread badge and a grid popup menu
 * opened by the hardware menu key. On create it reads the current user and hides the back button.
 * It then registers a push alias, sets up the native map environment, wires listeners and fetches
 * the unread count. The count is fetched again on restart, and on resume when the title no longer
 * matches the user's vehicle number.
 */
package com.zalvodex.gnetlink.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSONObject;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NativeEnvParams;
import com.ellaza.mapdal.WorldManager;
import com.zalvodex.callback.CallBack;
import com.zalvodex.gnetlink.R;
import com.zalvodex.gnetlink.api.UserAPI;
import com.zalvodex.gnetlink.config.AppConfig;
import com.zalvodex.gnetlink.entity.UserBean;
import com.zalvodex.gnetlink.location.activity.CarLocationActivity;
import com.zalvodex.gnetlink.net.FastJsonHttpResponseHandler;
import com.zalvodex.gnetlink.parse.BaseParser;
import com.zalvodex.gnetlink.util.PromptManager;
import com.zalvodex.update.UpdateAppManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class MainActivity extends BaseActivity {
	/**
	 * Kept so that anonymous handlers and callbacks below can reach the activity, where `this`
	 * would mean the handler itself.
	 */
	private Context context = this;
	public String TAG = "MainActivity";
	Button sosButton, carConditionButton, locationButton, navigationButton;
	ImageButton notificationButton;
	TextView unreadText;
	private PopupWindow popupWindow;
	/**
	 * Read once in onCreate from the application; processLogic and onResume both depend on it.
	 */
	private UserBean user;
	private RelativeLayout unreadLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before processLogic runs, because that method registers the push alias from this
		// user's mobile number.
		user = application.getCurrentUser();
		initView(AppConfig.TITLE_FLAG_NOTIFICATION, AppConfig.TITLE_FLAG_NOT_SHOW_SUBTITLE, R.layout.activity_main, false, this);
		// Hidden on this screen, although setListener still routes its clicks to
		// backgroundRunning.
		backButton.setVisibility(View.GONE);
		initMapbar();

		setListener();
		processLogic();
	}

	@Override
	protected void setListener() {
		super.setListener();
		locationButton.setOnClickListener(this);
		navigationButton.setOnClickListener(this);
		sosButton.setOnClickListener(this);
		carConditionButton.setOnClickListener(this);
		notificationButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_carCondition:
			startActivity(new Intent(this, ConditionBaseActivity.class));
			break;
		case R.id.btn_location:
			startActivity(new Intent(this, CarLocationActivity.class));
			break;
		// SOS and navigation do not open screens; each dials a number held in a string resource
		// through callPhone.
		case R.id.btn_sos:
			callPhone(getString(R.string.sos_number));
			break;
		case R.id.btn_navigation:
			callPhone(getString(R.string.nav_number));
			break;
		case R.id.base_back:
			backgroundRunning();
			break;
		case R.id.btn_notification:
			startActivity(new Intent(this, NotificationActvity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes the badge when the user comes back from another activity, such as the
		// notification list.
		notificationStateEngine();
	}

	@Override
	protected void processLogic() {

		// The alias is registered only when there is a current user, and it uses the user's mobile
		// number.
		if (user != null) {
			JPushInterface.setAlias(context, user.getMobilenumber(),
					new TagAliasCallback() {
						@Override
						public void gotResult(int responseCode, String alias,
								Set<String> tags) {
							// The result callback takes no action for any response code.
							switch (responseCode) {
							case 0:
								break;
							}
						}
					});
		}
		// The unread count is requested whether or not a user is present.
		notificationStateEngine();
	}

	private void notificationStateEngine() {
		UserAPI userAPI = new UserAPI();
		userAPI.notificationStateList(context,
				application.getNtspheader(),
				new FastJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						PromptManager.closeProgressDialog();
						// The parser returns a list for the key "unreadcount", and its first
						// element is read as the count.
						List<?> data = new BaseParser(context).parseJSON(
								response, "unreadcount");
						int unReadCount = (Integer) data.get(0);
						// For example, a count of 3 shows "3" in the badge; a count of 0 or less
						// hides the badge.
						if (unReadCount > 0) {
							unreadText.setText(unReadCount + "");
							unreadText.setVisibility(View.VISIBLE);
						} else {
							unreadText.setVisibility(View.GONE);
						}
					}
				});
	}

	@Override
	protected void initwidget() {
		carConditionButton = (Button) findViewById(R.id.btn_carCondition);
		sosButton = (Button) findViewById(R.id.btn_sos);
		navigationButton = (Button) findViewById(R.id.btn_navigation);
		unreadText = (TextView) findViewById(R.id.txt_number);
		notificationButton = (ImageButton) findViewById(R.id.btn_notification);
		locationButton = (Button) findViewById(R.id.btn_location);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Appending "" turns the title's CharSequence into a String so it can be compared with the
		// vehicle number.
		String orginTitle = titleText.getText() + "";
		// Sets the title and fetches the count only when the displayed title differs from the
		// vehicle number, so a resume with an unchanged vehicle makes no request.
		if (!orginTitle.equals(user.getVeh_no())) {
			titleText.setText(user.getVeh_no());
			notificationStateEngine();
		}
	}

	public void callPhone(String tel) {

		// An empty number does nothing.
		if (tel.length() > 0) {
			// Any exception thrown while starting the call activity is caught and shown as a toast
			// instead of crashing.
			try {
				Intent i = new Intent(Intent.ACTION_CALL);
				i.setData(Uri.parse("tel:" + tel));
				startActivity(i);
			} catch (Exception e) {
				PromptManager.showToast(this, R.string.error_field_required);
			}
		}
	}

	public void initPopupwin() {
		// Returning early while the popup is visible stops a second menu-key press from stacking
		// another popup.
		if (popupWindow != null && popupWindow.isShowing()) {
			return;
		} else {
			View view = LayoutInflater.from(this).inflate(
					R.layout.gridview_pop, null);

			GridView menuGridview = (GridView) view.findViewById(R.id.gridview);

			// Menu items come from the two parallel arrays declared at the end of the class.
			menuGridview.setAdapter(getMenuAdapter(menuNameArray,
					menuImageArray));
			menuGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Position 2 is the third menu entry, the update item; the callback's flag
					// picks which update message is toasted.
					if (2 == position) {
						new UpdateAppManager(MainActivity.this)
								.checkUpdateInfo(new CallBack<Boolean>() {
									@Override
									public void callback(Boolean flag) {
										String info = flag
												.booleanValue() ? context
												.getString(R.string.update_message) : context
												.getString(R.string.update_message_no);
										PromptManager.showToast(context, info);
									}
								});
						// The popup closes as soon as the check starts, before its callback
						// reports.
						popupWindow.dismiss();
					} else {
						// Each other position is forwarded as the "userInfoViewExtra" index, so
						// the target screen relies on the order of menuNameArray.
						Intent intent = new Intent(MainActivity.this,
								UserCentreBaseActivity.class);
						intent.putExtra("userInfoViewExtra", position);
						startActivity(intent);
						popupWindow.dismiss();
					}
				}

			});

			// Returning true marks every key event on the grid as handled.
			menuGridview.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return true;
				}

			});

			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			// The final true makes the popup focusable; with the background drawable set below, a
			// touch outside dismisses it.
			popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setAnimationStyle(R.style.PopupAnimation);
			popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置允许在外点击消失
			// The popup is anchored at the bottom of the view with id parent and spans the full
			// width.
			View parent = this.findViewById(R.id.parent);

			popupWindow
					.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			popupWindow.update();
		}
	}

	private SimpleAdapter getMenuAdapter(int[] menuNameArray,
			int[] menuImageArray) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		// Entry i pairs name i with image i, so the image array must be at least as long as the
		// name array.
		for (int i = 0; i < menuNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", menuImageArray[i]);
			map.put("itemText", getString(menuNameArray[i]));
			data.add(map);
		}
		// The from keys map each item's image and text onto the row layout's two views.
		SimpleAdapter simperAdapter = new SimpleAdapter(this, data,
				R.layout.item_menu, new String[] { "itemImage", "itemText" },
				new int[] { R.id.item_image, R.id.item_text });
		return simperAdapter;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;

		// Back is consumed and sent to backgroundRunning; the menu key opens the popup but still
		// returns the default result from super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			flag = true;
			backgroundRunning();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			initPopupwin();
		}
		return flag ? flag : super.onKeyDown(keyCode, event);
	}

	/**
	 * The order matters: index 2 triggers the update check, and every other index is passed on as
	 * a position extra.
	 */
	private int[] menuNameArray = { R.string.title_activity_user_management,
			R.string.change_password, R.string.update_new_app,
			R.string.feedback, R.string.about_GNetLink, R.string.exit };
	int[] menuImageArray = { R.drawable.ic_usermanager, R.drawable.ic_passwd,
			R.drawable.ic_update, R.drawable.ic_feedback,
			R.drawable.ic_about, R.drawable.ic_exit };

	/**
	 * @category 地图mapbar
	 */
	private void initMapbar() {
		// The display's density in dpi is passed to the native environment together with the app
		// name and key.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		NativeEnvironmentInit("G_Netlink",
				"YOUR_MAPBAR_KEY", dm.densityDpi);
	}

	private void NativeEnvironmentInit(String appName, String appKey, int dpi) {
		// The data path comes from the app's map config; both auth callbacks ignore their state
		// codes.
		NativeEnvParams param = new NativeEnvParams(AppConfig.MapConfig.ZALVODEX_NAVI_DATA, appName,
				dpi, appKey, new NativeEnv.AuthCallback() {
					@Override
					public void onSdkAuthComplete(int stateCode) {
					}

					@Override
					public void onDataAuthComplete(int stateCode) {
					}
				});
		// The native environment is initialised with these parameters first, and then the world
		// manager singleton is initialised.
		NativeEnv.init(getApplicationContext(), param);
		WorldManager.getInstance().init();
	}

}
