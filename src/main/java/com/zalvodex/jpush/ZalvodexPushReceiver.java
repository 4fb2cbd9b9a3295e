/*
 * Receives JPush broadcasts and branches on the intent action. When a notification is opened, it
 * reports the open back through JPush, builds a SendMsg from the notification's id, title and
 * alert text, and starts NotificationDetailActivity with it. Custom messages are handed to
 * processCustomMessage.
 */
package com.zalvodex.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalvodex.gnetlink.activity.NotificationDetailActivity;
import com.zalvodex.gnetlink.vo.SendMsg;

public class ZalvodexPushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED
				.equals(intent.getAction())) {
			processCustomMessage(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			// Send the Message Report to the server
			JPushInterface.reportNotificationOpened(
					context,
					bundle.getString(JPushInterface.EXTRA_MSG_ID));
			SendMsg sendMsg = new SendMsg();
			// The JPush message id is set first as a fallback; appending "" turns a missing id
			// into the string "null".
			sendMsg.setMsgid(bundle.getString(JPushInterface.EXTRA_MSG_ID)
					+ "");
			String messageBundleJson = bundle.getString("cn.jpush.android.EXTRA");
			// When the extra JSON parses to an object, its msgid field overrides the fallback id;
			// if that field is absent, the id becomes null.
			JSONObject jObject = JSON.parseObject(messageBundleJson);
			
			if (jObject != null) {
				sendMsg.setMsgid(jObject.getString("msgid"));//重新赋值
			}
			sendMsg.setTitle(bundle
					.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
			sendMsg.setContent(bundle.getString(JPushInterface.EXTRA_ALERT));
			// The opened message is marked unread (0) before it goes to the detail screen.
			sendMsg.setIsread(0);
			Intent i = new Intent(context, NotificationDetailActivity.class);
			i.putExtra("notificationExtra", sendMsg);
			// Needed because the activity is started from a receiver context rather than from an
			// activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
		} else {

		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Writes one line per extra. The notification id key is read with getInt and every other
		// key with getString, so non-string values under other keys print as null.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void processCustomMessage(Context context, Bundle bundle) {
	}
}
