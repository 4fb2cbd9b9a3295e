/*
 * Decides whether to offer an app update and starts the download service that fetches it. Each
 * entry that takes no version data, and the one that takes a bean, first asks the system whether
 * UpdateDownloadService is already running. If it is, the manager only sends the service an intent
 * with no version data, which brings back its progress dialog. Otherwise version data is taken as
 * passed in or fetched from the server through UserAPI, and its upgrade code picks the path: N
 * means no update, S offers an optional update and M a forced one. The answer reaches the caller
 * through CallBack<Boolean>, or through toasts when no callback is given.
 */
package com.zalvodex.update;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.zalvodex.callback.CallBack;
import com.zalvodex.gnetlink.R;
import com.zalvodex.gnetlink.ZalvodexApplication;
import com.zalvodex.gnetlink.api.UserAPI;
import com.zalvodex.gnetlink.net.FastJsonHttpResponseHandler;
import com.zalvodex.gnetlink.util.PromptManager;
import com.zalvodex.update.entity.LatestVersionBean;
import com.zalvodex.update.service.UpdateDownloadService;

import java.util.List;

public class UpdateAppManager {

	/**
	 * Dialogs are given the system-alert window type when this is not an Activity.
	 */
	private Context mContext;

	public UpdateAppManager(Context context) {
		mContext = context;
	}

	/**
	 * 检测软件更新
	 */
	public void checkUpdateInfo() {
		if (isDownServiceRunning()) {
			downFileService(null);
		} else {
			update();
		}
	}
	
    /**
     * A null bean falls through to a server fetch, the same as checkUpdateInfo() with no
     * arguments.
     */
    public void checkUpdateInfo(LatestVersionBean newVersionBean) {
        checkUpdateInfo(newVersionBean, null);
    }
	
	/**
	 * Unlike the other entries, this skips the running-service check and always queries the
	 * server; the check runs later, when the reply re-enters checkUpdateInfo(bean, callback).
	 */
	public void checkUpdateInfo(CallBack<Boolean> callback){
		update(callback);
	}

	/**
	 * 检测软件更新
	 */
	public void checkUpdateInfo(LatestVersionBean newVersionBean, CallBack<Boolean> callback) {
		if (isDownServiceRunning()) {
			downFileService(null);
		} else {
			if (newVersionBean != null) {
				// Codes other than N, S and M fall through with no dialog, no toast and no
				// callback.
				if ("N".equalsIgnoreCase(newVersionBean.getUpgrade())) {
					if (callback != null) {
						callback.callback(false);
					} else {
						PromptManager.showToast(mContext.getApplicationContext(), R.string.update_message_no);
					}
				} else if ("S".equalsIgnoreCase(newVersionBean.getUpgrade()) || "M".equalsIgnoreCase(newVersionBean.getUpgrade())) {
					showUpdateNoticeDialog(newVersionBean, callback);
				}
			} else {
				update(callback);
			}
		}
	}
	
    private void update(final CallBack<Boolean> callback){
    	// Without a callback the user gets a hint toast before the request starts; with one, no
    	// toast is shown and every outcome below goes through the callback.
    	if(callback == null){
			PromptManager.showToast(mContext.getApplicationContext(), R.string.new_version_hint);
    	}
		new UserAPI().checkUpdateInfo(mContext, new FastJsonHttpResponseHandler(mContext) {
		    @Override
		    public void onSuccess(JSONObject obj) {
		    	LatestVersionBean newVersionBean = obj.getObject("data", LatestVersionBean.class);
				if (newVersionBean != null) {
					// Re-enters the public check so the running-service test and the upgrade-code
					// switch also apply to the server reply.
					checkUpdateInfo(newVersionBean, callback);
				} else {
					// A reply with no data object counts as no update.
					if(callback != null){
						callback.callback(false);
					}
				}
		    }
		    @Override
		    public void onFailure(int failureCode) {
		    	// The base handler's failure handling runs first, then the callback hears false,
		    	// the same answer as for no update.
		    	super.onFailure(failureCode);
		    	if(callback != null){
		    		callback.callback(false);
		    	}
		    }
		});
    }

	private void update() {
		update(null);
	}

	/* 更新对话框 */
	private void showUpdateNoticeDialog(final LatestVersionBean newVersionBean, final CallBack<Boolean> callback) {
		StringBuffer sb = new StringBuffer();
		sb.append(mContext.getString(R.string.update_hint));
		sb.append(newVersionBean.getVersionname());
		// The message is rendered by Html.fromHtml, so the empty paragraphs give spacing and the
		// introduction may carry markup.
		sb.append("<p/><p/>");
		sb.append(newVersionBean.getIntroduction());
		if ("M".equalsIgnoreCase(newVersionBean.getUpgrade())) {
			sb.append("<p/><p/>");
			sb.append("<font color=\"#ff0000\">");
			sb.append(mContext.getString(R.string.update_M));
			sb.append("</font>");
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// have_update is a format string whose placeholder receives the app name.
		builder.setTitle(String.format(mContext.getString(R.string.have_update), mContext.getString(R.string.app_name)));
		builder.setMessage(Html.fromHtml(sb.toString()));
		builder.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downFileService(newVersionBean);
				PromptManager.showToast(mContext.getApplicationContext(), R.string.download_start);
				// For a forced update the callback gets no answer on accept; for an optional one
				// it gets true.
				if (!"M".equalsIgnoreCase(newVersionBean.getUpgrade()) && callback != null) {
					callback.callback(true);
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogNegative(newVersionBean, dialog, callback);
			}

		});
		Dialog updateDialog = builder.create();
		// Checked for a screen that is already gone (the notification's), the dialog takes a window
		// of its own, as the download dialog does.
		if (!(mContext instanceof Activity)) {
			updateDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		// Back and search take the same path as the Later button and are consumed, so the dialog
		// can't be left without a choice; for M that means exiting the app.
		updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean flag = false;
				if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
					dialogNegative(newVersionBean, dialog, callback);
					flag = true;
				}
				return flag;
			}
		});
		updateDialog.show();
	}
	
	/**
	 * Declining a forced (M) update ends the app through the application's exit; declining an
	 * optional one reports false.
	 */
	private void dialogNegative(LatestVersionBean newVersionBean, DialogInterface dialog, CallBack<Boolean> callback){
		if("M".equalsIgnoreCase(newVersionBean.getUpgrade())){
			ZalvodexApplication.getInstance().exit();
		}else if(callback != null){
			callback.callback(false);
		}
		dialog.dismiss();
	}

	/**
	 * A null bean adds no extra: a running service then only re-shows its dialog, while a fresh
	 * one finds nothing to download and stops itself.
	 */
	private void downFileService(LatestVersionBean newVersionBean) {
		Intent downFileIntent = new Intent(mContext, UpdateDownloadService.class);
		if(newVersionBean != null){
			downFileIntent.putExtra("newVersionBean", newVersionBean);
		}
		mContext.startService(downFileIntent);
	}

	/**
	 * Stopping runs the service's onDestroy, which clears its run flag so the download loop ends
	 * at its next read.
	 */
	public void stopDownFileService() {
		if (isDownServiceRunning()) {
			mContext.stopService(new Intent(mContext, UpdateDownloadService.class));
		}
	}
	
	/**
	 * Matches by class name against every running service the system reports; Integer.MAX_VALUE
	 * lifts the count limit.
	 */
	private boolean isDownServiceRunning(){
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
		if (serviceList.size() > 0) {
			for (int i = 0; i < serviceList.size(); i++) {
				if (serviceList.get(i).service.getClassName().equals(UpdateDownloadService.class.getName())) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}
}
