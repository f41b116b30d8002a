/*
 * Read-only view of a domino game, shared by every phase interface: whose turn it is, the client's
 * own tiles, the board tiles with their positions, and tile counts per player, on the board and in
 * the bag.
 */
package com.drarevik.telrevo.clients.dominostate;

import com.drarevik.telrevo.utils.Pair;

public interface BaseGameState {

	public int getClientPlayerIndex();

	public boolean isMyTurn();

	public int getTurnPlayerIndex();

	public Iterable<TileData> getPlayerTiles();

	public Iterable<Pair<TileData, BoardPosition>> getBoardTiles();

	public int getPlayerTileCount(int playerIndex);

	/**
	 * The index is into the client's own tiles, not those of any player.
	 */
	public TileData getPlayerTile(int index);

	public Pair<TileData, BoardPosition> getBoardTile(int index);

	public int getBagTileCount();

	public int getBoardTileCount();
}
