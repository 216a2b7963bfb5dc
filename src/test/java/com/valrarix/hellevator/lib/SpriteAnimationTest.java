/*
 * Tests frame stepping of a sprite driven through AnimatedActor.animate. A looping animation wraps
 * within its frame list, and a play-once animation holds its last frame and reports itself
 * finished. With no animation set, the sprite walks every frame of the default layer and gives
 * null for a frame missing from that layer.
 */
package com.valrarix.hellevator.lib;

import static org.junit.jupiter.api.Assertions.*;

import com.valrarix.hellevator.AnimatedActor;
import com.valrarix.hellevator.dao.ModelDefinition;
import com.valrarix.hellevator.lib.aseprite.AseFrame;
import com.valrarix.hellevator.lib.aseprite.AsepriteDefinition;
import org.junit.jupiter.api.Test;

import java.util.HashMap;

class SpriteAnimationTest {
    @Test
    void loopingWrapsAndOnceStopsFinishedOnTheLastFrame() {
        AsepriteDefinition sheet = new AsepriteDefinition();
        HashMap<Integer, AseFrame> frames = new HashMap<>();
        for (int i = 0; i < 8; i++) {
            frames.put(i, new AseFrame());
        }
        sheet.layerFrames.put(AsepriteDefinition.DEF_LAYER, frames);
        AnimDefinition walk = new AnimDefinition();
        walk.name = "walk";
        walk.frames = new int[] {5, 6, 7};
        sheet.animations.put("walk", walk);
        AnimatedActor actor = new AnimatedActor();
        actor.sprite = new SpriteAnimation();
        actor.sprite.aseprite = sheet;

        actor.sprite.setAnimation("walk", true);
        // Each 0.11 s step moves one frame here: 5, 6, 7, wrap to 5, then 6, and a looping
        // animation is never finished.
        for (int step = 1; step <= 4; step++) {
            actor.animate(0.11f);
        }
        assertEquals(6, actor.sprite.getFrameimageIdx());
        assertFalse(actor.sprite.animationFinished());

        // Asking for the same name with a different loop flag through changeAnimIfDiff leaves the
        // current frame alone. setAnimation then switches to play-once.
        actor.sprite.changeAnimIfDiff("walk", false);
        assertEquals(6, actor.sprite.getFrameimageIdx());
        actor.sprite.setAnimation("walk", false);
        // Play-once moves through to 7 and stays there for the remaining steps, where
        // animationFinished turns true.
        for (int step = 1; step <= 4; step++) {
            actor.animate(0.11f);
        }
        assertEquals(7, actor.sprite.getFrameimageIdx());
        assertTrue(actor.sprite.animationFinished());
    }

    @Test
    void withNoAnimationEveryFrameIsWalkedAndAMissingOneIsSteppedPast() {
        AsepriteDefinition sheet = new AsepriteDefinition();
        sheet.modelDefinition = new ModelDefinition();
        sheet.frames = new HashMap<>();
        HashMap<Integer, AseFrame> frames = new HashMap<>();
        for (int i = 0; i < 3; i++) {
            sheet.frames.put("f" + i, new AseFrame());
            if (i != 1) {
                frames.put(i, new AseFrame()); // frame 1 is missing from the layer
            }
        }
        sheet.layerFrames.put(AsepriteDefinition.DEF_LAYER, frames);
        AnimatedActor actor = new AnimatedActor();
        actor.sprite = new SpriteAnimation();
        actor.sprite.aseprite = sheet;

        // Frame 0 of the default layer is current before any step.
        assertSame(frames.get(0), actor.sprite.getCurrentFrame());
        actor.animate(0.11f);
        // Frame 1 has no entry in the layer, so the current frame reads null instead of failing.
        assertNull(actor.sprite.getCurrentFrame());
        // The next animate, even one of only 0.01 s, moves past the missing frame to frame 2. A
        // further 0.11 s wraps back to frame 0.
        actor.animate(0.01f);
        assertSame(frames.get(2), actor.sprite.getCurrentFrame());
        actor.animate(0.11f);
        assertEquals(0, actor.sprite.getFrameimageIdx());
    }
}
