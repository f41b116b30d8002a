/*
 * Keeps a local SQL copy of the in-app catalog and purchase list in step with a remote billing
 * service, and reads it back as item objects. requestCatalog and recoverPurchasedItems build a
 * query string and fetch JSON over HTTP when connectivity is reported. They hand each item to
 * jsonToDB, which upserts one row in catalog plus one row per language in catalog_translations.
 * getItemBySku and getItemsFromDB read those tables back through cursorToItem and
 * cursorToTranslation, while getPurchasedStatus and updatePurchaseStatus read and set the
 * purchased flag. Every statement is assembled as a string, so text values pass through escape and
 * the amount through numeric before being embedded. Server error codes are shown as a dialog on
 * the UI thread, so the constructor's context must be an Activity.
 */
package io.npay.catalog;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import io.npay.custom_view.NPayCustomView;
import io.npay.custom_view.NPayDialogTexts;
import io.npay.db_conn.NPayQueryHandler;
import io.npay.network_resource.NPayHttpHelper;
import io.npay.network_resource.NPayNetworkHelper;
import io.npay.resources.NPayConstants;
import io.npay.resources.NPayDeviceInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * NPayCatalogStorage is the entity that manage all the operations related to the local database storage
 * and the parsing of the catalog and purchases lists
 */

public class NPayCatalogStorage  {

    /**
     * Used to post dialogs, and its application context is handed to the network helper before
     * each request.
     */
    private Context context;
    /**
     * Single query handler shared by every read and write in this class.
     */
    private NPayQueryHandler db_handler;
    /**
     * Created once in the constructor; supplies the SDK key when updateDefaultCode forces a
     * refresh.
     */
    private NPayDeviceInfo deviceInfo;

    public NPayCatalogStorage(Context c) {
        context = c;
        db_handler = new NPayQueryHandler(context);
        deviceInfo = new NPayDeviceInfo(context);
    }

    /**
     * Request a remote online version of the catalog for a specific SDK KEY and requested carrier information
     *
     * @return true if data was received / false otherwise
     */
    public boolean requestCatalog(String sdk_key, final String imsi, final String country_code, final String id_carrier ) {

        // Stays false when connectivity status is not positive, so no request is made and the
        // stored catalog is left untouched.
        boolean response_catalog = false;

        //Set params for http request
        String params = "sdk_key="+sdk_key;
        // Optional filters are appended only when non-empty; e.g. imsi "", country_code "MX" and
        // id_carrier "7" give sdk_key=K&country_code=MX&id_carrier=7. Callers pass empty strings
        // rather than null, since length() is called directly.
        params += imsi.length() > 0 ? "&imsi="+ imsi : "";
        params += country_code.length() > 0 ? "&country_code="+country_code : "";
        params += id_carrier.length() > 0 ? "&id_carrier="+id_carrier : "";


        // The network helper reads connectivity through a static context, so it must be set before
        // getConnectivityStatus is called; the application context is stored rather than the
        // Activity.
        NPayNetworkHelper.c = context.getApplicationContext();

        if(NPayNetworkHelper.getConnectivityStatus() > 0)
        {
            final String response;
            try {
                // Any exception from the HTTP call ends the method with false before the database
                // is touched.
                response = NPayHttpHelper.executeHttpGet("https://api.billing.example/inapp/v1/catalog", params);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            if( response != null ){
                JSONObject jsonResponse = new JSONObject();
                JSONObject jsonMeta = new JSONObject();
                JSONArray jsonConsumables = new JSONArray();
                JSONArray jsonNoConsumables = new JSONArray();

                try {
                    jsonResponse = new JSONObject( response );

                    jsonMeta = jsonResponse.getJSONObject("meta");
                    // Success is judged by the meta.code string, not the HTTP status; any value
                    // other than "200" leads to the not-found dialog.
                    String code = jsonMeta.getString("code");
                    if(code.equals("200"))
                    {

                        // Collects every SKU in the response as a quoted, escaped SQL literal for
                        // the NOT IN list built below.
                        List<String> active_sku = new ArrayList<String>();

                        //Parse Consumable and Non Consumable Arrays
                        jsonConsumables = jsonResponse.getJSONObject("data").getJSONArray("consumable");
                        jsonNoConsumables = jsonResponse.getJSONObject("data").getJSONArray("non_consumable");

                        // Consumables are stored with i_type 0 and non-consumables with i_type 1,
                        // both with purchased 0, which also overwrites the flag on a row that
                        // already exists.
                        for( int index = 0; index < jsonConsumables.length(); index++ )
                        {
                            //Add Array object to sql db
                            jsonToDB( jsonConsumables.getJSONObject(index), 0, 0);
                            active_sku.add("'"+escape(jsonConsumables.getJSONObject(index).getString("sku"))+"'");
                        }

                        for( int index = 0; index < jsonNoConsumables.length(); index++ )
                        {
                            //Add Array object to sql db
                            jsonToDB( jsonNoConsumables.getJSONObject(index), 1, 0);
                            active_sku.add("'"+escape(jsonNoConsumables.getJSONObject(index).getString("sku"))+"'");
                        }

                        //Disable missing Carrier Skus
                        db_handler.update("UPDATE catalog SET status = 0 WHERE sku NOT IN " + active_sku.toString().replace("[", "(").replace("]", ")") +" ;");
                        // Just before this, every row whose SKU was absent from the response gets
                        // status 0, which hides it from getItemBySku and the full listing; e.g.
                        // SKUs a and b become ('a', 'b') by swapping the brackets of List.toString
                        // for parentheses.
                        response_catalog = true;
                    }
                    else
                    {
                        final NPayDialogTexts dialogTexts = new NPayDialogTexts();
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NPayCustomView dialog = new NPayCustomView(context, null);
                                dialog.alertDialogGeneric(NPayConstants.ACCEPTANCE_BUTTON,dialogTexts.getDialogText("msg_catalog_not_found"),dialogTexts.getDialogText("title_catalog_not_found"),dialogTexts.getDialogText("btn_accept"));
                            }
                        });
                        response_catalog = false;
                    }

                } catch (JSONException e) {
                    // A malformed body or a missing meta, data or array key ends with false; items
                    // already written by jsonToDB stay in the database and the status sweep is
                    // skipped.
                    e.printStackTrace();
                    response_catalog = false;
                }
            }else{
                response_catalog = false;
            }
        }
        return response_catalog;
    }


    /**
     * Recover Purchased items list for the local customer
     * @param id_customer
     * @param sdk_key
     * @param imsi the `imsi`identifier for the customer sim card
     * @param country_code the `country_code` identifier for the customer mobile country
     * @param id_carrier the `id_carrier` identifier for the customer mobile operator
     * @return true if purchases were restored successfully && present in the remote servers / false otherwise
     */
    public boolean recoverPurchasedItems(String id_customer, String sdk_key, final String imsi, final String country_code, final String id_carrier ){

        // Still false at the check below, so that check depends only on whether the catalog table
        // has rows; when it is empty a catalog fetch runs first, its result is ignored and the
        // restore proceeds either way.
        boolean response_catalog = false;

        // If catalog is not available?
        if( !this.isCatalogAvailable() && !response_catalog)
        {
            //Get a fresh catalog
            this.requestCatalog( sdk_key, imsi, country_code, id_carrier );
        }

        String response = null;

        //Set params for http request
        String params = "sdk_key="+sdk_key+"&id_customer="+id_customer;
        // Same optional parameters as the catalog request, appended after the mandatory customer
        // id.
        params += imsi.length() > 0 ? "&imsi="+ imsi : "";
        params += country_code.length() > 0 ? "&country_code="+country_code : "";
        params += id_carrier.length() > 0 ? "&id_carrier="+id_carrier : "";

        NPayNetworkHelper.c = context.getApplicationContext();

        if(NPayNetworkHelper.getConnectivityStatus() > 0)
        {
            try {
                response = NPayHttpHelper.executeHttpGet("https://api.billing.example/inapp/v1/transaction/restore", params);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        // Also reached when connectivity is not positive, since no request is sent and response
        // stays null.
        if(response == null)
        {
            response_catalog = false;
        }
        else {
            try {
                JSONObject jsonResponse = new JSONObject( response );

                JSONObject jsonMeta = jsonResponse.getJSONObject("meta");
                String code = jsonMeta.getString("code");

                if(code.equals("200"))
                {
                    // Here data is a flat array, unlike the catalog response, where data is an
                    // object holding two arrays.
                    JSONArray jsonPurchases = jsonResponse.getJSONArray("data");

                    // Each restored item is written as non-consumable and purchased, so it later
                    // appears in getItemsFromDB(true), which filters purchased = 1 AND i_type = 1.
                    for( int index = 0; index < jsonPurchases.length(); index++ )
                    {
                        //Add Array object to sql db
                        jsonToDB( jsonPurchases.getJSONObject(index), 1, 1 );
                    }

                    response_catalog = true;
                }
                else
                {
                    final NPayDialogTexts dialogTexts = new NPayDialogTexts();
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NPayCustomView dialog = new NPayCustomView(context, null);
                            dialog.alertDialogGeneric(NPayConstants.ACCEPTANCE_BUTTON,dialogTexts.getDialogText("msg_purchases_not_found"),dialogTexts.getDialogText("title_purchases_not_found"),dialogTexts.getDialogText("btn_accept"));

                        }
                    });
                    response_catalog = false;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                response_catalog = false;
            }

        }

        return response_catalog;

    }

    /**
     * Check if an item purchase status was set as 'purchased'
     * @return true if item was set as 'purchased', false otherwise
     */
    public boolean getPurchasedStatus(String sku)
    {
        // Also the result when no row matches the SKU.
        boolean response = false;

        // Escaping turns a quote such as o'clock into o''clock inside the literal.
        Cursor cursor = db_handler.select("SELECT purchased FROM catalog WHERE sku = '"+escape(sku)+"' LIMIT 1;");
        if(cursor != null && cursor.getCount() >0)
        {
            cursor.moveToFirst();
            int purchased = cursor.getInt(0);

            if( purchased == 1 )
            {
                response = true;
            }
            else
            {
                response = false;
            }
        }
        cursor.close();
        return response;
    }

    /**
     * Update new purchased status to an item
     * @param sku the unique item identifier
     * @return effective Purchased status as saved in database
     */
    public boolean updatePurchaseStatus(String sku)
    {
        // Only an existing row changes; for an unknown SKU nothing is updated and the re-read
        // below returns false.
        String query = "UPDATE catalog SET purchased = 1 WHERE sku = '"+escape(sku)+"';";

        db_handler.update(query);

        // Re-reading the table reports what was actually stored instead of assuming the write
        // succeeded.
        return getPurchasedStatus(sku);
    }

    /**
     *
     * @param sku the unique item identifier
     * @return the active catalog item with its translations, or an empty item if none is found
     */
    public NPayCatalogItem getItemBySku(String sku) {
        // Returned with default fields and no translations set when no active row matches.
        NPayCatalogItem sku_item = new NPayCatalogItem();

        // Only rows with status 1 qualify, so SKUs disabled by the last catalog refresh are not
        // found; the column order must match the positions read in cursorToItem.
        Cursor cursor_catalog = db_handler.select("SELECT id_item, sku, country_code, base_price, base_currency_code, id_carrier,id_rate, amount,currency_code,i_type,purchased FROM catalog WHERE status = 1 AND sku = '"+escape(sku) + "'LIMIT 1;");

        if(cursor_catalog != null && cursor_catalog.getCount() >0)
        {
            cursor_catalog.moveToFirst();
            sku_item = cursorToItem(cursor_catalog);
            cursor_catalog.close();

            List<NPayTranslation> translations = new ArrayList<NPayTranslation>();

            // Translations are keyed by SKU alone and are not filtered by status.
            Cursor cursor_translations = db_handler.select("SELECT language_code, name, description FROM catalog_translations WHERE sku = '"+escape(sku)+"';");
            if (cursor_translations != null && cursor_translations.getCount() > 0){
                cursor_translations.moveToFirst();
                while (!cursor_translations.isAfterLast()) {
                    NPayTranslation translation = cursorToTranslation(cursor_translations);
                    translations.add(translation);
                    cursor_translations.moveToNext();
                }
            }

            cursor_translations.close();
            sku_item.setTranslations(translations);
        }else{
            cursor_catalog.close();
        }

        return sku_item;
    }

    /**
     *
     * @param onlyPurchase true to return list of items purchased ; false if complete catalog is needed
     * @return List<NPayCatalogItem> list of items
     */
    public List<NPayCatalogItem> getItemsFromDB(boolean onlyPurchase)
    {
        List<NPayCatalogItem> catalog = new ArrayList<NPayCatalogItem>();

        // Same column order as getItemBySku, read by position in cursorToItem.
        String query = "SELECT id_item, sku, country_code, base_price, base_currency_code, id_carrier,id_rate, amount,currency_code,i_type,purchased FROM catalog ";

        // The purchased list ignores status, so a purchased non-consumable disabled by a later
        // refresh is still listed; the full list keeps only active rows.
        if(onlyPurchase)
        {
            query += "WHERE purchased = 1 AND i_type = 1";
        }
        else{
            query += "WHERE status = 1";
        }

        Cursor cursor_catalog = db_handler.select(query);
        if (cursor_catalog != null && cursor_catalog.getCount() > 0){
            cursor_catalog.moveToFirst();

            while (!cursor_catalog.isAfterLast()) {
                NPayCatalogItem catalogItem = cursorToItem(cursor_catalog);

                // One translation query is run per catalog row.
                Cursor cursor_translations = db_handler.select("SELECT language_code, name, description FROM catalog_translations WHERE sku = '"+escape(catalogItem.getSku())+"';");
                List<NPayTranslation> translations = new ArrayList<NPayTranslation>();
                if (cursor_translations != null && cursor_translations.getCount() > 0){
                    cursor_translations.moveToFirst();

                    while (!cursor_translations.isAfterLast()) {
                        NPayTranslation translation = cursorToTranslation(cursor_translations);
                        translations.add(translation);
                        cursor_translations.moveToNext();
                    }
                }

                cursor_translations.close();
                catalogItem.setTranslations(translations);
                catalog.add(catalogItem);
                cursor_catalog.moveToNext();
            }
            cursor_catalog.close();
        }
        else
        {
            cursor_catalog.close();
        }

        return catalog;
    }

    /**
     * Updates the default carrier country code and carrier code to match new data
     *
     * @param countryCode The new default country code used to identify in-app catalog
     * @param id_carrier new default carrier code
     *
     */

    public void updateDefaultCode(String countryCode, String id_carrier)
    {
        // The new defaults are persisted through fresh device-info objects, then requestCatalog
        // runs synchronously on the caller's thread with an empty imsi, so only the new country
        // and carrier filter it.
        new NPayDeviceInfo(context).setDefaultCountryCode( countryCode );
        new NPayDeviceInfo(context).setDefaultCarrierCode( id_carrier );

        //Force update catalog
        this.requestCatalog( deviceInfo.getSdkKey(), "", countryCode, id_carrier );
    }

    /**
     * Reports whether the catalog table holds any row at all, regardless of status or purchased
     * flag.
     */
    public boolean isCatalogAvailable()
    {
        boolean response = false;
        Cursor cursor = db_handler.select("SELECT sku FROM catalog;");

        if(cursor.getCount()>0)
        {
            response = true;
        }else{
            cursor.close();
            response = false;
        }
        return response;
    }

    /**
     * Stores JSONObject data to a single in-app item as a local catalog item
     *
     * @param catalogItem The JSON data to the current in-app product
     */
    private void jsonToDB(JSONObject catalogItem, int i_type, int purchased )
    {
        // i_type and purchased are written as given on both paths; the update also resets status
        // to 1, while the insert writes no status.
        try
        {
            // Escaped once here and reused in every statement below.
            String current_sku = escape(catalogItem.getString("sku"));
            String current_id = escape(catalogItem.getString("id_item"));
            JSONObject billing = catalogItem.getJSONObject("billing");
            JSONArray details = catalogItem.getJSONArray("details");
            // Existence is checked per SKU so a refreshed item updates its row instead of adding a
            // second one.
            Cursor item_exists = db_handler.select("SELECT sku FROM catalog WHERE sku = '"+ current_sku+ "' LIMIT 1;");

            String query = "";

            if(item_exists != null && item_exists.getCount()>0)
            {
                item_exists.close();

                // base_price is read with getInt, so a fractional JSON value is truncated, while
                // amount goes through numeric and keeps its decimals; e.g. amount "12.50" is
                // written as 12.50.
                query = "UPDATE catalog SET id_item = '"+current_id
                        +"', country_code = '"+escape(billing.getString("country_code"))
                        +"', base_price = "+billing.getInt("base_price")
                        +", base_currency_code = '"+escape(billing.getString("base_currency_code"))
                        +"', id_carrier = '"+escape(billing.getString("id_carrier"))
                        +"', id_rate = '"+escape(billing.getString("id_rate"))
                        +"', amount = "+numeric(billing.getString("amount"))
                        +", currency_code = '"+escape(billing.getString("currency_code"))
                        +"', i_type = "+i_type
                        +", purchased="+purchased
                        +", status = 1"
                        +" WHERE sku = '"+current_sku+"';";

                db_handler.update(query);
            }
            else
            {
                item_exists.close();
                query =  "INSERT INTO catalog (id_item, sku, country_code, base_price, base_currency_code, id_carrier, id_rate, amount, currency_code, i_type, purchased) VALUES ('"
                        +current_id+"', '"
                        +current_sku+"', '"
                        +escape(billing.getString("country_code"))+"', "
                        +billing.getInt("base_price")+", '"
                        +escape(billing.getString("base_currency_code"))+"', '"
                        +escape(billing.getString("id_carrier"))+"', '"
                        +escape(billing.getString("id_rate"))+"', "
                        +numeric(billing.getString("amount"))+", '"
                        +escape(billing.getString("currency_code"))+"',"
                        +i_type+","
                        +purchased+");";
                db_handler.insert(query);
            }

            // Each detail is upserted by the pair of SKU and language_code, so languages missing
            // from the response keep their old rows.
            for( int iDetail = 0; iDetail < details.length(); iDetail ++ )
            {
                JSONObject detail = details.getJSONObject(iDetail);
                Cursor translation_exists = db_handler.select("SELECT sku FROM catalog_translations WHERE sku = '"+current_sku+"' AND language_code = '"+escape(detail.getString("language_code"))+"' LIMIT 1;");

                if(translation_exists != null && translation_exists.getCount()>0){
                    translation_exists.close();

                    query = "UPDATE catalog_translations SET "
                            + "name = '" + escape(detail.getString("name"))
                            + "', description = '" + escape(detail.getString("description"))
                            + "' WHERE sku = '" + current_sku + "' AND language_code = '" + escape(detail.getString("language_code")) + "';";

                    db_handler.update(query);
                }else {
                    translation_exists.close();
                    query = "INSERT INTO catalog_translations (sku, language_code, name, description) VALUES ('"
                            + current_sku + "', '"
                            + escape(detail.getString("language_code")) + "', '"
                            + escape(detail.getString("name")) + "', '"
                            + escape(detail.getString("description")) + "');";

                    db_handler.insert(query);
                }

            }

        }
        catch (JSONException e) {
            // A JSON error, including a non-numeric amount from numeric, leaves earlier statements
            // for this item applied and skips the rest; the exception does not reach the caller.
            e.printStackTrace();
        }
    }

    /**
     * Escapes single quotes so a value can be embedded in a SQL string literal
     */
    private static String escape(String value) {
        // Doubling each quote is the SQL rule for a literal quote inside '...'; e.g. O'Neil
        // becomes O''Neil. Null passes through unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Normalises a numeric value so it can be embedded in a SQL statement as a number literal
     */
    private static String numeric(String value) throws JSONException {
        try {
            // Trimming and then parsing as BigDecimal rejects anything that is not a number; e.g.
            // " 1e3 " becomes 1000 and "12.5" stays 12.5.
            return new BigDecimal(value.trim()).toPlainString();
        } catch (NumberFormatException e) {
            // Rethrown as JSONException so the existing catch in jsonToDB handles it.
            throw new JSONException("Value is not a number: " + value);
        }
    }

    /**
     * Maps columns by position, so it relies on the SELECT order id_item, sku, country_code,
     * base_price, base_currency_code, id_carrier, id_rate, amount, currency_code, i_type,
     * purchased.
     */
    private NPayCatalogItem cursorToItem(Cursor cursor) {
        NPayCatalogItem item = new NPayCatalogItem();
        item.setId_item(cursor.getString(0));
        item.setSku(cursor.getString(1));
        item.setCountry_code(cursor.getString(2));
        item.setBase_price(cursor.getInt(3));
        item.setBase_currency_code(cursor.getString(4));
        item.setId_carrier(cursor.getString(5));
        item.setId_rate(cursor.getString(6));
        // amount is read as an int, so a stored 12.50 comes back as 12.
        item.setAmount(cursor.getInt(7));
        item.setCurrency_code(cursor.getString(8));
        item.setI_type(cursor.getInt(9));
        item.setPurchased(cursor.getInt(10));

        return item;
    }

    /**
     * Expects the columns language_code, name and description in that order.
     */
    private NPayTranslation cursorToTranslation(Cursor cursor) {
        return new NPayTranslation(cursor.getString(0), cursor.getString(1), cursor.getString(2));
    }
}
