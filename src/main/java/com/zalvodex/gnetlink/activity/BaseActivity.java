/*
 * Common base for the app's screens. It registers each activity with the application, sends the
 * user to login when no tuid is set, and builds a shared frame made of a title bar, a content area
 * and a bottom image. Subclasses call initView from onCreate, which builds that frame and then
 * calls their initwidget; setListener then wires the home and back buttons. Back presses go to
 * UIManager's history when the content was not inflated here, and to normal activity handling
 * otherwise.
 */
package com.zalvodex.gnetlink.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zalvodex.gnetlink.R;
import com.zalvodex.gnetlink.ZalvodexApplication;
import com.zalvodex.gnetlink.config.AppConfig;
import com.zalvodex.gnetlink.entity.UserBean;
import com.zalvodex.gnetlink.util.DialogBoxVerify;
import com.zalvodex.gnetlink.util.PromptManager;
import com.zalvodex.gnetlink.view.manager.UIManager;

import java.util.LinkedList;

@SuppressLint("NewApi")
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	// 承载内容的布局文件
	protected LinearLayout contentLayout;// Navagition content view
	// 标题布局文件
	protected RelativeLayout titleLayout;// Header Title layout
	// 返回键
	public ImageButton backButton;
	// 标题栏View
	public TextView titleText;
	//底部图片
	public ImageView bottomImg;
	//标题栏-home图标
	public ImageButton homeButton;
	//标题栏-message图标
	protected RelativeLayout notificationLayout;
	//子标题栏
	public TextView subtitleTxt;
	//子标题栏-歷史图标
	protected ImageButton historyButton;
	//子标题栏-升级图标
	public ImageButton updateButton;

	// 是否继承了UIManager
	private boolean UIManagerFlag;
	public ZalvodexApplication application;
	// 父类
	protected Activity activity;
	//对话框
	public DialogBoxVerify dialog;
	public SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		application = (ZalvodexApplication) getApplication();
		if(application!=null){
			// 将Activity添加到Application管理集合中
			application.addActivity(this);
		}
		sp = getSharedPreferences("config", MODE_PRIVATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		 JPushInterface.onResume(this);
		 // Login and guide screens are exempt; any other screen opens login when the user has no
		 // tuid. getCurrentUser never returns null, so only the tuid needs checking.
		 if(!LoginActivity.class.isInstance(this)&&!GuideActivity.class.isInstance(this)){
			UserBean user = ((ZalvodexApplication)getApplication()).getCurrentUser();
		    if(TextUtils.isEmpty(user.getTuid())){
		    	PromptManager.showToast(this,R.string.to_login);
		    	startActivity(new Intent(this,LoginActivity.class));
		    }
		  }
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Registered in onCreate; a destroyed screen leaves the application's list.
		ZalvodexApplication.activityList.remove(this);
	}
	/**
	 * Order matters: base_layout must be set before initBaseWidget can find its views, and
	 * activity must be stored before initContentLayout may finish it. initwidget runs last so
	 * subclasses can look up both frame and content views. Passing
	 * AppConfig.INIT_VIEW_UNINFLATOR_FLAG skips inflation and sets UIManagerFlag.
	 */
	protected void initView(int titleFlag, int isShowSubtitle, int contentLayoutId,boolean isShowBottom, Activity context) {
		activity= context;
		setContentView(R.layout.base_layout);
		initBaseWidget();
		initTitle(titleFlag,isShowSubtitle);
		initBottomLayout(isShowBottom);
		UIManagerFlag = contentLayoutId == AppConfig.INIT_VIEW_UNINFLATOR_FLAG;
		if (UIManagerFlag == false) {
			initContentLayout(contentLayoutId, context);
		}
		initwidget();
	}
	/**
	 * 初始化
	 */
	protected abstract void initwidget();

	private void initBaseWidget() {
		contentLayout = (LinearLayout) findViewById(R.id.base_content);
		backButton = (ImageButton) findViewById(R.id.base_back);
		titleText = (TextView) findViewById(R.id.base_title);
		bottomImg = (ImageView) findViewById(R.id.base_bottom);
		homeButton = (ImageButton) findViewById(R.id.base_home);
		notificationLayout = (RelativeLayout)findViewById(R.id.rl_notification);
		subtitleTxt = (TextView)findViewById(R.id.txt_subtitle);
		historyButton = (ImageButton)findViewById(R.id.btn_history);
		updateButton = (ImageButton)findViewById(R.id.btn_remote_update);
		titleLayout = (RelativeLayout)findViewById(R.id.title);
	}
	/**
	 * isShowSubtitle goes straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or
	 * GONE. Flag 100 hides the whole title bar, 101 shows only home, 102 only history, 103 only
	 * notifications, and 107 or 108 show back plus update. Any other flag leaves the layout's own
	 * visibility.
	 */
	public void initTitle(int titleFlag,int isShowSubtitle){
		subtitleTxt.setVisibility(isShowSubtitle);
		switch (titleFlag) {
		case 100:
			titleLayout.setVisibility(View.GONE);
			setTitleVisible(backButton,updateButton);
			break;
		case 101:
			setTitleVisible(homeButton);
			break;
		case 102:
			setTitleVisible(historyButton);
			break;
		case 103:
			setTitleVisible(notificationLayout);
			break;
		case 107:
			setTitleVisible(backButton,updateButton);
			break;
		case 108:
			setTitleVisible(backButton,updateButton);
			break;
		}
	}
	/**
	 * Hides update, history, home and notification first, then shows only the views passed in. The
	 * back button is never hidden here. With no arguments, views is an empty array and the loop
	 * does nothing.
	 */
	private void setTitleVisible(View... views){
		updateButton.setVisibility(View.GONE);
		historyButton.setVisibility(View.GONE);
		homeButton.setVisibility(View.GONE);
		notificationLayout.setVisibility(View.GONE);
		if(views==null)return;
		for(View v:views){
			v.setVisibility(View.VISIBLE);
		}
	}
	// 填充contentLayout布局
	private void initContentLayout(int contentLayoutId, Context context) {
		// If inflating fails, the UIManager stack exits and this screen finishes through the
		// activity field set in initView.
		try {
			View view = LayoutInflater.from(context).inflate(contentLayoutId,null);
			contentLayout.addView(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		} catch (Exception e) {
			// 页面装载失败，需要退出
			UIManager.getInstance().exit();
			activity.finish();
		}

	}
	
	// 底部图片的填充
	private void initBottomLayout(boolean isShowBottom) {
		if (isShowBottom) {
				bottomImg.setBackgroundResource(R.drawable.base_bottom);
				bottomImg.setVisibility(View.VISIBLE);
		} else {
			bottomImg.setVisibility(View.GONE);
		}

	}

	protected void setListener() {
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Relies on ZalvodexApplication.tabHost having been set by the tab screen; index 0
				// is the first tab.
				startActivity(new Intent(activity,MainTabActivity.class));
				//打开首页
				ZalvodexApplication.tabHost.setCurrentTab(0);
				UIManager manager= UIManager.getInstance();
				LinkedList<Activity> activityList= ZalvodexApplication.activityList;
				// When UIManager holds a page and the newest registered activity is not a
				// UserCentreBaseActivity, UIManager exits; otherwise it is reset through init.
				if(manager.getActivity()!=null&&!(activityList.getLast() instanceof UserCentreBaseActivity)){
					manager.exit();
				}else{
					manager.init();	
				}
			}
		});
		//设置返回事件
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Screens whose content was inflated here use normal back handling;
				// UIManager-driven screens step back through its history.
				if (UIManagerFlag == false) {
					// 通知父Activity处理返回事件
					onBackPressed();
				} else {
					UIManager.getInstance().history();

				}
			}
		});
	}

	// 刷新数据
	protected void processLogic() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Without UIManagerFlag, the BACK case falls through to default and reaches normal
			// activity handling; with it, UIManager.history decides whether the key is consumed.
			if (UIManagerFlag == true) {
				// 如果是返回键或退出键，处理返回
				return UIManager.getInstance().history();
			}
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * 控制引擎启停
	 * 
	 * @param flag
	 */
	public void controlEngine(int flag, String pincode, String smscode) {

	}

	/**
	 * 控制车窗车门　打开车窗车门跳出对话框核对密码
	 * 
	 * @param requestCode
	 */
	public void sendCommandVerify(int requestCode) {
		// Replaces any previous dialog in the field; requestCode is handed to the dialog
		// unchanged.
		dialog = new DialogBoxVerify(this, requestCode);
		dialog.show();
	}
	
	protected void backgroundRunning() {
		// Finds the activity that handles the home intent and launches it as a new task, so the
		// app moves behind the home screen without finishing any of its activities.
		PackageManager pm = getPackageManager();
		// 获取系统桌面
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
		ActivityInfo ai = resolveInfo.activityInfo;
		// 跳转桌面
		Intent toHome = new Intent(Intent.ACTION_MAIN);
		toHome.addCategory(Intent.CATEGORY_LAUNCHER);
		toHome.setComponent(new ComponentName(ai.packageName, ai.name));
		startActivitySafely(toHome);
	}
	protected void startActivitySafely(Intent intent) {
		// NEW_TASK allows launching another app's activity; any exception from startActivity is
		// printed and swallowed, so a failed launch leaves the screen as it is.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
