/*
 * Store item record; price shows "-" until PurchaseHandler.handleInstall writes the store's local
 * pricing.
 */
package com.valrarix.hellevator.purchase;

public class Product {
	public String price ="-";
	public boolean owned = false;
	public String id;
}
