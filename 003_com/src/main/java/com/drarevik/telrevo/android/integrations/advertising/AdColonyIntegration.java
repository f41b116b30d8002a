/*
 * Connects the AdColony SDK to the app's advertising chain. Once the client is ready, it
 * configures the SDK with app and zone ids chosen by Config.ENVIRONMENT and Config.PAID_VERSION.
 * It then plays normal video ads for AdvertisingPlayer and reward videos on request, and forwards
 * activity pause and resume to the SDK. A normal ad that ends without ever starting hands control
 * back to AdvertisingPlayer.tryOther, while a reward ad that is not shown only raises a toast.
 */
package com.drarevik.telrevo.android.integrations.advertising;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.drarevik.telrevo.android.PSActivity;
import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.android.gfx.modules.AdvertisingWatcher;
import com.drarevik.telrevo.android.utils.NativeUiUtils;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.utils.Logs;

public class AdColonyIntegration extends MerchantIntegration<RankingClient> {

	public AdColonyIntegration(PSActivity<? extends RankingClient> activity) {
		super(activity);
	}

	/**
	 * These ids are used when Config.ENVIRONMENT is ANDROID, whatever Config.PAID_VERSION is.
	 */
	public static String gPlayAppId = "YOUR_ADCOLONY_GPLAY_APP_ID";
	public static String gPlayNormalZoneId = "YOUR_ADCOLONY_GPLAY_NORMAL_ZONE_ID";
	public static String gPlayRewardZoneId = "YOUR_ADCOLONY_GPLAY_REWARD_ZONE_ID";

	/**
	 * These serve non-ANDROID paid builds. There is no paid normal zone, so getNormalZoneId still
	 * returns amazonNormalZoneId for those builds.
	 */
	public static String amazonPaidAppId = "YOUR_ADCOLONY_AMAZON_PAID_APP_ID";
	public static String amazonPaidRewardZoneId = "YOUR_ADCOLONY_AMAZON_PAID_REWARD_ZONE_ID";
	
	public static String amazonAppId = "YOUR_ADCOLONY_AMAZON_APP_ID";
	public static String amazonNormalZoneId = "YOUR_ADCOLONY_AMAZON_NORMAL_ZONE_ID";
	public static String amazonRewardZoneId = "YOUR_ADCOLONY_AMAZON_REWARD_ZONE_ID";

	@Override
	public void onCreate(Bundle savedInstanceState) {

	}

	/**
	 * Configuration waits for the client because configure reads the user's global id; logged_in
	 * is not consulted.
	 */
	@Override
	public void onClientReady(boolean logged_in) {
		configure();
	}

	@Override
	public String getVersion() {
		return null;
	}

	@Override
	public void onPause() {
		AdColony.pause();		
	}

	@Override
	public void onResume() {
		AdColony.resume(getActivity());		
	}
	
	@Override
	public void showAd(AdvertisingWatcher.AdvertZone zone) {
		log(Logs.Level.MSG, "Adcolony interstitial");
		AdColonyVideoAd advert = 
				new AdColonyVideoAd(getNormalZoneId());
		advert.withListener(new AdColonyAdListener() {
			// This is set only once playback starts, so an attempt that finishes without starting
			// counts as a failure and passes the advert to the next platform in
			// AdvertisingPlayer's list.
			boolean worked = false;
			@Override
			public void onAdColonyAdStarted(AdColonyAd arg0) {
				worked = true;				
			}
			
			@Override
			public void onAdColonyAdAttemptFinished(AdColonyAd arg0) {
				if (!worked)
					getActivity().getAdvertisingPlayer().tryOther();				
			}
		});
		advert.show();
	}
	

	@Override
	public void showRewardInterstitital() {
		AdColonyV4VCAd advert = new AdColonyV4VCAd(getRewardZoneId());		
		advert.withListener(new AdColonyAdListener() {
			boolean worked = false;
			@Override
			public void onAdColonyAdStarted(AdColonyAd paramAdColonyAd) {
				worked = true;				
			}
			
			@Override
			public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
				// Unlike showAd, a reward video that is not shown does not fall back to another
				// advertiser; the user only sees the no-advert toast.
				if (ad.notShown())
					showNoVideoToast();
			}
		});
		
		advert.show();
	}
	
	private void showNoVideoToast() {
		// The toast is posted to the UI thread so it is created there, whichever thread the SDK
		// listener runs on.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				NativeUiUtils.infoToast(getActivity(), LocaleChooser.tr().advert.noAdvert, 0);
			}
		});
	}

	private String getNormalZoneId() {
		return Config.ENVIRONMENT == Config.Environment.ANDROID ? 
				gPlayNormalZoneId : amazonNormalZoneId;
	}

	/**
	 * Example: a paid build in the AMAZON environment gets amazonPaidRewardZoneId, a free one gets
	 * amazonRewardZoneId, and any ANDROID build gets gPlayRewardZoneId.
	 */
	private String getRewardZoneId() {
		return Config.ENVIRONMENT == Config.Environment.ANDROID ? 
				gPlayRewardZoneId : Config.PAID_VERSION ?
						amazonPaidRewardZoneId : amazonRewardZoneId;
	}

	private String getAppId() {
		return Config.ENVIRONMENT == Config.Environment.ANDROID ? 
				gPlayAppId : Config.PAID_VERSION ?
								amazonPaidAppId : amazonAppId;
	}

	private String buildClientOptions() {
		PackageInfo pInfo = null;
		try {
			pInfo = getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// This produces "version=<versionName>,store:amazon" in the AMAZON environment and
		// store:google in every other environment.
		return "version=" + pInfo.versionName + ",store:"
				+ (Config.ENVIRONMENT == Config.Environment.AMAZON ? "amazon"
						: "google");
	}

	private void configure() {
		// A missing client or user surfaces as a NullPointerException and is only logged, so the
		// SDK is still configured, just without a custom id.
		try {
			AdColony.setCustomID("" + getActivity().getPSApplication()
					.getClient().asUser().getGlobalId());
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// This registers the app id together with the normal and reward zone ids that
				// showAd and showRewardInterstitital later request.
				AdColony.configure(getActivity(), buildClientOptions(),
						getAppId(), getNormalZoneId(), getRewardZoneId());
			}
		});
	}

}
