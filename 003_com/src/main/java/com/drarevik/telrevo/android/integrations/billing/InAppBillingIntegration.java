/*
 * Works with the platform's in-app billing service in two ways. An IabHelper is set up, queries
 * inventory and runs the purchase flow, while a directly bound IInAppBillingService consumes
 * purchases and fetches SKU prices. The helper is created in onCreate, and once the client is
 * ready for a new game, helper setup and the service bind both start. Each purchase found at
 * startup or finished successfully goes to consumePurchase, which asks the game server for
 * permission on a background task and consumes the purchase only if the server agrees.
 * onActivityResult forwards results to the helper, and onDestroy unbinds.
 */
package com.drarevik.telrevo.android.integrations.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.drarevik.telrevo.android.PSActivity;
import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.modules.JobManager;
import com.drarevik.telrevo.android.integrations.Integration;
import com.drarevik.telrevo.android.utils.IabHelper;
import com.drarevik.telrevo.android.utils.IabResult;
import com.drarevik.telrevo.android.utils.Inventory;
import com.drarevik.telrevo.android.utils.Purchase;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.utils.Logs;
import com.drarevik.telrevo.utils.NetUtils;
import com.drarevik.telrevo.utils.Str;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingIntegration extends Integration<RankingClient> {

    /**
     * Request code handed to the helper when a purchase flow is launched.
     */
    public static final int RC_REQUEST = 10991;
    /**
     * Read only in onCreate, when the helper is built, so setAppBase64LicenseKey must run before
     * onCreate to take effect.
     */
    public static String appBase64LicenseKey = "YOUR_BASE64_LICENSE_KEY";

    private IabHelper billingHelper;
    /**
     * Records whether bindService succeeded, so that onDestroy unbinds only a connection that was
     * made.
     */
    private boolean serviceBound = false;
    /**
     * Null until onServiceConnected and again after a disconnect; consumePurchase and getSkuPrice
     * call it directly.
     */
    private IInAppBillingService billingService;


    /**
     * Every purchase still owned at startup is passed to consumePurchase. A purchase whose earlier
     * server check or consumption did not complete therefore gets another try.
     */
    private IabHelper.QueryInventoryFinishedListener onStartupInventoryQueryFinished = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (inventory != null)
            {
                for (Purchase purchase : inventory.getAllPurchases()) {
                    log(Logs.Level.VERBOSE, "Inventory purchase: %s", purchase);
                    consumePurchase(purchase);
                }
            }
            else
                log(Logs.Level.VERBOSE, "Inventory is null!!");
        }
    };

    /**
     * Only successful results are consumed; failures are logged with whatever purchase info the
     * helper returned.
     */
    private IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase info) {

            if (result.isSuccess()) {
                consumePurchase(info);
            } else {
                log(Logs.Level.ERR, "Buy process of %s failed", info);
            }
        }
    };

    private final ServiceConnection serviceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the raw binder in the AIDL proxy that consumePurchase and getSkuPrice call
            // through.
            billingService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    public InAppBillingIntegration(PSActivity<? extends RankingClient> act){
		super(act);
    }

    /**
     * Overrides the base64 license key that onCreate() passes to the billing helper.
     */
    public static void setAppBase64LicenseKey(String base64) {
        appBase64LicenseKey = base64;
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        billingHelper = new IabHelper(getActivity(), appBase64LicenseKey);
    }

    @Override
    public synchronized void onClientReady(boolean isNewGame) {

        // Setup and binding happen only when isNewGame is true; a ready callback without a new
        // game binds nothing.
        if (isNewGame) {

            setupInAppBilling();

            // Bind to the in-app billing service
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            // Setting the package targets the Play Store app, because Android rejects implicit
            // intents for bindService.
            serviceIntent.setPackage("com.android.vending");
            serviceBound = getActivity().bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results must reach the helper so that a purchase flow can finish and call
        // purchaseFinishedListener.
        if (billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            log(Logs.Level.VERBOSE, "onActivityResult handled by IABUtil");
        }
    }

    @Override
    public void onDestroy() {
        // Unbind from the in-app billing service
        if (serviceBound) {
            getActivity().unbindService(serviceConn);
            serviceBound = false;
        }
    }

    private void setupInAppBilling(){
        // Setup runs once per helper. On success the inventory query starts, and its listener
        // consumes any pending purchases.
        if (!billingHelper.isSetupDone()) {
            billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (result.isSuccess()) {
                        log(Logs.Level.MSG, "In-app setup completed.");
                        // Obtenemos el inventario
                        billingHelper.queryInventoryAsync(onStartupInventoryQueryFinished);
                    } else {
                        log(Logs.Level.ERR, "Problem setting up in-app billing: %s", result);
                    }
                }
            });
        }
    }

    public synchronized void startBuy(final String sku) {
        // The helper allows one async operation at a time, so a buy requested during one is
        // dropped with only a log entry. The user's global id goes as the extra data string of the
        // purchase.
        if (!billingHelper.isAsyncInProgress()) {
            billingHelper.launchPurchaseFlow(getActivity(), sku, RC_REQUEST, purchaseFinishedListener,
                    Long.toString(getActivity().getPSApplication().getClient().getGlobalId()));
        } else {
            log(Logs.Level.ERR, "Async operation in progress");
        }
    }

    public synchronized void consumePurchase(final Purchase purchase) {
        log(Logs.Level.MSG, "Consuming purchase: %s", purchase);
        log(Logs.Level.DUMP, "original JSON: %s", purchase.getOriginalJson());
        // The server check and the consume call are network and IPC work, so they run through
        // executeAsync while a progress job is shown.
        getActivity().executeAsync(new Runnable() {
            JSONObject response = null;

            @Override
            public void run() {
                JobManager.Job requestId =
                        PSApplication.getInstance().getJobManager()
                                .displayJobFeedback("PURCHASE", "Verificando compra...");
                try {
                    response = getConsumePermission(purchase);
                    log(Logs.Level.DUMP, "Consume permission: %s", response);
                    // Consumes only when the reply has a "consume" field equal to the string
                    // "true". Its "data" field is itself a JSON string that holds packageName and
                    // purchaseToken; 3 is the billing API version.
                    if (response != null && response.has("consume") && response.getString("consume").equals("true")) {
                        JSONObject data = new JSONObject(response.getString("data"));
                        billingService.consumePurchase(3, data.getString("packageName"), data.getString("purchaseToken"));
                    } else {
                        log(Logs.Level.ERR, "Server answered KO");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    getActivity().getFlurry().logEvent("InAppBilling.consumePurchase() exception", logConsumePurchaseExceptionArgs(purchase, e));
                }

                // The catch of Throwable lets execution reach this line after both success and
                // failure, so the progress job is closed either way.
                PSApplication.getInstance().getJobManager().jobFinished(requestId);
            }
        });
    }

    private static Map<String, String> logConsumePurchaseExceptionArgs(Purchase purchase, Throwable e) {
        Map<String, String> map = new HashMap<String, String>();
        addLongString(map, "OriginalJson", purchase.getOriginalJson());
        addLongString(map, "ExceptionClass", e.getClass().getSimpleName());
        addLongString(map, "ExceptionMessage", e.getMessage());
        return map;
    }

    /**
     * Values up to 200 characters keep their title as the key. Longer ones are split by
     * Str.groupsOf into indexed keys: if it yields three pieces, the keys are OriginalJson[0],
     * OriginalJson[1] and OriginalJson[2].
     */
    private static void addLongString(Map<String, String> map, String title, String s) {
        if (s.length() <= 200) {
            map.put(title, s);
        } else {
            List<String> split = Str.groupsOf(s, 200);
            for (int i = 0; i < split.size(); i++) {
                map.put(title + "[" + i + "]", split.get(i));
            }
        }
    }

    /**
     * POSTs the purchase's original JSON as the body, with its signature in an Android-Signature
     * header. The reply must parse as a JSON object, or JSONException reaches consumePurchase.
     */
    private static JSONObject getConsumePermission(Purchase purchase) throws JSONException, IOException {
        JSONObject json;
        String url = buildUrlConfirmation();

        String response = NetUtils.toString(NetUtils.httpRequest(url,
                NetUtils.Method.POST,
                purchase.getOriginalJson(),
                "Android-Signature", purchase.getSignature(),
                "Content-Type", "application/json"));

        json = new JSONObject(response);
        return json;
    }

    private static String buildUrlConfirmation() {
        // Only the game id varies the path: game 7 gives /api/payment/android/7/confirm on the
        // configured host and port.
        return Str.fmt("https://%s:%d/api/payment/android/%d/confirm", Config.getTomcatHost(), Config.getTomcatPort(),
                PSApplication.getInstance().getClient().getGameId());
    }

    /**
     * Blocks the caller until the service answers. Prices come back in the order of the
     * DETAILS_LIST entries, not keyed by SKU, and the set's iteration order decides the request
     * order. A non-zero RESPONSE_CODE leaves the list empty.
     */
    public synchronized List<String> getSkuPrice(Set<String> skus) throws RemoteException, JSONException {
        List<String> prices;
        if (Config.RELEASE || billingService != null) {
            ArrayList<String> skuList = new ArrayList<String>();
            for (String string : skus)
                skuList.add(string);
            prices = new ArrayList<String>();
            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

            Bundle skuDetails = billingService.getSkuDetails(3,
                    getActivity().getApplicationContext().getPackageName(),
                    "inapp", querySkus);
            if (skuDetails.getInt("RESPONSE_CODE") == 0) {
                List<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                for (String thisResponse : responseList) {
                    JSONObject json = new JSONObject(thisResponse);
                    prices.add(json.getString("price"));
                }
            }
        } else {
            // A debug build with no bound service gets an empty list instead of a service call.
            prices = new ArrayList<String>();
        }
        return prices;
    }



}
