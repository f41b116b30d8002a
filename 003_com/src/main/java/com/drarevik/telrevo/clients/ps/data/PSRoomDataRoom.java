/*
 * Adapts a compact room object from the server to Room, reading the id, name, password flag and
 * game flag from keys "i", "n", "p" and "g" on each call.
 */
package com.drarevik.telrevo.clients.ps.data;

import com.drarevik.telrevo.clients.data.Room;
import com.smartfoxserver.v2.entities.data.ISFSObject;

public class PSRoomDataRoom extends Room {

    private ISFSObject object;

    public PSRoomDataRoom(ISFSObject object) {
        this.object = object;
    }


    @Override
    public int getId() {
        return object.getInt("i");
    }

    @Override
    public String getName() {
        return object.getUtfString("n");
    }

    @Override
    public boolean isHidden() {
        // This data does not carry the flag, so the room is never hidden.
        return false;
    }

    @Override
    public boolean hasPassword() {
        return object.getBool("p");
    }

    @Override
    public boolean isGame() {
        return object.getBool("g");
    }

}
