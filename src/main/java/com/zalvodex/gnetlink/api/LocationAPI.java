/*
 * Posts a JSON body whose only field is the ntspheader object to /system/location/query, and the
 * caller's handler receives the response.
 */
package com.zalvodex.gnetlink.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zalvodex.gnetlink.entity.NtspheaderBean;
import com.zalvodex.gnetlink.net.FastJsonHttpResponseHandler;
import com.zalvodex.gnetlink.net.HttpClient;

import java.util.HashMap;

public class LocationAPI {

	public void locationQuery(Context context, NtspheaderBean ntspheader, FastJsonHttpResponseHandler responseHandler) {
		HashMap<String,Object> requestData = new HashMap<String, Object>();
        requestData.put("ntspheader", ntspheader);
        HttpClient.post(context, "/system/location/query", JSON.toJSONString(requestData), responseHandler,true);
	}
	
}
