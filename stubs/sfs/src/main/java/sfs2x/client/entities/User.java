// Stands in for the SmartFoxServer 2X Java client API (own code written from the callers).
package sfs2x.client.entities;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sfs2x.client.entities.variables.UserVariable;

public class User {

	private final int id;
	private final String name;
	private final boolean guest;
	private final boolean itMe;
	private final Map<String, UserVariable> variables = new ConcurrentHashMap<>();

	/** A user from its wire shape {id, name, guest, vars}; itMe marks the logged-in user. */
	public User(ISFSObject shape, boolean itMe) {
		id = shape.getInt("id");
		name = shape.getUtfString("name");
		guest = Boolean.TRUE.equals(shape.getBool("guest"));
		this.itMe = itMe;
		setVariables(shape.getSFSObject("vars"));
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isGuest() {
		return guest;
	}

	public boolean isItMe() {
		return itMe;
	}

	public UserVariable getVariable(String varName) {
		return variables.get(varName);
	}

	/** Sets each variable of vars (a null value removes it); returns the changed names. */
	public List<String> setVariables(ISFSObject vars) {
		return Variables.apply(variables, vars, UserVariable::new);
	}

	@Override
	public String toString() {
		return "[User: " + name + ", Id: " + id + "]";
	}
}
