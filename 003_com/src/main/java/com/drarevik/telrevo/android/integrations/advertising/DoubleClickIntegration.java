/*
 * Shows a Google Mobile Ads banner with a close button on top of the activity layout. showAd
 * builds the banner on the UI thread and loads it, and a loaded banner is added with the close
 * button beside it. A failed load is retried once with a second ad unit before
 * AdvertisingPlayer.tryOther is called. The close button removes and destroys the banner, and the
 * adView field, null when no banner exists, keeps a second banner from being created.
 */
package com.drarevik.telrevo.android.integrations.advertising;

import android.graphics.Color;
import android.view.View;
import android.view.ViewManager;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.drarevik.telrevo.android.PSActivity;
import com.drarevik.telrevo.android.R;
import com.drarevik.telrevo.android.gfx.modules.AdvertisingWatcher;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.utils.Logs;

public class DoubleClickIntegration extends MerchantIntegration<RankingClient> {

	private Button closeButton;
	private PublisherAdView adView;
	/**
	 * This is set when the first load fails and cleared only when the retry fails too. After a
	 * successful retry it stays true, so the next banner uses the default unit.
	 */
	private boolean secondTest = false;
	private static final String AD_UNIT_ID_US_KEY = "orange_usa_adid";
	private static final String AD_UNIT_ID_US_FALLBACK = "YOUR_US_AD_UNIT_ID";
	private static final String AD_UNIT_ID_ES_KEY = "orange_default_adid";
	private static final String AD_UNIT_ID_ES_FALLBACK = "YOUR_DEFAULT_AD_UNIT_ID";

	public DoubleClickIntegration(
			PSActivity<? extends RankingClient> activity) {
		super(activity);
	}

	@Override
	public String getVersion() {
		// Reports the Play services version integer from resources as a string.
		return ""
				+ getActivity().getResources().getInteger(
						R.integer.google_play_services_version);
	}

	@Override
	public void onGameViewCreated() {
		super.onGameViewCreated();

		// Forgets any earlier banner and creates the close button. show uses closeButton without a
		// null check, so a banner can only be displayed after this has run.
		adView = null;
		closeButton = createCloseButton();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (adView != null)
			adView.resume();
	}

	@Override
	public void onPause() {
		if (adView != null)
			adView.pause();

		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (adView != null)
			adView.destroy();

		super.onDestroy();
	}

	private static final int AD_VIEW_ID = 0xdead;
	private PublisherAdView createAdView(final AdvertisingWatcher.AdvertZone zone) {
		final PublisherAdView result = new PublisherAdView(getActivity());
		// Both unit ids are read from external properties on every call, with the constants passed
		// as defaults.
		String adUnitIdEs = getActivity().getExternalActions().getProperty(AD_UNIT_ID_ES_KEY, AD_UNIT_ID_ES_FALLBACK);		
		String adUnitIdUs = getActivity().getExternalActions().getProperty(AD_UNIT_ID_US_KEY, AD_UNIT_ID_US_FALLBACK);		

		// The fixed id lets createButtonParams place the close button RIGHT_OF this view.
		result.setId(AD_VIEW_ID);
		// the first attempt uses the US ad unit, the retry the default one
		result.setAdUnitId(secondTest ? adUnitIdEs : adUnitIdUs);
		result.setAdSizes(new AdSize[] {AdSize.BANNER});
		result.setLayoutParams(createParams());
		result.setBackgroundColor(Color.TRANSPARENT);

		result.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				Logs.get(this).log(Logs.Level.DBG, "DoubleClick failed. secondTest:" + secondTest);
				result.destroy();
				// adView is cleared before showAd so that its null check lets the retry build a
				// new view instead of logging "adView already there".
				DoubleClickIntegration.this.adView = null;
				if (secondTest) {
					secondTest = false;
					getActivity().getAdvertisingPlayer().tryOther();					
				} else {
					secondTest = true;
					showAd(zone);
				}
			}

			@Override
			public void onAdLoaded() {
				show();
			}
		});

		return result;
	}

	private static final int CLOSE_BUTTON_ID = 0xbeef;

	private Button createCloseButton() {
		final Button b = new Button(getActivity());

		b.setId(CLOSE_BUTTON_ID);
		b.setText("X");
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hide();
			}
		});

		b.setLayoutParams(createButtonParams());

		return b;
	}

	private RelativeLayout.LayoutParams createParams() {
		RelativeLayout.LayoutParams params =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// -1 is RelativeLayout.TRUE, which turns the CENTER_HORIZONTAL rule on.
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);		
		return params;
	}

	private RelativeLayout.LayoutParams createButtonParams() {
		RelativeLayout.LayoutParams params =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		params.addRule(RelativeLayout.RIGHT_OF, AD_VIEW_ID);
		return params;
	}

	@Override
	public void showAd(final AdvertisingWatcher.AdvertZone zone) {		
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (adView == null) {
					adView = createAdView(zone);
					log(Logs.Level.DBG, "adView: %s", adView);
					loadBanner();
				} else
					log(Logs.Level.ERR, "adView already there");
			}
		});
	}

	private void loadBanner() {
		adView.loadAd(new PublisherAdRequest.Builder().build());		
	}

	private void show() {
		if (adView != null) {
			// Views are added only when they have no parent, since adding a view that already has
			// one throws. bringToFront keeps both above the layout's other children.
			if (adView.getParent() == null)
				getActivity().getLayout().addView(adView);
			if (closeButton.getParent() == null)
				getActivity().getLayout().addView(closeButton);

			adView.bringToFront();
			closeButton.bringToFront();
		}
	}

	private void hide() {
		safelyRemove(adView);
		safelyRemove(closeButton);
		// The banner is destroyed and nulled so the next showAd creates a fresh one.
		if (adView != null)
			adView.destroy();
		adView = null;
	}

	private void safelyRemove(View v) {
		if (v != null) {
			ViewParent parent = v.getParent();
			// Views without a ViewManager parent, including detached ones, are left alone.
			if (parent instanceof ViewManager)
				((ViewManager)parent).removeView(v);
		}
	}
}
