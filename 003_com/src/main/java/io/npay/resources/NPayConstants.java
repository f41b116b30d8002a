/*
 * Shared constants: integer codes for button kinds, connection types, credential request kinds and
 * list kinds, plus string flags for registration status and log tags.
 */
package io.npay.resources;

public class NPayConstants {
    public static int EMPTY_BUTTON = 0 ;
    public static int ACCEPTANCE_BUTTON = 1 ;
    public static int CANCEL_BUTTON = 2 ;
    public static int GENERIC_BUTTON = 3 ;
    public static int EXIT_BUTTON = 4;
    public static int TYPE_WIFI = 1 ;
    public static int TYPE_MOBILE = 2 ;
    public static int TYPE_NOT_CONNECTED = 0 ;
    /**
     * LOG_IN and MSISDN choose which request setRequestJSon builds, so the two values must stay
     * distinct.
     */
    public static int LOG_IN = 2 ;
    public static int MSISDN = 1 ;
    public static final int CATALOG_ITEMS = 1;
    public static final int PURCHASED_ITEMS = 2;
    /**
     * Compared with the register field of the server reply and stored in the registered column.
     */
    public static final String REGISTER = "1";
    public static final String TEMPORAL = "0";
    public static final String START_PAYMENT_ERROR_TAG = "START_PAYMENT_ERROR";
    public static final String START_PAYMENT_INFO_TAG = "START_PAYMENT_INFO";
    public static final String HTTP_HELPER_TAG = "HTTP_CLIENT";
}
