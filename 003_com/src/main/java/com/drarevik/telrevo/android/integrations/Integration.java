package com.drarevik.telrevo.android.integrations;

import android.content.Intent;
import android.os.Bundle;

import com.drarevik.telrevo.android.PSActivity;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.utils.Logs;

/**
 * Base for the outside services a PSActivity drives. The activity passes each lifecycle event on to
 * every integration that is not disabled. Every hook is an empty default, so a subclass overrides
 * only the events it handles.
 */
public abstract class Integration<ClientType extends RankingClient> {
	private final Logs.Log log = Logs.get(this);

	private PSActivity<ClientType> activity;
	private boolean disabled = false;

	@SuppressWarnings("unchecked")
	public Integration(PSActivity<? extends ClientType> activity) {
		// Only stored: it runs inside PSActivity.onCreate, before the activity's application and
		// external actions exist. Unchecked cast as in ApplicationModule, so getActivity returns the
		// integration's own client type.
		this.activity = (PSActivity<ClientType>) activity;
	}

	public PSActivity<ClientType> getActivity() {
		return activity;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public abstract String getVersion();

	protected void log(String fmt, Object... args) {
		log.log(Logs.Level.DBG, fmt, args);
	}
	protected void log(Logs.Level level, String fmt, Object... args) {
		log.log(level, fmt, args);
	}

	public void onCreate(Bundle savedInstanceState) {}
	public void onGameViewCreated() {}
	public void onStart() {}
	public void onRestart() {}
	public void onResume() {}
	public void onPause() {}
	public void onStop() {}
	public void onDestroy() {}
	public void onNewIntent(Intent intent) {}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	public void onSaveInstanceState(Bundle outState) {}

	/**
	 * True when the integration handled the back press; the activity then stops asking.
	 */
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * The client reached READY; first is true only the first time.
	 */
	public void onClientReady(boolean first) {}

	/**
	 * The server's device properties are loaded. Runs on the executor thread.
	 */
	public void onDevicePropertiesReady() {}
}
