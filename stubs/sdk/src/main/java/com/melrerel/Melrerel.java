// Stand-in for the Melrerel push/inbox SDK's facade (com.melrerel.Melrerel). Device tags, custom
// fields and alias are kept in memory; the inbox holds the messages in MESSAGES (none unless a test
// adds one), all of them unread.
package com.melrerel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Melrerel {
	public static final List<String> MESSAGES = new CopyOnWriteArrayList<String>();

	private static final ArrayList<String> tags = new ArrayList<String>();
	private static String deviceAlias;

	public static String getDeviceSdkVersion() {
		return "2.2";
	}

	public static void parseExtraFields(Bundle extras) {}

	public static void onStart() {}

	public static void onStop() {}

	public static synchronized void addTagsToDevice(ArrayList<String> newTags) {
		tags.addAll(newTags);
	}

	public static synchronized ArrayList<String> getTagList() {
		return new ArrayList<String>(tags);
	}

	/** Kept in the SDK's preferences, where pushed texts find their {field-format} values. */
	public static void setCustomField(String field, String value) {
		MelrerelManager.getSharedPreferences().edit().putString(field, value).apply();
	}

	public static synchronized String getDeviceAlias() {
		return deviceAlias;
	}

	public static synchronized boolean setDeviceAlias(String alias) {
		deviceAlias = alias;
		return true;
	}

	public static void ShowInbox() {
		Context context = MelrerelManager.getContext();
		context.startActivity(new Intent(context, InboxActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public static int getUnreadMessages() {
		return MESSAGES.size();
	}
}
