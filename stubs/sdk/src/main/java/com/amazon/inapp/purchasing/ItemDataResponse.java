// Stand-in for the Amazon In-App Purchasing API v1 item-data answer (com.amazon.inapp.purchasing.ItemDataResponse): FAILED.
package com.amazon.inapp.purchasing;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class ItemDataResponse {
	ItemDataResponse() {}

	public ItemDataRequestStatus getItemDataRequestStatus() {
		return ItemDataRequestStatus.FAILED;
	}

	public Map<String, Item> getItemData() {
		return Collections.emptyMap();
	}

	public Set<String> getUnavailableSkus() {
		return Collections.emptySet();
	}

	public enum ItemDataRequestStatus { SUCCESSFUL, SUCCESSFUL_WITH_UNAVAILABLE_SKUS, FAILED }
}
