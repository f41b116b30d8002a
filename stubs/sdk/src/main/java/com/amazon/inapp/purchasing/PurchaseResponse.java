// Stand-in for the Amazon In-App Purchasing API v1 purchase answer (com.amazon.inapp.purchasing.PurchaseResponse): FAILED.
package com.amazon.inapp.purchasing;

public class PurchaseResponse {
	PurchaseResponse() {}

	public PurchaseRequestStatus getPurchaseRequestStatus() {
		return PurchaseRequestStatus.FAILED;
	}

	public Receipt getReceipt() {
		return null;
	}

	public enum PurchaseRequestStatus { SUCCESSFUL, FAILED }
}
