package com.drarevik.telrevo.android.domino;

import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.stubs.server.LobbyCommands;
import com.drarevik.telrevo.utils.FormatUtils;

import org.junit.Test;

/** What the server gives, to a new account. */
public class RewardsTest extends LobbySession {

	private void coins(int expected, double seconds) {
		check(expected + " coins", device.until(() -> client().getUserVariables().coins == expected
				&& device.find(FormatUtils.number(expected)) != null, seconds));
	}

	/** The collect timer is due: collect, the bonus dialog shows and the coins rise; the timer starts again. */
	@Test
	public void dailyBonus() throws Exception {
		signUp();
		int coins = client().getUserVariables().coins;
		tap(tr().lobby.dailyBonus.collect);
		at("DailyBonusDialog", 10);
		coins(coins + 100, 10);
		shows("24:00:0", 5);
	}

	/** A gift from the platform is fetched and accepted by itself; the coins rise. */
	@Test
	public void gifts() throws Exception {
		signUp();
		int coins = client().getUserVariables().coins;
		LobbyCommands.give(client().getGlobalId(), "coins", 300);
		coins(coins + 300, 15);
		check("no gifts", device.until(() -> PSApplication.getInstance().getGiftsManager().getGifts().length == 0, 10));
	}

	/** An achievement and a level up (a gift of points), then a purchase confirmed: a toast each. */
	@Test
	public void toasts() throws Exception {
		signUp();
		LobbyCommands.give(client().getGlobalId(), "points", 100);
		shows(tr().toast.achievement, 15);
		shows("Thank you", 5);
		shows(tr().toast.levelUp, 15);
		shows("+200 coins", 5);
		LobbyCommands.confirmPurchase(client().getGlobalId(), "domino.coins.500");
		shows(tr().toast.acquired(true, 500), 20);
	}
}
