/*
 * Presents a user stored as a positional SFS array with the server id at 0, nickname at 1,
 * platform id at 3, device type at 5 and global id at 6. Arrays either come from the server or are
 * built by the second constructor.
 */
package com.drarevik.telrevo.clients.ps.data;

import com.drarevik.telrevo.clients.data.BaseUser;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.SFSArray;

public class PSUserBasicDataUser extends BaseUser {

    private ISFSArray array;

    public PSUserBasicDataUser(ISFSArray array) {
        this.array = array;
    }

    public PSUserBasicDataUser(String nickname, int idServer, Long idPlatform, long globalId) {
        array = new SFSArray();
        array.addInt(idServer);
        array.addUtfString(nickname);
        // Slots 2, 4 and 5 are filled with null to keep later indexes in place, so a built user
        // reports device type -1.
        array.addNull();
        if (idPlatform == null)
            array.addNull();
        else
            array.addLong(idPlatform);
        array.addNull();
        array.addNull();
        array.addLong(globalId);
    }


    @Override
    public int getIdServer() {
        return array.getInt(0);
    }

    @Override
    public String getNickname() {
        return array.getUtfString(1);
    }

    public long getIdPlatform() {
               // A null platform id, as from PSUserFactory's overload without one, throws instead
               // of returning a value.
               if (array.isNull(3))         throw new UnsupportedOperationException("no idPlatform available");
        else                                return array.getLong(3);
    }

    public int getDeviceType() {
        return array.isNull(5) ? -1 : array.getInt(5);
    }

    @Override
    public long getGlobalId() {
        return array.getLong(6);
    }

}
