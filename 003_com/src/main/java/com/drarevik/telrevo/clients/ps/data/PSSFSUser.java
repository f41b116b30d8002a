/*
 * Copies a SmartFoxServer client user's id and name, plus identifiers from its "uc" user variable,
 * into fields when constructed, so later changes to the user are not seen.
 */
package com.drarevik.telrevo.clients.ps.data;

import com.drarevik.telrevo.clients.data.BaseUser;

import sfs2x.client.entities.User;
import sfs2x.client.entities.variables.UserVariable;

public class PSSFSUser extends BaseUser {

    private int idServer;
    private String nickname;
    private long idPlatform;
    private long globalId;
    private int deviceType;

    public PSSFSUser(User user) {
        idServer = user.getId();
        nickname = user.getName();

        UserVariable uc = user.getVariable("uc");
        // In the "uc" array, index 0 holds the platform id, 2 the device type byte and 3 the
        // global id; without "uc" all three are -1.
        idPlatform  = uc == null ? -1 : uc.getSFSArrayValue().getLong (0);
        globalId    = uc != null ? uc.getSFSArrayValue().getLong (3) : -1;
        deviceType  = uc == null ? -1 : uc.getSFSArrayValue().getByte(2);
    }

    @Override
    public int getIdServer() {
        return idServer;
    }

    @Override
    public String getNickname() {
        return nickname;
    }

    public long getIdPlatform() {
        return idPlatform;
    }

    @Override
    public long getGlobalId() {
        return globalId;
    }

    public int getDeviceType() {
        return deviceType;
    }
}
