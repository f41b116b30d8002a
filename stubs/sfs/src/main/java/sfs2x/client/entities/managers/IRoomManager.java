// Stands in for the SmartFoxServer 2X Java client API (own code written from the callers).
package sfs2x.client.entities.managers;

public interface IRoomManager {

	/** Whether the client knows the room, by Integer id or String name. */
	boolean containsRoom(Object idOrName);
}
