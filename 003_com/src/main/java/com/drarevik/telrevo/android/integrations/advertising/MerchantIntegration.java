/*
 * Base for ad-network integrations. Every show hook defaults to doing nothing, so subclasses
 * override only the formats they support. The package-private constructor limits subclasses to
 * this package.
 */
package com.drarevik.telrevo.android.integrations.advertising;

import com.drarevik.telrevo.android.PSActivity;
import com.drarevik.telrevo.android.gfx.modules.AdvertisingWatcher;
import com.drarevik.telrevo.android.integrations.Integration;
import com.drarevik.telrevo.clients.RankingClient;

public abstract class MerchantIntegration<ClientType extends RankingClient> extends Integration<ClientType> {
    MerchantIntegration(PSActivity<? extends ClientType> activity) {
        super(activity);
    }
    public void showAd(AdvertisingWatcher.AdvertZone advertZone) {}
    public void showRewardInterstitital() {}
    public void showMoreApps() {}
    public void showOfferwall() {}
}
