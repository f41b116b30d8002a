package io.npay.network_resource;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.npay.resources.NPayConstants;

/**
 * Tells whether a network is up. Callers set c before asking (needs ACCESS_NETWORK_STATE).
 */
public class NPayNetworkHelper {
	public static Context c;

	public static int getConnectivityStatus() {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NPayConstants.TYPE_NOT_CONNECTED;
		}
		// Any connected network other than mobile (wifi, ethernet) counts as wifi.
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? NPayConstants.TYPE_MOBILE : NPayConstants.TYPE_WIFI;
	}
}
