/*
 * Base for moving world objects, adding velocity, pushes, jump state and a type tag to
 * AnimatedActor. The JUMP_ and THRUSTING constants are values for jumping, and the TYPE_ constants
 * are values for type. The constructor's defaults make a plain entity of the hellevator type,
 * falling, with its jump exhausted. renderMe has an empty body, and isVisible tests against the
 * camera held by the GameScreen's world renderer.
 */
package com.valrarix.hellevator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.valrarix.hellevator.physics.EntityPhysics;
import com.valrarix.hellevator.screens.GameScreen;

public class PhysicalEntity extends AnimatedActor {
    public static final int JUMP_EXAUSTED = 1;
    public static final int JUMPING_UP = 2;
    public static final int JUMP_OUT = 3;
    public static final int JUMP_FALLING = 4;
    public static final int THRUSTING = 5;
    public static final int TYPE_HERO = 1;
    public static final int TYPE_HELLEVATOR = 2;
    public static final int TYPE_ENEMY = 3;
    public static final int TYPE_ITEM = 4;
    public float vx;
    public float vy;
    public float impulseX;
    public float impulseY;
    public float pushVx;
    public float pushVy;
    public boolean onlyOneImage;
    public Platform platformStand;
    public float toDisappear;
    public boolean delete;
    public boolean suspendPhysics;
    public boolean landedOnPlatform;
    public boolean falling;
    public int type;
    public PhysicalEntity childEntity;
    public float[] randomFloats;
    public boolean render;
    public boolean applyGravity;
    public boolean dieOutOfScreen;
    public int jumping;
    public float jumpThrust;
    public boolean preElevatorRender = false;

    public PhysicalEntity() {
        this.type = TYPE_HELLEVATOR;
        this.vx = this.vy = 0.0F;
        this.delete = false;
        this.render = true;
        this.applyGravity = false;
        this.dieOutOfScreen = true;
        this.suspendPhysics = false;
        this.falling = true;
        this.jumping = JUMP_EXAUSTED;
        this.jumpThrust = 0.0F;
        this.toDisappear = -1.0F;
        this.landedOnPlatform = false;
        this.onlyOneImage = false;
    }

    public float getJumpSpeed() {
        return EntityPhysics.jumpSpeed;
    }

    public void renderMe(SpriteBatch batch, float dt, WorldRenderer rend) {
    }

    /**
     * Fills ten values uniformly from 0.55 to 0.85, replacing any earlier array.
     */
    public void initializeRandomFloats() {
        this.randomFloats = new float[10];

        for(int i = 0; i < this.randomFloats.length; ++i) {
            this.randomFloats[i] = MathUtils.random(0.55F, 0.85F);
        }

    }

    public boolean isEnemy() {
        return this.type == TYPE_ENEMY;
    }

    public boolean isHellevator() {
        return this.type == TYPE_HELLEVATOR;
    }

    /**
     * Only the center point is tested, with strict bounds. Example: a 100-wide entity at x 950,
     * with cameraX 0 on a 1000-pixel screen, has its center at 1000 and counts as hidden.
     */
    public boolean isVisible(GameScreen scr) {
        float cx = this.x + this.width / 2.0F;
        float cy = this.y + this.height / 2.0F;
        Camera cam = scr.worldRenderer.cameraFollower;
        cx -= cam.cameraX;
        cy -= cam.getShakenY();
        return cx > 0.0F && cy > 0.0F && cx < Gdx.graphics.getWidth() && cy < Gdx.graphics.getHeight();
    }
}
