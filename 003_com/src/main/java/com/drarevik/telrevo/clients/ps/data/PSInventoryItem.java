/*
 * Builds inventory entries from server objects, each holding its own flags and a PSItem built from
 * the nested "item" object. fromSFSArray returns them sorted by entry id rather than in server
 * order.
 */
package com.drarevik.telrevo.clients.ps.data;

import com.drarevik.telrevo.clients.ItemGameClientData;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSDataWrapper;

import java.util.Arrays;
import java.util.Comparator;

public class PSInventoryItem extends ItemGameClientData.InventoryItem {

    public static PSInventoryItem[] fromSFSArray(ISFSArray array) {
        PSInventoryItem[] result = new PSInventoryItem[array.size()];
        int i = 0;

        // One entry per element, and each element must be an ISFSObject.
        for (SFSDataWrapper wrapper : array)
           result[i++] = new PSInventoryItem((ISFSObject) wrapper.getObject());

        // Sorts ascending by id. The comparator returns the sign of the comparison, for example
        // ids 7 and 3 give 1 and equal ids give 0.
        Arrays.sort(result, new Comparator<PSInventoryItem>() {
            @Override
            public int compare(PSInventoryItem o1, PSInventoryItem o2) {
                return Long.compare(o1.id, o2.id);
            }
        });
        return result;
    }


    public PSInventoryItem(ISFSObject obj) {
        id = obj.getLong("id");
        order = obj.getInt("order");
        canBeUsed = obj.getBool("canBeUsed");
        isBeingUsed = obj.getBool("isBeingUsed");
        // The nested item is parsed under all of PSItem's defaults and optional-key rules, and its
        // id is separate from this entry's id used for sorting.
        item = new PSItem(obj.getSFSObject("item"));
    }
}
