/*
 * Tests item pickups in a running game. Each item type and surprise is dropped onto the hero and
 * played for one frame. It must then change the run's score, dash charges, hero form, music or
 * platforms. pick builds items the way the spawner does, and count tallies entities of a class
 * that are not yet marked deleted.
 */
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
import org.mockito.InOrder;

class ItemManagerTest {
    DrawContext game = HeadlessGame.start();

    /** Drops an item, as LevelSpawner.spawnItem builds it, onto the hero and plays one frame. */
    HellItem pick(GameScreen s, int itemType, int surpriseType) {
        HellItem item = new HellItem();
        // Size 8 * scale with gravity, placed at the hero's position, so the one frame that
        // follows brings the two into contact.
        item.width = item.height = GameScreen.scale * 8;
        item.applyGravity = true;
        item.itemType = itemType;
        item.surpriseType = surpriseType;
        item.initialize(s.assets, s.hero, s.levelSpawner.idBag);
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
        // A coin adds 1 to the score, and a pick adds 1 dash charge.
        assertEquals(1, s.score);
        pick(s, HellItem.TYPE_PICK, 0);
        assertEquals(1, s.dashCharges);
        pick(s, HellItem.TYPE_SURPRISE, HellItem.RAIN_COIN);
        // RAIN_COIN leaves at least 32 undeleted items in the world after its frame.
        assertTrue(count(s, HellItem.class) >= 32);
        pick(s, HellItem.TYPE_WINGS, 0);
        // The wings save one fall below the floor; the next fall kills.
        s.hero.y = -s.hero.height * 1.05f;
        HeadlessGame.run(game, 1 / 60f);
        assertFalse(s.dead);
        // Instead of ending the run, a fall 1.05 heights below the floor uses up the wings and
        // turns the hero into an angel.
        assertTrue(s.hero.angel);
        // A box taken while reborn ends the rebirth with it.
        HeadlessGame.run(game, 0.5f);
        pick(s, HellItem.TYPE_SURPRISE, HellItem.MINI);
        assertFalse(s.hero.angel);
        // The second fall, 1.5 heights below, now ends the run.
        s.hero.y = -s.hero.height * 1.5f;
        HeadlessGame.run(game, 1 / 60f);
        assertTrue(s.dead);
    }

    @Test
    void eachSurpriseAppliesItsEffect() {
        Audio audio = Gdx.audio;
        Music main = mock(Music.class), armour = mock(Music.class);
        Gdx.audio = spy(audio);
        // newMusic hands back the two recorded tracks by path, so their pause, play and dispose
        // calls can be checked in order. Gdx.audio is restored in finally, after the star has
        // loaded its track.
        doReturn(main).when(Gdx.audio).newMusic(argThat(f -> f.path().equals("music/metal.ogg")));
        doReturn(armour).when(Gdx.audio).newMusic(argThat(f -> f.path().equals("music/invincible.ogg")));
        GameScreen s;
        Hero h;
        try {
            s = HeadlessGame.play(game, 3);
            h = s.hero;
            // A Flydemon on the hero's platform is removed by OTHERS_CHICKEN, and exactly one
            // Chicken is in the world after it.
            EnemyHellEntity demon = s.levelSpawner.createEnemy(h.platformStand, s.assets.getEnemyDefinition("Flydemon"));
            s.entities.add(demon);
            pick(s, HellItem.TYPE_SURPRISE, HellItem.OTHERS_CHICKEN);
            assertTrue(demon.delete);
            assertEquals(1, count(s, Chicken.class));
            pick(s, HellItem.TYPE_SURPRISE, HellItem.MARIO_STAR);
        } finally {
            Gdx.audio = audio;
        }
        // MARIO_STAR armours the hero. A second later ME_CHICKEN ends the armour and gives the
        // hero the chickenheadbanger model.
        assertTrue(h.isArmored());
        HeadlessGame.run(game, 1);
        pick(s, HellItem.TYPE_SURPRISE, HellItem.ME_CHICKEN);
        assertFalse(h.isArmored());
        // The armour's track ends with the armour, and the main track plays on.
        InOrder tracks = inOrder(main, armour);
        tracks.verify(main).pause();
        tracks.verify(armour).play();
        tracks.verify(armour).dispose();
        tracks.verify(main).play();
        assertTrue(h.chicken);
        assertEquals("chickenheadbanger", h.sprite.getModelDefinition().dir);
        // BIGGIE ends the chicken form and sets the width to 1.7 of wIni. MINI then sets it to
        // 0.55 of wIni.
        pick(s, HellItem.TYPE_SURPRISE, HellItem.BIGGIE);
        assertFalse(h.chicken);
        assertTrue(h.giant);
        assertEquals(h.wIni * 1.7f, h.width, 0.01f);
        pick(s, HellItem.TYPE_SURPRISE, HellItem.MINI);
        assertTrue(h.mini);
        assertEquals(h.wIni * 0.55f, h.width, 0.01f);

        HeadlessGame.run(game, 3);
        Array<Platform> platforms = new Array<>(), doomed = new Array<>();
        // After S_VANISH_HELLEVATORS, at least one elevator has a lifetime other than -1, and
        // those are the ones kept as doomed.
        pick(s, HellItem.TYPE_SURPRISE, HellItem.S_VANISH_HELLEVATORS);
        for (PhysicalEntity e : s.entities) {
            if (e.isHellevator()) platforms.add((Platform) e);
            if (e.isHellevator() && ((Platform) e).lifetime != -1) doomed.add((Platform) e);
        }
        assertFalse(doomed.isEmpty());
        // CRAZY_HELLEVATORS raises the spawner's burst timer above 8 and gives every elevator
        // listed a nonzero kind. One second later no doomed elevator is left in the world.
        pick(s, HellItem.TYPE_SURPRISE, HellItem.CRAZY_HELLEVATORS);
        assertTrue(s.levelSpawner.burstTimer > 8);
        for (Platform p : platforms) assertNotEquals(0, p.platformKind);
        HeadlessGame.run(game, 1);
        for (Platform p : doomed) assertFalse(s.entities.contains(p, true));
    }
}
