/*
 * Base activity for the app's screens: intentTo starts another screen and closeActivity finishes
 * this one, so every subclass leaves and opens screens the same way.
 */
package com.dalronix;

import android.app.Activity;
import android.content.Intent;

/**
 * 所有页面的基类
 */
public class BaseActivity extends Activity {

	public void intentTo(Intent intent) {
		startActivity(intent);
	}

	public void closeActivity() {
		finish();
	}
}
