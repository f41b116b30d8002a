// Stand-in for the Facebook Android SDK 3.x session (com.facebook.Session), which no registry serves.
// One local identity and no network: opening always succeeds and publish permission is granted when
// asked. The server stand-in knows the same identity, token and friends through the constants below.
package com.facebook;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Session {
	public static final long USER_ID = 200000000000001L;
	public static final String USER_NAME = "Local Player";
	public static final String ACCESS_TOKEN = "local-facebook-token";
	/** The fixed friend list; friends with the app installed are players the server stand-in knows. */
	public static final List<Friend> FRIENDS = List.of(
			new Friend(200000000000002L, "Ana Friend", true),
			new Friend(200000000000003L, "Luis Friend", true),
			new Friend(200000000000004L, "Marta Friend", false));

	private static final Session active = new Session();
	private static final long TOKEN_LIFE = 60L * 24 * 3600 * 1000;

	private boolean opened;
	private Date expiration = new Date(0);
	private final List<String> permissions = new ArrayList<String>();

	/** Never null: the one session, open or closed. */
	public static Session getActiveSession() {
		return active;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI) {
		synchronized (active) {
			active.opened = true;
			active.expiration = new Date(System.currentTimeMillis() + TOKEN_LIFE);
		}
		return active;
	}

	public synchronized boolean isOpened() {
		return opened;
	}

	public synchronized String getAccessToken() {
		return opened ? ACCESS_TOKEN : null;
	}

	public synchronized Date getExpirationDate() {
		return expiration;
	}

	public synchronized List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	public synchronized void requestNewPublishPermissions(Activity activity, String permission) {
		if (opened && !permissions.contains(permission))
			permissions.add(permission);
	}

	public synchronized void closeAndClearTokenInformation() {
		opened = false;
		expiration = new Date(0);
		permissions.clear();
	}

	public static final class Friend {
		public final long id;
		public final String name;
		public final boolean installed;

		Friend(long id, String name, boolean installed) {
			this.id = id;
			this.name = name;
			this.installed = installed;
		}
	}
}
