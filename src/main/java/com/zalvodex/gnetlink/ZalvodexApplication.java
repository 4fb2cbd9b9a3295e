/*
 * Keeps app-wide state: a static singleton set in onCreate, the signed-in user, a shared request
 * header rebuilt from that user, and a list of live activities. Logout and exit finish all the
 * listed activities together. BaseActivity adds each screen to the list and removes it again when
 * the screen is destroyed.
 */
package com.zalvodex.gnetlink;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TabHost;

import cn.jpush.android.api.JPushInterface;

import com.zalvodex.gnetlink.entity.NtspheaderBean;
import com.zalvodex.gnetlink.entity.UserBean;
import com.zalvodex.update.UpdateAppManager;

import java.util.LinkedList;

/**
 * Application subclass holding app-wide state: the current user, the request header and every
 * activity registered through addActivity that has not been destroyed yet.
 */
public class ZalvodexApplication extends Application {

	public static Context context;
	/**
	 * Set in onCreate; getInstance returns null before that runs.
	 */
	private static ZalvodexApplication instance;
	/**
	 * Static, so every caller of getNtspheader shares one header; setUser replaces or refills it.
	 */
	private static NtspheaderBean ntspheader = new NtspheaderBean();
	private UserBean user;// 用户
	public static LinkedList<Activity> activityList = new LinkedList<Activity>();
	public static TabHost tabHost;
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		//设置极光推送Debug调试级别
		JPushInterface.setDebugMode(true);
		//初始化极光推送
		JPushInterface.init(this);
	}
	/**
	 * 获取单例
	 */
	public static ZalvodexApplication getInstance() {
		return instance;
	}

	/**
	 * 退出方法
	 */
	public void userLogout() {
		// Finishing does not remove entries here; each activity leaves the list in its own
		// onDestroy.
		for (Activity activity : activityList) {
			activity.finish();
		}
		setUser(null);
	}
	/**
	 * Stops the download service and clears notifications before finishing the registered
	 * activities and ending the process.
	 */
	public void exit(){
		//停止下载服务
		new UpdateAppManager(this).stopDownFileService();
		//清除掉通知
		NotificationManager nm=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancelAll();
		
		  for (Activity activity : activityList) { 
		   activity.finish(); 
		  } 
		  System.exit(0); 
		  ActivityManager am=(ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);    
		  am.killBackgroundProcesses(getPackageName());
	} 
	
	/**
	 * 获取User对象
	 * 
	 * @return
	 */
	public UserBean getCurrentUser() {
		// Created lazily and never reassigned, so callers always get the same non-null object;
		// setUser passes new data into it through initUser.
		if (user == null) {
			user = new UserBean();
		}
		return user;
	}
	/**
	 * 设置User对象
	 */
	public void setUser(UserBean user) {
		getCurrentUser().initUser(user);
		// A null user means logout and gets a fresh header; otherwise the existing header is
		// updated from the user through initUserCarInfo.
		if(user==null){
			ntspheader = new NtspheaderBean();
		}else{
			ntspheader.initUserCarInfo(user);
		}
	}

	/**
	 * 接口调用序列化对象
	 * 
	 * @return
	 */
	public NtspheaderBean getNtspheader() {
		return ntspheader;
	}

}
