/*
 * Callbacks a screen implements to hear PurchaseHandler's install, purchase, error and cancel
 * events.
 */
package com.valrarix.hellevator.purchase;

import com.badlogic.gdx.pay.Transaction;

public interface PurchaseListener {
	void onInstalled();
	void onPurchased(Transaction transaction);
	void onError(Throwable t);
	void onCanceled();
	}
