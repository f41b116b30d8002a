package com.drarevik.telrevo.android.login;

import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.gfx.ExternalActions;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.utils.AndroidNetUtils;
import com.drarevik.telrevo.clients.Client;
import com.drarevik.telrevo.utils.Logs;
import com.drarevik.telrevo.utils.Str;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Telrevo account login over the server's HTTPS API. Each request returns JSON, and every
 * failure is recorded through `setError` instead of being thrown.
 */
public class TelrevoLoginProcess extends LoginProcess {
	
	private String telrevoEmail;
	private String telrevoPassword;

	TelrevoLoginProcess(PSApplication application) {
		super(application);
	}
	
	@Override
	protected boolean isCacheValid() {
		return false; // always false
	}
	
	/**
	 * Call server api for status request, which should return credentials on success.
	 * @return json response
	 * @throws IOException
	 */
	public String requestStatus() throws IOException {
		// The additional parameters are appended after the last `&` as given, without URL
		// encoding.
		final String url = Str.fmt("https://%s:%d/api/platform/status/%s/%s?device=android&%s",
				Config.getTomcatHost(), Config.getTomcatPort(), Config.getServerApiGameName(),
				Config.ENVIRONMENT.getCode(), getAdditionalUrlParameters());
		log.log(Logs.Level.VERBOSE, "Status request: %s", url);
		return AndroidNetUtils.downloadString(url);
	}
	
	/**
	 * Call server api for login request, which should return credentials on success.
	 * @param email
	 * @param password
	 * @return json response
	 * @throws IOException
	 */
	private String requestLogin(String email, String password) throws IOException {
		// Email and password are encoded as UTF-8 so that characters such as `&`, `=` or spaces
		// cannot split the query.
		final String url = Str.fmt("https://%s:%d/api/platform/login/%s/%s?device=android&email=%s&password=%s&%s",
				Config.getTomcatHost(), Config.getTomcatPort(), Config.getServerApiGameName(),
				Config.ENVIRONMENT.getCode(), URLEncoder.encode(email, "UTF-8"), URLEncoder.encode(password, "UTF-8"),
				getAdditionalUrlParameters());
		// the query holds the password, so only the path is logged
		log.log(Logs.Level.DBG, "Login request: %s", url.substring(0, url.indexOf('?')));
		return AndroidNetUtils.downloadString(url);
	}
	
	/**
	 * Call server api for logout request.
	 * @return json response
	 * @throws IOException
	 */
	private String requestLogout() throws IOException {
		// Unlike the other requests, logout carries no game name or environment in the path. The
		// full URL is logged because it holds no password.
		final String url = Str.fmt("https://%s:%d/api/platform/logout?%s",
				Config.getTomcatHost(), Config.getTomcatPort(), getAdditionalUrlParameters());
		log.log(Logs.Level.DBG, "Logout request: %s", url);
		return AndroidNetUtils.downloadString(url);
	}
	
	/**
	 * Call server api for register request, which should return credentials on success.
	 * @param email
	 * @param username
	 * @param password
	 * @param gender
	 * @return json response
	 * @throws IOException
	 */
	private String requestRegistration(String email, String username, String password, Client.Gender gender) throws IOException {
		// A null gender is sent as `UNDEFINED` rather than failing.
		final String url = Str.fmt("https://%s:%d/api/platform/register/%s/%s?device=android&email=%s&username=%s&password=%s&gender=%s&%s",
				Config.getTomcatHost(), Config.getTomcatPort(), Config.getServerApiGameName(),
				Config.ENVIRONMENT.getCode(), URLEncoder.encode(email, "UTF-8"), URLEncoder.encode(username, "UTF-8"),
				URLEncoder.encode(password, "UTF-8"), gender == null ? "UNDEFINED" : gender.toString(), getAdditionalUrlParameters());
		// the query holds the password, so only the path is logged
		log.log(Logs.Level.DBG, "Register request: %s", url.substring(0, url.indexOf('?')));
		return AndroidNetUtils.downloadString(url);
	}
	
	/**
	 * Call server api for password recovery request.
	 * @param email
	 * @return json response
	 * @throws IOException
	 */
	private String requestPasswordRecovery(String email) throws IOException {
		final String url = Str.fmt("https://%s:%d/api/platform/recover/%s/%s?device=android&email=%s&%s",
				Config.getTomcatHost(), Config.getTomcatPort(), Config.getServerApiGameName(),
				Config.ENVIRONMENT.getCode(), URLEncoder.encode(email, "UTF-8"), getAdditionalUrlParameters());
		log.log(Logs.Level.DBG, "Password ecovery request: %s", url);
		return AndroidNetUtils.downloadString(url);
	}

	@Override
	public boolean obtainCredentials(boolean forceRefresh) {
		ExternalActions.TelrevoConnectionError error = null;
		String errorMessage = "Connection error";
		
		try {
			// The server is contacted only when forced or when no login data is held yet.
			// Otherwise nothing is requested.
			if (forceRefresh || !getLoginData().isInitialized()) {
				final String json = requestStatus();
				processCredentials(json);
			}
		} catch (IOException | JSONException e) {
			error = ExternalActions.TelrevoConnectionError.DOWNLOAD_CREDENTIALS_ERROR;
		}
		
		if (error != null)
			setError(error, errorMessage);
		
		// No error state is cleared here, so a skipped request returns whatever error state is
		// already stored.
		return !hasError();
	}
	
	public void setTelrevoCredentials(String email, String password) {
		telrevoEmail = email;
		telrevoPassword = password;
	}
	
	/**
	 * Uses the values stored by `setTelrevoCredentials`. If they are null, `URLEncoder.encode`
	 * throws `NullPointerException`, which the catch does not handle.
	 */
	public boolean login() {
		ExternalActions.TelrevoConnectionError error = null;
		String errorMessage = "Connection error";
		
		try {
			final String json = requestLogin(telrevoEmail, telrevoPassword);
			processCredentials(json);
		} catch (IOException | JSONException e) {
			error = ExternalActions.TelrevoConnectionError.DOWNLOAD_CREDENTIALS_ERROR;
		}
		
		if (error != null)
			setError(error, errorMessage);
		
		return !hasError();
	}
	
	public boolean logout() {
		boolean success = true;
		ExternalActions.TelrevoConnectionError error = null;
		String errorMessage = "Connection error";
		
		try {
			final String json = requestLogout();
			JSONObject result = new JSONObject(json);
			
			// A response with neither an `ok` result nor an `error`/`errorCode` pair changes no
			// error state.
			if (result.has("result") && "ok".equals(result.getString("result")))
				clearErrors();
			
			else if (result.has("error") && result.has("errorCode")) {
				
				log.log(Logs.Level.DBG, "Logout error JSON: %s", result.toString(4));
				
				errorMessage = result.getString("error");
				// `errorCode` arrives as a string. A non-numeric value throws
				// `NumberFormatException`, which the catch below does not handle.
				error = parseErrorCode(Integer.parseInt(result.getString("errorCode")));
			}
		} catch (IOException | JSONException e) {
			error = ExternalActions.TelrevoConnectionError.DOWNLOAD_CREDENTIALS_ERROR;
		}
		
		if (error != null)
			setError(error, errorMessage);
		
		// Local login data is cleared even when the server rejects the logout or cannot be
		// reached.
		getLoginData().clear();
		
		return hasError() ? false : success;
	}
	
	public boolean register(String email, String username, String password, Client.Gender gender) {
		ExternalActions.TelrevoConnectionError error = null;
		String errorMessage = "Connection error";
		
		try {
			final String json = requestRegistration(email, username, password, gender);
			processCredentials(json);
		} catch (IOException | JSONException e) {
			error = ExternalActions.TelrevoConnectionError.DOWNLOAD_CREDENTIALS_ERROR;
		}
		
		if (error != null)
			setError(error, errorMessage);
		
		return !hasError();
	}
	
	/**
	 * The response is ignored and failures are only printed, so the caller never learns whether
	 * recovery was sent.
	 */
	public void recoverPassword(String email) {
		try {
			requestPasswordRecovery(email);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
