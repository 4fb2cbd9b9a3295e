/*
 * A themed dialog that gathers a PIN and an SMS code before a vehicle command is sent. The title
 * is chosen from the request code. Tapping the get-code text starts a 60-second countdown and asks
 * the server for a code, which is stored in verifycode. Confirm checks that both fields are
 * filled, then hands the request code, PIN and SMS code to baseView.controlEngine and dismisses.
 * The views are looked up only in onCreate, so the public getters and setBtnConfirmOnClickListener
 * work only after the dialog has been shown.
 */
package com.zalvodex.gnetlink.util;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalvodex.gnetlink.R;
import com.zalvodex.gnetlink.ZalvodexApplication;
import com.zalvodex.gnetlink.activity.BaseActivity;
import com.zalvodex.gnetlink.api.UserAPI;
import com.zalvodex.gnetlink.config.AppConfig;
import com.zalvodex.gnetlink.net.FastJsonHttpResponseHandler;

public class DialogBoxVerify extends Dialog {

	private Button btnConfirm, btnCancel;
	private TextView txtTitle, txtGetsmscode;
	private EditText txtPincode, txtSmscode;
	private int requestCode;
	/**
	 * Set from the server's "data" field after a successful code request; stays 0 until one
	 * succeeds.
	 */
	private int verifycode;
	private BaseActivity baseView;

	private TimeCount timeCount;

	public int getVerifycode() {
		return verifycode;
	}

	/**
	 * requestCode picks the title in initTitle and is passed unchanged to controlEngine on
	 * confirm.
	 */
	public DialogBoxVerify(BaseActivity baseView, int requestCode) {
		super(baseView, R.style.alertdialog);
		this.baseView = baseView;
		this.requestCode = requestCode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_command);

		initView();
		initListener();
	}

	private void initView() {
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		txtTitle = (TextView) findViewById(R.id.txt_title);
		txtPincode = (EditText) findViewById(R.id.txt_pincode);
		txtSmscode = (EditText) findViewById(R.id.txt_smscode);
		txtGetsmscode = (TextView) findViewById(R.id.btn_getsmscode);

		// 倒计时60秒，一次1秒
		timeCount = new TimeCount(60000, 1000);

		initTitle();
	}

	/**
	 * Unknown request codes leave title null, so the check below keeps whatever title the layout
	 * already has.
	 */
	private void initTitle() {
		String title = null;
		switch (requestCode) {
		case AppConfig.REQUEST_SEND_TYPE_CLOSE_DOOR_CODE:
			title = baseView.getString(R.string.car_door_close_verify);
			break;
		case AppConfig.REQUEST_SEND_TYPE_CLOSE_WINDOW_CODE:
			title = baseView.getString(R.string.car_window_close_verify);
			break;
		case AppConfig.REQUEST_SEND_TYPE_SEEK_CAR_CODE:
			title = baseView.getString(R.string.car_seekcar_verify);
			break;
		default:
			break;
		}

		if (txtTitle != null && !TextUtils.isEmpty(title)) {
			txtTitle.setText(title);
		}
	}

	private void initListener() {
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The PIN is checked before the SMS code, so when both are empty only the PIN
				// toast appears.
				if (TextUtils.isEmpty(getPincodeValue())) {
					PromptManager.showToast(baseView,
							R.string.verify_pincode_hit);
				} else if (TextUtils.isEmpty(getSmscodeValue())) {
					PromptManager.showToast(baseView,
							R.string.verify_smscode_hit);
				} else {
					// The dialog closes once the values are handed off, not when the command
					// completes.
					baseView.controlEngine(getRequestCode(), getPincodeValue(),
							getSmscodeValue());
					dismiss();
				}
			}
		});

		// 发送验证短信
		txtGetsmscode
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The countdown starts before the request is sent, so the text is disabled
						// from the first tick whether or not the request succeeds.
						timeCount.start();
						sendSmsCode();
					}

				});
	}

	private void sendSmsCode() {

		UserAPI userAPI = new UserAPI();
		userAPI.getVerifyCode(baseView, ZalvodexApplication.getInstance()
				.getNtspheader(),
				new FastJsonHttpResponseHandler(baseView.getApplicationContext()) {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// A missing or non-numeric "data" value makes parseInt throw inside this
						// callback.
						verifycode = Integer.parseInt(response
								.getString("data"));
					}

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
					}
				});
	}

	/**
	 * Replaces the default confirm listener, including its empty-field checks; btnConfirm is null
	 * until onCreate has run.
	 */
	public void setBtnConfirmOnClickListener(View.OnClickListener l) {
		btnConfirm.setOnClickListener(l);
	}

	public String getPincodeValue() {
		return txtPincode.getText().toString();
	}

	public String getSmscodeValue() {
		return txtSmscode.getText().toString();
	}

	/**
	 * While running, the get-code text cannot be clicked and shows the seconds left; onFinish
	 * restores the label and re-enables it.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			txtGetsmscode.setText("获取验证码");
			txtGetsmscode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			txtGetsmscode.setClickable(false);
			// Integer division truncates, so 59999 ms remaining shows as 59.
			txtGetsmscode.setText("获取中"
					+ millisUntilFinished / 1000);
		}
	}

	public int getRequestCode() {
		return requestCode;
	}

	/**
	 * The title is not rebuilt here, so a change after onCreate affects only what confirm passes
	 * to controlEngine.
	 */
	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

}
