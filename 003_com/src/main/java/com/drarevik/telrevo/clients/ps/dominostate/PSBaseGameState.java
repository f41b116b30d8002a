/*
 * Wraps one SmartFox parameter object from the server and exposes it as the domino BaseGameState.
 * Each field is read by its short key only on first request, and the decoded value is cached in a
 * field. The constructor fixes the client's seat index once, and the turn, tile-count and hand
 * lookups build on it. getPlayerTile sizes its cache from the client's own entry in the per-player
 * tile counts, and both iterables index through the cached getters. Subclasses reach the same
 * object through getSfsObject to decode their own step-specific keys.
 */
package com.drarevik.telrevo.clients.ps.dominostate;

import com.drarevik.telrevo.clients.RoomAccessException;
import com.drarevik.telrevo.clients.dominostate.BaseGameState;
import com.drarevik.telrevo.clients.dominostate.BoardPosition;
import com.drarevik.telrevo.clients.dominostate.TileData;
import com.drarevik.telrevo.clients.ps.DominoStep;
import com.drarevik.telrevo.clients.ps.PSDominoClient;
import com.drarevik.telrevo.utils.Logs;
import com.drarevik.telrevo.utils.Pair;
import com.drarevik.telrevo.utils.Str;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.Iterator;

public class PSBaseGameState implements BaseGameState {
    /**
     * Stored exactly as passed to the constructor; every lazy getter below reads from this one
     * object, so all cached fields mirror it.
     */
    private final ISFSObject obj;

    private int clientPlayerIndex;

    public PSBaseGameState(ISFSObject params, PSDominoClient clientInstance) {
        obj = params;
        // If the room lookup throws, the client index is set to -1 (no seat).
        try {
            // The seat is read only here, so a later change of seat in the room is not reflected
            // by this state object.
            clientPlayerIndex = clientInstance.getPlayerIndex();
        } catch (RoomAccessException e) {
            clientPlayerIndex = -1;
            e.printStackTrace();
        }
    }

    protected ISFSObject getSfsObject() {
        return obj;
    }

    private DominoStep step;
    public DominoStep getStep() {
        if (step == null) {
            // The "st" string must match a DominoStep constant name exactly: Enum.valueOf throws
            // IllegalArgumentException otherwise, and NullPointerException if the key is missing.
            step = DominoStep.valueOf(obj.getUtfString("st"));
        }
        return step;
    }

    private byte[] playerTileCount;
    @Override
    public int getPlayerTileCount(int playerIndex) {
        if (playerTileCount == null) {
            // One byte per seat, indexed by player index; a non-negative index past the array end
            // throws ArrayIndexOutOfBoundsException.
            playerTileCount = obj.getByteArray("pTl");
        }

        // negative indices are passed through unchanged
        return playerIndex >= 0 ? playerTileCount[playerIndex] : playerIndex;
    }

    private Byte turnPlayerIndex;
    @Override
    public int getTurnPlayerIndex() {
        if (turnPlayerIndex == null) {
            // Kept as a boxed Byte so that null can mean "not read yet"; it is unboxed to int on
            // return.
            turnPlayerIndex = obj.getByte("pT");
        }
        return turnPlayerIndex;
    }

    @Override
    public int getClientPlayerIndex() {
        return clientPlayerIndex;
    }

    @Override
    public boolean isMyTurn() {
        // Compares the server's turn index with the seat fixed at construction.
        return getTurnPlayerIndex() == getClientPlayerIndex();
    }

    private ISFSArray sfsPlayerTiles;
    private ISFSArray getSfsPlayerTiles() {
        if (sfsPlayerTiles == null) {
            sfsPlayerTiles = obj.getSFSArray("tls");
        }
        return sfsPlayerTiles;
    }

    private TileData[] playerTiles;
    @Override
    public TileData getPlayerTile(int tileIndex) {
        if (playerTiles == null) {
            // The cache length comes from the client's own count in "pTl", not from the size of
            // "tls". A tileIndex at or beyond that count throws ArrayIndexOutOfBoundsException.
            playerTiles = new TileData[getPlayerTileCount(getClientPlayerIndex())];
        }
        if (playerTiles[tileIndex] == null) {
            // Each tile is decoded from its byte array on first access only, and later calls
            // return the same TileData.
            playerTiles[tileIndex] = PSTile.fromByteArray(getSfsPlayerTiles().getByteArray(tileIndex));
        }
        return playerTiles[tileIndex];
    }

    @Override
    public Iterable<TileData> getPlayerTiles() {
        return new Iterable<TileData>() {
            @Override
            public Iterator<TileData> iterator() {
                return new Iterator<TileData>() {
                    private int i = 0;

                    @Override
                    public boolean hasNext() {
                        return i < getPlayerTileCount(getClientPlayerIndex());
                    }

                    @Override
                    public TileData next() {
                        TileData res = null;
                        try {
                            // When getPlayerTile goes out of bounds, the count is logged, the
                            // trace printed and null returned; i has already advanced, so the next
                            // call moves on.
                            res = getPlayerTile(i++);
                        } catch(ArrayIndexOutOfBoundsException e) {
                            Logs.get(this).log("playerTileCount: %d", getPlayerTileCount(getClientPlayerIndex()));
                            e.printStackTrace();
                        }
                        return res;
                    }

                    @Override
                    public void remove() {
                        throw new UnsupportedOperationException();
                    }
                };
            }
        };
    }

    private ISFSArray sfsGameLine;

    private ISFSArray getSfsGameLine() {
        if (sfsGameLine == null) {
            sfsGameLine = obj.getSFSArray("gL");
        }
        return sfsGameLine;
    }

    @Override
    public int getBoardTileCount() {
        return getSfsGameLine().size();
    }

    @SuppressWarnings("unchecked")
    private Pair<TileData, BoardPosition>[] boardTiles;
    @Override
    public Pair<TileData, BoardPosition> getBoardTile(int index) {
        if (boardTiles == null) {
            // Sized by the "gL" array length on the first call; each slot is filled on demand.
            boardTiles = new Pair[getBoardTileCount()];
        }
        if (boardTiles[index] == null) {
            ISFSObject item = getSfsGameLine().getSFSObject(index);
            // Each game-line entry holds the tile bytes under "tl" and its board position object
            // under "bp".
            boardTiles[index] = new Pair<TileData, BoardPosition>(
                    PSTile.fromByteArray(item.getByteArray("tl")),
                    PSBoardPosition.fromSFSObject(item.getSFSObject("bp"))
                    );
        }
        return boardTiles[index];
    }

    @Override
    public Iterable<Pair<TileData, BoardPosition>> getBoardTiles() {
        return new Iterable<Pair<TileData, BoardPosition>>() {
            @Override
            public Iterator<Pair<TileData, BoardPosition>> iterator() {
                return new Iterator<Pair<TileData, BoardPosition>>() {
                    private int i = 0;

                    @Override
                    public boolean hasNext() {
                        return i < getBoardTileCount();
                    }

                    @Override
                    public Pair<TileData, BoardPosition> next() {
                        return getBoardTile(i++);
                    }

                    @Override
                    public void remove() {
                        throw new UnsupportedOperationException();
                    }
                };
            }
        };
    }

    private Byte bagTileCount;
    @Override
    public int getBagTileCount() {
        if (bagTileCount == null) {
            // Cached the same way as the turn index.
            bagTileCount = obj.getByte("aTl");
        }
        return bagTileCount;
    }

    @Override
    public String toString() {
        // Walking both iterables here decodes and caches every board and hand tile as a side
        // effect.
        return Str.fmt("(base-state\n\tstep: %s\n\tboardTiles: %s\n\tplayerTiles: %s\n\tturnPlayerIndex: %d)",
                getStep(),
                boardTilesToString(),
                playerTilesToString(),
                getTurnPlayerIndex()
            );
    }

    private String boardTilesToString() {
        String result = "[ ";
        for (Pair<TileData, BoardPosition> each : getBoardTiles())
            result += "\n\t\t" + each.first + " " + each.second + ",";
        // Drops the trailing comma. With no tiles it drops the space of "[ " instead, giving
        // "[\n\t]".
        return result.substring(0, result.length() - 1) + "\n\t]";
    }
    private String playerTilesToString() {
        String result = "[ ";
        for (TileData each : getPlayerTiles())
            result += "\n\t\t" + each + ",";
        return result.substring(0, result.length() - 1) + "\n\t]";
    }
}
