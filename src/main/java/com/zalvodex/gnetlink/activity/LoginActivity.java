/*
 * Runs the login screen. It checks a mobile number and password, calls the login API, and stores
 * the returned access token, uuid and tuid in the application's shared header. It then requests
 * the user info and opens MainTabActivity. The saved credentials and the remember and auto-login
 * choices live in sp: initState fills the fields from them, and when auto-login is saved it logs
 * in at once. The two requests are chained, because userInfoEngine runs only from the login
 * success handler. The progress dialog is closed on the final success or on either failure.
 */
package com.zalvodex.gnetlink.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalvodex.gnetlink.R;
import com.zalvodex.gnetlink.ZalvodexApplication;
import com.zalvodex.gnetlink.api.UserAPI;
import com.zalvodex.gnetlink.config.AppConfig;
import com.zalvodex.gnetlink.entity.NtspheaderBean;
import com.zalvodex.gnetlink.entity.UserBean;
import com.zalvodex.gnetlink.net.FastJsonHttpResponseHandler;
import com.zalvodex.gnetlink.parse.BaseParser;
import com.zalvodex.gnetlink.util.CommonUtil;
import com.zalvodex.gnetlink.util.PromptManager;

import java.util.List;

public class LoginActivity extends BaseActivity implements CheckBox.OnCheckedChangeListener {
    /**
     * Held as a field so the anonymous response handlers can pass the activity as a Context.
     */
    private final Context context = this;
    private EditText usernameEdit, passwdEdit;
    private CheckBox rememberCheck, autoCheck;
    private Button loginButton;
    private TextView forgotText;
    private String username, passwd;
    protected UserBean user;
    private NtspheaderBean ntspheader;
    int residueDegree = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(AppConfig.TITLE_FLAG_NULL_TITLE, AppConfig.TITLE_FLAG_NOT_SHOW_SUBTITLE,
                R.layout.activity_login, false, this);
        // initState runs before setListener, so its setChecked calls never reach onCheckedChanged,
        // and an auto-login may start before the listeners are attached.
        initState();
        setListener();
        processLogic();
    }

    @Override
    protected void initwidget() {
        usernameEdit = (EditText) findViewById(R.id.edit_id);
        passwdEdit = (EditText) findViewById(R.id.edit_password);
        rememberCheck = (CheckBox) findViewById(R.id.check_remember);
        autoCheck = (CheckBox) findViewById(R.id.auto_Login);
        loginButton = (Button) findViewById(R.id.btn_login);
        forgotText = (TextView) findViewById(R.id.forgot_password);
        forgotText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Posted so that it runs after layout, when the button has a measured width; both edit
        // fields are then set to that width.
        loginButton.post(new Runnable() {
            @Override
            public void run() {
                int[] widgetMeasure = CommonUtil.getWidgetMeasure(loginButton);
                usernameEdit.setWidth(widgetMeasure[0]);
                passwdEdit.setWidth(widgetMeasure[0]);
            }
        });

    }

    @Override
    protected void processLogic() {
        // This compares the whole flags value for equality, so an intent with any extra flag bit
        // set does not clear the fields. Because it runs after initState, it overrides the
        // pre-filled values, but a login already started by initState is not cancelled.
        if (this.getIntent().getFlags() == AppConfig.EXTRA_LOGIN_CLEAR_DATA) {
            usernameEdit.setText("");
            passwdEdit.setText("");
            autoCheck.setChecked(false);
            rememberCheck.setChecked(false);
        }
    }

    // Initialization state
    private void initState() {
        username = sp.getString("username", "");
        passwd = sp.getString("passwd", "");
        // With no saved username, nothing is pre-filled and both check boxes keep their layout
        // state.
        if (!TextUtils.isEmpty(username)) {
            // 自动登陆状态
            if (sp.getBoolean("isAutologin", false)) {
                passwd = sp.getString("passwd", "");
                autoCheck.setChecked(true);
                rememberCheck.setChecked(true);
                usernameEdit.setText(username);
                passwdEdit.setText(passwd);
                loginEngine();
            } else if (sp.getBoolean("isRememberpw", true)) {
                rememberCheck.setChecked(true);
                usernameEdit.setText(username + "");
                passwdEdit.setText(passwd + "");
            } else {
                passwdEdit.setText("");
            }
        }

    }

    /**
     * loadMainActivity( ) Purpose: Load the main interface
     */
    private void loadMainActivity() {
        Intent intent = new Intent(LoginActivity.this, MainTabActivity.class);
        startActivity(intent);
        // The tab host is static and exists only once the main tabs have been built; when it
        // exists, returning from login resets it to the first tab.
        if (ZalvodexApplication.tabHost != null) {
            ZalvodexApplication.tabHost.setCurrentTab(0);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        forgotText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        rememberCheck.setOnCheckedChangeListener(this);
        autoCheck.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                loginEngine();
                break;
            case R.id.forgot_password:
                CommonUtil.toTargetPage(LoginActivity.this, "http://user.portal.example/");
                break;
        }
    }

    /**
     * loginEngine( ) Purpose: login engine
     */
    private void loginEngine() {
        username = usernameEdit.getText().toString().trim();
        passwd = passwdEdit.getText().toString().trim();
        // If validation fails, cheackUserInfo has already shown the errors and moved focus, and no
        // request is sent.
        if (cheackUserInfo(username, passwd)) {
            UserAPI api = new UserAPI();
            api.login(context, username, passwd, new FastJsonHttpResponseHandler(this) {

                @Override
                public void onSuccess(JSONObject json) {
                    // The parsed values come back in the same order as the keys, so indices 0, 1
                    // and 2 are access_token, uuid and tuid. The casts assume that each value is a
                    // String.
                    List<Object> selectItems = new BaseParser(context).parseJSON(json,
                            "access_token", "uuid", "tuid");
                    ntspheader = application.getNtspheader();
                    ntspheader.setAccess_token((String) selectItems.get(0));
                    ntspheader.setUuid((String) selectItems.get(1));
                    ntspheader.setTuid((String) selectItems.get(2));
                    ntspheader.setMobilenumber(username);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("username", username);
                    // The password is kept only when remember-password or auto-login asks for it.
                    editor.putString("passwd", rememberCheck.isChecked() || autoCheck.isChecked() ? passwd : "");
                    // Saves both choices so that the next initState can rebuild the same check-box
                    // state and pick auto-login or prefill.
                    editor.putBoolean("isRememberpw", rememberCheck.isChecked());
                    editor.putBoolean("isAutologin", autoCheck.isChecked());
                    // The commit is synchronous, so the preferences are written before the
                    // user-info request starts.
                    editor.commit();
                    userInfoEngine();
                }

                @Override
                public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                    PromptManager.closeProgressDialog();
                }

                @Override
                public void onFinish() {
                }
            });

        }
    }

    private boolean cheackUserInfo(String username, String password) {
        usernameEdit.setError(null);
        passwdEdit.setError(null);

        // The password is checked first and the username second, so when both fail, focus ends on
        // the username. For example, an empty password with an invalid number shows both errors
        // and focuses the username field.
        boolean cancel = false;
        View focusView = null;

        // Check for a valid password, if the user entered one.
        if (TextUtils.isEmpty(password)) {
            passwdEdit.setError(getString(R.string.error_field_required));
            focusView = passwdEdit;
            cancel = true;
        } else if (password.length() < 4) {
            passwdEdit.setError(getString(R.string.error_invalid_password));
            focusView = passwdEdit;
            cancel = true;
        }

        // Check for a valid mobile number.
        if (TextUtils.isEmpty(username)) {
            usernameEdit.setError(getString(R.string.error_field_required));
            focusView = usernameEdit;
            cancel = true;
        } else if (!CommonUtil.isValidMobiNumber(username)) {
            usernameEdit.setError(getString(R.string.error_invalid_username));
            focusView = usernameEdit;
            cancel = true;
        }

        // Every branch that sets cancel also sets focusView, so focusView is never null here.
        if (cancel) {
            focusView.requestFocus();
        }
        return !cancel;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.check_remember:
                break;
        }
    }

    /**
     * userInfoEngine( ) Purpose: query the user info
     */
    private void userInfoEngine() {
        UserAPI api = new UserAPI();
        api.UserInfo(context, application.getNtspheader(), new FastJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject json) {
                BaseParser parser = new BaseParser(context);
                user = parser.parseJSON(json, UserBean.class);
                if (user != null) {
                    application.setUser(user);
                }
                // This is the same "config" file in which GuideActivity clears "isWelcomPage"
                // after showing the guide pages.
                SharedPreferences preferences = getSharedPreferences("config",
                        MODE_PRIVATE);
                boolean isWelcomePage = preferences.getBoolean("isWelcomPage", true);
                // The vehicle toast appears only when the guide pages have already been shown, the
                // user was parsed, and a vehicle number is present.
                if (!isWelcomePage && user != null && !TextUtils.isEmpty(user.getVeh_no())) {
                    String prompt = String.format(getResources().getString(R.string.login_5),
                            user.getVeh_no());
                    PromptManager.showToastTest(context, prompt);
                }
                // The main screen opens even when the user could not be parsed; in that case the
                // application keeps whatever user it already had.
                loadMainActivity();
                PromptManager.closeProgressDialog();
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                PromptManager.closeProgressDialog();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the normal back handling finishes this activity, the application-wide exit is also
        // called, so back from login leaves the app.
        ZalvodexApplication.getInstance().exit();
    }

}
