/*
 * An immutable holder of a checkout's transaction id, SKU and checkout id. The constructor sets
 * them once and getters read them.
 */
package io.npay.purchase_payment;

/**
 * Result of a successful checkout, handed to OnPurchaseDataListener.
 */
public class NPayResponseData {
	private String id_trx;
	private String sku;
	private String id_checkout;

	public NPayResponseData(String id_trx, String sku, String status, String id_checkout, String id_customer) {
		this.id_trx = id_trx;
		this.sku = sku;
		this.id_checkout = id_checkout;
	}

	public String getId_trx() {
		return id_trx;
	}

	public String getSku() {
		return sku;
	}

	public String getId_checkout() {
		return id_checkout;
	}
}
