/*
 * Wraps a friend entry from the server and reads its fields on demand. Points, level and week
 * points share one iterator over the "p" long array, so each getter first forces the earlier ones
 * to be read, and any call order returns the same values.
 */
package com.drarevik.telrevo.clients.ps.data;

import com.drarevik.telrevo.clients.data.BaseUser;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.Iterator;

public class PSFriendUser extends BaseUser {

    private ISFSObject object;
    private Iterator<Long> pIter;

    /**
     * -1 marks a value not yet read from the iterator.
     */
    private long points = -1;
    private long level  = -1;
    private long weekPoints = -1;


    public PSFriendUser(ISFSObject object) {
        this.object = object;
        this.pIter = object.getLongArray("p").iterator();
    }


    public long getIdPlatform() {
        return object.getLong("f");
    }

    @Override
    public long getGlobalId() {
        return object.getLong("id");
    }

    @Override
    public int getIdServer() {
        return -1;
    }

    @Override
    public String getNickname() {
        String nickname = object.getUtfString("nickname");
        return nickname != null ? nickname : "John Doe";
    }

    public boolean isConnected() {
        return object.getBool("online");
    }


    public int getCoins() {
        return object.getInt("coins");
    }

    public long getPoints() {
        if (points < 0)
            points = nextPointsVar();
        return points;
    }

    public long getLevel() {
        if (level < 0) {
            getPoints(); // Load param position
            level = nextPointsVar();
        }
        return level;
    }

    public long getWeekPoints() {
        if (weekPoints < 0) {
            getLevel(); // Load param position
            weekPoints = nextPointsVar();
        }
        return weekPoints;
    }

    public int getAchievedAchievements() {
        return object.getInt("achievement");
    }


    private long nextPointsVar() {
        // Missing entries read as 0; for p = [1200, 5], getWeekPoints triggers reads of 1200 and
        // 5, then gets 0.
        return pIter.hasNext() ? pIter.next() : 0;
    }
}
