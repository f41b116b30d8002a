// Stands in for the SmartFoxServer 2X Java client API (own code written from the callers).
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

/** A request to the server; see com.smartfoxserver.v2.protocol.Wire for the messages. */
public interface IRequest {

	/** The message that carries this request. */
	ISFSObject getMessage();
}
