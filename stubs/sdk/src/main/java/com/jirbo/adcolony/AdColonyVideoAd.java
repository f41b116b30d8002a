// Stand-in for the AdColony 2.x video interstitial (com.jirbo.adcolony.AdColonyVideoAd); no fill.
package com.jirbo.adcolony;

public class AdColonyVideoAd extends AdColonyAd {
	public AdColonyVideoAd(String zoneId) {}
}
