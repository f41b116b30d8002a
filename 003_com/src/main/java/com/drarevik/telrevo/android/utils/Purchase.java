package com.drarevik.telrevo.android.utils;

/**
 * One purchase as the store signed it: the purchase JSON, kept as received, and its signature. The
 * game server confirms it from exactly these two.
 */
public class Purchase {
	private final String originalJson;
	private final String signature;

	Purchase(String originalJson, String signature) {
		this.originalJson = originalJson;
		this.signature = signature;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	@Override
	public String toString() {
		return "Purchase: " + originalJson;
	}
}
