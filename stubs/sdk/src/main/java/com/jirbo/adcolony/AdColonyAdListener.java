// Stand-in for the AdColony 2.x advert listener (com.jirbo.adcolony.AdColonyAdListener).
package com.jirbo.adcolony;

public interface AdColonyAdListener {
	void onAdColonyAdStarted(AdColonyAd ad);

	void onAdColonyAdAttemptFinished(AdColonyAd ad);
}
