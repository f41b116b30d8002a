/*
 * Builds its advertiser table and zone map only in onDevicePropertiesReady, so startAdvert and
 * playReward depend on that callback having run. startAdvert stores the chosen platform list, the
 * zone and a cursor in fields. play advances the cursor once per call, and advertisers call
 * tryOther on failure to continue from there. Errors while reading the configuration are caught
 * and logged rather than thrown.
 */
package com.drarevik.telrevo.android.integrations.advertising;

import com.drarevik.telrevo.android.PSActivity;
import com.drarevik.telrevo.android.gfx.modules.AdvertisingWatcher;
import com.drarevik.telrevo.android.integrations.Integration;
import com.drarevik.telrevo.android.integrations.Zone;
import com.drarevik.telrevo.clients.Client;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.utils.Logs;
import com.drarevik.telrevo.utils.Pair;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the zone configuration from the advertising property,
 * picks the first zone pair whose filter the client passes
 * and plays its advertisers in order, moving on to the next one
 * whenever an advertiser reports a failure, until none are left.
 */
public class AdvertisingPlayer extends Integration<RankingClient> {

	
	/**
	 * Maps each platform name from the zone configuration to the activity's integration; only the
	 * five platforms put in buildAdvertisers can ever be played.
	 */
	private Map<Zone.Platform, MerchantIntegration<? extends RankingClient>> advertisers;
	private TrialpayIntegration trialpay;
	private Map<AdvertisingWatcher.AdvertZone, Zone> zones;
	/**
	 * Index of the next entry in platforms to try; startAdvert resets it and play advances it.
	 */
	private int triedCounter = 0;
	private Zone.Platform[] platforms;
	private AdvertisingWatcher.AdvertZone zone;

	
	public AdvertisingPlayer(PSActivity<? extends RankingClient> activity) {
		super(activity);
	}

	@Override
	public void onDevicePropertiesReady() {
		super.onDevicePropertiesReady();
		advertisers = buildAdvertisers();
		trialpay = getActivity().getTrialpay();
		try {
			zones = loadZones();	
			for (Map.Entry<AdvertisingWatcher.AdvertZone, Zone> e : zones.entrySet())
				log(Logs.Level.MSG, "\n" + e.getValue().toString());
		} catch (Exception e) {
			e.printStackTrace();
			// A null map makes every later startAdvert stop at the "zones is null" branch. This
			// happens, for example, when the advertising property is absent, because the
			// empty-string default is not a valid JSON object.
			zones = null;
		}
	}

	private Map<Zone.Platform, MerchantIntegration<? extends RankingClient>> buildAdvertisers() {
		Map<Zone.Platform, MerchantIntegration<? extends RankingClient>> result =
				new HashMap<Zone.Platform, MerchantIntegration<? extends RankingClient>>();
		result.put(Zone.Platform.CHARTBOOST, getActivity().getChartboost());
		result.put(Zone.Platform.ADCOLONY, getActivity().getAdColony());
		result.put(Zone.Platform.ADMOB, getActivity().getDoubleClick());
		result.put(Zone.Platform.INTERACTIVE_MEDIA, getActivity().getInteractiveMedia());
		result.put(Zone.Platform.GALTAFEN, getActivity().getGaltaFen());
		return result;
	}

	private Map<AdvertisingWatcher.AdvertZone, Zone> loadZones() throws JSONException {
		Map<AdvertisingWatcher.AdvertZone, Zone> zones = new HashMap<AdvertisingWatcher.AdvertZone, Zone>();
		JSONObject json = getJson();

		for (AdvertisingWatcher.AdvertZone zone : AdvertisingWatcher.AdvertZone.values()) {
			// Each zone is parsed on its own, so a missing key or a malformed array drops just
			// that zone from the map.
			try {
				zones.put(zone, Zone.parseZone(zone, new JSONArray(json.getString(zone.getCode()))));
			} catch (Exception e) {
				e.printStackTrace();				
			} 
		}

		return zones;
	}	

	public void startAdvert(AdvertisingWatcher.AdvertZone zone) {
		log(Logs.Level.DBG, "startAdvert(%s)", zone);
		if (zones != null) {
			Zone targetZone = getDesiredZone(zone);			
			log(Logs.Level.MSG, "Target zone: %s", targetZone);
			if (targetZone != null) {				
				// Pairs are checked in the order Zone returns them, and the first whose filter
				// passes wins; later pairs are ignored even if they also match.
				for (Pair<Zone.Filter, Zone.Platform[]> p : targetZone.getPairs()) {
					log(Logs.Level.MSG, "Target zone pair: %s", p);
					if (passesFilter(p.first)) {
						// Starting a new advert overwrites any chain still in progress, since play
						// and tryOther share these fields.
						triedCounter = 0;
						this.zone = zone;
						this.platforms = p.second;
						play();
						return;
					}
				}
			}else
				log(Logs.Level.ERR, "targetZone is null");
		}else
			log(Logs.Level.ERR, "zones is null");
		
		log(Logs.Level.MSG, "startAdvert Failed");
	}

	private void play() {
		try {
			if (platforms != null) {
				if (triedCounter < platforms.length) {
					log(Logs.Level.MSG, "Selecting advertiser");
					// The index is post-incremented. With platforms [CHARTBOOST, ADCOLONY], the
					// first play shows CHARTBOOST and leaves the counter at 1. A tryOther then
					// shows ADCOLONY and leaves 2, and a further tryOther reaches the
					// no-more-platforms branch.
					Zone.Platform key = platforms[triedCounter++];
	
					// A platform without a registered advertiser still uses up its slot but shows
					// nothing, and nothing calls tryOther for it.
					if (advertisers.containsKey(key)) {
						log(Logs.Level.MSG, "Playing %s: ", key);
						advertisers.get(key).showAd(zone);
					}
				} else {
					log(Logs.Level.MSG, "No more platforms. (Max reached, " +
							"Total tries: " + triedCounter + ")");
				}
			}else
				log(Logs.Level.MSG, "Platforms is null");
		} catch (Exception e) {
			e.printStackTrace();			
		}
	}

	public void tryOther() {
		log(Logs.Level.MSG, "Last advertiser failed, trying other advertiser");
		play();		
	}

	/**
	 * Policy-driven rewards open the Trialpay offerwall. Otherwise the GaltaFen reward
	 * interstitial is used.
	 */
	public void playReward(boolean fromPolicy) {
		if (fromPolicy)
			trialpay.showOfferwall();
		else
			advertisers.get(Zone.Platform.GALTAFEN).showRewardInterstitital();		
	}

	private boolean passesFilter(Zone.Filter filter) {
		Client client = getActivity().getPSApplication().getClient();

		// All three tests must pass, so the current client's gender, country or user type can each
		// exclude the pair.
		return filter.passesGenderTest(client.getGender())
				&& filter.passesCountryTest(client.getCountryCode())
				&& filter.passesUserTypeTest(client.getUserType());
	}

	private static final String ADVERTISING_KEY = "advertising";

	private JSONObject getJson() throws JSONException {
		return new JSONObject(getActivity().getExternalActions().getProperty(ADVERTISING_KEY, ""));
	}

	private Zone getDesiredZone(AdvertisingWatcher.AdvertZone key) {
		return zones.containsKey(key) ? zones.get(key) : null;
	}


	@Override
	public String getVersion() {
		return null;
	}

}
