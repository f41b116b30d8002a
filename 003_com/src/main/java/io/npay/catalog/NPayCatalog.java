package io.npay.catalog;

import android.content.Context;
import android.database.Cursor;

import io.npay.custom_view.NPayCustomView;
import io.npay.custom_view.NPayDialogTexts;
import io.npay.db_conn.NPayQueryHandler;
import io.npay.resources.NPayConstants;
import io.npay.resources.NPayDeviceInfo;
import io.npay.user_credentials.NPayProcessHandler;

/**
 * Main class. Developers will only need to instantiate this class (and provide
 * an implementation of the methods defined by the
 * {@link OnCatalogReceivedListener} interface). It retrieves the catalog and
 * the purchased items of the current user.
 * 
 */
public class NPayCatalog extends NPayProcessHandler{

	private OnCatalogReceivedListener onCatalogReceivedListener;

	private NPayCatalogStorage catalogStorage;
	private Context context;

	private NPayQueryHandler dbHandler;
	NPayDeviceInfo deviceInfo;



	/**
	 * General constructor.
	 * 
	 * 
	 * @param c
	 *            Current context (can be an activity)
	 * @param l
	 *            Listener of the callback functions (!! must be a specialized
	 *            instance, i.e., an object which implements
	 *            {@link OnCatalogReceivedListener} !!)
	 */
	public NPayCatalog(Context c, OnCatalogReceivedListener l) {
		context = c;
		dbHandler = new NPayQueryHandler(c);
		deviceInfo = new NPayDeviceInfo(c);
		catalogStorage = new NPayCatalogStorage(c);
		onCatalogReceivedListener = l;
	}

	/**
	 * Retrieves all catalog information (including purchased info for user), if
	 * any.
	 * 
	 * 
	 */
	public void getCatalog() {

		String[] params;
		String countryCode = "";
		String carrierCode = "";
		// Differs from the 2 used by getPurchasedNonConsumableItems.
		String requestType = String.valueOf(NPayConstants.CATALOG_ITEMS);

		try {

			// get the identification
			String sdk_key = deviceInfo.getSdkKey();

			// get imsi and check if it is available. in case that it's not,
			// get default country & carrier id
			String imsi = deviceInfo.getIMSI();

			// Country and carrier stay empty while an IMSI is present. A null IMSI throws here and
			// the catch below swallows it, so no request is sent.
			if (imsi.length() == 0) {
				countryCode = NPayDeviceInfo.getDefaultCountryCode(context);
				carrierCode = NPayDeviceInfo.getDefaultCarrierCode(context);
			}

			// Five params with no customer id, unlike the six sent by
			// getPurchasedNonConsumableItems.
			params = new String[] { sdk_key, imsi, countryCode, carrierCode,
					requestType};

			// execute request asynchronously
			new NPayCatalogTask(onCatalogReceivedListener, context)
					.execute(params);

		} catch (Exception e) {
			// Failures are only printed, and the listener is not called.
			e.printStackTrace();
		}

	}

	/**
	 * Checks whether the item with sku=SKU is purchased
	 * 
	 * @param SKU
	 *            Product identification code in store
	 * @return boolean indicator (true if the product is purchased, false
	 *         otherwise)
	 */
	public boolean isPurchased(String SKU) {
		return catalogStorage.getPurchasedStatus(SKU);
	}

	/**
	 * Returns the item with sku=SKU
	 * 
	 * @param SKU
	 *            Product identification code in store
	 * @return {@link NPayCatalogItem} with all
	 *         info from server
	 */
	public NPayCatalogItem getItemInfo(String SKU) {
		return catalogStorage.getItemBySku(SKU);
	}

	


	

	/**
	 * 
	 * If the user is registered, lets the library retrieve all the payment
	 * items bought by the current user; otherwise shows the registration dialog
	 */
	public void getPurchasedNonConsumableItems() {

		String[] params;
		String requestType;

		// Defaults are always looked up here, even when an IMSI is stored.
		String countryCode = NPayDeviceInfo.getDefaultCountryCode(context);
		String carrierCode = NPayDeviceInfo.getDefaultCarrierCode(context);

		requestType = String.valueOf(NPayConstants.PURCHASED_ITEMS);

		
		try {
			Cursor keys = dbHandler.select("SELECT sdk_key, imsi, id_user_npay, uuid, registered  FROM user_credentials LIMIT 1");
			
			//instantiates a default nPay cv
			NPayCustomView cv = new NPayCustomView(context, dbHandler);

			NPayDialogTexts dialogText  = new NPayDialogTexts();
			
			//check user credentials. if cannot find them, shows dialog
			if (keys == null || keys.getCount()<=0) {
				
				if (keys != null) {
					keys.close();
				}
				
				// No credentials row, so registration is prompted instead of sending a request.
				cv.alertDialog(NPayConstants.EMPTY_BUTTON, NPayConstants.GENERIC_BUTTON,
						NPayConstants.CANCEL_BUTTON, NPayConstants.EMPTY_BUTTON, dialogText.getDialogText("msg_register"),
						dialogText.getDialogText("title_register"), this);
				
			} else {
				
				String sdk_key = keys.getString(0);
				String imsi = keys.getString(1);
				String id_customer = keys.getString(2);
				String uuid=keys.getString(3);
				// A null value throws on equals below and is swallowed by the catch.
				String register = keys.getString(4);
				// Closed on both branches before the dialog or task, so the cursor is not held
				// during the async work.
				keys.close();

				// user isn't registered: show registration dialog
				if ( (id_customer == null || id_customer
						.length() == 0) && (register.equals("0")) && (uuid == null || uuid.length() == 0) ){

					// Only when the customer id and uuid are both empty and the register flag is
					// "0". Any one of them present lets the request proceed.
					cv.alertDialog(NPayConstants.EMPTY_BUTTON, NPayConstants.GENERIC_BUTTON,
							NPayConstants.CANCEL_BUTTON, NPayConstants.EMPTY_BUTTON, dialogText.getDialogText("msg_register"),
							dialogText.getDialogText("title_register"), this);


					return;
				}

				// execute request asynchronously
			params = new String[] { sdk_key, imsi, id_customer, countryCode,
					carrierCode, requestType };
				// Param order must match NPayAsyncCatalogTask.doInBackground, with request type
				// last.
				new NPayAsyncCatalogTask(
						onCatalogReceivedListener, context).execute(params);

			}
		} catch (Exception e) {
			// Failures are only printed, and the listener is not called.
			e.printStackTrace();
		}

	}

	


	/**
	 * Handles the result of the previous process
	 */
	@Override
	public void paymentAction(boolean flag) {
		// Only a true flag re-runs the purchases request. False does nothing.
		if (flag) {
			this.getPurchasedNonConsumableItems();
		}
	}



}
