// Stand-in for the IMA SDK v3 ad request (com.google.ads.interactivemedia.v3.api.AdsRequest).
package com.google.ads.interactivemedia.v3.api;

public class AdsRequest {
	AdsRequest() {}

	public void setAdTagUrl(String url) {}

	public void setAdDisplayContainer(AdDisplayContainer container) {}
}
