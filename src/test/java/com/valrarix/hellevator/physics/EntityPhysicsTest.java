/*
 * Tests EntityPhysics on the run's hero. A jump goes from thrust to fall. On a kind 2 platform the
 * jump waits, and for a mini hero it lasts longer. A fall lands on a platform's top within one
 * long frame. A deleted platform above the world is removed. step runs one physics update over the
 * test's own entity list with no enemies.
 */
package com.valrarix.hellevator.physics;

import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.HeadlessGame;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.Platform;
import com.valrarix.hellevator.enemies.Hero;
import com.valrarix.hellevator.items.HellItem;
import com.valrarix.hellevator.screens.GameScreen;
import org.junit.jupiter.api.Test;

class EntityPhysicsTest {
    GameScreen run = HeadlessGame.play(HeadlessGame.start(), 0);
    Hero hero = run.hero;
    EntityPhysics physics = run.physics;
    Array<PhysicalEntity> world = new Array<>();

    void step(float seconds) {
        physics.updateEntities(seconds, hero, world, new Array<>(), run);
    }

    @Test
    void aJumpRisesOnThrustThenDecaysIntoAFall() {
        // One second of play leaves the hero standing on its starting platform, so platformStand
        // is set for the jump checks.
        HeadlessGame.run(run.game, 1);
        // A started jump is phase 2 with a thrust of jumpTime plus 0.02 scaled by scaleX. A second
        // call during the thrust returns false.
        assertTrue(physics.updateJump(hero, 0));
        assertEquals(2, hero.jumping);
        assertEquals(EntityPhysics.jumpTime + run.scaleX * 0.02f, hero.jumpThrust, 1e-4f);
        assertFalse(physics.updateJump(hero, 0));
        // A call with 1 moves the jump to phase 3 without setting jumpReleased.
        physics.updateJump(hero, 1);
        assertEquals(3, hero.jumping);
        assertFalse(run.jumpReleased);
        world.add(hero);
        // After 0.1 s vy is about 0.6 of jumpSpeed. 0.2 s more puts the jump in phase 1, falling
        // with negative vy, and no new jump starts.
        step(0.1f);
        assertEquals(EntityPhysics.jumpSpeed * 0.6f, hero.vy, 0.1f);
        step(0.2f);
        assertEquals(1, hero.jumping);
        assertTrue(hero.falling && hero.vy < 0);
        assertFalse(physics.updateJump(hero, 0));
    }

    @Test
    void aJumpWaitsInGosmaIsLongerWhenMiniAndNeverStartsWhenDead() {
        HeadlessGame.run(run.game, 1);
        // On a kind 2 platform a call with 0.1 does not start the jump, and the next with 0.02
        // does. A mini hero's thrust is 1.4 times jumpTime plus the same scaled 0.02.
        hero.platformStand.platformKind = 2;
        hero.mini = true;
        assertFalse(physics.updateJump(hero, 0.1f));
        assertTrue(physics.updateJump(hero, 0.02f));
        assertEquals(EntityPhysics.jumpTime * 1.4f + run.scaleX * 0.02f, hero.jumpThrust, 1e-4f);
        // Even in phase 1 with the hero standing, a dead run starts no jump.
        hero.jumping = 1;
        run.dead = true;
        assertFalse(physics.updateJump(hero, 0));
    }

    @Test
    void fallsLandOnAPlatformTopWithinOneLongFrameButRisingJumpsPassThrough() {
        Platform platform = new Platform(run);
        platform.init(run.assets, 1);
        platform.set(300, 100, 200, 6 * GameScreen.scale);
        float top = platform.y + platform.height;
        HellItem coin = new HellItem();
        coin.set(320, top + 2, 20, 20);
        coin.applyGravity = true;
        // Coin and hero start 2 above the top at maxFallSpeed, and the 0.05 s step must still stop
        // them on the top rather than carry them through.
        coin.vy = EntityPhysics.maxFallSpeed;
        hero.set(400, top + 2, hero.width, hero.height);
        hero.vy = EntityPhysics.maxFallSpeed;
        hero.falling = true;
        world.addAll(platform, coin, hero);
        step(0.05f);
        assertEquals(top, coin.y);
        assertFalse(coin.falling);
        assertSame(platform, coin.platformStand);
        // The landed coin becomes the platform's item. The hero's landing sets pickThrust to 0.7
        // and triggers the platform.
        assertSame(coin, platform.item);
        assertSame(platform, hero.platformStand);
        assertEquals(0.7f, hero.pickThrust);
        assertTrue(platform.triggered);
        assertTrue(physics.updateJump(hero, 0));
        // From 3 below the top, a rising jump passes up through the platform and is left without a
        // platform to stand on.
        hero.y = top - 3;
        step(0.05f);
        assertTrue(hero.y > top - 3);
        assertNull(hero.platformStand);
    }

    @Test
    void aDeletedPlatformAboveTheWorldIsRemovedAlone() {
        Platform gone = new Platform(run);
        gone.init(run.assets, 1);
        // 50 above worldHeight and marked delete, the platform is removed in one step, while the
        // coin in the same list stays.
        gone.set(300, GameScreen.worldHeight + 50, 200, 6 * GameScreen.scale);
        gone.delete = true;
        HellItem coin = new HellItem();
        coin.set(100, 100, 20, 20);
        world.addAll(gone, coin);
        step(0.016f);
        assertEquals(1, world.size);
        assertSame(coin, world.first());
    }
}
