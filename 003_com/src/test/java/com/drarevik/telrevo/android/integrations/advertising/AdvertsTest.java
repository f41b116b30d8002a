package com.drarevik.telrevo.android.integrations.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.chartboost.sdk.Chartboost;
import com.drarevik.telrevo.android.domino.GameScene;
import com.drarevik.telrevo.android.domino.LobbySession;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.android.gfx.modules.AdvertisingWatcher;
import com.drarevik.telrevo.android.gfx.modules.Preferences;
import com.drarevik.telrevo.device.Device;
import com.drarevik.telrevo.device.DeviceRunner;
import com.drarevik.telrevo.stubs.server.AdServer;
import com.drarevik.telrevo.stubs.server.LobbyCommands;
import com.drarevik.telrevo.stubs.server.StandInServers;
import com.trialpay.android.base.TrialpayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The advert zones run the waterfall over the ad stand-ins; the lobby's video, more-apps and free-coins buttons. */
@RunWith(DeviceRunner.class)
public class AdvertsTest extends LobbySession {

	/** The game from the launcher, on the user's given opening of the app, signed up with a new account. */
	private void signUp(int opening) throws Exception {
		start();
		Preferences.prefs().set(AdvertisingWatcher.LOGIN_COUNT, opening - 1);
		register();
	}

	@Test
	public void loginAdvertFallsThroughToGaltaFenAndTheVideoButtonShowsItsVideo() throws Exception {
		signUp(3); // adverts show from the third opening on
		// the login zone tries Chartboost, then AdColony (no fill at either), then GaltaFen's app-install popup
		assertTrue(device.until(() -> device.where().endsWith("OfferNonIncentiveAppDescrptionPopupActivity")
				&& device.find("Demo Puzzle App") != null, 60));
		device.back();
		assertTrue(device.until(() -> device.where().startsWith("GenericLobbyScreen"), 15));
		assertNotNull(device.tap("video-reward_u"));
		assertTrue(device.until(() -> device.screen().stream().anyMatch(i -> i.kind.equals("web")
				&& i.text.equals("http://static.adsdk.example:8081/adsdk/video/1")), 15));
	}

	@Test
	public void withoutGaltaFenVideoTheVideoButtonFallsBackToAdColony() throws Exception {
		StandInServers.start();
		AdServer.videoReward = false;
		try {
			signUp(1);
			assertTrue(device.until(() -> device.where().startsWith("GenericLobbyScreen"), 60));
			device.waitFor(2);
			for (int i = 0; i < 2; i++) { // AdColony has no fill either: "no advert", each time
				ShadowToast.reset();
				assertNotNull(device.tap("video-reward_u"));
				assertTrue(device.until(() -> LocaleChooser.tr().advert.noAdvert.equals(ShadowToast.getTextOfLatestToast()), 10));
			}
		} finally {
			AdServer.videoReward = true;
		}
	}

	/** An advert-hiding item in use turns the adverts off: no login advert on the third opening. */
	@Test
	public void anAdvertHidingItemInUseTurnsTheAdvertsOff() throws Exception {
		StandInServers.start();
		LobbyCommands.advertsHidden = true;
		try {
			signUp(3);
			assertTrue(device.until(() -> device.where().startsWith("GenericLobbyScreen"), 60));
		} finally {
			LobbyCommands.advertsHidden = false;
		}
		assertTrue(device.until(() -> !PSApplication.getInstance().getAdvertisingWatcher().isAdvertisingEnabled(), 10));
		device.waitFor(5);
		assertFalse(popupShown());
	}

	/** Back in the lobby after a game, then with the lobby left idle: each ends at GaltaFen's app-install popup. */
	@Test
	public void afterAGameAndInTheIdleLobbyTheAdvertFallsThroughToGaltaFen() throws Exception {
		StandInServers.start();
		AdServer.idleLobbyAdTime = 12;
		try {
			signUp(1);
			assertTrue(device.until(() -> device.where().startsWith("GenericLobbyScreen"), 60));
			device.waitFor(2); // the lobby's fade-in
			StandInServers.seed = 65; // a seeded four-player table: the same short game every run
			assertNotNull(device.tap("join-game_u"));
			assertTrue(device.until(() -> device.where().startsWith("DominoScreen"), 30));
			Preferences.prefs().set(AdvertisingWatcher.LOGIN_COUNT, 3); // adverts show from the third opening on
			assertTrue(GameScene.play(device, () -> device.where().contains("EndLastRoundDialog"), 200));
			device.waitFor(2);
			assertNotNull(device.tap(LocaleChooser.tr().common.exit));
			assertTrue(device.until(() -> device.where().startsWith("GenericLobbyScreen"), 20));
			assertTrue(device.until(() -> popupShown(), 8)); // after the game: sooner than the idle lobby's advert
			device.back();
			assertTrue(device.until(() -> device.where().startsWith("GenericLobbyScreen"), 15));
			assertTrue(device.until(() -> popupShown(), 30)); // the lobby left idle
		} finally {
			AdServer.idleLobbyAdTime = 60;
			StandInServers.seed = -1;
		}
	}

	/** More apps asks Chartboost (no fill: the lobby stays); the coin store's free coins open Trialpay's offer wall for me. */
	@Test
	public void moreAppsReachesChartboostAndFreeCoinsOpensTrialpay() throws Exception {
		StandInServers.start();
		LobbyCommands.trialpay = true;
		try {
			signUp(1);
			assertTrue(device.until(() -> device.where().startsWith("GenericLobbyScreen"), 60));
		} finally {
			LobbyCommands.trialpay = false;
		}
		device.waitFor(2);
		int requests = Chartboost.moreAppsRequests;
		Device.Item video = device.find("video_u");
		device.drag(video.x, video.y, video.x - 600, video.y); // the lobby's button row, scrolled to its end
		assertNotNull(device.tap("more-apps"));
		device.waitFor(2); // no fill at Chartboost: the lobby stays, nothing opens
		assertEquals(requests + 1, Chartboost.moreAppsRequests);
		assertEquals("GenericLobbyScreen", device.where());
		TrialpayManager.opened.clear();
		device.drag(video.x - 600, video.y, video.x, video.y);
		assertNotNull(device.tap("more-coins"));
		assertTrue(device.until(() -> device.where().contains("CurrencyStorePopup"), 15));
		assertNotNull(device.tap(LocaleChooser.tr().currencyStore.freeCoins[0]));
		long me = PSApplication.getInstance().getClient().asUser().getGlobalId();
		assertTrue(device.until(() -> TrialpayManager.opened.contains(String.format("freeCoinsButton %02d", me)), 5));
	}

	private boolean popupShown() {
		return device.where().endsWith("OfferNonIncentiveAppDescrptionPopupActivity") && device.find("Demo Puzzle App") != null;
	}
}
