/*
 * Exposes a gift or gift request from the server by reading the wrapped SFS object on each getter
 * call rather than copying fields. fromSFSArray builds the list, the sender comes back as a
 * PSRankExtract, the benefit as a PSBenefit, and the reason string maps to the Reason enum.
 * Equality and hashing follow the wrapped object.
 */
package com.drarevik.telrevo.clients.ps.data;

import com.drarevik.telrevo.clients.ItemGameClientData;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.utils.Str;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSDataWrapper;

public class PSGift implements ItemGameClientData.Gift {

    private final ISFSObject obj;

    /**
     * Null elements are skipped and the array is trimmed to the kept count, so three elements with
     * one null give a two-element result.
     */
    public static ItemGameClientData.Gift[] fromSFSArray(ISFSArray array) {
        ItemGameClientData.Gift[] result = new ItemGameClientData.Gift[array.size()];
        int i = 0;

        for (SFSDataWrapper wrapper : array) {
            ISFSObject gift = (ISFSObject) wrapper.getObject();
            if (gift != null)
                result[i++] = new PSGift(gift);
        }

        return java.util.Arrays.copyOf(result, i);
    }


    public PSGift(ISFSObject obj) {
        this.obj = obj;
    }


    @Override
    public int getId() {
        // Unboxes the stored long and narrows it to int, keeping its low 32 bits.
        return (int) (long) obj.getLong("id");
    }

    @Override
    public RankingClient.RankExtract getSender() {
        ISFSArray senders = obj.getSFSArray("f");
        // Only the first sender entry is used, and a missing or empty "f" array gives null.
        return (senders == null || senders.size() <= 0) ? null : new PSRankExtract(senders.getSFSArray(0));
    }

    @Override
    public Reason getReason() {
        return parseReason(obj.getUtfString("r"));
    }

    @Override
    public String getCustomMessage() {
        return obj.getUtfString("m");
    }

    @Override
    public ItemGameClientData.Benefit getBenefit() {
        return new PSBenefit(obj.getSFSObject("b"));
    }

    @Override
    public int getAmount() {
        Integer ag = obj.getInt("ag");
        // A missing "ag" key gives -1.
        return ag == null ? -1 : ag;
    }

    @Override
    public boolean isPetition() {
        return obj.getBool("rq");
    }

    @Override
    public Long getExpirationDate() {
        return obj.getLong("d");
    }


    /**
     * Unknown strings and null map to null, since each literal's equals returns false for them.
     */
    private Reason parseReason(String r) {
        return  "give.admin"     .equals(r) ? Reason.ADMIN     :
                "give.levelUp"   .equals(r) ? Reason.LEVEL_UP  :
                "give.affiliate" .equals(r) ? Reason.AFFILIATE :
                "give.server"    .equals(r) ? Reason.SERVER    :
                "give.friend"    .equals(r) ? Reason.FRIEND    :
                "bingo.card.gift".equals(r) ? Reason.BINGO_CARD :
                                              null;
    }


    @Override
    public boolean equals(Object other) {
        // Two gifts are equal when their wrapped objects are equal, matching hashCode below.
        return other instanceof PSGift && ((PSGift) other).obj.equals(this.obj);
    }

    @Override
    public int hashCode() {
        return obj.hashCode();
    }

    @Override
    public String toString() {
        // Calls every getter, so each call builds fresh sender and benefit wrappers.
        return Str.fmt(
            "(gift id:%s\n" +
            "      sender:%s\n"+
            "      reason:%s\n"+
            "      customMessage:%s\n"+
            "      benefit:%s\n"+
            "      amount:%s\n"+
            "      isPetition:%s\n"+
            "      expirationDate:%s",

        getId(), getSender(), getReason(), getCustomMessage(), getBenefit(), getAmount(), isPetition(), getExpirationDate()
        );
    }
}
