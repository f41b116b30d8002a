// Stand-in for the IMA SDK v3 ad (com.google.ads.interactivemedia.v3.api.Ad).
package com.google.ads.interactivemedia.v3.api;

public interface Ad {
	boolean isSkippable();
}
