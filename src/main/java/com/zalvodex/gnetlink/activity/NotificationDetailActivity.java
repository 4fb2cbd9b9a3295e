/*
 * Shows a single notification passed in as a serialized message by the list screen. It requests
 * the full message using its id and whether it was already read, merges the response into the
 * passed message, and fills the title, content, source and date views. Its own titleText field
 * shadows the base class's title bar view.
 */
package com.zalvodex.gnetlink.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalvodex.gnetlink.R;
import com.zalvodex.gnetlink.api.UserAPI;
import com.zalvodex.gnetlink.config.AppConfig;
import com.zalvodex.gnetlink.net.FastJsonHttpResponseHandler;
import com.zalvodex.gnetlink.parse.BaseParser;
import com.zalvodex.gnetlink.vo.SendMsg;

public class NotificationDetailActivity extends BaseActivity {
	private SendMsg message, messageDetail;
	/**
	 * The titleText here hides the base class field of the same name; this one is the notice
	 * title, and the bar title is reached through super.
	 */
	TextView titleText, messageText, sourceText, dateText;
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(AppConfig.TITLE_FLAG_DEFAULT, AppConfig.TITLE_FLAG_NOT_SHOW_SUBTITLE, R.layout.activity_notice_message, true, this);
		setListener();
		processLogic();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void setListener() {
		super.setListener();
	}

	@Override
	protected void processLogic() {
		Intent intent = getIntent();
		message = (SendMsg) intent
				.getSerializableExtra("notificationExtra");

		UserAPI userAPI = new UserAPI();
		// The id is sent as a string, and the boolean is true when the message had already been
		// read.
		userAPI.notificationDetail(context, application.getNtspheader(), message.getMsgid()
				+ "", message.getIsread() != 0,
				new FastJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				BaseParser parser = new BaseParser(context);
				messageDetail = parser.parseJSON(response, SendMsg.class);

				if (messageDetail != null) {
					// The detail response is merged into the message passed in from the list.
					message.addAll(messageDetail);
					titleText.setText(messageDetail.getTitle());
					messageText.setText(messageDetail.getDetail_content());
					sourceText.setText(messageDetail.getSource());
					// Only the text before the first space of addtime is shown; for example, "X Y"
					// shows "X".
					String accrdingTo = messageDetail.getAddtime()
							.split(" ")[0];
					dateText.setText(accrdingTo);
				}
			}
		});
	}

	@Override
	protected void initwidget() {
		titleText = (TextView) findViewById(R.id.txt_noticeTitle);
		messageText = (TextView) findViewById(R.id.txt_noticeMessage);
		sourceText = (TextView) findViewById(R.id.txt_source);
		dateText = (TextView) findViewById(R.id.txt_date);
		// super.titleText is needed here because the local field of the same name is the notice
		// title view.
		super.titleText.setText(R.string.title_notify);
	}

}
