// Stand-in for Google Play services ads' DoubleClick banner view
// (com.google.android.gms.ads.doubleclick.PublisherAdView). No fill: every load fails.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout {
	/** The SDK's error code for "no fill". */
	private static final int ERROR_CODE_NO_FILL = 3;
	private AdListener listener;

	public PublisherAdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {}

	public void setAdSizes(AdSize... sizes) {}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(PublisherAdRequest request) {
		if (listener != null)
			listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
	}

	public void resume() {}

	public void pause() {}

	public void destroy() {}
}
