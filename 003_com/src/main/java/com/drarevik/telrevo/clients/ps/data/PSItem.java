/*
 * Parses shop items from server objects into the shared Item model and translates the item scope
 * between the enum and wire codes 0 to 2. Required keys are read directly. Optional ones are read
 * only when present and otherwise keep the value the superclass constructor left, while benefits
 * and equipment types default to empty.
 */
package com.drarevik.telrevo.clients.ps.data;

import com.drarevik.telrevo.clients.ItemGameClientData;
import com.drarevik.telrevo.clients.ps.utils.SFSUtils;
import com.drarevik.telrevo.utils.functional.Fn1;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.Arrays;

public class PSItem extends ItemGameClientData.Item {

    /**
     * GLOBAL, LOBBY and GAME map to 0, 1 and 2, and any other scope gives -1.
     */
    public static int intFromScope(ItemGameClientData.Item.Scope scope) {
        switch (scope) {
            case GLOBAL: return 0;
            case LOBBY:  return 1;
            case GAME:   return 2;
            default:     return -1;
        }
    }

    /**
     * Inverse of intFromScope; codes outside 0 to 2 give null, which the constructor then stores
     * as the scope.
     */
    public static ItemGameClientData.Item.Scope scopeFromInt(int v) {
        switch (v) {
            case 0: return ItemGameClientData.Item.Scope.GLOBAL;
            case 1: return ItemGameClientData.Item.Scope.LOBBY;
            case 2: return ItemGameClientData.Item.Scope.GAME;
            default: return null;
        }
    }


    public static ItemGameClientData.Item[] fromSFSArray(ISFSArray array) {
        // Each object of the array goes through Fn1.construct with PSItem and ISFSObject, and the
        // results are collected into a PSItem array.
        return SFSUtils.streamObjects(array).map(Fn1.construct(PSItem.class, ISFSObject.class)).toArray(PSItem.class);
    }


    public PSItem(ISFSObject obj) {
        super(-1);
        // A null object leaves the item as super(-1) built it, so callers get an item without
        // parsed fields.
        if (obj != null) {
            id = obj.getInt("id");
            title = obj.getUtfString("title");
            description = obj.getUtfString("description");

            if (obj.containsKey("maxGames"))
                maxGames = obj.getLong("maxGames");

            if (obj.containsKey("duration"))
                duration = obj.getLong("duration");

            if (obj.containsKey("costCoins"))
                costCoins = obj.getInt("costCoins");

            if (obj.containsKey("costCredits"))
                costCredits = obj.getInt("costCredits");

            discountCoins = obj.getInt("discountCoins");
            discountCredits = obj.getInt("discountCredits");

            if (obj.containsKey("storeGraphic"))
                storeGraphic = obj.getUtfString("storeGraphic");

            scope = scopeFromInt(obj.getInt("scope"));
            equipable = obj.getBool("equipable");

            if (obj.containsKey("benefits"))
                benefits = PSBenefit.fromSFSArray(obj.getSFSArray("benefits"));
            else
                benefits = new PSBenefit[0];

            if (obj.containsKey("equipmentTypes"))
                equipmentTypes = obj.getUtfStringArray("equipmentTypes");
            else
                equipmentTypes = Arrays.asList(); // No types
        }
    }
}
