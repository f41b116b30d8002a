package com.smartadserver.android.videolibrary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class encapsulating setup for video ads in the video player.
 * Also builds the configuration JSON strings from the current settings.
 */
public class SASPlayerAdConfig {
	
	// test mode values
	private static final int TEST_MODE_NETWORK_ID = 92;
	private static final int TEST_MODE_SITE_ID = 54094;
	private static final String TEST_MODE_PAGE_ID = "391101";
	private static final String TEST_MODE_TARGET = "";
	private static final int TEST_MODE_PREROLL_FORMAT_ID = 23539;
	private static final int TEST_MODE_MIDROLL_FORMAT_ID = 23540;
	private static final int TEST_MODE_POSTROLL_FORMAT_ID = 23541;
	private static final int[] TEST_MODE_MIDROLL_PERCENTS = new int[]{50};
	
	/**
	 * Use this instance to work in test mode.
	 * Test mode uses preroll, midroll and postroll formats, with a midroll at 50%
	 */
	public static final SASPlayerAdConfig TEST_MODE_PLAYER_AD_CONFIG = new SASPlayerAdConfig(TEST_MODE_NETWORK_ID, TEST_MODE_SITE_ID, TEST_MODE_PAGE_ID, TEST_MODE_PREROLL_FORMAT_ID, TEST_MODE_MIDROLL_FORMAT_ID, TEST_MODE_MIDROLL_PERCENTS, TEST_MODE_POSTROLL_FORMAT_ID, TEST_MODE_TARGET);
	
	// param names format for the attached JS adapter
	private static final String SITE_ID_PROPERTY_NAME = "sas_siteid";
	private static final String PAGE_ID_PROPERTY_NAME = "sas_pageid";
	private static final String TARGET_PROPERTY_NAME = "sas_target";
	private static final String LINEAR_FORMATS_PROPERTY_NAME = "sas_format_linears";
	private static final String MIDROLLS_PROPERTY_NAME = "midrolls";
	private static final String PUBLISHER_PROPERTY_NAME = "publisher";
	private static final String AD_CALL_TIMEOUT = "totalTimeout";
	private static final String INTERVAL_PROPERTY_NAME = "interval";
	private static final String PERCENTS_PROPERTY_NAME = "percents";



	/**
	 * The id of the network
	 */
	public int networkId = 0;
	
	/**
	 * The id of the site
	 */
	public int siteId= -1;
	
	/**
	 * The id of the page
	 */
	public String pageId;
	
	/**
	 * The format id used for the prerollAd
	 */
	public int prerollFormatId = -1;

	/**
	 * The format id used for the midrollAd
	 */
	public int midrollFormatId = -1;


	
	/**
	 * The format id used for the postrollAd
	 */
	public int postrollFormatId = -1;
	
	/**
	 * Adapter config : rolls interval
	 */
	public int midrollInterval = -1;
	
	/**
	 * Adapter config : midroll positions in percent
	 */
	public int[] midrollPercents = null;

	
	/**
	 * Adapter config : ad call timeout
	 */
	public double adCallTimeout = 5;



	public String mTarget;
	
	/**
	 * Constructor with preroll format id only
	 * @param networkId  The id of the Smart network
	 * @param siteId The id of the Smart site
	 * @param pageId The id of the Smart page
	 * @param prerollFormatId The format id used for the prerollAd
	 * @param target The target
	 */
	public SASPlayerAdConfig(int networkId, int siteId, String pageId, int prerollFormatId, String target) {
		// Midroll format and interval are -1, so the formats list gets empty midroll and postroll
		// slots and no midroll interval is sent.
		this(networkId, siteId, pageId, prerollFormatId, -1, -1, -1, target);
	}
	
	/**
	 * Constructor with preroll and postroll format ids
	 * @param networkId  The id of the Smart network
	 * @param siteId The id of the Smart site
	 * @param pageId The id of the Smart page
	 * @param prerollFormatId The format id used for the prerollAd
	 * @param postrollFormatId The format id used for the postrollAd
	 * @param target The target
	 */
	public SASPlayerAdConfig(int networkId, int siteId, String pageId, int prerollFormatId, int postrollFormatId, String target) {
		// Only the midroll slot is left empty, and no midroll interval is sent.
		this(networkId, siteId, pageId, prerollFormatId, -1, -1, postrollFormatId, target);
	}
	
	/**
	 * Constructor with formats ids
	 * @param networkId  The id of the Smart network
	 * @param siteId The id of the Smart site
	 * @param pageId The id of the Smart page
	 * @param prerollFormatId The format id used for the prerollAd
	 * @param midrollFormatId The format id used for the midrollAd
	 * @param midrollInterval The midroll interval
	 * @param postrollFormatId The format id used for the postrollAd
	 * @param target The target
	 */
	public SASPlayerAdConfig(int networkId, int siteId, String pageId, int prerollFormatId, int midrollFormatId, int midrollInterval, int postrollFormatId, String target) {
		this.networkId = networkId;
		this.siteId = siteId;
		this.pageId = pageId;
		this.prerollFormatId = prerollFormatId;
		this.midrollFormatId = midrollFormatId;
		this.postrollFormatId = postrollFormatId;
		this.mTarget = target;
		// midrollPercents stays null here, so getExtraConfigJSON sends the interval only when it
		// is above 0.
		this.midrollInterval = midrollInterval;
	}
	
	/**
	 * Constructor with midroll percents and postroll format
	 * @param networkId
	 * @param siteId
	 * @param pageId
	 * @param prerollFormatId
	 * @param midrollFormatId
	 * @param midrollPercents
	 * @param postrollFormatId
	 * @param target
	 */
	public SASPlayerAdConfig(int networkId, int siteId, String pageId, int prerollFormatId, int midrollFormatId, int[] midrollPercents, int postrollFormatId, String target) {
		this.networkId = networkId;
		this.siteId = siteId;
		this.pageId = pageId;
		this.prerollFormatId = prerollFormatId;
		this.midrollFormatId = midrollFormatId;
		this.postrollFormatId = postrollFormatId;
		this.mTarget = target;
		// The array reference is stored, not copied, so later changes to the caller's array appear
		// in the next JSON. TEST_MODE_PLAYER_AD_CONFIG shares TEST_MODE_MIDROLL_PERCENTS this way.
		// midrollInterval stays -1 here.
		this.midrollPercents = midrollPercents;
	}

	/**
	 * Set ad call timeout in seconds.
	 * @param adCallTimeout timeout in seconds
	 */
	public void setAdCallTimeout(double adCallTimeout) {
		// Any value is accepted, including zero or negative; it is sent as given under
		// publisher.totalTimeout.
		this.adCallTimeout = adCallTimeout;
	}

	/**
	 * Returns ad call timeout used in seconds.
	 * @return ad call timeout in seconds
	 */
	public double getAdCallTimeout() {
		return adCallTimeout;
	}

	/**
	 * Creates the JSON string from current settings.
	 * @return the JSON string, or an empty string on failure
	 */
	public String getCallConfigJSON(JSONObject callConfig) {
		
		String jsonStr = "";
		// A caller-supplied object is filled in place, and its existing sas_siteid, sas_pageid,
		// sas_target and sas_format_linears keys are overwritten.
		if (callConfig == null) {
			callConfig = new JSONObject();
		}
		
		// A null pageId or mTarget removes that key instead of writing a JSON null, as org.json
		// put does with a null value.
		try {
			// site ID
			callConfig.put(SITE_ID_PROPERTY_NAME, siteId);
			
			// page ID
			callConfig.put(PAGE_ID_PROPERTY_NAME, pageId);
			
			// target
			callConfig.put(TARGET_PROPERTY_NAME, mTarget);
			
			// linear formats
			String formatsList = "";
			// The list always has three comma-separated slots: preroll, midroll, postroll. A slot
			// is left empty when its id is -1 or lower, and an id of 0 is still written. Preroll
			// 23539 with postroll 23541 and no midroll gives "23539,,23541"; preroll alone gives
			// "23539,,".
			if (prerollFormatId > -1) {
				formatsList += prerollFormatId;
			}
			
			formatsList += ",";
			
			if (midrollFormatId > -1) {
				formatsList += midrollFormatId;
			}
			
			formatsList += ",";
			
			if (postrollFormatId > -1) {
				formatsList += postrollFormatId;
			}
			
			callConfig.put(LINEAR_FORMATS_PROPERTY_NAME, formatsList);
			
			// Log result
			SASVideoUtil.Log.d("SAS", callConfig.toString());
			
			jsonStr = callConfig.toString();
		} catch (JSONException e) {
			// fail generate string => return ""
			jsonStr = "";
		}
		
		// An empty string is the failure signal, so callers cannot assume the result parses as
		// JSON.
		return jsonStr;
	}
	
	/**
	 * Generates a JSON string representing the adapter configuration.
	 * @return the JSON string, or an empty string on failure
	 */
	public String getExtraConfigJSON(JSONObject extraConfig) {
		
		String jsonStr = "";
		
		try {
			JSONObject midrollsJSON = new JSONObject();
			// Percents take precedence: when midrollPercents is set, midrollInterval is ignored
			// even if positive. With neither, midrolls is still written, as an empty object.
			if (midrollPercents != null) {
				JSONArray midrollPercentsJSON = new JSONArray();
				// Values are copied in array order, so {50} becomes "percents":[50]. An empty
				// array gives an empty list, not the interval.
				for(int i = 0; i < midrollPercents.length; ++i) {
					midrollPercentsJSON.put(midrollPercents[i]);
				}
				midrollsJSON.put(PERCENTS_PROPERTY_NAME, midrollPercentsJSON);
			} else if (midrollInterval > 0) {
				midrollsJSON.put(INTERVAL_PROPERTY_NAME, midrollInterval);
			}
			
			// create the object/add new configs
			if (extraConfig == null) {
				// As in getCallConfigJSON, a supplied object is modified in place; midrolls and
				// publisher replace any keys of the same names.
				extraConfig = new JSONObject();
			}
			
			extraConfig.put(MIDROLLS_PROPERTY_NAME, midrollsJSON);
			
			// publisher params
			JSONObject publisherJSON = new JSONObject();
			publisherJSON.put(AD_CALL_TIMEOUT, adCallTimeout);
			extraConfig.put(PUBLISHER_PROPERTY_NAME, publisherJSON);
			
			
			jsonStr = extraConfig.toString();
			
		} catch (JSONException e) {
			// Exception => return empty string
		}
		
		
		return jsonStr;
	}


	
}
