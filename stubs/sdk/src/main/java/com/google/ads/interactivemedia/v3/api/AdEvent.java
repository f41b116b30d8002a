// Stand-in for the IMA SDK v3 ad event (com.google.ads.interactivemedia.v3.api.AdEvent).
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {
	AdEventType getType();

	Ad getAd();

	enum AdEventType {
		LOADED, STARTED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, SKIPPED, CLICKED, COMPLETED, ALL_ADS_COMPLETED
	}

	interface AdEventListener {
		void onAdEvent(AdEvent event);
	}
}
