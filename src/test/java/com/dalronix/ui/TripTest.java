/*
 * Drives OrderInputActivity, the trip form, under Robolectric with Geocoder replaced by Places, so
 * every place search returns the same kind of single, predictable address. The helpers build the
 * activity, run a search through InputtipsActivity and feed its result back as onActivityResult,
 * press next and read the CustomModel handed to ChooseCarActivity, and step the main looper so the
 * drawer animation ends. The tests cover the drawer, tab switching and the validation toasts,
 * which row each search fills, and how the time pickers keep the use time at least twelve hours
 * ahead. Tests that change the default time zone restore it in finally.
 */
package com.dalronix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import com.dalronix.AppTestCase;
import com.dalronix.R;
import com.dalronix.common.Messages;
import com.dalronix.common.Parameters;
import com.dalronix.map.InputtipsActivity;
import com.dalronix.model.CustomModel;
import com.dalronix.util.UIUtils;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TripTest.Places.class)
public class TripTest extends AppTestCase {

	/** The device's geocoding service: one place per search, named after the words. */
	@Implements(Geocoder.class)
	public static class Places {
		/**
		 * Ignores max and always returns exactly one address, so the tips list has one row; the
		 * fixed coordinates 108.94 and 34.26 are what the tests later expect back as text.
		 */
		@Implementation
		protected List<Address> getFromLocationName(String words, int max) {
			Address place = new Address(Locale.CHINA);
			place.setFeatureName(words + "广场");
			place.setAddressLine(0, "西安市" + words + "路1号");
			place.setLongitude(108.94);
			place.setLatitude(34.26);
			return Collections.singletonList(place);
		}
	}

	/**
	 * setup takes the activity through create, start and resume to visible, so its views can be
	 * found and clicked.
	 */
	private static OrderInputActivity trip() {
		return Robolectric.buildActivity(OrderInputActivity.class).setup().get();
	}

	private static void click(OrderInputActivity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * The row click must start an activity for result; building InputtipsActivity from that same
	 * intent gives it the caller's extras. Receiving the tips result on the trip activity is what
	 * fills the row, and the returned intent lets callers read the extras.
	 */
	private static Intent search(OrderInputActivity a, int row, String words) {
		click(a, row);
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		InputtipsActivity tips = Robolectric.buildActivity(InputtipsActivity.class, asked.intent).setup().get();
		((EditText) tips.findViewById(R.id.input)).setText(words);
		ListView list = tips.findViewById(R.id.list);
		// The list does not fill on setText itself, hence the wait; the row text is the feature
		// name, two spaces, then the address line.
		waitFor(() -> list.getCount() == 1);
		assertEquals(words + "广场  西安市" + words + "路1号", list.getItemAtPosition(0));
		// The item is clicked with a null view, so the activity's listener must work from the
		// position alone.
		list.performItemClick(null, 0, 0);
		assertTrue(tips.isFinishing());
		Intent data = shadowOf(tips).getResultIntent();
		shadowOf(a).receiveResult(asked.intent, shadowOf(tips).getResultCode(), data);
		return data;
	}

	/**
	 * getNextStartedActivity consumes the intent, so each call sees only what this click started;
	 * if the form is refused nothing starts and started is null, failing the test.
	 */
	private static CustomModel next(OrderInputActivity a) {
		click(a, R.id.next);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(ChooseCarActivity.class.getName(), started.getComponent().getClassName());
		return started.getParcelableExtra("customInfo");
	}

	/**
	 * The drawer's slide advances in computeScroll, normally called while drawing, so it is called
	 * by hand after each 16 ms of looper time; 100 rounds give 1.6 s, enough for the open or close
	 * to finish.
	 */
	private static void settle(DrawerLayout d) {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			d.computeScroll();
		}
	}

	@Test
	public void menuOpensTheDrawerAndBackClosesIt() {
		OrderInputActivity a = trip();
		DrawerLayout drawer = a.findViewById(R.id.myDrawerLayout);
		View menu = a.findViewById(R.id.leftMenu);
		click(a, R.id.toBack);
		settle(drawer);
		assertTrue(drawer.isDrawerOpen(menu));
		// With the drawer open, back must close it instead of finishing the activity.
		a.onBackPressed();
		settle(drawer);
		assertFalse(drawer.isDrawerOpen(menu));
		assertFalse(a.isFinishing());
	}

	@Test
	public void tabsTerminalsTipsAndNext() {
		OrderInputActivity a = trip();
		// With nothing filled in, next is refused with a toast; the checks go time first, then
		// start, then end, and the time message depends on the current tab.
		click(a, R.id.next);
		assertEquals("请选择接机时间", ShadowToast.getTextOfLatestToast());
		click(a, R.id.songji);
		// isShown also needs the parents visible, so this proves that in the songji tab only the
		// shangSong and xiaSong rows are on screen.
		for (int id : new int[] { R.id.shangJie, R.id.xiaJie, R.id.shangSong, R.id.xiaSong }) {
			assertEquals(id == R.id.shangSong || id == R.id.xiaSong, a.findViewById(id).isShown());
		}
		click(a, R.id.next);
		assertEquals("请选择送机时间", ShadowToast.getTextOfLatestToast());
		// Opening useTime shows the dateChoose panel and sets a time, so the next refusal is about
		// the start place; clicking the panel hides it again.
		click(a, R.id.useTime);
		assertEquals(View.VISIBLE, a.findViewById(R.id.dateChoose).getVisibility());
		click(a, R.id.dateChoose);
		assertEquals(View.GONE, a.findViewById(R.id.dateChoose).getVisibility());
		click(a, R.id.next);
		assertEquals("请输入起点位置", ShadowToast.getTextOfLatestToast());
		// Back in jieji the time set in the other tab still counts, and the refusal moves on to
		// the empty xiaJie row.
		click(a, R.id.jieji);
		assertTrue(a.findViewById(R.id.xiaJie).isShown());
		assertFalse(a.findViewById(R.id.shangSong).isShown());
		click(a, R.id.next);
		assertEquals("请输入终点位置", ShadowToast.getTextOfLatestToast());

		// Only the chosen terminal gets the orange background, the others the gray one, checked by
		// the resource each drawable was built from.
		click(a, R.id.tThreeJie);
		int[] jie = { R.id.tOneJie, R.id.tTwoJie, R.id.tThreeJie };
		for (int id : jie) {
			assertEquals(id == R.id.tThreeJie ? R.drawable.look_goods_tag_orange : R.drawable.look_goods_tag_gray,
					shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId());
		}
		search(a, R.id.xiaJie, "钟楼");
		// For jieji the duse fields carry the chosen T3 terminal and its Messages coordinates, the
		// ause fields the searched place, with name and address joined without the spaces and
		// coordinates as text; useTime is the shown time with its non-digits removed.
		CustomModel jieji = next(a);
		assertEquals("1", jieji.getPatternType());
		assertEquals(text(a, R.id.useTime).replaceAll("\\D", ""), jieji.getUseTime());
		assertEquals("咸阳机场T3航站楼", jieji.getDuseLocationDetailAddress());
		assertEquals(Messages.T3Longtitude, jieji.getDuseLocationLongitude());
		assertEquals(Messages.T3Latitude, jieji.getDuseLocationLatitude());
		assertEquals("钟楼广场西安市钟楼路1号", jieji.getAuseLocationDetailAddress());
		assertEquals("108.94", jieji.getAuseLocationLongitude());
		assertEquals("34.26", jieji.getAuseLocationLatitude());

		// For songji the roles swap: the searched place goes to the duse fields, the chosen T2
		// terminal to the ause fields.
		click(a, R.id.songji);
		click(a, R.id.tTwoSong);
		search(a, R.id.shangSong, "大雁塔");
		CustomModel songji = next(a);
		assertEquals("2", songji.getPatternType());
		assertEquals("大雁塔广场西安市大雁塔路1号", songji.getDuseLocationDetailAddress());
		assertEquals("咸阳机场T2航站楼", songji.getAuseLocationDetailAddress());
		assertEquals(Messages.T2Longtitude, songji.getAuseLocationLongitude());
		assertEquals(Messages.T2Latitude, songji.getAuseLocationLatitude());
	}

	@Test
	public void searchReturnsThePlaceToItsRow() {
		OrderInputActivity a = trip();
		Intent place = search(a, R.id.xiaJie, "钟楼");
		assertEquals("钟楼广场", place.getStringExtra(Parameters.ADDRESS_NAME));
		assertEquals("西安市钟楼路1号", place.getStringExtra(Parameters.ADDRESS));
		assertEquals("108.94", place.getStringExtra(Parameters.LONGITUDE));
		assertEquals("34.26", place.getStringExtra(Parameters.LATITUDE));
		// downAddress shows only the feature name, and a later search on shangSong leaves it
		// alone, so each row keeps its own place until next is pressed in jieji.
		assertEquals("钟楼广场", text(a, R.id.downAddress));
		click(a, R.id.songji);
		search(a, R.id.shangSong, "大雁塔");
		assertEquals("大雁塔广场", text(a, R.id.upAddressSong));
		assertEquals("钟楼广场", text(a, R.id.downAddress));
		click(a, R.id.jieji);
		click(a, R.id.useTime);
		assertEquals("钟楼广场西安市钟楼路1号", next(a).getAuseLocationDetailAddress());
	}

	/** Makes zone the default, for the pickers' calendars too. */
	private static void setZone(TimeZone zone) {
		TimeZone.setDefault(zone);
		// The ICU default is cached apart from java.util.TimeZone; clearing it makes the next ICU
		// lookup follow the zone just set.
		android.icu.util.TimeZone.setICUDefault(null);
	}

	@Test
	public void correctedTimesAreThePickersDateAndTime() {
		TimeZone zone = TimeZone.getDefault();
		try {
			// A default time zone in which this machine's clock shows 11:20.
			long offset = Math.floorMod(11 * 60 + 20 - System.currentTimeMillis() / 60000 % 1440, 1440);
			// Maps the offset into −719..720 minutes so the zone stays within twelve hours; 920
			// becomes −520, GMT-08:40.
			offset = offset > 720 ? offset - 1440 : offset;
			setZone(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+",
					Math.abs(offset) / 60, Math.abs(offset) % 60)));
			OrderInputActivity a = trip();
			search(a, R.id.xiaJie, "钟楼");
			click(a, R.id.useTime);
			TimePicker picker = a.findViewById(R.id.timePicker);
			// From 11:20, a time of 22:59 today is under twelve hours ahead, and the activity is
			// expected to turn it into 00:59 the next day and put the picker's hour back to 0.
			picker.setMinute(59);
			picker.setHour(22);
			// Formatted in the new default zone, now plus 13 hours is 00:20 of the next day, so
			// this yields the next day's date.
			String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
					.format(System.currentTimeMillis() + 13 * 3600000L);
			assertEquals(tomorrow + " 00:59", text(a, R.id.useTime));
			assertEquals(0, picker.getHour());
			assertEquals(text(a, R.id.useTime).replaceAll("\\D", ""), next(a).getUseTime());
		} finally {
			// Restores the zone and resets the ICU cache so later tests see the machine's own
			// zone.
			setZone(zone);
		}
	}

	@Test
	public void twelveHoursFromTheCurrentMinuteAndThePickersKeepToIt() {
		long minute;
		boolean exact, less;
		List<String> tooEarly = new ArrayList<>();
		// Repeats until a whole run stays within one wall-clock minute, so the boundary checks and
		// the activity's corrections all use the same current minute.
		do {
			minute = System.currentTimeMillis() / 60000;
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
			// judage12Hour takes the same yyyyMMddHHmm digits as useTime; true at 720 minutes
			// ahead and false at 719 puts the limit at exactly twelve hours, inclusive.
			exact = UIUtils.judage12Hour(format.format((minute + 720) * 60000));
			less = UIUtils.judage12Hour(format.format((minute + 719) * 60000));
			tooEarly.clear();
			OrderInputActivity a = trip();
			search(a, R.id.xiaJie, "钟楼");
			click(a, R.id.useTime);
			TimePicker picker = a.findViewById(R.id.timePicker);
			for (int step = 0; step < 3; step++) {
				// Step 0 keeps the initial time, step 1 moves the minute back one (0 wraps to 59),
				// step 2 moves the hour back one (0 wraps to 23); each step checks both the shown
				// text and the model sent by next.
				if (step == 1) {
					picker.setMinute((picker.getMinute() + 59) % 60);
				} else if (step == 2) {
					picker.setHour((picker.getHour() + 23) % 24);
				}
				for (String time : new String[] { text(a, R.id.useTime).replaceAll("\\D", ""), next(a).getUseTime() }) {
					if (!UIUtils.judage12Hour(time)) {
						// Offenders are collected as step and time, so a failure shows every
						// too-early value rather than only the first.
						tooEarly.add(step + ": " + time);
					}
				}
			}
		} while (minute != System.currentTimeMillis() / 60000);
		assertTrue(exact);
		assertFalse(less);
		assertEquals("[]", tooEarly.toString());
	}
}
