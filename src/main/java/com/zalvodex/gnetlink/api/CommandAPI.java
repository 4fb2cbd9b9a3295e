/*
 * Posts a command to /system/command/send as a JSON object with the keys ntspheader, isInstant,
 * content and type, where type carries the CommandType's value. The two overloads differ only in
 * where isInstant and content come from: either the caller, or the AppConfig immediate-send flag
 * and an empty string. Both pass the response to the given handler.
 */
package com.zalvodex.gnetlink.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zalvodex.gnetlink.Enum.CommandType;
import com.zalvodex.gnetlink.config.AppConfig;
import com.zalvodex.gnetlink.entity.NtspheaderBean;
import com.zalvodex.gnetlink.net.FastJsonHttpResponseHandler;
import com.zalvodex.gnetlink.net.HttpClient;

import java.util.HashMap;

public class CommandAPI {

	public void CommandSend(Context context, NtspheaderBean ntspheader, int isInstant,
			String content, CommandType type, FastJsonHttpResponseHandler responseHandler) {
		HashMap<String, Object> requestData = new HashMap<String, Object>();
		requestData.put("ntspheader", ntspheader);
		requestData.put("isInstant", isInstant);
		requestData.put("content", content);
		requestData.put("type", type.getValue());
        HttpClient.post(context, "/system/command/send", JSON.toJSONString(requestData), responseHandler,true);
	}
	
	/**
	 * For commands without content; isInstant always takes AppConfig.REQUEST_SEND_IMMEDIATELY_FLAG
	 * here.
	 */
	public void CommandSend(Context context, NtspheaderBean ntspheader, 
			CommandType type, FastJsonHttpResponseHandler responseHandler) {
		HashMap<String, Object> requestData = new HashMap<String, Object>();
		requestData.put("ntspheader", ntspheader);
		requestData.put("isInstant", AppConfig.REQUEST_SEND_IMMEDIATELY_FLAG);
		requestData.put("content", "");
		requestData.put("type", type.getValue());
        HttpClient.post(context, "/system/command/send", JSON.toJSONString(requestData), responseHandler,true);
	}

}
