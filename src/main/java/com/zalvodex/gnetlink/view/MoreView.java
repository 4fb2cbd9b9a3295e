/*
 * Shows a settings screen with four buttons and a toggle. Three buttons move to the help, feedback
 * and about screens through the shared view manager, and one restarts the guide activity. The
 * toggle drives a bulb image and a stored flag. Its state lives under the "bulb_state" key of the
 * private "config" preferences: processLogic reads it back on every display, and the change
 * listener writes it on every flip. When the manager pauses this view, onPause copies the last
 * flipped state into the auto-update setting.
 */
package com.zalvodex.gnetlink.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.zalvodex.gnetlink.R;
import com.zalvodex.gnetlink.activity.GuideActivity;
import com.zalvodex.gnetlink.config.AppConfig;

public class MoreView extends BaseView{

	private  Button helpButton, feedbackButton, welcomeButton, aboutButton;
	private  ToggleButton toggleButton;
	/**
	 * Set only by the toggle listener and read only by onPause, so it carries the most recent flip
	 * made while this instance lived.
	 */
	private boolean currentState;
	private boolean isChecked;
	private SharedPreferences sp;
	private ImageView toggleImg;


	public MoreView(Context context, Bundle bundle) {
		super(context, bundle);
		sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	@Override
	public void onClick(View v) {
		// Default title; the welcome case leaves it unchanged, so this title is the one set at the
		// end while the guide activity starts.
		String title = activity.getString(R.string.title_activity_user_management);
		switch (v.getId()) {
			case R.id.btn_help:
				title = activity.getString(R.string.help);
				manager.changView(HelpView.class, null);
				break;
			case R.id.btn_feedback:
				title = activity.getString(R.string.feedback);
				manager.changView(FeedbackView.class, null);
				break;
			case R.id.btn_welcome:
				// Committed synchronously through the activity's own preferences before the guide
				// activity is started.
				activity.sp.edit().putBoolean("isWelcomPage", true).commit();
				Intent it = new Intent(activity, GuideActivity.class);
				it.putExtra("isMoreWelcomePage", true);
				context.startActivity(it);
				break;
			case R.id.btn_about:
				title = activity.getString(R.string.about_GNetLink);
				manager.changView(AboutView.class, null);
				break;
		}
		activity.titleText.setText(title);
	}

	@Override
	protected void initWidget() {
		showView = (ViewGroup)View.inflate(context, R.layout.activity_more, null);
		activity.backButton.setVisibility(View.VISIBLE);
		activity.homeButton.setVisibility(View.VISIBLE);
		helpButton = (Button)findViewById(R.id.btn_help);
		feedbackButton = (Button)findViewById(R.id.btn_feedback);
		welcomeButton = (Button)findViewById(R.id.btn_welcome);
		aboutButton = (Button)findViewById(R.id.btn_about);
		toggleButton = (ToggleButton)findViewById(R.id.setting_toggle);
		toggleImg = (ImageView)findViewById(R.id.imageView);
		activity.titleText.setText(R.string.more_details);
	}

	@Override
	public void processLogic() {
		activity.titleText.setText(R.string.more_details);
		// Restores the saved bulb state each time this view is shown; true when nothing has been
		// stored yet, as the splash's update check reads it.
		isChecked=sp.getBoolean("bulb_state", true);
		// setChecked notifies a change listener only when the state actually changes, so an
		// attached listener would just store the same value again.
		toggleButton.setChecked(isChecked);
		if (isChecked) {
			toggleImg.setImageResource(R.drawable.bulb_on);
		}else{
			toggleImg.setImageResource(R.drawable.bulb_off);
		}
	}

	@Override
	protected void setListener() {
		helpButton.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);
		welcomeButton.setOnClickListener(this);
		aboutButton.setOnClickListener(this);

		toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				toggleButton.setChecked(isChecked);
				if(isChecked){
					toggleImg.setImageResource(R.drawable.bulb_on);
				}else{
					toggleImg.setImageResource(R.drawable.bulb_off);
				}
				currentState = isChecked;
				// Committed on every flip so that processLogic restores this state even after
				// UIManager clears its cache and the view is rebuilt.
				sp.edit().putBoolean("bulb_state", isChecked).commit();
			}
		});	
	}
	@Override
	public void onPause() {
		// UIManager calls this before switching away, going back or exiting, so the auto-update
		// setting follows the last toggle flip.
		sp.edit().putBoolean(AppConfig.SETTING_IS_AUTO_UPDATE, currentState).commit();
	}

}
