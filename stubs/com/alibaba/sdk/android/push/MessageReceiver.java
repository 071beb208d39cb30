// Stand-in for the push SDK (not served here; the push service is an outside service). The
// service's notifications arrive as broadcasts within the app: ACTION_NOTIFICATION_OPENED when the
// user opens one, ACTION_NOTIFICATION_RECEIVED when one arrives, with the extras "title",
// "summary" and "extraMap" (a JSON object as text).
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageReceiver extends BroadcastReceiver {
	public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.sdk.android.push.NOTIFICATION_OPENED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "com.alibaba.sdk.android.push.NOTIFICATION_RECEIVED";

	@Override
	public void onReceive(Context context, Intent intent) {
		String title = intent.getStringExtra("title");
		String summary = intent.getStringExtra("summary");
		String extraMap = intent.getStringExtra("extraMap");
		if (ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			onNotificationOpened(context, title, summary, extraMap);
		} else if (ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			onNotification(context, title, summary, toMap(extraMap));
		}
	}

	protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
	}

	protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
	}

	private static Map<String, String> toMap(String json) {
		Map<String, String> map = new HashMap<>();
		if (json == null) {
			return map;
		}
		try {
			JSONObject object = new JSONObject(json);
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, object.getString(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
}
