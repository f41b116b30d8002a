// Stands in for the SmartFoxServer 2X Java client API (own code written from the callers).
package sfs2x.client.core;

import com.smartfoxserver.v2.exceptions.SFSException;

public interface IEventListener {

	void dispatch(BaseEvent event) throws SFSException;
}
