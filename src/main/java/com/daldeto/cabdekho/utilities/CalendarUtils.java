/*
 * Formats times for requests to the fares server.
 */
package com.daldeto.cabdekho.utilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CalendarUtils {

	/** The time of a fare request as the fares server reads it, e.g. "2026-12-17 09:30". */
	public static String getDateForFares(long timeInMillis) {
		// Uses the device time zone with a 24-hour clock, so 9:30 pm shows as 21:30. Locale.US
		// keeps the digits ASCII. A new formatter is made each call because SimpleDateFormat is
		// not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(timeInMillis));
	}
}
