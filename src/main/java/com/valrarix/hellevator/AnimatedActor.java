/*
 * Carries an actor's bounds and motion fields together with an optional Spine skeleton and an
 * optional frame sprite, either or both of which can be present. animate advances whichever
 * animations exist by the frame delta, scaled by animationSpeed. The load methods create those
 * animation objects and must run before animate can drive them; getSpineX, getSpineY and
 * setSkelColor(Color) dereference spine directly.
 */
package com.valrarix.hellevator;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.valrarix.hellevator.dao.ModelDefinition;
import com.valrarix.hellevator.lib.SpineEntity;
import com.valrarix.hellevator.lib.SpriteAnimation;
import com.valrarix.hellevator.lib.aseprite.AseFrame;

/**
 *  Wrapper for actors animated either by an Aseprite sprite or by a Spine skeleton
 */

public class AnimatedActor extends Rectangle {
    public float t;
    public float dy;
    public float forceDx;
    public float forceDy = 0;
    public float size=1f;

    public SpriteAnimation sprite;
    public SpineEntity spine;
    public float animationSpeed = 1;
    public TextureRegion texture;

    public float rotation;
    public float pctParticle=1;

    /**
     * The Spine state update gets delta scaled by animationSpeed, but the skeleton update gets the
     * raw delta. The sprite timer counts milliseconds: a 0.016 s frame at speed 1 adds 16 to
     * sprite.t.
     */
    public void animate(float delta) {
        if (this.spine != null) {
            this.spine.state.update(delta * this.animationSpeed);
            this.spine.skeleton.update(delta);
        }
        if (this.sprite != null) {
            this.sprite.t += ((delta * 1000) * this.animationSpeed);
            AseFrame f = this.sprite.getCurrentFrame();
            if (f == null) {
                System.out.println("Frame null " + this.sprite.layer + " " + this.sprite.currFrame + " " + this.sprite.getModelDefinition().dir);
            }
            // A missing frame, logged above, has no duration and is stepped past. On overflow the
            // timer resets to 0 rather than carrying the excess, so frames run slightly long.
            if (f == null || this.sprite.t > f.duration) {
                this.sprite.t = 0;
                this.sprite.nextFrame();
            }
        }
    }

    /**
     * Equality is by identity, so two actors with the same bounds stay distinct in collections.
     */
    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }

    /**
     * The model's offset is scaled by the skeleton scale. For example, x 100, model x 10 and scale
     * 0.5 give 105.
     */
    public float getSpineX() {
        return this.x + (this.spine.model.modelDefinition.x * this.spine.scale);
    }

    public float getSpineY() {
        return this.y + (this.spine.model.modelDefinition.y * this.spine.scale);
    }

    /**
     * Both Spine loaders replace any existing spine. They differ only in the last two arguments
     * given to SpineEntity.loadSpine: 0.045f and true here, 1f and false in loadSpineclean.
     */
    public void loadSpine(String avatar, String parts, GameDataLoader app) {
        this.spine = new SpineEntity();
        this.spine.loadSpine(app, parts, avatar, this.size, 0.045f, true);
    }
    public void loadSpineclean(String avatar, String parts, GameDataLoader app) {
        this.spine = new SpineEntity();
        this.spine.loadSpine(app, parts, avatar, this.size, 1f, false);
    }

    public void loadSprite(String modelName, GameDataLoader assets) {
        this.loadSprite(modelName, assets, true);
    }

    /**
     * With useSkins false, the Aseprite definition is loaded but not initialized with textures,
     * and no animation is selected.
     */
    public void loadSprite(String modelName, GameDataLoader assets, boolean useSkins) {
        ModelDefinition def = assets.findModel(modelName);
        this.sprite = new SpriteAnimation();
        this.sprite.aseprite = assets.loadAsepriteDefinition(def, useSkins);
        if(useSkins) {
            this.sprite.aseprite.initialize(assets.textures);
            this.sprite.setAnimation("idle", true);
        }
    }

    /**
     * This overwrites the skeleton's own Color object in place; without a spine it only logs a
     * warning.
     */
    public void setSkelColor(float r, float g, float b, float a) {
        if(this.spine != null) {
            Color color = this.spine.skeleton.getColor();
            color.r = r;
            color.g = g;
            color.b = b;
            color.a = a;
        }
        else {
            System.out.println("WARNING SPINE NULL");
        }
    }

    /**
     * Requires spine to be loaded.
     */
    public void setSkelColor(Color color) {
        this.spine.skeleton.getColor().set(color);
    }
}
