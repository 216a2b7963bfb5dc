/*
 * Plays seeded headless runs and drops enemies onto the hero's platform to check collisions and
 * attack timing. Seed 7 fixes the random numbers, so the first platform and what happens on it
 * repeat on every run. Some tests call think and animate directly instead of rendering, so only
 * the enemy under test advances.
 */
package com.valrarix.hellevator.enemies;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.DrawContext;
import com.valrarix.hellevator.HeadlessGame;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.items.HellItem;
import com.valrarix.hellevator.screens.GameScreen;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

class EnemyCollisionTest {
    /**
     * JUnit creates the class once per test method, so each test gets a fresh game with its save
     * deleted.
     */
    DrawContext game = HeadlessGame.start();
    GameScreen s;

    /** Spawns an enemy on the hero's platform, as LevelSpawner does, and plays one frame. */
    EnemyHellEntity spawn(String clazz) {
        // Adding the enemy to entities lets the next frame's collision checks find it.
        EnemyHellEntity e = s.levelSpawner.createEnemy(s.hero.platformStand, s.assets.getEnemyDefinition(clazz));
        s.entities.add(e);
        HeadlessGame.run(game, 1 / 60f);
        return e;
    }

    @Test
    void armourSmashesAndKillersKillUnlessGiantOrWinged() {
        Hero h = (s = HeadlessGame.play(game, 7)).hero;
        // The spy lets the test verify that particles spawned without changing what they do.
        s.particles = spy(s.particles);
        // While invincible, touching the goblin smashes it, scores 1 and drops a coin.
        h.invincible = 5;
        EnemyHellEntity goblin = spawn("Goblin");
        assertTrue(goblin.delete);
        assertEquals(1, s.score);
        verify(s.particles, atLeastOnce()).spawnColored(anyInt());
        boolean coin = false; // a smashed goblin drops its coin
        for (PhysicalEntity e : s.entities) coin |= e instanceof HellItem && ((HellItem) e).itemType == HellItem.TYPE_COIN;
        assertTrue(coin);
        h.invincible = 0;

        // A giant hero survives the Rodador but is left blinking.
        h.giant = true;
        h.resizeCountdown = 10;
        spawn("Rodador");
        assertFalse(s.dead);
        assertTrue(h.blinking);
        h.giant = h.blinking = false;
        // The 120 wings absorb the hit: wingCount drops to 0 and the hero is pushed by 93 in one
        // direction or the other.
        h.wingCount = 120;
        HeadlessGame.run(game, 1 / 60f);
        assertFalse(s.dead);
        assertEquals(0, h.wingCount);
        assertEquals(93, Math.abs(h.pushVx), 0.01f);
        h.blinking = false;
        // With no wings, size or blink left, the next touch kills with the acid death.
        HeadlessGame.run(game, 1 / 60f);
        assertTrue(s.dead);
        assertEquals(Hero.DEATH_ACID, h.whichDeath);
    }

    @Test
    void aDiabinhoOnTheHerosPlatformLungesAgainOnlyAfterItsCooldown() {
        Hero h = (s = HeadlessGame.play(game, 7)).hero;
        Diabinho d = (Diabinho) spawn("Diabinho");
        List<Float> lunges = new ArrayList<>();
        // Each frame pins the Diabinho to the hero's platform, and each lunge is reset to
        // WANDERING. This measures the gap between lunges, which must be at least 3.5 seconds.
        for (float t = 0; t < 14; t += 1 / 60f) { // the world stands still: only it thinks
            d.platformStand = h.platformStand;
            d.think(1 / 60f, h, s.entities, new Array<>());
            if (d.stage == Diabinho.ATTACKING) {
                lunges.add(t);
                d.stage = Diabinho.WANDERING;
            }
        }
        assertTrue(lunges.size() >= 2 && lunges.get(1) - lunges.get(0) >= 3.5f, lunges.toString());
    }

    @Test
    void aMagoShootsOnceAboutASecondIntoEachAttackAndACacodemonRechargesBeforeTheNext() {
        Hero h = (s = HeadlessGame.play(game, 7)).hero;
        Mago m = (Mago) spawn("Mago");
        Array<EnemyHellEntity> shots = new Array<>();
        for (int attack = 1; attack <= 2; attack++) {
            // Each attack starts from an unlocked target at the Mago's own position.
            m.lockingInTgt = false;
            m.targetX = m.x;
            m.targetY = m.y;
            float t = 0, shotAt = 0;
            do {
                m.think(1 / 60f, h, new Array<>(), shots);
                m.animate(1 / 60f);
                t += 1 / 60f;
                if (shotAt == 0 && shots.size == attack) shotAt = t;
            } while (m.stage == Mago.SHOT || t < 0.1f);
            assertEquals(attack, shots.size);
            // Each shot appears about 0.97 seconds into its attack, within 0.05.
            assertEquals(0.97f, shotAt, 0.05f);
        }

        Cacodemon c = (Cacodemon) spawn("Cacodemon");
        // Forced into RECHARGING with 2 seconds to go, it must turn to GOING_TO_TARGET after about
        // 2 seconds; the loop gives up at 5.
        c.stage = Cacodemon.RECHARGING;
        c.toNextShot = 2;
        c.sprite.setAnimation("revturning", false);
        float t = 0;
        for (; c.stage == Cacodemon.RECHARGING && t < 5; t += 1 / 60f) {
            c.think(1 / 60f, h, new Array<>(), new Array<>());
            c.animate(1 / 60f);
        }
        assertEquals(2, t, 0.05f);
        assertEquals(Cacodemon.GOING_TO_TARGET, c.stage);
    }

    @Test
    void charlinhosHitPushesTheHeroAway() {
        Hero h = (s = HeadlessGame.play(game, 7)).hero;
        Charlinho c = (Charlinho) spawn("Charlinho");
        // Runs frames until the hero is pushed, for up to 2 seconds.
        for (float t = 0; t < 2 && h.pushVx == 0; t += 1 / 60f) HeadlessGame.run(game, 1 / 60f);
        assertEquals(93, h.pushVx, 0.01f); // it stands left of the hero
        assertTrue(c.hitConnected);
        assertFalse(s.dead);
    }
}
