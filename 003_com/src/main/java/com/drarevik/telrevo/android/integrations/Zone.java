/*
 * Turns one zone's JSON array into an ordered list of filter and platform-list pairs, which
 * callers walk through getPairs. The constructor is private, so parseZone is the only way to build
 * a Zone, and it appends pairs in array order. Each Filter test accepts a player when its
 * criterion is null. toString prints the zone code followed by one line for each pair.
 */
package com.drarevik.telrevo.android.integrations;

import com.drarevik.telrevo.android.gfx.modules.AdvertisingWatcher;
import com.drarevik.telrevo.clients.Client;
import com.drarevik.telrevo.utils.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The advert configuration of one AdvertZone: pairs of a player filter and the platforms to try, in
 * priority order. Each element of the zone's JSON array is one pair, for example
 * {"gender":"FEMALE","countries":["ES","MX"],"userType":"A","platforms":["GALTAFEN","CHARTBOOST"]}.
 * A missing gender, countries or userType lets every player pass that test.
 */
public class Zone {

	/**
	 * The JSON platform names must match these constants exactly, because parseZone uses valueOf,
	 * which is case-sensitive and throws IllegalArgumentException for an unknown name.
	 */
	public enum Platform { CHARTBOOST, ADCOLONY, ADMOB, INTERACTIVE_MEDIA, GALTAFEN, VUNGLE, EBUZZING }

	public static class Filter {
		/** Null means any. */
		private final Client.Gender gender;
		/**
		 * Holds upper-cased codes. Null accepts any country, but an empty set, from
		 * "countries":[], accepts none.
		 */
		private final Set<String> countries;
		private final Client.UserType userType;

		Filter(Client.Gender gender, Set<String> countries, Client.UserType userType) {
			this.gender = gender;
			this.countries = countries;
			this.userType = userType;
		}

		public boolean passesGenderTest(Client.Gender gender) {
			return this.gender == null || this.gender == gender;
		}

		public boolean passesCountryTest(String countryCode) {
			// When a set is given, a null code fails. The code is upper-cased before the lookup,
			// so "es" matches a stored "ES".
			return countries == null || (countryCode != null && countries.contains(countryCode.toUpperCase()));
		}

		public boolean passesUserTypeTest(Client.UserType userType) {
			return this.userType == null || this.userType == userType;
		}

		@Override
		public String toString() {
			return "gender:" + gender + " countries:" + countries + " userType:" + userType;
		}
	}

	private final AdvertisingWatcher.AdvertZone zone;
	/**
	 * Kept in JSON order. getPairs hands out this live list rather than a copy.
	 */
	private final List<Pair<Filter, Platform[]>> pairs = new ArrayList<Pair<Filter, Platform[]>>();

	private Zone(AdvertisingWatcher.AdvertZone zone) {
		this.zone = zone;
	}

	/**
	 * Throws on any element it cannot read, such as an unknown platform name.
	 */
	public static Zone parseZone(AdvertisingWatcher.AdvertZone zone, JSONArray arr) throws JSONException {
		Zone result = new Zone(zone);
		for (int i = 0; i < arr.length(); i++) {
			JSONObject pair = arr.getJSONObject(i);
			// Stays null when the key is absent, so the filter accepts any country.
			Set<String> countries = null;
			if (pair.has("countries")) {
				countries = new HashSet<String>();
				JSONArray codes = pair.getJSONArray("countries");
				for (int j = 0; j < codes.length(); j++)
					countries.add(codes.getString(j).toUpperCase());
			}
			// "platforms" is required: getJSONArray throws JSONException when it is missing, and a
			// missing or non-string gender or userType fails the same way.
			JSONArray names = pair.getJSONArray("platforms");
			Platform[] platforms = new Platform[names.length()];
			for (int j = 0; j < names.length(); j++)
				platforms[j] = Platform.valueOf(names.getString(j));
			Filter filter = new Filter(
					pair.has("gender") ? Client.Gender.valueOf(pair.getString("gender")) : null,
					countries,
					pair.has("userType") ? Client.UserType.valueOf(pair.getString("userType")) : null);
			result.pairs.add(new Pair<Filter, Platform[]>(filter, platforms));
		}
		return result;
	}

	public Iterable<Pair<Filter, Platform[]>> getPairs() {
		return pairs;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("Zone ").append(zone.getCode()).append(':');
		for (Pair<Filter, Platform[]> p : pairs)
			sb.append("\n  ").append(p.first).append(" -> ").append(Arrays.toString(p.second));
		return sb.toString();
	}
}
