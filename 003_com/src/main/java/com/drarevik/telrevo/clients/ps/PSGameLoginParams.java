/*
 * Adds a game client version number to the base login parameters, fixed at construction like the
 * inherited fields. Its toString prints it with the inherited type, version, identifier and MAC
 * address, and leaves out environment, auth type and affiliate id.
 */
package com.drarevik.telrevo.clients.ps;

public class PSGameLoginParams extends PSLoginParams {

	public final int clientGameVersion;
	
	public PSGameLoginParams(int clientType, int clientVersion, String deviceId, String macAddress, String environment, String authType, Integer affiliateId, int clientGameVersion) {
		super(clientType, clientVersion, deviceId, macAddress, environment, authType, affiliateId);
		
		this.clientGameVersion = clientGameVersion;
	}

	@Override
	public String toString(){
		return "SFSGameLoginParams [clientGameVersion=" + clientGameVersion + ", clientType=" + clientType + ", clientVersion=" + clientVersion
				+ ", clientIdentifier=" + clientIdentifier + ", macAddress=" + macAddress + "]";
	}

}
