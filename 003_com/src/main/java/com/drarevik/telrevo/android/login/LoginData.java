/*
 * Holds the credentials and profile data returned at login and mirrors them in a versioned
 * preference file. loadJson fills the fields from the server's JSON, saveCache writes them and
 * loadCache reads them back, while clear empties the core fields after an error. Birthdays travel
 * as month/day/year text and are held as three Integers.
 */
package com.drarevik.telrevo.android.login;

import static com.drarevik.telrevo.android.gfx.modules.Preferences.file;
import static com.drarevik.telrevo.android.gfx.modules.Preferences.prefs;

import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.gfx.modules.Preferences.BoolPreference;
import com.drarevik.telrevo.android.gfx.modules.Preferences.PreferenceFile;
import com.drarevik.telrevo.android.gfx.modules.Preferences.StringPreference;
import com.drarevik.telrevo.utils.CalendarUtils;
import com.drarevik.telrevo.utils.Str;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginData {
	
	
	/**
	 * Defaults used when nothing is stored: null for most strings, UNDEFINED for gender and true
	 * for advertising.
	 */
	protected static final PreferenceFile CACHE;
	private static final StringPreference USERNAME;
	private static final StringPreference PASSWORD;
	private static final StringPreference LOCALE;
	private static final StringPreference GENDER;
	private static final StringPreference BIRTHDAY;
	private static final StringPreference ENVIRONMENT;
	private static final StringPreference AUTHTYPE;
	private static final BoolPreference ADVERTISING_ENABLED;

	static {
		CACHE = file("LoginProcess", Config.getCacheVersion());
		USERNAME = new StringPreference(CACHE, "username", null);
		PASSWORD = new StringPreference(CACHE, "password", null);
		LOCALE = new StringPreference(CACHE, "locale", null);
		GENDER = new StringPreference(CACHE, "gender", "UNDEFINED");
		BIRTHDAY = new StringPreference(CACHE, "birthday", null);
		ENVIRONMENT = new StringPreference(CACHE, "environment", null);
		AUTHTYPE = new StringPreference(CACHE, "authtype", null);
		ADVERTISING_ENABLED = new BoolPreference(CACHE, "advertising_enabled", true);
	}
	
	
	String username;
	String password;
	String locale;
	String gender;
	Integer birthdayDay;
	Integer birthdayMonth;
	Integer birthdayYear;
	String environment;
	String authType;
	Boolean advertisingEnabled;

	/**
	 * Gender and birthday are optional and are not checked.
	 */
	public boolean isInitialized() {
		return (username != null
				&& password != null
				&& locale != null
				&& environment != null
				&& authType != null
				&& advertisingEnabled != null);
	}

	public String getUsername() { return username; }
	public String getPassword() { return password; }
	public String getLocale() { return locale; }
	public String getGender() { return gender; }
	public Integer getBirthdayDay() { return birthdayDay; }
	public Integer getBirthdayMonth() { return birthdayMonth; }
	public Integer getBirthdayYear() { return birthdayYear; }

	public Integer getAge() {
		Integer age = null;
		try {
			// A missing birthday part that surfaces as a NullPointerException yields null instead
			// of an age.
			age = CalendarUtils.getAgeFromBirthday(getBirthdayDay(), getBirthdayMonth(), getBirthdayYear());
		} catch (NullPointerException e) {
			// do nothing
		}
		return age;
	}
	public String getEnvironment() { return environment; }
	public String getAuthType() { return authType; }
	public Boolean isAdvertisingEnabled(){ return advertisingEnabled; }
	
	
	void loadJson(JSONObject credentials) throws JSONException {
		// These three keys are required. getString throws JSONException when one is missing,
		// leaving the fields assigned so far in place.
		username = credentials.getString("username");
		password = credentials.getString("password");
		locale = credentials.getString("locale");
		
		gender = credentials.optString("gender", "UNDEFINED");
		// The birthday fields are only overwritten when a birthday is present, so values from an
		// earlier load stay otherwise.
		fmapParseBirthday(credentials.optString("birthday", null));
		environment = credentials.optString("environment", null);
		authType = credentials.optString("authType", null);
		advertisingEnabled = credentials.optBoolean("showPubli", true);
		// A missing environment becomes ANDROID and a missing authType becomes 0. Advertising
		// reads the showPubli key and defaults to true.
		if (environment == null) environment = "ANDROID";
		if (authType == null) authType = "0";
	}
	
	
	protected void loadCache() {
		username = prefs().get(USERNAME);
		password = prefs().get(PASSWORD);
		locale = prefs().get(LOCALE);
		gender = prefs().get(GENDER);
		fmapParseBirthday(prefs().get(BIRTHDAY));
		environment = prefs().get(ENVIRONMENT);
		authType = prefs().get(AUTHTYPE);
		advertisingEnabled = prefs().get(ADVERTISING_ENABLED);
	}
	
	
	protected void saveCache() {
		prefs().set(USERNAME, username);
		prefs().set(PASSWORD, password);
		prefs().set(LOCALE, locale);
		prefs().set(GENDER, gender);
		final String birthday = birthdayString();
		// Without a full birthday, the stored birthday is left unchanged rather than overwritten.
		if (birthday != null) {
			prefs().set(BIRTHDAY, birthdayString());
		}
		prefs().set(ENVIRONMENT, environment);
		prefs().set(AUTHTYPE, authType);
		prefs().set(ADVERTISING_ENABLED, advertisingEnabled);
		
	}
	
	
	/**
	 * Resets only the fields that isInitialized checks, so it returns false afterwards; gender and
	 * birthday remain.
	 */
	void clear() {
		username = null;
		password = null;
		locale = null;
		environment = null;
		authType = null;
		advertisingEnabled = null;
	}
	
	
	private String birthdayString() {
		if (birthdayMonth == null || birthdayDay == null || birthdayYear == null) return null;
		// Mirrors the order that parseBirthday reads: month 12, day 31, year 1990 becomes
		// 12/31/1990.
		return Str.fmt("%s/%s/%s", birthdayMonth, birthdayDay, birthdayYear);
	}
	
	private void fmapParseBirthday(String birthday) {
		if (birthday != null) {
			parseBirthday(birthday);
		}
	}
	
	private void parseBirthday(String birthday) {
		// Expects at least three numeric parts: 12/31/1990 splits into month 12, day 31 and year
		// 1990.
		String[] split = birthday.split("/");
		birthdayMonth = Integer.parseInt(split[0]);
		birthdayDay = Integer.parseInt(split[1]);
		birthdayYear = Integer.parseInt(split[2]);
	}

}
