// Stand-in for the Trialpay SDK's manager (com.trialpay.android.base.TrialpayManager). No offers: the
// offerwall opens nothing and no balance is ever credited.
package com.trialpay.android.base;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrialpayManager {
	private static final TrialpayManager instance = new TrialpayManager();
	/** The offerwalls opened so far, each as "touchpoint sid" (for tests). */
	public static final List<String> opened = new CopyOnWriteArrayList<>();
	private String sid;

	public static TrialpayManager getInstance(Activity activity) {
		return instance;
	}

	public void registerVic(String touchpointName, String vic) {}

	public void initiateBalanceChecks() {}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setCustomParam(String name, String value) {}

	public void open(String touchpointName) {
		opened.add(touchpointName + " " + sid);
	}
}
