package com.valrarix.hellevator.physics;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.DrawContext;
import com.valrarix.hellevator.HeadlessGame;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.Platform;
import com.valrarix.hellevator.enemies.Chicken;
import com.valrarix.hellevator.enemies.EnemyHellEntity;
import com.valrarix.hellevator.enemies.Hero;
import com.valrarix.hellevator.items.HellItem;
import com.valrarix.hellevator.screens.GameScreen;
import org.junit.jupiter.api.Test;

class ItemManagerTest {
    DrawContext game = HeadlessGame.start();

    /** Drops an item, as LevelSpawner.spawnItem builds it, onto the hero and plays one frame. */
    HellItem pick(GameScreen s, int itemType, int surpriseType) {
        HellItem item = new HellItem();
        item.width = item.height = GameScreen.scale * 8;
        item.applyGravity = true;
        item.itemType = itemType;
        item.surpriseType = surpriseType;
        item.initialize(s.assets, s.hero.platformStand, s.enemyManager.idBag);
        item.x = s.hero.x;
        item.y = s.hero.y;
        s.entities.add(item);
        HeadlessGame.run(game, 1 / 60f);
        return item;
    }

    int count(GameScreen s, Class<?> kind) {
        int n = 0;
        for (PhysicalEntity e : s.entities) if (kind.isInstance(e) && !e.delete) n++;
        return n;
    }

    @Test
    void coinsDashPicksWingsAndBoxes() {
        GameScreen s = HeadlessGame.play(game, 3);
        pick(s, HellItem.TYPE_COIN, 0);
        assertEquals(1, s.score);
        pick(s, HellItem.TYPE_PICK, 0);
        assertEquals(1, s.dashCharges);
        pick(s, HellItem.TYPE_SURPRISE, HellItem.RAIN_COIN);
        assertTrue(count(s, HellItem.class) >= 32);
        pick(s, HellItem.TYPE_WINGS, 0);
        // The wings save one fall below the floor; the next fall kills.
        s.hero.y = -s.hero.height * 1.5f;
        HeadlessGame.run(game, 1 / 60f);
        assertFalse(s.dead);
        assertTrue(s.hero.angel);
        s.hero.y = -s.hero.height * 1.5f;
        HeadlessGame.run(game, 1 / 60f);
        assertTrue(s.dead);
    }

    @Test
    void eachSurpriseAppliesItsEffect() {
        GameScreen s = HeadlessGame.play(game, 3);
        Hero h = s.hero;
        EnemyHellEntity demon = s.enemyManager.createEnemy(h.platformStand, s.assets.getEnemyDefinition("Flydemon"));
        s.entities.add(demon);
        pick(s, HellItem.TYPE_SURPRISE, HellItem.OTHERS_CHICKEN);
        assertTrue(demon.delete);
        assertEquals(1, count(s, Chicken.class));

        Audio audio = Gdx.audio;
        Music music = mock(Music.class);
        Gdx.audio = mock(Audio.class);
        when(Gdx.audio.newMusic(argThat(f -> f.path().equals("music/invincible.ogg")))).thenReturn(music);
        try {
            pick(s, HellItem.TYPE_SURPRISE, HellItem.MARIO_STAR);
            assertTrue(h.isArmored());
            verify(music).play();
        } finally {
            Gdx.audio = audio;
        }
        pick(s, HellItem.TYPE_SURPRISE, HellItem.ME_CHICKEN);
        assertFalse(h.isArmored());
        assertTrue(h.chicken);
        assertEquals("chickenheadbanger", h.sprite.getModelDefinition().dir);
        pick(s, HellItem.TYPE_SURPRISE, HellItem.BIGGIE);
        assertFalse(h.chicken);
        assertTrue(h.giant);
        assertEquals(h.wIni * 1.7f, h.width, 0.01f);
        pick(s, HellItem.TYPE_SURPRISE, HellItem.MINI);
        assertTrue(h.mini);
        assertEquals(h.wIni * 0.55f, h.width, 0.01f);

        HeadlessGame.run(game, 3);
        Array<Platform> platforms = new Array<>(), doomed = new Array<>();
        pick(s, HellItem.TYPE_SURPRISE, HellItem.S_VANISH_HELLEVATORS);
        for (PhysicalEntity e : s.entities) {
            if (e.isHellevator()) platforms.add((Platform) e);
            if (e.isHellevator() && ((Platform) e).lifetime != -1) doomed.add((Platform) e);
        }
        assertFalse(doomed.isEmpty());
        pick(s, HellItem.TYPE_SURPRISE, HellItem.CRAZY_HELLEVATORS);
        assertTrue(s.enemyManager.burstTimer > 8);
        for (Platform p : platforms) assertNotEquals(0, p.platformKind);
        HeadlessGame.run(game, 1);
        for (Platform p : doomed) assertFalse(s.entities.contains(p, true));
    }
}
