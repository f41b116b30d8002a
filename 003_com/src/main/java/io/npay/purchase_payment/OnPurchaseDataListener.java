/*
 * Callback interface that hands a purchase's response data to whatever code registers to receive
 * it.
 */
package io.npay.purchase_payment;

public interface OnPurchaseDataListener {
	void onPurchaseDataReceive(NPayResponseData responseData);
}
