// Stands in for the SmartFoxServer 2X Java client API (own code written from the callers).
package sfs2x.client.entities.variables;

import com.smartfoxserver.v2.entities.data.SFSDataWrapper;

/** A named typed value held by a room. */
public class RoomVariable extends UserVariable {

	public RoomVariable(String name, SFSDataWrapper value) {
		super(name, value);
	}
}
