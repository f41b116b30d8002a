// Stands in for the SmartFoxServer 2X Java client API (own code written from the callers).
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.entities.Room;

public class ExtensionRequest implements IRequest {

	private final ISFSObject message = new SFSObject();

	public ExtensionRequest(String cmd, ISFSObject params) {
		this(cmd, params, null);
	}

	public ExtensionRequest(String cmd, ISFSObject params, Room room) {
		message.putUtfString("t", "ext");
		message.putUtfString("cmd", cmd);
		message.putSFSObject("params", params == null ? new SFSObject() : params);
		if (room != null) message.putInt("room", room.getId());
	}

	public ISFSObject getMessage() {
		return message;
	}
}
