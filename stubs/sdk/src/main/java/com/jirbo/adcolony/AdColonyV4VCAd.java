// Stand-in for the AdColony 2.x rewarded video (com.jirbo.adcolony.AdColonyV4VCAd); no fill.
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {
	public AdColonyV4VCAd(String zoneId) {}
}
