package io.npay.activity;

import android.app.Activity;

import io.npay.catalog.NPayCatalog;
import io.npay.catalog.OnCatalogReceivedListener;
import io.npay.purchase_payment.NPayPurchasePayment;
import io.npay.purchase_payment.OnPurchaseDataListener;
import io.npay.resources.NPayDeviceInfo;

/**
 * Entry point of the SDK for an app: catalog and purchases, with results passed to the listeners.
 */
public class NPay {
	private Activity activity;
	private OnPurchaseDataListener purchaseListener;
	private OnCatalogReceivedListener catalogListener;

	public NPay(Activity activity) {
		this.activity = activity;
		// Stores sdk_key (from the manifest meta-data), imei, imsi and msisdn in the preferences.
		new NPayDeviceInfo(activity).getDeviceInfo();
	}

	public void setOnOnPurchaseDataListener(OnPurchaseDataListener l) {
		purchaseListener = l;
	}

	public void setOnCatalogReceivedListener(OnCatalogReceivedListener l) {
		catalogListener = l;
	}

	/** The catalog reports to the listener set at the time of this call. */
	public NPayCatalog getNpayCatalog() {
		return new NPayCatalog(activity, catalogListener);
	}

	public void requestPurchase(String sku) {
		new NPayPurchasePayment(activity, activity, activity.getApplicationContext(), purchaseListener).requestPurchase(sku);
	}
}
