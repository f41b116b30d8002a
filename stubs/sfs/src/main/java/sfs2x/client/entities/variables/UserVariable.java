// Stands in for the SmartFoxServer 2X Java client API (own code written from the callers).
package sfs2x.client.entities.variables;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSDataWrapper;

/** A named typed value held by a user; getters throw ClassCastException on another type. */
public class UserVariable {

	private final String name;
	private final SFSDataWrapper value;

	public UserVariable(String name, SFSDataWrapper value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Integer getIntValue() {
		return (Integer) value.getObject();
	}

	public String getStringValue() {
		return (String) value.getObject();
	}

	public ISFSObject getSFSObjectValue() {
		return (ISFSObject) value.getObject();
	}

	public ISFSArray getSFSArrayValue() {
		return (ISFSArray) value.getObject();
	}
}
