/*
 * Recovers purchased items off the main thread, then hands the stored items to the listener.
 * doInBackground reads positional parameters and asks the storage to recover the items.
 * onPostExecute runs on the main thread, logs whether data changed, and then reports items read
 * from the local database in either case, together with the request type.
 */
package io.npay.catalog;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/* recovers the purchased items in the background and reports them to the listener */
public class NPayAsyncCatalogTask extends AsyncTask<String, Long, Boolean>{

    private OnCatalogReceivedListener listener;
    private NPayCatalogStorage catalogStorage;
    private Context context;
    private int responseType;

    public NPayAsyncCatalogTask(
            OnCatalogReceivedListener listener, Context c) {
        this.listener=listener;
        context=c;
        catalogStorage = new NPayCatalogStorage(context);
    }

    @Override
    protected Boolean doInBackground(String... params) {

        // The parameters must have at least six entries, in this order.
        String sdk_key = params[0];
        String imsi = params[1];
        String id_customer = params[2];
        String countryCode = params[3];
        String carrierCode = params[4];
        // Kept in a field so that onPostExecute can pass it back; a non-numeric value throws
        // NumberFormatException.
        responseType = Integer.parseInt(params[5]);



        return catalogStorage.recoverPurchasedItems(id_customer, sdk_key, imsi,
                countryCode, carrierCode);
    }

    @Override
    protected void onPostExecute(Boolean result)
    {

        List<NPayCatalogItem> purchases = new ArrayList<NPayCatalogItem>();
        if (result)
            Log.d("NPAY_CATALOG", "Data recently updated");
        else
            Log.d("NPAY_CATALOG", "Data not updated");

        // Read even when recovery returned false, so previously stored items are still reported.
        purchases = catalogStorage.getItemsFromDB(true);

        listener.OnCatalogReceived
                (responseType , purchases);

    }

}
