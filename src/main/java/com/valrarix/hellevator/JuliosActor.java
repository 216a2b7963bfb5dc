/*
 * Runs a timed state machine for an animated visitor: state 0 arrives, 1 idles and sometimes eats,
 * 2 leaves, and 4 plays a bonus that drops a wings item. updateState is called every frame with
 * the GameScreen and returns true once the leaving animation ends. startBonus takes effect only in
 * the idle state.
 */
package com.valrarix.hellevator;

import com.valrarix.hellevator.screens.GameScreen;
import com.valrarix.hellevator.items.HellItem;
import com.valrarix.hellevator.lib.MyMath;

public class JuliosActor extends AnimatedActor {
    int state = 0;
    /**
     * Total idle time in state 1; it counts down only there, so a bonus stops it.
     */
    float stayTimer = 9.0F;
    float eatTimer;
    /**
     * Shared clock: time since creation in state 0, and time since startBonus in state 4.
     */
    float elapsed;
    boolean unusedFlag = false;
    boolean itemDropped = false;
    boolean elevatorSoundPlayed = false;

    public void startBonus() {
        if (this.state == 1) {
            this.state = 4;
            this.elapsed = 0.0F;
            this.sprite.setAnimation("bonus", false);
        }
    }

    public boolean updateState(float delta, GameScreen game) {
        if (this.state == 0) {
            this.elapsed += delta;
            // The elevator sound plays once, 1.77 seconds into the arrival.
            if (this.elapsed > 1.77F && !this.elevatorSoundPlayed) {
                this.elevatorSoundPlayed = true;
                game.assets.playSoundAtVolume("elevator.mp3", 1.0F);
            }
        }

        if (this.state == 0 && this.sprite.isCurrentAnim("arrive") && this.sprite.animationFinished()) {
            this.state = 1;
            this.eatTimer = MyMath.randomFloat(3.0F, 15.0F);
            // Rolls above 8 become 15, so the first eat check comes after 3 to 8 seconds; with
            // stayTimer at 9, a 15 means no eat check before leaving.
            if (this.eatTimer > 8.0F) {
                this.eatTimer = 15.0F;
            }

            this.sprite.setAnimation("idle julios", true);
        }

        if (this.state == 1) {
            this.stayTimer -= delta;
            this.eatTimer -= delta;
            if (this.eatTimer < 0.0F) {
                this.eatTimer = 15.0F;
                // After each check the next comes 15 seconds later, and the eat animation plays
                // only on a 0.5 roll.
                if (MyMath.randomPct(0.5F)) {
                    this.sprite.setAnimation("eat", false);
                }
            }

            if (this.sprite.isCurrentAnim("eat") && this.sprite.animationFinished()) {
                this.sprite.changeAnimIfDiff("idle julios", true);
            }

            if (this.stayTimer < 0.0F) {
                this.state = 2;
                this.sprite.changeAnimIfDiff("juliosgo", false);
            }
        }

        // A bonus switching to state 2 further down is seen here on the next call at the earliest.
        if (this.state == 2 && this.sprite.animationFinished()) {
            return true;
        } else {
            if (this.state == 4) {
                this.elapsed += delta;
                // The wings item appears once, 0.2 seconds into the bonus, near the actor's left
                // side and a quarter of its height up, thrown left and upward under gravity.
                if (!this.itemDropped && this.elapsed > 0.2F) {
                    HellItem pu = new HellItem();
                    float scale = GameScreen.scale;
                    pu.width = scale * 8.0F;
                    pu.height = scale * 8.0F;
                    pu.applyGravity = true;
                    pu.itemType = HellItem.TYPE_WINGS;
                    pu.initialize(game.assets, pu.platformStand, null);
                    pu.x = this.x + this.width * 0.04F;
                    pu.y = this.y + this.height * 0.25F;
                    pu.vx = -18.0F;
                    pu.vy = 80.0F;
                    pu.toBeTaken = MyMath.randomFloat(0.4F, 0.7F);
                    game.entities.add(pu);
                    this.itemDropped = true;
                }

                if (this.sprite.animationFinished()) {
                    this.state = 2;
                    this.sprite.changeAnimIfDiff("juliosgo", false);
                }
            }

            return false;
        }
    }
}
