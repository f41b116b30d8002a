// Stand-in for the IMA SDK v3 error (com.google.ads.interactivemedia.v3.api.AdError). The stand-in
// only ever fails to load.
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {
	AdError(String message) {
		super(message);
	}

	public AdErrorType getErrorType() {
		return AdErrorType.LOAD;
	}

	public AdErrorCode getErrorCode() {
		return AdErrorCode.NO_FILL;
	}

	public enum AdErrorType { LOAD }

	public enum AdErrorCode { NO_FILL }
}
