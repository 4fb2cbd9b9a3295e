/*
 * Shows the door state from the shared ConditionView.doorandTrunk snapshot. When doors are open,
 * the car image comes from a drawable named in that snapshot, and a layered image of each open
 * entry fades over it. The lock button then either opens the verify dialog for closing doors, or,
 * when 5 is the only entry, shows a toast and blocks the button for five seconds. After
 * verification, sendCommandEngine sends CLOSE-DOOR and shows a progress overlay. On success it
 * returns to the previous screen five seconds later. The update button queries the state again and
 * redraws.
 */
package com.zalvodex.gnetlink.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
import com.zalvodex.gnetlink.util.PromptManager;
import com.zalvodex.gnetlink.view.manager.UIManager;

import java.util.ArrayList;
import java.util.Map;

public class ConditionDoorView extends BaseView {

	// 保存车门编号
	private ArrayList<Integer> list;
	/**
	 * Holds one drawable per entry in list, stacked into a LayerDrawable.
	 */
	private Drawable[] arrays;
	private ImageView carImg, carImgAnim;
	private RelativeLayout commandLayout;
	private TextView commandState, commandStateText;
	public Button lockButton;
	private Animation animation;

	/**
	 * Set by initDoorState: true when the lock button should open the verify dialog rather than
	 * show the toast.
	 */
	private boolean isSendCommand;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler();

	public ConditionDoorView(Context context, Bundle bundle) {
		super(context, bundle);
	}

	/**
	 * Cancels any running fade and restores the plain car image, so each redraw starts from the
	 * closed state.
	 */
	private void initCar() {
		if (animation != null) {
			animation.cancel();
		}
		carImgAnim.setVisibility(View.GONE);
		commandLayout.setVisibility(View.GONE);
		// 清空car_img_anim
		carImgAnim.setImageResource(android.R.color.transparent);
		// 重置car_img
		carImg.setImageResource(R.drawable.car);
	}

	@Override
	protected void initWidget() {
		Log.i("test", "initWidget");
		showView = (ViewGroup) View.inflate(context,
				R.layout.activity_car_door, null);
		lockButton = (Button) findViewById(R.id.btn_lock);
		carImg = (ImageView) findViewById(R.id.img_car);
		carImgAnim = (ImageView) findViewById(R.id.img_car_anim);
		commandState = (TextView) findViewById(R.id.command_state_close);
		commandStateText = (TextView) findViewById(R.id.command_state_tv);
		commandLayout = (RelativeLayout) findViewById(R.id.command_state_layout);
	}

	private void initDoorState() {
		// Resetting first means a refresh that finds everything closed clears earlier
		// highlighting.
		initCar();
		if (ConditionView.doorandTrunk != null) {
			if (!ConditionView.doorandTrunk.isClose()) {
				// The map holds a drawable name and the list of open entries; the cast assumes the
				// list is an ArrayList of Integer.
				Map<String, Object> map = ConditionView.doorandTrunk.getopenDoor();
				String drawableID = (String) map.get("drawableID");
				list = (ArrayList<Integer>) map.get("doorList");
				lockButton.setBackgroundResource(R.drawable.lock_close_pressed);
				lockButton.setClickable(true);
				int id = 0;
				// For example, [5] keeps the plain car and blocks the command, while [1, 5] shows
				// the named drawable and allows the command.
				if (list.size() == 1 && list.get(0) == 5) {
					isSendCommand = false;
					id = R.drawable.car;
				} else {
					isSendCommand = true;
					// getIdentifier returns 0 when no drawable has that name.
					id = context.getResources().getIdentifier(drawableID,
							"drawable", context.getPackageName());
				}
				carImg.setImageResource(id);

				// The fade runs for every open state, including the [5] case.
				initDoorAnim();

			} else {
				lockButton.setClickable(false);
				lockButton.setBackgroundResource(R.drawable.lock_close);
			}
		}

	}

	private void initDoorAnim() {
		arrays = new Drawable[list.size()];
		for (int i = 0; i < list.size(); i++) {
			// Entry 3, for example, resolves to the drawable named open_door_anim_3.
			int id = context.getResources().getIdentifier(
					"open_door_anim_" + list.get(i),
					"drawable", context.getPackageName());
			arrays[i] = context.getResources().getDrawable(id);
		}

		LayerDrawable layer = new LayerDrawable(arrays);

		carImgAnim.setVisibility(View.VISIBLE);
		carImgAnim.setImageDrawable(layer);

		// The animation is kept in a field so initCar can cancel it on the next refresh.
		animation = AnimationUtils.loadAnimation(context, R.anim.anima_alpha);
		carImgAnim.setAnimation(animation);
		animation.start();
	}

	@Override
	protected void setListener() {
		// This runs from BaseView's constructor after initWidget, so both views already exist.
		lockButton.setOnClickListener(this);
		commandState.setOnClickListener(this);
	}

	@Override
	public void processLogic() {
		activity.initTitle(AppConfig.TITLE_FLAG_CONDITION_UPDATE, View.VISIBLE);
		// updateButton belongs to the activity and is shared, so each processLogic takes it back
		// for this view.
		activity.updateButton.setOnClickListener(this);

		initDoorState();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.command_state_close:
			commandLayout.setVisibility(View.GONE);
			break;
		case R.id.btn_lock:
			// The state is checked again at click time, because it may have changed since the
			// screen was drawn.
			if (ConditionView.doorandTrunk != null && !ConditionView.doorandTrunk.isClose()) {
				if (isSendCommand) {
					activity.sendCommandVerify(AppConfig.REQUEST_SEND_TYPE_CLOSE_DOOR_CODE);
				} else {
					// The button is made clickable again 5000 ms later; both calls run on the main
					// thread, so disabling it after posting still takes effect first.
					handler.postDelayed(new Runnable() {
						public void run() {
							lockButton.setClickable(true);
						}
					}, 1000 * 5);
					PromptManager.showToast(context, R.string.trunk_unclose);
					lockButton.setClickable(false);
				}
			}
			break;
		case R.id.btn_remote_update:
			// On success, processLogic runs again and redraws from the refreshed snapshot.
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

	/**
	 * Called after the verify dialog with the entered PIN and SMS code; sends CLOSE-DOOR with the
	 * immediate flag.
	 */
	public void sendCommandEngine(String pincode, String verifyCode) {
		UserAPI user = new UserAPI();
		user.sendCommand(
				context,
				ZalvodexApplication.getInstance().getNtspheader(),
				AppConfig.REQUEST_SEND_IMMEDIATELY_FLAG,
				"",
				"CLOSE-DOOR",
				pincode,
				verifyCode,
				new FastJsonHttpResponseHandler(context) {
					@Override
					public void onStart() {
						super.onStart();
						// The overlay and its loading text appear as soon as the request starts.
						commandLayout.setVisibility(View.VISIBLE);
						commandStateText
								.setText(activity
										.getString(R.string.car_door_close_loading));
					}

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						// The raw response is parsed again to read errcode; a non-success code
						// hides the overlay before the superclass handler runs.
						NtspheaderBean ntspheaderBean = JSON.parseObject(
								response.toJSONString(), NtspheaderBean.class);
						int errcode = ntspheaderBean.getErrcode();
						if (errcode != AppConfig.VALUE_CODE_SUCCESS) {
							commandLayout.setVisibility(View.GONE);
						}
						super.onSuccess(statusCode, response);
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						commandStateText
								.setText(activity
										.getString(R.string.command_state_complete));
						// After five seconds the overlay is hidden and UIManager goes back through
						// its history.
						handler.postDelayed(new Runnable() {
							public void run() {
								commandLayout.setVisibility(View.GONE);
								UIManager.getInstance().history();
							}
						}, 1000 * 5);
					}

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						// A failed request hides the overlay so the screen can be used again.
						commandLayout.setVisibility(View.GONE);
					}
				});
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
