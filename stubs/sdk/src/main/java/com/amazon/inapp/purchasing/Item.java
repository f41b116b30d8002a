// Stand-in for the Amazon In-App Purchasing API v1 catalogue item (com.amazon.inapp.purchasing.Item).
package com.amazon.inapp.purchasing;

public interface Item {
	String getSku();

	ItemType getItemType();

	String getPrice();

	String getTitle();

	String getDescription();

	enum ItemType { CONSUMABLE, ENTITLED, SUBSCRIPTION }
}
