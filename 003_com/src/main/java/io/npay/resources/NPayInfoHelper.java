/*
 * Holds the service endpoint addresses used by the payment flow, a default language code, and a
 * lookup of the device language.
 */
package io.npay.resources;

import java.util.Locale;

public class NPayInfoHelper {
    /* List of endpoints */
    public static final String ENDPOINT_USER_IDENTIFICATION = "https://api.payments.example/inapp/v1/customer/msisdn/";
    public static final String ENDPOINT_LOGIN = "https://api.payments.example/inapp/v1/customer/login/";
    public static final String ENDPOINT_CATALOG = "https://api.payments.example/inapp/v1/catalog";
    public static final String ENDPOINT_PURCHASE_REQUEST = "https://api.payments.example/inapp/v1/checkout";
    public static final String ENDPOINT_TRANSACTIONS = "https://api.payments.example/inapp/v1/transaction/restore";
    public static final String DEFAULT_LANGUAGE = "en";

    public static String getSystemLanguage() {
        // Returns the language code of the JVM default locale, for example en for an English
        // locale.
        return Locale.getDefault().getLanguage();
    }
}
