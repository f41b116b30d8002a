package com.drarevik.telrevo.android.integrations.billing;

import android.os.Bundle;

import com.drarevik.telrevo.android.PSActivity;
import com.drarevik.telrevo.android.integrations.Integration;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.utils.Logs;

import io.npay.activity.NPay;
import io.npay.catalog.NPayCatalogItem;
import io.npay.catalog.OnCatalogReceivedListener;
import io.npay.purchase_payment.NPayResponseData;
import io.npay.purchase_payment.OnPurchaseDataListener;

import java.util.List;

public class NaranyaInAppBillingIntegration extends Integration<RankingClient> implements OnCatalogReceivedListener, OnPurchaseDataListener {

    private NPay npay;

    public NaranyaInAppBillingIntegration(PSActivity<? extends RankingClient> act) {
        super(act);
        setDisabled(true);
    }

    @Override
    public String getVersion() {
        return "09/03/14";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        npay = new NPay(getActivity());

        /**
         * Aca definimos el seteo de los Listener
         * El Listener onPurchaseDataReceive obtiene informacion una vez finalizado el flujo de compra con Naranya
         */
        npay.setOnOnPurchaseDataListener(this);

        /**
         * El Listener setOnCatalogReceivedListener obtiene el catalogo
         */
        npay.setOnCatalogReceivedListener(this);

        /*
         * esta es la llamada para obtener el catalogo de Naranya (llamado
         * asincronico y resultado obtenido es en el metodo "OnCatalogReceived")
         */
        npay.getNpayCatalog().getCatalog();

    }

    // Evento que es llamado una vez obtenido el catalogo
    @Override
    public void OnCatalogReceived(int type, List<NPayCatalogItem> items) {
        // The catalog items are not kept; only whether type equals 1 is logged.
        log(Logs.Level.MSG, "onCatalogReceived, CATALOG=%s", type == 1);
    }

    @Override
    public void onPurchaseDataReceive(NPayResponseData responseData) {
        log(Logs.Level.MSG, "onPurchaseDataReceive id_checkout:%s, id_trx:%s, SKU:%s", responseData.getId_checkout(), responseData.getId_trx(), responseData.getSku());
    }

    /**
     * npay exists only after onCreate. The request is posted to the UI thread, so it runs later
     * and not on the caller's thread.
     */
    public void requestPurchase(final String id) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npay.requestPurchase(id);
            }
        });
    }


}
