/*
 * Requests diagnosis data by posting the ntspheader object with a rows field to
 * /system/diagnosis/query, and the caller's handler receives the response.
 */
package com.zalvodex.gnetlink.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zalvodex.gnetlink.entity.NtspheaderBean;
import com.zalvodex.gnetlink.net.FastJsonHttpResponseHandler;
import com.zalvodex.gnetlink.net.HttpClient;

import java.util.HashMap;

public class DiagnosisAPI {

	public void diagnosisQuery(Context context, NtspheaderBean ntspheader, FastJsonHttpResponseHandler responseHandler) {
		HashMap<String,Object> requestData = new HashMap<String, Object>();
        requestData.put("ntspheader", ntspheader);
        // rows goes out as the string "1", not a number, so the JSON carries it quoted.
        requestData.put("rows", "1");
        HttpClient.post(context, "/system/diagnosis/query", JSON.toJSONString(requestData), responseHandler,true);
	}
	
}
