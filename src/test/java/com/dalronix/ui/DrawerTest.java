/*
 * Walks the side drawer of OrderInputActivity with a logged-in supplier saved in preferences.
 * open() clicks a drawer item, checks the class of the started screen and builds that screen from
 * the Intent. Profile, feedback, messages and orders are opened in turn. Logout comes last and
 * must finish the trip screen, clear the login state and blank the stored ids.
 */
package com.dalronix.ui;

import static com.dalronix.ui.ConfirmOrderTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dalronix.AppTestCase;
import com.dalronix.R;
import com.dalronix.common.Parameters;
import com.dalronix.manager.UserSPManager;
import com.dalronix.util.UserUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends AppTestCase {

	/**
	 * Consumes the next started Intent, so each call must follow exactly one start caused by its
	 * click.
	 */
	private static <T extends Activity> T open(Activity from, int item, Class<T> cls) {
		from.findViewById(item).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	public void drawerOpensProfileFeedbackMessagesOrdersAndLogsOut() {
		// Key and value pairs saved before the trip screen is built; the profile screen shows four
		// of them.
		String[] login = { Parameters.REALNAME, "王经理", Parameters.PHONE, "13811112222", Parameters.COMPANY_NAME,
				"长安旅行社", Parameters.SUPPLIER_NAME, "钟楼店", Parameters.USER_ID, "u14", Parameters.STATUS, "1",
				Parameters.SUPPLIERCODE, "S14", Parameters.WX_UNIOND, "un14", Parameters.WX_OPNEID, "op14" };
		for (int i = 0; i < login.length; i += 2) {
			UserSPManager.saveVlaueByKey(login[i], login[i + 1]);
		}
		OrderInputActivity in = Robolectric.buildActivity(OrderInputActivity.class).setup().get();

		UserInfoActivity info = open(in, R.id.leftOne, UserInfoActivity.class);
		assertEquals("王经理 13811112222 长安旅行社 钟楼店", texts(info.findViewById(android.R.id.content),
				R.id.name, R.id.phone, R.id.lvshe, R.id.lvdian));

		FeedBackActivity feedBack = open(in, R.id.leftFive, FeedBackActivity.class);
		EditText feed = feedBack.findViewById(R.id.feed);
		// Nineteen characters get the minimum-length toast and the screen stays open. One more
		// character reaches twenty, and the feedback is accepted and the screen finishes.
		feed.setText("一二三四五六七八九十一二三四五六七八九");
		feedBack.findViewById(R.id.commit).performClick();
		assertEquals("内容不能少于20字", ShadowToast.getTextOfLatestToast());
		assertFalse(feedBack.isFinishing());
		feed.append("十");
		feedBack.findViewById(R.id.commit).performClick();
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(feedBack.isFinishing());

		SystemNewsActivity news = open(in, R.id.leftFour, SystemNewsActivity.class);
		news.findViewById(R.id.toBack).performClick();
		assertTrue(news.isFinishing());

		// Only checks that the orders item starts MyordersActivity and that the screen builds.
		open(in, R.id.leftThree, MyordersActivity.class);

		open(in, R.id.tuiChuLogin, LoginActivity.class);
		assertTrue(in.isFinishing());
		assertFalse(UserUtil.isUserLogin());
		// Logout leaves each of these keys as an empty string.
		for (String key : new String[] { Parameters.STATUS, Parameters.USER_ID, Parameters.SUPPLIERCODE,
				Parameters.WX_UNIOND, Parameters.WX_OPNEID }) {
			assertEquals(key, "", UserSPManager.getVlaueByKey(key));
		}
	}
}
