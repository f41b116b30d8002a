package com.galtafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.drarevik.telrevo.android.domino.GameScene;
import com.drarevik.telrevo.android.domino.MainActivity;
import com.drarevik.telrevo.android.integrations.advertising.GaltaFenIntegration;
import com.drarevik.telrevo.device.Device;
import com.drarevik.telrevo.device.DeviceRunner;
import com.drarevik.telrevo.stubs.server.AdServer;
import com.drarevik.telrevo.stubs.server.StandInServers;
import com.galtafen.model.GaltaFenAdType;
import com.galtafen.model.GaltaFenSponsoredBy;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The SDK's public calls from the game's activity on the device, against the ad server stand-in. */
@RunWith(DeviceRunner.class)
public class GaltaFenTest {

	static final String APP = GaltaFenIntegration.appId, CLIENT = "1001", ADS = "http://static.adsdk.example:8081/adsdk/";
	private Device device;
	private Activity activity;

	@Before
	public void start() throws Exception {
		StandInServers.start();
		device = new Device(new GameScene());
		// The flag is static and outlives a test; without this reset the wait below could pass at
		// once, before the game's init has run.
		GaltaFen.initialized = false; // a test before may have left it set
		activity = device.start(MainActivity.class);
		// the game's own GaltaFen.init at its start loads the configuration, translations and assets
		assertTrue(device.until(() -> GaltaFen.initialized, 60));
	}

	private boolean shows(String text) {
		return device.until(() -> device.find(text) != null, 15);
	}

	private boolean showsWeb(String url) {
		return device.until(() -> device.screen().stream().anyMatch(i -> i.kind.equals("web") && i.text.endsWith(url)), 15);
	}

	@Test
	public void g1OfferWall() {
		GaltaFen.showOffers(activity, APP, CLIENT);
		assertTrue(shows("Demo Puzzle App"));
		assertNotNull(device.find("Demo Video"));
		// Each pair is a menu entry and the path its page must load; Offers has null, since it
		// returns to the offer list without a page.
		String[][] pages = {{"Support", "/support?appId=" + APP + "&clientId=" + CLIENT}, {"Terms Of Service", "/terms"},
				{"Privacy", "/privacy"}, {"Offers", null}};
		// A drag from the left edge to the right.
		device.drag(10, 300, 700, 300); // the offers slide aside: the menu shows
		for (String[] page : pages) {
			assertNotNull(device.tap(page[0]));
			// loads must first find the web view and finish its load; && stops there if it fails,
			// so showsWeb only checks a page that was found.
			assertTrue(page[1] == null || loads(page[1]) && showsWeb(page[1]));
		}
		// The reverse drag covers the menu again, so the offer is reachable.
		device.drag(700, 300, 0, 300); // and back over the menu
		assertNotNull(device.tap("Demo Puzzle App"));
		assertTrue(device.until(() -> device.where().endsWith("OfferDescriptionActivity"), 15));
		assertNotNull(device.find("Install it and open it once"));
		assertNotNull(device.tap("Install"));
		assertTrue(showsWeb(ADS + "click/app"));
		assertTrue(device.where().endsWith(".OfferActivity"));
	}

	@Test
	public void g2IncentivisedPopups() {
		GaltaFen.showPopup(activity, APP, CLIENT, GaltaFenAdType.VIDEO);
		assertTrue(showsWeb(ADS + "video/1"));
		device.back();
		assertTrue(device.until(() -> AdServer.closeReports.stream().anyMatch(r -> r.matches(".*clientId=1001&expTime=\\d+")), 10));
		GaltaFen.showPopup(activity, APP, CLIENT, GaltaFenAdType.APP_INSTALL);
		// The incentivised popup shows its reward as "100" and "Coins" on two lines of one text.
		assertTrue(shows("100\nCoins"));
		assertTrue(device.where().endsWith("OfferIncentiveAppDescrptionPopupActivity"));
		assertNotNull(device.find("Demo Puzzle App"));
		assertNotNull(device.find("Install"));
	}

	@Test
	public void g3NonIncentivisedPopupShowsStars() {
		GaltaFen.showNonIncentivisedPopup(activity, APP, CLIENT, GaltaFenAdType.APP_INSTALL);
		assertTrue(shows("Demo Puzzle App"));
		assertTrue(device.where().endsWith("OfferNonIncentiveAppDescrptionPopupActivity"));
		// ranking 4.5: four full stars and one empty
		List<Bitmap> shown = new ArrayList<Bitmap>();
		// Collects the bitmaps of every shown ImageView in the front window; only BitmapDrawables
		// are taken, so other drawables fall out of the count.
		for (ImageView image : views(device.front().getWindow().getDecorView(), ImageView.class))
			if (image.getDrawable() instanceof BitmapDrawable) shown.add(((BitmapDrawable) image.getDrawable()).getBitmap());
		// frequency compares bitmaps with equals against the SDK's star assets; other images count
		// towards neither star.
		assertEquals(4, Collections.frequency(shown, GaltaFenAssets.OFFER_STAR_FULL_ICON.getBitmap()));
		assertEquals(1, Collections.frequency(shown, GaltaFenAssets.OFFER_STAR_EMPTY_ICON.getBitmap()));
	}

	@Test
	public void g4SponsoredBy() {
		// Filled by onReady; onError does nothing, so an error shows up as the 15-second wait
		// below timing out.
		List<GaltaFenSponsoredBy> ready = new ArrayList<GaltaFenSponsoredBy>();
		GaltaFenSposnoredByListener listener = new GaltaFenSposnoredByListener() {
			public void onReady(GaltaFenSponsoredBy sponsoredBy) {
				ready.add(sponsoredBy);
			}

			public void onError(GaltaFenError error) {
			}
		};
		// With false the listener only receives the sponsor; the call with true below also shows
		// the offer dialog, whose OK plays the video.
		GaltaFen.getSponsoredBy(activity, APP, CLIENT, listener, false);
		assertTrue(device.until(() -> !ready.isEmpty(), 15));
		assertEquals("Demo Brand", ready.get(0).getBrandName());
		GaltaFen.getSponsoredBy(activity, APP, CLIENT, listener, true);
		assertTrue(shows("Would you like Demo Brand to sponsor you with additional 20.0 Coins"));
		assertNotNull(device.tap("OK"));
		assertTrue(showsWeb(ADS + "video/1"));
	}

	@Test
	public void g5Counts() {
		// -1 marks a callback not yet made; an array lets the anonymous class write the counts.
		int[] counts = {-1, -1};
		GaltaFenCountListener listener = new GaltaFenCountListener() {
			public void onOffersCount(int count) {
				counts[0] = count;
			}

			public void onPopupCount(int count) {
				counts[1] = count;
			}

			public void onError(GaltaFenError error) {
			}
		};
		GaltaFen.countOffers(activity, APP, listener);
		GaltaFen.countPopups(activity, APP, listener);
		assertTrue(device.until(() -> counts[0] == 3 && counts[1] == 2, 15));
	}

	@Test
	public void g6LimitedAdTrackingShowsTheOptOutDialog() {
		// A static switch; the finally block clears it so later tests run with tracking allowed.
		AdvertisingIdClient.setLimitAdTrackingEnabled(true);
		try {
			GaltaFen.showOffers(activity, APP, CLIENT);
			assertTrue(shows("Ad tracking is limited"));
			assertTrue(device.where().endsWith("AlertDialog"));
			assertNotNull(device.tap("Ok"));
			device.waitFor(1);
			// After Ok no activity from the SDK's package is left in front.
			assertFalse(device.where().contains("galtafen"));
		} finally {
			AdvertisingIdClient.setLimitAdTrackingEnabled(false);
		}
	}

	/** Waits for a web view in front on that URL and finishes its load, as a browser engine would (the device's only records the URL). */
	private boolean loads(String url) {
		// Polls until a shown web view in the front window has a URL ending with url, then calls
		// its client's onPageFinished with that URL.
		return device.until(() -> views(device.front().getWindow().getDecorView(), WebView.class).stream().anyMatch(web -> {
			boolean on = web.getUrl() != null && web.getUrl().endsWith(url);
			if (on) shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
			return on;
		}), 15);
	}

	private static <T extends View> List<T> views(View view, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// isShown leaves out a view that is hidden or has a hidden ancestor; each view is checked
		// before its children, depth-first.
		if (type.isInstance(view) && view.isShown()) found.add(type.cast(view));
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			found.addAll(views(((ViewGroup) view).getChildAt(i), type));
		return found;
	}
}
