// Stand-in for the IMA SDK v3 factory (com.google.ads.interactivemedia.v3.api.ImaSdkFactory).
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;

/**
 * Builds bare containers, requests and loaders from one shared instance; createAdsLoader ignores
 * its context here, unlike the IMA SDK, which builds its loader with it.
 */
public class ImaSdkFactory {
	private static final ImaSdkFactory instance = new ImaSdkFactory();

	public static ImaSdkFactory getInstance() {
		return instance;
	}

	public AdDisplayContainer createAdDisplayContainer() {
		return new AdDisplayContainer();
	}

	public AdsRequest createAdsRequest() {
		return new AdsRequest();
	}

	public AdsLoader createAdsLoader(Context context) {
		return new AdsLoader();
	}
}
