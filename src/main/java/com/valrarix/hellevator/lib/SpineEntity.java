package com.valrarix.hellevator.lib;

import c.a.a.e;
import c.a.a.f;
import c.a.a.i;
import c.a.a.r;
import c.a.a.z;

import com.badlogic.gdx.graphics.Color;
import com.valrarix.hellevator.GameDataLoader;

import java.util.LinkedList;
import java.util.List;

/**
 * Wraps one Spine skeleton and its animation state, plus a queue of animations that play on track
 * 0 one after another as each finishes.
 */
public class SpineEntity {

    public r skeleton;
    public e state;
    public SpineModel model;
    public float overrideAnimSpeed = -1;
    public float scale = 1;
    public float mult = 1;

    private LinkedList<QueueAnimation> queuedAnimations = new LinkedList<QueueAnimation>();
    public int scolorIdx = -1;
    public boolean invertY = false;

    public boolean animationFinished(String animationName) {
        if (!isCurrentAnim(0, animationName)) {
            return false;
        }

        return state.a(0).e();
    }

    public void applyState() {
        state.a(skeleton);
        skeleton.i();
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
     * Any direct change drops the queued animations, so a queue built earlier never resumes after
     * it. Mixing is set only when mixTime is above 0 and the track already has an animation.
     */
    public void changeAnim(String animationName, boolean loop, float mixTime, int index) {

        queuedAnimations.clear();

        if (state.a(index) != null && state.a(index).a() != null) {
            if (mixTime > 0) {
                state.a().a(state.a(index).a().b(), animationName, mixTime);
            }
        }

        // The state is applied and the skeleton updated at once, so the new pose shows on this
        // frame and not only after the next update.
        state.a(index, animationName, loop);
        state.a(skeleton);
        skeleton.i();
    }

    /**
     * Compares against track 0 only, so a call with the animation already playing there returns
     * false and does not restart it.
     */
    public boolean changeAnimIfDiff(String animation, boolean loop) {
        return changeAnimIfDiff(animation, loop, 0);
    }

    public boolean changeAnimIfDiff(String animation, boolean loop, float mixTime) {
        if (isCurrentAnim(0, animation)) {
            return false;
        }
        changeAnim(animation, loop, mixTime);
        return true;
    }

    /**
     * entry.b() - entry.c() + entry.c() reduces to entry.b(), so pct is scaled by b() alone. With
     * b() = 2 and pct = 0.5 the time becomes 1.
     */
    public void changeAnimPct(float pct) {
        e.d entry = state.a(0);
        entry.a(pct * (entry.b() - entry.c() + entry.c()));
    }

    public void clearQueued() {
        queuedAnimations.clear();
    }

    public boolean currentAnimationFinished() {
        e.d entry = state.a(0);
        return entry.e();
    }

    /**
     * Returns "" when the track is empty, and isCurrentAnim returns false in that case.
     */
    public String getAnimName(int index) {
        if (state.a(index) == null) {
            return "";
        }
        return state.a(index).a().b();
    }

    public float getAnimPct() {
        return getAnimPct(0);
    }

    /**
     * Divides by b() - c(); when the two are equal the result is infinite or NaN, not 0.
     */
    public float getAnimPct(int index) {
        e.d entry = state.a(index);
        if (entry == null) {
            return 0;
        }
        return entry.d() / (entry.b() - entry.c());
    }

    /**
     * Looks up the speed of the animation on track 0 by name, and falls back to 1 when none
     * matches or no list is defined.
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

    public i getBone(String boneName) {

        for (i bone : skeleton.a()) {
            if (bone.f().b().equals(boneName)) {
                return bone;
            }
        }

        return null;
    }

    public z getSlot(String slotName) {
        for (z slot : skeleton.d()) {
            if (slot.c().b().equals(slotName)) {
                return slot;
            }
        }
        return null;
    }

    public boolean hasAnime(String animationName) {
        return state.a().a().a(animationName) != null;
    }

    /**
     * With a null model name nothing is created, and skeleton and state stay null, so most other
     * methods would then throw.
     */
    public void initialize(GameDataLoader gameDataLoader, String spineModelName) {
        if (spineModelName != null) {
            model = gameDataLoader.getSpineModel(spineModelName);

            skeleton = new r(model.skeletonData);
            skeleton.i();
            skeleton.g();

            f animationStateData = new f(model.skeletonData);

            state = new e(animationStateData);
        }
    }

    public boolean isCurrentAnim(int index, String animationName) {
        if (state.a(index) == null) {
            return false;
        }
        return state.a(index).a().b().equals(animationName);
    }

    /**
     * With randomIdle the idle loop starts at a random point between c() and b(), so entities
     * created together do not move in step.
     */
    public void loadSpine(GameDataLoader gameDataLoader, String model, String skin, float scale, float trueMult, boolean randomIdle) {
        initialize(gameDataLoader, model);

        if (randomIdle) {
            if (state.a().a().a("idle") != null) {
                state.a(0, "idle", true);

                e.d entry = state.a(0);
                entry.a(MyMath.randomFloat(entry.c(), entry.b()));
            }
        }

        // An unknown skin name falls back to the first skin listed in the model definition.
        if (skin != null) {
            if (skeleton.c().f(skin) != null) {
                skeleton.c(skin);
            } else {
                skeleton.c(this.model.modelDefinition.skins[0]);
            }
        }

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
     * The stored scale already includes mult, so calling rescale(1) after loadSpine gives a size
     * of mult. With invertY the y scale is negated.
     */
    public void rescale(float scale) {
        this.scale = scale * mult;
        if (invertY) {
            skeleton.a(this.scale, -this.scale);
        } else {
            skeleton.a(this.scale, this.scale);
        }
    }

    public void resetAnimation(String animationName) {
        state.a(0, animationName, false);
    }

    /**
     * Tints only the slots named in modSlots. setfLightColor tints every slot with a colour but
     * still needs modSlots to be non-null.
     */
    public void setLightColor(Color baseColor) {
        if (model.modelDefinition.modSlots != null) {
            for (z slot : skeleton.d()) {
                for (String name : model.modelDefinition.modSlots) {
                    if (slot.b() == null) {
                        continue;
                    }
                    if (slot.c().b().equals(name)) {
                        slot.b().set(baseColor);
                    }
                }
            }
        }
    }

    public void setfLightColor(Color baseColor) {
        if (model.modelDefinition.modSlots != null) {
            for (z slot : skeleton.d()) {
                if (slot.b() == null) {
                    continue;
                }
                slot.b().set(baseColor);
            }
        }
    }

    /**
     * The state is advanced first, so a queued animation starts as soon as the current one
     * finishes within this step. Queued animations switch with a mix time of 0.
     */
    public void update(final float delta, final float animationSpeedMult) {

        state.a(delta * animationSpeedMult);

        if (queuedAnimations.size() > 0) {
            if (currentAnimationFinished()) {
                if (state.a(0) != null && state.a(0).a() != null) {
                    state.a().a(state.a(0).a().b(), queuedAnimations.get(0).name, 0f);
                }

                state.a(0, queuedAnimations.get(0).name, queuedAnimations.get(0).loop);
                state.a(skeleton);
                skeleton.i();
                queuedAnimations.remove(0);
            }
        }
    }
}
