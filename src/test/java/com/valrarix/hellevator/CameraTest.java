/*
 * Moves the hero and checks the camera's y. The camera centres on the hero, holds still over a
 * small rise, follows a larger one, and snaps back down. It is clamped between 0 and the 960 world
 * height minus the 540 screen.
 */
package com.valrarix.hellevator;

import static org.junit.jupiter.api.Assertions.*;

import com.valrarix.hellevator.screens.GameScreen;
import org.junit.jupiter.api.Test;

class CameraTest {
    @Test
    void followsUpPastADeadZoneSnapsDownAndStaysInsideTheWorld() {
        HeadlessGame.start();
        GameScreen.worldWidth = GameScreen.worldHeight = 960;
        PhysicalEntity hero = new PhysicalEntity();
        Camera camera = new Camera(hero);
        hero.set(700, 400, 24, 55);
        camera.update(0);
        // 400 - 270 = 130: the view centres on the hero.
        assertEquals(130, camera.getShakenY());
        assertEquals(0, camera.cameraX);
        hero.y = 440;
        camera.update(0);
        assertEquals(130, camera.getShakenY());
        hero.y = 500;
        camera.update(0);
        assertEquals(500 - 270 - 54, camera.getShakenY(), 1e-3f);
        hero.y = 300;
        camera.update(0);
        // Going down recentres at once: 300 - 270 = 30.
        assertEquals(30, camera.getShakenY());
        hero.y = 100;
        camera.update(0);
        assertEquals(0, camera.getShakenY());
        hero.y = 2000;
        camera.update(0);
        assertEquals(960 - 540, camera.getShakenY());
    }
}
