package io.npay.purchase_payment;

/**
 * Receives the body of an HTTP request made in the background ("" when it failed).
 */
public interface NPayAsyncResponse {
	void processResult(String output);
}
