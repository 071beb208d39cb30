/*
 * Static helpers for screens: the app context, a phone check, price and time formatting, and two
 * time tests. All times are "yyyyMMddHHmm" text read by one private parser in the default time
 * zone. An unreadable or null time gives "" from getTime and false from both tests.
 */
package com.dalronix.util;

import android.content.Context;

import com.dalronix.MyApplication;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 界面与数据格式工具
 */
public class UIUtils {
	/**
	 * 43,200,000 ms.
	 */
	private static final long TWELVE_HOURS = 12 * 60 * 60 * 1000L;

	public static Context getContext() {
		return MyApplication.getContext();
	}

	/**
	 * @return whether phone is an 11-digit mainland mobile number
	 */
	public static boolean checkNumber(String phone) {
		// A leading 1, then a digit from 3 to 9, then nine more digits. matches must cover the
		// whole string, so spaces or a country prefix fail.
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/**
	 * @return the price with two decimals, e.g. "12.5" gives "12.50"
	 */
	public static String getPrice(String price) {
		// Rounds half up, e.g. "12.345" gives "12.35". The text must be a decimal number, or
		// BigDecimal throws.
		return new BigDecimal(price.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * @return "yyyy-MM-dd HH:mm" for a "yyyyMMddHHmm" time, "" when it can't be read
	 */
	public static String getTime(String time) {
		Date date = parse(time);
		return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
	}

	/**
	 * @return whether the "yyyyMMddHHmm" time is at least twelve hours after the current minute
	 */
	public static boolean judage12Hour(String time) {
		Date date = parse(time);
		// Seconds are dropped from now so both sides are whole minutes. E.g. at 08:30:45 the base
		// is 08:30, so a use time of 20:30 that day passes and 20:29 fails.
		long thisMinute = System.currentTimeMillis() / 60000 * 60000;
		return date != null && date.getTime() >= thisMinute + TWELVE_HOURS;
	}

	/**
	 * @return whether the "yyyyMMddHHmm" use time is still after now, so the order may be cancelled
	 */
	public static boolean judageTwoTime(String useTime, long now) {
		Date date = parse(useTime);
		// Strictly after: a use time equal to now counts as too late. The caller supplies now.
		return date != null && date.getTime() > now;
	}

	public static int getColor(int resId) {
		return getContext().getResources().getColor(resId);
	}

	private static Date parse(String time) {
		if (time == null) {
			return null;
		}
		try {
			// A new formatter is made per call, because SimpleDateFormat keeps state while
			// parsing. It is lenient by default, so a month of 13 rolls into the next year.
			return new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}
}
