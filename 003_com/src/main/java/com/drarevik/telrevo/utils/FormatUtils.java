/*
 * Formatting helpers: round a double to a number of decimal places, shorten large counts with a K
 * or M suffix, and truncate strings with a trailing marker.
 */
package com.drarevik.telrevo.utils;

import java.text.NumberFormat;

public class FormatUtils {

	private static final String[] letters = {"", "K", "M"};

	/**
	 * roundAt(3.14159, 2) scales by 100 to 314.159, rounds to 314 and divides back to 3.14; a
	 * negative len rounds to tens, hundreds and so on.
	 */
	public static double roundAt(double x, int len) {
		double zeroes = Math.pow(10, len);
		return Math.round(x * zeroes) / zeroes;
	}

	public static String number(long n) {

		String s;
		if (n < 100000) {
			s = NumberFormat.getInstance().format(n);
		} else {
			// Integer division picks the suffix and is capped at M: 250000 has log10 5.39, 5/3 =
			// 1, giving "250K"; 3000000000 gives 9/3 = 3, capped to 2, giving "3000M".
			int index = (int)Math.log10(n) / 3;
			if (index >= letters.length) index = letters.length - 1;
			s = (n / (long)Math.pow(10, index * 3)) + letters[index];
		}

		return s;
	}

	public static String string(String str, int maxLen) {
		return string(str, maxLen, "...");
	}

	public static String string(String str, int maxLen, String contraction) {
		// The marker is added after maxLen characters, so a truncated result is longer than
		// maxLen.
		return str.length() > maxLen ? str.substring(0, maxLen) + contraction : str;
	}
}
