/*
 * A platform-bound enemy that waits, checks every 0.1 s whether the hero is inside a box below its
 * position, and then plays a strike animation. The inherited stage field moves from LURKING to
 * ATTACKING. A hit goes to RECOLHENDO and a miss goes to PUTINHO, which then goes to RECOLHENDO,
 * and RECOLHENDO returns to LURKING once the attack animation ends. A hit hides and freezes the
 * hero, stops all further stage logic, and deletes the hero three seconds later.
 */
package com.valrarix.hellevator.enemies;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.screens.GameScreen;

public class Verme extends EnemyHellEntity {

    public static final int LURKING = 0;
    public static final int ATTACKING = 1;
    public static final int PUTINHO = 2;
    public static final int RECOLHENDO = 3;

    public Rectangle attackRectangle = new Rectangle();
    public Rectangle deathRectangle = new Rectangle();

    private float toCheck=0;
    private float toDeadly=0;
    private float putinhoTime=0;
    private boolean attackConnected=false;
    private float toKillHero=3;

    @Override
    public void think (float dt, PhysicalEntity hero, Array<PhysicalEntity> entities, Array<EnemyHellEntity> enemies) {
        // Re-pins y to the parent platform every tick, so both attack boxes follow it;
        // parentPlatform must be set before think runs.
        y = parentPlatform.y;

        // Once the hero is caught, this branch returns before any stage logic, so the creature
        // stays frozen until toKillHero (3 s) runs out and the hero is flagged for deletion.
        if (attackConnected) {
            toKillHero -= dt;
            if (toKillHero <= 0)
                hero.delete = true;
            return;
        }

        if (stage == LURKING) {
            spine.changeAnimIfDiff("idle_01", true);
            animationSpeed = 0.5f;

            toCheck -= dt;
            // The overlap test runs at most every 0.1 s rather than every frame.
            if (toCheck <= 0) {
                attackRectangle.x = x;
                attackRectangle.width = 22 * GameScreen.scale;
                attackRectangle.y = y - 26 * GameScreen.scale;
                attackRectangle.height = 22 * GameScreen.scale;
                if (attackRectangle.overlaps(hero)) {
                    stage = ATTACKING;
                    toDeadly=0.3f;
                    spine.changeAnim("attack", false);
                    animationSpeed = 1;
                }
                toCheck=0.1f;
            }

        } else if (stage == ATTACKING) {
            toDeadly -= dt;

            System.out.println("pc:" + spine.getAnimPct());
            // The hero can be killed only between 22% and 52% of the attack animation's progress,
            // using a smaller box set 30 scaled units down.
            if (spine.getAnimPct() > 0.22f && spine.getAnimPct() < 0.52f) {
                deathRectangle.x = x;
                deathRectangle.width = 18 * GameScreen.scale;
                deathRectangle.y = y - 30 * GameScreen.scale;
                deathRectangle.height = 18 * GameScreen.scale;
                if (deathRectangle.overlaps(hero)) {
                    hero.render = false;
                    hero.vx = 0;
                    hero.vy = 0;
                    hero.suspendPhysics = true;
                    attackConnected = true;
                    stage=RECOLHENDO;
                }
            }else{
                // Outside the kill window, the box is moved to x = -1000 so that a stale position
                // is not left in place.
                deathRectangle.x = -1000;
            }

            // Reaching 52% without a hit counts as a miss, and the creature switches to the
            // looping "wrong" animation for 2 s.
            if (spine.getAnimPct() >= 0.52f && !attackConnected) {
                stage = PUTINHO;
                animationSpeed = 1.4f;
                putinhoTime = 2;
                spine.changeAnim("wrong", true);
            } else {
                if (spine.animationFinished("attack")) {
                    stage = LURKING;
                }
            }
        } else if (stage == PUTINHO) {
            putinhoTime -= dt;

            if (putinhoTime > 0.5f) {
                // Slows the miss animation as time runs out: at 2 s the speed is 2.1, at 1 s it is
                // 1.3, and it stays at about 0.9 once the time drops to 0.5 s or below.
                animationSpeed = putinhoTime * 0.8f + 0.5f;
            }
            if (putinhoTime <= 0) {
                stage=RECOLHENDO;
                animationSpeed=0.4f;
                spine.changeAnim("attack", false);
                // Resumes the attack animation at 80% and slow speed, so that only its tail plays
                // before RECOLHENDO sees it finish.
                spine.changeAnimPct(0.8f);
            }
        } else if (stage==RECOLHENDO){
            if(spine.animationFinished("attack")){
                stage=LURKING;
            }
        }


    }
}
