/*
 * Supplies the SDK's user-facing strings, translated when possible. init first rebuilds a map of
 * English defaults keyed by the LOCAL_KEY_ constants. It then requests a JSON object of
 * translations from the config's localisation URL followed by the device locale, and a successful
 * response becomes the static translation table. getLocalisedString looks a key up in that table,
 * falls back to the defaults map when the key is absent, and falls back to the caller's default
 * before any table has arrived. priceTermStringForOffer uses it to choose a price label for an
 * offer by its type.
 */
package com.galtafen;

import android.content.Context;

import com.galtafen.model.GaltaFenOffer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GaltaFenLocalisation {
	private static final int MAX_ATTEMPTS = 1;
	private static final String TAG = "GaltaFenLocalisation";
	
	/**
	 * Null until a translation request succeeds. Each success replaces the whole object, and a
	 * failure keeps whatever was loaded before.
	 */
	private static JSONObject translations;

	/**
	 * English fallbacks, paired with the LOCAL_KEY_ constants below when initLocalisationHashMap
	 * runs.
	 */
	public static final String DEFAULT_APPS = "Apps";
	public static final String DEFAULT_OFFERS = "Offers";
	public static final String DEFAULT_EARN = "Earn";
	public static final String DEFAULT_APK_DOWNLOADING_TOAST = "Apk Downloading...";
	public static final String DEFAULT_PRIVACY = "Privacy";
	public static final String DEFAULT_TERMS_OF_SERVICE = "Terms Of Service";
	public static final String DEFAULT_SUBSCRIPTION = "Subscription";
	public static final String DEFAULT_FREE = "Free";
	public static final String DEFAULT_PAID = "Paid";
	public static final String DEFAULT_INSTALL = "Install";
	public static final String DEFAULT_OPT_OUT_TITLE = "Mobile ad tracking";
	public static final String DEFAULT_OPT_OUT_TEXT = "Your device is not Ads enabled. Please go to Google Settings -> Ads and enable ad tracking.";
	public static final String DEFAULT_OK = "Ok";
	public static final String DEFAULT_CANCEL = "Cancel";
	public static final String DEFAULT_ALL = "All";
	public static final String DEFAULT_NO_OFFERS_OW = "No Offers";
	public static final String DEFAULT_SMS = "SMS";
	public static final String DEFAULT_VIDEO = "Video";
	public static final String DEFAULT_VIDEOS = "Videos";
	public static final String DEFAULT_SUPPORT = "Support";

	
	/**
	 * Keys looked up both in the server's translation JSON and in the defaults map.
	 */
	public static final String LOCAL_KEY_APPS = "APPS";
	public static final String LOCAL_KEY_OFFERS = "OFFERS";
	public static final String LOCAL_KEY_EARN = "EARN";
	public static final String LOCAL_KEY_APK_DOWNLOADING_TOAST = "DOWNLOADING";
	public static final String LOCAL_KEY_PRIVACY = "PRIVACY";
	public static final String LOCAL_KEY_TERMS_OF_SERVICE = "TERMS";
	public static final String LOCAL_KEY_PRICE_SUBSCRIPTION = "SUBSCRIPTION";
	public static final String LOCAL_KEY_PRICE_FREE = "FREE";
	public static final String LOCAL_KEY_PRICE_PAID = "PAID";
	public static final String LOCAL_KEY_INSTALL = "INSTALL";
	public static final String LOCAL_KEY_OPT_OUT_TITLE = "OPT_OUT_TITLE";
	public static final String LOCAL_KEY_OPT_OUT_TEXT = "ANDROID_OPT_OUT_TEXT";
	public static final String LOCAL_KEY_OK = "OK";
	public static final String LOCAL_KEY_CANCEL = "CANCEL";
	public static final String LOCAL_KEY_ALL = "ALL";
	public static final String LOCAL_KEY_NO_OFFERS_OW = "NO_OFFERS_OW";
	public static final String LOCAL_KEY_SMS = "SMS";
	public static final String LOCAL_KEY_VIDEO = "VIDEO";
	public static final String LOCAL_KEY_VIDEOS = "VIDEOS";
	public static final String LOCAL_KEY_SUPPORT = "SUPPORT";

	
	/**
	 * Created only in initLocalisationHashMap, so it stays null until init has run once.
	 */
	private static HashMap<String, String> mLocalisationHashMap;




	
	/**
	 * The Localisation interface will be called when Localisation has success or fails.
	 */
	public interface LocalisationInitListener {
		/**
		 * Called after the response has been stored as the translation table.
		 */
		public void localisationLoadedSuccessfully();
		public void localisationFailed(Exception e);
	}
	
    /**
     * Loads the Localisation for the device locale from the server.
     * Until it is loaded, the built-in English defaults are used.
     * @param context	The Android context
     * @param listener	The LocalisationInitListener to be fired when download is finished
     */
    public static void init(final Context context, final LocalisationInitListener listener) {
    	// The defaults are filled before the request starts, so they are available even when the
    	// request fails.
    	initLocalisationHashMap();
		// The URL is the config's localisation URL followed by the device locale.
		// GaltaFenConfig.init must have succeeded first, or the base part is empty.
		GaltaFenServer.doGetJSON(context, GaltaFenConfig.getLocalisationURL()
				+ GaltaFenUtils.getLocale(context),
			new GaltaFenServer.JSONTaskFinishedListener() {
				@Override
				public void finishedLoadingJSON(JSONObject json) {
					// The response is kept as-is, with no check of which keys it contains.
					translations = json;
					listener.localisationLoadedSuccessfully();
				}
				
				@Override
				public void error(Exception e) {
					listener.localisationFailed(e);
					if (GaltaFen.verbose) { 
						e.printStackTrace();
					}
					
				}
			}
		);
    }
    
    /**
     * If a table exists and has the key, its string is returned. If the table lacks the key,
     * getString throws JSONException and the result comes from the defaults map instead of the
     * argument. If there is no table yet, the argument is returned. Example: with the table
     * {"OK":"D'accord"}, ("OK","Ok") gives "D'accord" and ("CANCEL","x") gives "Cancel"; before
     * any load, ("CANCEL","x") gives "x". A key missing from both the table and the map yields
     * null.
     */
    public static String getLocalisedString(String key, String defaultValueForKey) {
	    try {
	    	if (translations != null && translations.getString(key) != null) {
	    		return translations.getString(key);
		    }
		} catch (JSONException e) {
			return getDefaultValueForKey(key);
		}
	    return defaultValueForKey;
    }
    
    
    
    
    
    private static void initLocalisationHashMap() {
    	mLocalisationHashMap = new HashMap<String, String>();
    	mLocalisationHashMap.put(LOCAL_KEY_APK_DOWNLOADING_TOAST, DEFAULT_APK_DOWNLOADING_TOAST);
    	mLocalisationHashMap.put(LOCAL_KEY_EARN, DEFAULT_EARN);
    	mLocalisationHashMap.put(LOCAL_KEY_PRIVACY, DEFAULT_PRIVACY);
    	mLocalisationHashMap.put(LOCAL_KEY_PRICE_SUBSCRIPTION, DEFAULT_SUBSCRIPTION);
    	mLocalisationHashMap.put(LOCAL_KEY_APPS, DEFAULT_APPS);
    	mLocalisationHashMap.put(LOCAL_KEY_PRICE_FREE, DEFAULT_FREE);
    	mLocalisationHashMap.put(LOCAL_KEY_PRICE_PAID, DEFAULT_PAID);
    	mLocalisationHashMap.put(LOCAL_KEY_TERMS_OF_SERVICE, DEFAULT_TERMS_OF_SERVICE);
    	mLocalisationHashMap.put(LOCAL_KEY_INSTALL, DEFAULT_INSTALL);
    	mLocalisationHashMap.put(LOCAL_KEY_OPT_OUT_TEXT, DEFAULT_OPT_OUT_TEXT);
    	mLocalisationHashMap.put(LOCAL_KEY_OPT_OUT_TITLE, DEFAULT_OPT_OUT_TITLE);
    	mLocalisationHashMap.put(LOCAL_KEY_CANCEL, DEFAULT_CANCEL);
    	mLocalisationHashMap.put(LOCAL_KEY_ALL, DEFAULT_ALL);
    	mLocalisationHashMap.put(LOCAL_KEY_NO_OFFERS_OW, DEFAULT_NO_OFFERS_OW);
    	mLocalisationHashMap.put(LOCAL_KEY_SMS, DEFAULT_SMS);
    	mLocalisationHashMap.put(LOCAL_KEY_VIDEO, DEFAULT_VIDEO);
    	mLocalisationHashMap.put(LOCAL_KEY_VIDEOS, DEFAULT_VIDEOS);
    	mLocalisationHashMap.put(LOCAL_KEY_SUPPORT, DEFAULT_SUPPORT);
    	mLocalisationHashMap.put(LOCAL_KEY_OFFERS, DEFAULT_OFFERS);
    	mLocalisationHashMap.put(LOCAL_KEY_OK, DEFAULT_OK);
    	mLocalisationHashMap.put(LOCAL_KEY_APPS, DEFAULT_APPS);
    	
    }
    
    /**
     * Returns null for a key the map does not hold. It throws NullPointerException if called
     * before init, because the map is created there.
     */
    public static String getDefaultValueForKey(String key) {
    	return mLocalisationHashMap.get(key);
    }

    /**
     * PURCHASE maps to the PAID label, FREE_TRIAL and REGISTRATION both map to FREE,
     * MOBILE_CONTENT maps to SMS, and VIDEO maps to VIDEO. Each label is looked up through
     * getLocalisedString, with the English default as fallback.
     */
    public static String priceTermStringForOffer(GaltaFenOffer offer) {
    	String priceTermString;
		switch (offer.getType()) {
		case PURCHASE:
			priceTermString = GaltaFenLocalisation.getLocalisedString(GaltaFenLocalisation.LOCAL_KEY_PRICE_PAID, GaltaFenLocalisation.getDefaultValueForKey(GaltaFenLocalisation.LOCAL_KEY_PRICE_PAID));
			break;
		case FREE_TRIAL:
			priceTermString = GaltaFenLocalisation.getLocalisedString(GaltaFenLocalisation.LOCAL_KEY_PRICE_FREE, GaltaFenLocalisation.getDefaultValueForKey(GaltaFenLocalisation.LOCAL_KEY_PRICE_FREE));
			break;
		case REGISTRATION:
			priceTermString = GaltaFenLocalisation.getLocalisedString(GaltaFenLocalisation.LOCAL_KEY_PRICE_FREE, GaltaFenLocalisation.getDefaultValueForKey(GaltaFenLocalisation.LOCAL_KEY_PRICE_FREE));
			break;
		case MOBILE_CONTENT:
			priceTermString = GaltaFenLocalisation.getLocalisedString(GaltaFenLocalisation.LOCAL_KEY_SMS, GaltaFenLocalisation.getDefaultValueForKey(GaltaFenLocalisation.LOCAL_KEY_SMS));
			break;
		case VIDEO:
			priceTermString = GaltaFenLocalisation.getLocalisedString(GaltaFenLocalisation.LOCAL_KEY_VIDEO, GaltaFenLocalisation.getDefaultValueForKey(GaltaFenLocalisation.LOCAL_KEY_VIDEO));
			break;
		case APP_INSTALL:
			// App installs show the offer's own price string, untranslated.
			priceTermString = offer.getPrice();
			break;
		default:
			// Any other offer type gets an empty label.
			priceTermString = "";
			break;
		}
		return priceTermString;
    }
}
