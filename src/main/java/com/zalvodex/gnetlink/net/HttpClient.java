/*
 * Sends every request as a POST of a JSON string to AppConfig.HOST plus the path, through one
 * AsyncHttpClient shared by all callers, and hands the reply to a FastJsonHttpResponseHandler. The
 * request is logged first. The optional progress dialog opens before the post, so it is up while
 * the reply is pending.
 */
package com.zalvodex.gnetlink.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.zalvodex.gnetlink.config.AppConfig;
import com.zalvodex.gnetlink.util.Logger;
import com.zalvodex.gnetlink.util.PromptManager;

import org.apache.http.entity.StringEntity;

/**
 * Posts JSON bodies to the API at AppConfig.HOST.
 */
public class HttpClient {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * isShowDialog opens the progress dialog, which the handler closes when the request ends.
	 */
	public static void post(Context context, String path, String json, FastJsonHttpResponseHandler responseHandler, boolean isShowDialog) {
		Logger.i("http", "REQUEST   ==>   " + path + " " + json);
		if (isShowDialog) {
			PromptManager.showProgressDialog(context);
		}
		// The body is encoded as UTF-8 and sent with an application/json content type.
		client.post(context, AppConfig.HOST + path, new StringEntity(json, "UTF-8"), "application/json", responseHandler);
	}
}
