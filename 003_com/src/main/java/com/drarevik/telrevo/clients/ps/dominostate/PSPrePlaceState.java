/*
 * Extends the base state for the moment before a placement. It reports whether the turn is
 * blocked, the tile drawn from the bag if there is one, and for each playable tile the board
 * positions where it may go. The "ps" array is read once, and each entry is decoded on demand into
 * a tile and its positions, cached by index. Iterating the positions yields entries only while the
 * step is PLACE_TILE.
 */
package com.drarevik.telrevo.clients.ps.dominostate;

import com.drarevik.telrevo.clients.dominostate.AvailableBoardPosition;
import com.drarevik.telrevo.clients.dominostate.PrePlaceState;
import com.drarevik.telrevo.clients.dominostate.TileData;
import com.drarevik.telrevo.clients.ps.DominoStep;
import com.drarevik.telrevo.clients.ps.PSDominoClient;
import com.drarevik.telrevo.utils.Pair;
import com.drarevik.telrevo.utils.Str;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.Iterator;

public class PSPrePlaceState extends PSBaseGameState implements PrePlaceState {

    public PSPrePlaceState(ISFSObject params, PSDominoClient client) {
        super(params, client);
    }

    @Override
    public boolean isBlockedTurn() {
        // Parses and caches the step through the base getter.
        return getStep() == DominoStep.BLOCK;
    }

    private byte[] sfsBagTile;
    private TileData bagTile;

    @Override
    public TileData getBagTile() {
        if (sfsBagTile == null) {
            if (getSfsObject().containsKey("ftl")) {
                sfsBagTile = getSfsObject().getByteArray("ftl");
            }
            else {
                // An empty array marks a missing "ftl", so the key is checked only once and
                // getBagTile keeps returning null.
                sfsBagTile = new byte[0];
            }
        }

        // A present "ftl" is decoded on the first call only; later calls return the cached tile.
        if (sfsBagTile.length > 0 && bagTile == null) {
            bagTile =  PSTile.fromByteArray(sfsBagTile);
        }
        return bagTile;
    }

    private ISFSArray sfsPossibilities;
    private ISFSArray getSfsPossibilities() {
        if (sfsPossibilities == null)
            sfsPossibilities = getSfsObject().getSFSArray("ps");
        return sfsPossibilities;
    }

    @Override
    public int getAvailablePositionCount() {
        ISFSArray possibilities = getSfsPossibilities();
        // A missing "ps" counts as zero positions.
        return possibilities != null ? possibilities.size() : 0;
    }

    @SuppressWarnings("unchecked")
    private Pair<TileData, AvailableBoardPosition[]>[] availablePositions;

    @Override
    public Pair<TileData, AvailableBoardPosition[]> getAvailablePositions(int tileIndex) {
        if (availablePositions == null) {
            // Sized from "ps" on the first call; an index past that size throws
            // ArrayIndexOutOfBoundsException.
            availablePositions = new Pair[getSfsPossibilities().size()];
        }
        if (availablePositions[tileIndex] == null) {
            ISFSObject item = getSfsPossibilities().getSFSObject(tileIndex);
            TileData tile = PSTile.fromByteArray(item.getByteArray("tl"));
            // Each entry's "bp" array holds position objects, each decoded by
            // PSBoardPosition.availableFromSFSObject; an empty array yields the tile with a
            // zero-length positions array.
            ISFSArray itemPositions = item.getSFSArray("bp");
            AvailableBoardPosition[] positions = new AvailableBoardPosition[itemPositions.size()];

            for (int i = 0; i < positions.length; i++) {
                positions[i] = PSBoardPosition.availableFromSFSObject(itemPositions.getSFSObject(i));
            }
            availablePositions[tileIndex] = new Pair<TileData, AvailableBoardPosition[]>(tile, positions);
        }
        return availablePositions[tileIndex];
    }

    @Override
    public Iterable<Pair<TileData, AvailableBoardPosition[]>> getAvailablePositions() {
        return new Iterable<Pair<TileData,AvailableBoardPosition[]>>() {
            @Override
            public Iterator<Pair<TileData, AvailableBoardPosition[]>> iterator() {
                return new Iterator<Pair<TileData, AvailableBoardPosition[]>>() {
                    int i = 0;

                    @Override
                    public boolean hasNext() {
                        // In any step other than PLACE_TILE the iteration is empty even when "ps"
                        // holds entries, though getAvailablePositions(int) still decodes them by
                        // index.
                        return getStep() == DominoStep.PLACE_TILE && i < getAvailablePositionCount();
                    }

                    @Override
                    public Pair<TileData, AvailableBoardPosition[]> next() {
                        return getAvailablePositions(i++);
                    }

                    @Override
                    public void remove() {
                        throw new UnsupportedOperationException();
                    }
                };
            }
        };
    }


    @Override
    public String toString() {
        // The super string's newlines are indented one more tab so that it nests inside this
        // block.
        return Str.fmt(
                "(pre-place-state\n\tsuper: %s\n\tbagTile: %s\n\tavailablePositions: %s)",
                super.toString().replace("\n","\n\t"),
                getBagTile(),
                availableBoardPositionsToString()
                );
    }

    private String availableBoardPositionsToString() {
        String result = "{ ";
        for (Pair<TileData, AvailableBoardPosition[]> pair : getAvailablePositions())
            result += "\n\t\t" + pair.first + ": "+ availableBoardPositionToString(pair.second) + ",";
        // Drops the trailing comma. When nothing is iterated, for example outside PLACE_TILE, it
        // drops the space of "{ " instead, giving "{\n\t}".
        return result.substring(0, result.length() - 1) + "\n\t}";
    }

    private String availableBoardPositionToString(AvailableBoardPosition[] positions) {
        String result = "[ ";
        for (AvailableBoardPosition pos : positions)
            result += "\n\t\t\t" + pos + ",";
        // The same trim for one tile's positions, giving "[\n\t\t]" when the array is empty.
        return result.substring(0, result.length() - 1) + "\n\t\t]";
    }
}
