/*
 * Declares the room side of a client: creating, joining, joining as a guest and leaving rooms,
 * playing again and inviting players. Eight handler types report room creation, joins, kicks,
 * invitations, invitation replies and the matching errors. Every room-changing call returns void.
 * All of them except invite, acceptInvitation and rejectInvitation declare the checked
 * RoomAccessException, so callers must catch or rethrow it.
 */
package com.drarevik.telrevo.clients;

import com.drarevik.telrevo.clients.data.Room;
import com.drarevik.telrevo.clients.data.User;

import java.util.List;

public interface RoomClient extends Client {

	public static abstract class CreateRoomHandler extends Client.EventHandler3<Integer, String, String> {
		public abstract void handle(Integer roomId, String roomName, String password);
	}

	public static abstract class RoomJoinHandler extends Client.EventHandler1<Room> {
		public abstract void handle(Room room);
	}

	public static abstract class KickHandler extends Client.EventHandler0 {
		public abstract void handle();
	}

	public static abstract class InvitationHandler extends Client.EventHandler3<User, Integer, Integer> {
		public abstract void handle(User invitingPlayer, Integer roomId, Integer invitationId);
	}

	public static abstract class InvitationResponseHandler extends Client.EventHandler2<User, Boolean> {
		public abstract void handle(User invitedPlayer, Boolean resultKnown);
	}

	/**
	 * The Integer argument identifies the room by its id.
	 */
	public static abstract class CreateRoomErrorHandler extends Client.EventHandler2<Integer, String> {
		public abstract void handle(Integer rid, String error);
	}

	public static abstract class RoomJoinErrorHandler extends Client.EventHandler2<Integer, String> {
		public abstract void handle(Integer rid, String error);
	}

	/**
	 * Keyed by invitation id, the same kind of id that invite takes and InvitationHandler
	 * delivers.
	 */
	public static abstract class InvitationResponseErrorHandler extends Client.EventHandler2<Integer, String> {
		public abstract void handle(Integer invitationId, String error);
	}

	int getUserCount();

	RoundsConfig getServerRoundsConfig();

	boolean isOwner();

	boolean isGuest();

	void rejectInvitation(User invitingPlayer);

	void acceptInvitation(User invitingPlayer);

	/**
	 * The caller picks invitationId, and a single id covers every player in the list.
	 */
	void invite(int invitationId, List<User> invitedPlayers);

	void playAgain() throws RoomAccessException;

	void leaveRoom(boolean canUseGuest) throws RoomAccessException;

	void joinRoom(String roomName, String password) throws RoomAccessException;

	/**
	 * The bounds are boxed Integers, so callers can pass null; what null means is left to the
	 * implementation.
	 */
	void joinAnyRoom(Integer minimalUsers, Integer maximalUsers) throws RoomAccessException;

	void guestRoom(String roomName, String password) throws RoomAccessException;

	void guestNewRoom(String roomName, GameParams gameParams) throws RoomAccessException;

	void newRoom(String roomName, GameParams gameParams) throws RoomAccessException;
}
