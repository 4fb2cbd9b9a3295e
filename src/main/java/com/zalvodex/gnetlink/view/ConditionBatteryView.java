/*
 * Shows the battery state from the shared ConditionView.battery snapshot. processLogic shows the
 * update button in the title, points it at this view, and picks the image and text from the
 * voltage. An update click asks ConditionView.conditionView to query again and reruns processLogic
 * on success.
 */
package com.zalvodex.gnetlink.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvodex.gnetlink.R;
import com.zalvodex.gnetlink.callback.QuerConditionListener;
import com.zalvodex.gnetlink.config.AppConfig;

public class ConditionBatteryView extends BaseView {

	private ImageView batteryImg;
	private TextView batteryText;

	public ConditionBatteryView(Context context, Bundle savedInstanceState) {
		super(context, savedInstanceState);
	}

	@Override
	protected void initWidget() {
		showView = (ViewGroup) View.inflate(context,
				R.layout.activity_car_battery, null);
		batteryText = (TextView) findViewById(R.id.txt_battery);
		batteryImg = (ImageView) findViewById(R.id.img_battery);
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void processLogic() {
		activity.initTitle(AppConfig.TITLE_FLAG_CONDITION_UPDATE, View.VISIBLE);
		activity.updateButton.setOnClickListener(this);

		// When no snapshot exists, nothing is set and the layout's defaults stay.
		if (ConditionView.battery != null) {
			int voltage = ConditionView.battery.getBattery_voltage();
			int drawableID = 0;
			String battertTxt = "";
			// Only a voltage of exactly 0 picks the normal image and text; any other value picks
			// the exception pair. Both strings are formatted with the voltage.
			if (voltage == 0) {
				drawableID = R.drawable.battery_normal;
				battertTxt = context.getString(
						R.string.condition_battery_normal, voltage);
			} else {
				drawableID = R.drawable.battery_exception;
				battertTxt = context.getString(
						R.string.condition_battery_exception, voltage);
			}
			batteryImg.setImageResource(drawableID);
			batteryText.setText(battertTxt);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_remote_update:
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

		default:
			break;
		}

	}

}
