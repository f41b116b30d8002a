package io.npay;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import com.drarevik.telrevo.android.domino.GameScene;
import com.drarevik.telrevo.android.domino.MainActivity;
import com.drarevik.telrevo.device.Device;
import com.drarevik.telrevo.device.DeviceRunner;
import com.drarevik.telrevo.stubs.server.NPayServer;
import com.drarevik.telrevo.stubs.server.StandInServers;

import io.npay.activity.NPay;
import io.npay.catalog.NPayCatalogItem;
import io.npay.catalog.OnCatalogReceivedListener;
import io.npay.purchase_payment.NPayResponseData;
import io.npay.purchase_payment.OnPurchaseDataListener;
import io.npay.user_credentials.OnJSCredentialsInterface;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** The NPay SDK from the game's activity, called as NaranyaInAppBillingIntegration calls it. */
@RunWith(DeviceRunner.class)
@Config(shadows = NPayTest.ShadowPage.class)
public class NPayTest implements OnCatalogReceivedListener, OnPurchaseDataListener {

	/** Keeps the last web view that loaded a page (the SDK's MSISDN and login pages). */
	@Implements(WebView.class)
	public static class ShadowPage extends ShadowWebView {
		/**
		 * Static so the test can read it after the SDK loads a page on its own. start resets it so
		 * a page from an earlier test is never taken.
		 */
		static ShadowPage last;

		@Implementation
		@Override
		protected void loadUrl(String url) {
			// super runs first so getLastLoadedUrl already holds url by the time pageHandsOver
			// sees last as non-null.
			super.loadUrl(url);
			last = this;
		}
	}

	/**
	 * A concurrent map because the SDK's callbacks and the polling test may run on different
	 * threads. Key 1 holds the catalog from getCatalog, and key 2 holds the items returned by the
	 * restore.
	 */
	private final Map<Integer, List<NPayCatalogItem>> received = new ConcurrentHashMap<Integer, List<NPayCatalogItem>>();
	private NPayResponseData paid;
	private Device device;
	private NPay npay;

	@Override
	public void OnCatalogReceived(int type, List<NPayCatalogItem> items) {
		received.put(type, items);
	}

	@Override
	public void onPurchaseDataReceive(NPayResponseData responseData) {
		paid = responseData;
	}

	/** What NaranyaInAppBillingIntegration.onCreate does, from the game's activity. */
	@Before
	public void start() throws Exception {
		StandInServers.start();
		ShadowPage.last = null;
		device = new Device(new GameScene());
		Activity activity = device.start(MainActivity.class);
		npay = new NPay(activity);
		npay.setOnOnPurchaseDataListener(this);
		npay.setOnCatalogReceivedListener(this);
		npay.getNpayCatalog().getCatalog();
		// Setup fails unless the type 1 catalog arrives in time, so every test can rely on
		// received.get(1).
		assertTrue(device.until(() -> received.containsKey(1), 30));
	}

	@Test
	public void catalogIsFetchedStoredAndHandedOver() {
		assertEquals(2, received.get(1).size());
		NPayCatalogItem coins = npay.getNpayCatalog().getItemInfo(NPayServer.CONSUMABLE);
		assertEquals("500 coins", coins.getName());
		assertEquals("25.0 MXN", coins.getformattedLocalPrice());
		assertFalse(coins.isPurchased());
	}

	@Test
	public void purchaseEndsUnpaidAndNothingIsPurchased() throws Exception {
		// Posted to the front activity's UI thread because the purchase opens dialogs and web
		// views.
		device.front().runOnUiThread(() -> npay.requestPurchase(NPayServer.CONSUMABLE));
		pageHandsOver(device, "/customer/msisdn/");
		assertTrue(device.until(() -> device.find("Purchase Details") != null, 30));
		assertTrue(device.find("Name: 500 coins").text.contains("Price: 25.0 MXN"));
		tap(device, "OK");
		assertTrue(device.until(() -> device.find("Purchase was unsuccessful") != null, 30));
		assertFalse(npay.getNpayCatalog().isPurchased(NPayServer.CONSUMABLE));
		assertNull(paid);
		// the stored credentials take the next purchase straight to its confirmation
		ShadowPage.last = null;
		tap(device, "Cancel");
		device.front().runOnUiThread(() -> npay.requestPurchase(NPayServer.CONSUMABLE));
		assertTrue(device.until(() -> device.find("Purchase Details") != null, 30));
		assertNull(ShadowPage.last);
	}

	@Test
	public void restoreBringsBackWhatTheSubscriberOwns() throws Exception {
		NPayServer.owned.add(NPayServer.NON_CONSUMABLE);
		npay.getNpayCatalog().getPurchasedNonConsumableItems();
		// The restore asks the subscriber to log in first, so the login page loads only after this
		// tap.
		tap(device, "Log in");
		pageHandsOver(device, "/customer/login/");
		assertTrue(device.until(() -> received.containsKey(2), 30));
		assertEquals(NPayServer.NON_CONSUMABLE, received.get(2).get(0).getSku());
		// Only the restored sku counts as purchased. The consumable from the catalog stays
		// unpurchased.
		assertTrue(npay.getNpayCatalog().isPurchased(NPayServer.NON_CONSUMABLE));
		assertFalse(npay.getNpayCatalog().isPurchased(NPayServer.CONSUMABLE));
	}

	/** Taps a button of the dialog in front once it is laid out (a dialog shown between frames has no place yet). */
	static void tap(Device device, String button) {
		assertTrue(device.until(() -> device.find(button) != null && device.find(button).y > 0, 30));
		device.tap(button);
	}

	/** The page's script, which a WebView under Robolectric doesn't run: its JSON to the SDK's npayJson. */
	static void pageHandsOver(Device device, String page) throws Exception {
		// The SDK loads its page asynchronously after a request, so this waits until some web view
		// has loaded one.
		assertTrue(device.until(() -> ShadowPage.last != null, 30));
		String url = ShadowPage.last.getLastLoadedUrl();
		// For example, a purchase must load /customer/msisdn/ and a restore /customer/login/. The
		// url itself becomes the failure message.
		assertTrue(url, url.contains(page));
		Matcher json = Pattern.compile("npayJson\\.setJson\\('(.*?)'\\)").matcher(new String(new URL(url).openStream().readAllBytes(), UTF_8));
		// A match must be found before group(1) is read. The JSON then goes to the interface the
		// SDK registered as npayJson, just as the page's script would send it.
		assertTrue(json.find());
		((OnJSCredentialsInterface) ShadowPage.last.getJavascriptInterface("npayJson")).setJson(json.group(1));
	}
}
