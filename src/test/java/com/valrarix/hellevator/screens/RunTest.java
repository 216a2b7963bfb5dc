/*
 * Drives a headless game through scripted input to check whole runs: leaving the menu, moving,
 * jumping and dashing, dying by a fall with the save it writes, and the pause overlay. Each test
 * stubs key state on the shared HeadlessGame input mock and then advances simulated time with
 * HeadlessGame.run. A stub that is not reset afterwards leaves the key held for every later frame.
 */
package com.valrarix.hellevator.screens;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.math.Rectangle;
import com.valrarix.hellevator.DrawContext;
import com.valrarix.hellevator.HeadlessGame;
import com.valrarix.hellevator.Platform;
import com.valrarix.hellevator.save.SaveManager;
import org.junit.jupiter.api.Test;

class RunTest {
    /**
     * JUnit Jupiter makes a new instance for each test by default, so each test gets its own game
     * from HeadlessGame.start().
     */
    DrawContext game = HeadlessGame.start();

    /**
     * Keeps the key down through every frame of the span, then releases it so later steps see it
     * up.
     */
    void hold(int key, float seconds) {
        when(HeadlessGame.input.isKeyPressed(key)).thenReturn(true);
        HeadlessGame.run(game, seconds);
        when(HeadlessGame.input.isKeyPressed(key)).thenReturn(false);
    }

    /**
     * Makes isKeyJustPressed true for exactly one rendered frame, as an edge-triggered press would
     * be.
     */
    void press(int key) {
        when(HeadlessGame.input.isKeyJustPressed(key)).thenReturn(true);
        game.render();
        when(HeadlessGame.input.isKeyJustPressed(key)).thenReturn(false);
    }

    void tap(Rectangle button) {
        // Taps the button's centre, flipping y against 540: a button at y 100 with height 40 is
        // tapped at 540 - 120 = 420.
        HeadlessGame.tap(game, (int) (button.x + button.width / 2), 540 - (int) (button.y + button.height / 2));
    }

    @Test
    void aTouchOutsideTheButtonsFadesOutAndStartsARun() {
        HeadlessGame.toMenu(game);
        HeadlessGame.tap(game, 20, 20);
        assertTrue(((MainMenuScreen) game.getScreen()).isFading());
        // Half a second lets the fade finish and hand over to GameScreen.
        HeadlessGame.run(game, 0.5f);
        assertInstanceOf(GameScreen.class, game.getScreen());
    }

    @Test
    void theHeroRunsJumpsAndDashesOnRisingPlatforms() {
        GameScreen run = HeadlessGame.play(game, 0);
        Platform platform = run.hero.platformStand;
        float y = platform.y, x = run.hero.x;
        // The check on platform.y shows the platform rising while the hero runs.
        hold(Keys.RIGHT, 0.2f);
        assertTrue(run.hero.x > x && platform.y > y);
        hold(Keys.LEFT, 0.2f);
        // Running left for the same time brings the hero back to within 3 units of the start.
        assertEquals(x, run.hero.x, 3);
        hold(Keys.UP, 0.2f);
        assertTrue(run.hero.y > platform.y + platform.height + 20);
        // One more second lets the jump come down on the same platform.
        HeadlessGame.run(game, 1);
        assertSame(platform, run.hero.platformStand);
        // Grants a charge so the dash key has something to spend.
        run.dashCharges = 1;
        press(Keys.X);
        assertEquals(0, run.dashCharges);
        assertEquals(5, run.hero.jumping);
        assertTrue(run.scaleX > 1);
    }

    @Test
    void fallingKillsAndTheGameOverSavesAndReturnsToTheMenu() {
        GameScreen run = HeadlessGame.play(game, 1); // no later platform rises under the hero's fall
        run.score = 7;
        // A second of running left carries the hero off the platform, and the further 1.5 seconds
        // lets the fall end the run.
        hold(Keys.LEFT, 1);
        HeadlessGame.run(game, 1.5f);
        assertEquals(2, run.hero.whichDeath);
        assertNotNull(run.gameOverEntity);
        // Five seconds lets the game-over sequence reach the demon sound and the score overlay
        // before the tap.
        HeadlessGame.run(game, 5);
        assertTrue(run.demonPlayed);
        assertNotNull(run.scoreOverlay);
        HeadlessGame.tap(game, 20, 20);
        assertInstanceOf(MainMenuScreen.class, game.getScreen());
        // A fresh SaveManager loads from storage, so these checks see what was written, not
        // in-memory state.
        SaveManager saved = new SaveManager(game.assets);
        saved.load();
        assertEquals(1, saved.data.deaths);
        assertEquals(7, saved.data.bestScore);
    }

    @Test
    void aHeroFallingAtTheLeftWallDiesToo() {
        // A run into the wall leaves the hero just past it; the fall there must end the run too.
        GameScreen run = HeadlessGame.play(game, 0);
        run.hero.x = -1;
        HeadlessGame.run(game, 2);
        assertEquals(2, run.hero.whichDeath);
        assertNotNull(run.gameOverEntity);
    }

    @Test
    void escapePausesAndTheOverlayResumesTogglesAndGoesHome() {
        Audio audio = Gdx.audio;
        Music music = mock(Music.class);
        // The spy is in place only while the run is built, so the run's music is the mock; real
        // audio is restored right after.
        Gdx.audio = spy(audio);
        doReturn(music).when(Gdx.audio).newMusic(any());
        GameScreen run = HeadlessGame.play(game, 0);
        Gdx.audio = audio;
        HeadlessGame.run(game, 1);
        press(Keys.ESCAPE);
        float playTime = run.playTime;
        HeadlessGame.run(game, 1);
        // While paused, playTime stays unchanged.
        assertEquals(playTime, run.playTime);
        tap(run.pauseScreen.musicBounds);
        verify(music).pause();
        HeadlessGame.run(game, 1);
        tap(run.pauseScreen.soundBounds);
        assertFalse(game.assets.soundEnabled);
        SaveManager saved = new SaveManager(game.assets);
        saved.load();
        // After both toggles, music and sound are both saved as off.
        assertFalse(saved.data.isMusicOn() || saved.data.isSoundOn());
        HeadlessGame.run(game, 1);
        tap(run.pauseScreen.musicBounds);
        assertTrue(run.pauseScreen.bars.sprite.isCurrentAnim("onlysound")); // music on, sound off
        tap(run.pauseScreen.resumeBounds);
        HeadlessGame.run(game, 2.5f);
        // After resume, playTime advances again.
        assertTrue(run.playTime > playTime);
        press(Keys.ESCAPE);
        HeadlessGame.run(game, 0.5f);
        tap(run.pauseScreen.homeBounds);
        assertInstanceOf(MainMenuScreen.class, game.getScreen());
    }
}
