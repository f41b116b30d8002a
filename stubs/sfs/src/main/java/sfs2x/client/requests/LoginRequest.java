// Stands in for the SmartFoxServer 2X Java client API (own code written from the callers).
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

public class LoginRequest implements IRequest {

	private final ISFSObject message = new SFSObject();

	public LoginRequest(String userName, String password, String zoneName, ISFSObject params) {
		message.putUtfString("t", "login");
		message.putUtfString("zone", zoneName);
		message.putUtfString("user", userName);
		message.putUtfString("pass", password);
		if (params != null) message.putSFSObject("params", params);
	}

	public ISFSObject getMessage() {
		return message;
	}
}
