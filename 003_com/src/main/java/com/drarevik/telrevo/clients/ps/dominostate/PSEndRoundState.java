/*
 * Extends the base state with end-of-round results: per-player round points, total points and won
 * rounds, each player's remaining tiles, and winner fields. The caller-supplied isW flag switches
 * several getters. With it set, round number, next-turn delay and won rounds return -1,
 * isLastRound returns true, and winner points come from "p" instead of "wp". Point arrays are
 * parsed on first use. When their key is absent they fall back to zero-filled arrays sized by the
 * client's user count.
 */
package com.drarevik.telrevo.clients.ps.dominostate;

import com.drarevik.telrevo.clients.dominostate.EndRoundState;
import com.drarevik.telrevo.clients.dominostate.TileData;
import com.drarevik.telrevo.clients.ps.PSDominoClient;
import com.drarevik.telrevo.utils.Iter;
import com.drarevik.telrevo.utils.Str;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.Arrays;
import java.util.Iterator;

public class PSEndRoundState extends PSBaseGameState implements EndRoundState {
    private boolean isW;
    private ISFSArray cf;
    /**
     * Taken from the user count at construction; it sizes the zero fallbacks and bounds the
     * toString loop.
     */
    private int numPlayers;
    private int[] rp;
    private int[] fp;
    private int[] pr;

    public PSEndRoundState(boolean isW, ISFSObject params, PSDominoClient clientInstance) {
        super(params, clientInstance);
        this.isW = isW;
        this.numPlayers = clientInstance.getUserCount();
    }

    @Override
    public int getRoundPoints(int playerIndex) {
        if (rp == null) {
            if (getSfsObject().containsKey("rp")) {
                // Example: with "rp" = [10, 0, 4], getRoundPoints(2) returns 4; with no "rp" and
                // three users, every seat returns 0.
                rp = Iter.toIntArray(getSfsObject().getIntArray("rp"));
            }
            else {
                rp = new int[numPlayers];
            }
        }
        return rp[playerIndex];
    }

    @Override
    public int getTotalPoints(int playerIndex) {
        if (fp == null) {
            if (getSfsObject().containsKey("fp")) {
                fp = Iter.toIntArray(getSfsObject().getIntArray("fp"));
            }
            else {
                fp = new int[numPlayers];
            }
        }
        return fp[playerIndex];
    }

    @Override
    public int getWonRounds(int playerIndex) {
        if (pr == null) {
            if (getSfsObject().containsKey("pr")) {
                pr = Iter.toIntArray(getSfsObject().getIntArray("pr"));
            }
            else {
                pr = new int[numPlayers];
            }
        }
        // pr is still loaded when isW is set, but the result is then -1 for every seat.
        return isW ? -1 : pr[playerIndex];
    }

    @Override
    public Iterable<TileData> getPlayerTiles(final int playerIndex) {
        if (cf == null)
            cf = getSfsObject().getSFSArray("cf");
        return new Iterable<TileData>() {
            // Fetched once when the Iterable is created, not per iterator, so every iterator from
            // one call walks the same array. hasNext treats a null entry as empty.
            ISFSArray array = cf.getSFSArray(playerIndex);

            @Override
            public Iterator<TileData> iterator() {
                return new Iterator<TileData>() {
                    int i = 0;

                    @Override
                    public boolean hasNext() {
                        return array != null && i < array.size();
                    }

                    @Override
                    public TileData next() {
                        return PSTile.fromByteArray(array.getByteArray(i++));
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
    public boolean isLastRound() {
        // Outside the isW case, a false "fr" marks the last round.
        return isW || !getSfsObject().getBool("fr");
    }

    @Override
    public int getRoundNumber() {
        return isW ? -1 : getSfsObject().getInt("nr");
    }

    @Override
    public int getNextTurnDelay() {
        return isW ? -1 : getSfsObject().getInt("tr");
    }

    @Override
    public int getWinnerPosition() {
        // The scalar getters read straight from the object on each call, without caching.
        return getSfsObject().getByte("w");
    }

    @Override
    public int getWinnerPoints() {
        return getSfsObject().getInt(isW ? "p" : "wp");
    }

    @Override
    public String toString() {
        // load the lazily parsed point arrays before printing them
        getRoundPoints(0);
        getTotalPoints(0);
        getWonRounds(0);
        return Str.fmt(
                "(end-round-state\n\tsuper: %s\n\troundPoints: %s\n\ttotalPoints: %s\n\twonRounds: %s\n\tplayerTiles: %s\n\tlastRound: %s\n\troundNumber: %s\n\tnextTurnDelay: %s\n\twinnerPosition: %s\n\twinnerPoints: %s)",
                super.toString().replace("\n","\n\t"),
                Arrays.toString(rp),
                Arrays.toString(fp),
                Arrays.toString(pr),
                playerTilesToString(),
                isLastRound(),
                getRoundNumber(),
                getNextTurnDelay(),
                getWinnerPosition(),
                getWinnerPoints()
                );
    }


    private String playerTilesToString() {
        String result = "{  ";
        for (int i = 0; i < numPlayers; i++)
            result += "\n\t\t" + i + ": "+ playerTilesToString(i) + ",\n";
        // Removes the final ",\n". With zero players it removes the two spaces of "{  " instead,
        // giving "{\n\t}".
        return result.substring(0, result.length() - 2) + "\n\t}";
    }

    private String playerTilesToString(int index) {
        String result = "[ ";
        for (TileData tile : getPlayerTiles(index))
            result += "\n\t\t\t" + tile + ",";
        // The same trailing-comma trim as the base hand printer, giving "[\n\t\t]" for a player
        // with no tiles.
        return result.substring(0, result.length() - 1) + "\n\t\t]";
    }
}
