// Stand-in for the Flurry analytics agent (com.flurry.android.FlurryAgent): sessions and events go
// nowhere.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public class FlurryAgent {
	public static int getAgentVersion() {
		return 0;
	}

	public static void onStartSession(Context context, String apiKey) {}

	public static void onEndSession(Context context) {}

	public static void logEvent(String eventId, Map<String, String> parameters) {}
}
