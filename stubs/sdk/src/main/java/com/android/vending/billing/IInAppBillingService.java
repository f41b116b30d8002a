// Stand-in for the Play billing service's AIDL interface (com.android.vending.billing.IInAppBillingService,
// billing API v3). Its Stub is also the store side, in process, and answers unpaid: billing is
// supported, nothing is owned, the SKUs asked get prices in the order asked, and nothing can be bought.
// A test may subclass Stub to answer otherwise.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public interface IInAppBillingService extends IInterface {
	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	/** Bind it for the intent action "com.android.vending.billing.InAppBillingService.BIND", package "com.android.vending". */
	class Stub extends Binder implements IInAppBillingService {
		private static final int OK = 0, ITEM_UNAVAILABLE = 4, ITEM_NOT_OWNED = 8;

		/** Same process only: the binder is the service itself. */
		public static IInAppBillingService asInterface(IBinder binder) {
			return binder instanceof IInAppBillingService ? (IInAppBillingService) binder : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return OK;
		}

		/** Prices "0.99€", "1.99€", ... by position in ITEM_ID_LIST. */
		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
			List<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
			ArrayList<String> details = new ArrayList<String>();
			for (int i = 0; i < skus.size(); i++)
				details.add("{\"productId\":" + JSONObject.quote(skus.get(i)) + ",\"type\":\"" + type
						+ "\",\"price\":\"" + String.format(Locale.US, "%d.99€", i) + "\"}");
			Bundle result = response(OK);
			result.putStringArrayList("DETAILS_LIST", details);
			return result;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			return response(ITEM_UNAVAILABLE);
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle result = response(OK);
			result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
			result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
			return result;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			return ITEM_NOT_OWNED;
		}

		private static Bundle response(int code) {
			Bundle result = new Bundle();
			result.putInt("RESPONSE_CODE", code);
			return result;
		}
	}
}
