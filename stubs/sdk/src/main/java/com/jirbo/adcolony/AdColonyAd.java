// Stand-in for the AdColony 2.x advert (com.jirbo.adcolony.AdColonyAd). No fill: show() ends the
// attempt at once without starting, so the ad reports notShown().
package com.jirbo.adcolony;

public class AdColonyAd {
	private AdColonyAdListener listener;

	public AdColonyAd withListener(AdColonyAdListener listener) {
		this.listener = listener;
		return this;
	}

	public void show() {
		if (listener != null)
			listener.onAdColonyAdAttemptFinished(this);
	}

	public boolean notShown() {
		return true;
	}
}
