/*
 * Covers push registration and the shared alert dialog. openNotification broadcasts a
 * notification-opened intent to the app's own package and idles the main looper so the receiver
 * runs. It returns the class the app then starts, which depends on whether a user id is saved. The
 * dialog test opens all three AlertMsgDialog forms and checks the message, button label, dismissal
 * and listener calls.
 */
package com.dalronix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.PushServiceFactory;
import com.dalronix.AppTestCase;
import com.dalronix.R;
import com.dalronix.common.Parameters;
import com.dalronix.library.wdiget.AlertMsgDialog;
import com.dalronix.manager.UserSPManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushAndDialogTest extends AppTestCase {

	private static String openNotification() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
				.putExtra("title", "订单通知").putExtra("summary", "司机已安排").putExtra("extraMap", "{}"));
		shadowOf(Looper.getMainLooper()).idle();
		// Uses the application's start queue, because the receiver starts the screen from the app
		// rather than from an activity.
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void tripScreenRegistersForPushAndAnOpenedNotificationLeadsToLoginOrTrip() throws Exception {
		// Resets the factory's static service by reflection, so OrderInputActivity registers from
		// scratch and the device id comes from this run.
		Field service = PushServiceFactory.class.getDeclaredField("service");
		service.setAccessible(true);
		service.set(null, null);
		UserSPManager.saveVlaueByKey(Parameters.USER_ID, "");
		Robolectric.buildActivity(OrderInputActivity.class).setup();
		assertNotNull(PushServiceFactory.getCloudPushService().getDeviceId());

		// With an empty user id the notification leads to login; once an id is saved it leads to
		// the trip screen.
		assertEquals(LoginActivity.class.getName(), openNotification());
		UserSPManager.saveVlaueByKey(Parameters.USER_ID, "u15");
		assertEquals(OrderInputActivity.class.getName(), openNotification());
	}

	@Test
	public void alertDialogFormsShowTheMessageAndConfirmDismisses() {
		Activity a = Robolectric.buildActivity(SystemNewsActivity.class).setup().get();
		List<View> clicks = new ArrayList<>();
		// The first two forms take a listener and the third passes null. So three confirms record
		// only two clicks, which Math.min(i + 1, 2) expects.
		AlertDialog[] dialogs = { AlertMsgDialog.showDialog(a, "m1", clicks::add),
				AlertMsgDialog.showDialog(a, "知道了", "m2", clicks::add), AlertMsgDialog.showDialog(a, "m3", null, true) };
		// The message-only forms use the default label; the form with a button argument uses the
		// given text.
		String[] buttons = { "确定", "知道了", "确定" };
		for (int i = 0; i < 3; i++) {
			assertTrue(dialogs[i].isShowing());
			assertEquals("m" + (i + 1), ((TextView) dialogs[i].findViewById(R.id.msg)).getText().toString());
			TextView confirm = dialogs[i].findViewById(R.id.confirm);
			assertEquals(buttons[i], confirm.getText().toString());
			confirm.performClick();
			assertFalse(dialogs[i].isShowing());
			assertEquals(Math.min(i + 1, 2), clicks.size());
		}
	}
}
