/*
 * Asks the user to re-enter the login password before changing the phone number. It shows the ID
 * card value passed in the bundle and, when the password matches the stored one, opens
 * ModifyPhoneNumView with the same bundle. A mismatch shows an error toast.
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

import com.zalvodex.gnetlink.R;
import com.zalvodex.gnetlink.util.PromptManager;

/**
 * @Description: 认证页面
 */
public class IDAuthenticationView extends BaseView{
	
	private TextView idCardText;
	private EditText passwordEdit;
	private Button nextButton;

	public IDAuthenticationView(Context context, Bundle bundle) {
		super(context, bundle);
	}
	
	@Override
	protected void initWidget() {
		showView = (ViewGroup) View.inflate(context,
				R.layout.activity_authentication, null);
		idCardText=(TextView) findViewById(R.id.txt_userIDCard);
		// The caller must put idCardExtra in the bundle.
		idCardText.setText(bundle.getString("idCardExtra"));
		passwordEdit=(EditText) findViewById(R.id.edit_password);
		nextButton=(Button) findViewById(R.id.btn_next);
	}

	@Override
	protected void setListener() {
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String content = passwordEdit.getText().toString();
				if(isValid(content)) {
					// The same bundle is passed on, so ModifyPhoneNumView reads mobilePhoneExtra
					// from it.
					manager.changView(ModifyPhoneNumView.class,bundle);
				} else {
					PromptManager.showToast(context, R.string.err_resume_load);
				}
			}
		});
	}

	/**
	 * 校验输入密码
	 */
	private boolean isValid(String content){
		// Compares the input with the passwd value in activity.sp. Empty input is always rejected,
		// so a missing stored value, which defaults to empty, matches nothing.
		return !TextUtils.isEmpty(content) && activity.sp.getString("passwd", "").equals(content);
	}

}
