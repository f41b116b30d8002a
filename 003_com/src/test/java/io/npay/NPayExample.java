package io.npay;

import android.app.Activity;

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

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Example: the NPay SDK from the game's activity on the device, against the billing stand-in, called as
 * NaranyaInAppBillingIntegration calls it: the catalog, then a purchase (MSISDN page, confirmation, checkout),
 * which the stand-in answers unpaid. Prints what the user sees. Run with
 * {@code mvn -B -pl 003_com -am verify -Dtest=NPayExample -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(DeviceRunner.class)
@Config(shadows = NPayTest.ShadowPage.class)
public class NPayExample implements OnCatalogReceivedListener, OnPurchaseDataListener {

	private volatile boolean catalog;

	@Override
	public void OnCatalogReceived(int type, List<NPayCatalogItem> items) {
		for (NPayCatalogItem item : items) System.out.println("catalog: " + item.getSku() + ", " + item.getName() + ", " + item.getformattedLocalPrice());
		catalog = true;
	}

	@Override
	public void onPurchaseDataReceive(NPayResponseData responseData) {
		System.out.println("paid: " + responseData.getSku() + ", transaction " + responseData.getId_trx());
	}

	@Test
	public void catalogAndPurchase() throws Exception {
		StandInServers.start();
		Device device = new Device(new GameScene());
		Activity activity = device.start(MainActivity.class);
		NPay npay = new NPay(activity);
		npay.setOnOnPurchaseDataListener(this);
		npay.setOnCatalogReceivedListener(this);
		npay.getNpayCatalog().getCatalog();
		device.until(() -> catalog, 30);

		activity.runOnUiThread(() -> npay.requestPurchase(NPayServer.CONSUMABLE));
		NPayTest.pageHandsOver(device, "/customer/msisdn/");
		device.until(() -> device.find("OK") != null && device.find("OK").y > 0, 30);
		System.out.println(device.where() + ": " + device.screen());
		device.tap("OK");
		device.until(() -> device.find("Purchase was unsuccessful") != null, 30);
		System.out.println(device.where() + ": " + device.screen());
		System.out.println("purchased: " + npay.getNpayCatalog().isPurchased(NPayServer.CONSUMABLE));
	}
}
