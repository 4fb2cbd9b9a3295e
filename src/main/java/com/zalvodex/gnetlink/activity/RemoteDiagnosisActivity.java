/*
 * Shows a remote diagnosis screen with a grid of eleven status items and a needle that sweeps
 * across a dial while a diagnosis query runs. Creation and each resume send the query through
 * DiagnosisAPI and restart the sweep. A successful reply is kept in the data field and its time
 * goes to the subtitle. Five seconds later the grid is rebuilt from initData. The two needle
 * sweeps share the isCheckFlag counter, whose parity decides whether the return sweep starts or
 * the refresh spin stops, and the title refresh button reruns the whole cycle.
 */
package com.zalvodex.gnetlink.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalvodex.gnetlink.R;
import com.zalvodex.gnetlink.adapter.CommandListAdpater;
import com.zalvodex.gnetlink.api.DiagnosisAPI;
import com.zalvodex.gnetlink.config.AppConfig;
import com.zalvodex.gnetlink.net.FastJsonHttpResponseHandler;
import com.zalvodex.gnetlink.vo.DiagnosisMsg;

import java.util.ArrayList;
import java.util.List;

public class RemoteDiagnosisActivity extends BaseActivity {
	private Context context = this;
	private TextView aginDiagnosisTxt;
	private ImageView watchHandImg;
	private ImageView dialImg;
	private ImageView titleUpdateButton;
	private CommandListAdpater adapter;
	private GridView mGridView;
	private DiagnosisMsg data;
	/**
	 * Counts needle sweep starts; onAnimationEnd reads its parity, which is odd after the outward
	 * sweep and even after the return.
	 */
	private int isCheckFlag;// 奇偶标记

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView(AppConfig.TITLE_FLAG_REMOTE_UPDATE, View.VISIBLE, R.layout.remote_diagnosis_layout, false, this);
		backButton.setVisibility(View.GONE);
		notificationLayout.setVisibility(View.GONE);
		
		setListener();
		processLogic();
	}

	@Override
	protected void processLogic() {
		super.processLogic();

		// data is still null on this first call, so initData yields eleven zeros and the grid
		// opens with every item shown as normal.
		adapter = new CommandListAdpater(context, initData(data));
		mGridView.setAdapter(adapter);
		// A transparent selector hides the grid's press highlight.
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		// onResume runs right after onCreate, so on a fresh start this query and sweep are issued
		// again there.
		remoteDiagnosisEngine();
		settingAnimation();
	}
	
	private Animation operatingAnim;

	/**
	 * 设置刷新动画
	 */
	private void settingAnimation(){
		// Outward sweep from -120 to 120 degrees; its end handler chains the return sweep.
		setPointRotateAnim(-120, 120);
		operatingAnim = AnimationUtils.loadAnimation(this,R.anim.anim_tip);
		LinearInterpolator lin = new LinearInterpolator();
		// The linear interpolator keeps the refresh button's animation at a constant rate until
		// the return sweep ends and clears it.
		operatingAnim.setInterpolator(lin);

		updateButton.startAnimation(operatingAnim);
	}

	@Override
	protected void onResume() {
		super.onResume();
		remoteDiagnosisEngine();
		settingAnimation();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the needle when the screen leaves view; onResume starts a fresh sweep when it
		// returns.
		watchHandImg.clearAnimation();
	}

	/**
	 * 请求远程诊断接口
	 */
	private void remoteDiagnosisEngine(){
		DiagnosisAPI api = new DiagnosisAPI();
		// Every call builds a new DiagnosisAPI and sends the application's stored header; only the
		// success path is handled here.
		api.diagnosisQuery(context,application.getNtspheader(),new FastJsonHttpResponseHandler(this){
            
			@Override
			@SuppressLint("SimpleDateFormat") 
			public void onSuccess(com.alibaba.fastjson.JSONObject response) {
				super.onSuccess(response);
				// A null response, or a missing or empty data string, leaves the previous data and
				// grid untouched.
				if(response != null && !TextUtils.isEmpty(response.getString("data"))){
					data = JSON.parseObject(response.getString("data"), DiagnosisMsg.class);
					// Concatenating with an empty string makes a null time show as the text null
					// instead of failing.
					subtitleTxt.setText(data.getDiagnosis_time()+"");

					// The grid refresh waits 5 seconds, the length of one needle sweep, and reads
					// the data field when it fires, so a reply that arrived in the meantime is the
					// one shown.
					new Handler().postDelayed(new Runnable(){
						@Override
						public void run() {
							if(null != data){
								adapter.setData(initData(data));
								adapter.notifyDataSetChanged();
							}
						}
					}, 5*1000);

				}
			}
		});
	}
	
	/**
	 * 全部数据为0时显示设备正常；任意一项不为0时则显示设备异常
	 * @param data
	 * @return List<Integer>
	 */
	private List<Integer> initData(DiagnosisMsg data){
		List<Integer> indexs = new ArrayList<Integer>();
		// Each status is turned to text and parsed, so it must render as an integer; a null status
		// becomes the text null and parseInt throws. Example: status 3 gives 1 and status 0 gives
		// 0, and the order of these eleven entries is the order the adapter receives.
		indexs.add(data != null && Integer.parseInt(data.getAcu_status()+"") != 0 ? 1 : 0);  //1:异常、0:正常
		indexs.add(data != null && Integer.parseInt(data.getTpms_status()+"") != 0 ? 1 : 0);
		indexs.add(data != null && Integer.parseInt(data.getEms_status()+"") != 0 ? 1 : 0);
		indexs.add(data != null && Integer.parseInt(data.getEps_status()+"") != 0 ? 1 : 0);
		indexs.add(data != null && Integer.parseInt(data.getEsp_status()+"") != 0 ? 1 : 0);
		indexs.add(data != null && Integer.parseInt(data.getPas_status()+"") != 0 ? 1 : 0);
		indexs.add(data != null && Integer.parseInt(data.getPeps_status()+"") != 0 ? 1 : 0);
		indexs.add(data != null && Integer.parseInt(data.getAcc_status()+"") != 0 ? 1 : 0);
		indexs.add(data != null && Integer.parseInt(data.getLde_status()+"") != 0 ? 1 : 0);
		indexs.add(data != null && Integer.parseInt(data.getTcu_status()+"") != 0 ? 1 : 0);
		indexs.add(data != null && Integer.parseInt(data.getBcm_light_status()+"") != 0 ? 1 : 0);
		return indexs;
	}

	@Override
	protected void setListener() {
		super.setListener();
		// Only the title refresh button is wired here; any other click reaches the default branch.
		titleUpdateButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_remote_update:
				updateButton.startAnimation(operatingAnim);
				// A sweep still running is replaced and never ends, so the count starts again.
				isCheckFlag = 0;
				setPointRotateAnim(-120, 120);
				remoteDiagnosisEngine();
				break;
			default:
				break;
		}
	}

	@Override
	protected void initwidget() {
		watchHandImg = (ImageView)findViewById(R.id.iv_watch_hand);
		dialImg = (ImageView)findViewById(R.id.iv_dial);
		titleUpdateButton = (ImageView)findViewById(R.id.btn_remote_update);
		aginDiagnosisTxt = (TextView)findViewById(R.id.agin_diagnosis);
		mGridView = (GridView)findViewById(R.id.gridview);

		titleText.setText("远程诊断");
	}

	/**
	 * 设置旋转动画
	 * @param fromDegrees
	 * @param toDegrees
	 */
	private void setPointRotateAnim(float fromDegrees, float toDegrees){
		// The pivot is the horizontal centre and 95% down the needle image, so it turns about a
		// point near its bottom edge; setFillAfter keeps the final angle.
		RotateAnimation pointAnim = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.95f);
		pointAnim.setDuration(5000);
		pointAnim.setFillAfter(true);
		// Each sweep first shows the testing text; after the outward sweep ends, this is replaced
		// right after the return sweep is started.
		aginDiagnosisTxt.setText(getString(R.string.testing));
		pointAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The count rises at each sweep start: 1 for the outward sweep, 2 for the return.
				isCheckFlag++;
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Trace from 0: the outward start makes 1, and its end is odd, so the return sweep
				// from 120 to 0 starts and makes 2; that end is even and stops the refresh spin.
				if(isCheckFlag % 2 == 1) {//表针顺时针转动
					setPointRotateAnim(120, 0);
					aginDiagnosisTxt.setText(getString(R.string.test_complete));
				} else {//表针逆时针转动-动画结束后停止表盘刷新
					updateButton.clearAnimation();
					aginDiagnosisTxt.setText(getString(R.string.re_testing));
				}
			}
		});
		watchHandImg.startAnimation(pointAnim);
	}
	
	/*
	 * 捕获返回事件按钮
	 */
	  @Override    
	  public boolean onKeyDown(int keyCode, KeyEvent event) {    
	    if(keyCode == KeyEvent.KEYCODE_BACK){  
	    	// The back key is consumed and handed to backgroundRunning, so the superclass key
	    	// handling never sees it.
	    	backgroundRunning();
	      return true;
	    }  
	    return super.onKeyDown(keyCode, event);    
    } 
}
