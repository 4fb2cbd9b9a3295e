/*
 * Shows a summary of the car's windows, doors and battery, each as a row painted green or red with
 * a detail line. processLogic registers this instance in the static conditionView and starts the
 * first server query. A successful parse copies the window, door and battery parts into public
 * static fields, which ConditionWindowView reads directly, and then repaints the rows. A row tap
 * opens its detail view only once a condition has loaded; otherwise the tap starts a new query,
 * and so does the refresh button.
 */
package com.zalvodex.gnetlink.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalvodex.gnetlink.R;
import com.zalvodex.gnetlink.ZalvodexApplication;
import com.zalvodex.gnetlink.api.UserAPI;
import com.zalvodex.gnetlink.callback.QuerConditionListener;
import com.zalvodex.gnetlink.config.AppConfig;
import com.zalvodex.gnetlink.net.FastJsonHttpResponseHandler;
import com.zalvodex.gnetlink.parse.BaseParser;
import com.zalvodex.gnetlink.util.PromptManager;
import com.zalvodex.gnetlink.view.manager.UIManager;
import com.zalvodex.gnetlink.vo.Condition;
import com.zalvodex.gnetlink.widget.FocusedTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * @Description: 车辆状况
 */
public class ConditionView extends BaseView {

    private RelativeLayout carWindowLayout, carDoorLayout, carBattery;
    private TextView windowText, doorText, batteryText;
    private FocusedTextView windowFocusedText, doorFocusedText, batteryFocusedText;
    /**
     * Shared with the detail views and overwritten on every non-null parse. A null parse leaves
     * the values from the previous load in place, and they stay null until the first successful
     * load.
     */
    public static Condition.WindowStatus window;
    public static Condition.DoorAndTrunkStatus doorandTrunk;
    public static Condition.BatteryStatus battery;
    private ImageView refreshButton;
    /**
     * Assigned in processLogic so that detail views can call queryConditionEngine on the live
     * summary; it is null until this view has run processLogic.
     */
    public static ConditionView conditionView;
    /**
     * Holds the last parsed response and is null until a parse succeeds; changeView checks it to
     * decide whether to navigate or to query again.
     */
    private Condition condition;
    private UIManager uiManager;
    /**
     * One bundle is reused for every navigation, and changeView clears it before filling it.
     */
    private Bundle targetBundle;

    public ConditionView(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    protected void initWidget() {
        showView = (ViewGroup) View.inflate(context, R.layout.activity_car_condition, null);
        carWindowLayout = (RelativeLayout) findViewById(R.id.layout_carWindow);
        carDoorLayout = (RelativeLayout) findViewById(R.id.layout_carDoor);
        carBattery = (RelativeLayout) findViewById(R.id.layout_carBattery);
        refreshButton = (ImageView) findViewById(R.id.btn_refresh);

        windowText = (TextView) findViewById(R.id.txt_car_window);
        doorText = (TextView) findViewById(R.id.txt_car_door);
        batteryText = (TextView) findViewById(R.id.txt_car_battery);
        windowFocusedText = (FocusedTextView) findViewById(R.id.txt_focused_window);
        doorFocusedText = (FocusedTextView) findViewById(R.id.txt_focused_door);
        batteryFocusedText = (FocusedTextView) findViewById(R.id.txt_focused_battery);
    }

    @Override
    protected void setListener() {
        // The refresh button and the three rows all use this view's onClick, which chooses the
        // action by view id.
        refreshButton.setOnClickListener(this);
        carWindowLayout.setOnClickListener(this);
        carDoorLayout.setOnClickListener(this);
        carBattery.setOnClickListener(this);
    }

    @Override
    public void processLogic() {
        activity.initTitle(AppConfig.TITLE_FLAG_DEFAULT, View.VISIBLE);
        // Must run before any detail view is shown, because ConditionWindowView calls the query
        // through this static reference.
        conditionView = this;
        uiManager = UIManager.getInstance();
        // changeView clears and refills this bundle, so it has to exist before any row can be
        // tapped.
        targetBundle = new Bundle();
        // The initial load passes no listener because nothing is waiting on it.
        queryConditionEngine(null);

    }

    /**
     * 查询车况信息
     */
    public void queryConditionEngine(final QuerConditionListener listener) {
        // Every call sends a new request. A listener, when given, is notified only after a
        // non-null parse and before the rows are repainted, so a caller that refreshes itself in
        // onSuccess sees the new static fields but not yet the new summary rows.
        UserAPI userImpl = new UserAPI();
        userImpl.queryConditionInfo(context, ZalvodexApplication.getInstance().getNtspheader(),
                new FastJsonHttpResponseHandler(context) {
                    @Override
                    public void onSuccess(JSONObject json) {
                        try {
                            BaseParser parser = new BaseParser(context);
                            // If the parse returns null, the static fields keep their old values,
                            // but settingView still runs and, with condition null, blanks all
                            // three rows.
                            condition = parser.parseJSON(json, Condition.class);
                            if (condition != null) {
                                window = condition.getWindow();
                                doorandTrunk = condition.getDoorand_trunk();
                                battery = condition.getBattery();
                                if (listener != null)
                                    listener.onSuccess();
                            }
                            settingView();
                        } catch (Exception e) {
                            PromptManager.showToast(context, R.string.err_server);
                            manager.exit();
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Adds nothing to the base handler's completion handling.
                        super.onFinish();
                    }
                });
    }

    /**
     * 设置车窗,车门,电池信息
     */
    private void settingView() {
        // These empty texts and the transparent background are what the else branch writes when
        // the data is incomplete.
        String flag = "";
        String text = "";
        int drawbleID = R.color.transparent;
        // All three parts must be present. If any one is missing, every row is blanked rather than
        // only the missing one.
        if (condition != null && condition.getWindow()
                != null && condition.getBattery() != null
                && condition.getDoorand_trunk() != null) {
            try {
                // The timestamp is parsed and reformatted with the same pattern, so it is shown
                // only when it already matches that layout. Any other layout throws
                // ParseException, which is printed, and the subtitle keeps its previous text while
                // the rows are still painted.
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                String dateStr = sdf.format(sdf.parse(condition
                        .getRecord_timestamp()));
                uiManager.getActivity().subtitleTxt.setText(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            //设置车窗显示状态
            if (window.isClose()) {
                flag = context.getString(R.string.close);
                text = context.getString(R.string.close_window_detail);
                drawbleID = R.drawable.green_bottom;
            } else {
                flag = context.getString(R.string.no_close);
                text = context.getString(R.string.no_close_window_detail);
                drawbleID = R.drawable.red_bottom;
            }
            // The green or red background and the status word together mark the row as closed or
            // open.
            windowText.setBackgroundResource(drawbleID);
            windowText.setText(flag);
            windowFocusedText.setText(text);
            //设置车门显示状态
            if (doorandTrunk.isClose()) {
                flag = context.getString(R.string.close_door);
                text = context.getString(R.string.close_door_detail);
                drawbleID = R.drawable.green_bottom;
            } else {
                flag = context.getString(R.string.no_close_door);
                text = context.getString(R.string.no_close_door_detail);
                drawbleID = R.drawable.red_bottom;
            }
            doorText.setBackgroundResource(drawbleID);
            doorText.setText(flag);
            doorFocusedText.setText(text);
            //设置电池信息显示状态
            int voltage = battery.getBattery_voltage();
            if (voltage != 0) {
                flag = context.getString(R.string.battery_exception);
                text = context.getString(R.string.condition_battery_exception);
                drawbleID = R.drawable.red_bottom;
            } else {
                text = context.getString(R.string.condition_battery_normal);
                flag = context.getString(R.string.battery_normal);
                drawbleID = R.drawable.green_bottom;
            }
            batteryText.setBackgroundResource(drawbleID);
            batteryText.setText(flag);
            batteryFocusedText.setText(text);
        } else {
            // Clears every row to empty text on a transparent background.
            windowText.setBackgroundResource(drawbleID);
            windowText.setText(flag);
            windowFocusedText.setText(text);
            doorText.setBackgroundResource(drawbleID);
            doorText.setText(flag);
            doorFocusedText.setText(text);
            batteryText.setBackgroundResource(drawbleID);
            batteryText.setText(flag);
            batteryFocusedText.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //车窗状态
            case R.id.layout_carWindow:
                changeView(ConditionWindowView.class);
                break;
            //车门状态
            case R.id.layout_carDoor:
                changeView(ConditionDoorView.class);
                break;

            //电池信息状态
            case R.id.layout_carBattery:
                changeView(ConditionBatteryView.class);
                break;

            //在线更新状态
            case R.id.btn_refresh:
                // Re-queries without a listener, and the rows repaint when the response arrives.
                queryConditionEngine(null);
                break;
        }
    }


    /**
     * 切换页面区域
     *
     * @param cls 将要切换加载的页面
     */
    private void changeView(Class<? extends BaseView> cls) {
        // When nothing has loaded yet, the tap starts a query instead of navigating. The user has
        // to tap again once the data is in.
        if (condition == null) {
            queryConditionEngine(null);
        } else {
            targetBundle.clear();
            // The detail view receives this instance under the key parentview.
            targetBundle.putSerializable("parentview", this);
            uiManager.changView(cls, targetBundle);
        }
    }

}
