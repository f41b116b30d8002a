// Stand-in for the old Chartboost SDK's delegate base class (com.chartboost.sdk.ChartboostDefaultDelegate).
package com.chartboost.sdk;

public class ChartboostDefaultDelegate {
	public void didFailToLoadInterstitial(String location) {}

	public void didFailToLoadMoreApps() {}

	public void didFailToLoadUrl(String url) {}
}
