// Stand-in for the IMA SDK v3 display container (com.google.ads.interactivemedia.v3.api.AdDisplayContainer).
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public class AdDisplayContainer {
	AdDisplayContainer() {}

	public void setAdContainer(ViewGroup container) {}

	public void setPlayer(VideoAdPlayer player) {}
}
