package com.galtafen.example;

import android.app.Activity;

import com.drarevik.telrevo.android.domino.GameScene;
import com.drarevik.telrevo.android.domino.MainActivity;
import com.drarevik.telrevo.device.Device;
import com.drarevik.telrevo.device.DeviceRunner;
import com.drarevik.telrevo.stubs.server.StandInServers;
import com.galtafen.GaltaFen;
import com.galtafen.GaltaFenCountListener;
import com.galtafen.GaltaFenError;
import com.galtafen.GaltaFenSposnoredByListener;
import com.galtafen.model.GaltaFenAdType;
import com.galtafen.model.GaltaFenSponsoredBy;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Example of the GaltaFen SDK's public calls from an activity of the app (the game's MainActivity) on the
 * device, against the ad server stand-in: each call, then what the device shows. Not a test; run it with
 * {@code mvn -q -pl 003_com -am verify -Dtest=GaltaFenExample -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(DeviceRunner.class)
public class GaltaFenExample {

	private static final String APP_ID = "YOUR_GALTAFEN_APP_ID", CLIENT_ID = "1001";
	private Device device;

	@Test
	public void run() throws Exception {
		StandInServers.start();
		device = new Device(new GameScene());
		Activity activity = device.start(MainActivity.class);
		device.until(() -> device.find("facebook-login-btn") != null, 120); // the game's login screen

		GaltaFen.showOffers(activity, APP_ID, CLIENT_ID);
		show("showOffers: the offer wall");
		GaltaFen.showPopup(activity, APP_ID, CLIENT_ID, GaltaFenAdType.VIDEO);
		show("showPopup VIDEO: the incentivised video popup");
		GaltaFen.showPopup(activity, APP_ID, CLIENT_ID, GaltaFenAdType.APP_INSTALL);
		show("showPopup APP_INSTALL: the incentivised install popup");
		GaltaFen.showNonIncentivisedPopup(activity, APP_ID, CLIENT_ID, GaltaFenAdType.APP_INSTALL);
		show("showNonIncentivisedPopup APP_INSTALL: the install popup with stars");
		GaltaFen.getSponsoredBy(activity, APP_ID, CLIENT_ID, new GaltaFenSposnoredByListener() {
			public void onReady(GaltaFenSponsoredBy sponsoredBy) {
			}

			public void onError(GaltaFenError error) {
				System.out.println("sponsored by: " + error);
			}
		}, true);
		show("getSponsoredBy: the sponsored-by dialog");
		GaltaFenCountListener counts = new GaltaFenCountListener() {
			public void onOffersCount(int count) {
				System.out.println("countOffers: " + count);
			}

			public void onPopupCount(int count) {
				System.out.println("countPopups: " + count);
			}

			public void onError(GaltaFenError error) {
				System.out.println("count: " + error);
			}
		};
		GaltaFen.countOffers(activity, APP_ID, counts);
		GaltaFen.countPopups(activity, APP_ID, counts);
		device.waitFor(3);
	}

	/** Prints what the device shows a few seconds after the call, then goes back to the game. */
	private void show(String call) {
		device.waitFor(4);
		System.out.println("== " + call + " (" + device.where() + ")");
		for (Device.Item item : device.screen()) System.out.println("   " + item);
		device.back();
		device.waitFor(1);
	}
}
