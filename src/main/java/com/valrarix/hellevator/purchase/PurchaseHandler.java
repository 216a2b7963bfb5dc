/*
 * Receives gdx-pay callbacks from the PurchaseManager and turns them into game state changes and
 * PurchaseListener calls. On install it copies each known product's local price from the store
 * into game.products and then notifies the listener. A purchase, or a restore that finds a
 * purchased transaction, sets save count 22 to 100 and saves. Cancel and purchase errors are only
 * forwarded, while install and restore errors are just printed. setListener replaces the listener,
 * so whichever screen set it last receives the events.
 */
package com.valrarix.hellevator.purchase;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.valrarix.hellevator.DrawContext;
import com.valrarix.hellevator.GameDataLoader;

public class PurchaseHandler implements PurchaseObserver {
	PurchaseManager manager;
	GameDataLoader assets;
	DrawContext game;
	public PurchaseHandler(PurchaseManager manager, GameDataLoader assets, DrawContext game) {
		this.manager = manager;
		this.assets = assets;
		this.game = game;
	}

	public PurchaseListener listener;
	
	public void setListener(PurchaseListener listener){
		System.out.println("PL:"+ "Set Purchase Listener ");
		this.listener = listener;
	}
	
	@Override
	public void handleInstall() {
		System.out.println("PL:"+ "Install success! ");

		//update the local prices of the known products
		for(String prodId : game.products.keySet()){
			Information info = manager.getInformation(prodId);
			if(info != null){
				game.products.get(prodId).price = info.getLocalPricing();
				System.out.println("updated " + prodId +":" + info.getLocalPricing()  + " "+ info.getLocalName() +" " + info.getLocalDescription() );
				
			}
				
		}
		// Called only after every price has been updated, so the listener reads fresh prices.
		listener.onInstalled();

	}

	@Override
	public void handleInstallError(Throwable e) {
		System.out.println("Install errr! " +e);

	}

	@Override
	public void handlePurchase (Transaction transaction) {

		System.out.println("Transaction complete! "+  transaction);
		game.saveManager.data.setCount(22, 100);
		game.saveManager.save();
			if(listener!=null)
				listener.onPurchased(transaction);
	}

	@Override
	public void handlePurchaseCanceled() {
			if(listener!=null)
				listener.onCanceled();
	}

	@Override
	public void handlePurchaseError(Throwable e) {
			if(listener!=null)
				listener.onError(e);
	}

	@Override
	public void handleRestore(Transaction[] transactions) {
		// Keeps the last purchased transaction in array order and skips unpurchased ones; an empty
		// array, or one with none purchased, goes to the "No transactions restored." branch.
		Transaction last =null;
		for(Transaction x : transactions){
			System.out.println("Transaction: " + x);
			if(x.isPurchased() ){
				last=x;
			}
		}
		if(last!=null){
			// With no listener set, a found purchase is neither reported, logged to the message
			// log nor saved.
			if(listener!=null){
				listener.onPurchased(last);
				System.out.println("Transaction restored! ");
				game.messageLog.getMessages().add("Transaction restored! ");
				game.saveManager.data.setCount(22, 100);
				game.saveManager.save();
			}
		}else{
			game.messageLog.getMessages().add("No transactions restored.");
			System.out.println("No transactions restored.");
		}

	}

	@Override
	public void handleRestoreError(Throwable e) {
		System.out.println("Transaction restore error:" + e.getMessage());
	}
	
}
