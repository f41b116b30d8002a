// Stands in for the SmartFoxServer 2X Java client API (own code written from the callers).
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

public class LogoutRequest implements IRequest {

	public ISFSObject getMessage() {
		ISFSObject message = new SFSObject();
		message.putUtfString("t", "logout");
		return message;
	}
}
