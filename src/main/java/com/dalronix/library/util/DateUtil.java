/*
 * Splits a moment given in milliseconds into year, month and day, using the device's default time
 * zone and calendar.
 */
package com.dalronix.library.util;

import java.util.Calendar;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * @return year, month (0-based, as DatePicker takes it) and day of the given moment
	 */
	public static int[] formatDate(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		// Month 0 means January, so add 1 before showing the month as text.
		return new int[] { calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH) };
	}
}
