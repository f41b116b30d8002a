package com.galtafen;

/**
 * All the internal errors that the API can return.
 */
public enum GaltaFenError {
	API_ERROR_INIT_FAILED,
	API_ERROR_USER_OPT_OUT, //ad tracking disabled by user
	API_ERROR_INVALID_APP, //AppKey not correct
	API_ERROR_INVALID_CLIENT, //Publisher ID not correct
	API_ERROR_NO_INTERNET_CONNECTION, //no Internet connection
	API_ERROR_SERVER, //server internal error
	API_ERROR_NO_OFFERS, 
	API_ERROR_OPEN_OFFER,
	API_ERROR_FRAUD,
	API_ERROR_FAILED_LOADING_CONFIG,
	API_ERROR_FAILED_LOADING_ASSETS,
	API_ERROR_FAILED_LOADING_LOCALISATIONS,
	API_ERROR_INVALID_COUNT_LISTENER, //invalid listener used for offers or popup count
	ERROR_SPONSORED_BY_OBJECT_INVALID;

	
	/**
	 * This is the inverse of ordinal(). Values outside 0..13 throw ArrayIndexOutOfBoundsException,
	 * and reordering the constants changes what a stored ordinal maps to.
	 */
	public static GaltaFenError fromOrdinal(int ordinal) {
        return GaltaFenError.values()[ordinal];
    }
	
	/**
	 * For example, API_ERROR_FRAUD prints as "API_ERROR_FRAUD 8".
	 */
	@Override
    public String toString() {
        return name() + " " + ordinal();
    }
}
