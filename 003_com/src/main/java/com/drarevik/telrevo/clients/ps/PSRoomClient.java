/*
 * Sends room requests (create, join, guest join, quick play, replay, invite, invitation reply,
 * leave) as extension requests, most after checking whether the client is in the lobby. Most of
 * these requests start one benchmark timer keyed by lastAction, and onRoomJoin or a matching
 * request error stops it, so only one timed action can be open at a time. Room joins record the
 * last game room and notify roomJoinLock, and creating a room first waits until that previous game
 * room is gone. The login response supplies the server rounds config, and invitation,
 * invitation-reply and kick responses are passed to handlers.
 */
package com.drarevik.telrevo.clients.ps;

import com.drarevik.telrevo.clients.GameParams;
import com.drarevik.telrevo.clients.RoomAccessException;
import com.drarevik.telrevo.clients.RoomClient;
import com.drarevik.telrevo.clients.RoundsConfig;
import com.drarevik.telrevo.clients.data.User;
import com.drarevik.telrevo.clients.ps.data.PSNameOnlyUser;
import com.drarevik.telrevo.clients.ps.data.PSUserFactory;
import com.drarevik.telrevo.utils.Logs;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.List;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.variables.RoomVariable;
import sfs2x.client.requests.ExtensionRequest;

/** Partial implementation of {@link RoomClient} for Telrevo. */
public class PSRoomClient
		extends PSClient
		implements RoomClient
{
	/**
	 * -1 means no game room has been joined since the last reset; set in onRoomJoin.
	 */
	protected int lastGameRoomId = -1;
	/**
	 * Built from the login response's "ro" array; null when the server sends none.
	 */
	private RoundsConfig serverRoundsConfig;

	/**
	 * Notified once after every room join and every join error, so a thread waiting on it can
	 * resume.
	 */
	private final Object roomJoinLock = new Object();

	/**
	 * Benchmark key of the timed action in progress; the empty string means no timer is running.
	 */
	private String lastAction = "";

	/** Create a client with the given connection params */
	public PSRoomClient(PSConnectionParams connectionParams, String username, String password) {
		super(connectionParams, username, password);
	}

	@Override
	protected void reset() {
		super.reset();
		lastGameRoomId = -1;
		lastAction = "";
	}

	private void startTimer(String action) {
		// A second start while one is open is logged as critical and ignored, so the earlier
		// action keeps its timer and the new one is not timed.
		if (lastAction.length() == 0) {
			lastAction = action;
			benchmark.start(lastAction);
		} else {
			log(Logs.Level.CRIT, "Can't set lastAction to '%s': Already in use, current value is '%s'",
					action, lastAction);
		}
	}

	private void stopLastTimer() {
		// Stopping with no open action only logs; otherwise the key is cleared so startTimer
		// accepts the next action.
		if (lastAction.length() == 0) {
			log(Logs.Level.CRIT, "Can't stop benchmark: lastAction is empty.");
		} else {
			benchmark.stop(lastAction);
			lastAction = "";
		}
	}

	@Override
	public boolean isGuest() {
		// Returns false before the own user exists, such as before login.
		return sf.getMySelf() != null && sf.getMySelf().isGuest();
	}

	@Override
	public boolean isOwner() {
		boolean result = false;
		Room room = sf.getLastJoinedRoom();
		if (room != null) {
			RoomVariable var = room.getVariable("r");
			if (var != null) {
				// Ownership comes from the "oid" long inside the room's "r" variable object,
				// compared with this client's global id; a missing variable or key counts as not
				// owner.
				Long ownerId = var.getSFSObjectValue().getLong("oid");
				if (ownerId != null && ownerId == getGlobalId())
					result = true;
			}
		}
		return result;
	}

	@Override
	public int getUserCount() {
		// Returns 0 outside a room instead of reading the last joined room.
		return isInRoom() ? sf.getLastJoinedRoom().getUserCount() : 0;
	}

	@Override
	public RoundsConfig getServerRoundsConfig() {
		return serverRoundsConfig;
	}

	public int getLastGameRoomId() {
		return lastGameRoomId;
	}

	@Override
	public void newRoom(String name, GameParams params) throws RoomAccessException {
		// The parameters are built before the timer starts, so a RoomAccessException from the
		// lobby check leaves no timer open.
		ISFSObject reqParams = newRoomRequestParams(name, params, false);
		startTimer("newRoom");
		sf.send(new ExtensionRequest("room.new", reqParams));
		// Logged right after sending, before the server has confirmed the room.
		log(Logs.Level.MSG, "New room created: %s", name);
	}

	@Override
	public void guestNewRoom(String name, GameParams params) throws RoomAccessException {
		ISFSObject reqParams = newRoomRequestParams(name, params, true);
		startTimer("guestNewRoom");
		sf.send(new ExtensionRequest("room.new", reqParams));
		log(Logs.Level.MSG, "New room created as guest: %s", name);
	}

	/** Creates a new SFSObject with the requested params for an ExtensionRequest of "room.new" */
	private ISFSObject newRoomRequestParams(String name, GameParams params, boolean guest)
			throws RoomAccessException
	{
		if (!isInLobby())
			throw new RoomAccessException("Not in The Lobby");

		// Blocks, calling waitResponse repeatedly, while the room manager still holds the previous
		// game room, so a new room is not requested until that room is gone.
		while (sf.getRoomManager().containsRoom(getLastGameRoomId()))
			waitResponse();

		ISFSObject roomInfo = new SFSObject();
		// A null name leaves "nameRoom" out of the request.
		if (name != null)
			roomInfo.putUtfString("nameRoom", name);

		// The optional flags and numbers are added only when set, so unset values are absent
		// rather than sent as defaults.
		if (params.isPrivate())
			roomInfo.putBool("private", true);

		if (params.hasPassword())
			roomInfo.putUtfString("password", params.getPassword());

		if (params.hasBet())
			roomInfo.putInt("coins", params.getBet());

		if (params.hasMaxRounds())
			roomInfo.putInt("rounds", params.getMaxRounds());

		if (params.hasMaxPoints())
			roomInfo.putInt("maxPoints", params.getMaxPoints());

		if (params.hasNumPlayers())
			roomInfo.putInt("numUsers", params.getNumPlayers());

		// These three flags are always sent, with guest telling the server which creation call was
		// used.
		roomInfo.putBool("pairs", params.getPairs());
		roomInfo.putBool("fast", params.getFast());
		roomInfo.putBool("guest", guest);

		List<String> inviteesNicknames;
		inviteesNicknames = new ArrayList<>();
		// Invitees are sent by nickname only; an empty invitee list omits the "invitees" key
		// entirely.
		for (User user : params.getInvitees()) {
			inviteesNicknames.add(user.getNickname());
		}
		if (!inviteesNicknames.isEmpty()) {
			roomInfo.putUtfStringArray("invitees", inviteesNicknames);

		}

		return roomInfo;
	}

	@Override
	public void joinRoom(String name, String password) throws RoomAccessException {
		if (!isInLobby())
			throw new RoomAccessException("Not in The Lobby");

		final ISFSObject reqinfo = new SFSObject();
		reqinfo.putUtfString("nameRoom", name);
		// A null password leaves the key out of the request.
		if (password != null)
			reqinfo.putUtfString("password", password);

		startTimer("joinRoom");
		sf.send(new ExtensionRequest("room.join", reqinfo));
	}

	@Override
	public void guestRoom(String name, String password) throws RoomAccessException {
		if (!isInLobby())
			throw new RoomAccessException("Not in The Lobby");

		final ISFSObject reqinfo = new SFSObject();
		reqinfo.putUtfString("nameRoom", name);
		if (password != null)
			reqinfo.putUtfString("password", password);

		startTimer("guestRoom");
		// Same payload as joinRoom but a different command and timer key.
		sf.send(new ExtensionRequest("room.guest", reqinfo));
	}

	@Override
	public void joinAnyRoom(Integer numPlayers, Integer bet)
			throws RoomAccessException
	{
		if (!isInLobby())
			throw new RoomAccessException("Not in The Lobby");

		final ISFSObject reqinfo = new SFSObject();
		// Each criterion is optional; with both null the request carries an empty object.
		if (numPlayers != null)
			reqinfo.putInt("numUsers", numPlayers);

		if (bet != null)
			reqinfo.putInt("coins", bet);

		startTimer("joinAnyRoom");
		sf.send(new ExtensionRequest("room.play", reqinfo));
	}

	@Override
	public void playAgain()
			throws RoomAccessException
	{
		// The reverse of the other checks: a replay is only allowed from inside a room.
		if (isInLobby())
			throw new RoomAccessException("Can't play again: In the lobby");

		startTimer("repeat");
		sf.send(new ExtensionRequest("room.repeat", new SFSObject()));
	}

	@Override
	public void invite(int bet, List<User> invitees) {
		// No lobby check and no timer here; the server gets parallel nickname and id lists in the
		// same order as invitees.
		ISFSObject reqinfo = new SFSObject();

		List<String> inviteeNicknames = new ArrayList<>(invitees.size());
		List<Long> inviteeIds = new ArrayList<>(invitees.size());
		for (User invitee : invitees) {
			inviteeNicknames.add(invitee.getNickname());
			inviteeIds.add(invitee.getGlobalId());
		}

		log(Logs.Level.MSG, "Invited %d users", invitees.size());

		reqinfo.putInt("coins", bet);
		reqinfo.putUtfStringArray("invitees", inviteeNicknames);
		reqinfo.putLongArray("inviteesId2", inviteeIds);

		sf.send(new ExtensionRequest("room.invite", reqinfo));
	}

	@Override
	public void acceptInvitation(User owner) {
		ISFSObject reqinfo = new SFSObject();
		reqinfo.putUtfString("inviter", owner.getNickname());
		// Acceptance and rejection share the "room.inviteresponse" command and differ only in this
		// flag and their timer key.
		reqinfo.putBool("response", true);

		log(Logs.Level.MSG, "acceptInvitation: Accepted invitation from %s", owner.getNickname());

		startTimer("acceptInvitation");
		sf.send(new ExtensionRequest("room.inviteresponse", reqinfo));
	}

	@Override
	public void rejectInvitation(User owner) {
		ISFSObject reqinfo = new SFSObject();
		reqinfo.putUtfString("inviter", owner.getNickname());
		reqinfo.putBool("response", false);

		log(Logs.Level.MSG, "rejectInvitation: Rejected invitation from %s", owner.getNickname());

		startTimer("rejectInvitation");
		sf.send(new ExtensionRequest("room.inviteresponse", reqinfo));
	}

	@Override
	public void leaveRoom(boolean force) throws RoomAccessException {
		if (isInLobby())
			throw new RoomAccessException("Already in the lobby");

		log(Logs.Level.MSG, "leaveRoom: Not in the lobby, sending leave request");
		ISFSObject reqinfo = new SFSObject();
		// notPlaying is the inverse of force, so a forced leave sends false.
		reqinfo.putBool("notPlaying", !force);

		startTimer("leaveRoom");
		sf.send(new ExtensionRequest("room.lobby", reqinfo));
	}

	@Override
	protected void readLoginResponse(ISFSObject data) {
		super.readLoginResponse(data);

		if (data.containsKey("ro")) {
			// The "ro" array is read into four slots in order, e.g. [a, b, c, d] gives
			// RoundsConfig(a, b, c, d); with fewer entries the remaining slots stay 0.
			int ro[] = new int[4];
			int i = 0;
			for (int x: data.getIntArray("ro"))
				ro[i++] = x;

			serverRoundsConfig = new RoundsConfig(ro[0], ro[1], ro[2], ro[3]);
		} else {
			serverRoundsConfig = null;
		}
	}

	@Override
	protected void onRoomJoin(BaseEvent event) {
		super.onRoomJoin(event);

		// Entering a room ends any pending timer, while a join that lands in the lobby ends only a
		// leave or reject timer, leaving other actions timed.
		if (!isInLobby() || lastAction.equals("leaveRoom") || lastAction.equals("rejectInvitation"))
			stopLastTimer();

		// Only game rooms update lastGameRoomId, so joining the lobby keeps the id that
		// newRoomRequestParams waits on.
		if (!isInLobby() && sf.getLastJoinedRoom().isGame())
			lastGameRoomId = sf.getLastJoinedRoom().getId();

		// Handlers run before the lock is notified, so a woken thread sees their effects.
		callHandlers(RoomJoinHandler.class, getCurrentRoom());
		synchronized (roomJoinLock) {
			roomJoinLock.notify();
		}
	}

	@Override
	protected void onRoomJoinError(BaseEvent event) {
		super.onRoomJoinError(event);

		// A null room tells RoomJoinHandler listeners that the join failed.
		callHandlers(RoomJoinHandler.class, (com.drarevik.telrevo.clients.data.Room) null);
		synchronized (roomJoinLock) {
			roomJoinLock.notify();
		}
	}


	@Override
	protected void onExtensionResponse(BaseEvent event, String command, ISFSObject params) {
		if (command.equals("room.invite"))
			erInvite(params);
		else if (command.equals("room.inviteresponse"))
			erInviteResponse(params);
		else if (command.equals("lobby.forcedexituser"))
			erForcedExitUser(params);
		else
			super.onExtensionResponse(event, command, params);
	}

	@Override
	protected void onExtensionRequestError(BaseEvent event, String command, int code, String message) {
		// A failed timed request ends its timer so the next action can be timed.
		if (lastAction.length() != 0 && (command.equals("room.new") || command.equals("room.join")
				|| command.equals("room.guest") || command.equals("room.play")
				|| command.equals("room.inviteresponse")))
			stopLastTimer();

		// Only these three commands get their own error handlers; other errors, including the
		// timed guest and play commands, fall through to the parent.
		if (command.equals("room.new"))
			errNew(event, command, code, message);
		else if (command.equals("room.join"))
			errJoin(event, command, code, message);
		else if (command.equals("room.inviteresponse"))
			errInviteResponse(event, command, code, message);
		else
			super.onExtensionRequestError(event, command, code, message);
	}

	private void erInvite(ISFSObject params) {
		Class<InvitationHandler> c = InvitationHandler.class;
		String nickname = params.getUtfString("inviter");
		ISFSArray uc = params.getSFSArray("uc");
		// The inviter is built from the "uc" array, using index 0 as the platform id and index 3
		// as the global id.
		long idPlatform = uc.getLong(0); // PlatformID
		long globalId = uc.getLong(3); // GSID
		callHandlers(c, PSUserFactory.newUser(nickname, -1, idPlatform, globalId),
				params.getInt("players"), params.getInt("coins"));
	}

	private void erInviteResponse(ISFSObject params) {
		Class<InvitationResponseHandler> c = InvitationResponseHandler.class;
		// The reply carries only the invitee's nickname, so a name-only user is passed on.
		User invitee = new PSNameOnlyUser(params.getUtfString("invitee"));
		callHandlers(c, invitee, params.getBool("response"));
	}

	private void erForcedExitUser(ISFSObject params) {
		// The kick is reported without any data from the response.
		callHandlers(KickHandler.class);
	}

	private void errNew(BaseEvent event, String command, int code, String message) {
		callHandlers(CreateRoomErrorHandler.class, code, message);
	}

	private void errJoin(BaseEvent event, String command, int code, String message) {
		callHandlers(RoomJoinErrorHandler.class, code, message);
	}

	private void errInviteResponse(BaseEvent event, String command, int code, String message) {
		callHandlers(InvitationResponseErrorHandler.class, code, message);
	}

}
