package com.drarevik.telrevo.android.integrations;

import com.drarevik.telrevo.android.PSActivity;
import com.drarevik.telrevo.clients.RankingClient;

/**
 * Install attribution. This build carries no attribution SDK, so the integration only takes part in
 * the lifecycle and reports nothing.
 */
public class KochavaIntegration extends Integration<RankingClient> {

	public KochavaIntegration(PSActivity<? extends RankingClient> activity) {
		super(activity);
	}

	@Override
	public String getVersion() {
		return null;
	}
}
