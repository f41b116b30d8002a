/*
 * Creates users as PSUserBasicDataUser arrays; the overload without idPlatform stores null there,
 * so getIdPlatform on that user throws.
 */
package com.drarevik.telrevo.clients.ps.data;

import com.drarevik.telrevo.clients.data.User;

public class PSUserFactory {

    private PSUserFactory() {}

    public static User newUser(String nickname, int idServer, long globalId) {
        return new PSUserBasicDataUser(nickname, idServer, null, globalId);
    }

    public static User newUser(String nickname, int idServer, long idPlatform, long globalId) {
        return new PSUserBasicDataUser(nickname, idServer, idPlatform, globalId);
    }

}
