// Stand-in for the Melrerel push/inbox SDK's state holder (com.melrerel.MelrerelManager): the debug
// switch, the context the SDK was started with, and the SDK's preferences.
package com.melrerel;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrerel.exceptions.MelrerelClientException;

public class MelrerelManager {
	private static volatile boolean debug;
	private static volatile Context context;

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static boolean isDebug() {
		return debug;
	}

	public static void setContext(Context appContext) {
		context = appContext;
	}

	static Context getContext() {
		if (context == null)
			throw new MelrerelClientException("Melrerel is not initialised");
		return context;
	}

	public static SharedPreferences getSharedPreferences() {
		return getContext().getSharedPreferences("melrerel", Context.MODE_PRIVATE);
	}
}
