/*
 * Converts between the server's numeric currency codes and the CurrencyType enum; fromInt and
 * toInt are inverses for codes 0 to 4.
 */
package com.drarevik.telrevo.clients.ps.data;

import com.drarevik.telrevo.clients.ItemGameClientData;

public class PSCurrencyType {
    public static ItemGameClientData.CurrencyType fromInt(int v) {
        switch (v) {
            case 0: return ItemGameClientData.CurrencyType.COINS;
            case 1: return ItemGameClientData.CurrencyType.CREDITS;
            case 2: return ItemGameClientData.CurrencyType.EXP;
            case 3: return ItemGameClientData.CurrencyType.ITEM_PACK;
            case 4: return ItemGameClientData.CurrencyType.SUBSCRIPTION;
            // Any other code, such as 5 or -1, yields null rather than an exception.
            default: return null;
        }
    }

    public static int toInt(ItemGameClientData.CurrencyType type) {
        // Types without a code give -1, and a null argument throws NullPointerException at the
        // switch.
        switch (type) {
            case COINS: return 0;
            case CREDITS:  return 1;
            case EXP: return 2;
            case ITEM_PACK: return 3;
            case SUBSCRIPTION: return 4;
            default: return -1;
        }
    }
}
