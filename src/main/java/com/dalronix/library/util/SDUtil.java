/*
 * Returns the path of a temp folder under external storage, making the folder first when needed.
 */
package com.dalronix.library.util;

import android.os.Environment;

import java.io.File;

/**
 * 存储卡工具
 */
public class SDUtil {

	/**
	 * @return the app's temp folder on the external storage, made if missing
	 */
	public static String getTempDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), "dalronix/temp");
		// mkdirs also returns false when the folder already exists; its result isn't checked, so
		// the path comes back either way.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
