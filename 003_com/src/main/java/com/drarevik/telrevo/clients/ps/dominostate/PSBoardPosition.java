/*
 * Static helpers that turn server position objects into BoardPosition or AvailableBoardPosition
 * values, reading x and y bytes and an orientation name.
 */
package com.drarevik.telrevo.clients.ps.dominostate;

import com.drarevik.telrevo.clients.dominostate.AvailableBoardPosition;
import com.drarevik.telrevo.clients.dominostate.BoardPosition;
import com.smartfoxserver.v2.entities.data.ISFSObject;

public class PSBoardPosition {
    public static BoardPosition fromSFSObject(ISFSObject boardPosition) {
        return new BoardPosition(
                boardPosition.getByte("x"),
                boardPosition.getByte("y"),
                BoardPosition.Orientation.valueOf(boardPosition.getUtfString("o"))
                );
    }

    public static AvailableBoardPosition availableFromSFSObject(ISFSObject obj) {
        byte[] p = obj.getByteArray("p");
        return new AvailableBoardPosition(
                obj.getByte("x"),
                obj.getByte("y"),
                BoardPosition.Orientation.valueOf(obj.getUtfString("o")),
                p[0], p[1]);
    }
}
