package com.drarevik.telrevo.android.integrations;

import com.drarevik.telrevo.android.PSActivity;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.utils.Logs;

/**
 * SMS payments. This build carries no SMS payment SDK, so a purchase is refused: it is only logged,
 * nothing is charged and nothing is credited (the server credits real payments).
 */
public class FortumoIntegration extends Integration<RankingClient> {

	public FortumoIntegration(PSActivity<? extends RankingClient> activity) {
		super(activity);
	}

	@Override
	public String getVersion() {
		return null;
	}

	public void fortumoBuyProcess() {
		log(Logs.Level.ERR, "SMS payment is not available in this build");
	}
}
