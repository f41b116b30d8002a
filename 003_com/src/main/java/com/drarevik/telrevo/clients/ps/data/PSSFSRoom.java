/*
 * Adapts a SmartFoxServer client Room to the program's Room type by forwarding each getter to the
 * wrapped room, so values follow its current state rather than a copy.
 */
package com.drarevik.telrevo.clients.ps.data;

import com.drarevik.telrevo.clients.data.Room;

public class PSSFSRoom extends Room {

    private sfs2x.client.entities.Room room;

    public PSSFSRoom(sfs2x.client.entities.Room room) {
        this.room = room;
    }


    @Override
    public int getId() {
        // A null wrapped room throws NullPointerException here and in the other getters.
        return room.getId();
    }

    @Override
    public String getName() {
        return room.getName();
    }

    @Override
    public boolean isHidden() {
        return room.isHidden();
    }

    @Override
    public boolean hasPassword() {
        return room.isPasswordProtected();
    }

    @Override
    public boolean isGame() {
        return room.isGame();
    }

    @Override
    public boolean equals(Object other) {
        return (this.room == null && other == null) || super.equals(other);
    }
}
