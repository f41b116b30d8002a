/*
 * Builds and updates ranking clients by combining server address data held in a ConnectionInfo
 * with credentials from the currently selected login process. newClient and the two retry methods
 * first obtain connection info, credentials or both. They then either create a client through the
 * abstract factory or update an existing one, and report the outcome through the callback. The
 * selected process lives in the shared loginProcess field, which setDefaultLoginService sets. If
 * no process is selected, obtaining credentials fails and the callback takes the error path.
 */
package com.drarevik.telrevo.android.login;

import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.gfx.ExternalActions;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.clients.Client;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.clients.ps.PSConnectionParams;
import com.drarevik.telrevo.clients.ps.PSGameLoginParams;
import com.drarevik.telrevo.utils.Logs;
import com.drarevik.telrevo.utils.Nullable;

public abstract class PSConnectionHelper<ClientType extends RankingClient> {
	
	private final Logs.Log log = Logs.get(this);
	
	private final PSApplication<ClientType> application;
	
	/**
	 * Created lazily by the getters below; loginProcess refers to one of these two instances, and
	 * getDefaultLoginService relies on that identity.
	 */
	TelrevoLoginProcess telrevoLoginProcess;
	FacebookLoginProcess facebookLoginProcess;
	LoginProcess loginProcess;
	ConnectionInfo connectionInfo;
	
	public PSConnectionHelper(PSApplication<ClientType> application) {
		this.application = application;
		connectionInfo = new ConnectionInfo();
	}
	
	/**
	 * Yields the same object as loginProcess when one is selected, since the service name is
	 * mapped back to the cached instance.
	 */
	public LoginProcess getDefaultLoginProcess() {
		return getLoginProcess(getDefaultLoginService());
	}
	
	public TelrevoLoginProcess getTelrevoLoginProcess() {
		if (telrevoLoginProcess == null)
			telrevoLoginProcess = new TelrevoLoginProcess(application);
		return telrevoLoginProcess;
	}
	
	public FacebookLoginProcess getFacebookLoginProcess() {
		if (facebookLoginProcess == null)
			facebookLoginProcess = new FacebookLoginProcess(application);
		return facebookLoginProcess;
	}
	
	/**
	 * Connection info errors take precedence over login errors; the result is null when neither
	 * source reports an error.
	 */
	public ExternalActions.TelrevoConnectionError getError() {
		return connectionInfo != null && connectionInfo.hasError()
				? connectionInfo.getError()
				: loginProcess != null && loginProcess.hasError()
					? loginProcess.getError()
					: null;
	}
	
	public String getErrorMessage() {
		final ExternalActions.TelrevoConnectionError error = getError();
		// Matches by identity against the error chosen by getError, so when both sources hold the
		// same error, the connection info message is returned.
		return connectionInfo.getError() == error
				? connectionInfo.getErrorMessage()
				: loginProcess.getError() == error
					? loginProcess.getErrorMessage()
					: null;
	}
	
	private PSConnectionParams makeConnectionParams() {
		log.log(Logs.Level.VERBOSE, "Initializing PSConnectionParams");
		
		final ConnectionInfo info = connectionInfo;
		// Locale, environment and auth type come from the login data, so this must run after
		// credentials have been obtained.
		final LoginData data = loginProcess.getLoginData();
		
		return new PSConnectionParams(info.host, info.port, data.locale, info.zone, info.httpPort, info.blueBoxPollingRate,
				new PSGameLoginParams(Config.getDeviceType(), Config.getClientVersion(), application.getExternalActions().getDeviceIdentifier(),
						application.getExternalActions().getMacAddress(), data.environment, data.authType, Config.AFFILIATE.id, Config.getGameClientVersion()));
	}
	
	private boolean obtainConnectionInfo(boolean forceRefresh) {
		return connectionInfo.obtainConnectionInfo(forceRefresh);
	}
	
	private boolean obtainCredentials(boolean forceRefresh) {
		boolean result = false;
		
		if (loginProcess != null)
			result = loginProcess.obtainCredentials(forceRefresh);
		else
			log.log(Logs.Level.ERR, "loginProcess is null, cannot obtain credentials");
		
		return result;
	}
	
	public void newClient(final ExternalActions.OnClientInitialized<ClientType> callback) {
		
		log.log(Logs.Level.MSG, "Creating a new client");
		
		// Connection info is always refetched, while credentials are refreshed only if the login
		// process decides it needs to. The && stops credentials from being requested when fetching
		// connection info fails.
		if (obtainConnectionInfo(true) && obtainCredentials(false))
			callback.success(initNewClient());
		
		else
			callback.error(getError(), getErrorMessage());
	}

	private ClientType initNewClient() {
		final PSConnectionParams connectionParams = makeConnectionParams();
		final LoginData loginData = loginProcess.getLoginData();
		final ClientType client = newClient(connectionParams, loginData.getUsername(), loginData.getPassword());
		
		// saving connection info at success
		client.pushHandler(new Client.ConnectionHandler() {
			@Override
			public void handle() {
				log.log(Logs.Level.VERBOSE, "Saving connection info");
				
				connectionInfo.cacheConnectionInfo();
			}
		});
		
		// saving credentials at success
		client.pushHandler(new Client.LoginHandler() {
			@Override
			public void handle() {
				log.log(Logs.Level.VERBOSE, "Saving credentials");
				
				// Reads loginProcess when the handler runs, not when it was pushed, so a service
				// switched in between has its own data saved.
				loginProcess.getLoginData().saveCache();
			}
		});
		
		return client;
	};
	
	/**
	 * 
	 * @param client must not be null
	 * @param callback
	 */
	public void retryConnectionInfo(ClientType client, final ExternalActions.OnClientInitialized<ClientType> callback) {
		
		log.log(Logs.Level.MSG, "Reloading connection info");
		
		// Unlike newClient, both steps are forced, and the existing client is updated in place
		// rather than replaced.
		if (obtainConnectionInfo(true) && obtainCredentials(true)) {
			final PSConnectionParams connectionParams = makeConnectionParams();
			client.setConnectionParams(connectionParams);
			client.setLoginUsername(loginProcess.getLoginData().getUsername());
			client.setLoginPassword(loginProcess.getLoginData().getPassword());
			callback.success(client);
		} else
			callback.error(getError(), getErrorMessage());
	}
	
	/**
	 * 
	 * @param client must not be null
	 * @param callback
	 */
	public void retryCredentials(ClientType client, final ExternalActions.OnClientInitialized<ClientType> callback) {
		
		log.log(Logs.Level.MSG, "Reloading credentials");
		
		// Only the username and password change; the client keeps its current connection
		// parameters.
		if (obtainCredentials(true)) {
			client.setLoginUsername(loginProcess.getLoginData().getUsername());
			client.setLoginPassword(loginProcess.getLoginData().getPassword());
			callback.success(client);
		} else
			callback.error(getError(), getErrorMessage());
	}
	
	protected abstract ClientType newClient(PSConnectionParams connectionParams, String username, String password);
	
	public void register(final String email, final String username, final String password, final Client.Gender gender, final ExternalActions.OnTelrevoRegistration callback) {
		// Telrevo becomes the default service before the request, so it stays selected even if
		// registration fails.
		setDefaultLoginService(ExternalActions.LoginService.TELREVO);
		if (getTelrevoLoginProcess().register(email, username, password, gender))
			callback.success();
		else
			callback.error(getError(), getErrorMessage());
	}
	
	public ExternalActions.LoginService getDefaultLoginService() {
		// Maps the selected instance back to its service by reference comparison with the two
		// cached processes.
		return loginProcess == null ? null
				: loginProcess == telrevoLoginProcess ? ExternalActions.LoginService.TELREVO
				: loginProcess == facebookLoginProcess ? ExternalActions.LoginService.FACEBOOK
						: null;
	}

	public void setDefaultLoginService(ExternalActions.LoginService loginService) {
		log.log(Logs.Level.MSG, "Default login service set to %s", loginService);
		// Any other value leaves the current selection unchanged.
		switch (loginService) {
		case FACEBOOK:
			loginProcess = getFacebookLoginProcess();
			break;
		case TELREVO:
			loginProcess = getTelrevoLoginProcess();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns only processes already created, so a service whose getter or setDefaultLoginService
	 * was never called yields null. A null service resolves to the default one; the recursion goes
	 * at most one level because that default is non-null.
	 */
	public LoginProcess getLoginProcess(@Nullable ExternalActions.LoginService service) {
		LoginProcess process = null;
		
		if (service == null) {
			if (getDefaultLoginService() != null)
				process = getLoginProcess(getDefaultLoginService());
		}
		else {
			switch (service) {
			case FACEBOOK:
				process = facebookLoginProcess;
				break;
			case TELREVO:
				process = telrevoLoginProcess;
				break;
			default:
				break;
			}
		}
		
		return process;
	}

	public void saveLastConnectionTime() {
		connectionInfo.saveLastConnectionTime();
	}
	
}
