/*
 * Provides the top-level user screen, whose five buttons open the user info or more-settings
 * views, open a password portal page, run an update check, or log out. Navigation goes through
 * UIManager.changView, which caches each view and records history. This screen hides the back and
 * home buttons in processLogic, and the views it opens show them again. Logout tears down the
 * manager's views and history, wipes the saved login preferences, starts the login activity and
 * then sends a logout request whose reply is ignored.
 */
package com.zalvodex.gnetlink.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.zalvodex.gnetlink.R;
import com.zalvodex.gnetlink.ZalvodexApplication;
import com.zalvodex.gnetlink.activity.LoginActivity;
import com.zalvodex.gnetlink.api.UserAPI;
import com.zalvodex.gnetlink.net.FastJsonHttpResponseHandler;
import com.zalvodex.gnetlink.util.CommonUtil;
import com.zalvodex.gnetlink.view.manager.UIManager;
import com.zalvodex.update.UpdateAppManager;

public class UserCentreView extends BaseView {

	private  Button userInfoButton, changePasswdButton, updateButton, moreButton, loginOut;

	public UserCentreView(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	public void onClick(View v) {
		String title = activity.getString(R.string.title_activity_user_management);
		switch (v.getId()) {
			case R.id.btn_userInfo:
				title = activity.getString(R.string.title_userinfo);
				// Hidden before leaving; neither UserInfoView nor MoreView turns it back on.
				activity.bottomImg.setVisibility(View.GONE);
				manager.changView(UserInfoView.class, null);
				break;
			case R.id.btn_change_passwd:
				CommonUtil.toTargetPage(context, "http://user.portal.example/");
				break;
			case R.id.btn_update:
				checkUpdateEngine();
				break;
			case R.id.btn_more:
				activity.bottomImg.setVisibility(View.GONE);
				title = activity.getString(R.string.more_details);
				manager.changView(MoreView.class, null);
				break;
			case R.id.btn_login_out:
				// exit clears the cached views and history and finishes the activity, but keeps
				// the activity reference, so manager.getActivity() below still returns it for
				// reading preferences.
				UIManager.getInstance().exit();
				SharedPreferences.Editor editor = manager.getActivity().getSharedPreferences("config", Context.MODE_PRIVATE).edit();
				editor.putBoolean("isAutologin", false);
				editor.putBoolean("isRememberpw", false);
				// Stored credentials become empty strings and both auto-login flags are turned off
				// before the login screen opens.
				editor.putString("username", "");
				editor.putString("passwd", "");
				editor.commit();
				context.startActivity(new Intent(context, LoginActivity.class));
				// Sent after the login screen has started; the empty onSuccess means the server's
				// reply never affects navigation.
				new UserAPI().logout(context, ZalvodexApplication.getInstance().getNtspheader(), new FastJsonHttpResponseHandler(context) {
						@Override
						public void onSuccess(int statusCode, JSONObject response) {
						}
					});
				break;
		}
		activity.titleText.setText(title);
	}

	@Override
	protected void initWidget() {
		showView = (ViewGroup)View.inflate(context, R.layout.activity_user_management, null);
		userInfoButton = (Button)findViewById(R.id.btn_userInfo);
		changePasswdButton = (Button)findViewById(R.id.btn_change_passwd);
		updateButton = (Button)findViewById(R.id.btn_update);
		moreButton = (Button)findViewById(R.id.btn_more);
		loginOut = (Button)findViewById(R.id.btn_login_out);
	}

	@Override
	protected void setListener() {
		userInfoButton.setOnClickListener(this);
		changePasswdButton.setOnClickListener(this);
		updateButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		loginOut.setOnClickListener(this);
	}

	@Override
	public void processLogic() {
		activity.titleText.setText(R.string.title_user_manager);
		activity.backButton.setVisibility(View.GONE);
		activity.homeButton.setVisibility(View.GONE);
	}

	private void checkUpdateEngine(){
		new UpdateAppManager(context).checkUpdateInfo();
	}
	
}
