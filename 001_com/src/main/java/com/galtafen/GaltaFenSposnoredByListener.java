package com.galtafen;

import com.galtafen.model.GaltaFenSponsoredBy;

public interface GaltaFenSposnoredByListener {
	/**
	 * Failures are reported as GaltaFenError values rather than exceptions.
	 */
	public abstract void onError(GaltaFenError error);
	public abstract void onReady(GaltaFenSponsoredBy sponsoredBy);
}
