// Stand-in for the IMA SDK v3 ads loader (com.google.ads.interactivemedia.v3.api.AdsLoader). No fill:
// every request ends in an ad error to the error listeners, and no ads manager is ever loaded.
package com.google.ads.interactivemedia.v3.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdsLoader {
	private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<AdErrorEvent.AdErrorListener>();

	AdsLoader() {}

	public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
		errorListeners.add(listener);
	}

	public void addAdsLoadedListener(AdsLoadedListener listener) {}

	public void requestAds(AdsRequest request) {
		AdErrorEvent event = new AdErrorEvent(new AdError("No ads in the response"));
		for (AdErrorEvent.AdErrorListener listener : errorListeners)
			listener.onAdError(event);
	}

	public void contentComplete() {}

	public interface AdsLoadedListener {
		void onAdsManagerLoaded(AdsManagerLoadedEvent event);
	}
}
