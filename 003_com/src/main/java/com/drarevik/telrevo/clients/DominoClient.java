/*
 * Extends the ranking client with a domino game's contract: abstract event handler classes that
 * each fix the argument types their handle method receives, queries for the current state and turn
 * length, and actions for the player's turn. State types from the dominostate package reach
 * callers through the handlers, and place sends back one AvailableBoardPosition. Every turn action
 * and the turn-duration query may throw RoomAccessException, while getCurrentState declares none.
 */
package com.drarevik.telrevo.clients;

import com.drarevik.telrevo.clients.dominostate.AvailableBoardPosition;
import com.drarevik.telrevo.clients.dominostate.BaseGameState;
import com.drarevik.telrevo.clients.dominostate.EndRoundState;
import com.drarevik.telrevo.clients.dominostate.PostPlaceState;
import com.drarevik.telrevo.clients.dominostate.PrePlaceState;

public interface DominoClient extends RankingClient
{
	abstract class EndGameHandler extends Client.EventHandler1<EndRoundState> { @Override public abstract void handle(EndRoundState arg); };
	abstract class EndRoundHandler extends Client.EventHandler1<EndRoundState> { @Override public abstract void handle(EndRoundState arg); };
	abstract class CountdownRestartHandler extends Client.EventHandler0 { @Override public abstract void handle(); };
	abstract class JoinedGameHandler extends Client.EventHandler1<BaseGameState> { @Override public abstract void handle(BaseGameState arg); };
	/**
	 * Unlike the other turn handlers, this one receives two Integers, a user and that user's tiles
	 * left, rather than a state object.
	 */
	abstract class NextTurnHandler extends Client.EventHandler2<Integer, Integer> { @Override public abstract void handle(Integer user, Integer tilesLeft); };
	abstract class PlacedTurnHandler extends Client.EventHandler1<PostPlaceState> { @Override public abstract void handle(PostPlaceState arg); };
	/**
	 * The parameter is a PrePlaceState even though it is named user, the same argument type that
	 * PlaceTurnHandler and FindTurnHandler take.
	 */
	abstract class BlockedTurnHandler extends Client.EventHandler1<PrePlaceState> { @Override public abstract void handle(PrePlaceState user); };
	abstract class PlaceTurnHandler extends Client.EventHandler1<PrePlaceState> { @Override public abstract void handle(PrePlaceState arg); };
	abstract class FindTurnHandler extends Client.EventHandler1<PrePlaceState> { @Override public abstract void handle(PrePlaceState userIndex); };
	
	BaseGameState getCurrentState();
	int getTurnDuration() throws RoomAccessException;
	
	void place(AvailableBoardPosition boardPosition)  throws RoomAccessException;
	void skipPlaceTurn()  throws RoomAccessException;
	void skipBlockedTurn()  throws RoomAccessException;
	void confirmEndTurn()  throws RoomAccessException;
	void confirmFindTile() throws RoomAccessException;
}
