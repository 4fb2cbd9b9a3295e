/*
 * Gathers standalone helpers with no shared state. They measure a view or the screen, open a URL
 * with an ACTION_VIEW intent, and check mobile number, email and QQ formats against precompiled
 * patterns. getAppVersion reads the installed app's version into a LatestVersionBean.
 */
package com.zalvodex.gnetlink.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;

import com.zalvodex.update.entity.LatestVersionBean;

import java.util.regex.Pattern;

public class CommonUtil {

	/**
	 * Eleven digits starting with 1, with a second digit from 3 to 9. For example, 13812345678
	 * passes, while 12812345678 fails on its second digit.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/**
	 * Five to eleven digits with no leading zero: 10000 passes, while 01234 and 1234 fail.
	 */
	private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,10}$");

	/**
	 * The view's measured {width, height}.
	 */
	public static int[] getWidgetMeasure(View view) {
		// UNSPECIFIED with size 0 lets the view take its natural size, so the result ignores any
		// limits from the parent.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return new int[] { view.getMeasuredWidth(), view.getMeasuredHeight() };
	}

	/**
	 * The screen's {width, height} in pixels.
	 */
	public static int[] getScreenMeasure(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * Opens the page in the browser.
	 */
	public static void toTargetPage(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Starting an activity from a context that is not an activity requires
		// FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static boolean isValidMobiNumber(String number) {
		// A null argument yields false instead of reaching the matcher, and the same holds for the
		// two checks below.
		return number != null && MOBILE.matcher(number).matches();
	}

	public static boolean isValidEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	public static boolean isValidQQ(String qq) {
		return qq != null && QQ.matcher(qq).matches();
	}

	/**
	 * The installed app's version: version is the versionCode, versionname the versionName.
	 */
	public static LatestVersionBean getAppVersion(Context context) {
		LatestVersionBean bean = new LatestVersionBean();
		try {
			// If the package lookup fails, the bean comes back with version and versionname still
			// null.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// versionCode is stored as a decimal string, so 12 becomes "12".
			bean.setVersion(String.valueOf(info.versionCode));
			bean.setVersionname(info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return bean;
	}
}
