/*
 * Checks under Robolectric that the app's launcher entry is LoginActivity, and that the activity,
 * built through the manifest's own entry and run up to resume, shows the expected label on getCode
 * and asks for location, phone-state and storage permissions.
 */
package com.dalronix.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;


import com.dalronix.MyApplication;
import com.dalronix.R;
import com.dalronix.util.UIUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensLoginAndAsksForPermissions() throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		assertTrue(UIUtils.getContext() != null);
		// setPackage keeps the query to this app's activities, so entry 0 is the app's own
		// launcher; with no launcher the get(0) throws and the test fails.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
		assertEquals(LoginActivity.class.getName(), launchers.get(0).activityInfo.name);

		// The activity is built from the resolved class name rather than from LoginActivity
		// directly, so the test runs whatever the manifest really launches.
		Activity login = Robolectric.buildActivity(
				Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class)).setup().get();
		assertEquals("点击获取", ((TextView) login.findViewById(R.id.getCode)).getText().toString());
		// The array comparison also checks the order, and only the last permission request is
		// seen, so earlier requests are not checked here.
		assertArrayEquals(new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE },
				shadowOf(login).getLastRequestedPermission().requestedPermissions);
	}
}
