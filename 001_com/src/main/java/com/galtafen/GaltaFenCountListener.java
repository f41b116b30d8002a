package com.galtafen;

/**
 * The GaltaFenCountListener interface receives the number of available offers and popups, or an error.
 */
public interface GaltaFenCountListener {
	public abstract void onOffersCount(int count);
	/**
	 * Errors arrive as GaltaFenError values, such as API_ERROR_INVALID_COUNT_LISTENER.
	 */
	public abstract void onError(GaltaFenError error);
	public abstract void onPopupCount(int count);
}
