package io.npay.catalog;

import java.util.List;

public interface OnCatalogReceivedListener {
	/** type is NPayConstants.CATALOG_ITEMS or NPayConstants.PURCHASED_ITEMS. */
	void OnCatalogReceived(int type, List<NPayCatalogItem> items);
}
