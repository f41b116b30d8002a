package com.galtafen;

/**
 * The GaltaFenEventListener interface, should be used for reporting when GaltaFen opens or closes offers wall or popup.
 */
public interface GaltaFenEventListener {
	
	public abstract void onShowOffers();
	public abstract void onCloseOffers();
	/**
	 * Failures are reported as GaltaFenError values, not exceptions.
	 */
	public abstract void onError(GaltaFenError error);
	public abstract void onShowPopup();
	public abstract void onClosePopup();
	public abstract void onInitialized();
}
