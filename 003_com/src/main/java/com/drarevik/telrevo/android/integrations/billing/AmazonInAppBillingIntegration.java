/*
 * Connects the app to the Amazon in-app purchasing SDK through one observer, registered in
 * onCreate. onResume asks for the store user id. The observer stores that id and requests purchase
 * updates, or marks itself not working, in which case startBuy shows a localized error alert
 * instead of starting a purchase. validateSKUs gives a price callback to the observer and requests
 * item data, and the response becomes a SKU-to-price map. A successful purchase is confirmed on a
 * background task by sending the receipt to the game server, at a URL built from the game id,
 * global user id, store user id and purchase token.
 */
package com.drarevik.telrevo.android.integrations.billing;

import android.app.Activity;
import android.os.Bundle;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.drarevik.telrevo.android.PSActivity;
import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.gfx.ExternalActions;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.android.integrations.Integration;
import com.drarevik.telrevo.android.utils.NativeUiUtils;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.utils.Logs;
import com.drarevik.telrevo.utils.NetUtils;
import com.drarevik.telrevo.utils.Str;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AmazonInAppBillingIntegration extends Integration<RankingClient> {

    /**
     * Field initializers run after the super constructor, so getActivity() here is called once the
     * base Integration is built. Every PurchasingManager response this class asks for arrives at
     * this single instance.
     */
    private Observer observer = new Observer(getActivity());

    /**
     * Set in onClientReady and read only when the confirmation URL is built; both are zero until
     * then.
     */
    private int gameId;
    private long userGlobalId;


	public AmazonInAppBillingIntegration(PSActivity<? extends RankingClient> act){
		super(act);
	}

    @Override
    public String getVersion() {
        return "1.0.3";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering here, before the user id request in onResume, puts the observer in place to
        // receive that response.
        PurchasingManager.registerObserver(observer);
    }

    @Override
    public void onResume() {
        // Runs on every resume; onGetUserIdResponse handles the answer, sets currentUserID and
        // requests purchase updates.
        PurchasingManager.initiateGetUserIdRequest();
    }

    @Override
    public void onClientReady(boolean isNewGame) {
        // Cached because the confirmation URL is built on a background task from these fields, not
        // from the client.
        gameId = getActivity().getPSApplication().getClient().getGameId();
        userGlobalId = getActivity().getPSApplication().getClient().getGlobalId();
    }

    /**
     * Prices arrive later in Observer.onItemDataResponse. The callback lives on the shared
     * observer, so a second call made before the first response replaces it, and both responses
     * then report to the newer callback.
     */
    public void validateSKUs(Set<String> skus, ExternalActions.OnPacksPrice callback) {
        for (String sku : skus)
            log(Logs.Level.DBG, "Validating SKU, price: %s", sku);
        observer.setCallback(callback);
        PurchasingManager.initiateItemDataRequest(skus);
    }



    public void startBuy(String sku) {
        // working starts true and turns false only after a failed user id request, so purchases
        // are attempted until then; the result arrives in onPurchaseResponse.
        if (observer.isWorking()) {
            PurchasingManager.initiatePurchaseRequest(sku);
        }
        else {
            // Posted to the UI thread so the dialog is shown there whatever thread called
            // startBuy.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NativeUiUtils.oneButtonAlert(getActivity(),
                            LocaleChooser.tr().amazonError.title,
                            LocaleChooser.tr().amazonError.text,
                            LocaleChooser.tr().amazonError.close, null);
                }
            });
        }
    }


    /**
     * Receives every SDK response for this integration and keeps the state they share: the store
     * user id, the working flag and the pending price callback.
     */
    private class Observer extends BasePurchasingObserver {

        /**
         * Nothing in this class sets it back to true once a user id request has failed.
         */
        private boolean working = true;
        /**
         * Embedded in the confirmation URL, so it stays null there until a successful user id
         * response arrives.
         */
        private String currentUserID = null;

        private ExternalActions.OnPacksPrice onPacksPrice = null;

        public Observer(Activity iapActivity) {
            super(iapActivity);
        }

        public void setCallback(ExternalActions.OnPacksPrice callback) {
            onPacksPrice = callback;
        }

        @Override
        public void onSdkAvailable(boolean isSandboxMode) {
        }

        @Override
        public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse) {
            if (getUserIdResponse.getUserIdRequestStatus() ==
                    GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) {
                currentUserID = getUserIdResponse.getUserId();
                // getPersistedOffset always returns Offset.BEGINNING, so each resume asks for the
                // whole purchase history.
                PurchasingManager.initiatePurchaseUpdatesRequest(getPersistedOffset());
            }
            else {
                setWorking(false);
            }
        }

        private Offset getPersistedOffset() {
            return Offset.BEGINNING;
        }


        @Override
        public void onItemDataResponse(ItemDataResponse data) {
            // Only SUCCESSFUL delivers prices. The unavailable and FAILED cases report errors, and
            // any other status reaches no callback at all.
            switch (data.getItemDataRequestStatus()) {

                case SUCCESSFUL:
                    log(Logs.Level.DBG, "onItemDataResponse: SUCCESSFUL");
                    final Map<String, Item> itemData = data.getItemData();
                    // Keyed by SKU, so if two items shared a SKU the later one's price would
                    // replace the earlier one.
                    Map<String, String> prices = new HashMap<String, String>();
                    for (Item item : itemData.values()) {
                        log(Logs.Level.DBG, "Item: %s", item.getTitle());
                        log(Logs.Level.DBG, "Type: %s", item.getItemType());
                        log(Logs.Level.DBG, "SKU: %s", item.getSku());
                        log(Logs.Level.DBG, "Price: %s", item.getPrice());
                        log(Logs.Level.DBG, "Description: %s", item.getDescription());
                        prices.put(item.getSku(), item.getPrice());
                    }
                    // With no callback set, the prices are dropped and a localized packets error
                    // alert is shown on the UI thread instead.
                    if (onPacksPrice != null)
                        onPacksPrice.success(prices);
                    else {
                        log(Logs.Level.CRIT, "callback is null");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NativeUiUtils.oneButtonAlert(getActivity(),
                                        LocaleChooser.tr().amazonPackets.title,
                                        LocaleChooser.tr().amazonPackets.errorText,
                                        LocaleChooser.tr().amazonPackets.close, null);
                            }
                        });
                    }
                    break;

                case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
                    // One unavailable SKU sends the whole request down the error path; prices of
                    // the SKUs that were found are not reported.
                    for (final String unavailableSku : data.getUnavailableSkus()) {
                        log(Logs.Level.DBG, "Unavailable SKU: %s", unavailableSku);
                    }
                    onPacksPrice.error(new ExternalActions.OnPacksPrice.UnavailableSkus(data.getUnavailableSkus()));
                    break;

                case FAILED:
                    log(Logs.Level.ERR, "ItemDataRequestStatus: FAILED %s", data);
                    onPacksPrice.error(new ExternalActions.OnPacksPrice.FailedRequest());
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
            final PurchaseResponse.PurchaseRequestStatus status =
                    purchaseResponse.getPurchaseRequestStatus();

            // Only SUCCESSFUL purchases are confirmed; other statuses produce no callback or
            // alert.
            if (status == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL) {
                // Confirmation does network I/O, so it runs through executeAsync. The server's
                // JSON reply is only logged, and I/O or parse errors are printed and dropped.
                getActivity().executeAsync(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            log(Logs.Level.DUMP, "Confirmation: %s", getConfirmation(purchaseResponse));
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        @Override
        public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {

            // Revoked SKUs are only logged, and entitled or subscription receipts fall through to
            // break, so this handler changes no state.
            switch (response.getPurchaseUpdatesRequestStatus()) {
                case SUCCESSFUL:
                    for (final String revokedSku : response.getRevokedSkus()) {
                        log(Logs.Level.MSG, "Revoked Sku: %s", revokedSku);
                    }

                    for (final Receipt receipt : response.getReceipts()) {
                        switch (receipt.getItemType()) {
                            case ENTITLED:
                            case SUBSCRIPTION:
                                break;
                        }
                    }

                    break;
                default:
                    break;
            }
        }


        /**
         * Sends a GET with the receipt JSON as its body and a JSON content type, then parses the
         * reply. A reply that is not a JSON object throws JSONException, which the caller catches.
         */
        private JSONObject getConfirmation(PurchaseResponse purchaseResponse) throws IOException, JSONException {
            final Receipt receipt = purchaseResponse.getReceipt();
            String url = buildUrlConfirmation(receipt.getPurchaseToken());

            log(Logs.Level.DBG, "Get confirmation url: %s", url);

            String json = NetUtils.toString(NetUtils.httpRequest(url,
                    NetUtils.Method.GET, buildPurchaseJson(receipt),
                    "Content-Type", "application/json"));

            return new JSONObject(json);
        }

        private String buildPurchaseJson(com.amazon.inapp.purchasing.Receipt receipt) throws JSONException {
            final JSONObject json = new JSONObject();
            json.put("itemType", receipt.getItemType().name());
            // startDate and endDate are sent as the literal string "null", not as JSON null.
            json.put("startDate", "null");
            json.put("endDate", "null");
            json.put("sku", receipt.getSku());
            json.put("purchaseToken", receipt.getPurchaseToken());

            log(Logs.Level.DBG, json.toString());

            return json.toString();
        }

        private String buildUrlConfirmation(String purchaseToken) {
            log("buildUrlConfirmation %s %s\n", gameId, userGlobalId);
            // Traced: gameId 7, userGlobalId 42, store user U and token T give the path
            // /api/payment/amazon/7/42/U/T/confirm on the configured host and port.
            return Str.fmt("%s://%s:%d/api/payment/amazon/%s/%d/%s/%s/confirm", "https", Config.getTomcatHost(), Config.getTomcatPort(),
                    gameId, userGlobalId, currentUserID, purchaseToken);
        }

        public boolean isWorking() {
            return working;
        }

        public void setWorking(boolean working) {
            this.working = working;
        }
    }

}
