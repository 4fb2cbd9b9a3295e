/*
 * Lets the user replace the login phone number. It shows the old number from the bundle, checks
 * the new one and sends it to the server. On success the new number is written to the current user
 * held in memory, manager is reinitialised and the user info view is shown. Cancel goes back to
 * that view without a request.
 */
package com.zalvodex.gnetlink.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalvodex.gnetlink.R;
import com.zalvodex.gnetlink.api.UserAPI;
import com.zalvodex.gnetlink.net.FastJsonHttpResponseHandler;
import com.zalvodex.gnetlink.util.CommonUtil;
import com.zalvodex.gnetlink.util.PromptManager;

/**
 * @Description: 车联网帐号管理中修改登录号码逻辑实现类
 */
public class ModifyPhoneNumView extends BaseView {

	private EditText numberEdit;
	private Button confirmButton;
	private Button cancelButton;
	private String content;

	public ModifyPhoneNumView(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	protected void initWidget() {
		showView = (ViewGroup) View.inflate(context,
				R.layout.activity_change_phone, null);
		TextView oldNumber=(TextView) findViewById(R.id.txt_old_phone);
		// Reads mobilePhoneExtra from the bundle that IDAuthenticationView passes on.
		oldNumber.setText(bundle.getString("mobilePhoneExtra"));
		numberEdit = (EditText) findViewById(R.id.edit_new_phone);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
	}

	@Override
	protected void setListener() {
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				content = numberEdit.getText().toString();
				// An empty number or one that fails the mobile-number check shows a toast, and no
				// request is sent.
				if (TextUtils.isEmpty(content)
						|| !CommonUtil.isValidMobiNumber(content)) {
					PromptManager.showToast(context, R.string.err_resume_load);
				} else {
					modifyPhoneNumEngine(content);
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns to the user info view with no bundle.
				manager.changView(UserInfoView.class, null);
			}
		});
	}

	
	/**
	 * 修改账号登录号码
	 */
	private void modifyPhoneNumEngine(final String phoneNumber) {
		UserAPI userImpl = new UserAPI();
		userImpl.updateUserInfo(context, activity.application.getNtspheader(), phoneNumber,
				new FastJsonHttpResponseHandler(context) {
					private int notify = -1;

					@Override
					public void onSuccess(JSONObject json) {
						// The cached user is updated only after the server accepts the change, so
						// a failed request leaves the old number in the app.
						manager.getActivity().application.getCurrentUser()
								.setMobilenumber(phoneNumber);
						PromptManager.showToast(context,
								R.string.modify_success);
						// manager is reinitialised before the switch to the user info view.
						manager.init();
						manager.changView(UserInfoView.class, null);
					}
				});
	}

}
