/*
 * Pre-placement view: a bag tile, whether the turn is blocked, and for each tile the positions it
 * may take, readable as a whole or by index.
 */
package com.drarevik.telrevo.clients.dominostate;

import com.drarevik.telrevo.utils.Pair;

public interface PrePlaceState extends BaseGameState {

	public TileData getBagTile();

	public boolean isBlockedTurn();

	public Iterable<Pair<TileData, AvailableBoardPosition[]>> getAvailablePositions();

	public Pair<TileData, AvailableBoardPosition[]> getAvailablePositions(int index);

	public int getAvailablePositionCount();

}
