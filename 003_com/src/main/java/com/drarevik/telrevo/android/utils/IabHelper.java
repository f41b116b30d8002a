/*
 * Wraps the Play billing service for in-app items. startSetup must run first: it binds the service
 * and sets setupDone, which queryInventoryAsync and launchPurchaseFlow check before using the
 * service. A query pages through getPurchases on a worker thread and posts its result to the main
 * thread. A purchase starts the store's activity, and the caller must pass the activity result to
 * handleActivityResult, which matches it against the stored request code and listener. Both paths
 * keep only purchases whose JSON verifies against the Base64 public key, and asyncInProgress is
 * true while either one is pending.
 */
package com.drarevik.telrevo.android.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.drarevik.telrevo.utils.Logs;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Google Play in-app billing (API 3) for consumable items: binds the store's billing service, lists
 * the owned purchases and runs the purchase flow. Every purchase must carry a valid signature by the
 * app's licence key, or it is dropped.
 */
public class IabHelper {
	/**
	 * RESPONSE_OK is package-visible so that IabResult.isSuccess can compare against it.
	 */
	static final int RESPONSE_OK = 0;
	private static final int RESPONSE_BILLING_UNAVAILABLE = 3;
	private static final int RESPONSE_ERROR = 6;
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE = "inapp";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	private final Logs.Log log = Logs.get(this);
	private final Context context;
	private final String base64PublicKey;
	/**
	 * These are volatile because the worker thread in queryInventoryAsync reads service and
	 * setupDone, which the connection callbacks write.
	 */
	private volatile IInAppBillingService service;
	private volatile boolean setupDone = false;
	private volatile boolean asyncInProgress = false;
	/**
	 * Together with purchaseListener, this holds the single pending purchase. A new
	 * launchPurchaseFlow overwrites both.
	 */
	private int purchaseRequestCode;
	private OnIabPurchaseFinishedListener purchaseListener;

	public IabHelper(Context context, String base64PublicKey) {
		// Keeps the application context, so the helper does not hold the context it was given.
		this.context = context.getApplicationContext();
		this.base64PublicKey = base64PublicKey;
	}

	public boolean isSetupDone() {
		return setupDone;
	}

	public boolean isAsyncInProgress() {
		return asyncInProgress;
	}

	/**
	 * Binds the billing service; the listener hears once it is bound and supports in-app items.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// A null interface is reported as billing unavailable.
				service = IInAppBillingService.Stub.asInterface(binder);
				IabResult result;
				try {
					if (service == null) {
						result = new IabResult(RESPONSE_BILLING_UNAVAILABLE, "Billing service unavailable");
					} else {
						int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE);
						// Only an OK answer from isBillingSupported enables the helper. Any other
						// code is passed to the listener unchanged.
						setupDone = response == RESPONSE_OK;
						result = new IabResult(response, setupDone ? "Setup successful" : "In-app billing not supported");
					}
				} catch (RemoteException e) {
					result = new IabResult(RESPONSE_ERROR, "Remote exception during setup");
				}
				listener.onIabSetupFinished(result);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				service = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// When binding cannot start, the listener hears synchronously, inside startSetup, and no
		// connection callback will follow.
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(RESPONSE_BILLING_UNAVAILABLE, "Billing service unavailable"));
		}
	}

	/**
	 * Lists the owned purchases on a worker thread; the listener hears on the main thread, with a
	 * null inventory on failure.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		// Set before the thread starts, so a caller sees it at once.
		asyncInProgress = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inventory = new Inventory();
				IabResult result;
				try {
					result = queryPurchases(inventory);
				} catch (RemoteException | RuntimeException e) {
					result = new IabResult(RESPONSE_ERROR, "Error refreshing inventory: " + e);
				}
				// Cleared on the worker thread before the post, so it is already false when the
				// listener runs.
				asyncInProgress = false;
				final IabResult finalResult = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// On failure, any purchases already gathered are discarded and the
						// listener gets null.
						listener.onQueryInventoryFinished(finalResult, finalResult.isSuccess() ? inventory : null);
					}
				});
			}
		}, "IabHelper.queryInventory").start();
	}

	private IabResult queryPurchases(Inventory inventory) throws RemoteException {
		if (!setupDone) {
			return new IabResult(RESPONSE_BILLING_UNAVAILABLE, "Billing is not set up");
		}
		// The first call passes a null token. Each page can return a token for the next one, so a
		// store that answers in two pages costs two calls.
		String continuationToken = null;
		do {
			Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE, continuationToken);
			int response = owned.getInt("RESPONSE_CODE");
			if (response != RESPONSE_OK) {
				return new IabResult(response, "Error refreshing inventory");
			}
			ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// Pairs purchase data and signatures by index, so both lists must share size and
			// order.
			for (int i = 0; i < data.size(); i++) {
				if (verify(data.get(i), signatures.get(i))) {
					inventory.addPurchase(new Purchase(data.get(i), signatures.get(i)));
				} else {
					log.log(Logs.Level.ERR, "Purchase with a bad signature dropped: %s", data.get(i));
				}
			}
			continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
		} while (!TextUtils.isEmpty(continuationToken));
		return new IabResult(RESPONSE_OK, "Inventory refreshed");
	}

	/**
	 * Starts the store's purchase screen; its result comes back through handleActivityResult. When
	 * the store refuses at once, the listener hears here, without a purchase.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (!setupDone) {
			listener.onIabPurchaseFinished(new IabResult(RESPONSE_BILLING_UNAVAILABLE, "Billing is not set up"), null);
			return;
		}
		asyncInProgress = true;
		try {
			// extraData travels to the store with the buy intent.
			Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE, extraData);
			int response = buy.getInt("RESPONSE_CODE");
			if (response != RESPONSE_OK) {
				asyncInProgress = false;
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy " + sku), null);
				return;
			}
			PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
			// Stored before the activity starts so that handleActivityResult can recognise the
			// result that comes back.
			purchaseRequestCode = requestCode;
			purchaseListener = listener;
			// Uses an empty fill-in intent and no flags.
			activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (RemoteException | IntentSender.SendIntentException e) {
			asyncInProgress = false;
			purchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(RESPONSE_ERROR, "Unable to start the purchase of " + sku), null);
		}
	}

	/**
	 * Returns false for results that are not the purchase flow's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores other request codes. Because the listener is cleared once a result is handled, a
		// repeated result is ignored as well.
		if (purchaseListener == null || requestCode != purchaseRequestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		asyncInProgress = false;
		// A missing RESPONSE_CODE extra counts as OK, so success then rests on resultCode, the
		// JSON and the signature.
		int response = data == null ? RESPONSE_ERROR : data.getIntExtra("RESPONSE_CODE", RESPONSE_OK);
		String json = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
		if (resultCode == Activity.RESULT_OK && response == RESPONSE_OK && json != null && verify(json, signature)) {
			listener.onIabPurchaseFinished(new IabResult(RESPONSE_OK, "Purchase successful"), new Purchase(json, signature));
		} else {
			// Never reports failure with the OK code. For example, RESULT_CANCELED with response 0
			// reaches the listener as RESPONSE_ERROR.
			listener.onIabPurchaseFinished(new IabResult(response == RESPONSE_OK ? RESPONSE_ERROR : response,
					"Purchase failed or not verified, result code " + resultCode), null);
		}
		return true;
	}

	/**
	 * SHA1withRSA over the purchase JSON, by the licence key. Anything that cannot be checked fails.
	 */
	private boolean verify(String json, String signature) {
		// The key is decoded again on every call. Any exception, such as from a null signature or
		// an undecodable key, turns into false.
		try {
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(json.getBytes("UTF-8"));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}
}
