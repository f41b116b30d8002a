/*
 * Builds a TileData from the first two bytes of a server byte array, widened to int.
 */
package com.drarevik.telrevo.clients.ps.dominostate;

import com.drarevik.telrevo.clients.dominostate.TileData;

public class PSTile {
    public static TileData fromByteArray(byte[] tl) {
        return new TileData((int) tl[0], (int) tl[1]);
    }
}
