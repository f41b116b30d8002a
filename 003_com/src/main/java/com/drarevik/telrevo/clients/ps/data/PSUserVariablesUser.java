/*
 * Combines a nickname with a user-variables object, reading the platform id from "f", the global
 * id from "id" and the server id from "i" on each call rather than at construction.
 */
package com.drarevik.telrevo.clients.ps.data;

import com.drarevik.telrevo.clients.data.BaseUser;
import com.smartfoxserver.v2.entities.data.ISFSObject;

public class PSUserVariablesUser extends BaseUser {

    private String name;
    private ISFSObject userVariables;


    public PSUserVariablesUser(String name, ISFSObject userVariables) {
        this.name = name;
        this.userVariables = userVariables;
    }


    public long getIdPlatform() {
        return userVariables.getLong("f");
    }

    @Override
    public long getGlobalId() {
        return userVariables.getLong("id");
    }

    @Override
    public int getIdServer() {
        return userVariables.getInt("i");
    }

    @Override
    public String getNickname() {
        return name;
    }

}
