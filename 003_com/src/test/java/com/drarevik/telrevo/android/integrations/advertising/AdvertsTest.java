package com.drarevik.telrevo.android.integrations.advertising;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.drarevik.telrevo.android.domino.GameScene;
import com.drarevik.telrevo.android.domino.MainActivity;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.android.gfx.modules.AdvertisingWatcher;
import com.drarevik.telrevo.android.gfx.modules.Preferences;
import com.drarevik.telrevo.device.Device;
import com.drarevik.telrevo.device.DeviceRunner;
import com.drarevik.telrevo.stubs.server.AdServer;
import com.drarevik.telrevo.stubs.server.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** J23: the advert zones run the waterfall over the ad stand-ins; the lobby's video button. */
@RunWith(DeviceRunner.class)
public class AdvertsTest {

	private Device device;

	/** The game from the launcher, on the user's given opening of the app, signed up with a new account. */
	private void signUp(int opening) throws Exception {
		StandInServers.start();
		device = new Device(new GameScene());
		device.start(MainActivity.class);
		assertTrue(device.until(() -> device.find("register-btn") != null, 120));
		Preferences.prefs().set(AdvertisingWatcher.LOGIN_COUNT, opening - 1);
		assertNotNull(device.tap("register-btn"));
		String id = Long.toString(System.nanoTime() % 100000000L, 36);
		type(LocaleChooser.tr().signUp.exampleMail, "a" + id + "@example.com");
		type(LocaleChooser.tr().signUp.name, "A" + id);
		type(LocaleChooser.tr().signUp.password, "domino42");
		assertNotNull(device.tap("create"));
	}

	private void type(String field, String text) {
		assertNotNull(device.tap(field));
		assertTrue(device.type(text));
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
}
