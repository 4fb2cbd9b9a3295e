/*
 * Wraps the account, command, notification and phone-binding endpoints behind one method each.
 * Every method builds a HashMap of request fields, serializes it to JSON with fastjson and passes
 * it to HttpClient.post with a path and the caller's handler. Results therefore reach the caller
 * only through that handler, and no method returns a value. Every request except login and
 * checkUpdateInfo carries the caller's ntspheader object. notificationDetail is the only method
 * that can start two requests, marking an unread message read before fetching it.
 */
package com.zalvodex.gnetlink.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zalvodex.gnetlink.config.AppConfig;
import com.zalvodex.gnetlink.entity.NtspheaderBean;
import com.zalvodex.gnetlink.net.FastJsonHttpResponseHandler;
import com.zalvodex.gnetlink.net.HttpClient;
import com.zalvodex.gnetlink.util.CommonUtil;
import com.zalvodex.gnetlink.vo.FeedbackInfo;

import java.util.HashMap;

public class UserAPI {

	/**
	 * The phone number goes under the key mobilenumber here, while updateUserInfo and the bind
	 * methods use mobilephone.
	 */
	public void login(final Context context, String phoneNumber, String pw, FastJsonHttpResponseHandler responseHandler){
		HashMap<String,Object> requestData = new HashMap<String, Object>();
        requestData.put("mobilenumber", phoneNumber);
        requestData.put("password", pw);    
        HttpClient.post(context, "/system/user/login", JSON.toJSONString(requestData), responseHandler,true);
	}
	
	/**
	 * The version sent is looked up through CommonUtil at call time rather than stored.
	 */
	public void checkUpdateInfo(final Context context, FastJsonHttpResponseHandler responseHandler){
		HashMap<String,Object> requestData = new HashMap<String, Object>();
        requestData.put("versiontype", AppConfig.VERSIONTYPE);
		requestData.put("version", CommonUtil.getAppVersion(context).getVersion());
        HttpClient.post(context, "/system/version/get", JSON.toJSONString(requestData), responseHandler,true);
	}
	
	/**
	 * This is the only request in this class that passes false as the last HttpClient.post
	 * argument; every other method passes true.
	 */
	public void UserInfo(Context context, NtspheaderBean ntspheader,FastJsonHttpResponseHandler responseHandler) {
		HashMap<String,Object> requestData = new HashMap<String, Object>();
        requestData.put("ntspheader", ntspheader);
        HttpClient.post(context, "/system/user/query", JSON.toJSONString(requestData), responseHandler,false);
	}
	
	public void updateUserInfo(Context context, NtspheaderBean ntspheader, String phoneNumber, FastJsonHttpResponseHandler responseHandler) {
		HashMap<String,Object> requestData = new HashMap<String, Object>();
        requestData.put("ntspheader", ntspheader);
        requestData.put("mobilephone", phoneNumber);
        HttpClient.post(context, "/system/user/update", JSON.toJSONString(requestData), responseHandler,true);
	}
	
	
	/**
	 * The timestamp argument is sent under the isInstant key, the same key CommandAPI fills with
	 * its isInstant value, and type is a raw string here instead of a CommandType value.
	 */
	public void sendCommand(Context context, NtspheaderBean ntspheader, int timestamp, 
			String content, String type, FastJsonHttpResponseHandler responseHandler) {
		HashMap<String,Object> requestData = new HashMap<String, Object>();
        requestData.put("ntspheader", ntspheader);
        requestData.put("isInstant", timestamp);
        requestData.put("content", content);
        requestData.put("type", type);
        HttpClient.post(context, "/system/command/send", JSON.toJSONString(requestData), responseHandler,true);
	}
	
	/**
	 * 车况查询
	 */
	public void queryConditionInfo(Context context, NtspheaderBean ntspheader, FastJsonHttpResponseHandler responseHandler) {
		HashMap<String,Object> requestData = new HashMap<String, Object>();
        requestData.put("ntspheader", ntspheader);
        HttpClient.post(context, "/system/condition/query", JSON.toJSONString(requestData), responseHandler,true);
	}
	
	/**
	 * Adds pin and verify_code to the fields the shorter sendCommand sends, and posts to the same
	 * endpoint.
	 */
	public void sendCommand(Context context, NtspheaderBean ntspheader, int timestamp, 
			String content, String type, String pincode,String smscode, FastJsonHttpResponseHandler responseHandler) {
		HashMap<String,Object> requestData = new HashMap<String, Object>();
        requestData.put("ntspheader", ntspheader);
        requestData.put("isInstant", timestamp);
        requestData.put("content", content);
        requestData.put("type", type);
        requestData.put("pin", pincode);
        requestData.put("verify_code", smscode);
        HttpClient.post(context, "/system/command/send", JSON.toJSONString(requestData), responseHandler,true);
	}

	public void logout(Context context, NtspheaderBean ntspheader, FastJsonHttpResponseHandler responseHandler) {
		HashMap<String,Object> requestData = new HashMap<String, Object>();
        requestData.put("ntspheader", ntspheader);
        HttpClient.post(context, "/system/user/logout", JSON.toJSONString(requestData), responseHandler,true);
	}

	/**
	 * start and rows are sent as numbers and sendTime as the send_time string.
	 */
	public void queryHistoryCommand(Context context, NtspheaderBean ntspheader, int start, int rows, String sendTime, FastJsonHttpResponseHandler responseHandler) {
		HashMap<String,Object> requestData = new HashMap<String, Object>();
        requestData.put("ntspheader", ntspheader);
        requestData.put("start", start);
        requestData.put("rows", rows);
        requestData.put("send_time", sendTime);
        HttpClient.post(context, "/system/command/query", JSON.toJSONString(requestData), responseHandler,true);
	}

	public void addFeedback(Context context, NtspheaderBean ntspheader, FeedbackInfo feedbackInfo, FastJsonHttpResponseHandler responseHandler) {
		HashMap<String,Object> requestData = new HashMap<String, Object>();
        requestData.put("ntspheader", ntspheader);
        requestData.put("feedbackInfo", feedbackInfo);
        HttpClient.post(context, "/system/feedbackinfo/add", JSON.toJSONString(requestData), responseHandler,true);
	}

	/**
	 * Paging here uses the pagesize and pageindex keys, unlike queryHistoryCommand's start and
	 * rows.
	 */
	public void notificationList(Context context, NtspheaderBean ntspheader,int pagesize,int pageindex,FastJsonHttpResponseHandler responseHandler) {
		HashMap<String,Object> requestData = new HashMap<String, Object>();
        requestData.put("ntspheader", ntspheader);
        requestData.put("pagesize", pagesize);
        requestData.put("pageindex", pageindex);
        HttpClient.post(context, "/system/sendmsg/querylist", JSON.toJSONString(requestData), responseHandler,true);
	}
	
	public void notificationStateList(Context context, NtspheaderBean ntspheader,FastJsonHttpResponseHandler responseHandler) {
		HashMap<String,Object> requestData = new HashMap<String, Object>();
        requestData.put("ntspheader", ntspheader);
        HttpClient.post(context, "/system/sendmsg/querycount", JSON.toJSONString(requestData), responseHandler,true);
	}

	/**
	 * Pass true for a message already read, and only the detail query is posted.
	 */
	public void notificationDetail(Context context, NtspheaderBean ntspheader,String noticationId,boolean isRead, FastJsonHttpResponseHandler responseHandler) {
		// An unread message first posts a separate hasread request with a handler of its own, so
		// responseHandler answers only the detail request.
		if(!isRead){
			//设置被点击的消息为已读
			setNotificationRead(context, ntspheader, noticationId,new FastJsonHttpResponseHandler(context));
		}
		HashMap<String,Object> requestData = new HashMap<String, Object>();
        requestData.put("ntspheader", ntspheader);
        requestData.put("msgid", noticationId);
        HttpClient.post(context, "/system/sendmsg/querydetail", JSON.toJSONString(requestData), responseHandler,true);
	}
	
	/**
	 * Also callable on its own; notificationDetail calls it with a new
	 * FastJsonHttpResponseHandler.
	 */
	public void setNotificationRead(Context context, NtspheaderBean ntspheader,String noticationId,FastJsonHttpResponseHandler responseHandler) {
		HashMap<String,Object> requestData = new HashMap<String, Object>();
        requestData.put("ntspheader", ntspheader);
        requestData.put("msgid", noticationId);
        HttpClient.post(context, "/system/sendmsg/hasread", JSON.toJSONString(requestData), responseHandler,true);
	}

	/**
	 * msgids is a single string, so when several messages are deleted the caller must join their
	 * ids before the call.
	 */
	public void deleteNotification(Context context, NtspheaderBean ntspheader, String msgids, FastJsonHttpResponseHandler responseHandler) {
		HashMap<String,Object> requestData = new HashMap<String, Object>();
        requestData.put("ntspheader", ntspheader);
        requestData.put("msgids", msgids);
        HttpClient.post(context, "/system/sendmsg/delete", JSON.toJSONString(requestData), responseHandler,true);
	}

	public void getVerifyCode(Context context, NtspheaderBean ntspheader, FastJsonHttpResponseHandler responseHandler) {
		HashMap<String,Object> requestData = new HashMap<String, Object>();
        requestData.put("ntspheader", ntspheader);
        HttpClient.post(context, "/system/user/getverifycode", JSON.toJSONString(requestData), responseHandler,true);
	}

	/**
	 * This path and the three binding paths below are capitalized, unlike the lowercase paths
	 * above, so keep their exact case when editing.
	 */
	public void queryStatus(Context context, NtspheaderBean ntspheader, FastJsonHttpResponseHandler responseHandler) {
		HashMap<String,Object> requestData = new HashMap<String, Object>();
        requestData.put("ntspheader", ntspheader);
        HttpClient.post(context, "/system/Command/QueryStatus", JSON.toJSONString(requestData), responseHandler,true);
	}
	
	public void queryBindMobile(Context context, NtspheaderBean ntspheader, FastJsonHttpResponseHandler responseHandler) {
		HashMap<String,Object> requestData = new HashMap<String, Object>();
        requestData.put("ntspheader", ntspheader);
        HttpClient.post(context, "/system/User/GetAppBindMobilePhoneList", JSON.toJSONString(requestData), responseHandler,true);
	}
	
	/**
	 * bindMobile and unBindMobile both send the number under mobilephone, while queryBindMobile
	 * sends only ntspheader.
	 */
	public void bindMobile(Context context, NtspheaderBean ntspheader, String number, FastJsonHttpResponseHandler responseHandler) {
		HashMap<String,Object> requestData = new HashMap<String, Object>();
        requestData.put("ntspheader", ntspheader);
        requestData.put("mobilephone", number);
        HttpClient.post(context, "/system/User/AppBindMobilePhone", JSON.toJSONString(requestData), responseHandler,true);
	}
	
	public void unBindMobile(Context context, NtspheaderBean ntspheader, String number, FastJsonHttpResponseHandler responseHandler) {
		HashMap<String,Object> requestData = new HashMap<String, Object>();
        requestData.put("ntspheader", ntspheader);
        requestData.put("mobilephone", number);
        HttpClient.post(context, "/system/User/AppUnBindMobilePhone", JSON.toJSONString(requestData), responseHandler,true);
	}
}
