/*
 * Connects the GaltaFen SDK to the merchant integration hooks. The SDK is initialised when the
 * activity is created. Each show method first turns the current client's global id into a string,
 * and returns silently if there is none. The rest runs on the UI thread. Reward interstitials show
 * a GaltaFen video popup or go straight to getAdColony(). Ad zones show a non-incentivised
 * app-install popup and call tryOther on error. The offerwall opens without installing a listener.
 */
package com.drarevik.telrevo.android.integrations.advertising;

import android.os.Bundle;

import com.drarevik.telrevo.android.PSActivity;
import com.drarevik.telrevo.android.gfx.modules.AdvertisingWatcher;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.utils.Logs;
import com.galtafen.GaltaFen;
import com.galtafen.GaltaFenError;
import com.galtafen.GaltaFenEventListener;
import com.galtafen.model.GaltaFenAdType;

/**
 * Shows GaltaFen popups and the offerwall for the current client's global id. Each show call
 * replaces the SDK's single event listener, so errors follow the fallback of the latest call.
 */
public class GaltaFenIntegration extends MerchantIntegration<RankingClient> {

    public static String appId = "YOUR_GALTAFEN_APP_ID";

    private static final String VIDEO_REWARD_ENABLED_KEY = "token_ads_video_reward_enabled";

    public GaltaFenIntegration(PSActivity<? extends RankingClient> activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on each activity creation, before any show method can reach the SDK; the second
        // argument is passed as null.
        GaltaFen.init(getActivity(), null);
    }

    @Override
    public String getVersion() {
        // Fixed text reported as the integration version; it is not read from the SDK.
        return "Android-1.2.1";
    }

    @Override
    public void showRewardInterstitital() {
        // Resolved on the calling thread before posting, so a missing client ends the call with
        // nothing shown and no fallback.
        final String clientId = getClientId();
        if (clientId == null)
            return;

        // The listener swap and the popup call run on the UI thread, in that order, so the new
        // listener is in place before the popup can report an error.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                GaltaFen.setEventListener(new GaltaFenEventListener() {
                    @Override
                    public void onInitialized() {
                        log(Logs.Level.MSG, "Initialized GaltaFen reward Interstitital");
                    }

                    @Override
                    public void onError(GaltaFenError galtaFenError) {
                        // The error enum name is logged before the fallback runs.
                        log(Logs.Level.ERR, "galtaFen onError() %s", galtaFenError.name());
                        getActivity().getAdColony().showRewardInterstitital();
                    }

                    @Override
                    public void onShowOffers() { }

                    @Override
                    public void onCloseOffers() { }

                    @Override
                    public void onShowPopup() { }

                    @Override
                    public void onClosePopup() { }
                });

                // The video popup is shown only when the property is true. Otherwise, and on any
                // GaltaFen error, AdColony shows the reward interstitial instead.
                if (getActivity().getExternalActions().getProperty(VIDEO_REWARD_ENABLED_KEY, false)) {
                    GaltaFen.showPopup(getActivity(), appId, clientId, GaltaFenAdType.VIDEO);
                } else {
                    getActivity().getAdColony().showRewardInterstitital();
                }
            }
        });
    }

    @Override
    public void showAd(AdvertisingWatcher.AdvertZone advertZone) {
        final String clientId = getClientId();
        if (clientId == null)
            return;


        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                GaltaFen.setEventListener(new GaltaFenEventListener() {
                    @Override
                    public void onInitialized() {
                        // Uses the default log level, unlike the reward variant, which logs at
                        // MSG.
                        log("Initialized GaltaFen reward Interstitital");
                    }

                    @Override
                    public void onError(GaltaFenError galtaFenError) {
                        log(Logs.Level.ERR, "galtaFen onError() " + galtaFenError.name());
                        // An error in this path calls the advertising player's tryOther instead of
                        // AdColony, so another source is used for the zone.
                        getActivity().getAdvertisingPlayer().tryOther();
                    }

                    @Override
                    public void onShowOffers() {
                    }

                    @Override
                    public void onCloseOffers() {
                    }

                    @Override
                    public void onShowPopup() {
                    }

                    @Override
                    public void onClosePopup() {
                    }
                });
                // Any error from this popup reaches the listener installed just above, because
                // that call replaced the previous one.
                GaltaFen.showNonIncentivisedPopup(getActivity(), appId, clientId, GaltaFenAdType.APP_INSTALL);
            }
        });
    }

    @Override
    public void showOfferwall() {
        final String clientId = getClientId();
        if (clientId == null)
            return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No listener is set here, so errors from the offerwall go to whichever listener
                // an earlier show call left in place, if any.
                GaltaFen.showOffers(getActivity(), appId, clientId);
            }
        });
    }

    /**
     * Returns the global id as decimal text, for example 42 gives "42". A NullPointerException
     * anywhere along the getter chain leaves the result null, which every caller treats as "show
     * nothing".
     */
    private String getClientId() {
        String clientId = null;
        try {
            clientId = Long.toString(getActivity().getPSApplication().getClient().getGlobalId());
        } catch (NullPointerException ignore) {
        }
        return clientId;
    }

}
