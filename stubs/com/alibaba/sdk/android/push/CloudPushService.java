// Stand-in for the push SDK (not served here; the push service is an outside service).
// Registering gives this device an id of its own; nothing leaves the device.
package com.alibaba.sdk.android.push;

import android.content.Context;

import java.util.UUID;

public class CloudPushService {
	private String deviceId;

	public void register(Context context, CommonCallback callback) {
		if (deviceId == null) {
			deviceId = UUID.randomUUID().toString().replace("-", "");
		}
		callback.onSuccess(deviceId);
	}

	/** The id given at registration, null before. */
	public String getDeviceId() {
		return deviceId;
	}
}
