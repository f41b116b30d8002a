/*
 * Holds login settings fixed at construction: a client type, meant as one of the three platform
 * constants, plus version, device identifier, MAC address, environment, auth type and an optional
 * boxed affiliate id.
 */
package com.drarevik.telrevo.clients.ps;

import com.drarevik.telrevo.utils.Str;

public class PSLoginParams {
	public static final int CLIENT_FLASH = 0;
	public static final int CLIENT_ANDROID = 1;
	public static final int CLIENT_IOS = 2;
	
	public final int clientType;
	public final int clientVersion;
	public final String clientIdentifier;
	public final String macAddress;
	public final String environment;
	public final String authType;
	public final Integer affiliateId;
	
	public PSLoginParams(int clientType, int clientVersion, String deviceId, String macAddress, String environment, String authType, Integer affiliateId) {
		this.clientType = clientType;
		this.clientVersion = clientVersion;
		// The deviceId argument is stored under the name clientIdentifier.
		this.clientIdentifier = deviceId;
		this.macAddress = macAddress;
		this.environment  = environment;
		this.authType = authType;
		this.affiliateId = affiliateId;
	}
	
	@Override public String toString() {
		// The MAC address and affiliate id are left out of this text.
		return Str.fmt("SFSLoginParams { clientType: %d, clientVersion: %d, clientId: %s, environment: %s, authType: %s }",
				clientType, clientVersion, clientIdentifier, environment, authType);
	}
}
