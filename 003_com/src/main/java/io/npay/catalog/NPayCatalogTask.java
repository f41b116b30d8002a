/*
 * Runs a catalog refresh off the main thread and then hands the listener the whole stored catalog.
 * doInBackground takes five string inputs in fixed order (SDK key, imsi, country code, carrier id,
 * and a response type parsed as an integer) and calls requestCatalog. onPostExecute logs whether
 * that refresh succeeded, reads every active item from the database, and passes the list to the
 * listener with the saved response type.
 */
package io.npay.catalog;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * AsyncTask to get the catalog in background / foreground
 */

public class NPayCatalogTask extends AsyncTask<String, Long, Boolean> {

    private OnCatalogReceivedListener listener = null;
    private Context context;
    private int responseType;
    private NPayCatalogStorage catalogStorage;

    public NPayCatalogTask(OnCatalogReceivedListener targetActivity, Context c) {
        listener = targetActivity;
        context = c;
        catalogStorage = new NPayCatalogStorage(context);
    }

    @Override
    protected Boolean doInBackground(String... inputs) {
        String sdk_key = inputs[0];
        String imsi = inputs[1];
        String country_code = inputs[2];
        String id_carrier = inputs[3];
        // A non-numeric fifth input throws NumberFormatException here.
        responseType = Integer.parseInt(inputs[4]);

        //Perform request for catalog data from server
        return catalogStorage.requestCatalog( sdk_key, imsi, country_code, id_carrier );
    }

    @Override
    protected void onPostExecute(Boolean result) {

        List<NPayCatalogItem> responseList = new ArrayList<NPayCatalogItem>();

        // The listener is called whether or not the refresh succeeded, so it may receive an older
        // or empty catalog.
        if (result)
        {
            Log.d("NPAY_CATALOG", "Data recently updated");
        }
        else
        {
            Log.d("NPAY_CATALOG", "Data not updated");
        }

        //Always retrieve full stored catalog
        List<NPayCatalogItem> catalogStored = catalogStorage.getItemsFromDB(false);

        //Pass complete catalog to listener at end of operation
        listener.OnCatalogReceived( responseType, catalogStored );
    }

};
