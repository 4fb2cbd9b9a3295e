/*
 * Shows the window detail screen: a car picture with a blinking overlay for each open window, a
 * close button and a command-status panel. All state comes from the static ConditionView.window,
 * so ConditionView must have loaded before this screen is used. processLogic defers
 * initWindowState until the image is posted; that method resets everything through initCar and, if
 * any window is open, enables the button and builds the overlay. The button asks the activity to
 * verify a close-window request, and sendWindowCommandEngine sends the command with the PIN and
 * SMS codes, shows progress and returns to the previous view five seconds after success.
 */
package com.zalvodex.gnetlink.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalvodex.gnetlink.R;
import com.zalvodex.gnetlink.ZalvodexApplication;
import com.zalvodex.gnetlink.api.UserAPI;
import com.zalvodex.gnetlink.callback.QuerConditionListener;
import com.zalvodex.gnetlink.config.AppConfig;
import com.zalvodex.gnetlink.entity.NtspheaderBean;
import com.zalvodex.gnetlink.net.FastJsonHttpResponseHandler;
import com.zalvodex.gnetlink.view.manager.UIManager;

import java.util.List;

/**
 * @Description: 车窗设置页面
 */
public class ConditionWindowView extends BaseView {

    private TextView commandState;
    private TextView commandStateText;
    private RelativeLayout commandLayout;
    /**
     * Public so that code outside this view can reach the close button.
     */
    public Button lockButton;
    private ImageView carImg;
    private ImageView carAnimImg;
    private Animation animation;
    /**
     * Rebuilt on every initWindowState call, with one drawable per open window name.
     */
    private Drawable[] arrays;
    private int drawbleID;
    /**
     * The no-argument Handler is bound to the looper of the thread that creates the view. It is
     * used only for the delayed return after a successful command.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler();

    public ConditionWindowView(Context context, Bundle bundle) {
        super(context, bundle);
    }

    /**
     * 初始化车体状态
     */
    private void initCar() {
        // Stops the previous blink so that a refresh starts from a still image.
        if (null != animation) {
            animation.cancel();
        }
        carAnimImg.setImageResource(android.R.color.transparent);
        carAnimImg.setVisibility(View.GONE);
        carImg.setImageResource(R.drawable.car);
        commandLayout.setVisibility(View.GONE);
        // The status text goes back to the completed wording, and the panel is hidden.
        commandStateText.setText(activity.getString(R.string.command_state_complete));
        lockButton.setBackgroundResource(R.drawable.lock_close);
        // The button stays disabled, showing the closed icon, unless initWindowState finds an open
        // window.
        lockButton.setClickable(false);
    }

    @Override
    protected void initWidget() {
        showView = (ViewGroup) View.inflate(context, R.layout.activity_car_window, null);
        commandState = (TextView) findViewById(R.id.command_state_close);
        commandStateText = (TextView) findViewById(R.id.command_state_tv);
        commandLayout = (RelativeLayout) findViewById(R.id.command_state_layout);
        lockButton = (Button) findViewById(R.id.btn_lock);
        carImg = (ImageView) findViewById(R.id.img_car);
        carAnimImg = (ImageView) findViewById(R.id.img_car_anim);
        // Underlines the status-close text so that it reads as a tappable link.
        commandState.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * 初始化车窗状态
     */
    private void initWindowState() {
        // Resetting first clears overlays and the enabled button left over from an earlier state
        // in which a window was open.
        initCar();
        if (!ConditionView.window.isClose()) {
            lockButton.setBackgroundResource(R.drawable.lock_close_pressed);
            lockButton.setClickable(true);
            // Each entry is used as a drawable resource name in this package and is resolved at
            // runtime. For example, an entry x loads the drawable named x.
            List<String> windows = ConditionView.window.getopenWindow();
            arrays = new Drawable[windows.size()];
            for (int i = 0; i < windows.size(); i++) {
                drawbleID = context.getResources().getIdentifier(windows.get(i),
                        "drawable", context.getPackageName());
                arrays[i] = context.getResources().getDrawable(drawbleID);
            }
            // The layers are stacked in list order, so later windows are drawn on top of earlier
            // ones.
            LayerDrawable drawable = new LayerDrawable(arrays);
            carAnimImg.setVisibility(View.VISIBLE);
            carAnimImg.setImageDrawable(drawable);
            // The alpha animation on the overlay produces the blink, and initCar cancels it.
            animation = AnimationUtils.loadAnimation(context, R.anim.anima_alpha);
            carAnimImg.setAnimation(animation);
            animation.start();
        }

    }

    @Override
    protected void setListener() {
        lockButton.setOnClickListener(this);
        commandState.setOnClickListener(this);
    }

    @Override
    public void processLogic() {
        activity.initTitle(AppConfig.TITLE_FLAG_CONDITION_UPDATE, View.VISIBLE);
        // The title bar's update button is routed to this view's onClick, where btn_remote_update
        // re-queries the condition.
        activity.updateButton.setOnClickListener(this);
        // Posting defers the state setup until the image view has been attached, so the overlay is
        // applied to the laid-out widget.
        carImg.post(new Runnable() {
            public void run() {
                initWindowState();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //隐藏命令状态
            case R.id.command_state_close:
                commandLayout.setVisibility(View.GONE);
                break;

            //关闭车窗
            case R.id.btn_lock:
                if (!ConditionView.window.isClose()) {
                    // Only hands off to the activity with the close-window request code. The
                    // command itself is sent by sendWindowCommandEngine.
                    activity.sendCommandVerify(AppConfig.REQUEST_SEND_TYPE_CLOSE_WINDOW_CODE);
                }
                break;

            //刷新车辆详情
            case R.id.btn_remote_update:
                // Refreshes through the shared summary instance. On success processLogic runs
                // again, which resets the title and redraws the state from the updated static
                // window.
                ConditionView.conditionView.queryConditionEngine(new QuerConditionListener() {

                    @Override
                    public void onSuccess() {
                        processLogic();
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFailure() {
                    }
                });
                break;

        }
    }


    /**
     * 关窗命令
     */
    public void sendWindowCommandEngine(String pincode, String smscode) {
        UserAPI userImpl = new UserAPI();
        // Sends the CLOSE-WINDOW command with the immediate flag, an empty string argument, and
        // the caller's PIN and SMS codes.
        userImpl.sendCommand(
                context,
                ZalvodexApplication.getInstance().getNtspheader(),
                AppConfig.REQUEST_SEND_IMMEDIATELY_FLAG,
                "",
                "CLOSE-WINDOW", pincode, smscode,
                new FastJsonHttpResponseHandler(context) {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shows the progress panel as soon as the request starts.
                        commandLayout.setVisibility(View.VISIBLE);
                        commandStateText.setText(activity.getString(R.string.car_window_close_loading));
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject json) {
                        // Reads errcode from the raw reply. Any value other than the success code
                        // hides the panel before the base handler processes the reply.
                        NtspheaderBean bean = JSON.parseObject(json.toJSONString(), NtspheaderBean.class);
                        int errcode = bean.getErrcode();
                        if (errcode != AppConfig.VALUE_CODE_SUCCESS) {
                            commandLayout.setVisibility(View.GONE);
                        }
                        super.onSuccess(statusCode, json);
                    }

                    @Override
                    public void onSuccess(JSONObject json) {
                        commandStateText.setText(activity.getString(R.string.command_state_complete));
                        // Keeps the completed status visible for 5000 ms, then hides the panel and
                        // goes back through the UI manager's history.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                commandLayout.setVisibility(View.GONE);
                                UIManager.getInstance().history();
                            }
                        }, 5000);
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        // A failed request hides the progress panel at once.
                        commandLayout.setVisibility(View.GONE);
                    }

                });

    }

}
