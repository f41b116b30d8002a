package com.drarevik.telrevo.clients.ps;

import com.drarevik.telrevo.clients.ConnectionParams;
import com.drarevik.telrevo.utils.Str;

/**
 * Adds the zone, HTTP port and polling rate to the base params. Login params stay mutable so they
 * can be attached after construction.
 */
public class PSConnectionParams extends ConnectionParams {

	/**
	 * TelreVo server zone name.
	 */
	public final String zone;

	/**
	 * HTTP Server port.
	 */
	public final int httpPort;

	/**
	 * Blue Box polling rate.
	 */
	public final int blueBoxPollingRate;

	/**
	 * Null means no credentials, which is exactly what hasLoginParams() tests.
	 */
	private PSLoginParams loginParams;

	/**
	 * Creates connection params without login params.
	 * 
	 * @param host Required.
	 * @param port Required.
	 * @param locale Required.
	 * @param zone Required.
	 * @param httpPort Required.
	 * @param blueboxPollingRate Required.
	 */
	public PSConnectionParams(String host, int port, String locale, String zone, int httpPort, int blueboxPollingRate) {
		super(host, port, locale);
		this.zone = zone;
		this.httpPort = httpPort;
		this.blueBoxPollingRate = blueboxPollingRate;
	}

	/**
	 * Convenience constructor.
	 * 
	 * @param host Required.
	 * @param port Required.
	 * @param lang Required.
	 * @param zone Required.
	 * @param httpPort Required.
	 * @param blueboxPollingRate Required.
	 * @param login Login params.
	 */
	public PSConnectionParams(String host, int port, String lang, String zone, int httpPort, int blueboxPollingRate, PSLoginParams login) {
		// Delegates to the first constructor, so all required fields are set before login params
		// are stored.
		this(host, port, lang, zone, httpPort, blueboxPollingRate);
		this.loginParams = login;
	}

	/**
	 * Check if connection params contain login credentials.
	 * 
	 * @return True if contains login credentials
	 */
	public boolean hasLoginParams() {
		return getLoginParams() != null;
	}
	
	public PSLoginParams getLoginParams() {
		return loginParams;
	}
	
	public void setLoginParams(PSLoginParams loginParams) {
		this.loginParams = loginParams;
	}
	
	@Override
	public String toString() {
		// Login params are left out of the text form.
		return Str.fmt("PSConnectionParams { host: %s, port: %d, lang: %s, zone: %s }", host, port, locale, zone);
	}
}
