package io.npay.purchase_payment;

import android.content.Context;

import io.npay.catalog.NPayCatalogItem;
import io.npay.catalog.NPayCatalogStorage;
import io.npay.custom_view.NPayCustomView;
import io.npay.custom_view.NPayDialogTexts;
import io.npay.db_conn.NPayQueryHandler;
import io.npay.resources.NPayConstants;
import io.npay.resources.NPayDeviceInfo;
import io.npay.user_credentials.NPayProcessHandler;
import io.npay.user_credentials.NPayUserCredentials;

/**
 * This class presents a generic interface for perform a new purchase.
 * It requires valid user credentials or it will request for them.
 * You can listen to purchase results implementing the interface {@link OnPurchaseDataListener}
 */
public class NPayPurchasePayment extends NPayProcessHandler {
	/**
	 * Texts shown in the dialogs
	 */
	public NPayDialogTexts dialogTexts;
	/**
	 * Rate identifier of the item
	 */
	public String id_rate;
	/**
	 * Localized item name for display
	 */
	public String item_name;
	/**
	 * Localized item description for display
	 */
	public String description;
	/**
	 * The item price
	 */
	public String price;
	/**
	 * Purchase status of this item
	 */
	public String purchased;
	/**
	 * Current language for this location
	 */
	public String id_language;
	/**
	 * Item's SKU as defined by store
	 */
	public String sku;
	/**
	 * Sdk key of the current app
	 */
	public String sdk_key;

	NPayCustomView cv;
	private NPayDeviceInfo credentials;
	private NPayUserCredentials userCredentials;
	NPayQueryHandler qh;
	private Context act;
	private Context c;
	private Context applicationContext;
	private OnPurchaseDataListener onPurchaseDataListener;

	/**
	 * NPayPurchasePayment constructor
	 * @param c the context used for the database access
	 * @param act the current activity context
	 * @param applicationContext the application context
	 * @param l a listener for catching purchase results
	 */
	public NPayPurchasePayment(Context c, Context act, Context applicationContext, OnPurchaseDataListener l){
		// Initialize context variables
		this.c = c;
		this.act = act;
		this.applicationContext = applicationContext;

		credentials = new NPayDeviceInfo(this.applicationContext);
		qh = new NPayQueryHandler(this.c);
		cv = new NPayCustomView(this.act, qh);
		userCredentials = new NPayUserCredentials(this.applicationContext, this.c, this.act, this, cv);
		dialogTexts = new NPayDialogTexts();

		onPurchaseDataListener = l;
	}

	/**
	 * Initiates a new purchase.
	 *
	 * If User Credentials are not set, the custom view implements the UI requesting the user for
	 * his minimum data for identifying him, thus, you must have prepared your application UI for
	 * this general case.
	 * @param sku the SKU of the item to purchase
	 */
	public void requestPurchase(String sku){
		this.sku = sku;

		// Only proceed when the SDK key is available
		if(userCredentials.getSdkKey()){
			if(userCredentials.hasValidCredentials()){
				// If already have credentials, proceed with call to service
				paymentAction(true);
			}else{
				// If not, request them before calling the service
				userCredentials.getExtraCredentials(NPayConstants.MSISDN);
			}
		}
	}

	@Override
	public void paymentAction(boolean availableProcess) {
		// When user data is collected
		if (availableProcess == true){
			sdk_key = credentials.getSdkKey();

			NPayCatalogStorage catalog = new NPayCatalogStorage(act);
			if (!catalog.isCatalogAvailable()) {
				String imsi = credentials.getIMSI();
				String country_code = NPayDeviceInfo.getDefaultCountryCode(applicationContext);
				String carrier_code = NPayDeviceInfo.getDefaultCarrierCode(applicationContext);
				catalog.requestCatalog(sdk_key, imsi, country_code, carrier_code);
			}
			NPayCatalogItem item = catalog.getItemBySku(sku);
			// Item details for the dialog
			item_name = item.getName();
			description = item.getDescription();
			price = item.getformattedLocalPrice();

			// Display purchase acceptance dialog
			String message = dialogTexts.getPurchaseMessage(item_name, description, price);
			String title =  dialogTexts.getDialogText("title_purchase_details");
			NPayRequestPurchase purchase = new NPayRequestPurchase(this.act, qh, cv, onPurchaseDataListener);
			purchase.setItemCatalog(item);
			purchase.setCatalog(catalog);
			cv.alertDialog(
					NPayConstants.ACCEPTANCE_BUTTON,
					NPayConstants.EMPTY_BUTTON,
					NPayConstants.CANCEL_BUTTON,
					NPayConstants.EMPTY_BUTTON,
					message,
					title,
					purchase
			);
			cv.dismissProgressDialog();
	    }else{
			String message = dialogTexts.getDialogText("msg_info_request");
			String title = dialogTexts.getDialogText("title_info_request");
			String button_text =  dialogTexts.getDialogText("btn_accept");			
			cv.alertDialogGeneric(NPayConstants.ACCEPTANCE_BUTTON, message, title, button_text);
		}
	}	
}
