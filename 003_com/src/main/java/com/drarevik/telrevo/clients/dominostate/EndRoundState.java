/*
 * End-of-round view with per-player round and total points, won rounds, the winner's points and
 * position, the round number, a last-round flag, the next-turn delay, and any player's tiles.
 * Unlike BaseGameState.getPlayerTiles, it can read tiles for a chosen player.
 */
package com.drarevik.telrevo.clients.dominostate;

public interface EndRoundState extends BaseGameState {

	public int getRoundPoints(int playerIndex);

	public int getTotalPoints(int playerIndex);

	public int getWinnerPoints();

	public int getWinnerPosition();

	public int getNextTurnDelay();

	public int getWonRounds(int playerIndex);

	public int getRoundNumber();

	public boolean isLastRound();

	public Iterable<TileData> getPlayerTiles(int playerIndex);

}
