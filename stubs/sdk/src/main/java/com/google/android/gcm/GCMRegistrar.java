// Stand-in for the GCM client library's registrar (com.google.android.gcm.GCMRegistrar): the device
// supports GCM.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {
	private GCMRegistrar() {}

	/** Would throw UnsupportedOperationException on a device without GCM; this one has it. */
	public static void checkDevice(Context context) {}
}
