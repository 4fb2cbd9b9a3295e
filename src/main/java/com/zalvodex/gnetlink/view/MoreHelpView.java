/*
 * Shows a static about screen by inflating the about layout; it has no listeners or logic.
 */
package com.zalvodex.gnetlink.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zalvodex.gnetlink.R;

/**
 * @Description: 更多帮助界面
 */
public class MoreHelpView extends BaseView {


	public MoreHelpView(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	protected void initWidget() {
		showView = (ViewGroup) View.inflate(context,R.layout.activity_about, null);
	}

	@Override
	protected void setListener() {

	}



}
