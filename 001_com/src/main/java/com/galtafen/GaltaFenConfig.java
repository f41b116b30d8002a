/*
 * Fetches a JSON configuration from a staging or live endpoint, chosen by GaltaFen.staging, and
 * keeps the server URLs and asset list it holds in static fields that the getters return. init
 * starts the request through GaltaFenServer.doGetJSON and returns at once. Until the callback has
 * parsed a response with every key present, the fields hold their earlier values: empty strings
 * and a null asset list before the first success. A success refreshes formats through
 * GaltaFenUtils and then notifies the listener. A network, HTTP, parse or missing-key problem goes
 * to configurationFailed instead. GaltaFenLocalisation.init reads getLocalisationURL, so it should
 * wait for the success callback.
 */
package com.galtafen;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class which handles loading the global GaltaFen configuration from our servers.
 */
public class GaltaFenConfig {
	private static final String TAG = "GaltaFenConfig";
	
	/**
	 * The Config interface will be called when config has success or fails.
	 */
	public interface ConfigInitListener {
		public void configurationLoadedSuccessfully();
		/**
		 * Receives network errors, non-2xx responses, malformed JSON and missing keys alike, with
		 * the Exception as the only way to tell them apart.
		 */
		public void configurationFailed(Exception e);
	}
	/**
	 * Keys expected in the config JSON. All seven are required: a missing one throws inside the
	 * callback and fails the whole load.
	 */
	public static final String BASE_URL_KEY = "token_ads_base_url";
	public static final String ASSETS_URL_KEY = "assets_url";
	public static final String SUPPORT_URL_KEY = "token_ads_base_support";
	public static final String LOCALISATION_URL_KEY = "token_ads_localisation_url_key";
	public static final String TERMS_URL_KEY = "token_ads_terms_url_key";
	public static final String PRIVACY_URL_KEY = "token_ads_privacy_url_key";
	public static final String ASSET_LIST_KEY = "asset_list_key";
	
	
	public static final String PREFS_DEVICE_ID = "client_id";
	/**
	 * An AtomicReference lets the file name be replaced at runtime and read from any thread
	 * without locking.
	 */
	public static final AtomicReference<String> PREFS_FILE = new AtomicReference<String>("galtafen.xml");
	
	private static String CONFIG_STAGING_URL = "https://static.adsdk.example/SDK/android_config_staging.php";
	private static String CONFIG_LIVE_URL = "https://static.adsdk.example/SDK/android_config_live.php";


	public static String getLocalisationURL() {
		return LOCALISATION_URL;
	}

	public static String getAssetsURL() {
		return ASSETS_URL;
	}

	public static String getBaseURL() {
		return BASE_URL;
	}
	
	public static String getSupportBaseURL() {
		return SUPPORT_URL;
	}
	
	public static String getTermsURL() {
		return TERMS_URL;
	}
	
	public static String getPrivacyURL() {
		return PRIVACY_URL;
	}
	/**
	 * Returns the stored list itself, and null until a load has succeeded.
	 */
	public static List<String> getAssetList() {
		return ASSET_LIST;
	}

	/* 
	 * Base URL for server Routes
	 */
	private static String BASE_URL = "";
	/**
	 * These stay empty strings until a load succeeds. A failed load leaves them as they were.
	 */
	private static String ASSETS_URL = "";
	private static String SUPPORT_URL = "";
	private static String LOCALISATION_URL = "";
	private static String TERMS_URL = "";
	private static String PRIVACY_URL = "";
	private static List<String> ASSET_LIST = null; 
	private static String DEFAULT_CURRENCY_SINGULAR = "Token";
	private static String DEFAULT_CURRENCY_PLURAL = "Tokens";

	
	
	/**
	 * Picks the staging or live config URL from GaltaFen.staging. The outcome reaches the caller
	 * only through the listener, after the request finishes.
	 */
	public static void init(Context context, final ConfigInitListener listener) {
		// Live is the default. Staging is used only when GaltaFen.staging is set at the time init
		// is called.
		String config_url = CONFIG_LIVE_URL;
		if (GaltaFen.staging) config_url = CONFIG_STAGING_URL;
		if (GaltaFen.verbose) { 
			 Log.i(TAG, "config_url: " + config_url);
		}
		GaltaFenServer.doGetJSON(context, config_url, 
			new GaltaFenServer.JSONTaskFinishedListener() {
				
				@Override
				public void finishedLoadingJSON(JSONObject json) {
					JSONArray assetListJson = null; 
					try {
						// Each value is read into a local first. If a key is missing, getString
						// throws before any field is assigned, so the fields keep their earlier
						// values when configurationFailed is called.
						String baseUrl = json.getString(BASE_URL_KEY);
						String assetsUrl = json.getString(ASSETS_URL_KEY);
						String supportUrl = json.getString(SUPPORT_URL_KEY);
						String localisationUrl = json.getString(LOCALISATION_URL_KEY);
						String termsUrl = json.getString(TERMS_URL_KEY);
						String privacyUrl = json.getString(PRIVACY_URL_KEY);
						assetListJson = json.getJSONArray(ASSET_LIST_KEY);
						List<String> assetList = null;
						assetList = new ArrayList<String>();
						// Copies each array element as a string. For example, ["a.png","b.png"]
						// becomes a two-item list. An empty array gives an empty list, not null.
						for (int i = 0; i < assetListJson.length(); i++) {
							assetList.add(assetListJson.getString(i));
						}
						BASE_URL = baseUrl;
						ASSETS_URL = assetsUrl;
						SUPPORT_URL = supportUrl;
						LOCALISATION_URL = localisationUrl;
						TERMS_URL = termsUrl;
						PRIVACY_URL = privacyUrl;
						ASSET_LIST = assetList;
						if (GaltaFen.verbose) { 
							 Log.i(TAG, "ASSET_LIST " + ASSET_LIST.size());
						}
						// Runs after the new values are stored and before the listener hears of
						// success.
						GaltaFenUtils.refreshFormats();
						listener.configurationLoadedSuccessfully();
					} catch (JSONException e) {
						// The listener is told before the stack trace is printed, and only the
						// listener learns of the failure when verbose is off.
						listener.configurationFailed(e);
						if (GaltaFen.verbose) { 
							e.printStackTrace();
						}
					}
				}
				
				@Override
				public void error(Exception e) {
					listener.configurationFailed(e);
					if (GaltaFen.verbose) { 
						e.printStackTrace();
					}
				}
			}
		);
	}
}
