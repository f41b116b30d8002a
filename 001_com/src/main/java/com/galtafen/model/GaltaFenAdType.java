/*
 * Enumerates offer conversion types whose ordinals are the integers carried in JSON and parcels;
 * fromOrdinal maps an integer back to a type and logs it.
 */
package com.galtafen.model;

import android.util.Log;

public enum GaltaFenAdType{
    AUTO_SELECT,
    PURCHASE,
    FREE_TRIAL,
    REGISTRATION,
    MOBILE_CONTENT,
    VIDEO,
    APP_INSTALL, ;


    public static final String TAG = "GaltaFenAdType";

    public static GaltaFenAdType fromOrdinal(int n){
        // An n outside 0..6 throws ArrayIndexOutOfBoundsException.
        GaltaFenAdType type = GaltaFenAdType.values()[n];
            Log.i(TAG, "GaltaFenAdType: " + type.toString());
        return type;
    }


    @Override
    public String toString() {
        // Appends the ordinal to the name, so VIDEO prints as "VIDEO 5".
        return name() + " " + ordinal();
    }
}
