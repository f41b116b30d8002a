// Stand-in for the Amazon In-App Purchasing API v1 purchase-updates answer (com.amazon.inapp.purchasing.PurchaseUpdatesResponse): FAILED.
package com.amazon.inapp.purchasing;

import java.util.Collections;
import java.util.Set;

public class PurchaseUpdatesResponse {
	PurchaseUpdatesResponse() {}

	public PurchaseUpdatesRequestStatus getPurchaseUpdatesRequestStatus() {
		return PurchaseUpdatesRequestStatus.FAILED;
	}

	public Set<String> getRevokedSkus() {
		return Collections.emptySet();
	}

	public Set<Receipt> getReceipts() {
		return Collections.emptySet();
	}

	public enum PurchaseUpdatesRequestStatus { SUCCESSFUL, FAILED }
}
