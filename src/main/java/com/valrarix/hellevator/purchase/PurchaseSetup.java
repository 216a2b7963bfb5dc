/*
 * Builds a config of entitlement offers "prod1" to "prod3" and, when the game has a purchase
 * manager, creates and installs one shared PurchaseHandler the first time; later constructions
 * only repoint that handler at the new listener.
 */
package com.valrarix.hellevator.purchase;

import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.valrarix.hellevator.DrawContext;

public class PurchaseSetup {

	public PurchaseSetup(PurchaseListener listener, DrawContext game){
		PurchaseManagerConfig config = new PurchaseManagerConfig();

		for(int i =1; i<=3; i++){	
			Offer offer = new Offer().setType(OfferType.ENTITLEMENT).setIdentifier("prod"+i);
			config.addOffer(offer);
		}

		// Give the Purchacse Manager to PurchasesManagerHandler, that will install it...
		if(game.purchaseManager!=null){
			if(game.purchaseHandler == null){
				game.purchaseHandler =new PurchaseHandler(game.purchaseManager, game.assets,game);
				game.purchaseHandler.setListener(listener);
				game.purchaseManager.install(game.purchaseHandler, config, true);
			}else{
				game.purchaseHandler.setListener(listener);
			}
		}
	}


	
}
