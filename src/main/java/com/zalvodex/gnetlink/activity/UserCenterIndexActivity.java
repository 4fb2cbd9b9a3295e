/*
 * Shows the user management menu and routes each button. Three buttons open UserCentreBaseActivity
 * with a userCenterEnterFlag of 1, 3 or 2, whose switch picks the user info, bind mobile or more
 * view. One button opens the user portal page and one runs an update check. Logout calls UserAPI,
 * then clears the stored login state and returns to LoginActivity. The back key goes to
 * backgroundRunning instead of leaving.
 */
package com.zalvodex.gnetlink.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.zalvodex.gnetlink.R;
import com.zalvodex.gnetlink.ZalvodexApplication;
import com.zalvodex.gnetlink.api.UserAPI;
import com.zalvodex.gnetlink.config.AppConfig;
import com.zalvodex.gnetlink.net.FastJsonHttpResponseHandler;
import com.zalvodex.gnetlink.util.CommonUtil;
import com.zalvodex.update.UpdateAppManager;

public class UserCenterIndexActivity extends BaseActivity {
	private Context context = this;
	private Button userInfoButton;
	private Button bindMobileButton;
	private Button changePasswdButton;
	private Button updateButton;
	private Button moreButton;
	private Button loginOut;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(AppConfig.TITLE_FLAG_DEFAULT, AppConfig.TITLE_FLAG_NOT_SHOW_SUBTITLE, R.layout.activity_user_management, false, this);
		// Back and home are hidden; the back key is handled in onKeyDown.
		backButton.setVisibility(View.GONE);
		homeButton.setVisibility(View.GONE);

		setListener();
	}

	@Override
	protected void setListener() {
		super.setListener();
		userInfoButton.setOnClickListener(this);
		bindMobileButton.setOnClickListener(this);
		updateButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		loginOut.setOnClickListener(this);
		changePasswdButton.setOnClickListener(this);
	}

	@Override
	protected void initwidget() {
		userInfoButton = (Button) findViewById(R.id.btn_userInfo); //用户信息
		bindMobileButton = (Button)findViewById(R.id.btn_bindmobile); //绑定手机
		changePasswdButton = (Button) findViewById(R.id.btn_change_passwd); //修改密码
		updateButton = (Button) findViewById(R.id.btn_update); //版本升级
		moreButton = (Button) findViewById(R.id.btn_more); //更多
		loginOut = (Button)findViewById(R.id.btn_login_out);  //退出登录
		
		titleText.setText("用户管理");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_userInfo:  //用户信息
				Intent intent = new Intent(this, UserCentreBaseActivity.class);
				// These flag values must match the switch in UserCentreBaseActivity (1 user info,
				// 2 more, 3 bind mobile); an absent flag reads as 0 there and takes its menu path.
				intent.putExtra("userCenterEnterFlag", 1);//设置用户中心进入标记为1(访问用户信息)
				startActivity(intent);
				break;
			case R.id.btn_bindmobile:  //绑定手机
				Intent mobileintent = new Intent(this, UserCentreBaseActivity.class);
				mobileintent.putExtra("userCenterEnterFlag", 3);//设置用户中心进入标记为3(访问绑定手机)
				startActivity(mobileintent);
				break;
			case R.id.btn_change_passwd: //用户中心
				// Opens the portal address through CommonUtil rather than an in-app view.
				CommonUtil.toTargetPage(UserCenterIndexActivity.this,"http://user.portal.example/");
				break;
			case R.id.btn_update: //版本升级
				// A new UpdateAppManager is built on each tap; this screen keeps no update state.
				checkUpdateEngine();
				break;
			case R.id.btn_more: //更多
				Intent moreIntent = new Intent(this, UserCentreBaseActivity.class);
				moreIntent.putExtra("userCenterEnterFlag", 2);//设置用户中心进入标记为2(访问更多)
				startActivity(moreIntent);
				break;
			case R.id.btn_login_out: //用户退出
				UserAPI api = new UserAPI();
				api.logout(UserCenterIndexActivity.this, ZalvodexApplication.getInstance().getNtspheader(),new FastJsonHttpResponseHandler(UserCenterIndexActivity.this){
		
					// The reply body is ignored; all cleanup sits in onFinish.
					@Override
					public void onSuccess(int statusCode,
							com.alibaba.fastjson.JSONObject response) {
						
					}
					
					@Override
					public void onFinish() {
						 super.onFinish();
						// Resets the auto-login and remember-password switches and blanks the
						// saved username and password in the config preferences.
						SharedPreferences sp = getSharedPreferences("config",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor  editor = sp.edit();
						editor.putBoolean("isAutologin", false);
						editor.putBoolean("isRememberpw", false);
						editor.putString("username", "");
						editor.putString("passwd", "");
						// commit writes synchronously, so the cleared values are stored before
						// LoginActivity starts.
						editor.commit();
						// Clears the user held by the application object before moving to the
						// login screen.
						application.setUser(null);
						Intent loginInent = new Intent(context,LoginActivity.class);
						loginInent.setFlags(AppConfig.EXTRA_LOGIN_CLEAR_DATA);
						startActivity(loginInent);
					}
				});
				break;
			default:
				break;
		}
	}

	/**
	 * 请求检测更新接口
	 */
	private void checkUpdateEngine(){
		UpdateAppManager updateManager =new UpdateAppManager(UserCenterIndexActivity.this);
		updateManager.checkUpdateInfo();
	}
	
	/*
	 *  捕获返回事件按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {    
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Consumed here, so the superclass key handling never sees the back key.
			backgroundRunning();
			return true;
		}  
		return super.onKeyDown(keyCode, event);    
	} 
}
