/*
 * Base for per-screen player management. It keeps the owning screen and has subclasses map a seat
 * position to an InfoBox that exposes that player's User, user variables and avatar texture.
 * Setting up and cleaning the client are left to each game.
 */
package com.drarevik.telrevo.android.gfx.game;

import com.drarevik.telrevo.android.gfx.assets.NetworkTexture;
import com.drarevik.telrevo.android.gfx.screens.GameScreen;
import com.drarevik.telrevo.clients.data.User;
import com.drarevik.telrevo.clients.ps.PSUserVariables;

/**
 * InfoBoxType lets a subclass return its own box type from get without casts by callers.
 */
public abstract class PlayerManager<ScreenType extends GameScreen<?>, InfoBoxType extends PlayerManager.InfoBox> {

	/*
	 * ----------------------------------------------------------------------
	 *    FIELDS    FIELDS    FIELDS    FIELDS    FIELDS    FIELDS    FIELD
	 * ----------------------------------------------------------------------
	 */
	
	ScreenType screen;

	
	/*
	 * ----------------------------------------------------------------------
	 *    CONSTRUCTORS    CONSTRUCTORS    CONSTRUCTORS    CONSTRUCTORS
	 * ----------------------------------------------------------------------
	 */
	
	public PlayerManager(final ScreenType screen) {
		// Stored as given. The field is package-private and not final, so classes in this package
		// can replace it.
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
	
	public abstract InfoBoxType get(int position);

	/**
	 * Abstract client hooks that each subclass fills in; nothing in this class calls them.
	 */
	public abstract void setupClient();
	
	public abstract void cleanClient();
	
	
	/*
	 * ----------------------------------------------------------------------
	 *    INNERCLASSES    INNERCLASSES    INNERCLASSES    INNERCLASSES
	 * ----------------------------------------------------------------------
	 */

	public interface InfoBox {
		
		/**
		 * Together with the next two methods, this is everything a caller can read about the
		 * player in a box.
		 */
		public User getUser();
		
		public PSUserVariables getUserVariables();
		
		public NetworkTexture getSharedUserAvatarTexture();
		
	}
}
