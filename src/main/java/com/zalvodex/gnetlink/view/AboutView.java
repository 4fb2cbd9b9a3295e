/*
 * Shows the about screen: initWidget, called from BaseView's constructor, inflates the layout and
 * fills the version label with the app's version name from CommonUtil, and no listeners are
 * registered.
 */
package com.zalvodex.gnetlink.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvodex.gnetlink.R;
import com.zalvodex.gnetlink.util.CommonUtil;

public class AboutView extends BaseView {

	public AboutView(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	protected void initWidget() {
		showView = (ViewGroup) View.inflate(context, R.layout.activity_about,
				null);
		((TextView) findViewById(R.id.txt_versionName)).setText(CommonUtil
				.getAppVersion(context).getVersionname());
	}

	@Override
	protected void setListener() {

	}

}
