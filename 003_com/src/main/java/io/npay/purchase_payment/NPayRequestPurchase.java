package io.npay.purchase_payment;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import io.npay.catalog.NPayCatalogItem;
import io.npay.catalog.NPayCatalogStorage;
import io.npay.custom_view.NPayCustomView;
import io.npay.custom_view.NPayDialogTexts;
import io.npay.db_conn.NPayQueryHandler;
import io.npay.resources.NPayConstants;
import io.npay.user_credentials.NPayProcessHandler;

import org.json.JSONObject;

//**********************************************************************************************
// @classname:	NPayRequestPurchase
//
// @pseudocode:
// This class instantiates the http requestPurchase to the service when the user confirms its
// purchase.
//
// @return:
// Returns a result to the developer's app through a success, failed or error dialog. Here the
// developer can choose what to do next.
//
// @description:
// This class instantiates the http requestPurchase to the service when the user confirms its
// purchase.
//**********************************************************************************************

public class NPayRequestPurchase extends NPayProcessHandler implements NPayAsyncResponse{

	Context context;
	public int response_code;
	private NPayCatalogItem item;
	private NPayCatalogStorage catalog;
	public String status;
	public String id_trx;
	public String currency_code;
	private NPayQueryHandler qh;
	private NPayCustomView cv;
	private OnPurchaseDataListener onPurchaseDataListener;
	private NPayDialogTexts dialogTexts  = new NPayDialogTexts();

	/**
	 * NPayRequestPurchase constructor
	 * @param context the context
	 * @param baseContext the query handler for the local database
	 * @param cv The view to display
	 * @param l the response listener
	 */
	public NPayRequestPurchase(Context context, NPayQueryHandler baseContext, NPayCustomView cv, OnPurchaseDataListener l){
		this.context = context;
		this.qh = baseContext;
		this.cv = cv;
		this.onPurchaseDataListener = l;
	}

	/**
	 * Current item
	 * @param item item to set
	 */
	public void setItemCatalog(NPayCatalogItem item){
		this.item = item;
	}

	/**
	 * Catalog to use in this class
	 * @param catalog catalog to set
	 */
	public void setCatalog(NPayCatalogStorage catalog){
		this.catalog = catalog;
	}

	/**
	 * Instantiates a new purchase
	 * The user data was already set
     */
	public void SendData(){
		final String Url = "https://api.payments.example/inapp/v1/checkout";

		// Execute the purchase
		final NPaySendRequestPurchase ob = new NPaySendRequestPurchase();
		ob.delegate = NPayRequestPurchase.this;

		// Read the stored user credentials
		final String NPAY_USERCREDENTIALS_GETCOLUMNSQUERY = "SELECT id_user_npay, sdk_key, msisdn, token_mobile, uuid FROM user_credentials";
		final Cursor cursor = qh.select(NPAY_USERCREDENTIALS_GETCOLUMNSQUERY);

		final String id_customer = cursor.getString(0);
		final String sdk_key = cursor.getString(1);
		final String msisdn = cursor.getString(2);
		final String mobile_account_token = cursor.getString(3);
		final String uuid = cursor.getString(4);
		cursor.close();

		ob.execute(Url,
				   "id_item="            + item.getId_item(),
				   "description="        + item.getDescription(),
				   "item_name="          + item.getName(),
			       "id_rate="            + item.getId_rate(),
				   "language_code="      + item.locale,
				   "sku="                + item.getSku(),
				   "item_type="          + item.getI_type(),
				   "id_customer="        + id_customer,
				   "sdk_key="            + sdk_key,
				   "msisdn="             + msisdn,
				   "mobile_account_token=" + mobile_account_token,
				   "uuid="               + uuid);
	}

	// Doubles single quotes so a value can be placed inside an SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Handles the checkout response from the server
	 * @param s json response; "meta" contains the http response code and "data" the
	 * purchase details or the failure status
     */
	@Override
	public void processResult(final String s) {
		JSONObject ob_response;
		try {
			ob_response = new JSONObject(s);
			// Use the meta status code for detecting a real success purchase
			JSONObject ob_response_success_parent = ob_response.getJSONObject("meta");
			response_code = ob_response_success_parent.getInt("code");
			if (response_code == 200){
				// Item purchased now: update database
				catalog.updatePurchaseStatus(item.getSku());
				// Get main data from purchase
				JSONObject ob_response_data = ob_response.getJSONObject("data");
				id_trx = ob_response_data.getString("id_tx");
				currency_code = ob_response_data.getString("currency_code");
				String id_token = ob_response_data.getString("mobile_account_token");
				String id_customer = ob_response_data.getString("id_customer");
				String sku = ob_response_data.getString("sku");
				String id_checkout = ob_response_data.getString("id_checkout");
				String json_uuid = ob_response_data.getString("uuid");
				status = ob_response_data.getString("status");
				// Update stored credentials if they differ from the response
				int column = 1;
				Cursor cur = qh.getContentById("user_credentials", column);
				if (cur.getCount() == 1) {
					String id_user_npay  = cur.getString(cur.getColumnIndex("id_user_npay"));
					String token_mobile = cur.getString(cur.getColumnIndex("token_mobile"));
					String db_uuid = cur.getString(cur.getColumnIndex("uuid"));
					cur.close();
					if (((id_user_npay.length() == 0) || (token_mobile.length() == 0) ||
						 !id_user_npay.equals(id_customer) || !id_token.equals(token_mobile)) ||
						(((json_uuid.length() > 0) && (!json_uuid.equals(db_uuid))))) {
						String registered = (json_uuid.length() > 0)?"1":"0";
						final String UPDATE_QUERY = "UPDATE user_credentials SET registered='" + registered + "', uuid='" + escapeSql(json_uuid) + "', id_user_npay='" + escapeSql(id_customer) + "', token_mobile='" + escapeSql(id_token) + "' WHERE id=" + column;
						qh.update(UPDATE_QUERY);
					}
				} else if (cur.getCount() == 0) {
					cur.close();
					String INSERT_QUERY = "INSERT INTO user_credentials (id, id_user_npay) VALUES (1,'" + escapeSql(id_customer) + "')";
					qh.insert(INSERT_QUERY);
				} else {
					cur.close();
				}

				final NPayResponseData purchaseData = new NPayResponseData(id_trx, sku, status, id_checkout, id_customer);
				onPurchaseDataListener.onPurchaseDataReceive(purchaseData);
			}else{
				// Otherwise the request failed: read the returned status
				JSONObject ob_response_data = ob_response.getJSONObject("data");
				status = ob_response_data.getString("status");
			}
		}
		catch (Exception e) {
			status = "request error";
		}
		SendFinalStatus();
	}

	// **********************************************************************************************
	// @method:	SendFinalStatus
	//
	// @description:
	// This method displays the final purchase status as returned from the http response processed in
	// the method processResult(). And it is the last call in this class. The way this class
	// communicates the result is through a dialog
	// **********************************************************************************************
	public void SendFinalStatus(){
		String message;
		String title;

		if(status==null){
			message =  dialogTexts.getDialogText("msg_purchase_request_error");
			title =  dialogTexts.getDialogText("title_purchase_request_error");
			Log.i("START_PAYMENT_ERROR", "ERROR");
			cv.alertDialog(NPayConstants.EMPTY_BUTTON, NPayConstants.EMPTY_BUTTON, NPayConstants.CANCEL_BUTTON, NPayConstants.EMPTY_BUTTON, message, title, this);
		}else if(status.equals("success")){ // Compare with success
			message =  dialogTexts.getDialogText("msg_purchase_success");
			title =  dialogTexts.getDialogText("title_purchase_success");
			Log.i("START_PAYMENT_INFO", "SUCCESS");
			cv.alertDialog(NPayConstants.EMPTY_BUTTON, NPayConstants.GENERIC_BUTTON, NPayConstants.EMPTY_BUTTON, NPayConstants.EXIT_BUTTON, message, title, this);
		}else if(status.equals("failed")){ // Compare with failed
			message =  dialogTexts.getDialogText("msg_purchase_failed");
			title =  dialogTexts.getDialogText("title_purchase_failed");
			Log.i("START_PAYMENT_INFO", "FAILED");
			cv.alertDialog(NPayConstants.EMPTY_BUTTON, NPayConstants.EMPTY_BUTTON, NPayConstants.CANCEL_BUTTON, NPayConstants.EMPTY_BUTTON, message, title, this);
		}else{
			// In other case return an error
			message =  dialogTexts.getDialogText("msg_purchase_request_error");
			title =  dialogTexts.getDialogText("title_purchase_request_error");
			Log.i("START_PAYMENT_ERROR", "ERROR");
			cv.alertDialog(NPayConstants.EMPTY_BUTTON, NPayConstants.EMPTY_BUTTON, NPayConstants.CANCEL_BUTTON, NPayConstants.EMPTY_BUTTON, message, title, this);
		}
	}

	@Override
	public void paymentAction(boolean action) {}
}
