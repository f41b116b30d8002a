// Stand-in for the old Chartboost SDK (com.chartboost.sdk.Chartboost, sharedChartboost API). No fill:
// every interstitial and more-apps request fails through the delegate.
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {
	private static final Chartboost shared = new Chartboost();
	private ChartboostDefaultDelegate delegate = new ChartboostDefaultDelegate();
	/** The more-apps requests made so far (for tests). */
	public static volatile int moreAppsRequests;

	public static Chartboost sharedChartboost() {
		return shared;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDefaultDelegate delegate) {
		this.delegate = delegate;
	}

	public void startSession() {}

	public void onStart(Activity activity) {}

	public void onStop(Activity activity) {}

	public void onDestroy(Activity activity) {}

	public boolean onBackPressed() {
		return false;
	}

	public void showInterstitial() {
		delegate.didFailToLoadInterstitial("Default");
	}

	public void showMoreApps() {
		moreAppsRequests++;
		delegate.didFailToLoadMoreApps();
	}
}
