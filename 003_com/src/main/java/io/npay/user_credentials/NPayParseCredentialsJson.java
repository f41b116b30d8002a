/*
 * Builds the identification or login request for this device and hands it to the custom view's web
 * view, then handles the JSON reply. setRequestJSon reads the device values and the credentials
 * row with id 1, and passes the URL to cv.webview along with a request code and this instance. The
 * reply later reaches send, which on meta code 200 saves the credentials, closes the dialog and
 * reports true to the process handler. Any other outcome reports false.
 */
package io.npay.user_credentials;

import android.content.Context;
import android.database.Cursor;

import io.npay.catalog.NPayCatalogStorage;
import io.npay.custom_view.NPayCustomView;
import io.npay.db_conn.NPayQueryHandler;
import io.npay.resources.NPayConstants;
import io.npay.resources.NPayDeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class NPayParseCredentialsJson {
    private Context context;
    private NPayQueryHandler qh;
    private NPayProcessHandler processHandler;
    private NPayDeviceInfo dci;
    private NPayCustomView cv;

    public NPayParseCredentialsJson(Context contextWebView, NPayQueryHandler query_handler, NPayProcessHandler processHandler, NPayCustomView customView) {
        this.context = contextWebView;
        this.qh = query_handler;
        this.processHandler = processHandler;
        this.dci = new NPayDeviceInfo(this.context);
        this.cv = customView;
    }

    // Doubles single quotes so a value can be placed inside a quoted SQL literal
    static String escapeSql(String value) {
        // Example: it's becomes it''s. A null stays null, and string concatenation then writes the
        // four letters null into the statement.
        return (value == null) ? null : value.replace("'", "''");
    }

    public void setRequestJSon(int process){
        // These device values are read fresh on each call, so a change to the cached msisdn is
        // seen at once.
        String sh_sdk_key = dci.getSdkKey();
        String sh_imei = dci.getIMEI();
        String sh_imsi = dci.getIMSI();
        String sh_msisdn = dci.getMSISDN();
        // The single row with id 1 holds this device's credentials; columns come back as 0 msisdn,
        // 1 uuid, 2 registered.
        Cursor extraCredentials = qh.select("SELECT msisdn, uuid, registered FROM user_credentials WHERE id = 1");
        if(process == NPayConstants.MSISDN) {
            // No stored row: the lookup goes out with empty msisdn and uuid. Request code 100
            // marks the MSISDN lookup.
            if (extraCredentials.getCount() < 1 ) {
                extraCredentials.close();
                cv.webview("https://api.payments.example/inapp/v1/customer/msisdn/?sdk_key=" + sh_sdk_key + "&imsi=" + sh_imsi + "&imei=" + sh_imei + "&msisdn=&uuid=", 100, this);
            }
            else if(extraCredentials.getCount() > 0 && (sh_msisdn.length() <  1 )){
                // A row exists but no cached number: the stored uuid from column 1 is sent so the
                // reply can match the existing customer.
                String uuid = extraCredentials.getString(1);
                extraCredentials.close();
                cv.webview("https://api.payments.example/inapp/v1/customer/msisdn/?sdk_key=" + sh_sdk_key + "&imsi=" + sh_imsi + "&imei=" + sh_imei + "&msisdn=&uuid=" + uuid, 100, this);
            }
            else{
                // Row and cached number both present: the lookup goes out with an empty uuid.
                extraCredentials.close();
                cv.webview("https://api.payments.example/inapp/v1/customer/msisdn/?sdk_key=" + sh_sdk_key + "&imsi=" + sh_imsi + "&imei=" + sh_imei + "&msisdn=&uuid=", 100, this);
            }
        }
        if (process == NPayConstants.LOG_IN) {
            // A separate if rather than an else; since MSISDN and LOG_IN differ, at most one of
            // the two blocks runs. Code 101 marks the login.
            if (extraCredentials.getCount() < 1) {
                extraCredentials.close();
                cv.webview("https://api.payments.example/inapp/v1/customer/login/?sdk_key=" + sh_sdk_key + "&imsi=" + sh_imsi + "&imei=" + sh_imei + "&msisdn=&uuid=", 101, this);
            } else {
                // Login reuses both the stored number and the uuid from the row.
                String msisdn = extraCredentials.getString(0);
                String uuid = extraCredentials.getString(1);
                extraCredentials.close();
                cv.webview("https://api.payments.example/inapp/v1/customer/login/?sdk_key=" + sh_sdk_key + "&imsi=" + sh_imsi + "&imei=" + sh_imei + "&msisdn=" + msisdn + "&uuid=" + uuid, 101, this);
            }
        }

    }
    public void send(String jsonResult){
        // Expected reply: an object with meta.code and, when the code is "200", a data object
        // holding the seven string fields read below. Any missing key throws JSONException and
        // ends in a false callback.
        JSONObject result = new JSONObject();
        JSONObject meta = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            if (jsonResult != null) {
                result = new JSONObject(jsonResult);
                meta = result.getJSONObject("meta");
                String code = meta.getString("code");
                if (code.equals("200")) {
                    data = result.getJSONObject("data");
                    String msisdn = data.getString("msisdn");
                    String token_mobile = data.getString("mobile_account_token");
                    String id_user_npay = data.getString("id_customer");
                    String uuid = data.getString("uuid");
                    String country_code = data.getString("country_code");
                    String id_carrier = data.getString("id_carrier");
                    String register = data.getString("register");
                    addCredentialsDB(msisdn, token_mobile, id_user_npay, uuid, country_code, id_carrier, register);
                    // The dialog is closed only on success and before the handler runs, so the
                    // handler sees the dialog already gone.
                    cv.CancelDialog();
                    processHandler.paymentAction(true);
                }
                else{
                    processHandler.paymentAction(false);
                }
            } else {
                processHandler.paymentAction(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            processHandler.paymentAction(false);
        }
    }
    /**
     * Saves the reply into row id 1, then caches the msisdn and updates the default country and
     * carrier codes. registered becomes 1 only when uuid is non-empty and register equals "1". For
     * example, uuid "" with register "1" gives registered 0.
     */
    private void addCredentialsDB(String msisdn, String token_mobile, String id_user_npay, String uuid, String country_code, String id_carrier, String register){
        String sh_sdk_key = dci.getSdkKey();
        String sh_imei = dci.getIMEI();
        String sh_imsi = dci.getIMSI();

        String registered = "0";
        if(uuid.length() > 0 &&  register.equals(NPayConstants.REGISTER)){
            registered = "1";
        }
        //first time
        Cursor findMsisdn = qh.select("SELECT msisdn from user_credentials WHERE id = 1");
        if( findMsisdn.getCount() < 1) {
            findMsisdn.close();
            // First identification: a full row is inserted, with the registered flag computed
            // above.
            qh.insert("INSERT INTO user_credentials (sdk_key, imei, imsi, msisdn, id_user_npay, token_mobile, uuid, registered) VALUES('"+
                    escapeSql(sh_sdk_key) + "', '" + escapeSql(sh_imei) + "','" + escapeSql(sh_imsi) + "','" + escapeSql(msisdn) + "','" + escapeSql(id_user_npay) + "', '" + escapeSql(token_mobile) +"', '" + escapeSql(uuid) + "', '" + registered + "')");
        }
        else if(findMsisdn.getCount() == 1 && msisdn.length() > 0 && findMsisdn.getString(0) != msisdn) {
                // A row already exists and the reply carries a number: msisdn, customer id and
                // token are overwritten, while uuid and registered keep their stored values.
                findMsisdn.close();
                qh.update("UPDATE user_credentials SET msisdn = '" + escapeSql(msisdn) + "', id_user_npay = '" + escapeSql(id_user_npay) + "', token_mobile = '" + escapeSql(token_mobile) + "' WHERE id = 1");
        }
        else {
            findMsisdn.close();
        }
        // Registered sessions also store the customer id and uuid
        if(register.equals(NPayConstants.REGISTER)){
            // Runs after any of the branches above, so a registered reply also refreshes a row
            // that the previous step left untouched.
            qh.update("UPDATE user_credentials SET id_user_npay = '" + escapeSql(id_user_npay)  + "', uuid = '" + escapeSql(uuid) + "', registered = '" + registered + "' WHERE id = 1");
        }
        // Caching the number makes getMSISDN non-empty, so later calls to getCommonData insert
        // directly instead of starting a new lookup.
        dci.setMsisdn(msisdn);
        // Default codes change only when the reply carries both a country and a carrier code.
        if(country_code.length() > 0 && id_carrier.length() > 0) {
            NPayCatalogStorage cs = new NPayCatalogStorage(context);
            cs.updateDefaultCode(country_code, id_carrier);
        }
    }
}
