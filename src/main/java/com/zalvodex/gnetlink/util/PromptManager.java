/*
 * Shows toasts and keeps at most one progress dialog in a static field shared by the whole app.
 * showProgressDialog dismisses any dialog still open before making a new one. closeProgressDialog
 * dismisses it and clears the field, so repeated calls in any order never stack dialogs.
 */
package com.zalvodex.gnetlink.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.zalvodex.gnetlink.R;

/**
 * Toasts and the one progress dialog shown while a request runs.
 */
public class PromptManager {

	private static ProgressDialog progressDialog;

	public static void showProgressDialog(Context context) {
		// A dialog needs a live activity window; other contexts show none.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		// A dialog left by an earlier request is dismissed first, so only the newest one stays on
		// screen.
		closeProgressDialog();
		progressDialog = new ProgressDialog(context, R.style.ZalvodexProgressBar);
		progressDialog.setMessage(context.getString(R.string.LoadContent));
		progressDialog.show();
	}

	public static void closeProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The field is cleared even when the dialog was not showing, so a later close does
			// nothing.
			progressDialog = null;
		}
	}

	public static void showToast(Context context, int msgResId) {
		// The resource id is resolved through the given context before the toast is built.
		showToast(context, context.getString(msgResId));
	}

	public static void showToast(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	/**
	 * A longer toast, for messages the user should have time to read.
	 */
	public static void showToastTest(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_LONG);
	}
}
