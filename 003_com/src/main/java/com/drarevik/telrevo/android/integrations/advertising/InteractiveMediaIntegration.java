/*
 * Plays IMA video ads in a VideoAdPlayerImpl laid over the activity layout. The player is built
 * once device properties are ready. showAd formats a tag URL from a remote property and wraps it
 * in a display container and ad request. On the UI thread it creates one shared AdsLoader on first
 * use and requests ads. Each loaded AdsManager gets a listener that feeds events to handleAdEvent,
 * which attaches the player on LOADED and tears it down when the ad ends. Errors tear down and
 * call tryOther. showAd needs onDevicePropertiesReady to have created the player first.
 */
package com.drarevik.telrevo.android.integrations.advertising;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.drarevik.telrevo.android.PSActivity;
import com.drarevik.telrevo.android.gfx.ExternalActions;
import com.drarevik.telrevo.android.gfx.modules.AdvertisingWatcher;
import com.drarevik.telrevo.android.integrations.advertising.player.TrackingVideoView;
import com.drarevik.telrevo.android.integrations.advertising.player.VideoAdPlayerImpl;
import com.drarevik.telrevo.android.login.LoginData;
import com.drarevik.telrevo.android.login.PSConnectionHelper;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.utils.Logs;
import com.drarevik.telrevo.utils.Str;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.IllegalFormatException;

public class InteractiveMediaIntegration extends MerchantIntegration<RankingClient> {

    /**
     * Format string taking four arguments in order: the encoded store URL twice, the current time
     * in milliseconds, and the encoded custom parameters.
     */
    private static final String TAG_URL_KEY = "interactive_media_tag_url_fmt3";
    private static final String SKIP_AD_TIME_KEY = "interactive_media_skip_ad_time";
    private static final String ENABLE_MIDDLE_TOUCH_TIME_KEY = "interactive_media_enable_middle_touch_time";

    /**
     * Shared across requests; built on the UI thread by the first showAd and set back to null by
     * onCreate.
     */
    private AdsLoader adsLoader;
    /**
     * The latest loaded manager, used by the player's click listener and by errorListener to tear
     * down the ad in progress.
     */
    private AdsManager currentAdsManager;
    private VideoAdPlayerImpl videoAdPlayer;


    public InteractiveMediaIntegration(PSActivity<? extends RankingClient> activity) {
        super(activity);
    }

    @Override
    public String getVersion() {
        return "3.0b8 (hardcoded)";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces a new loader, with fresh listeners, on the first request after the activity is
        // created again.
        adsLoader = null;
    }

    @Override
    public void onDevicePropertiesReady() {
        super.onDevicePropertiesReady();
        // Create a native ad player
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ExternalActions ext = getActivity().getExternalActions();
                // Integer.parseInt throws NumberFormatException if either property is not an
                // integer; the defaults are "0" and "2000".
                int skipAdTime = Integer.parseInt(ext.getProperty(SKIP_AD_TIME_KEY, "0"));
                int enableMiddleTouchTime = Integer.parseInt(ext.getProperty(ENABLE_MIDDLE_TOUCH_TIME_KEY, "2000"));
                // Assigned on the UI thread, so a showAd that runs before this finds the player
                // null.
                videoAdPlayer = createVideoPlayer(enableMiddleTouchTime, skipAdTime);
            }
        });
    }



    // Returns true once the ad is finished and further events should be ignored
    private boolean handleAdEvent(AdsManager adsManager, AdEvent event) {
        // Once this returns true, the listener in createAdsLoader drops every later event from
        // that manager.
        boolean subscriptionCancel = false;
        log("AdEvent: %s", event.getType());
        switch (event.getType()) {
            case LOADED:
                // The player is added only when it has no parent, so a repeated LOADED does not
                // add it twice; the manager is started either way.
                if (videoAdPlayer.getParent() == null) {
                    getActivity().getLayout().addView(videoAdPlayer);
                    videoAdPlayer.bringToFront();
                } else {
                    log(Logs.Level.ERR, "videoAdPlayer already attached");
                }
                adsManager.start();
                break;
            case STARTED:
                // Tells the player whether the IMA ad can be skipped.
                videoAdPlayer.onVideoLoaded(event.getAd().isSkippable());
                break;
            case CONTENT_PAUSE_REQUESTED:
                videoAdPlayer.pauseContent();
                break;
            case CONTENT_RESUME_REQUESTED:
                videoAdPlayer.resumeContent();
                break;
            case SKIPPED:
                // A skip also tells the loader its content is complete, then falls into the same
                // teardown as clicks and completions.
                adsLoader.contentComplete();
                // falls through
            case CLICKED:
            case COMPLETED:
            case ALL_ADS_COMPLETED:
                // Teardown order: destroy the manager, remove the player's views, then tell the
                // player the video is finished.
                adsManager.destroy();
                killVideoWithFire();
                videoAdPlayer.onVideoFinished();
                subscriptionCancel = true;
                break;
            default:
                break;
        }
        return subscriptionCancel;
    }

    @Override
    public void showAd(AdvertisingWatcher.AdvertZone advertZone) {
        try {
            // An IOException, such as one from URL encoding, is only printed; the call ends with
            // no request sent and no tryOther.
            showAdThrowing(advertZone);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showAdThrowing(AdvertisingWatcher.AdvertZone advertZone) throws IOException {
        final String tagUrl;
        try {
            // Both catches below end the call without requesting an ad and without calling
            // tryOther.
            tagUrl = getTagUrl(advertZone);
        } catch (IllegalFormatException e) {
            log(Logs.Level.ERR, "Illegal format in %s", TAG_URL_KEY);
            return;
        } catch (NullPointerException e) {
            log(Logs.Level.ERR, "Property %s not found", TAG_URL_KEY);
            return;
        }

        // Create the ad display container
        AdDisplayContainer container = ImaSdkFactory.getInstance().createAdDisplayContainer();
        // Reads the player's UI container on the calling thread, so the player must already exist.
        container.setAdContainer(videoAdPlayer.getUiContainer());
        container.setPlayer(videoAdPlayer);
        final AdsRequest request = ImaSdkFactory.getInstance().createAdsRequest();
        request.setAdTagUrl(tagUrl);
        request.setAdDisplayContainer(container);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs only on the first request; later requests reuse the loader and its
                // listeners, so they are attached once.
                if (adsLoader == null) {
                    log(Logs.Level.MSG, "Creating adsLoader");
                    adsLoader = createAdsLoader();
                }
                log(Logs.Level.MSG, "Requesting ad: %s", tagUrl);
                adsLoader.requestAds(request);
            }
        });
    }

    private String getTagUrl(AdvertisingWatcher.AdvertZone advertZone) throws UnsupportedEncodingException {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The store URL and the custom parameters are each URL-encoded in UTF-8 before being
        // placed into the format.
        String appid = URLEncoder.encode("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName(), "UTF-8");
        String fmt = getActivity().getExternalActions().getProperty(TAG_URL_KEY, null);
        // A null format string from a missing property ends up in the NullPointerException catch
        // in showAdThrowing.
        return Str.fmt(fmt,
                appid,
                appid,
                System.currentTimeMillis(),
                URLEncoder.encode(buildCustomParams(advertZone), "UTF-8")
        );
    }

    private String buildCustomParams(AdvertisingWatcher.AdvertZone advertZone) {
        PSConnectionHelper<RankingClient> connectionHelper = getActivity().getExternalActions().getConnectionHelper();
        // Age and gender come from the default login process; either may be null and is then left
        // out.
        LoginData loginData = connectionHelper.getDefaultLoginProcess().getLoginData();
        Integer age = loginData.getAge();
        String gender = loginData.getGender();
        String campaign = null;

        // Zones not listed here leave the campaign null, so no campaign part is added.
        switch (advertZone) {
            case LOBBY_V2: campaign = "idle"; break;
            case LOGIN_V2: campaign = "login"; break;
            case AFTER_GAME_V2: campaign = "back"; break;
            case TEST: campaign = "test"; break;
        }
        log("age=%s, gender=%s, campaign=%s", age, gender, campaign);
        // Joins the non-null parts with "&". For example, age 25, gender null and LOBBY_V2 give
        // "age=25&campaign=idle". All null gives an empty string.
        String parts = "";
        if (age != null)
            parts += "age=" + age;
        if (gender != null)
            parts += ((parts.isEmpty()) ? "" : "&") + "gender=" + gender;
        if (campaign != null)
            parts += ((parts.isEmpty()) ? "" : "&") + "campaign=" + campaign;
        return parts;
    }

    private VideoAdPlayerImpl createVideoPlayer(int enableMiddleTouchTime, int skipAdTime) {
        VideoAdPlayerImpl player = new VideoAdPlayerImpl(getActivity(), enableMiddleTouchTime, skipAdTime,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adsLoader.contentComplete();
                        currentAdsManager.destroy();
                        killVideoWithFire();
                        videoAdPlayer.onVideoFinished();
                    }
                });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // ARGB colour: black at alpha 0x99 out of 0xFF, so the layout shows through dimmed behind
        // the video.
        player.setBackgroundColor(0x99000000);
        player.setLayoutParams(lp);
        // On video completion only the loader is told the content is complete; removing the player
        // is left to the ad events.
        player.setCompletionCallback(new TrackingVideoView.CompleteCallback() {
            @Override
            public void onComplete() {
                log(Logs.Level.MSG, "Done");
                adsLoader.contentComplete();
            }
        });

        return player;
    }

    private AdsLoader createAdsLoader() {
        AdsLoader adsLoader = ImaSdkFactory.getInstance().createAdsLoader(getActivity());

        // Add listeners for when ads are loaded and for errors.
        adsLoader.addAdErrorListener(errorListener);
        adsLoader.addAdsLoadedListener(new AdsLoader.AdsLoadedListener() {
            public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
                log(Logs.Level.MSG, "Ad loaded");
                final AdsManager adsManager = adsManagerLoadedEvent.getAdsManager();

                // Attach event and error event listeners.
                adsManager.addAdErrorListener(errorListener);
                adsManager.addAdEventListener(new AdEvent.AdEventListener() {
                    // One flag per manager listener, so a finished ad does not block events from a
                    // later manager.
                    boolean imDoneIDontCareAnymore = false;

                    public void onAdEvent(AdEvent adEvent) {
                        log(Logs.Level.DBG, "AdEvent: type=%s", adEvent.getType());
                        log(Logs.Level.MSG, "AdEvent: ad=%s", adEvent.getAd());

                        if (imDoneIDontCareAnymore) {
                            log(Logs.Level.ERR, "fuck everything");
                            return;
                        }
                        imDoneIDontCareAnymore = handleAdEvent(adsManager, adEvent);
                    }
                });
                // The manager is initialised and then stored as current, so a newer load replaces
                // the one the click and error paths act on.
                adsManager.init();
                currentAdsManager = adsManager;
            }
        });
        return adsLoader;
    }

    private final AdErrorEvent.AdErrorListener errorListener = new AdErrorEvent.AdErrorListener() {
        public void onAdError(AdErrorEvent adErrorEvent) {
            AdError error = adErrorEvent.getError();
            log(Logs.Level.MSG, "Ad error: %s(%s): %s", error.getErrorType(), error.getErrorCode(), error.getMessage());
            // Teardown runs only when the player is attached and a manager exists. An error before
            // LOADED just calls tryOther.
            if (videoAdPlayer != null && videoAdPlayer.getParent() != null && currentAdsManager != null) {
                currentAdsManager.destroy();
                killVideoWithFire();
                videoAdPlayer.onVideoFinished();
            }
            // Every ad error, from the loader or a manager, hands the zone back to the advertising
            // player to try another source.
            getActivity().getAdvertisingPlayer().tryOther();
        }
    };

    private void killVideoWithFire() {
        // Stops the ad in the player, then clears its UI container and detaches it from the
        // activity layout.
        videoAdPlayer.killAdWithFire();
        videoAdPlayer.getUiContainer().removeAllViews();
        getActivity().getLayout().removeView(videoAdPlayer);
    }
}
