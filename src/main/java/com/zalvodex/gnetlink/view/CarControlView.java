/*
 * Drives the remote car control screen: a tap on the car key (or its animated overlay) closes the
 * doors, a long press on it closes the windows, and the seek button locates the car. Door and
 * window requests first query the car's condition; if the target is already closed, a reminder is
 * shown for five seconds and no command goes out, otherwise the request code is passed to the
 * activity's sendCommandVerify. The public controlEngine takes a request code plus pin and SMS
 * codes, sends the command, and on success flashes the key and lights and sets a per-command flag.
 * A shared Handler carries the delayed hide and stop steps.
 */
package com.zalvodex.gnetlink.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalvodex.gnetlink.R;
import com.zalvodex.gnetlink.ZalvodexApplication;
import com.zalvodex.gnetlink.activity.HistoryControlActivity;
import com.zalvodex.gnetlink.api.UserAPI;
import com.zalvodex.gnetlink.config.AppConfig;
import com.zalvodex.gnetlink.net.FastJsonHttpResponseHandler;
import com.zalvodex.gnetlink.parse.BaseParser;
import com.zalvodex.gnetlink.vo.Condition;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 控制车辆界面视图类<br>
 * 关门、关窗、寻车，车窗车门状态检测，控制记录<p/>
 */
public class CarControlView extends BaseView {


	/**车钥匙以及跑马灯按钮*/
	private ImageView carKeyButton, carKeyButtonAnim;

	/**寻车消息提示框，关闭有关信息按钮*/
	private RelativeLayout commandStateLayout;
	private TextView commandStateText, closeCommandText;
	/** 车灯动画 */
	private ImageView carLightingImg;
	/** 寻车按钮 */
	private ImageButton seekCarBtn;
	/**闪动动画*/
	private AlphaAnimation animation;
	/**
	 * Message 0 hides and clears the status box; message 1 runs stopAnimation. The no-argument
	 * Handler binds to the looper of the thread that builds the view, so messages posted from the
	 * Timer thread in setcommandState run their view changes on that thread.
	 */
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				commandStateLayout.setVisibility(View.GONE);
				commandStateText.setText("");
				break;
			case 1:
				stopAnimation();
				break;

			default:
				break;
			}
		}
	};
	private Condition.DoorAndTrunkStatus doorandTrunk;
	private Condition.WindowStatus window;
	private Condition condition;
	
	/**
	 * These flags are set only in controlEngine's success callback and are never reset in this
	 * class, so once a command succeeds, its button does nothing for the life of the view.
	 */
	private boolean isDoorSuccessFlag;
	private boolean isWindowSuccessFlag;
	private boolean isSeekcarSuccessFlag;

	public CarControlView(Context context, Bundle bundle) {
		super(context,bundle);
	}

	@Override
	protected void initWidget() {
		showView = (ViewGroup) View.inflate(context,R.layout.activity_control_car, null);
		carKeyButton = (ImageView) findViewById(R.id.btn_carKey);
		carKeyButtonAnim= (ImageView) findViewById(R.id.btn_carKey_anim);
		commandStateLayout = (RelativeLayout) findViewById(R.id.command_state_layout);
		commandStateText = (TextView) findViewById(R.id.command_state_tv);
		closeCommandText = (TextView) findViewById(R.id.command_state_close);
		closeCommandText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		carLightingImg = (ImageView) findViewById(R.id.img_car_lighting);
		seekCarBtn = (ImageButton) findViewById(R.id.btn_seekcar);

	}
	
	@Override
	protected void setListener() {

		carKeyButton.setOnClickListener(this);
		carKeyButtonAnim.setOnClickListener(this);
		commandStateLayout.setOnClickListener(this);
		carKeyButton.setLongClickable(true);
		seekCarBtn.setOnClickListener(this);

		carKeyButton.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so releasing the key does not also fire
				// the door-closing click.
				if(!isWindowSuccessFlag){
					stopAnimation();
					checkWindowOrDoorState(AppConfig.REQUEST_SEND_TYPE_CLOSE_WINDOW_CODE);
				}
				return true;
			}
		});
	}
	
	@Override
	public void onClick(View v) {		
		switch (v.getId()) {
		case R.id.command_state_layout://关闭寻车等下发信息
			commandStateLayout.setVisibility(View.GONE);
			break;
		// Both key images fall through to the same door-closing branch, so a tap on the flashing
		// overlay acts like a tap on the key.
		case R.id.btn_carKey_anim:
		case R.id.btn_carKey://关闭车门
			if(!isDoorSuccessFlag){
				stopAnimation();			
				checkWindowOrDoorState(AppConfig.REQUEST_SEND_TYPE_CLOSE_DOOR_CODE);//检查车门状态后再验证下发指令
			}
			break;
		case R.id.btn_seekcar://寻车指令
			if(!isSeekcarSuccessFlag){
				stopAnimation();
				activity.sendCommandVerify(AppConfig.REQUEST_SEND_TYPE_SEEK_CAR_CODE);
			}
			break;
		case R.id.btn_history:
			context.startActivity(new Intent(context, HistoryControlActivity.class));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 停止动画，清除下发信息提示
	 */
	private void stopAnimation(){
		// The field stays null until the first successful command, so before then this does
		// nothing. After that the last loaded animation is kept, so every later call also hides
		// and clears the status box.
		if(animation!=null){
			animation.cancel();
			carKeyButtonAnim.setImageResource(android.R.color.transparent);
			carLightingImg.setImageResource(android.R.color.transparent);
			commandStateLayout.setVisibility(View.GONE);
			commandStateText.setText("");
		}
	}

	/**
	 * 判断远程控制下发指令请求号，发出相应指令
	 * @param requestCode 车辆控制请求号：
	 * 此请求代码：1、关门；2、关窗；3、寻车
	 * @param pincode 验证码
	 * @param smscode 短信验证码
	 */
	public void controlEngine(final int requestCode,String pincode, String smscode){
		// Each supported request code picks an operation name and a loading text. Any other code
		// returns before the status box is shown or a request is sent.
		String operationName = null;
		String commandStateString = null;
		switch(requestCode){
		case AppConfig.REQUEST_SEND_TYPE_CLOSE_DOOR_CODE: // 关门
			operationName = "CLOSE-DOOR";
			commandStateString = context.getResources().getString(R.string.car_door_close_loading);
			break;
		case AppConfig.REQUEST_SEND_TYPE_CLOSE_WINDOW_CODE: // 关窗
			operationName = "CLOSE-WINDOW";
			commandStateString = context.getResources().getString(R.string.car_window_close_loading);
			break;
		case AppConfig.REQUEST_SEND_TYPE_SEEK_CAR_CODE: // 寻车
			operationName = "SEEK-CAR";
			commandStateString = context.getResources().getString(R.string.car_seekcar_loading);
			break;
		default:
			return;
		}
		
		commandStateLayout.setVisibility(View.VISIBLE);
		commandStateText.setText(commandStateString);
		
		new UserAPI().sendCommand(context, ZalvodexApplication.getInstance().getNtspheader(), 
				AppConfig.REQUEST_SEND_IMMEDIATELY_FLAG, " ", operationName, pincode, smscode,
				new FastJsonHttpResponseHandler(context) {
					@Override
					public void onSuccess(JSONObject response) {
						// A fresh animation is loaded on each success, and the same instance is
						// started on both the key overlay and the lights image, so they flash
						// together and one cancel stops both.
						animation = (AlphaAnimation) AnimationUtils.loadAnimation(CarControlView.this.context, R.anim.anima_alpha);
						carKeyButtonAnim.setImageResource(R.drawable.car_key_complete);
						carKeyButtonAnim.startAnimation(animation);
						carKeyButton.setImageResource(R.drawable.car_key);
						commandStateText.setText(R.string.command_state_complete);
						carLightingImg.setImageResource(R.drawable.car_front_lights);
						carLightingImg.startAnimation(animation);
						//记录指令成功
						if(requestCode==AppConfig.REQUEST_SEND_TYPE_CLOSE_DOOR_CODE){
							isDoorSuccessFlag = true;
						}else if(requestCode==AppConfig.REQUEST_SEND_TYPE_CLOSE_WINDOW_CODE){
							isWindowSuccessFlag = true;
						}else if(requestCode==AppConfig.REQUEST_SEND_TYPE_SEEK_CAR_CODE){
							isSeekcarSuccessFlag = true;
						}
						// 5秒之后，关闭下发信息框
						setcommandState(commandStateLayout, CarControlView.this.handler);
						Message msg = Message.obtain();
						msg.what = 1;
						CarControlView.this.handler.sendMessageDelayed(msg, 5000);
					} // end sucess
				});
	}

	/**
	 * 5秒之后，关闭下发信息框
	 * @param commandStateLayout
	 *            信息框
	 * @param handler
	 *            消息处理handler
	 */
	private void setcommandState(final View commandStateLayout,final Handler handler) {
		// Each call makes its own Timer with its own thread. The task cancels the timer when it
		// runs, and it reaches the views only through the handler, never directly.
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (commandStateLayout.isShown()) {
					handler.sendEmptyMessage(0);
				}
				// Its one task is done, so the timer's thread ends.
				timer.cancel();
			}
		};
		timer.schedule(task, 5000);
	}
	
	/**
	 * 检查车窗、车门状态
	 * @param requestCode 请求号
	 */
	private void checkWindowOrDoorState(final int requestCode){
		new UserAPI().queryConditionInfo(context, ZalvodexApplication.getInstance().getNtspheader(),
				new FastJsonHttpResponseHandler(context){

					@Override
					public void onSuccess(JSONObject response) {
						try {
							// If parsing yields null, nothing is shown and no command is sent. Any
							// exception thrown while parsing or checking the status is caught
							// below, and the callback then ends quietly in the same way.
							condition = new BaseParser(CarControlView.this.context).parseJSON(response, Condition.class);
							if (condition != null) {
								window = condition.getWindow();
								doorandTrunk = condition.getDoorand_trunk();
								String reminder = null;
								// For example, a window request finds the windows closed, so the
								// reminder is set and no command goes out. If the windows are
								// open, reminder stays null and the request goes on to
								// sendCommandVerify. A door request reads only the door status and
								// ignores the window status.
								if(requestCode==AppConfig.REQUEST_SEND_TYPE_CLOSE_WINDOW_CODE&&window.isClose()){
									reminder = CarControlView.this.context.getResources().getString(R.string.car_window_close_succ);
								}else if(requestCode==AppConfig.REQUEST_SEND_TYPE_CLOSE_DOOR_CODE&&doorandTrunk.isClose()){
									reminder = CarControlView.this.context.getResources().getString(R.string.car_door_close_succ);
								}
								if(!TextUtils.isEmpty(reminder)){
									commandStateLayout.setVisibility(View.VISIBLE);
									commandStateText.setText(reminder);
									Message msg = Message.obtain();
									msg.what = 0;
									// Message 0 hides and clears the reminder after five seconds.
									// Unlike the success path, no animation was started, so there
									// is nothing to stop.
									CarControlView.this.handler.sendMessageDelayed(msg, 5000);
								}else {
									activity.sendCommandVerify(requestCode);
								}
								
							}
						} catch (Exception e) {
						}
					}
		});
	}
}
