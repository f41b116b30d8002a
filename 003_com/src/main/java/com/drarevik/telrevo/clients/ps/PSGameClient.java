/*
 * Tracks the players of the current game room and exchanges game-level requests with the server on
 * top of the message client. Player status, new player and exit player messages keep a
 * position-to-User map up to date, and the client's own index is recomputed from it whenever the
 * full status arrives. Room settings such as rounds, bet, bag and jackpot are read from the game
 * room's "r" object variable, and these getters fall back to 0 outside a game room. Login adds the
 * device game version and reads the start delay, game id and minimum version from the response.
 * Double-or-nothing requests are sent here, and their responses are wrapped and passed to
 * handlers.
 */
package com.drarevik.telrevo.clients.ps;

import com.drarevik.telrevo.clients.GameClient;
import com.drarevik.telrevo.clients.RoomAccessException;
import com.drarevik.telrevo.clients.data.User;
import com.drarevik.telrevo.clients.ps.data.PSUserFactory;
import com.drarevik.telrevo.utils.Iter;
import com.drarevik.telrevo.utils.Logs;
import com.drarevik.telrevo.utils.Str;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSDataWrapper;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.variables.RoomVariable;
import sfs2x.client.requests.ExtensionRequest;

/**
 * Adds game related functionality to the message client.
 *
 */
public abstract class PSGameClient extends PSMessageClient implements GameClient {

	/** Telrevo player order. */
	protected Map<Integer, User> players = new ConcurrentHashMap<Integer, User>();

	/** The player index. */
	protected int playerIndex = -1;

	/**
	 * -1 until readLoginResponse reads it from the short "vi" field.
	 */
	private int gameId = -1;

	/** Minimum game client version. */
	private int minGameClientVersion = -1;

	/**
	 * -1 until readLoginResponse reads it from "ts".
	 */
	private int gameStartDelay = -1;

	public PSGameClient(PSConnectionParams loginPrefs, String lobbyUserId, String lobbyLoginToken) {
		super(loginPrefs, lobbyUserId, lobbyLoginToken);
	}

	/**
	 * Returns every game field to its "unknown" value of -1 or empty after the superclass reset.
	 */
	@Override
	protected void reset() {
		super.reset();

		players.clear();
		playerIndex = -1;
		gameId = -1;

		gameStartDelay = -1;
		minGameClientVersion = -1;
	}

	/**
	 * Get the player index.
	 *
	 * @return Player position on server
	 * @throws RoomAccessException
	 *             If not in a room
	 */
	@Override
	public int getPlayerIndex() throws RoomAccessException {
		if (isInLobby())
			throw new RoomAccessException("GameClient: getPosition(): In the Lobby");
		else {
			// Cached value set by playerStatusUpdate; it is -1 before any status arrives or when
			// this user is not listed.
			return playerIndex;
		}
	}

	@Override
	public int getPlayerIndex(User playerToFind) throws RoomAccessException {
		if (isInLobby())
			throw new RoomAccessException("GameClient: getPlayerPosition(): In the Lobby");
		else {
			// Scans all positions and compares server ids; if the same id sits at two positions,
			// the one returned depends on the hash map's iteration order, and -1 means no match.
			int idToFind = playerToFind.getIdServer();
			for (Map.Entry<Integer, User> pos : players.entrySet()) {
				if (pos.getValue().getIdServer() == idToFind) {
					return pos.getKey();
				}
			}
			return -1;
		}
	}

	@Override
	public User getPlayerAt(int pos) throws RoomAccessException {
		if (isInLobby())
			throw new RoomAccessException("GameClient: getPlayerAt(): In the Lobby");
		else {
			// Null when no player sits at that position.
			return players.get(pos);
		}
	}

	@Override
	public int getPlayerCount() {
		if (isInLobby())
			return 0;
		else {
			// Counts the occupied positions; 0 while in the lobby.
			int count = 0;
			for (User player : players.values()) {
				if (player != null)
					count++;
			}

			return count;
		}
	}

	//////////////////////////////////////////////////////////////////
	// Telrevo responses to SFS events.
	//////////////////////////////////////////////////////////////////

	protected void newPlayerUpdate(ISFSObject params) {
		// Ignored in the lobby. The lock covers reading the params and resolving the user, while
		// the map update and the handler call follow after it is released.
		if (!isInLobby()) {
			roomLock.lock();
			int position = -1;
			User player = null;
			try {
				// Get new players position.
				position = params.getByte("position");
				final int id = params.getInt("playerId");
				player = getUserByIdServer(id);
				// An unknown server id gets a placeholder "Invitado" user with -1 for the other
				// ids, so the position is still filled.
				if (player == null)
					player = PSUserFactory.newUser("Invitado", id, -1, -1);
			} finally {
				roomLock.unlock();
			}

			log(Logs.Level.VERBOSE, "newPlayer: players:%d, new:%s", players.size(), player);
			// Replaces any user already stored at that position.
			players.put(position, player);

			callHandlers(NewPlayerHandler.class, player, position);
		}
	}

	protected void exitPlayerUpdate(ISFSObject params) {
		int position = -1;
		User user = null;
		if (!isInLobby()) {
			roomLock.lock();
			try {
				position = params.getInt("position");
				// The user is looked up before removal so ExitPlayerHandler still learns who left;
				// it is null if the position was empty.
				user = getPlayerAt(position);
			} catch (RoomAccessException e) {
				e.printStackTrace();
			} finally {
				roomLock.unlock();
			}

			// Removing an absent position changes nothing.
			players.remove(position);

			callHandlers(ExitPlayerHandler.class, user, position);
		}
	}

	/**
	 * Update our players order array to match server.
	 *
	 * @param players
	 */
	protected void playerStatusUpdate(ISFSArray players) {
		ISFSObject player = null;
		Iterator<SFSDataWrapper> it = players.iterator();

		if (!isInLobby()) {
			roomLock.lock();
			// Cleared and refilled from the array. Example: entries {position:0, playerId:5} and
			// {position:2, playerId:9} give the map {0: user 5, 2: user 9}, so getPlayerAt(1)
			// returns null.
			this.players.clear();
			try {
				while (it.hasNext()) {
					player = (ISFSObject) it.next().getObject();

					int position = player.getByte("position");
					final int sfsId = player.getInt("playerId");
					User user = getUserByIdServer(sfsId);
					if (user == null) {
						user = PSUserFactory.newUser("Invitado", sfsId, -1, -1);
					}

					this.players.put(position, user);
				}

				// Recomputed after the map is complete; it stays -1 if this client's own user is
				// not in the status list.
				playerIndex = getPlayerIndex(asUser());
			} catch (RoomAccessException e) {
				e.printStackTrace();
			}
			finally {
				roomLock.unlock();
			}
		}
	}

	@Override
	public void sendStartRequest() throws RoomAccessException {
		if (isInLobby())
			throw new RoomAccessException("GameClient: sendStartRequest(): In the Lobby");
		else {
			sf.send(new ExtensionRequest("game.start", new SFSObject(), sf.getLastJoinedRoom()));
		}
	}

	@Override
	public void confirmStartRequest(boolean start) throws RoomAccessException {
		if (isInLobby())
			throw new RoomAccessException("GameClient: confirmStartRequest(): In the Lobby");
		else {
			ISFSObject obj = new SFSObject();
			obj.putBool("confirm", start);
			sf.send(new ExtensionRequest("game.confirm", obj, sf.getLastJoinedRoom()));
		}
	}

	@Override
	public boolean isRoundGame() {
		// Example: "ro" 3 gives true; "ro" 1 with "mp" 0 gives false; a missing "ro" with "mp" 100
		// gives true.
		return getNumRounds() > 1 || getRoundMaxPoints() > 0;
	}

	@Override
	public int getNumRounds() {
		ISFSObject r = getGameRoomSFSObject("r");
		// Falls back to 0 when outside a game room, when "r" is missing, or when the key is
		// absent.
		return r != null && r.containsKey("ro") ? r.getInt("ro") : 0;
	}

	@Override
	public int getRoundMaxPoints() {
		ISFSObject r = getGameRoomSFSObject("r");
		return r != null && r.containsKey("mp") ? r.getInt("mp") : 0;
	}

	@Override
	public int getRoomSize() {
		// Uses the room's capacity rather than its current user count; 0 when not in a room.
		return isInRoom() ? sf.getLastJoinedRoom().getMaxUsers() : 0;
	}

	@Override
	public int getRoomBet() {
		ISFSObject r = getGameRoomSFSObject("r");
		// Adds an explicit lobby check on top of the game-room check in getGameRoomSFSObject.
		return !isInLobby() && r != null && r.containsKey("be") ? r.getInt("be") : 0;
	}

	@Override
	public int getRoomBag() {
		ISFSObject r = getGameRoomSFSObject("r");
		return r != null && r.containsKey("ba") ? r.getInt("ba") : 0;
	}

	@Override
	public int getRoomJackpot() {
		ISFSObject r = getGameRoomSFSObject("r");
		// Takes the second element of the "jk" array, so [10, 250] gives 250, and an array with
		// fewer than two entries gives 0.
		return r != null && r.containsKey("jk") && r.getIntArray("jk").size() > 1 ? Iter.toIntArray(r.getIntArray("jk"))[1] : 0;
	}

	@Override
	public int getRoomPrize() {
		// Example: "ba" 500 with "jk" [10, 250] gives 750.
		return getRoomBag() + getRoomJackpot();
	}

	@Override
	public int getGameStartDelay() {
		return gameStartDelay;
	}

	@Override
	public User getUser(String username, int idServer, long idGlobal) {
		return PSUserFactory.newUser(username, idServer, idGlobal);
	}

	@Override
	public int getGameId() {
		return gameId;
	}

	@Override
	public int getMinGameClientVersion() {
		return minGameClientVersion;
	}

	@Override
	public boolean isGameStarted() {
		// PSDominoClient overrides this with a check on the "$GS" room variable.
		throw new UnsupportedOperationException();
	}

	/**
	 * Send double or nothing status request to server.
	 *
	 * @throws RoomAccessException Not in a game room.
	 */
	@Override
	public void requestDoubleOrNothingInfo() throws RoomAccessException {
		if (isInLobby())
			throw new RoomAccessException("Double or nothing is only allowed from a game room");
		else {
			// The answer arrives as "doubleOrNothing.status" and is handled by erDonStatus.
			sf.send(new ExtensionRequest("doubleOrNothing.status", new SFSObject(), sf.getLastJoinedRoom()));
		}
	}

	/**
	 * Send double or nothing execute request to server.
	 *
	 * @param acceptChallenge
	 * @param maxRepeats
	 * @throws RoomAccessException Not in a game room.
	 */
	@Override
	public void requestDoubleOrNothing(boolean acceptChallenge, int maxRepeats) throws RoomAccessException {
		if (isInLobby())
			throw new RoomAccessException("Double or nothing is only allowed from a game room");
		else {
			ISFSObject params = new SFSObject();
			params.putBool("play", acceptChallenge);
			// maxRepeats is sent as a raw integer; responses decode the same kind of value through
			// intToMaxRepeat, where -1 means infinite and 0 means disabled.
			params.putInt("attempts", maxRepeats);
			sf.send(new ExtensionRequest("doubleOrNothing.execute", params, sf.getLastJoinedRoom()));
		}
	}

	@Override
	protected void onExtensionResponse(BaseEvent event, String command, ISFSObject params) {
		// Only the two double-or-nothing responses are handled here; everything else passes to
		// PSMessageClient.
		if (command.equals("doubleOrNothing.execute")) {
			erDonExecute(params);
		}
		else if (command.equals("doubleOrNothing.status")) {
			erDonStatus(params);
		}
		else {
			super.onExtensionResponse(event, command, params);
		}
	}

	protected RoomVariable getRoomVariable(String vname) {
		Room r = sf.getLastJoinedRoom();
		// Works in any room, including the lobby, unlike getGameRoomVariable.
		return r == null ? null : r.getVariable(vname);
	}

	protected RoomVariable getGameRoomVariable(String vname) {
		Room r = sf.getLastJoinedRoom();
		// Ensure in game room.
		return r != null && r.isGame() ? r.getVariable(vname) : null;
	}

	protected ISFSObject getGameRoomSFSObject(String vname) {
		RoomVariable v = getGameRoomVariable(vname);
		// Null when the variable is missing or the client is not in a game room.
		return v != null ? v.getSFSObjectValue() : null;
	}

	@Override
	protected void putLoginParams(ISFSObject params) {
		super.putLoginParams(params);
		// Assumes the connection was created with PSConnectionParams.
		PSConnectionParams connParams = (PSConnectionParams) getConnectionParams();
		PSLoginParams loginParams = connParams.getLoginParams();
		// instanceof is false for null, so the version is added only when PSGameLoginParams were
		// supplied.
		if (loginParams instanceof PSGameLoginParams) {
			params.putInt("deviceGameVersion", ((PSGameLoginParams) loginParams).clientGameVersion);
		}
	}

	@Override
	protected void readLoginResponse(ISFSObject data) {
		super.readLoginResponse(data);
		// Optional in the response; without it the minimum stays -1.
		if (data.containsKey("minDeviceGameVersion"))
			minGameClientVersion = data.getInt("minDeviceGameVersion");

		// Unlike "minDeviceGameVersion", both "ts" and "vi" are read without a presence check.
		gameStartDelay = data.getInt("ts");
		gameId = (int) data.getShort("vi");
	}

	private void erDonExecute(final ISFSObject params) {
		// Each getter reads from params when it is called, so the result reflects the params
		// object itself rather than a snapshot.
		DoubleOrNothingResult result = new DoubleOrNothingResult() {
			@Override
			public boolean getResult() {
				return params.getBool("result");
			}

			@Override
			public boolean errorsOccurred() {
				// True unless "message" is exactly "ok", so a missing message also counts as an
				// error.
				return !"ok".equals(params.getUtfString("message"));
			}

			@Override
			public MaxRepeat getMaxRepeat() {
				return intToMaxRepeat(params.getInt("maxRepeat"));
			}

			@Override
			public int getEarnedAmount() {
				return params.getInt("win");
			}

			@Override
			public int getNextBet() {
				return params.getInt("nextWin");
			}

			@Override
			public String toString() {
				// When an error is reported, only the error marker is printed and none of the
				// other fields are read.
				return errorsOccurred() ? Str.fmt("DoubleOrNothingResult(error)") :
					Str.fmt("DoubleOrNothingResult { result:%s, maxRepeat:%s, earned:%s, nextBet:%s }", getResult(), getMaxRepeat(), getEarnedAmount(), getNextBet());
			}
		};

		callHandlers(DoubleOrNothingResultHandler.class, result);
	}

	private void erDonStatus(ISFSObject params) {
		MaxRepeat maxRepeat = intToMaxRepeat(params.getInt("maxRepeat"));
		int nextWin = params.getInt("nextWin");
		// Handlers receive the decoded repeat limit and the raw "nextWin" value.
		callHandlers(DoubleOrNothingInfoHandler.class, maxRepeat, nextWin);
	}

	/**
	 * Example: -1 maps to Infinite, 0 to Disabled, and 5 to Fixed(5); any other value, including
	 * other negatives, becomes Fixed.
	 */
	private MaxRepeat intToMaxRepeat(int r) {
		MaxRepeat repeat;
		switch (r) {
			case -1:
				repeat = new MaxRepeat.Infinite();
				break;
			case 0:
				repeat = new MaxRepeat.Disabled();
				break;
			default:
				repeat = new MaxRepeat.Fixed(r);
		}

		return repeat;
	}
}
