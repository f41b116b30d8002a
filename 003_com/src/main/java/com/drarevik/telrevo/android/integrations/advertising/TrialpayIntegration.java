/*
 * Wraps the TrialpayManager offerwall. On the first client-ready callback it gets the manager,
 * sets the sid and game-id parameters, registers the offerwall touchpoint and starts balance
 * checks. showOfferwall sets the parameters again before opening the touchpoint, so that first
 * callback must already have run.
 */
package com.drarevik.telrevo.android.integrations.advertising;

import com.drarevik.telrevo.android.PSActivity;
import com.drarevik.telrevo.android.integrations.Integration;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.utils.Str;
import com.trialpay.android.base.TrialpayManager;

public class TrialpayIntegration extends Integration<RankingClient> {

    public static String vicOfferwall = "YOUR_TRIALPAY_VIC";
    private TrialpayManager trialpayManager;
    private static final String touchpointName = "freeCoinsButton";

    public TrialpayIntegration(PSActivity<? extends RankingClient> activity) {
        super(activity);
    }

    @Override
    public String getVersion() {
        return "v2.2014180 (hardcoded)";
    }

    @Override
    public void onClientReady(boolean firstTime) {
        if (firstTime) {
            // Later client-ready calls skip this whole block, so registration and balance checks
            // start only once.
            trialpayManager = TrialpayManager.getInstance(getActivity());
            setParams();
            trialpayManager.registerVic(touchpointName, vicOfferwall);
            trialpayManager.initiateBalanceChecks();
        }
    }

    public void showOfferwall() {
        // Parameters are set again on each open, so they track the current client.
        setParams();
        trialpayManager.open(touchpointName);
    }
    private void setParams() {
        trialpayManager.setSid(retrieveSid());
        trialpayManager.setCustomParam("idVideoGame", retrieveIdVideoGame());
    }
    private String retrieveSid() {
        long userId = -1;
        try {
            userId = getActivity().getPSApplication().getClient().asUser().getGlobalId();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // If the client is missing, the id stays -1. "%02d" pads to at least two digits: 7 gives
        // "07", -1 gives "-1", and 12345 stays "12345".
        return Str.fmt("%02d", userId);
    }
    private String retrieveIdVideoGame() {
        int gameId = -1;
        try {
            gameId = getActivity().getPSApplication().getClient().getGameId();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Plain decimal text, with -1 when no client is reachable.
        return ""+gameId;
    }
}
