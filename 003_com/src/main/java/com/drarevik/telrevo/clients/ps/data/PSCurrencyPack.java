/*
 * Builds store currency packs from server SFS objects, filling the fields inherited from the
 * shared CurrencyPack model. fromSFSArray turns each array element into one pack, and the
 * constructor maps wire keys to fields, using PSCurrencyType to decode the currency type byte. The
 * "paymentUid" value is kept in androidPackageId and exposed through the platform package id
 * getter and setter.
 */
package com.drarevik.telrevo.clients.ps.data;

import com.drarevik.telrevo.clients.ItemGameClientData;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSDataWrapper;

public class PSCurrencyPack extends ItemGameClientData.CurrencyPack {

    public String androidPackageId;


    /**
     * Every element is cast to ISFSObject, so the result has exactly one pack per element, in
     * array order.
     */
    public static ItemGameClientData.CurrencyPack[] fromSFSArray(ISFSArray array) {
        PSCurrencyPack[] packs = new PSCurrencyPack[array.size()];
        int i = 0;
        for (SFSDataWrapper wrapper : array)
            packs[i++] = new PSCurrencyPack((ISFSObject) wrapper.getObject());

        return packs;
    }

    public PSCurrencyPack(ISFSObject obj) {
        idCurrencyPack = obj.getShort("idCurrencyPack");
        title = obj.getUtfString("title");
        description = obj.getUtfString("description");
        // Optional keys fall back to defaults: no image gives null, no discount 0, no multiplier
        // 1, no value 0.0f, and no currency or formatPrice the literal "???".
        image = obj.containsKey("imagePack") ? obj.getUtfString("imagePack") : null;
        type = PSCurrencyType.fromInt((int) obj.getByte("currencyType"));
        amount = obj.getInt("amount");
        androidPackageId = obj.getUtfString("paymentUid");
        discount = obj.containsKey("discount") ? (int) obj.getShort("discount"): 0;
        multiplier = obj.containsKey("multiplier") ? obj.getInt("multiplier") : 1;
        value = obj.containsKey("value") ? obj.getFloat("value") : 0.0f;
        currency = obj.containsKey("currency") ? obj.getUtfString("currency") : "???";
        formatPrice = obj.containsKey("formatPrice") ? obj.getUtfString("formatPrice") : "???";

        if (obj.containsKey("be"))
            benefits = PSBenefit.fromSFSArray(obj.getSFSArray("be"));
        else
            benefits = new PSBenefit[0];
    }


    @Override
    public String getPlatformPackageId() {
        return androidPackageId;
    }

    @Override
    public void setPlatformPackageId(String id) {
        this.androidPackageId = id;
    }
}
