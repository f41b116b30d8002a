/*
 * Gets game credentials for a Facebook user by sending the active session's access token to the
 * game's web host. Because isCacheValid is always false, tryCachedCredentials never loads
 * anything, so each call with an open session downloads afresh. The firstTry flag additionally
 * forces the first call to download.
 */
package com.drarevik.telrevo.android.login;

import static com.drarevik.telrevo.android.gfx.ExternalActions.TelrevoConnectionError.DOWNLOAD_CREDENTIALS_ERROR;
import static com.drarevik.telrevo.android.gfx.ExternalActions.TelrevoConnectionError.INVALID_TOKEN;
import static com.drarevik.telrevo.utils.Logs.Level.VERBOSE;

import com.facebook.Session;
import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.gfx.ExternalActions.TelrevoConnectionError;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.utils.AndroidNetUtils;
import com.drarevik.telrevo.utils.Str;

import java.io.IOException;

import org.json.JSONException;

public class FacebookLoginProcess extends LoginProcess {

	private boolean firstTry = true;


	FacebookLoginProcess(PSApplication application) {
		super(application);
	}


	@Override
	protected boolean isCacheValid() {
		// cached credentials are never reused
		return false;
	}


	private String downloadCredentials() throws IOException {
		String url = Str.fmt("https://%s:%d/facebook/game/token/%s/%s?device=android&gameName=%s&appId=%s&%s",
				Config.getTomcatHost(),
				Config.getTomcatPort(),
				Session.getActiveSession().getAccessToken(),
				Session.getActiveSession().getExpirationDate().getTime(),
				Config.getServerApiGameName(),
				getActivity().getFacebookIntegration().getAppId(),
				getAdditionalUrlParameters());
		log.log(VERBOSE, "Downloading credentials JSON");
		return AndroidNetUtils.downloadString(url);
	}


	@Override
	boolean obtainCredentials(boolean forceRefresh) {
		boolean success = true;
		TelrevoConnectionError error = null;

		// firstTry is cleared before the session check, so only the first call ever counts as
		// first.
		boolean mustDownload = forceRefresh || firstTry; 
		firstTry = false;
		if (!Session.getActiveSession().isOpened()) {
			error = INVALID_TOKEN;
		}
		else if (mustDownload || !tryCachedCredentials()) {
			try {
				String json = downloadCredentials();
				if (!processCredentials(json)) {
					// When the server answers with an error, processCredentials has already
					// recorded it, and the Facebook session's token information is also discarded.
					Session.getActiveSession().closeAndClearTokenInformation();
				}
			} catch (IOException|JSONException e) {
				error = DOWNLOAD_CREDENTIALS_ERROR;
			}
		}

		if (error != null) {
			setError(error, "Facebook error");
		}

		// The result follows hasError, which also covers errors set inside processCredentials.
		return hasError() ? false : success;
	}

}
