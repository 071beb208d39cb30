/*
 * Tests the order history list. open() builds MyordersActivity and waits until the list has an
 * adapter, because the orders load asynchronously. tab() clicks a tab, flattens its rows into
 * order number and state, then appends which underline is visible, so one string shows both the
 * rows and the selected tab. Orders are seeded through ConfirmOrderTest.order and filtered by the
 * user id saved in preferences.
 */
package com.dalronix.ui;

import static com.dalronix.ui.ConfirmOrderTest.order;
import static com.dalronix.ui.ConfirmOrderTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dalronix.AppTestCase;
import com.dalronix.R;
import com.dalronix.common.Parameters;
import com.dalronix.manager.UserSPManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyordersTest extends AppTestCase {

	private static MyordersActivity open(Intent intent) {
		MyordersActivity a = Robolectric.buildActivity(MyordersActivity.class, intent).setup().get();
		waitFor(() -> ((ListView) a.findViewById(R.id.orderList)).getAdapter() != null);
		return a;
	}

	/**
	 * Rows come from getView with a null convertView, so they reflect the adapter's data rather
	 * than what is on screen.
	 */
	private static String tab(MyordersActivity a, int tab) {
		a.findViewById(tab).performClick();
		ListView list = a.findViewById(R.id.orderList);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list), R.id.orderNumber, R.id.orderState));
		}
		// Each tab has one underline; the visible one is appended as line1, line2 or line3.
		int[] lines = { R.id.line1, R.id.line2, R.id.line3 };
		for (int i = 0; i < 3; i++) {
			if (a.findViewById(lines[i]).getVisibility() == View.VISIBLE) {
				rows.add("line" + (i + 1));
			}
		}
		return rows.toString();
	}

	@Test
	public void historyListsTheUsersOrdersAndARowOpensItsDetail() {
		// H0 belongs to another user id and must not appear in u13's list.
		order("H1", "u13", "1", "1", "203001011230");
		order("H0", "u13other", "1", "0", "203001011230");
		UserSPManager.saveVlaueByKey(Parameters.USER_ID, "u13");
		// Status 0 blocks history with a toast and starts nothing; status 1 allows it.
		UserSPManager.saveVlaueByKey(Parameters.STATUS, "0");
		OrderInputActivity in = Robolectric.buildActivity(OrderInputActivity.class).setup().get();
		in.findViewById(R.id.historyOrder).performClick();
		assertEquals("审核通过后查看", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(in).getNextStartedActivity());

		UserSPManager.saveVlaueByKey(Parameters.STATUS, "1");
		in.findViewById(R.id.historyOrder).performClick();
		MyordersActivity a = open(shadowOf(in).getNextStartedActivity());
		ListView list = a.findViewById(R.id.orderList);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// Pattern type 1 shows as 接机, vehicle type 2 as 舒适型, and driver status 1 as 已确认.
		assertEquals("接机 舒适型 已确认 订单号:H1 2030-01-01 12:30 咸阳机场T2航站楼 钟楼 张三 ￥88.00",
				texts(row, R.id.jieOrSong, R.id.carType, R.id.orderState, R.id.orderNumber, R.id.useTime,
						R.id.upAddress, R.id.downAddress, R.id.name, R.id.orderPrice));
		// Clicking a row opens the detail with the order id and isOrders set to yes.
		list.performItemClick(row, 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ConfirmOrderActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("H1", detail.getStringExtra("orderId"));
		assertEquals("yes", detail.getStringExtra("isOrders"));
	}

	@Test
	public void ordersAreSortedIntoInProgressDoneAndCancelledTabs() {
		// Each row is id, status and driver status. Status 0 goes to cancelled whatever the driver
		// status, and status 1 with driver status 5 is done. Every other status-1 order is in
		// progress. Within a tab, the later-seeded order is listed first.
		String[][] orders = { { "T1", "1", "0" }, { "T2", "1", "1" }, { "T3", "1", "4" }, { "T4", "1", "5" },
				{ "T5", "0", "5" }, { "T6", "0", "0" } };
		for (String[] o : orders) {
			order(o[0], "u13tabs", o[1], o[2], "203001011230");
		}
		UserSPManager.saveVlaueByKey(Parameters.USER_ID, "u13tabs");
		// A null Intent is enough here, because the user id comes from preferences.
		MyordersActivity a = open(null);
		assertEquals("[订单号:T6 已取消, 订单号:T5 已取消, line3]", tab(a, R.id.cancleIndent));
		assertEquals("[订单号:T4 订单已完成, line2]", tab(a, R.id.completeIndent));
		// Driver statuses 0 and 4 both read 订单进行中, while 1 reads 已确认.
		assertEquals("[订单号:T3 订单进行中, 订单号:T2 已确认, 订单号:T1 订单进行中, line1]", tab(a, R.id.orderIndent));
	}
}
