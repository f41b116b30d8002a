/*
 * An abstract advertiser base that only passes the activity to MerchantIntegration and holds a
 * userId starting at zero.
 */
package com.drarevik.telrevo.android.integrations.advertising;

import com.drarevik.telrevo.android.PSActivity;
import com.drarevik.telrevo.clients.RankingClient;

public abstract class EbuzzingIntegration extends MerchantIntegration<RankingClient> {

	private long userId = 0;
	
	public EbuzzingIntegration(PSActivity<? extends RankingClient> activity) {
		super(activity);
	}

}
