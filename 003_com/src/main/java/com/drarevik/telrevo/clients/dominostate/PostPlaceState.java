/*
 * Post-placement view that adds the tile just placed.
 */
package com.drarevik.telrevo.clients.dominostate;

public interface PostPlaceState extends BaseGameState {
	public TileData getPlacedTile();
}
