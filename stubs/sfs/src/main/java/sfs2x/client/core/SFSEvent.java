// Stands in for the SmartFoxServer 2X Java client API (own code written from the callers).
package sfs2x.client.core;

import java.util.Map;

public class SFSEvent extends BaseEvent {

	public SFSEvent(String type) {
		super(type, null);
	}

	public SFSEvent(String type, Map<String, Object> arguments) {
		super(type, arguments);
	}
}
