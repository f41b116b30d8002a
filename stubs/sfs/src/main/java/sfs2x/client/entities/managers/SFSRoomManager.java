// Stands in for the SmartFoxServer 2X Java client API (own code written from the callers).
package sfs2x.client.entities.managers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sfs2x.client.entities.Room;

/** The rooms the user is in; a room the user left is removed. */
public class SFSRoomManager implements IRoomManager {

	private final Map<Integer, Room> rooms = new ConcurrentHashMap<>();

	public boolean containsRoom(Object idOrName) {
		if (idOrName instanceof Integer) return rooms.containsKey(idOrName);
		for (Room room : rooms.values())
			if (room.getName().equals(idOrName)) return true;
		return false;
	}

	public Room getRoomById(int id) {
		return rooms.get(id);
	}

	public Iterable<Room> getRoomList() {
		return rooms.values();
	}

	/** Adds the room, replacing one with the same id. */
	public void addRoom(Room room) {
		rooms.put(room.getId(), room);
	}

	public void removeRoom(int id) {
		rooms.remove(id);
	}

	public void clear() {
		rooms.clear();
	}
}
