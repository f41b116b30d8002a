// Stand-in for the IMA SDK v3 player interface (com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer):
// the members through which the SDK plays an ad on the app's player. This stand-in has no fill, so
// it never calls them.
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {
	void loadAd(String url);

	void playAd();

	void stopAd();
}
