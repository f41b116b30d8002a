/*
 * Adds only a public constructor over the base merchant integration, so every show hook keeps its
 * empty default.
 */
package com.drarevik.telrevo.android.integrations.advertising;

import com.drarevik.telrevo.android.PSActivity;
import com.drarevik.telrevo.clients.RankingClient;

public abstract class VungleIntegration extends MerchantIntegration<RankingClient> {
    public VungleIntegration(PSActivity<? extends RankingClient> activity) {
        super(activity);
    }
}
