/*
 * Reads one day's bonus from a server object: its benefit list under "b" and the "cf" count.
 */
package com.drarevik.telrevo.clients.ps.data;

import com.drarevik.telrevo.clients.ItemGameClientData;
import com.smartfoxserver.v2.entities.data.ISFSObject;

public class PSDayBonus extends ItemGameClientData.DayBonus {

    /*
     * cf -> coins per friend
    */
    public PSDayBonus(ISFSObject day) {
        benefits = PSBenefit.fromSFSArray(day.getSFSArray("b"));
        coinsPerFriend = day.getInt("cf");
    }

}
