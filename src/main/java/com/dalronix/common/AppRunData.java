package com.dalronix.common;

import android.os.Build;

/**
 * 运行时设备信息
 */
public class AppRunData {
	/** The device's model name, e.g. "SM-G9500". */
	public static String DEVICE_MODE = Build.MODEL;
}
