/*
 * Connects the activity lifecycle to the Flurry analytics agent. onStart opens a Flurry session
 * under appId and onStop closes it, but only in release builds, while logEvent forwards events
 * whatever the build.
 */
package com.drarevik.telrevo.android.integrations.tracking;

import com.flurry.android.FlurryAgent;
import com.drarevik.telrevo.android.PSActivity;
import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.integrations.Integration;
import com.drarevik.telrevo.clients.RankingClient;

import java.util.Map;

public class FlurryIntegration extends Integration<RankingClient> {


	public static String appId = "YOUR_FLURRY_API_KEY";

	public FlurryIntegration(PSActivity<? extends RankingClient> activity) {
		
		super(activity);

	}


	@Override
	public String getVersion() {

		// Flurry reports its agent version as an int, so it is turned into text to fit the
		// String-returning contract.
		return Integer.toString(FlurryAgent.getAgentVersion());

	}


	@Override
	public void onStart() {
		
		if(Config.RELEASE){
			FlurryAgent.onStartSession(this.getActivity(), appId);
		}

	}


	@Override
	public void onStop() {

		if(Config.RELEASE){
			FlurryAgent.onEndSession(this.getActivity());
		}

	}


	public void logEvent(String title, Map<String, String> extraParams) {
		
		FlurryAgent.logEvent(title, extraParams);
		
	}

}
