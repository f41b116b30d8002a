package com.drarevik.telrevo.android.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchases the store says the user owns and has not consumed.
 */
public class Inventory {
	private final List<Purchase> purchases = new ArrayList<Purchase>();

	void addPurchase(Purchase purchase) {
		purchases.add(purchase);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(purchases);
	}
}
