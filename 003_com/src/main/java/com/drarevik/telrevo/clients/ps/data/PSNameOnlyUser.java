/*
 * A user known only by nickname; every identifier accessor throws UnsupportedOperationException,
 * so callers may use only getNickname.
 */
package com.drarevik.telrevo.clients.ps.data;

import com.drarevik.telrevo.clients.data.BaseUser;

public class PSNameOnlyUser extends BaseUser {

    /**
     * The only state, and getNickname returns null if the constructor received null.
     */
    private String name;

    public PSNameOnlyUser(String name) {
        this.name = name;
    }


    public long getIdPlatform() {
        throw new UnsupportedOperationException("PSNameOnlyUser only holds a name");
    }

    @Override
    public long getGlobalId() {
        throw new UnsupportedOperationException("PSNameOnlyUser only holds a name");
    }

    @Override
    public int getIdServer() {
        throw new UnsupportedOperationException("PSNameOnlyUser only holds a name");
    }

    @Override
    public String getNickname() {
        return name;
    }
}
