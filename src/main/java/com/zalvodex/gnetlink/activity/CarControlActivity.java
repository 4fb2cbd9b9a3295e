/*
 * Remote car-control screen: tapping the key closes doors, a long press closes windows, and a
 * separate button runs seek-car. Each action first asks the server for state, using
 * queryConditionInfo for doors and windows and queryStatus for seek-car. If the car already
 * matches the goal, a status message is shown. Otherwise a verification dialog opens, and
 * controlEngine maps the request code to an event name and hint before sendCommandEngine posts the
 * command. A success plays an alpha animation on the key and lights, and a Handler clears the
 * animation and the status panel five seconds later.
 */
package com.zalvodex.gnetlink.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalvodex.gnetlink.R;
import com.zalvodex.gnetlink.ZalvodexApplication;
import com.zalvodex.gnetlink.api.UserAPI;
import com.zalvodex.gnetlink.config.AppConfig;
import com.zalvodex.gnetlink.entity.NtspheaderBean;
import com.zalvodex.gnetlink.entity.UserBean;
import com.zalvodex.gnetlink.net.FastJsonHttpResponseHandler;
import com.zalvodex.gnetlink.parse.BaseParser;
import com.zalvodex.gnetlink.util.PromptManager;
import com.zalvodex.gnetlink.vo.Condition;

import java.util.ArrayList;

@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
public class CarControlActivity extends BaseActivity {
	// Kept so the anonymous HTTP handlers below can pass this activity as a Context.
	private Context context = this;
	private ImageView carKeyButton;// 车钥匙按钮
	private ImageView carKeyButtonAnim;// 车钥匙按钮遮罩
	private RelativeLayout commandStateLayout;
	private TextView commandStateText;
	private TextView closeCommandText;
	private ImageView imgClose;
	private LinearLayout layoutHandlerTips;
	private ImageView carLightingImg;
	private ImageButton seekCarBtn;
	private AlphaAnimation animation;
	private UserBean user;// 用户信息
	private boolean isDoorSuccessFlag;
	private boolean isSeekcarSuccessFlag;
	private boolean isWindowSuccessFlag;
	protected Condition.WindowStatus window;
	protected Condition.DoorAndTrunkStatus doorandTrunk;
	private Condition condition;
// Time of the latest regularlySendMessages call; a delayed hide message acts only if it still
// carries this value.
private long timestamp;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Example: messages scheduled at times 1000 and 3000 each carry their own time.
				// When the first arrives, timestamp is already 3000, so that message is dropped
				// and only the second clears the panel.
				if(timestamp==(Long)msg.obj)
				{
					commandStateLayout.setVisibility(View.GONE);
					commandStateText.setText("");
				}
				break;
			case 1:
				stopAnimation();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 调用父类方法
		initView(AppConfig.TITLE_FLAG_HISTORY, View.VISIBLE, R.layout.activity_control_car, false, this);
		//隐藏默认backlistener,使用自定义响应事件
		backButton.setVisibility(View.GONE);
		// The application keeps one UserBean for its lifetime and setUser updates it in place, so
		// this reference stays current.
		user = application.getCurrentUser();
		// Must follow initView, because the listeners need the widgets found in initwidget.
		setListener();
		processLogic();
	}

	@Override
	protected void initwidget() {
		carKeyButton = (ImageView) findViewById(R.id.btn_carKey);
		carKeyButtonAnim = (ImageView) findViewById(R.id.btn_carKey_anim);
		commandStateLayout = (RelativeLayout) findViewById(R.id.command_state_layout);
		commandStateText = (TextView) findViewById(R.id.command_state_tv);
		closeCommandText = (TextView) findViewById(R.id.command_state_close);
		closeCommandText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		carLightingImg = (ImageView) findViewById(R.id.img_car_lighting);
		// Shows the veh_no string filled with the vehicle number, or nothing when the user has
		// none.
		subtitleTxt.setText(TextUtils.isEmpty(application.getCurrentUser().getVeh_no())?"":getString(R.string.veh_no, application.getCurrentUser().getVeh_no()));
		seekCarBtn = (ImageButton)findViewById(R.id.btn_seekcar);
		layoutHandlerTips = (LinearLayout)findViewById(R.id.layout_handlerTips);
		imgClose = (ImageView)findViewById(R.id.img_close);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Compares the displayed text with the vehicle number's label, as initwidget shows it, and
		// writes the label whenever they differ.
		String vehNo = TextUtils.isEmpty(user.getVeh_no())?"":getString(R.string.veh_no, user.getVeh_no());
		// Prefixing an empty string turns the CharSequence into a String, so equals compares the
		// text.
		if(!(""+subtitleTxt.getText()).equals(vehNo)){
			subtitleTxt.setText(vehNo);
		}
		layoutHandlerTips.setVisibility(View.VISIBLE);
		commandStateLayout.setVisibility(View.GONE);
		// isSend is false here, so the query only refreshes the stored condition and shows
		// nothing.
		checkWindowOrDoorState(AppConfig.REQUEST_SEND_TYPE_CHECK_CODE,false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击关闭命令状态布局
		case R.id.command_state_layout:
			commandStateLayout.setVisibility(View.GONE);
			break;
		case R.id.img_close:
			layoutHandlerTips.setVisibility(View.GONE);
			break;
		// 车钥匙遮罩按钮
		case R.id.btn_carKey_anim:
		// 车钥匙按钮
		case R.id.btn_carKey:
			// 如果动画没开始执行
			if (isDoorSuccessFlag == false) {
				stopAnimation();
				// 检查车门状态，需要时关闭车门
				checkWindowOrDoorState(AppConfig.REQUEST_SEND_TYPE_CLOSE_DOOR_CODE,true);
			}
			break;
			//寻车
		case R.id.btn_seekcar:
			// Asks the server whether seek-car can run now. Status 1 opens the verification
			// dialog; any other status shows the server's status_desc as a long toast.
			new UserAPI().queryStatus(context, application.getNtspheader(), new FastJsonHttpResponseHandler(context) {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					// The data field is itself JSON text, so it is parsed a second time.
					JSONObject jsonObject = JSON.parseObject(response.getString("data"));
					int status = jsonObject.getIntValue("seek_car_status");
					if (status == 1){
						if (isSeekcarSuccessFlag) {
							seekCarBtn.setPressed(false);
						}
						else {
							stopAnimation();
							sendCommandVerify(AppConfig.REQUEST_SEND_TYPE_SEEK_CAR_CODE);
							layoutHandlerTips.setVisibility(View.GONE);
						}
					} else {
						PromptManager.showToast(context, jsonObject.getString("status_desc"), Toast.LENGTH_LONG);
					}
				}
			});
			break;
		case R.id.btn_history:
			startActivity(new Intent(context, HistoryControlActivity.class));
			break;
		}
	}

	/**
	 * 停止动画
	 */
	private void stopAnimation() {
		// Clears the animated images only if an animation was ever loaded, and hides each panel
		// only when its view exists, so this can run before the first command.
		if (animation != null) {
			animation.cancel();
			carKeyButtonAnim.setImageResource(android.R.color.transparent);
			carLightingImg.setImageResource(android.R.color.transparent);
		}
		if (commandStateLayout != null) {
			commandStateLayout.setVisibility(View.GONE);
		}
		if (layoutHandlerTips != null) {
			layoutHandlerTips.setVisibility(View.GONE);
		}
	}

	@Override
	public void controlEngine(int requestCode, String pincode, String smscode) {
		if(layoutHandlerTips!=null){
			layoutHandlerTips.setVisibility(View.GONE);
		}
		String eventFlag = "";
		String hintMsg = "";
		// Request codes other than close door, close window and seek car return without sending
		// anything.
		switch (requestCode) {
		case AppConfig.REQUEST_SEND_TYPE_CLOSE_DOOR_CODE:
			eventFlag = "CLOSE-DOOR";
			hintMsg = getResources().getString(R.string.car_door_close_loading);
			break;
		case AppConfig.REQUEST_SEND_TYPE_CLOSE_WINDOW_CODE:
			eventFlag = "CLOSE-WINDOW";
			hintMsg = getResources().getString(R.string.car_window_close_loading);
			break;
			//寻车
		case AppConfig.REQUEST_SEND_TYPE_SEEK_CAR_CODE:
			eventFlag = "SEEK-CAR";
			hintMsg = getResources().getString(R.string.car_seekcar_loading);
			break;
		default:
			return;
		}
		sendCommandEngine(pincode, smscode, eventFlag, hintMsg);
	}

	/**
	 * 发送命令
	 * 
	 * @param pincode
	 * @param smscode
	 *            遥控码
	 * @param eventFlag
	 *            车态状态请求类型
	 * @param hintMsg
	 *            发送命令提示信息
	 */
	private void sendCommandEngine(String pincode, String smscode, String eventFlag, final String hintMsg) {
		// Sends the command at once under AppConfig.REQUEST_SEND_IMMEDIATELY_FLAG, with a single
		// space as the argument after it, the event name chosen in controlEngine, and the given
		// pin and SMS codes.
		new UserAPI().sendCommand(context, application.getNtspheader(), AppConfig.REQUEST_SEND_IMMEDIATELY_FLAG, " ", eventFlag, pincode, smscode, new FastJsonHttpResponseHandler(this) {
            @Override
            public void onStart() {
                super.onStart();
                // The hint stays visible while the request runs.
                commandStateText.setText(hintMsg);
                commandStateLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Reads errcode from the raw reply before the base handler runs, and hides the
                // status panel when it is not AppConfig.VALUE_CODE_SUCCESS.
                NtspheaderBean bean = JSON.parseObject(response.toJSONString(), NtspheaderBean.class);
                if (bean.getErrcode() != AppConfig.VALUE_CODE_SUCCESS)
                    commandStateLayout.setVisibility(View.GONE);
                super.onSuccess(statusCode, response);
            }

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (layoutHandlerTips != null) {
                    layoutHandlerTips.setVisibility(View.GONE);
                }
                // One AlphaAnimation instance drives both the key mask and the lights;
                // stopAnimation later cancels it.
                animation = (AlphaAnimation) AnimationUtils.loadAnimation(context, R.anim.anima_alpha);
                carKeyButtonAnim.setImageResource(R.drawable.car_key_complete);
                carKeyButtonAnim.startAnimation(animation);
                carKeyButton.setImageResource(R.drawable.car_key);
                commandStateText.setText(R.string.command_state_complete);
                carLightingImg.setImageResource(R.drawable.car_front_lights);
                carLightingImg.startAnimation(animation);
                // Both messages fire after five seconds: what 1 stops the animation and what 0
                // hides the panel. The second call sets the timestamp that the hide check compares
                // against.
                regularlySendMessages(1);
                regularlySendMessages(0);
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                commandStateLayout.setVisibility(View.GONE);
            }
        });
	}

	@Override
	protected void setListener() {
		super.setListener();
		carKeyButton.setOnClickListener(this);
		carKeyButtonAnim.setOnClickListener(this);
		historyButton.setOnClickListener(this);
		commandStateLayout.setOnClickListener(this);
		carKeyButton.setLongClickable(true);
		seekCarBtn.setOnClickListener(this);
		imgClose.setOnClickListener(this);
		// 车寻车按钮按下事件
		seekCarBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Marks the button pressed on any touch event and returns false, so normal click
				// handling still runs.
				seekCarBtn.setPressed(true);
				return false;
			}
		});
		// 车钥匙按钮长按事件
		carKeyButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// 如果动画没开始执行
				if (isWindowSuccessFlag == false) {
					stopAnimation();
					// 检查车窗状态，需要时关闭车窗
					checkWindowOrDoorState(AppConfig.REQUEST_SEND_TYPE_CLOSE_WINDOW_CODE,true);
				}
				// Returning true consumes the long press, so the short-click door action does not
				// also fire.
				return true;
			}
		});
	}

	@Override
	protected void processLogic() {
		titleText.setText(R.string.title_control);
	}

	/**
	 * 检查门窗状态
	 */
	private void checkWindowOrDoorState(final int requestCode, final boolean isSend) {
		// Each call makes a fresh query; when isSend is false, the reply is only parsed into
		// condition.
		new UserAPI().queryConditionInfo(context, ZalvodexApplication.getInstance().getNtspheader(),new FastJsonHttpResponseHandler(this) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        try {
                            condition = new BaseParser(context).parseJSON(response, Condition.class);
                            if (condition != null) {
	                            if (isSend) {
	                            	layoutHandlerTips.setVisibility(View.GONE);
	                                window = condition.getWindow();
	                                doorandTrunk = condition.getDoorand_trunk();
									// doorList is read as a list of Integer codes. A list whose
									// only entry is 5 gets the trunk_unclose hint instead of a
									// close-door command.
									ArrayList<Integer> list = (ArrayList<Integer>) doorandTrunk.getopenDoor().get("doorList");
	                                String hintMsg="";
	                                switch (requestCode) {
		                                case AppConfig.REQUEST_SEND_TYPE_CLOSE_DOOR_CODE:
		                                	if(doorandTrunk.isClose()){
		                                		hintMsg =context.getResources().getString(R.string.car_door_close_succ);
		                                	} else if (list.size()==1 && list.get(0) == 5){
		                                		hintMsg = context.getResources().getString(R.string.trunk_unclose);
		                                	} else {
			                                    // Returning skips the status panel and leaves the
			                                    // next step to the dialog.
			                                    sendCommandVerify(requestCode);
		                                		return;
		                                	}
		                                    break;
		                                case AppConfig.REQUEST_SEND_TYPE_CLOSE_WINDOW_CODE:
		                                	if(window.isClose()){
		                                		hintMsg = context.getResources().getString(R.string.car_window_close_succ);
		                                	}else {
		                                		sendCommandVerify(requestCode);
		                                		return;
		                                	}
		                                    break;
		                                // For a plain check, the combined success hint appears
		                                // only if both windows and doors are closed; otherwise
		                                // hintMsg stays empty and an empty panel is shown.
		                                case AppConfig.REQUEST_SEND_TYPE_CHECK_CODE:
		                                	if(window.isClose()&&doorandTrunk.isClose()) {
		                                		hintMsg = context.getResources().getString(R.string.car_window_door_close_succ);
		                                	}
		                                	break;
	                                }
	                                commandStateText.setText(hintMsg);
	                                commandStateLayout.setVisibility(View.VISIBLE);
	                                // Hides the panel five seconds later, unless a newer message
	                                // replaces it.
	                                regularlySendMessages(0);
                                }
	                            
                            }
                        } catch (Exception e) {
                            // A reply missing expected fields, such as a null doorList, ends up
                            // here and is only printed.
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        commandStateLayout.setVisibility(View.GONE);
                        
                    }

                });
	}
	private void regularlySendMessages(int what){
		Message msg = handler.obtainMessage();
		 // Overwrites the shared timestamp on each call, which makes every earlier pending what 0
		 // message void.
		 timestamp=System.currentTimeMillis();
		 msg.obj = timestamp;
        msg.what = what;
        // A delay of 1000*5 milliseconds, that is, five seconds.
        handler.sendMessageDelayed(msg, 1000*5);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back sends the app behind the home screen instead of finishing this screen, and
			// returning true skips BaseActivity's back handling.
			backgroundRunning();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
}
