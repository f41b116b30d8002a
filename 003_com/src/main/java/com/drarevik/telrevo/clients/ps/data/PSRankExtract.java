/*
 * Reads a ranking row from a positional SFS array on each call: index 1 holds the nickname, 3 week
 * points, 4 level, 5 total points and 6 the global id. The server id is not carried, so
 * getIdServer returns -1. PSGift builds one from a gift's first sender entry.
 */
package com.drarevik.telrevo.clients.ps.data;

import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.clients.data.BaseUser;
import com.drarevik.telrevo.utils.Str;
import com.smartfoxserver.v2.entities.data.ISFSArray;

public class PSRankExtract extends BaseUser implements RankingClient.RankExtract {

    private final ISFSArray array;

    public PSRankExtract(ISFSArray array) {
        this.array = array;
    }


    @Override
    public long getGlobalId() {
        return array.getLong(6);
    }

    @Override
    public int getIdServer() {
        return -1;
    }

    @Override
    public String getNickname() {
        return array.getUtfString(1);
    }


    @Override
    public int getLevel() {
        return array.getInt(4);
    }

    @Override
    public int getWeekPoints() {
        return array.getInt(3);
    }

    @Override
    public long getTotalPoints() {
        return array.getLong(5);
    }


    @Override
    public String toString() {
        return Str.fmt("(rank-extract uid:%d nickname:%s level:%d weekPoints:%d totalPoints:%d)", getGlobalId(), getNickname(), getLevel(), getWeekPoints(), getTotalPoints());
    }

}
