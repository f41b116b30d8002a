/*
 * Fills profile fields from "c", from the "g" int array [gamesPlayed, gamesWon] and the "p" long
 * array [points, level, weeklyPoints], plus achievements from "aa".
 */
package com.drarevik.telrevo.clients.ps.data;

import com.drarevik.telrevo.clients.ItemGameClientData;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.Iterator;

public class PSUserProfileData extends ItemGameClientData.UserProfileData {

    public PSUserProfileData(ISFSObject obj) {
        coins = obj.getInt("c");

        Iterator<Integer> itGames = obj.getIntArray("g").iterator();
        // Arrays shorter than expected throw NoSuchElementException from next.
        gamesPlayed = itGames.next();
        gamesWon = itGames.next();

        Iterator<Long> itPoints = obj.getLongArray("p").iterator();
        points = itPoints.next();
        level = itPoints.next();
        weeklyPoints =  itPoints.next();

        achievements = PSAchievement.fromSFSArray(obj.getSFSArray("aa"));
    }

}
