// Stand-in for the Trialpay SDK's manager (com.trialpay.android.base.TrialpayManager). No offers: the
// offerwall opens nothing and no balance is ever credited.
package com.trialpay.android.base;

import android.app.Activity;

public class TrialpayManager {
	private static final TrialpayManager instance = new TrialpayManager();

	public static TrialpayManager getInstance(Activity activity) {
		return instance;
	}

	public void registerVic(String touchpointName, String vic) {}

	public void initiateBalanceChecks() {}

	public void setSid(String sid) {}

	public void setCustomParam(String name, String value) {}

	public void open(String touchpointName) {}
}
