// Stand-in for the AdColony 2.x SDK entry point (com.jirbo.adcolony.AdColony). Configuration is
// accepted and ignored; there are never adverts to show.
package com.jirbo.adcolony;

import android.app.Activity;

public class AdColony {
	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {}

	public static void setCustomID(String id) {}

	public static void pause() {}

	public static void resume(Activity activity) {}
}
