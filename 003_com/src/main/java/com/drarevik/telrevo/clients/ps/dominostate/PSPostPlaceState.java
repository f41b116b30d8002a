/*
 * Base state plus the tile just placed. The tile is decoded eagerly in the constructor from "mtl",
 * and getPlacedTile returns null when that key is absent.
 */
package com.drarevik.telrevo.clients.ps.dominostate;

import com.drarevik.telrevo.clients.dominostate.PostPlaceState;
import com.drarevik.telrevo.clients.dominostate.TileData;
import com.drarevik.telrevo.clients.ps.PSDominoClient;
import com.smartfoxserver.v2.entities.data.ISFSObject;

public class PSPostPlaceState extends PSBaseGameState implements PostPlaceState {
    private TileData placedTile;

    public PSPostPlaceState(ISFSObject params, PSDominoClient client) {
        super(params, client);
        this.placedTile = params.containsKey("mtl") ? PSTile.fromByteArray(params.getByteArray("mtl")) : null;
    }

    @Override
    public TileData getPlacedTile() {
        return placedTile;
    }
}
