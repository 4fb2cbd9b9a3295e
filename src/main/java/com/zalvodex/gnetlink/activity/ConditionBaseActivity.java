/*
 * Hosts the vehicle-condition screens inside this one activity. It hands its content layout to the
 * shared UIManager singleton and shows ConditionView first. When a PIN and SMS code come back for
 * a close request, controlEngine passes them to whichever condition view is current, choosing the
 * type by request code. On destroy it clears the static references that ConditionView keeps.
 */
package com.zalvodex.gnetlink.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.zalvodex.gnetlink.R;
import com.zalvodex.gnetlink.config.AppConfig;
import com.zalvodex.gnetlink.view.ConditionDoorView;
import com.zalvodex.gnetlink.view.ConditionView;
import com.zalvodex.gnetlink.view.ConditionWindowView;
import com.zalvodex.gnetlink.view.manager.UIManager;

public class ConditionBaseActivity extends BaseActivity {

	protected Handler handler = new Handler();
	private UIManager instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(AppConfig.TITLE_FLAG_DEFAULT, View.VISIBLE, AppConfig.INIT_VIEW_UNINFLATOR_FLAG, true, this);
		setListener();
		// The UIManager instance is shared, so the activity and middle layout set here replace any
		// set earlier; changView then draws into contentLayout.
		instance = UIManager.getInstance();
		instance.setActivity(this);
		instance.setMiddle(contentLayout);
		instance.changView(ConditionView.class, null);
	}

	@Override
	protected void setListener() {
		super.setListener();
	}

	@Override
	protected void initwidget() {
		titleText.setText(R.string.title_condition);
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void controlEngine(int requestCode, String pincode, String smscode) {
		switch (requestCode) {
		case AppConfig.REQUEST_SEND_TYPE_CLOSE_DOOR_CODE:
			// The cast requires the current view to be a ConditionDoorView when this request code
			// arrives; any other current view makes the cast throw.
			ConditionDoorView view = (ConditionDoorView) instance.getCurrentView();
			view.sendCommandEngine(pincode, smscode);
			break;
		case AppConfig.REQUEST_SEND_TYPE_CLOSE_WINDOW_CODE:
			ConditionWindowView windowView = (ConditionWindowView) instance.getCurrentView();
			windowView.sendWindowCommandEngine(pincode, smscode);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These static fields outlive the activity. Nulling them keeps the views and this context
		// from being held after destroy.
		ConditionView.window = null;
		ConditionView.doorandTrunk = null;
		ConditionView.battery = null;
		ConditionView.conditionView = null;
	}
}
