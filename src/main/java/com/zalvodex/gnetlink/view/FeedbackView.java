/*
 * Collects feedback text and a contact, and sends them to the server. An input filter on the
 * content field keeps it at 500 characters or fewer and shows the remaining count as the user
 * types or deletes. Submit checks the fields in order and sends only when all checks pass; on
 * success the view exits and the app returns to the main tabs. Both fields swap their hint into a
 * tag while focused and restore it on blur.
 */
package com.zalvodex.gnetlink.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalvodex.gnetlink.R;
import com.zalvodex.gnetlink.ZalvodexApplication;
import com.zalvodex.gnetlink.activity.MainTabActivity;
import com.zalvodex.gnetlink.api.UserAPI;
import com.zalvodex.gnetlink.net.FastJsonHttpResponseHandler;
import com.zalvodex.gnetlink.util.CommonUtil;
import com.zalvodex.gnetlink.util.PromptManager;
import com.zalvodex.gnetlink.vo.FeedbackInfo;

/**
 * 意见与反馈功能逻辑实现类
 */
@SuppressLint("InflateParams")
public class FeedbackView extends BaseView implements View.OnFocusChangeListener {

    private Button submitButton;
    private EditText contentEdit;
    private EditText contactEdit;
    private TextView countText;
    /**
     * The limit applies to the content field only. The contact field has no filter.
     */
    private static final int INPUT_MAX_CHARSET = 500;

    public FeedbackView(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    protected void initWidget() {
        showView = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.activity_feedback, null);

        submitButton = (Button) findViewById(R.id.btn_submit);
        contentEdit = (EditText) findViewById(R.id.edit_content);
        contactEdit = (EditText) findViewById(R.id.edit_contact);
        countText = (TextView) findViewById(R.id.input_max_charset);
    }

    @Override
    protected void setListener() {
        contentEdit.setOnFocusChangeListener(this);
        contactEdit.setOnFocusChangeListener(this);
        // The count shown is 500 minus the length after the edit. For example, typing 3 characters
        // into 10 with no selection gives 10-0+3=13 and shows 487; deleting 2 of 10 shows
        // 500-(10-2)=492; pasting 2 into 499 would give 501, so the edit is refused.
        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                int destLength = dest.toString().length();
                int sourceLength = source.toString().length();
                // Logs the lengths under the tag test on every keystroke.
                Log.i("test", dest.toString().length() + "--" + source.toString().length() + "--" + destLength + "--" + sourceLength);
                // The replaced range dstart..dend leaves the text, so it does not count.
                if (destLength - (dend - dstart) + sourceLength > INPUT_MAX_CHARSET) {
                    PromptManager.showToast(context, R.string.charset_out_of_range);
                    // Refused: a replaced selection stays as it was.
                    source = dest.subSequence(dstart, dend);
                } else if (source.length() < 1 && dend - dstart >= 1) {
                    CharSequence tempStr = dest.subSequence(dstart, dend);
                    countText.setText(context.getString(R.string.input_max_charset, INPUT_MAX_CHARSET - (destLength - tempStr.length())));
                } else {
                    countText.setText(context.getString(R.string.input_max_charset, INPUT_MAX_CHARSET - (destLength - (dend - dstart)) - sourceLength));
                }
                return source;
            }
        };
        // The content field has this single filter.
        contentEdit.setFilters(new InputFilter[]{filter});

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackEngine();
            }
        });
    }


    /**
     * 发送意见反馈
     */
    private void feedbackEngine() {
        // The checks run in order: empty content, empty contact, then a contact that is neither a
        // valid email, mobile number nor QQ number. The first failure shows its toast, and nothing
        // is sent.
        String content = contentEdit.getText().toString();
        String contact = contactEdit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            PromptManager.showToast(context, R.string.feedback_invalid_empty);
        } else if (TextUtils.isEmpty(contact)) {
            PromptManager.showToast(context, R.string.feedback_contact_empty);
        } else if (!(CommonUtil.isValidEmail(contact)
                || CommonUtil.isValidMobiNumber(contact) || CommonUtil
                .isValidQQ(contact))) {
            PromptManager.showToast(context, R.string.feedback_invalid_format);
        } else {
            UserAPI userImpl = new UserAPI();
            userImpl.addFeedback(context, ZalvodexApplication.getInstance().getNtspheader(),
                    new FeedbackInfo(contact, content),
                    new FastJsonHttpResponseHandler(context) {

                        @Override
                        public void onSuccess(JSONObject json) {
                            // After success the toast is shown, the view exits through manager,
                            // and MainTabActivity is started before the tab is switched.
                            PromptManager.showToast(context,
                                    R.string.feedback_success);
                            manager.exit();
                            // 提交反馈成功后退到个人中心首页面
                            activity.startActivity(new Intent(activity,
                                    MainTabActivity.class));
                            ZalvodexApplication.tabHost.setCurrentTab(3);
                        }

                    });
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The cast holds because setListener registers this listener only on the two EditText
        // fields. The hint is stashed in the tag on focus and read back on blur.
        EditText view = (EditText) v;
        if (hasFocus) {
            String hint = view.getHint().toString();
            view.setTag(hint);
            view.setHint("");
        } else {
            String hint = view.getTag().toString();
            view.setHint(hint);
        }
    }
}
