/*
 * Shows short toasts with a context kept from init, which MyApplication.onCreate calls at
 * start-up.
 */
package com.dalronix.library.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具，使用前由 Application 调用 init
 */
public class ToastUtil {
	private static Context context;

	public static void init(Context applicationContext) {
		context = applicationContext;
	}

	public static void shortShow(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
