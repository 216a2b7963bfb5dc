/*
 * Tests PurchaseHandler with a store that knows only prod2's price. Install fills that price,
 * marks the unknown offer "-" and tells the listener. Restore counts a transaction only when it
 * has no reversal time. A counted one sets count 22 to 100 and is passed to onPurchased. A restore
 * with none counted logs "No transactions restored.".
 */
package com.valrarix.hellevator.purchase;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.Transaction;
import com.valrarix.hellevator.DrawContext;
import com.valrarix.hellevator.HeadlessGame;
import org.junit.jupiter.api.Test;

import java.util.Date;

class PurchaseHandlerTest {
    @Test
    void installPricesOnlyOffersTheStoreKnowsAndRestoreRecordsOnlyPurchases() {
        DrawContext game = HeadlessGame.start();
        PurchaseManager store = mock(PurchaseManager.class);
        when(store.getInformation("prod2")).thenReturn(Information.newBuilder().localPricing("0,99 €").build());
        PurchaseListener listener = mock(PurchaseListener.class);
        PurchaseHandler handler = new PurchaseHandler(store, game.assets, game);
        handler.setListener(listener);
        handler.handleInstall();
        verify(listener).onInstalled();
        assertEquals("0,99 €", game.products.get("prod2").price);
        assertEquals("-", game.products.get("prod1").price);

        Transaction refunded = new Transaction();
        refunded.setReversalTime(new Date());
        handler.handleRestore(new Transaction[] {refunded});
        verify(listener, never()).onPurchased(any());
        // A reversed transaction alone leaves count 22 at 0 and logs the empty restore.
        assertEquals(0, game.saveManager.data.getCount(22));
        assertTrue(game.messageLog.getMessages().contains("No transactions restored."));

        Transaction bought = new Transaction();
        // In a mixed restore, only the transaction without a reversal time reaches onPurchased.
        handler.handleRestore(new Transaction[] {bought, refunded});
        verify(listener).onPurchased(bought);
        assertEquals(100, game.saveManager.data.getCount(22));
    }
}
