/*
 * Tests the main menu on a headless game, tapped as a player would. High scores show after a run
 * and sign-in. The remove-ads panel restores, fails or buys. The store installs once and fills
 * prices, and the rate prompt shows once a day. A spied font records each drawn text, taps are
 * given in menu coordinates, and saves are checked by loading them again.
 */
package com.valrarix.hellevator.screens;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.valrarix.hellevator.DrawContext;
import com.valrarix.hellevator.HeadlessGame;
import com.valrarix.hellevator.save.SaveManager;
import com.valrarix.hellevator.services.ScoreStore;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

import java.util.ArrayList;
import java.util.List;

/** The menu's panels as a player uses them: high scores, remove ads and the store, rate us. */
class MainMenuScreenTest {
    /**
     * Milliseconds in one day.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;
    DrawContext game = HeadlessGame.start();
    /** Every text the font draws, with "*" in front when drawn in yellow. */
    List<String> drawn = new ArrayList<>();

    MainMenuScreen toMenu() {
        // Each recorded draw still calls through, so drawing is unchanged. The spy replaces
        // game.font before the menu is shown.
        BitmapFont font = spy(game.font);
        doAnswer(inv -> {
            drawn.add((font.getColor().equals(Color.YELLOW) ? "*" : "") + inv.getArgument(1));
            return inv.callRealMethod();
        }).when(font).draw(any(Batch.class), any(CharSequence.class), anyFloat(), anyFloat());
        game.font = font;
        return HeadlessGame.toMenu(game);
    }

    /** Touches a point given in menu coordinates (y up), then plays on. */
    void tapAt(float x, float y, float seconds) {
        // Menu y is flipped against a height of 540, so menu y 520 becomes screen y 20.
        HeadlessGame.tap(game, (int) x, 540 - (int) y);
        HeadlessGame.run(game, seconds);
    }

    void tapOn(Rectangle r, float fx, float fy) {
        // fx and fy are fractions of the rectangle: 0.5, 0.23 is its middle horizontally and 23%
        // up from its y.
        tapAt(r.x + r.width * fx, r.y + r.height * fy, 0.5f);
    }

    void tapOnTv() {
        MainMenuScreen menu = (MainMenuScreen) game.getScreen();
        // Touches 108 right of and 108 above the remove-ads button's position.
        tapAt(menu.removeAdsButton.getX() + 108, menu.removeAdsButton.getY() + 108, 0.5f);
    }

    /** Ends the run that a touch started with the given score, then touches back to the menu. */
    void playRun(int score) {
        GameScreen run = (GameScreen) game.getScreen();
        run.score = score;
        // Sets the score, moves the hero to the world's top and plays 5 s. The touch at 20, 520
        // then returns to the menu.
        run.hero.y = GameScreen.worldHeight;
        HeadlessGame.run(game, 5);
        tapAt(20, 520, 1.2f);
    }

    SaveManager saved() {
        // A new SaveManager reads from the file, so checks see only what was written, not
        // game.saveManager's memory.
        SaveManager saved = new SaveManager(game.assets);
        saved.load();
        return saved;
    }

    MainMenuScreen nextVisit() {
        game.setScreen(new MainMenuScreen(game, false));
        HeadlessGame.run(game, 1);
        return (MainMenuScreen) game.getScreen();
    }

    @Test
    void scoreFromGameOverShowsHighlightedInHighScoresAfterSignIn() {
        toMenu();
        // The touch at 20, 520 on the menu starts the run that playRun ends.
        tapAt(20, 520, 0.5f);
        playRun(37);
        MainMenuScreen menu = (MainMenuScreen) game.getScreen();
        // 48 in from the high-scores button opens its panel, which first asks the player to sign
        // in.
        tapAt(menu.highScoresButton.getX() + 48, menu.highScoresButton.getY() + 48, 1.2f);
        drawn.clear();
        game.render();
        assertTrue(drawn.containsAll(List.of("Sign in to view and share high scores!", "Sign in to Google Play")), drawn.toString());

        // After the touch at 480, 285, the score of 37 is drawn in yellow as rank 1 exactly twice
        // and stored as the all-time score.
        tapAt(480, 285, 0.5f);
        drawn.clear();
        game.render();
        assertEquals(2, drawn.stream().filter(s -> s.matches("\\*1\\. Player\\.+37")).count(), drawn.toString());
        assertEquals("37", game.services.getScoreStore().getScore(ScoreStore.PERIOD_ALL_TIME).price);
        // A touch outside closes the panel, and the menu stays the screen.
        tapAt(20, 520, 0.1f);
        assertNull(menu.highScoresPanel);
        assertSame(menu, game.getScreen());
    }

    @Test
    void removeAdsPanelOffersRestoresFailsUnpaidAndClosesOnTouchOutside() {
        MainMenuScreen menu = toMenu();
        tapOnTv();
        // Opening the panel restores purchases. With none, the log notes it, and the three prices
        // stay "-".
        assertTrue(game.messageLog.getMessages().contains("No transactions restored."));
        drawn.clear();
        game.render();
        assertEquals(3, drawn.stream().filter("-"::equals).count(), drawn.toString());
        // frame.png is 24 px square with 2 px corners: a part on its border is a corner or spans
        // the 20 px between two corners.
        game.batch = spy(game.batch);
        game.render();
        ArgumentCaptor<TextureRegion> parts = ArgumentCaptor.forClass(TextureRegion.class);
        verify(game.batch, atLeastOnce()).draw(parts.capture(), anyFloat(), anyFloat(), anyFloat(), anyFloat());
        Texture frame = game.assets.textures.getTexture("frame.png");
        for (TextureRegion r : parts.getAllValues()) {
            // 0 and 22, the corner rows and columns, both give 0 here. When x or y does, the part
            // must be a corner, with both 0, or a border span 20 px long.
            int x = r.getRegionX() % 22, y = r.getRegionY() % 22;
            if (r.getTexture() == frame && x * y == 0) {
                assertTrue(x + y == 0 || r.getRegionWidth() == 20 || r.getRegionHeight() == 20);
            }
        }

        // The buy button at the middle, 23% up, fails with this game's store, and nothing is
        // saved.
        tapOn(menu.purchasePanel, 0.5f, 0.23f);
        assertTrue(drawn.stream().anyMatch(s -> s.startsWith("Purchase failed:")), drawn.toString());
        assertEquals(0, saved().data.getCount(22));
        HeadlessGame.run(game, 0.5f);
        // Touching outside the panel closes it.
        tapAt(20, 520, 0.1f);
        assertNull(menu.purchasePanel);
        assertSame(menu, game.getScreen());
    }

    @Test
    void boughtEntitlementRemovesTvButtonAndPostRunAd() {
        MathUtils.random.setSeed(1);
        game.saveManager.data.bestScore = 20;
        game.saveManager.data.totalPlayTime = 100;
        game.saveManager.data.deaths = 3;
        game.services = spy(game.services);
        PurchaseManager store = mock(PurchaseManager.class);
        // Each purchase call hands a new Transaction to handlePurchase at once.
        doAnswer(inv -> {
            game.purchaseHandler.handlePurchase(new Transaction());
            return null;
        }).when(store).purchase(anyString());
        game.purchaseManager = store;
        MainMenuScreen menu = toMenu();
        tapOnTv();
        // The button at 25% across buys prod1 and saves count 22 as 100. The panel is gone 3 s
        // later.
        tapOn(menu.purchasePanel, 0.25f, 0.23f);
        verify(store).purchase("prod1");
        assertEquals(100, saved().data.getCount(22));
        HeadlessGame.run(game, 3);
        assertNull(menu.purchasePanel);

        // After buying, the TV touch starts a run, which ends without onReturnFromGame, and a
        // later touch there starts a game again.
        tapOnTv();
        playRun(5);
        verify(game.services, never()).onReturnFromGame();
        tapOnTv();
        assertInstanceOf(GameScreen.class, game.getScreen());
    }

    @Test
    void storeInstallsOnceAndItsPricesAndRestoreReachThePanel() {
        PurchaseObserver[] observer = new PurchaseObserver[1];
        PurchaseManager store = mock(PurchaseManager.class);
        // Keeps the observer given to install so the test can call back into it.
        doAnswer(inv -> observer[0] = inv.getArgument(0)).when(store).install(any(), any(), anyBoolean());
        when(store.getInformation(anyString())).thenAnswer(inv ->
                Information.newBuilder().localPricing("$" + inv.<String>getArgument(0).charAt(4)).build());
        doAnswer(inv -> {
            observer[0].handleRestore(new Transaction[] {new Transaction()});
            return null;
        }).when(store).purchaseRestore();
        game.purchaseManager = store;
        toMenu();
        ArgumentCaptor<PurchaseManagerConfig> config = ArgumentCaptor.forClass(PurchaseManagerConfig.class);
        // The handler is the observer, the config has three entitlement offers, and the last
        // argument is true.
        verify(store).install(same(game.purchaseHandler), config.capture(), eq(true));
        assertEquals(3, config.getValue().getOfferCount());
        for (int i = 1; i <= 3; i++) {
            assertEquals(OfferType.ENTITLEMENT, config.getValue().getOffer("prod" + i).getType());
        }

        tapOnTv();
        // Opening the panel restores through the observer and saves count 22 as 100.
        assertEquals(100, saved().data.getCount(22));
        // Calling handleInstall on the observer fills the prices drawn on the next render.
        observer[0].handleInstall();
        drawn.clear();
        game.render();
        assertTrue(drawn.containsAll(List.of("$1", "$2", "$3")), drawn.toString());
        nextVisit();
        // A second visit to the menu leaves install at one call.
        verify(store, times(1)).install(any(), any(), anyBoolean());
    }

    @Test
    void rateUsShowsOnceADayUntilRated() {
        // With firstRun off and these stats, the rate prompt is up when the menu opens.
        MainMenuScreen.firstRun = false;
        game.saveManager.data.bestScore = 20;
        game.saveManager.data.deaths = 5;
        game.saveManager.data.totalPlayTime = 300;
        game.services = spy(game.services);
        MainMenuScreen menu = toMenu();
        // The button at 25% across dismisses the prompt, and the next visit does not show it.
        tapOn(menu.rateUsDialog, 0.25f, 0.22f);
        assertNull(menu.rateUsDialog);
        assertNull(nextVisit().rateUsDialog);

        // Moving stat 33's value back by a day and a millisecond brings the prompt back. The
        // button at 75% across calls rateApp.
        game.saveManager.getStat(33).value -= DAY + 1;
        menu = nextVisit();
        HeadlessGame.run(game, 0.5f);
        tapOn(menu.rateUsDialog, 0.75f, 0.23f);
        verify(game.services).rateApp();
        assertNull(menu.rateUsDialog);
        // YES lies over the TV button: the prompt disables the menu buttons under it.
        assertNull(menu.purchasePanel);
        // Rating saves stat 33's count as 1, and the prompt then stays away even after the value
        // is moved back another day.
        assertEquals(1, saved().getStat(33).count);
        game.saveManager.getStat(33).value -= DAY + 1;
        assertNull(nextVisit().rateUsDialog);
    }
}
