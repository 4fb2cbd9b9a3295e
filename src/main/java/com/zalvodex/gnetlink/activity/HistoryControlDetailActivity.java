/*
 * Shows the detail of one past remote command, passed in as a serialized CommandMsg. processLogic
 * first blanks the widgets. It then chooses the title and message text by command type (close
 * window, close door or seek car), placing the current user's vehicle number into the message.
 * Finally it colours the state band green or red depending on whether the send state equals the
 * success constant.
 */
package com.zalvodex.gnetlink.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvodex.gnetlink.R;
import com.zalvodex.gnetlink.config.AppConfig;
import com.zalvodex.gnetlink.vo.CommandMsg;

public class HistoryControlDetailActivity extends BaseActivity {

	private TextView windowTitle, windowResultText, windowInfoText, windowDateText;
	private RelativeLayout windowStateLayout;
	private String REQUEST_CLOSE_WINDOW = "CLOSE-WINDOW", REQUEST_CLOSE_DOOR = "CLOSE-DOOR";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(AppConfig.TITLE_FLAG_DEFAULT, AppConfig.TITLE_FLAG_NOT_SHOW_SUBTITLE, R.layout.activity_control_info, true,
				HistoryControlDetailActivity.this);
		setListener();
		processLogic();
	}

	@Override
	protected void processLogic() {
		//初始化视图
		int state = R.string.failure;
		// Resets every widget to a neutral state before the message is read, so nothing from the
		// layout defaults is left showing.
		windowStateLayout.setBackgroundResource(R.drawable.green_bottom);
		windowResultText.setText("");
		windowTitle.setText("");
		windowInfoText.setText("");
		windowDateText.setText("");
		
		titleText.setText(R.string.title_history);
		// The intent must carry extras that include "historyControlExtra"; without them this line
		// throws.
		CommandMsg message = (CommandMsg) getIntent().getExtras().getSerializable("historyControlExtra");
		String title = "";
		String content = "";
		// Despite the name, this flag decides success for every command type, not only window
		// commands.
		boolean isSuccessfulWindow = AppConfig.COMMAND_SEND_SUCCESS_STATE.equals(message.getSend_state());
		if (message.getCmd_type().equals(REQUEST_CLOSE_WINDOW)) {
			title = getString(R.string.control_car_window_close);
			content = String.format(getString(R.string.control_car_window_close_info), application.getCurrentUser().getVeh_no());
		} else if (message.getCmd_type().equals(REQUEST_CLOSE_DOOR)) {
			title = getString(R.string.control_car_door_close);
			content = String.format(getString(R.string.control_car_door_close_info), application.getCurrentUser().getVeh_no());
		} else if (message.getCmd_type().equals("SEEK-CAR")) {
			title = getString(R.string.control_car_seek_close);
			content = String.format(getString(R.string.control_car_seek_info),  application.getCurrentUser().getVeh_no());
		}
		if(isSuccessfulWindow){
			state = R.string.succeed;
		}
		// A successful send gives a green band with the succeed text; anything else gives a red
		// band with the failure text.
		int dra = isSuccessfulWindow?R.drawable.green_bottom:R.drawable.red_bottom;
		windowStateLayout.setBackgroundResource(dra);
		windowResultText.setText(getString(state));
		windowTitle.setText(title);
		windowInfoText.setText(content);
		windowDateText.setText(message.getSend_time());
		
		
	}

	@Override
	protected void setListener() {
		super.setListener();
	}

	@Override
	protected void initwidget() {
		windowTitle = (TextView) findViewById(R.id.record_window_title);
		windowResultText = (TextView) findViewById(R.id.txt_window_result);
		windowInfoText = (TextView) findViewById(R.id.txt_windowInfo);
		windowDateText = (TextView) findViewById(R.id.txt_window_time);
		windowStateLayout = (RelativeLayout) findViewById(R.id.window_state_layout);
	}

	@Override
	public void onClick(View arg0) {

	}
}
