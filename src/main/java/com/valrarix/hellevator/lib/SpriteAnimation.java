/*
 * Steps through the frames of an Aseprite definition for one sprite. With an animation set,
 * currFrame indexes that animation's frames list, whose values are image indices on the chosen
 * layer; with none, currFrame is the image index itself over all frames. Callers move frames with
 * nextFrame, prevFrame or the setters, and setAnimation resets the position and the finished flag.
 */
package com.valrarix.hellevator.lib;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.valrarix.hellevator.dao.ModelDefinition;
import com.valrarix.hellevator.lib.aseprite.AseFrame;
import com.valrarix.hellevator.lib.aseprite.AsepriteDefinition;

public class SpriteAnimation {

    public String layer = AsepriteDefinition.DEF_LAYER;
    public int currFrame;
    /**
     * Reset to 0 by setAnimation; nothing here advances it.
     */
    public float t;
    public AnimDefinition animation;
    public AsepriteDefinition aseprite;
    boolean loop = false;
    public boolean flipX = false;
    /**
     * Set only when nextFrame reaches the end of a non-looping animation; cleared by setAnimation.
     */
    private boolean animationFinished = false;

    public boolean animationFinished() {
        return animationFinished;
    }

    /**
     * A matching name is left running, so a different loop flag is ignored; with no animation yet
     * it always sets one.
     */
    public void changeAnimIfDiff(String animationName, boolean loop) {
        if (animation != null) {
            if (!animation.name.equals(animationName)) {
                setAnimation(animationName, loop);
            }
        }
        if (animation == null) {
            setAnimation(animationName, loop);
        }
    }

    public TextureRegion currFrame() {
        if (animation == null) {
            return getCurrentFrame().img;
        }

        return getFrame(animation.frames[currFrame]).img;
    }

    public String getCurrAnimName() {
        return animation.name;
    }

    /**
     * Needs an animation; getCurrentFrame covers the case without one.
     */
    public AseFrame getCurrAseframe() {
        return getFrame(animation.frames[currFrame]);
    }

    public AseFrame getCurrentFrame() {
        return aseprite.getByIdx(layer, getFrameimageIdx());
    }

    /**
     * Returns null, after printing a marker, when the layer has no frame at that index.
     */
    public AseFrame getFrame(int idx) {
        AseFrame f = aseprite.getByIdx(layer, idx);
        if (f == null) {
            System.out.println("pem");
        }
        return f;
    }

    public int getFrameimageIdx() {
        return animation == null ? currFrame : animation.frames[currFrame];
    }

    public ModelDefinition getModelDefinition() {
        return aseprite.modelDefinition;
    }

    public boolean isCurrentAnim(String animationName) {
        return animation != null && animation.name.equals(animationName);
    }

    /**
     * The comparison is against animation.totalFrames(). A looping animation wraps to 0; a
     * non-looping one steps back one frame and stays there, marked finished.
     */
    public void nextFrame() {
        currFrame++;

        if (animation == null) {
            if (currFrame == aseprite.getTotalFrames()) {
                currFrame = 0;
            }
        }
        if (animation != null) {
            // Example: with 4 frames, stepping from 3 gives 4, which becomes 0 when looping, or 3
            // with the finished flag when not.
            if (currFrame == animation.totalFrames()) {
                if (loop == false) {
                    animationFinished = true;
                    currFrame--;
                } else {
                    currFrame = 0;
                }
            }
        }
    }

    public void prevFrame() {
        currFrame--;
        if (currFrame < 0) {
            currFrame = 0;
        }
    }

    /**
     * An unknown name falls back to a random animation with a warning, so animation is set
     * afterwards.
     */
    public void setAnimation(String animationName, boolean loop) {
        animation = aseprite.animations.get(animationName);
        if (animation == null) {
            animation = aseprite.getRandomAnimation();
            System.out.println("WARNING: got animation " + animation.name + " because " + animationName + " not available in " + aseprite.modelDefinition.dir);
        }
        t = 0;
        currFrame = 0;
        animationFinished = false;
        this.loop = loop;
    }

    /**
     * Does not mark the animation finished.
     */
    public void setLastFrame() {
        currFrame = animation.frames.length - 1;
    }

    public void setrandomFrame() {
        if (animation != null) {
            currFrame = MyMath.randomInt(0f, animation.frames.length - 1);
        } else {
            currFrame = MyMath.randomInt(0f, aseprite.getTotalFrames() - 1);
        }
    }
}
