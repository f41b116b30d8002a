// Stand-in for the Melrerel push/inbox SDK's start-up task (com.melrerel.asyncs.initAsync). There is
// no push server: registration completes at once and the (empty) message update follows.
package com.melrerel.asyncs;

import android.app.Activity;
import android.os.AsyncTask;

import com.melrerel.MelrerelManager;
import com.melrerel.MelrerelObserver;

public class initAsync extends AsyncTask<Void, Void, Void> {
	private final MelrerelObserver observer;

	public initAsync(Activity activity, String sdkKey, String secretKey, String defaultActivityClass,
			boolean enableInbox, MelrerelObserver observer) {
		MelrerelManager.setContext(activity.getApplicationContext());
		this.observer = observer;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		observer.onRegistrationCompleted();
		observer.onMessagesUpdateCompleted();
	}
}
