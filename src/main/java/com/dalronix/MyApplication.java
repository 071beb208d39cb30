/*
 * Application class that keeps the app-wide context and readies ToastUtil at start-up. It also
 * holds the last order in a static field that other screens share. onCreate must have run before
 * getContext or ToastUtil.shortShow give useful results. The push channel is not registered here;
 * whoever calls initCloudChannel does that.
 */
package com.dalronix;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.PushServiceFactory;
import com.dalronix.library.util.ToastUtil;
import com.dalronix.model.OrderModel;

public class MyApplication extends Application {
	private static final String TAG = "MyApplication";
	/** The order last sent to WeChat Pay (PayActivity sets it). */
	public static OrderModel orders;
	/**
	 * Null until onCreate runs, then set once from the application context, which lives as long as
	 * the process.
	 */
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		// Done at start-up so any screen can show a toast without passing its own context.
		ToastUtil.init(context);
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * 注册推送通道
	 */
	public static void initCloudChannel(Context applicationContext) {
		// The factory must be initialised before getCloudPushService is asked for the service.
		// Both outcomes of registration are only logged, so a failed registration leaves the app
		// running without pushes.
		PushServiceFactory.init(applicationContext);
		final CloudPushService pushService = PushServiceFactory.getCloudPushService();
		pushService.register(applicationContext, new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				// pushService is final so this callback can read the device id from it.
				Log.d(TAG, "init cloudchannel success, deviceId: " + pushService.getDeviceId());
			}

			@Override
			public void onFailed(String errorCode, String errorMessage) {
				Log.d(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
			}
		});
	}
}
