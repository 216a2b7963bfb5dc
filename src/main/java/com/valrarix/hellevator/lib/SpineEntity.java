/*
 * Drives one Spine-animated entity. initialize, usually reached through loadSpine, looks up a
 * shared SpineModel and gives the entity its own Skeleton and AnimationState; both stay null until
 * then, and every other method needs them. Animation changes go through changeAnim, which drops
 * any queued animations, can set a mix from the current track animation, and poses the skeleton at
 * once. queueAnimation lines up follow-ups that update plays, one per call, once the track-0
 * animation completes. Most queries look at track 0, and the skeleton scale is the requested scale
 * times mult, mirrored on Y when invertY is set.
 */
package com.valrarix.hellevator.lib;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;

import com.badlogic.gdx.graphics.Color;
import com.valrarix.hellevator.GameDataLoader;

import java.util.LinkedList;
import java.util.List;

public class SpineEntity {

    public Skeleton skeleton;
    public AnimationState state;
    public SpineModel model;
    public float overrideAnimSpeed = -1;
    /**
     * Holds the applied scale, already multiplied by mult, not the value passed to rescale.
     */
    public float scale = 1;
    /**
     * Multiplier applied on every rescale; loadSpine sets it from trueMult.
     */
    public float mult = 1;

    /**
     * First-in, first-out list drained by update; any changeAnim empties it.
     */
    private LinkedList<QueueAnimation> queuedAnimations = new LinkedList<QueueAnimation>();
    public int scolorIdx = -1;
    /**
     * Read only by rescale, so a change shows only after the next rescale call.
     */
    public boolean invertY = false;

    /**
     * False unless track 0 plays this name, so a finished different animation does not count.
     */
    public boolean animationFinished(String animationName) {
        if (!isCurrentAnim(0, animationName)) {
            return false;
        }

        return state.getCurrent(0).isComplete();
    }

    /**
     * Poses the bones from the current track times; without updateWorldTransform the bone world
     * positions would keep the previous frame.
     */
    public void applyState() {
        state.apply(skeleton);
        skeleton.updateWorldTransform();
    }

    public void changeAnim(String animationName) {
        changeAnim(animationName, true);
    }

    public void changeAnim(String animationName, boolean loop) {
        changeAnim(animationName, loop, 0f);
    }

    public void changeAnim(String animationName, boolean loop, float mixTime) {
        changeAnim(animationName, loop, mixTime, 0);
    }

    /**
     * The mix is recorded only when the track already plays something and mixTime is positive. The
     * queue is cleared first so an explicit change is not followed by stale queued animations.
     */
    public void changeAnim(String animationName, boolean loop, float mixTime, int index) {

        queuedAnimations.clear();

        if (state.getCurrent(index) != null && state.getCurrent(index).getAnimation() != null) {
            if (mixTime > 0) {
                // The mix is stored in this entity's AnimationStateData, so later switches between
                // the same pair keep this duration until it is set again.
                state.getData().setMix(state.getCurrent(index).getAnimation().getName(), animationName, mixTime);
            }
        }

        state.setAnimation(index, animationName, loop);
        // Applying right away makes the new pose visible before the next update.
        state.apply(skeleton);
        skeleton.updateWorldTransform();
    }

    public boolean changeAnimIfDiff(String animation, boolean loop) {
        return changeAnimIfDiff(animation, loop, 0);
    }

    /**
     * Returns true only when a change was made; an animation already on track 0 is left running
     * rather than restarted, even if loop differs.
     */
    public boolean changeAnimIfDiff(String animation, boolean loop, float mixTime) {
        if (isCurrentAnim(0, animation)) {
            return false;
        }
        changeAnim(animation, loop, mixTime);
        return true;
    }

    /**
     * end - start + start reduces to getAnimationEnd(), so pct is scaled by the end alone. With an
     * end of 2 and pct = 0.5 the time becomes 1.
     */
    public void changeAnimPct(float pct) {
        AnimationState.TrackEntry entry = state.getCurrent(0);
        entry.setTrackTime(pct * (entry.getAnimationEnd() - entry.getAnimationStart() + entry.getAnimationStart()));
    }

    public void clearQueued() {
        queuedAnimations.clear();
    }

    /**
     * Expects an entry on track 0. For a looping animation the entry reports complete once its
     * first loop ends.
     */
    public boolean currentAnimationFinished() {
        AnimationState.TrackEntry entry = state.getCurrent(0);
        return entry.isComplete();
    }

    /**
     * An empty string stands for an empty track, so callers can compare names without a null
     * check.
     */
    public String getAnimName(int index) {
        if (state.getCurrent(index) == null) {
            return "";
        }
        return state.getCurrent(index).getAnimation().getName();
    }

    public float getAnimPct() {
        return getAnimPct(0);
    }

    /**
     * Divides by end - start; when the two are equal the result is infinite or NaN, not 0.
     */
    public float getAnimPct(int index) {
        AnimationState.TrackEntry entry = state.getCurrent(index);
        if (entry == null) {
            return 0;
        }
        return entry.getTrackTime() / (entry.getAnimationEnd() - entry.getAnimationStart());
    }

    /**
     * Takes the speed of the first AnimDefinition whose name matches the track-0 animation, and 1
     * when the list is null or holds no match.
     */
    public float getAnimationSpeed() {
        String currAnimName = getAnimName(0);

        List<AnimDefinition> animations = model.modelDefinition.animations;
        if (animations != null) {
            for (int i = 0; i < animations.size(); i++) {
                AnimDefinition aDef = animations.get(i);
                if (aDef.name.equals(currAnimName)) {
                    return aDef.speed;
                }
            }
        }
        return 1;
    }

    /**
     * Linear search by name over every bone; null when none matches.
     */
    public Bone getBone(String boneName) {

        for (Bone bone : skeleton.getBones()) {
            if (bone.getData().getName().equals(boneName)) {
                return bone;
            }
        }

        return null;
    }

    public Slot getSlot(String slotName) {
        for (Slot slot : skeleton.getSlots()) {
            if (slot.getData().getName().equals(slotName)) {
                return slot;
            }
        }
        return null;
    }

    /**
     * Checks the skeleton data, not what is playing.
     */
    public boolean hasAnime(String animationName) {
        return state.getData().getSkeletonData().findAnimation(animationName) != null;
    }

    /**
     * A null name does nothing and leaves skeleton and state null. The SkeletonData is shared
     * through the model, but each entity gets its own AnimationStateData, so mixes set on one
     * entity do not reach others.
     */
    public void initialize(GameDataLoader gameDataLoader, String spineModelName) {
        if (spineModelName != null) {
            model = gameDataLoader.getSpineModel(spineModelName);

            skeleton = new Skeleton(model.skeletonData);
            skeleton.updateWorldTransform();
            skeleton.setToSetupPose();

            AnimationStateData animationStateData = new AnimationStateData(model.skeletonData);

            state = new AnimationState(animationStateData);
        }
    }

    public boolean isCurrentAnim(int index, String animationName) {
        if (state.getCurrent(index) == null) {
            return false;
        }
        return state.getCurrent(index).getAnimation().getName().equals(animationName);
    }

    /**
     * With randomIdle the idle loop starts at a random point between start and end, so entities
     * created together do not move in step.
     */
    public void loadSpine(GameDataLoader gameDataLoader, String model, String skin, float scale, float trueMult, boolean randomIdle) {
        initialize(gameDataLoader, model);

        if (randomIdle) {
            if (state.getData().getSkeletonData().findAnimation("idle") != null) {
                state.setAnimation(0, "idle", true);

                AnimationState.TrackEntry entry = state.getCurrent(0);
                entry.setTrackTime(MyMath.randomFloat(entry.getAnimationStart(), entry.getAnimationEnd()));
            }
        }

        // A null skin keeps the skeleton's current skin; an unknown name falls back to the first
        // entry of the model definition's skins.
        if (skin != null) {
            if (skeleton.getData().findSkin(skin) != null) {
                skeleton.setSkin(skin);
            } else {
                skeleton.setSkin(this.model.modelDefinition.skins[0]);
            }
        }

        // mult must be set before rescale, which multiplies by it: scale 2 with trueMult 0.5 gives
        // a skeleton scale of 1.
        this.mult = trueMult;
        rescale(scale);
    }

    public void queueAnimation(String animation, boolean loop) {
        QueueAnimation qAnim = new QueueAnimation();
        qAnim.name = animation;
        qAnim.loop = loop;
        queuedAnimations.add(qAnim);
    }

    /**
     * Example: scale 2 with mult 1.5 stores 3 and sets (3, 3), or (3, -3) with invertY.
     */
    public void rescale(float scale) {
        this.scale = scale * mult;
        if (invertY) {
            skeleton.setScale(this.scale, -this.scale);
        } else {
            skeleton.setScale(this.scale, this.scale);
        }
    }

    /**
     * Restarts a non-looping animation on track 0 without clearing the queue or applying the pose.
     */
    public void resetAnimation(String animationName) {
        state.setAnimation(0, animationName, false);
    }

    /**
     * Tints only slots whose names appear in modSlots; slots with no color are skipped.
     */
    public void setLightColor(Color baseColor) {
        if (model.modelDefinition.modSlots != null) {
            for (Slot slot : skeleton.getSlots()) {
                for (String name : model.modelDefinition.modSlots) {
                    if (slot.getColor() == null) {
                        continue;
                    }
                    if (slot.getData().getName().equals(name)) {
                        slot.getColor().set(baseColor);
                    }
                }
            }
        }
    }

    /**
     * Tints every slot that has a color; modSlots being non-null only decides whether anything is
     * tinted, and its names are not compared.
     */
    public void setfLightColor(Color baseColor) {
        if (model.modelDefinition.modSlots != null) {
            for (Slot slot : skeleton.getSlots()) {
                if (slot.getColor() == null) {
                    continue;
                }
                slot.getColor().set(baseColor);
            }
        }
    }

    /**
     * Time advances by delta times animationSpeedMult, so 0.016 with 2 moves the track 0.032
     * seconds.
     */
    public void update(final float delta, final float animationSpeedMult) {

        state.update(delta * animationSpeedMult);

        // At most one queued animation starts per call, and only after the track-0 entry is
        // complete. Its mix from the finished animation is set to 0 so it cuts in without
        // blending, overwriting any mix set for that pair.
        if (queuedAnimations.size() > 0) {
            if (currentAnimationFinished()) {
                if (state.getCurrent(0) != null && state.getCurrent(0).getAnimation() != null) {
                    state.getData().setMix(state.getCurrent(0).getAnimation().getName(), queuedAnimations.get(0).name, 0f);
                }

                state.setAnimation(0, queuedAnimations.get(0).name, queuedAnimations.get(0).loop);
                state.apply(skeleton);
                skeleton.updateWorldTransform();
                // The head is removed only after it has been started, so it stays queued until the
                // current animation completes.
                queuedAnimations.remove(0);
            }
        }
    }
}
