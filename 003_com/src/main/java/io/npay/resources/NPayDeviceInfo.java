/*
 * Collects the SDK key from the app manifest metadata and the device, subscriber and line numbers
 * from the telephony service, and caches each value in its own private SharedPreferences file.
 * getDeviceInfo fills that cache. The getters read the cache first and fall back to a live lookup
 * only when nothing was stored, without storing what they find. Country and carrier codes are
 * written by the instance setters and read through static getters that turn a missing value into
 * an empty string.
 */
package io.npay.resources;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

public class NPayDeviceInfo {
    /**
     * Used for every preferences file and system service lookup, so instances built on contexts of
     * the same app share one cache.
     */
    Context context;

    public NPayDeviceInfo(Context contextWebView) {
        context = contextWebView;
    }

    public void getDeviceInfo(){
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // Needs an sdk_key metadata entry in the manifest; calling toString on a missing entry
            // throws NullPointerException, which the catch below does not handle.
            String sdk_key = bundle.get("sdk_key").toString();
            String imei, imsi, msisdn;
            if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
                imsi = tm.getSubscriberId();
                msisdn = tm.getLine1Number();
            } else {
                // Stored as empty strings rather than null, so the getters later return these
                // empty values instead of querying the telephony service.
                imei = "";
                imsi = "";
                msisdn = "";
            }
            setUserCredentials(sdk_key, imei, imsi);
            setMsisdn(msisdn);
        }
        catch (PackageManager.NameNotFoundException e) {e.printStackTrace();}
    }
    public void setUserCredentials( String sdk_key, String imei, String imsi){
        // Each value lives in a preferences file named after its key; commit writes synchronously,
        // so a getter called right afterwards sees the new value.
        SharedPreferences sdk_Key_external = context.getSharedPreferences("sdk_key", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_sdk_key = sdk_Key_external.edit();
        editor_sdk_key.putString("sdk_key", sdk_key);

        editor_sdk_key.commit();
        SharedPreferences imei_external = context.getSharedPreferences("imei", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_imei = imei_external.edit();
        editor_imei.putString("imei", imei);
        editor_imei.commit();

        SharedPreferences imsi_external = context.getSharedPreferences("imsi", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_imsi = imsi_external.edit();
        editor_imsi.putString("imsi", imsi);
        editor_imsi.commit();
    }
    public void setMsisdn(String msisdn){
        SharedPreferences msisdn_external = context.getSharedPreferences("msisdn", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_msisdn = msisdn_external.edit();
        editor_msisdn.putString("msisdn", msisdn);
        editor_msisdn.commit();
    }
    /**
     * Read back through getDefaultCountryCode under the key country_code.
     */
    public void setDefaultCountryCode(String countryCode){
        SharedPreferences country_external = context.getSharedPreferences("defaultCountryCode", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_country = country_external.edit();
        editor_country.putString("country_code", countryCode);
        editor_country.commit();
    }
    public void setDefaultCarrierCode(String carrierCode){
        SharedPreferences carrier_external = context.getSharedPreferences("defaultCarrierCode", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_country = carrier_external.edit();
        editor_country.putString("carrier_code", carrierCode);
        editor_country.commit();
    }
    /**
     * A cached key wins; otherwise the manifest value is read on every call and never cached, and
     * the result stays null when the package lookup fails.
     */
    public String getSdkKey(){
        String sdk_key = null;
        SharedPreferences sdkKey_external = context.getSharedPreferences("sdk_key", Context.MODE_PRIVATE);
        sdk_key = sdkKey_external.getString("sdk_key", null);
        if(sdk_key == null) {
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;
                sdk_key = bundle.get("sdk_key").toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return sdk_key;
    }
    public String getIMSI(){
        SharedPreferences imsi_external = context.getSharedPreferences("imsi", Context.MODE_PRIVATE);
        String imsi = null;
        imsi = imsi_external.getString("imsi", null);
        if(imsi == null){
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imsi = tm.getSubscriberId();
            // A null subscriber id becomes an empty string, so callers can call equals or length
            // on the result.
            imsi = (imsi == null) ? "" : imsi;
        }
        return imsi;
    }
    public String getIMEI() {
        String imei = null;
        SharedPreferences imei_external = context.getSharedPreferences("imei", Context.MODE_PRIVATE);
        imei = imei_external.getString("imei", null);
        // Unlike getIMSI, a null id from the telephony service is returned unchanged.
        if(imei == null){
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        }
        return imei;
    }
    public String getMSISDN() {
        String msisdn = null;
        SharedPreferences msisdn_external = context.getSharedPreferences("msisdn", Context.MODE_PRIVATE);
        msisdn = msisdn_external.getString("msisdn", null);
        // With no cached number the value is taken from the telephony service and not stored; an
        // empty string saved by setMsisdn is returned as is, and callers checking length treat it
        // as no number.
        if(msisdn == null){
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            msisdn = tm.getDeviceId();
        }
        return msisdn;
    }
    public static String getDefaultCountryCode(Context contextProduct){
        String result = null;
        SharedPreferences msisdn_external = contextProduct.getSharedPreferences("defaultCountryCode", Context.MODE_PRIVATE);
        result = msisdn_external.getString("country_code", null);
        // A missing value becomes an empty string, for example before setDefaultCountryCode has
        // ever run.
        result = (result == null) ? "" : result;
        return result;
    }
    public static String getDefaultCarrierCode(Context contextProduct){
        String result = null;
        // Same pattern as the country code, reading carrier_code from the defaultCarrierCode file.
        SharedPreferences msisdn_external = contextProduct.getSharedPreferences("defaultCarrierCode", Context.MODE_PRIVATE);
        result = msisdn_external.getString("carrier_code", null);
        result = (result == null) ? "" : result;
        return result;
    }
}
