// Stand-in for the Amazon In-App Purchasing API v1 purchase-updates offset (com.amazon.inapp.purchasing.Offset).
package com.amazon.inapp.purchasing;

public final class Offset {
	public static final Offset BEGINNING = new Offset();

	private Offset() {}
}
