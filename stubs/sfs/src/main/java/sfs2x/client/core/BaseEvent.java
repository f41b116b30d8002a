// Stands in for the SmartFoxServer 2X Java client API (own code written from the callers).
package sfs2x.client.core;

import java.util.HashMap;
import java.util.Map;

public class BaseEvent {

	private final String type;
	private Map<String, Object> arguments;

	public BaseEvent(String type, Map<String, Object> arguments) {
		this.type = type;
		this.arguments = arguments == null ? new HashMap<>() : arguments;
	}

	public String getType() {
		return type;
	}

	public Map<String, Object> getArguments() {
		return arguments;
	}

	public void setArguments(Map<String, Object> arguments) {
		this.arguments = arguments;
	}

	@Override
	public String toString() {
		return type + " " + arguments;
	}
}
