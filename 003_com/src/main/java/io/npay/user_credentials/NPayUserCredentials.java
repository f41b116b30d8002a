/*
 * Makes sure the local credentials table has a row for this device, and checks whether that row
 * can be used for a purchase. getSdkKey compares the stored IMSI with the current one. When the
 * row is missing or the SIM has changed, getCommonData either inserts a row from the cached number
 * or starts the web lookup through NPayParseCredentialsJson. The outcome of that lookup then
 * arrives through the process handler.
 */
package io.npay.user_credentials;

import android.content.Context;
import android.database.Cursor;

import io.npay.custom_view.NPayCustomView;
import io.npay.db_conn.NPayQueryHandler;
import io.npay.resources.NPayConstants;
import io.npay.resources.NPayDeviceInfo;

public class NPayUserCredentials {
    private Context context;
    private Context contextQueryHandler;
    private Context contextWebView;
    private NPayQueryHandler qh;
    private NPayDeviceInfo dci;
    private NPayProcessHandler processHandler;
    private NPayCustomView cv;

    /**
     * Device info uses the product context, the database uses the activity context, and the web
     * lookup uses the web view context.
     */
    public NPayUserCredentials(Context contextProductDetail, Context contextActivityDetail, Context contextWebView, NPayProcessHandler processHandler, NPayCustomView customView) {
        this.context = contextProductDetail;
        this.contextQueryHandler = contextActivityDetail;
        this.contextWebView = contextWebView;
        this.qh = new NPayQueryHandler(contextQueryHandler);
        this.dci = new NPayDeviceInfo(context);
        this.processHandler = processHandler;
        this.cv = customView;
    }
    /**
     * Returns false only when a web lookup was started and its result will come through
     * processHandler; true means the row was already there or was just inserted.
     */
    public boolean getSdkKey() {
       boolean result = true;
       String sdk_key = dci.getSdkKey();
       Cursor findCredencial = qh.select("SELECT sdk_key, imsi FROM user_credentials WHERE id = 1");
        if (findCredencial.getCount() <= 0) {
            findCredencial.close();
            result = getCommonData(sdk_key);
        } else {
            String imsi = dci.getIMSI();
            // Column 1 is imsi. Example: stored A and current B take the else branch.
            String registered_imsi = findCredencial.getString(1);
            if (registered_imsi.equals(imsi)) {
                findCredencial.close();
            } else {
                findCredencial.close();
                qh.update("UPDATE user_credentials SET imsi = '" + NPayParseCredentialsJson.escapeSql(imsi) + "' WHERE id = 1");
                // Clearing the cached number makes getCommonData see an empty msisdn and start the
                // lookup instead of inserting.
                dci.setMsisdn("");
                result = getCommonData(sdk_key);
            }
        }
        return result;
    }
    public boolean getCommonData(String sdk_key){
        boolean result = true;
        String imei = dci.getIMEI();
        String imsi = dci.getIMSI();
        String msisdn = dci.getMSISDN();
        if(msisdn.length() <= 0) {
            getExtraCredentials(NPayConstants.MSISDN);
            result = false;
        }
        else{
            // The row is inserted unregistered, without a customer id or token, so
            // hasValidCredentials stays false until a lookup reply fills those columns.
            qh.insert("INSERT INTO user_credentials (sdk_key, imei, imsi, msisdn, registered) VALUES('"+
                    NPayParseCredentialsJson.escapeSql(sdk_key) + "', '" + NPayParseCredentialsJson.escapeSql(imei) + "','" + NPayParseCredentialsJson.escapeSql(imsi) + "','" + NPayParseCredentialsJson.escapeSql(msisdn) + "', 0)");
        }
        return result;
    }
    public void getExtraCredentials(int process){
        NPayParseCredentialsJson pcj = new NPayParseCredentialsJson(contextWebView, qh, processHandler, cv);
        pcj.setRequestJSon(process);
    }
    public boolean hasValidCredentials(){
        boolean result = false;
        // Reads every row; exactly one row must exist for credentials to count as valid.
        Cursor getValidCredentials = qh.select("SELECT id_user_npay, msisdn, token_mobile FROM user_credentials");
        if(getValidCredentials.getCount() == 1){
            String id_customer = getValidCredentials.getString(0);
            String msisdn = getValidCredentials.getString(1);
            String mobile_account_token = getValidCredentials.getString(2);
            getValidCredentials.close();
            //mandatory credentials for to buy
            id_customer = (id_customer == null) ? "" : id_customer;
            msisdn = (msisdn == null) ? "" : msisdn;
            mobile_account_token = (mobile_account_token == null) ? "" : mobile_account_token;
            if(id_customer.length() != 0 && msisdn.length() != 0 && mobile_account_token.length() != 0) {
                result = true;
            }
        } else {
            getValidCredentials.close();
        }
        return result;
    }
}
