// Stand-in for the push SDK (not served here; the push service is an outside service).
package com.alibaba.sdk.android.push;

import android.content.Context;

public class PushServiceFactory {
	private static CloudPushService service;

	public static void init(Context applicationContext) {
		if (service == null) {
			service = new CloudPushService();
		}
	}

	public static CloudPushService getCloudPushService() {
		return service;
	}
}
