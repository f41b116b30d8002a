// Stand-in for Google Play services' advertising-id client (play-services-ads-identifier), which no
// registry serves. It answers one fixed id; a test may switch on "limit ad tracking".
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.os.Looper;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
	private static final String ID = UUID.nameUUIDFromBytes("advertising-id".getBytes()).toString();
	private static volatile boolean limitAdTracking;

	/** For tests: the answer to report from now on. */
	public static void setLimitAdTrackingEnabled(boolean limited) {
		limitAdTracking = limited;
	}

	/** Blocking call; like the real one it refuses the main thread. */
	public static Info getAdvertisingIdInfo(Context context) throws IOException {
		if (Looper.myLooper() == Looper.getMainLooper())
			throw new IllegalStateException("advertising id asked on the main thread");
		return new Info(ID, limitAdTracking);
	}

	public static final class Info {
		private final String id;
		private final boolean limitAdTrackingEnabled;

		public Info(String id, boolean limitAdTrackingEnabled) {
			this.id = id;
			this.limitAdTrackingEnabled = limitAdTrackingEnabled;
		}

		public String getId() {
			return id;
		}

		public boolean isLimitAdTrackingEnabled() {
			return limitAdTrackingEnabled;
		}
	}
}
