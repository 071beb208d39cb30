/*
 * Drives the car-choice and payment screens end to end. chooseThirdCar builds a trip, opens
 * ChooseCarActivity, waits for the distance line and clicks the third car, returning the Intent
 * that starts PayActivity. It also sets the car field, so it must run before car is read. The
 * payment test first hits the validation toasts and a refused order. It then gets an unpaid
 * answer, which shows the fail panel and deletes the order, and finally a paid answer that leads
 * through the success screen to the order detail.
 */
package com.dalronix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dalronix.AppTestCase;
import com.dalronix.R;
import com.dalronix.common.Messages;
import com.dalronix.manager.UserSPManager;
import com.dalronix.model.CustomModel;
import com.dalronix.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CarAndPayTest extends AppTestCase {
	/**
	 * Null until chooseThirdCar runs. It is read afterwards to compare prices and to check that a
	 * finished payment closes the car screen.
	 */
	private ChooseCarActivity car;

	/**
	 * Takes the next started Intent off the activity's queue, so each call uses up one start. If
	 * nothing was started, the queue returns null and getComponent throws.
	 */
	private static Intent started(Activity a, Class<?> expected) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private Intent chooseThirdCar() {
		CustomModel trip = new CustomModel();
		trip.setPatternType("1");
		// Compact yyyyMMddHHmm form; PayActivity must show it reformatted as yyyy-MM-dd HH:mm.
		trip.setUseTime("203001021530");
		trip.setDuseLocationDetailAddress("咸阳机场T1航站楼");
		trip.setDuseLocationLongitude(Messages.T1Longtitude);
		trip.setDuseLocationLatitude(Messages.T1Latitude);
		trip.setAuseLocationDetailAddress("钟楼");
		trip.setAuseLocationLongitude("108.94");
		trip.setAuseLocationLatitude("34.26");
		// setup() runs the full lifecycle so the screen starts loading prices for the trip passed
		// in customInfo.
		car = Robolectric.buildActivity(ChooseCarActivity.class,
				new Intent().putExtra("customInfo", trip)).setup().get();
		// Prices and distance are filled in asynchronously, and every later assertion on them
		// relies on this wait.
		waitFor(() -> text(car, R.id.howDistance).startsWith("预计车程"));
		car.findViewById(R.id.reserveThree).performClick();
		return started(car, PayActivity.class);
	}

	@Test
	public void fourPricesAndTheDistanceThenARowOpensPay() {
		CustomModel chosen = chooseThirdCar().getParcelableExtra("customInfo");
		// The distance has exactly one decimal place and is followed by the disclaimer text.
		assertTrue(text(car, R.id.howDistance).matches("预计车程\\d+\\.\\d公里，仅供参考"));
		// Prices must rise strictly from the first car to the fourth. Starting last at 0 also
		// requires the first price to be positive.
		double last = 0;
		for (int id : new int[] { R.id.priceOne, R.id.priceTwo, R.id.priceThree, R.id.priceFour }) {
			// Each price is a currency sign plus two decimals; substring(1) drops the sign before
			// parsing.
			assertTrue(text(car, id).matches("￥\\d+\\.\\d\\d"));
			double price = Double.parseDouble(text(car, id).substring(1));
			assertTrue(price > last);
			last = price;
		}
		// The third row maps to vehicle type 3 and passes its displayed price on without the sign.
		assertEquals("3", chosen.getVehicleType());
		assertEquals(text(car, R.id.priceThree).substring(1), chosen.getPrice());
		assertEquals("钟楼", chosen.getAuseLocationDetailAddress());
	}

	@Test
	public void payUnpaidShowsTheFailPanelThenPaidOpensTheOrder() throws Exception {
		// Built from the Intent the car screen started, so it shows the trip chooseThirdCar
		// created.
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, chooseThirdCar()).setup().get();
		assertEquals("2030-01-02 15:30", text(pay, R.id.useTime));
		assertEquals("咸阳机场T1航站楼", text(pay, R.id.upAddress));
		assertEquals("钟楼", text(pay, R.id.downAddress));
		// Vehicle type 3 is shown as 商务型, and the price is copied verbatim from the car screen.
		assertEquals("商务型", text(pay, R.id.carType));
		assertEquals(text(car, R.id.priceThree), text(pay, R.id.price));

		// Checks run in order, name first and then phone, and a ten-digit phone is rejected.
		pay.findViewById(R.id.wxPay).performClick();
		assertEquals("请填写乘车人姓名", ShadowToast.getTextOfLatestToast());
		((EditText) pay.findViewById(R.id.name)).setText("王伟");
		((EditText) pay.findViewById(R.id.phone)).setText("1380013800");
		pay.findViewById(R.id.wxPay).performClick();
		assertEquals("请填写正确的电话号码", ShadowToast.getTextOfLatestToast());

		((EditText) pay.findViewById(R.id.phone)).setText("13800138000");
		// A flag of 0 makes the insert fail. route hands back the handler it replaced, and the
		// finally block restores it so the next click reaches the normal insert.
		JsonObject refused = new JsonObject();
		refused.addProperty("flag", 0);
		refused.addProperty("msg", "下单失败");
		Function<JsonObject, JsonObject> insert = route("/order/insertOrder", d -> refused);
		try {
			pay.findViewById(R.id.wxPay).performClick();
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			route("/order/insertOrder", insert);
		}
		// This click creates a real order. The pay answer is not a success, so the entry screen
		// finishes and PayActivity shows its fail panel.
		pay.findViewById(R.id.wxPay).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		// PayActivity stores the new order id in preferences, which is how the test finds the
		// order on the server.
		String unpaid = UserSPManager.getVlaueByKey("orderId");
		JsonObject order = server.orders().get(unpaid);
		assertEquals("王伟", order.get("customerName").getAsString());
		assertEquals("3", order.get("vehicleType").getAsString());
		Activity answer = Robolectric.buildActivity(WXPayEntryActivity.class,
				started(pay, WXPayEntryActivity.class)).setup().get();
		assertTrue(answer.isFinishing());
		View failPanel = pay.findViewById(R.id.payFailLayout);
		assertEquals(View.VISIBLE, failPanel.getVisibility());
		// Confirming the fail panel hides it and removes the unpaid order from the server.
		pay.findViewById(R.id.sure).performClick();
		waitFor(() -> failPanel.getVisibility() == View.GONE);
		assertFalse(server.orders().containsKey(unpaid));

		// Queues 0 as the next pay answer, so this attempt ends on the success screen.
		WXAPIFactory.answerNextPay(0);
		pay.findViewById(R.id.wxPay).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		String paid = UserSPManager.getVlaueByKey("orderId");
		assertTrue(server.orders().containsKey(paid));
		answer = Robolectric.buildActivity(WXPayEntryActivity.class,
				started(pay, WXPayEntryActivity.class)).setup().get();
		Activity success = Robolectric.buildActivity(WXZFSuccessActivity.class,
				started(answer, WXZFSuccessActivity.class)).setup().get();
		// Reaching the success screen finishes the car screen that started the flow.
		assertTrue(car.isFinishing());
		assertEquals(View.GONE, failPanel.getVisibility());
		// The success screen's details button opens ConfirmOrderActivity for the paid order id.
		success.findViewById(R.id.chaKanInfo).performClick();
		assertEquals(paid, started(success, ConfirmOrderActivity.class).getStringExtra("orderId"));
	}
}
