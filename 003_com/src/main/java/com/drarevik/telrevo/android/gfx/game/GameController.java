/*
 * Base for a game screen's controller. It holds the screen it was built with and leaves
 * client-data setup, the per-frame update and client setup and cleanup to subclasses.
 */
package com.drarevik.telrevo.android.gfx.game;

import com.drarevik.telrevo.android.gfx.screens.GameScreen;

public abstract  class GameController<ScreenType extends GameScreen<?>> {

	/*
	 * ----------------------------------------------------------------------
	 *    FIELDS    FIELDS    FIELDS    FIELDS    FIELDS    FIELDS    FIELD
	 * ----------------------------------------------------------------------
	 */
	
	private final ScreenType screen;
	
	
	/*
	 * ----------------------------------------------------------------------
	 *    CONSTRUCTORS    CONSTRUCTORS    CONSTRUCTORS    CONSTRUCTORS
	 * ----------------------------------------------------------------------
	 */
	
	public GameController(final ScreenType screen) {
		// The screen field is final, so a controller serves the one screen passed here for its
		// whole lifetime.
		this.screen = screen;
	}
	

	
	/*
	 * ----------------------------------------------------------------------
	 *    GETTERS    GETTERS    GETTERS    GETTERS    GETTERS    GETTERS
	 * ----------------------------------------------------------------------
	 */
	
	public ScreenType getScreen() {
		return screen;
	}

	
	/*
	 * ----------------------------------------------------------------------
	 *    UTILS    UTILS    UTILS    UTILS    UTILS    UTILS    UTILS    
	 * ----------------------------------------------------------------------
	 */

	public abstract void initClientData();
	
	/**
	 * Per-frame step that each game implements; delta is whatever the caller passes for that
	 * frame.
	 */
	public abstract void update(float delta);
	
	/**
	 * setupClient and cleanClient have no body here, so each subclass decides what it attaches to
	 * the client and what it removes again.
	 */
	public abstract void setupClient();
	
	public abstract void cleanClient(); 

}
