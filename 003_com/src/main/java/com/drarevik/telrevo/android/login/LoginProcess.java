/*
 * Base for login flows that obtain credentials, keeping the shared error state and a single
 * LoginData. Subclasses implement obtainCredentials and isCacheValid, then call processCredentials
 * on a downloaded JSON body or tryCachedCredentials for cached data. processCredentials either
 * loads loginData and clears the error or records an error and wipes loginData.
 * getAdditionalUrlParameters builds the common query string from config and the device locale.
 */
package com.drarevik.telrevo.android.login;

import static com.drarevik.telrevo.android.gfx.ExternalActions.TelrevoConnectionError.ALREADY_LOGGED;
import static com.drarevik.telrevo.android.gfx.ExternalActions.TelrevoConnectionError.EXPIRED_TOKEN;
import static com.drarevik.telrevo.android.gfx.ExternalActions.TelrevoConnectionError.EXTERNAL_API_ERROR;
import static com.drarevik.telrevo.android.gfx.ExternalActions.TelrevoConnectionError.INVALID_REGISTRATION_DATA;
import static com.drarevik.telrevo.android.gfx.ExternalActions.TelrevoConnectionError.INVALID_SESSION;
import static com.drarevik.telrevo.android.gfx.ExternalActions.TelrevoConnectionError.INVALID_TOKEN;
import static com.drarevik.telrevo.android.gfx.ExternalActions.TelrevoConnectionError.INVALID_USER_PASSWORD;
import static com.drarevik.telrevo.android.gfx.ExternalActions.TelrevoConnectionError.MAINTENANCE;
import static com.drarevik.telrevo.android.gfx.ExternalActions.TelrevoConnectionError.REPEATED_EMAIL;
import static com.drarevik.telrevo.android.gfx.ExternalActions.TelrevoConnectionError.USER_CREATION_ERROR;
import static com.drarevik.telrevo.utils.Logs.Level.DBG;
import static com.drarevik.telrevo.utils.Logs.Level.ERR;
import static com.drarevik.telrevo.utils.Logs.Level.VERBOSE;

import com.drarevik.telrevo.android.AndroidExternalActions;
import com.drarevik.telrevo.android.PSActivity;
import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.gfx.Config.Affiliate;
import com.drarevik.telrevo.android.gfx.ExternalActions.TelrevoConnectionError;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.utils.Logs;
import com.drarevik.telrevo.utils.Logs.Log;
import com.drarevik.telrevo.utils.Str;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LoginProcess {
	
	
	protected final Log log = Logs.get(this);
	
	
	private TelrevoConnectionError error;
	public boolean hasError() { return error != null; }
	public TelrevoConnectionError getError() { return error; }

	private String errorMessage;
	public String getErrorMessage() { return errorMessage; }

	private final LoginData loginData = new LoginData();
	public LoginData getLoginData() { return loginData; }
	
	
	protected final PSApplication application;
	
	
	LoginProcess(PSApplication application) {
		this.application = application;
	}
	
	
	/**
	 * Recording an error also clears loginData, so isInitialized is false after any error.
	 */
	protected void setError(TelrevoConnectionError error, String errorMessage) {
		this.error = error;
		this.errorMessage = errorMessage;
		loginData.clear();
	}
	
	
	protected void clearErrors() {
		error = null;
		errorMessage = "";
	}


	/**
	 * Maps the server's numeric errorCode to an error constant. For example, 6 gives
	 * INVALID_USER_PASSWORD, and any code outside 1 to 10 is logged and treated as MAINTENANCE.
	 */
	protected TelrevoConnectionError parseErrorCode(int errorCode) {
		TelrevoConnectionError e;
		switch (errorCode) {
		case 1:
			e = EXPIRED_TOKEN;
			break;
		case 2:
			e = INVALID_TOKEN;
			break;
		case 3:
			e = USER_CREATION_ERROR;
			break;
		case 4:
			e = MAINTENANCE;
			break;
		case 5:
			e = EXTERNAL_API_ERROR;
			break;
		case 6:
			e = INVALID_USER_PASSWORD;
			break;
		case 7:
			e = INVALID_SESSION;
			break;
		case 8:
			e = REPEATED_EMAIL;
			break;
		case 9:
			e = INVALID_REGISTRATION_DATA;
			break;
		case 10:
			e = ALREADY_LOGGED;
			break;

		default:
			log.log(ERR, "Invalid error code in credentials JSON: %d", errorCode);
			e = MAINTENANCE;
			break;
		}
		return e;
	}

	protected boolean processCredentials(String json) throws IOException, JSONException {
		boolean success = false;
		log.log(VERBOSE, "Credentials downloaded");

		JSONObject credentials = new JSONObject(json);
		// An error key marks a failure response. errorCode arrives as a string, so an errorCode of
		// "2" yields INVALID_TOKEN, with the error text as the message.
		if (credentials.has("error")) {
			log.log(DBG, "Credentials error JSON: %s", credentials.toString(4));
			TelrevoConnectionError error = parseErrorCode(Integer.parseInt(credentials.getString("errorCode")));
			String errorMessage = credentials.getString("error");
			setError(error, errorMessage);
		}
		else {
			// loadJson runs before clearErrors, so a JSONException from a missing required key
			// propagates and leaves any earlier error untouched.
			loginData.loadJson(credentials);
			clearErrors();
			success = true;
		}

		return success;
	}
	
	
	protected boolean tryCachedCredentials() {
		boolean loaded = false;
		log.log(VERBOSE, "Checking cached token expiration date...");
		if (isCacheValid()) {
			log.log(VERBOSE, "Cache is valid, download not needed");
			loginData.loadCache();
			// Only the three required fields are checked here, unlike isInitialized. The cached
			// values are loaded into loginData even when this returns false.
			if (loginData.username != null
					&& loginData.password != null
					&& loginData.locale != null) {
				loaded = true;
			}
		} else {
			log.log(Logs.Level.VERBOSE, "Cache is invalid, download needed");
		}
		return loaded;
	}
	

	protected String getAdditionalUrlParameters() {
		// Yields text such as environment=X&locale=en_US&lobbyVersion=N&gameVersion=N with no
		// leading ampersand, so callers append it after their own separator.
		String res = Str.fmt(
				"environment=%s&locale=%s&lobbyVersion=%d&gameVersion=%d",
				Config.ENVIRONMENT.getCode(),
				getLocale(),
				Config.getClientVersion(),
				Config.getGameClientVersion()
				);
		// An affiliate id is added only when an affiliate is configured.
		if (Config.AFFILIATE != Affiliate.NONE) {
			res += "&idAffiliate=" + Config.AFFILIATE.id;
		}
		return res;
	}
	
    protected AndroidExternalActions getExternalActions() {
        // Requires the application's external actions to be AndroidExternalActions; any other type
        // throws ClassCastException.
        return (AndroidExternalActions) application.getExternalActions();
    }
    
    
    protected PSActivity getActivity() {
        return getExternalActions().getActivity();
    }
    
    
    protected String getLocale() {
        // Uses the locale from the activity's resource configuration, rendered by Locale.toString
        // as text such as en_US.
        Locale locale = getActivity().getResources().getConfiguration().locale;
    	assert locale != null;
        return locale.toString();
    }
    
    
	/**
	 * Decides whether tryCachedCredentials may read the cache at all.
	 */
	protected abstract boolean isCacheValid();
	
	/**
	 * Fills loginData or sets an error, returning true only on success; forceRefresh asks the
	 * implementation to bypass any cache.
	 */
	abstract boolean obtainCredentials(boolean forceRefresh);


}
