// Stands in for the SmartFoxServer 2X Java client API (own code written from the callers).
package sfs2x.client.entities;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import sfs2x.client.entities.variables.RoomVariable;

public class Room {

	private final int id;
	private final String name;
	private final boolean game;
	private final boolean hidden;
	private final boolean passwordProtected;
	private final int maxUsers;
	private final Map<String, RoomVariable> variables = new ConcurrentHashMap<>();
	private final List<User> users = new CopyOnWriteArrayList<>();

	/**
	 * A room from its wire shape {id, name, game, hidden, pwd, max, vars, users}; makeUser turns each
	 * USER shape into a User (the logged-in user stays one object).
	 */
	public Room(ISFSObject shape, Function<ISFSObject, User> makeUser) {
		id = shape.getInt("id");
		name = shape.getUtfString("name");
		game = Boolean.TRUE.equals(shape.getBool("game"));
		hidden = Boolean.TRUE.equals(shape.getBool("hidden"));
		passwordProtected = Boolean.TRUE.equals(shape.getBool("pwd"));
		maxUsers = shape.getInt("max");
		setVariables(shape.getSFSObject("vars"));
		ISFSArray shapes = shape.getSFSArray("users");
		for (int i = 0; shapes != null && i < shapes.size(); i++)
			addUser(makeUser.apply(shapes.getSFSObject(i)));
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isGame() {
		return game;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean isPasswordProtected() {
		return passwordProtected;
	}

	public int getMaxUsers() {
		return maxUsers;
	}

	public RoomVariable getVariable(String varName) {
		return variables.get(varName);
	}

	/** Sets each variable of vars (a null value removes it); returns the changed names. */
	public List<String> setVariables(ISFSObject vars) {
		return Variables.apply(variables, vars, RoomVariable::new);
	}

	public List<User> getUserList() {
		return new ArrayList<>(users);
	}

	public int getUserCount() {
		return users.size();
	}

	public User getUserById(int userId) {
		for (User user : users)
			if (user.getId() == userId) return user;
		return null;
	}

	public User getUserByName(String userName) {
		for (User user : users)
			if (user.getName().equals(userName)) return user;
		return null;
	}

	/** Adds the user, replacing one with the same id. */
	public void addUser(User user) {
		removeUser(user.getId());
		users.add(user);
	}

	public void removeUser(int userId) {
		users.removeIf(user -> user.getId() == userId);
	}

	@Override
	public String toString() {
		return "[Room: " + name + ", Id: " + id + "]";
	}
}
