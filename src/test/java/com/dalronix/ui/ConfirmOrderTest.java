/*
 * Checks the order-detail screen against orders seeded on the test server. order() writes a fixed
 * set of fields for an id, and open() starts ConfirmOrderActivity for that id and waits until the
 * order number is filled. The tests cover the cancel panel and its single-choice reasons, and the
 * status text, icon, driver block and button for each status pair. They also cover the cutoff once
 * the use time has passed, and an empty server answer. order() and texts() are also used by the
 * order-list and drawer tests.
 */
package com.dalronix.ui;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalronix.AppTestCase;
import com.dalronix.R;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderTest extends AppTestCase {
	/**
	 * One day in milliseconds, used as an offset for at().
	 */
	static final long DAY = 86400000L;

	/**
	 * Formats the current time plus an offset in the compact yyyyMMddHHmm form the orders use; a
	 * negative offset gives a past use time. Because of minute precision, an offset under a minute
	 * can format to the current minute.
	 */
	static String at(long fromNow) {
		return new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA).format(new Date(System.currentTimeMillis() + fromNow));
	}

	/**
	 * Only status, driver status, user and use time vary; every other field is fixed. Keys are
	 * used exactly as spelled. A second call with the same id replaces the earlier order, and the
	 * id is returned so the call can sit inside open().
	 */
	static String order(String id, String user, String status, String driver, String useTime) {
		String[] kv = { "orderId", id, "userId", user, "status", status, "orderDriverStatus", driver, "useTime", useTime,
				"patternType", "1", "vehicleType", "2", "price", "88.00", "customerName", "张三",
				"customerMobile", "13800000000", "filghtNumber", "MU2101", "driverName", "李师傅",
				"driverPhone", "13900000000", "carColor", "白色", "carBrand", "大众", "vehiclePlateNumber", "陕A12345",
				"duseLocationAddress", "咸阳机场T2航站楼", "auseLocationAddress", "钟楼" };
		JsonObject o = new JsonObject();
		// kv holds key and value pairs, so the loop steps by two and needs an even length.
		for (int i = 0; i < kv.length; i += 2) {
			o.addProperty(kv[i], kv[i + 1]);
		}
		server.orders().put(id, o);
		return id;
	}

	/**
	 * Joins the texts of the given views under v with single spaces, in argument order. An empty
	 * text still adds a separator, and an id that is not a TextView throws ClassCastException.
	 */
	static String texts(View v, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			s.append(s.length() > 0 ? " " : "").append(((TextView) v.findViewById(id)).getText());
		}
		return s.toString();
	}

	/**
	 * Returns the resource id the drawable was created from, so the tests compare mipmap ids
	 * rather than pixels.
	 */
	private static int icon(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static ConfirmOrderActivity open(String id) {
		ConfirmOrderActivity a = Robolectric.buildActivity(ConfirmOrderActivity.class,
				new Intent().putExtra("orderId", id)).setup().get();
		waitFor(() -> text(a, R.id.orderNumber).length() > 0);
		return a;
	}

	@Test
	public void cancelWithAReasonReloadsAsCancelledAndOffersRebooking() {
		// Status 1 with driver status 0 and a future use time, so cancelling is allowed.
		ConfirmOrderActivity a = open(order("C1", "u12", "1", "0", "203001011230"));
		assertEquals("订单确认中 订单号：C1 张三 13800000000 MU2101 2030-01-01 12:30 咸阳机场T2航站楼 钟楼 ￥88.00",
				texts(a.findViewById(android.R.id.content), R.id.orderStuas, R.id.orderNumber, R.id.name, R.id.phone,
						R.id.plane, R.id.useTime, R.id.upAddress, R.id.downAddress, R.id.orderPrice));
		a.findViewById(R.id.cancleOrder).performClick();
		assertEquals(VISIBLE, a.findViewById(R.id.cancleLayout).getVisibility());
		// Reasons are single choice. After the second and then the fifth are clicked, only the
		// fifth image shows the selected icon.
		a.findViewById(R.id.resonTwo).performClick();
		a.findViewById(R.id.resonFive).performClick();
		int[] imgs = { R.id.resonOneImg, R.id.resonTwoImg, R.id.resonThreeImg, R.id.resonFourImg, R.id.resonFiveImg,
				R.id.resonSixImg };
		for (int i = 0; i < 6; i++) {
			assertEquals(i == 4 ? R.mipmap.icon_selected : R.mipmap.icon_select, icon(a, imgs[i]));
		}
		// Submitting cancels the order on the server and reloads the detail. It hides the panel
		// and turns the button into rebooking, which opens OrderInputActivity and finishes this
		// screen.
		a.findViewById(R.id.tiJiao).performClick();
		waitFor(() -> "订单已取消".equals(text(a, R.id.orderStuas)));
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals(GONE, a.findViewById(R.id.cancleLayout).getVisibility());
		assertEquals("重新预定", text(a, R.id.cancleOrder));
		a.findViewById(R.id.cancleOrder).performClick();
		assertEquals(OrderInputActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void eachStateShowsItsTextIconDriverAndButton() {
		// Columns are status, driver status, use-time offset, text, icon, driver block visibility
		// and button label. The button reads 取消订单 only while the use time is ahead and the order
		// is not complete. Once the time has passed it reads 服务进行中, even while the text still says
		// a driver is arranged.
		Object[][] states = { { "0", "1", DAY, "订单已取消", R.mipmap.icon_cancel, GONE, "重新预定" },
				{ "1", "0", DAY, "订单确认中", R.mipmap.icon_confirm, GONE, "取消订单" },
				{ "1", "1", DAY, "已安排派司机", R.mipmap.icon_arrange, VISIBLE, "取消订单" },
				{ "1", "1", -DAY, "已安排派司机", R.mipmap.icon_arrange, VISIBLE, "服务进行中" },
				{ "1", "2", DAY, "服务进行中", R.mipmap.icon_going, VISIBLE, "取消订单" },
				{ "1", "4", -DAY, "服务进行中", R.mipmap.icon_going, VISIBLE, "服务进行中" },
				{ "1", "5", DAY, "服务已完成", R.mipmap.icon_done, VISIBLE, "服务已完成" } };
		for (int i = 0; i < states.length; i++) {
			Object[] s = states[i];
			// Each state gets its own id so the seeded orders do not overwrite one another.
			ConfirmOrderActivity a = open(order("S" + i, "u12", (String) s[0], (String) s[1], at((long) s[2])));
			String m = "state " + i;
			assertEquals(m, s[3], text(a, R.id.orderStuas));
			assertEquals(m, s[4], icon(a, R.id.orderImg));
			assertEquals(m, s[5], a.findViewById(R.id.driverInfoLayout).getVisibility());
			assertEquals(m, s[6], text(a, R.id.cancleOrder));
			if (s[5].equals(VISIBLE)) {
				// The driver line has two spaces between name and phone, followed by colour, brand
				// and plate.
				assertEquals(m, "李师傅  13900000000 白色 大众 陕A12345",
						texts(a.findViewById(android.R.id.content), R.id.driverInfo, R.id.carInfo));
			}
		}
	}

	@Test
	public void cancellingIsRefusedOnceTheUseTimeHasPassed() {
		// The use time is one minute past and no driver is assigned. The panel still opens, but
		// submit shows the cutoff text, and clicking it produces no toast and leaves the server
		// status at 1.
		ConfirmOrderActivity a = open(order("P1", "u12", "1", "0", at(-60000)));
		a.findViewById(R.id.cancleOrder).performClick();
		assertEquals("您已过了取消时间，不可取消", text(a, R.id.tiJiao));
		assertEquals(VISIBLE, a.findViewById(R.id.cancleTip).getVisibility());
		a.findViewById(R.id.tiJiao).performClick();
		// Idling runs any work the click queued, so the empty-toast check is meaningful.
		shadowOf(a.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("1", server.orders().get("P1").get("status").getAsString());

		// Two minutes ahead is still before the cutoff, so submit keeps its normal label.
		a = open(order("P2", "u12", "1", "0", at(120000)));
		a.findViewById(R.id.cancleOrder).performClick();
		assertEquals("提交", text(a, R.id.tiJiao));

		// With a driver assigned and the time passed, the button does not open the cancel panel at
		// all.
		a = open(order("P3", "u12", "1", "1", at(-60000)));
		a.findViewById(R.id.cancleOrder).performClick();
		assertEquals(GONE, a.findViewById(R.id.cancleLayout).getVisibility());
	}

	@Test
	public void anEmptyAnswerLeavesTheDetailEmpty() throws Exception {
		JsonObject empty = new JsonObject();
		// A flag of 1 with no order fields leaves the detail blank rather than failing.
		empty.addProperty("flag", 1);
		Function<JsonObject, JsonObject> detail = route("/order/getOrderDetail", d -> empty);
		try {
			ConfirmOrderActivity a = Robolectric.buildActivity(ConfirmOrderActivity.class,
					new Intent().putExtra("orderId", "E1").putExtra("isOrders", "yes")).setup().get();
			// There is no order number to wait for, so the test waits for the loading dialog to
			// close instead.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals("", text(a, R.id.orderNumber) + text(a, R.id.cancleOrder));
		} finally {
			route("/order/getOrderDetail", detail);
		}
	}
}
