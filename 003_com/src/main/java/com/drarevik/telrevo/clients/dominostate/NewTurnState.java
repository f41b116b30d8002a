/*
 * Turn-start view that adds the index of the player who had the previous turn.
 */
package com.drarevik.telrevo.clients.dominostate;

public interface NewTurnState extends BaseGameState {
	public int getPreviousTurnPlayerIndex();
}
