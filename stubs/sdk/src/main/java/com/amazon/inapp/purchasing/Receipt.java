// Stand-in for the Amazon In-App Purchasing API v1 receipt (com.amazon.inapp.purchasing.Receipt).
package com.amazon.inapp.purchasing;

public interface Receipt {
	String getSku();

	Item.ItemType getItemType();

	String getPurchaseToken();
}
