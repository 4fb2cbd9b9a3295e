package com.zalvodex.gnetlink.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalvodex.gnetlink.R;
import com.zalvodex.gnetlink.config.AppConfig;
import com.zalvodex.gnetlink.entity.NtspheaderBean;
import com.zalvodex.gnetlink.util.Logger;
import com.zalvodex.gnetlink.util.PromptManager;

import org.apache.http.Header;

/**
 * Parses text responses with fastjson. Only top-level JSON objects are passed to onSuccess(int,
 * JSONObject); arrays, plain text and empty bodies get no further callback, and a body that fails
 * to parse goes to onFailure.
 */
public class FastJsonHttpResponseHandler extends TextHttpResponseHandler {
	private Context context;

	public FastJsonHttpResponseHandler(Context context) {
		this.context = context;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseBody) {
		Object jsonResponse;
		try {
			jsonResponse = parseResponse(responseBody);
		} catch (JSONException e) {
			// A malformed or truncated body is reported as a failed request.
			onFailure(statusCode, headers, responseBody, e);
			return;
		}
		Logger.i("http", "RESPONSE   <==   " + jsonResponse);
		if(jsonResponse instanceof JSONObject){
			onSuccess(statusCode, (JSONObject)jsonResponse);
		}
	}
	
	/**
	 * 解析ntspheader
	 * @param statusCode
	 * @param response
	 */
	public void onSuccess(int statusCode, JSONObject response){
		// errcode and errmsg are read from the top level of the whole response.
		NtspheaderBean ntspBean = JSON.parseObject(response.toJSONString(), NtspheaderBean.class);
		if(ntspBean == null && context != null) {
			PromptManager.showToast(context, "后台接口错误,无错误信息返回");
		}else{
			int errcode = ntspBean.getErrcode();
			// A nonzero errcode closes the progress dialog and shows errmsg, falling back to a
			// generic message when errmsg is empty.
			if (TextUtils.isEmpty(response.toJSONString()) || errcode != AppConfig.VALUE_CODE_SUCCESS) {// 通信失败
				if (context != null) {
					PromptManager.closeProgressDialog();
					String errmsg = ntspBean.getErrmsg();
					if(TextUtils.isEmpty(errmsg)){
						errmsg = "后台接口错误,无错误信息返回";
					}
					PromptManager.showToast(context, errmsg);
				}
			} else {// 通信成功
				onSuccess(response);
			}
		}
	};
	
	/**
	 * Subclasses override this to handle responses with errcode 0.
	 */
	public void onSuccess(JSONObject response){};

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
		Log.e("http", "ERROR-CODE   ==>   " + statusCode + "-RESPONSEBODY-" + responseBody + "-THROWABLE-" + error);
		PromptManager.closeProgressDialog();
		switch (statusCode) {
		// Status 0 means no HTTP response arrived; any other code is appended to the message, e.g.
		// 500 gives "...500".
		case 0://超时
			PromptManager.showToast(context, R.string.network_timeout);
			break;
		default:
			PromptManager.showToast(context, context.getString(R.string.command_send_error) + statusCode);
			break;
		}
		onFailure(statusCode);
	}

	public void onFailure(int statusCode) {}

	/**
	 * Returns null for an empty body, the parsed value for text starting with { or [, and
	 * otherwise the trimmed text itself.
	 */
	protected Object parseResponse(String body) throws JSONException {
		Object result = null;

		if (TextUtils.isEmpty(body)) {
			return result;
		}
		// trim the string to prevent start with blank, and only parse it
		// as JSON if it looks like an object or an array
		body = body.trim();
		if (body.startsWith("{") || body.startsWith("[")) {
			result = JSON.parse(body);
		}

		if (result == null) {
			result = body;
		}
		return result;
	}

	@Override
	public void onFinish() {
		super.onFinish();
		// Runs after success and failure alike, so the dialog is always closed.
		PromptManager.closeProgressDialog();
	}

}
