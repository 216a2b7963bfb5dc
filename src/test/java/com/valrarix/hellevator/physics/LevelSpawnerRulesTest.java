/*
 * Tests LevelSpawner's placement rules by calling update directly on a separate entity list. New
 * platforms start below the screen moving up, inside margins of 20 * scale, and spaced from the
 * previous platform. The bonus elevator goes only to a low, empty, plain platform, and only once
 * the run time and the saved play time are high enough. Each expiry of its timer sets the timer
 * again.
 */
package com.valrarix.hellevator.physics;

import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.HeadlessGame;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.Platform;
import com.valrarix.hellevator.enemies.EnemyHellEntity;
import com.valrarix.hellevator.items.HellItem;
import com.valrarix.hellevator.screens.GameScreen;
import org.junit.jupiter.api.Test;

class LevelSpawnerRulesTest {
    GameScreen run = HeadlessGame.play(HeadlessGame.start(), 0);
    LevelSpawner spawner = run.levelSpawner;
    Array<PhysicalEntity> world = new Array<>();
    Array<EnemyHellEntity> enemies = new Array<>();
    float scale = GameScreen.scale;

    /**
     * Horizontal gap between two platforms, negative when they overlap. For a at x 0 width 10 and
     * b at x 15 width 10 it is max(0 - 25, 15 - 10) = 5.
     */
    static float gap(Platform a, Platform b) {
        return Math.max(a.x - (b.x + b.width), b.x - (a.x + a.width));
    }

    Platform platform(int kind, float y) {
        Platform platform = new Platform(run);
        platform.platformKind = kind;
        platform.y = y;
        world.add(platform);
        return platform;
    }

    @Test
    void platformsRiseInsideTheMarginsNeitherTooCloseNorTooFarFromTheLastOne() {
        // The fixed seed makes the 100 spawn rounds repeat the same positions on every run of the
        // test.
        MathUtils.random.setSeed(6);
        // The run's first platform is the reference for the first gap.
        Platform last = (Platform) run.entities.select(e -> e instanceof Platform).iterator().next();
        for (int i = 0; i < 100; i++) {
            int made = world.size;
            spawner.spawnTimer = 100;
            spawner.update(world, enemies, 0);
            Array<Platform> platforms = new Array<>();
            for (int j = made; j < world.size; j++) {
                if (world.get(j) instanceof Platform) platforms.add((Platform) world.get(j));
            }
            for (Platform p : platforms) {
                assertTrue(p.x >= 20 * scale && p.x + p.width <= GameScreen.worldWidth - 20 * scale);
                assertTrue(p.vy > 0 && p.y < 0);
                assertTrue(gap(p, last) > 10 * scale);
                // The first new platform lies between 10 and 80 scale units from the previous one.
                // Later ones from the same update have centres at least 110 apart from the one
                // before.
                if (p == platforms.first()) {
                    assertTrue(gap(p, last) < 80 * scale);
                } else {
                    assertTrue(Math.abs(p.x + p.width / 2 - last.x - last.width / 2) >= 110 * scale);
                }
                last = p;
            }
        }
    }

    @Test
    void theBonusElevatorComesToALowEmptyPlainPlatformOfAPractisedPlayer() {
        // Of a high plain platform, a low crumbling one, a low one carrying an item and a low
        // empty plain one, only the last may get the elevator.
        Platform high = platform(0, GameScreen.worldHeight * 0.5f), crumbling = platform(1, 0);
        Platform laden = platform(0, 0), free = platform(0, 0);
        laden.item = new HellItem();
        // 61 s of run with the timer at zero gives nothing while the saved play time is 0. At 211
        // the free platform gets a behavior, and the timer is set between 80 and 175.
        spawner.enemyPicker.elapsed = 61;
        run.bonusElevatorTimer = 0;
        spawner.spawnTimer = 0;
        spawner.update(world, enemies, 0);
        assertNull(free.behavior);
        run.game.saveManager.data.totalPlayTime = 211;
        spawner.update(world, enemies, 0);
        assertNotNull(free.behavior);
        assertNull(high.behavior);
        assertNull(crumbling.behavior);
        assertNull(laden.behavior);
        assertTrue(run.bonusElevatorTimer >= 80 && run.bonusElevatorTimer <= 175);
        // The next expiry sets the timer between 10 and 30.
        run.bonusElevatorTimer = 0;
        spawner.update(world, enemies, 0);
        assertTrue(run.bonusElevatorTimer >= 10 && run.bonusElevatorTimer <= 30);
    }
}
