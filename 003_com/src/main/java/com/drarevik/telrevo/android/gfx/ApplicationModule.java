/*
 * Base for pluggable application modules tied to one PSApplication typed by its ranking client.
 * The application calls lifecycle, screen and connection-state hooks on each module. Every hook
 * here is an empty no-op, so a subclass overrides only the events it cares about. The log helpers
 * write through a logger created for the concrete subclass.
 */
package com.drarevik.telrevo.android.gfx;

import com.drarevik.telrevo.android.gfx.screens.BaseScreen;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.utils.Logs;

public abstract class ApplicationModule<ClientType extends RankingClient> {
	private final Logs.Log		        log				= Logs.get(this);
	
	private	PSApplication<ClientType>	application;
	
	
	public ApplicationModule(PSApplication<? extends ClientType> application) {
		this.application = (PSApplication<ClientType>) application;
	}
	
	public PSApplication<ClientType> getApplication() {
		return application;
	}
	
	
	/**
	 * Shorthand that always logs at debug level; use the overload below to choose another level.
	 */
	protected void log(String fmt, Object... args) {
		log.log(Logs.Level.DBG, fmt, args);
	}
	protected void log(Logs.Level level, String fmt, Object... args) {
		log.log(level, fmt, args);
	}
	
	public void create() {}
	public void dispose() {}
	public void resume() {}
	public void pause() {}
	public void render(float delta) {}
	
	public void resize(int width, int height) {}
	public void onScreenChange(BaseScreen oldScreen, BaseScreen newScreen) {}
	public void onScreenShown(BaseScreen screen) {}
	public void onClientStateChanged(ConnectionState oldState, ConnectionState newState) {}
	
	public void setupClient() {}
	public void cleanClient() {}
}
