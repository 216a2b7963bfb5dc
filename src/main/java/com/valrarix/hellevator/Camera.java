/*
 * Follows a target entity and produces the view offset: cameraX plus a vertical base with a
 * decaying sine shake added. update must run each frame before the offsets are read. It centers
 * the view on the target, lets the target move inside a dead zone before following, then clamps
 * the view to the world's bounds.
 */
package com.valrarix.hellevator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.valrarix.hellevator.screens.GameScreen;
import com.valrarix.hellevator.lib.FastMath;

public class Camera {
    public PhysicalEntity target;
    public float shakePhase;
    private float baseY;
    public float cameraX;
    /**
     * -1 marks that update has not run yet; the first call copies the centered position instead of
     * smoothing.
     */
    public float smoothX = -1.0F;
    public float smoothY = -1.0F;
    float maxStepX = 100.0F;
    float maxStepY = 100.0F;
    float maxDropY = 100.0F;

    public Camera(PhysicalEntity hero) {
        this.target = hero;
    }

    public float getShakenY() {
        // While shakePhase is positive, the offset adds sin(phase) times GameScreen.scale.
        return this.shakePhase > 0.0F ? this.baseY + FastMath.sin(this.shakePhase) * GameScreen.scale : this.baseY;
    }

    public void update(float delta) {
        if (this.shakePhase > 0.0F) {
            // Starting from 2π, as set by shake, the phase drops by 30 per second, so a shake
            // lasts about 0.21 seconds: one sine cycle.
            this.shakePhase -= delta * 30.0F;
        }

        this.maxStepY = Gdx.graphics.getHeight() * 0.1F;
        this.maxStepX = Gdx.graphics.getWidth() * 0.08F;
        // With maxDropY at 0, downward moves are followed at once, while upward moves use the dead
        // zone below.
        this.maxDropY = 0.0F;
        // getWidth() / 2 is integer division.
        this.cameraX = this.target.x - Gdx.graphics.getWidth() / 2;
        this.setBaseY(this.target.y - Gdx.graphics.getHeight() / 2);
        if (this.smoothX == -1.0F) {
            this.smoothX = this.cameraX;
            this.smoothY = this.getShakenY();
        } else {
            if (this.getShakenY() - this.smoothY > 0.0F) {
                // Upward moves smaller than maxStepY leave the camera where it was; larger ones
                // pull it along, trailing by maxStepY. Example: a 720-pixel screen gives a
                // maxStepY of 72, so a target lead of 100 moves smoothY up by 28.
                if (this.getShakenY() - this.smoothY < this.maxStepY) {
                    this.setBaseY(this.smoothY);
                } else {
                    this.smoothY = this.getShakenY() - this.maxStepY;
                    this.setBaseY(this.smoothY);
                }
            } else if (this.getShakenY() - this.smoothY > -this.maxDropY) {
                this.setBaseY(this.smoothY);
            } else {
                this.smoothY = this.getShakenY() + this.maxDropY;
                this.setBaseY(this.smoothY);
            }

            // X uses the same dead zone on both sides, at 8 percent of the screen width.
            if (this.cameraX - this.smoothX > 0.0F) {
                if (this.cameraX - this.smoothX < this.maxStepX) {
                    this.cameraX = this.smoothX;
                } else {
                    this.smoothX = this.cameraX - this.maxStepX;
                    this.cameraX = this.smoothX;
                }
            } else if (this.cameraX - this.smoothX > -this.maxStepX) {
                this.cameraX = this.smoothX;
            } else {
                this.smoothX = this.cameraX + this.maxStepX;
                this.cameraX = this.smoothX;
            }
        }

        // The base is reset into the range 0 to worldHeight minus screen height, and cameraX into
        // 0 to worldWidth minus screen width.
        if (this.getShakenY() < 0.0F) {
            this.setBaseY(0.0F);
        }

        if (this.getShakenY() > GameScreen.worldHeight - Gdx.graphics.getHeight()) {
            this.setBaseY(GameScreen.worldHeight - Gdx.graphics.getHeight());
        }

        if (this.cameraX < 0.0F) {
            this.cameraX = 0.0F;
        }

        if (this.cameraX > GameScreen.worldWidth - Gdx.graphics.getWidth()) {
            this.cameraX = GameScreen.worldWidth - Gdx.graphics.getWidth();
        }

    }

    public void shake() {
        this.shakePhase = MathUtils.PI2;
    }

    public void setBaseY(float y) {
        this.baseY = y;
    }
}
