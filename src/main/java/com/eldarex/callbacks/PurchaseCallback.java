/*
 * Contract for a purchase screen's host: report that the purchase finished and supply the
 * subscription id.
 */
package com.eldarex.callbacks;

public interface PurchaseCallback {

	void onPurchaseDone();
	
	String getSubscriptionId();
}
