// Stand-in for the app store behind gdx-pay's PurchaseManager (Google Play Billing on Android) on
// the desktop, where there is no store: install reports success with the configured offers, no
// local prices are known, every purchase fails unpaid and a restore finds nothing. Nothing in this
// class can make a purchase succeed.
package com.valrarix.hellevator.purchase;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

public class DesktopPurchaseManager implements PurchaseManager {
	private PurchaseObserver observer;
	private PurchaseManagerConfig config;

	@Override
	public String storeName() {
		return "Desktop (no store)";
	}

	@Override
	public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
		this.observer = observer;
		this.config = config;
		observer.handleInstall();
	}

	@Override
	public boolean installed() {
		return observer != null;
	}

	@Override
	public void dispose() {
		observer = null;
		config = null;
	}

	/**
	 * No store, so no local name or price: null, which PurchaseHandler skips, and the buttons keep "-".
	 */
	@Override
	public Information getInformation(String identifier) {
		return null;
	}

	@Override
	public void purchase(String identifier) {
		if (observer != null) {
			String reason = config.getOffer(identifier) == null ? "unknown product " + identifier : "no store on the desktop";
			observer.handlePurchaseError(new Exception(reason));
		}
	}

	@Override
	public void purchaseRestore() {
		if (observer != null) {
			observer.handleRestore(new Transaction[0]);
		}
	}
}
