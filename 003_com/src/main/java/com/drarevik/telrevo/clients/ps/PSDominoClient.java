/*
 * Drives the domino game from the client side over SmartFoxServer extension requests and
 * responses. Outgoing turn actions go to the last joined room as "domino.step" requests that echo
 * the step byte last read from the server, except the timed skip, which uses "timeTurnEnd".
 * Incoming "domino.step" responses first rebuild currentState through updateState, then raise
 * joined-game or next-turn events, and only then dispatch on the "st" name to one step handler.
 * The pawns, playing, step and currentState fields are cleared together by reset.
 */
package com.drarevik.telrevo.clients.ps;

import com.drarevik.telrevo.clients.DominoClient;
import com.drarevik.telrevo.clients.RoomAccessException;
import com.drarevik.telrevo.clients.dominostate.AvailableBoardPosition;
import com.drarevik.telrevo.clients.dominostate.BaseGameState;
import com.drarevik.telrevo.clients.dominostate.BoardPosition;
import com.drarevik.telrevo.clients.dominostate.EndRoundState;
import com.drarevik.telrevo.clients.dominostate.PostPlaceState;
import com.drarevik.telrevo.clients.dominostate.PrePlaceState;
import com.drarevik.telrevo.clients.ps.dominostate.PSBaseGameState;
import com.drarevik.telrevo.clients.ps.dominostate.PSBoardPosition;
import com.drarevik.telrevo.clients.ps.dominostate.PSEndRoundState;
import com.drarevik.telrevo.clients.ps.dominostate.PSPostPlaceState;
import com.drarevik.telrevo.clients.ps.dominostate.PSPrePlaceState;
import com.drarevik.telrevo.utils.Logs;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.variables.RoomVariable;
import sfs2x.client.requests.ExtensionRequest;

/**
 * Pair and fast game variants are reported as off for this client.
 */
public class PSDominoClient extends PSRankingClient implements DominoClient {

	/**
	 * The TreeMap keeps entries in ascending key order; reset empties it.
	 */
	protected Map<Integer, List<Integer>> pawns = new TreeMap<Integer, List<Integer>>();
	
	/**
	 * A Boolean rather than a boolean, so null can mean not yet known; reset returns it to null.
	 */
	protected Boolean playing = null;
	
	/** The serverside step this players game is on. */
	protected byte step = -1;

	/**
	 * Null until the first "domino.step" response; erStep uses null to treat the next response as
	 * a first update, and erPlayerStatus sets it back to null so a status change makes the
	 * following step count as a join again.
	 */
	protected BaseGameState currentState = null;


	public PSDominoClient(PSConnectionParams prefs, String lobbyUserId, String lobbyLoginToken) {
		super(prefs, lobbyUserId, lobbyLoginToken);
	}
	
	/**
	 * Converts a server position object into a BoardPosition through PSBoardPosition.
	 */
	public static BoardPosition newBoardPosition(ISFSObject position) {
		return PSBoardPosition.fromSFSObject(position);
	}
	
	/**
	 * Runs the superclass reset first, then returns step to -1 and currentState to null so the
	 * next step response is handled as a fresh join.
	 */
	@Override
	protected void reset() {
		super.reset();
		
		pawns.clear();
		playing = null;
		step = -1;
		currentState = null;
	}
	
	@Override
	public BaseGameState getCurrentState() {
		return currentState;
	}

	
	//////////////////////////////////////////////////////////////////
	// Client is set on game room and is in a game
	//////////////////////////////////////////////////////////////////

	private void checkStepClientState(String functionName)
	throws RoomAccessException {
		// Every turn action calls this first; the message is prefixed with the caller's name, so a
		// guest calling place gets "place: Guest".
		if (isInLobby()) {
			throw new RoomAccessException(functionName+": Not in a game room");
		}
		else if (isGuest()) {
			throw new RoomAccessException(functionName+": Guest");
		}
	}
	
	/**
	 * Step the turn by placing the tile that was drawn.
	 * 
	 * @param pos
	 * 
	 * @throws RoomAccessException
	 */
	@Override
	public void place(AvailableBoardPosition pos) throws RoomAccessException {
		checkStepClientState("place");
		
		// The (byte) casts keep only the low eight bits, so both indices must fit in a byte.
		SFSObject reqinfo = new SFSObject();
		// Echoes the step byte last read by updateState, or -1 if no step response has arrived
		// since reset.
		reqinfo.putByte("sp", step);
		reqinfo.putByte("ps", (byte) pos.availabilityIndex);
		reqinfo.putByte("bp", (byte) pos.positionIndex);
		
		log(Logs.Level.VERBOSE, "place(%d, %d)", pos.availabilityIndex, pos.positionIndex);
		// Sent to the last joined room, which is not in the lobby once checkStepClientState has
		// passed.
		sf.send(new ExtensionRequest("domino.step", reqinfo, sf.getLastJoinedRoom()));
	}
	
	/**
	 * Used to step the turn when drawn tile cannot be placed.
	 * 
	 * @throws RoomAccessException
	 */
	@Override
	public void skipBlockedTurn() throws RoomAccessException {
		checkStepClientState("skipBlockedTurn");
		
		ISFSObject reqinfo = new SFSObject();
		// Only the step byte is sent, with no position, under the same "domino.step" command as
		// place.
		reqinfo.putByte("sp", step);
		
		log(Logs.Level.VERBOSE, "skipBlockedTurn()");
		sf.send(new ExtensionRequest("domino.step", reqinfo, sf.getLastJoinedRoom()));
	}
	
	/**
	 * Skip the place turn. Uses timeTurnEnd extension request.
	 * 
	 * @throws RoomAccessException
	 */
	@Override
	public void skipPlaceTurn() throws RoomAccessException {
		checkStepClientState("skipPlaceTurn");
		
		log(Logs.Level.VERBOSE, "skipPlaceTurn()");
		
		// Unlike the other turn actions, this uses its own command with an empty payload and no
		// step byte.
		sf.send(new ExtensionRequest("timeTurnEnd", new SFSObject(), sf.getLastJoinedRoom()));
	}
	
	/**
	 * Confirm the find tile step to the server.
	 * 
	 * @throws RoomAccessException
	 */
	@Override
	public void confirmFindTile() throws RoomAccessException {
		checkStepClientState("confirmFindTile");
		
		ISFSObject reqinfo = new SFSObject();
		reqinfo.putByte("sp", step);
		
		log(Logs.Level.MSG, "confirmFindTile()");
		sf.send(new ExtensionRequest("domino.step", reqinfo, sf.getLastJoinedRoom()));
	}


	@Override
	public void confirmEndTurn() throws RoomAccessException {
		// The payload and command match confirmFindTile and skipBlockedTurn; only the logged name
		// differs.
		checkStepClientState("confirmEndTurn");
		
		ISFSObject reqinfo = new SFSObject();
		reqinfo.putByte("sp", step);
		
		log(Logs.Level.MSG, "confirmEndTurn()");
		sf.send(new ExtensionRequest("domino.step", reqinfo, sf.getLastJoinedRoom()));
	}
	
	@Override
	public boolean isGameStarted() {
		Room r = sf.getLastJoinedRoom();
		// True only when the last joined room is a game room and its "$GS" variable reads exactly
		// "RUNNING"; a missing room or variable gives false.
		if (r != null && r.isGame()) {
			RoomVariable gs = r.getVariable("$GS");
			if (gs != null && gs.getStringValue().equals("RUNNING")) {
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	public int getTurnDuration() throws RoomAccessException {
		if (isInLobby())
			throw new RoomAccessException("getTurnDuration: In the lobby");
		
		// Reads the "timeTurn" integer room variable; only the lobby case is checked before this.
		return sf.getLastJoinedRoom().getVariable("timeTurn").getIntValue();
	}

	@Override
	public boolean isPairGame() {
		return false;
	}
	
	@Override
	public boolean isFastGame() {
		return false;
	}
	
	@Override
	protected void onExtensionResponse(BaseEvent event, String command, ISFSObject params) {
		// Commands not matched here fall through to the superclass chain.
		if (command.equals("w")) {
			erW(params);
		}
		else if (command.equals("playerStatus")) {
			erPlayerStatus(params);
		}
		else if (command.equals("domino.step")) {
			erStep(params);
		}
		else if (command.equals("newPlayer")) {
			erNewPlayer(params);
		}
		else if (command.equals("exitPlayer")) {
			erExitPlayer(params);
		}
		else if (command.equals("game.start")) {
			erGameStart(params);
		}
		else if (command.equals("game.startcancel")) {
			erStartCancel(params);
		}
		else {
			super.onExtensionResponse(event, command, params);
		}
	}
	
	private void erW(ISFSObject params) {
		log("w: %s", params.getDump());
		// A "w" response builds the end state with true, while stepFinish builds it with false.
		callHandlers(EndGameHandler.class, new PSEndRoundState(true, params, this));
	}
	
	/**
	 * Update the players of this client from the server player status.
	 * @param params
	 */
	private void erPlayerStatus(ISFSObject params) {
		// Invalidate current state on player status.
		currentState = null;

		// The players map is rebuilt before handlers run, so PlayerPositionsUpdatedHandler sees
		// the new positions.
		playerStatusUpdate(params.getSFSArray("players"));
		callHandlers(PlayerPositionsUpdatedHandler.class);
	}
	
	/**
	 * Example: the first response after joining with turn index 2 raises JoinedGameHandler, then
	 * NextTurnHandler(-1, 2); a later response moving the turn from 2 to 3 raises
	 * NextTurnHandler(2, 3); one with an unchanged turn raises none; after a FINISH step the
	 * previous index is passed as -1. The step handler then always runs.
	 */
	private void erStep(ISFSObject params) {
		// First update of server state in room.
		if (currentState == null) {
			updateState(params);
			callHandlers(JoinedGameHandler.class, currentState);
			stepNextTurn(-1, currentState.getTurnPlayerIndex());
		}
		else {
			// Captured before updateState replaces currentState; updateState is the only shown
			// place that assigns a non-null state, and it always creates a PSBaseGameState, so the
			// cast holds.
			PSBaseGameState oldState = (PSBaseGameState) currentState;
			updateState(params);
			
			if ( oldState.getStep() == DominoStep.FINISH )
				stepNextTurn(-1, currentState.getTurnPlayerIndex());
			else if ( oldState.getTurnPlayerIndex() != currentState.getTurnPlayerIndex() )
				stepNextTurn(oldState.getTurnPlayerIndex(), currentState.getTurnPlayerIndex());
		}

		// Can step now that updateState(..) is called and dependency states are updated.
		step(params);
	}

	private void erNewPlayer(ISFSObject params) {
		newPlayerUpdate(params);
	}
	
	private void erExitPlayer(ISFSObject params) {
		exitPlayerUpdate(params);
	}
	
	private void erGameStart(ISFSObject params) {		
		callHandlers(StartGameRequestHandler.class);
	}
	
	private void erStartCancel(ISFSObject params) {
		callHandlers(CountdownRestartHandler.class);
	}

	
	//////////////////////////////////////////////////////////////////
	// Game state
	//////////////////////////////////////////////////////////////////
	
	protected void debugStepCall(String fn, BaseGameState st) {
		try {
			// getPlayerIndex throws while in the lobby; the exception is caught and logged at ERR
			// level so the step handler that called this still runs.
			log(Logs.Level.VERBOSE, fn+"(me:%d, playerTurn:%d, step:%d)", getPlayerIndex(), st.getTurnPlayerIndex(), step);
			log(Logs.Level.DUMP, "%s", st);
		} catch (RoomAccessException e) {
			log(Logs.Level.ERR, "RoomAccessException in debugPsCall()");
		}		
	}
	
	/**
	 * Must run before step(params), since the step states are built with this client and read the
	 * updated step and currentState.
	 */
	protected void updateState(ISFSObject stateobj) {
		// The step key may be missing; keep the previous step then.
		if (stateobj.containsKey("sp"))
			step = stateobj.getByte("sp");
		// Always replaces the state with a new object built from the whole response, even when
		// "sp" is missing.
		currentState = new PSBaseGameState(stateobj, this);
		
		log("CurrentState: %s", currentState);
	}
	
	protected void step(ISFSObject params) {
		String st = params.getUtfString("st");
		// The "st" string is matched to a DominoStep constant by exact name.
		DominoStep state = DominoStep.valueOf(st);
		if (state == null) {
			log(Logs.Level.ERRDUMP, "Unknown domino state: %s", st);
		}
		else {
            log(Logs.Level.DBG, "Domino state: %s", state.name());
			// The switch has a case for every DominoStep constant, so each named step reaches
			// exactly one step method.
			switch (state) {
				case NEW:
		            stepNew(params);
		            break;
				case PLACE_TILE:
					stepPlaceTile(params);
					break;
				case FIND_TILE:
					stepFindTile(params);
					break;
				case PLACED_TILE:
					stepPlacedTile(params);
					break;
				case BLOCK:
					stepBlock(params);
					break;
				case FINISH:
					stepFinish(params);
					break;
			}
		}
	}
	
	protected void stepNew(ISFSObject params) {
		log(Logs.Level.MSG, "stepNew()");

        // NEW passes no state object to its handlers, unlike the other steps.
        callHandlers(StartGameHandler.class);
	}
	
	protected void stepFindTile(ISFSObject params) {
		// FIND_TILE, PLACE_TILE and BLOCK all build a PSPrePlaceState from the same params; only
		// the handler type differs.
		PrePlaceState st = new PSPrePlaceState(params, this);
		debugStepCall("stepFindTile", st);
		
		callHandlers(FindTurnHandler.class, st);
	}
	
	protected void stepPlaceTile(ISFSObject params) {
		PrePlaceState st = new PSPrePlaceState(params, this);
		debugStepCall("stepPlace", st);
		
		callHandlers(PlaceTurnHandler.class, st);
	}
	
	protected void stepBlock(ISFSObject params) {
		PrePlaceState st = new PSPrePlaceState(params, this);
		debugStepCall("stepBlock", st);
		
		callHandlers(BlockedTurnHandler.class, st);
	}
	
	protected void stepPlacedTile(ISFSObject params) {
		// PLACED_TILE is the only step that builds a post-place state.
		PostPlaceState st = new PSPostPlaceState(params, this);
		debugStepCall("stepPlacedTile", st);
		
		callHandlers(PlacedTurnHandler.class, st);
	}
	
	protected void stepFinish(ISFSObject params) {
		// False marks a round end from a FINISH step, as opposed to the "w" path in erW.
		EndRoundState st = new PSEndRoundState(false, params, this);
		debugStepCall("stepFinish", st);
		
		callHandlers(EndRoundHandler.class, st);
	}
	
	/**
	 * A previous index of -1 means there was no prior turn, either on the first update or after a
	 * FINISH step.
	 */
	protected void stepNextTurn(int prevTurnPlayerIndex, int currentTurnPlayerIndex) {
		callHandlers(NextTurnHandler.class, prevTurnPlayerIndex, currentTurnPlayerIndex);
	}
}
