/*
 * Static constants shared across the app: keys and store name for saved settings, the server host
 * and relative API action paths, request flags and command codes, JSON response keys, Intent extra
 * keys, and screen title flags. Callers read the values straight off the class, and nothing here
 * is instantiated. The nested MapConfig keeps map settings apart from the rest. Several groups
 * reuse the same numbers, for example 100 for both a login extra and a title flag, so values are
 * only meaningful within their own group.
 */
package com.zalvodex.gnetlink.config;

import android.os.Environment;

public class AppConfig {
	
	/**
	 * 地图配置信息
	 */
	public final static class MapConfig {
		public static final String KEY = "YOUR_MAP_KEY";
		public static final String NAVI_URL_BASE = "http://wireless.ellaza.com/navicore/route/getline.jsp";
		/**
		 * Built once, when MapConfig is first loaded, by appending a fixed subpath to the external
		 * storage root returned by Environment; later changes to that root are not reflected.
		 */
		public static final String ZALVODEX_NAVI_DATA = Environment.getExternalStorageDirectory().getPath() + "/zalvodex/naviMap/mapbar";
	}

	public static String SETTING_IS_AUTO_UPDATE = "isAutoUpdate";
	public static final String SETTING_IS_REMEMBER_USERNAME = "isRememberpw";
	public static final String SETTING_IS_AUTOLOGIN = "isAutologin";
	public static final String SETTING_USERNAME = "username";
	public static final String SETTING_PASSWD = "passwd";
	public static final String SETTING_IS_ENTER_WELCOM_PAGE = "isWelcomPage";
	public static final String SP_SETTING_CONFIG_NAME = "config";

	/**
	 * The host string already ends in port 8093, the same number as PORT, so changing one without
	 * the other leaves them disagreeing.
	 */
	public static final String HOST = "http://api.example:8093";
	public static final int PORT = 8093;

	public static final String API_KEY = "YOUR_API_KEY";
	public static final String API_VERSION = "1.0";
	public static final String PRODUCT_ID = "1010";
	public static final String CORPID = "1001";

	public static final String RESPONSE_KEY_DATA = "data";

	/*** 用户协议接口 ***/
	public static final String ACTION_LOGIN_INFO = "/system/user/login";
	/**
	 * Action paths are relative and each starts with "/"; their segments mix case (Statistics,
	 * Command, User), so they must be kept exactly as written.
	 */
	public static final String ACTION_LOGOUT_INFO = "/system/user/logout";
	public static final String ACTION_STATISTICS_INFO = "/system/Statistics/Update";
	public static final String ACTION_UPDATE_VERSON_INFO = "/system/version/get";
	public static final String ACTION_User_UPDATE = "/system/user/update";
	public static final String ACTION_FEEDBACK_INFO = "/system/feedbackinfo/add";
	public static final String ACTION_HISTORY_COMMAND_INFO = "/system/command/query";
	public static final String ACTION_COMMAND_SEND = "/system/command/send";
	public static final String ACTION_CONDITION_INFO = "/system/condition/query";
	public static final String ACTION_USER_VERIFYCODE = "/system/user/getverifycode";
	public static final String ACTION_USER_QUERY_INFO = "/system/user/query";
	public static final String ACTION_LOCATION_QUERY = "/system/location/query";
	public static final String ACTION_QUERY_STATUS = "/system/Command/QueryStatus";
	public static final String ACTION_DIAGNOSIS_QUERY = "/system/diagnosis/query";
	
	public static final String ACTION_PUSH_MESSAGE_INFO = "/system/sendmsg/querylist";
	public static final String ACTION_DELETE_MESSAGE = "/system/sendmsg/delete";
	public static final String ACTION_SET_HASREDAD = "/system/sendmsg/hasread";
	public static final String ACTION_QUERY_MESSAGE_COUNT = "/system/sendmsg/querycount";
	public static final String ACTION_QUERY_MESSAGE_DETAIL = "/system/sendmsg/querydetail";
	
	public static final String ACTION_GET_APP_BIND_MOBILE_PHONE_LIST = "/system/User/GetAppBindMobilePhoneList";
	public static final String ACTION_APP_BIND_MOBILE_PHONE = "/system/User/AppBindMobilePhone";
	public static final String ACTION_APP_UNBIND_MOBILE_PHONE = "/system/User/AppUnBindMobilePhone";

	/**
	 * Send timing flag: 1 means send immediately, 0 means delayed.
	 */
	public static final int REQUEST_SEND_IMMEDIATELY_FLAG = 1;
	public static final int REQUEST_SEND_DELAY_FLAG = 0;

	/**
	 * Numeric command codes 1 to 4 cover door, window, seek car and check, while the string
	 * command types below cover door, window, seek car and dormer, so the two sets do not map
	 * one-to-one.
	 */
	public static final int REQUEST_SEND_TYPE_CLOSE_DOOR_CODE = 1;
	public static final int REQUEST_SEND_TYPE_CLOSE_WINDOW_CODE = 2;
	public static final int REQUEST_SEND_TYPE_SEEK_CAR_CODE = 3;
	public static final int REQUEST_SEND_TYPE_CHECK_CODE = 4;

	/** 成功提示标示 **/
	public static final int VALUE_CODE_SUCCESS = 0;
	/**
	 * An errcode of 0 means success and 1 means a connection error.
	 */
	public static final int VALUE_CODE_CONNECT_ERROR = 1;
	/**
	 * Page size for list requests, currently 11 items per page.
	 */
	public static final int REQUEST_PAGE_SIZE = 11;
	
	/**
	 * JSON keys for the error code and error message fields in a server response.
	 */
	public static final String RESPONSE_KEY_ERRCODE = "errcode";
	
	public static final String RESPONSE_KEY_ERRMSG = "errmsg";

	/**** 车门状态 ****/
	public static final String REQUEST_SEND_TYPE_CLOSE_DOOR = "CLOSE-DOOR";
	/**** 车窗状态 ****/
	public static final String REQUEST_SEND_TYPE_CLOSE_WINDOW = "CLOSE-WINDOW";
	
	/**** 车寻找 ****/
	public static final String REQUEST_SEND_TYPE_SEEK_CAR = "SEEK-CAR";
	
	/**** 车天窗 ****/
	public static final String REQUEST_SEND_TYPE_CLOSE_DORMER = "CLOSE-DORMER";

	/**
	 * Held as the string "5" rather than an int, so a command state must be compared with equals,
	 * not ==.
	 */
	public static final String COMMAND_SEND_SUCCESS_STATE = "5";

	/**
	 * Both URLs currently hold the same value.
	 */
	public static final String FORGET_PASSWD_URL = "http://user.example/";
	public static final String CHANGE_PASSWD_URL = "http://user.example/";

	/**** 用户登录或退出状态,是否清除用户数据 ****/
	public static final int EXTRA_LOGIN_CLEAR_DATA = 100;

	/**** 用户的详细信息 ****/
	public static final String EXTRA_USERINFO = "userInfoExtra";
	
	public static final String EXTRA_IS_MORE_WELCOM_PAGE = "isMoreWelcomePage";

	/**** 根据身份证号查找的用户详细信息 ****/
	public static final String EXTRA_USERINFO_IDCARD = "idCardExtra";

	/**** 更新手机号码时传入的验证码 ****/
	public static final String EXTRA_USERINFO_MOBILEPHONE = "mobilePhoneExtra";

	/**** 获取通知的详细信息 ****/
	public static final String Extra_NOTIFICATION_DETAIL = "notificationExtra";

	/**** 获取车控制历史的扩展 ****/
	public static final String Extra_HISTORY_CONTROL_DETAIL = "historyControlExtra";
	
	/**** 获取车门控制历史的扩展 ****/
	public static final String Extra_HISTORY_Door_CONTROL_DETAIL = "historyDoorControlExtra";
	
	/**** 获取车窗控制历史的扩展 ****/
	public static final String Extra_HISTORY_WINDOW_CONTROL_DETAIL = "historyWindowControlExtra";

	/**** Intent传递的值,用来标识View 未初始化 ****/
	public static final String EXTRA_VIEW_FLAG = "userInfoViewExtra";

	/**
	 * -1 marks a view that has not been inflated yet.
	 */
	public static final int INIT_VIEW_UNINFLATOR_FLAG = -1;

	/*** #标题标志位# ***/
	public static final int TITLE_FLAG_NULL_TITLE = 100;
	/**
	 * Title flags run from 100 to 108 with no 105; 100 is also the value of
	 * EXTRA_LOGIN_CLEAR_DATA, so a title flag cannot be told apart from that extra by value alone.
	 */
	public static final int TITLE_FLAG_DEFAULT = 101;
	public static final int TITLE_FLAG_HISTORY = 102;
	public static final int TITLE_FLAG_NOTIFICATION = 103;
	public static final int TITLE_FLAG_CAR_CONTROL = 104;
	public static final int TITLE_FLAG_NOT_SHOW_SUBTITLE = 106;
	public static final int TITLE_FLAG_REMOTE_UPDATE = 107;
	public static final int TITLE_FLAG_CONDITION_UPDATE = 108;
	/*** #底部标志位# ***/
	public static final boolean TITLE_FLAG_NO_BOTTOM = false;
	
	/**
	 * Version type is fixed at 0.
	 */
	public static final int VERSIONTYPE = 0;
	
	/**
	 * Map keys for a drawable id and a door list entry.
	 */
	public static final String Map_DATA_DRAWABLEID = "drawableID";
	public static final String Map_DATA_DOORLIST = "doorList";
}
