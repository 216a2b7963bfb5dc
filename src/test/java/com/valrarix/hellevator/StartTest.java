/*
 * Starts the headless game and checks that it begins on the splash and reaches the menu. By then
 * the polvo sheet texture and all 18 enemy definitions must be loaded.
 */
package com.valrarix.hellevator;

import static org.junit.jupiter.api.Assertions.*;

import com.valrarix.hellevator.screens.MainMenuScreen;
import com.valrarix.hellevator.screens.SplashScreen;
import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void splashPreloadsAndFadesToTheMenu() {
        DrawContext game = HeadlessGame.start();
        assertInstanceOf(SplashScreen.class, game.getScreen());
        assertInstanceOf(MainMenuScreen.class, HeadlessGame.toMenu(game));
        assertTrue(game.assets.assetManager.isLoaded("stuff/spines/polvo/polvo.png"));
        assertEquals(18, game.assets.enemies.size());
    }
}
