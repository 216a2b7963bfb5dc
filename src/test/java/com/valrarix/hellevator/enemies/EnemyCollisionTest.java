package com.valrarix.hellevator.enemies;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import com.valrarix.hellevator.DrawContext;
import com.valrarix.hellevator.HeadlessGame;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.items.HellItem;
import com.valrarix.hellevator.screens.GameScreen;
import org.junit.jupiter.api.Test;

class EnemyCollisionTest {
    DrawContext game = HeadlessGame.start();
    GameScreen s;

    /** Spawns an enemy on the hero's platform, as LevelSpawner does, and plays one frame. */
    EnemyHellEntity spawn(String clazz) {
        EnemyHellEntity e = s.enemyManager.createEnemy(s.hero.platformStand, s.assets.getEnemyDefinition(clazz));
        s.entities.add(e);
        HeadlessGame.run(game, 1 / 60f);
        return e;
    }

    @Test
    void armourSmashesAndKillersKillUnlessGiantOrWinged() {
        Hero h = (s = HeadlessGame.play(game, 7)).hero;
        s.obstacles = spy(s.obstacles);
        h.invincible = 5;
        EnemyHellEntity goblin = spawn("Goblin");
        assertTrue(goblin.delete);
        assertEquals(1, s.score);
        verify(s.obstacles, atLeastOnce()).spawnColored(anyInt());
        boolean coin = false; // a smashed goblin drops its coin
        for (PhysicalEntity e : s.entities) coin |= e instanceof HellItem && ((HellItem) e).itemType == HellItem.TYPE_COIN;
        assertTrue(coin);
        h.invincible = 0;

        h.giant = true;
        h.resizeCountdown = 10;
        spawn("Rodador");
        assertFalse(s.dead);
        assertTrue(h.blinking);
        h.giant = h.blinking = false;
        h.wingCount = 120;
        HeadlessGame.run(game, 1 / 60f);
        assertFalse(s.dead);
        assertEquals(0, h.wingCount);
        assertEquals(93, Math.abs(h.pushVx), 0.01f);
        h.blinking = false;
        HeadlessGame.run(game, 1 / 60f);
        assertTrue(s.dead);
        assertEquals(Hero.DEATH_ACID, h.whichDeath);
    }

    @Test
    void charlinhosHitPushesTheHeroAway() {
        Hero h = (s = HeadlessGame.play(game, 7)).hero;
        Charlinho c = (Charlinho) spawn("Charlinho");
        for (float t = 0; t < 2 && h.pushVx == 0; t += 1 / 60f) HeadlessGame.run(game, 1 / 60f);
        assertEquals(93, h.pushVx, 0.01f); // it stands left of the hero
        assertTrue(c.hitConnected);
        assertFalse(s.dead);
    }
}
