package com.drarevik.telrevo.android.domino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.drarevik.telrevo.android.gfx.modules.AudioManager;
import com.drarevik.telrevo.android.gfx.modules.Preferences;
import com.drarevik.telrevo.clients.ps.PSUserVariables;
import com.drarevik.telrevo.clients.ps.data.PSAchievementList;
import com.drarevik.telrevo.device.Device;
import com.drarevik.telrevo.stubs.server.LobbyCommands;
import com.drarevik.telrevo.utils.FormatUtils;
import com.melrerel.Melrerel;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import org.junit.Test;

import java.util.List;

/** The lobby of the sign-in stand-in's user. */
public class LobbyTest extends LobbySession {

	/** Nickname, coins, credits and level from the user variables, figures of lobby.pong, lag icon. */
	@Test
	public void header() throws Exception {
		facebookLogin();
		PSUserVariables vars = client().getUserVariables();
		shows(client().getNickname(), 5);
		assertEquals("button", device.find(FormatUtils.number(vars.coins)).kind);
		assertEquals("button", device.find(FormatUtils.number(vars.credits)).kind);
		shows(FormatUtils.number(vars.pointsWeek) + " XP", 5);
		// one user online: shown as three, give or take one
		List<Device.Item> items = device.screen();
		int users = -1;
		for (int i = 1; i < items.size(); i++)
			if (items.get(i).text.equals(tr().lobby.connectedUsers)) users = Integer.parseInt(items.get(i - 1).text);
		assertTrue("users " + users, users >= 2 && users <= 4);
		shows("connection (00f400ff)", 10);
	}

	/** Music and sound kept in preferences, tutorial page, user and version toasts, logout. */
	@Test
	public void options() throws Exception {
		signUp();
		tap("buttons/settings");
		at("OptionsDialog", 10);
		boolean music = Preferences.prefs().get(AudioManager.MUSIC_ENABLED);
		tap(tr().options.music);
		tap(tr().options.sounds);
		tap(tr().options.tutorial);
		List<Intent> pages = device.takeOutside();
		assertEquals(tr().options.tutorialUrl, pages.get(pages.size() - 1).getDataString());
		tap(tr().options.userInfo);
		shows("PS: " + client().getGlobalId(), 5);
		tap(tr().options.version);
		shows("Ver.", 5);
		tap("square-close");
		assertTrue(device.until(() -> !device.where().contains("OptionsDialog"), 10));
		assertEquals(!music, Preferences.prefs().get(AudioManager.MUSIC_ENABLED));
		tap("buttons/settings");
		tap(tr().options.exit);
		at("LoginScreen", 30);
	}

	/** The avatar opens the profile with the server's figures, then the achievement lists. */
	@Test
	public void profile() throws Exception {
		facebookLogin();
		PSUserVariables vars = client().getUserVariables();
		tap("avatar-frame");
		at("UserProfileDialog", 10);
		shows(FormatUtils.number(vars.coins), 10);
		shows(tr().profile.wonGames, 5);
		tap(tr().profile.view + " " + tr().profile.achievements);
		at("AchievementsDialog", 10);
		shows("Total: " + vars.achievedAchievements + "/5", 10);
		// two achievements of one subcategory with the same order: both are listed
		SFSArray won = new SFSArray();
		for (String id : List.of("firstwin", "tenwins")) {
			SFSObject a = new SFSObject();
			a.putUtfString("t", "A");
			a.putUtfString("id", id);
			a.putUtfString("category", "Games");
			a.putUtfString("subcategory", "Won");
			a.putInt("c_ord", 1);
			a.putInt("ord", 1);
			a.putInt("points", 10);
			a.putBool("achieved", false);
			won.addSFSObject(a);
		}
		SFSObject list = new SFSObject();
		list.putUtfStringArray("ctrans", List.of());
		list.putSFSArray("a", won);
		assertEquals(2, new PSAchievementList(list).categories.values().iterator().next().values().iterator().next().size());
	}

	/** Packs from the server, prices from billing; buy answers unpaid and credits nothing. */
	@Test
	public void coinStore() throws Exception {
		LobbyCommands.fortumo = true;
		try {
			facebookLogin();
		} finally {
			LobbyCommands.fortumo = false;
		}
		int coins = client().getUserVariables().coins;
		tap("more-coins");
		at("CurrencyStorePopup", 15);
		shows("1200", 5);
		Device.Item first = device.find("0.99€"), second = device.find("1.99€"), third = device.find("2.99€");
		assertTrue(first.x < second.x && second.x < third.x);
		shows(tr().currencyStore.paySMS[0], 5);
		assertTrue(device.find(tr().currencyStore.freeCoins[0]) == null);
		tap(tr().starterPacks.buy);
		device.waitFor(3);
		assertEquals(coins, client().getUserVariables().coins);
	}

	/** A one-pack starter pack, a two-pack one and a 2x1 promotion, each with its countdown; 2x1 buy opens the store. */
	@Test
	public void campaignOffers() throws Exception {
		LobbyCommands.campaigns = true;
		try {
			facebookLogin();
			at("StarterPackBigDialog + StarterPacksDialog + Promotion2x1Dialog", 15);
		} finally {
			LobbyCommands.campaigns = false;
		}
		shows("1d  23h", 5);
		shows("1d 23h", 5);
		shows("1d 23:", 5);
		// the two packs' prices from billing, in pack order
		int second = device.find("1.99€").x;
		assertTrue(device.screen().stream().anyMatch(i -> i.text.equals("0.99€") && i.x < second));
		tap("button-buy-en");
		at("CurrencyStorePopup", 15);
	}

	/** The unread badge counts the inbox's messages; the button opens the inbox. */
	@Test
	public void notificationInbox() throws Exception {
		Melrerel.MESSAGES.add("Welcome to the lounge");
		try {
			facebookLogin();
			assertTrue(device.until(() -> badge().equals("1"), 10));
			tap("notification");
			at("InboxActivity", 10);
			shows("Welcome to the lounge", 5);
		} finally {
			Melrerel.MESSAGES.clear();
		}
	}

	/** The text of the label on the notification badge. */
	private String badge() {
		List<Device.Item> items = device.screen();
		for (int i = 0; i + 1 < items.size(); i++)
			if (items.get(i).text.equals("notification-number")) return items.get(i + 1).text;
		return "";
	}

	/** A friend in the other lounge: change lounge reconnects there. */
	@Test
	public void changeLounge() throws Exception {
		facebookLogin();
		assertEquals("demo.gameserver.example", client().getCurrentHost().ip);
		tap("challenge");
		at("FriendChooserDialog", 10);
		shows("Luis Friend", 10);
		tap(tr().friendChooser.changeLounge);
		assertTrue(device.until(() -> client() != null && client().getCurrentHost() != null
				&& client().getCurrentHost().ip.equals("localhost"), 30));
		assertEquals("Lounge 2", client().getCurrentHost().name);
		lobby();
	}
}
