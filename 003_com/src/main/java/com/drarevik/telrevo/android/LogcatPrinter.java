/*
 * Sends log lines to Android logcat under one fixed tag, mapping CRIT to error, ERR and ERRDUMP to
 * warning, DBG and MSG to info, and VERBOSE and DUMP to verbose.
 */
package com.drarevik.telrevo.android;

import android.util.Log;

import com.drarevik.telrevo.utils.Logs;

public class LogcatPrinter extends Logs.Printer {

	private static final String TAG = "LogcatPrinter";

	@Override
	public void print(Logs.Level level, String str) {
		switch(level) {
			case CRIT:
				Log.e(TAG, str);
				break;

			case ERR:
				Log.w(TAG, str);
				break;
			case ERRDUMP:
				Log.w(TAG, str);
				break;

			case DBG:
				Log.i(TAG, str);
				break;
			case MSG:
				Log.i(TAG, str);
				break;

			case VERBOSE:
				Log.v(TAG, str);
				break;
			case DUMP:
				Log.v(TAG, str);
				break;
		}
	}
}
