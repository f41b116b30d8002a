/*
 * Wraps the shared Chartboost instance. onCreate initialises it with credentials for the current
 * environment, and the activity lifecycle calls are forwarded to it. When an interstitial fails to
 * load, the delegate calls AdvertisingPlayer.tryOther so the next advertiser is tried.
 */
package com.drarevik.telrevo.android.integrations.advertising;

import android.os.Bundle;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDefaultDelegate;
import com.drarevik.telrevo.android.PSActivity;
import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.gfx.modules.AdvertisingWatcher;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.utils.Logs;

public class ChartboostIntegration extends MerchantIntegration<RankingClient> {

	public ChartboostIntegration(PSActivity<? extends RankingClient> activity) {
		super(activity);
	}

	private static final String appIdAmazon =
			"YOUR_CHARTBOOST_AMAZON_APP_ID";
	private static final String appSignatureAmazon =
			"YOUR_CHARTBOOST_AMAZON_APP_SIGNATURE";
	
	public static String appIdGPlay =
			"YOUR_CHARTBOOST_GPLAY_APP_ID";	
	public static String appSignatureGPlay =
			"YOUR_CHARTBOOST_GPLAY_APP_SIGNATURE";

	private Chartboost cb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// cb is assigned only here, so every other override relies on onCreate having run first.
		cb = Chartboost.sharedChartboost();

		// The AMAZON environment uses its own id and signature; every other environment uses the
		// GPlay pair.
		switch (Config.ENVIRONMENT) {
		case AMAZON:
			cb.onCreate(getActivity(), appIdAmazon, appSignatureAmazon,
					buildDelegate());
			break;
		case ANDROID:
			cb.onCreate(getActivity(), appIdGPlay, appSignatureGPlay,
					buildDelegate());
			break;
		default:
			cb.onCreate(getActivity(), appIdGPlay, appSignatureGPlay,
					buildDelegate());
			break;
		}
	}

	@Override
	public void onStart() {
		// The session is started before the SDK's own onStart on each activity start.
		cb.startSession();
		cb.onStart(getActivity());
	}

	@Override
	public void onStop() {
		cb.onStop(getActivity());
	}

	@Override
	public void onDestroy() {
		cb.onDestroy(getActivity());
	}

	@Override
	public boolean onBackPressed() {
		// Returns the SDK's answer, letting Chartboost report whether it handled the back press.
		return cb.onBackPressed();
	}

	@Override
	public String getVersion() {
		return null;
	}

	@Override
	public void showAd(AdvertisingWatcher.AdvertZone zone) {
		log(Logs.Level.MSG, "Chartboost interstitial");
		cb.showInterstitial();
	}
	
	@Override
	public void showMoreApps() {
		cb.showMoreApps();		
	}

	private ChartboostDefaultDelegate buildDelegate() {
		return new ChartboostDefaultDelegate() {
			@Override
			public void didFailToLoadInterstitial(String location) {
				super.didFailToLoadInterstitial(location);
				log(Logs.Level.MSG, "Chartboost interstitial failed");
				getActivity().getAdvertisingPlayer().tryOther();
			}

			@Override
			public void didFailToLoadMoreApps() {
				super.didFailToLoadMoreApps();
				log(Logs.Level.MSG, "Chartboost loadMore failed");				
			}

			@Override
			public void didFailToLoadUrl(String arg0) {
				super.didFailToLoadUrl(arg0);
				log(Logs.Level.MSG, "Chartboost url failed");				
			};
		};
	}
}
