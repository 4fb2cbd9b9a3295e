/*
 * Hosts the user centre views inside one activity and picks which to show from the launch intent.
 * After the window is set up, the UIManager instance is given this activity and the content
 * layout, which changView then fills. A userCenterEnterFlag of 1, 2 or 3 shows user info, more or
 * bind mobile with a matching title. A flag of 0, or no flag, falls to initMenu, which reads a
 * second extra.
 */
package com.zalvodex.gnetlink.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.zalvodex.gnetlink.R;
import com.zalvodex.gnetlink.config.AppConfig;
import com.zalvodex.gnetlink.util.CommonUtil;
import com.zalvodex.gnetlink.view.AboutView;
import com.zalvodex.gnetlink.view.BindMobileView;
import com.zalvodex.gnetlink.view.FeedbackView;
import com.zalvodex.gnetlink.view.MoreView;
import com.zalvodex.gnetlink.view.UserCentreView;
import com.zalvodex.gnetlink.view.UserInfoView;
import com.zalvodex.gnetlink.view.manager.UIManager;
import com.zalvodex.update.UpdateAppManager;

/**
 * 用户中心
 *
 */
public class UserCentreBaseActivity extends BaseActivity {
	private UIManager instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);  //软键盘弹出时平移窗口
		initView(AppConfig.TITLE_FLAG_DEFAULT,AppConfig.TITLE_FLAG_NOT_SHOW_SUBTITLE,AppConfig.INIT_VIEW_UNINFLATOR_FLAG,true,this);
		
		setListener();
		
		instance = UIManager.getInstance();
		// Set before the switch below, so each changView there works with this activity and
		// container.
		instance.setActivity(this);
		instance.setMiddle(contentLayout);
		
		int key = getIntent().getIntExtra("userCenterEnterFlag", 0);
		switch (key) {
		case 0: //其他跳转方式
			initMenu();
			break;
		case 1://用户信息
			instance.changView(UserInfoView.class,null);
			titleText.setText("用户信息");
			break;
		case 2://更多
			instance.changView(MoreView.class,null);
			titleText.setText("更多");
			break;
		case 3://绑定手机
			instance.changView(BindMobileView.class,null); 
			titleText.setText(R.string.user_bindmobile);
			break;
		default:
			break;
		}
	
	}
	
	private void initMenu() {
		//接受intent 判断启动 用户中心
		if(getIntent().getExtras() != null){
			Bundle bundle = getIntent().getExtras();
			// getInt returns 0 for a missing key, so extras without userInfoViewExtra open the
			// user info view.
			int flag = bundle.getInt("userInfoViewExtra");
			switch (flag) {
			case 0:
				instance.changView(UserInfoView.class,null); //用户信息页面
				break;
			case 1:
				CommonUtil.toTargetPage(UserCentreBaseActivity.this,"http://user.portal.example/"); //修改密码
				// Finishes right after opening the portal, so this activity is not left behind it.
				this.finish();
				break;
			case 2:
				//检查版本信息
				new UpdateAppManager(this).checkUpdateInfo();
				break;
			case 3:
				instance.changView(FeedbackView.class,null); //反馈
				break;
			case 4:
				instance.changView(AboutView.class,null);
				break;
			case 5:  //退出
				application.exit();				
				break;
			default:
				// Unknown values close the activity without showing a view.
				this.finish();
				break;
			}
		}else{
			instance.changView(UserCentreView.class,null); //用户中心
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
	}

	@Override
	protected void initwidget() {

	}

	@Override
	public void onClick(View v) {

	}

}
