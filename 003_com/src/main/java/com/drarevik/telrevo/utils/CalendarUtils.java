/*
 * Small helpers for java.util.Calendar: compare two calendars by day, build a calendar for now or
 * for a given epoch millisecond, and compute an age in years from a birth date. Every calendar is
 * built with the default time zone and locale.
 */
package com.drarevik.telrevo.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CalendarUtils {

	/**
	 * Compares only the day of year and the year, each read in its own calendar's time zone.
	 */
	public static boolean isSameDay(Calendar first, Calendar second) {
		return first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR)
			&& first.get(Calendar.YEAR) == second.get(Calendar.YEAR);
	}

	public static Calendar getToday() {
		Calendar c = new GregorianCalendar();
		c.setTimeInMillis(System.currentTimeMillis());
		return c;
	}

	public static Calendar getFromMillis(long millis) {
		Calendar c = new GregorianCalendar();
		c.setTimeInMillis(millis);
		return c;
	}

	public static int getAgeFromBirthday(int birthd, int birthm, int birthy) {

		Calendar.getInstance();

		Calendar today = Calendar.getInstance();
		Calendar birthDate = Calendar.getInstance();

		// Calendar months are zero-based and birthm is passed unchanged, so 0 means January; the
		// time of day stays at the current time.
		birthDate.set(birthy, birthm, birthd);

		// Starts from the difference in years and subtracts one when the checks below find the
		// birthday still ahead in the current year.
		int age = today.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);

		if (birthDate.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR) > 3
				|| birthDate.get(Calendar.MONTH) > today.get(Calendar.MONTH)) {
			age--;
		} else if (birthDate.get(Calendar.MONTH) == today.get(Calendar.MONTH)
				&& birthDate.get(Calendar.DAY_OF_MONTH) > today.get(Calendar.DAY_OF_MONTH)) {
			age--;
		}

		return age;
	}
}
