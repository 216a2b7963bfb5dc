/*
 * Tests the spawner inside a full headless run. The first enemy appears within fifteen seconds and
 * is a Blob. It moves, and a dash kills it. The bonus elevator comes to a low empty platform and
 * drops wings once the hero stands on it. Every enemy definition can be created and then played
 * for three seconds.
 */
package com.valrarix.hellevator.physics;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.Input;
import com.valrarix.hellevator.DrawContext;
import com.valrarix.hellevator.HeadlessGame;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.Platform;
import com.valrarix.hellevator.dao.EnemyDefinition;
import com.valrarix.hellevator.enemies.Blob;
import com.valrarix.hellevator.enemies.EnemyHellEntity;
import com.valrarix.hellevator.items.HellItem;
import com.valrarix.hellevator.screens.GameScreen;
import org.junit.jupiter.api.Test;

class LevelSpawnerTest {
    DrawContext game = HeadlessGame.start();

    EnemyHellEntity firstEnemy(GameScreen s) {
        // Returns the first entity that reports isEnemy and is not the hero, or null when there is
        // none.
        for (PhysicalEntity e : s.entities) if (e.isEnemy() && e != s.hero) return (EnemyHellEntity) e;
        return null;
    }

    @Test
    void theBudgetPickerSpawnsEnemiesThatActAndDashesSmashThem() {
        GameScreen s = HeadlessGame.play(game, 5);
        // Plays in 0.1 s steps for at most 15 s until an enemy is in the world.
        for (float t = 0; t < 15 && firstEnemy(s) == null; t += 0.1f) HeadlessGame.run(game, 0.1f);
        EnemyHellEntity blob = firstEnemy(s);
        assertInstanceOf(Blob.class, blob); // the first one unlocked for a new player
        float x = blob.x;
        HeadlessGame.run(game, 1);
        // A second of play must move the blob along x.
        assertNotEquals(x, blob.x, 0.1f);

        // Spying the particles lets the colored burst of the kill be verified.
        s.particles = spy(s.particles);
        s.dashCharges = 1;
        // The hero is placed one and a half widths left of the blob, facing right, and X is held
        // for one frame to dash, which spends the one charge.
        s.hero.x = blob.x - s.hero.width * 1.5f;
        s.hero.y = blob.y;
        s.hero.sprite.flipX = false;
        when(HeadlessGame.input.isKeyJustPressed(Input.Keys.X)).thenReturn(true);
        HeadlessGame.run(game, 1 / 60f);
        when(HeadlessGame.input.isKeyJustPressed(Input.Keys.X)).thenReturn(false);
        assertEquals(0, s.dashCharges);
        // 0.3 s later the blob is out of the world and the score is 1.
        HeadlessGame.run(game, 0.3f);
        assertFalse(s.entities.contains(blob, true));
        assertEquals(1, s.score);
        verify(s.particles, atLeastOnce()).spawnColored(anyInt());
    }

    @Test
    void theBonusElevatorComesToALowEmptyPlatformAndDropsWings() {
        // 300 of saved play time and 61 s of run, with the timer at zero, make the first frame
        // pick a platform.
        game.saveManager.data.totalPlayTime = 300;
        GameScreen s = HeadlessGame.play(game, 5);
        s.levelSpawner.enemyPicker.elapsed = 61; // a minute of play
        s.bonusElevatorTimer = 0;
        HeadlessGame.run(game, 1 / 60f);
        Platform bonus = null;
        for (PhysicalEntity e : s.entities) if (e.isHellevator() && ((Platform) e).behavior != null) bonus = (Platform) e;
        // The chosen platform is in the lower 30% of the world with no item, and the next timer is
        // set above 70.
        assertTrue(bonus.y < GameScreen.worldHeight * 0.3f && bonus.item == null);
        assertTrue(s.bonusElevatorTimer > 70);
        HeadlessGame.run(game, 2.2f); // it arrives
        // With the hero placed just above the middle of the platform, wings appear within 4 s.
        s.hero.x = bonus.x + bonus.width / 2;
        s.hero.y = bonus.y + bonus.height + 1;
        HellItem wings = null;
        for (float t = 0; t < 4 && wings == null; t += 0.1f) {
            HeadlessGame.run(game, 0.1f);
            for (PhysicalEntity e : s.entities) if (e instanceof HellItem && ((HellItem) e).itemType == HellItem.TYPE_WINGS) wings = (HellItem) e;
        }
        assertNotNull(wings);
    }

    @Test
    void everyEnemyDefinitionSpawnsAndThinks() {
        GameScreen s = HeadlessGame.play(game, 5);
        s.hero.blinking = true; // no contact, so every enemy keeps thinking
        for (EnemyDefinition def : game.assets.enemies) {
            EnemyHellEntity e = s.levelSpawner.createEnemy(s.hero.platformStand, def);
            // Each definition's clazz must name the class that createEnemy builds for it.
            assertEquals(def.clazz, e.getClass().getSimpleName());
            s.entities.add(e);
        }
        assertDoesNotThrow(() -> HeadlessGame.run(game, 3));
    }
}
