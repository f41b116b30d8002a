// Stand-in for the Amazon In-App Purchasing API v1 (com.amazon.inapp.purchasing.PurchasingManager).
// Every request is answered at once, FAILED, to the registered observer: no user, no prices, no
// purchases.
package com.amazon.inapp.purchasing;

import java.util.Set;

public final class PurchasingManager {
	private static BasePurchasingObserver observer;

	private PurchasingManager() {}

	public static void registerObserver(BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
	}

	public static void initiateGetUserIdRequest() {
		if (observer != null)
			observer.onGetUserIdResponse(new GetUserIdResponse());
	}

	public static void initiateItemDataRequest(Set<String> skus) {
		if (observer != null)
			observer.onItemDataResponse(new ItemDataResponse());
	}

	public static void initiatePurchaseRequest(String sku) {
		if (observer != null)
			observer.onPurchaseResponse(new PurchaseResponse());
	}

	public static void initiatePurchaseUpdatesRequest(Offset offset) {
		if (observer != null)
			observer.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse());
	}
}
