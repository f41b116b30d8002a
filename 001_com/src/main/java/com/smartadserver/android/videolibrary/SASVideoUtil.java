package com.smartadserver.android.videolibrary;

/**
 * Helpers of the video library.
 */
public class SASVideoUtil {

	/** Debug log of the video library, written to the Android log. */
	public static class Log {
		public static void d(String tag, String message) {
			android.util.Log.d(tag, message);
		}
	}
}
