/*
 * A walking enemy that idles, wanders along its platform or spits acid at the hero, driven by the
 * stage field and the toNextAction timer. The stage blocks are separate ifs in sequence, so a
 * stage entered earlier in a tick is handled in that same tick; for example, IDLE can become
 * READY_TO_SHOT and test the hero's range at once. SHOOTING spawns one AcidSpit 0.3 s into the
 * attack, and RECHARGING then waits TO_SHOT seconds before returning to IDLE. initialize must run
 * before think, because it loads the sprite and stores the assets and game screen that shootVomit
 * uses.
 */
package com.valrarix.hellevator.enemies;

import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.GameDataLoader;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.lib.MyMath;
import com.valrarix.hellevator.screens.GameScreen;

public class Vomitador extends WalkerEnemy {
    public static final int RECHARGING = 0;
    public static final int READY_TO_SHOT = 2;
    public static final int IDLE = 3;
    public static final int SHOOTING = 4;
    public static final int WANDERING = 5;
    /**
     * Seconds the recharge timer must exceed after a shot before the enemy goes idle again.
     */
    private static final float TO_SHOT = 1.9f;
    private static float WALK_SPEED = 14;

    GameScreen gameState;
    GameDataLoader assets;
    float toNextAction;
    float toProjectile;

    public float recharge = 0;
    /**
     * Ensures that only one projectile is fired per attack animation; it is reset when a new shot
     * is lined up.
     */
    boolean shot=false;

    private void goWalk(){
        animationSpeed=1;
        sprite.changeAnimIfDiff("walk", true);
    }

    /**
     * Builds the spit at 40% of this enemy's height and adds it to both the enemy and entity
     * lists.
     */
    private void shootVomit(PhysicalEntity hero, Array<PhysicalEntity> entities, Array<EnemyHellEntity> enemies){
        AcidSpit spit = new AcidSpit();
        spit.initialize(assets, gameState);
        spit.x=x;
        spit.y=y+height*0.4f;
        spit.width=12*GameScreen.scale;
        spit.height=10*GameScreen.scale;
        spit.toDisappear=6;
        spit.killsOnCollision=true;
        // Aims at the hero's horizontal centre and at 88% of the hero's height scaled by scaleX.
        // With the hero straight to the right, the angle is 0, so vx equals the full velocity, vy
        // is 0, and the rotation is 180.
        float angle = (float)Math.atan2((hero.y + hero.getHeight()*0.88f*gameState.scaleX) - y , (hero.x+hero.getWidth()/2)-x);
        float velocity=77+3*gameState.scaleY;
        spit.rotation=180+(float)Math.toDegrees(angle);
        System.out.println("rotation: "+spit.rotation);
        spit.vx=(float)Math.cos(angle)*velocity;
        spit.vy=(float)Math.sin(angle)*velocity;
        enemies.add(spit);
        entities.add(spit);

    }

    @Override
    public void initialize(GameDataLoader assets, GameScreen gameState) {
        super.loadSprite("vomiter", assets);
        this.gameState = gameState;
        this.assets = assets;
        sprite.changeAnimIfDiff("idle", true);
        stage = IDLE;
        toNextAction = 3;
    }

    public Vomitador() {
    }

    @Override
    public void think(float dt, PhysicalEntity hero, Array<PhysicalEntity> entities, Array<EnemyHellEntity> enemies) {
        // Counts down in every stage, so the timer keeps running while the enemy shoots or
        // recharges.
        toNextAction -= dt;

        if (stage == IDLE) {
            vx = 0;
            sprite.changeAnimIfDiff("idle", true);

            if (toNextAction <= 0) {
                // There is a 60% chance of attempting a shot; otherwise the enemy wanders in a
                // random direction for 1.5 to 3.5 s.
                if (MyMath.randomPct(0.6f)) {
                    stage = READY_TO_SHOT;
                } else {
                    stage = WANDERING;
                    direction=-1;
                    if(MyMath.randomPct(0.5f)){
                        direction=1;
                    }
                    toNextAction=MyMath.randomFloat(1.5f, 3.5f);
                }
            }
        }

        if (stage == SHOOTING) {
            vx = 0;
            toProjectile -= dt;

            if (toProjectile < 0 && !shot) {
                shot=true;
                shootVomit(hero, entities, enemies);
            }

            // The end of the non-looping attack animation closes the shot, whether or not the spit
            // has fired.
            if (sprite.animationFinished()) {
                stage = RECHARGING;
                sprite.changeAnimIfDiff("idle", true);

            }
        }

        if (stage == WANDERING) {
            goWalk();
            vx=WALK_SPEED*direction;
            sprite.flipX = direction!= 1;
            if(toNextAction<=0){
                stage=READY_TO_SHOT;
            }else{
                // avoid falling, looking roughly one frame ahead
                if (direction == 1) {
                    // Checks roughly one 30 fps frame ahead: at WALK_SPEED 14 and scale 1, the
                    // lookahead is about 0.46 units. The enemy stops before its right edge passes
                    // 95% of the platform's width.
                    if (x + width + (vx * 0.033f * GameScreen.scale) >
                            parentPlatform.x+parentPlatform.width*0.95f) {
                        stage=IDLE;
                        toNextAction=MyMath.randomFloat(0.5f,1.5f);
                    }
                }

                if (direction == -1) {
                    // The left-hand edge check uses the enemy's x against 5% of the platform's
                    // width.
                    if (x + vx * 0.033f * GameScreen.scale <
                            parentPlatform.x+parentPlatform.width*0.05f) {
                        stage=IDLE;
                        toNextAction=MyMath.randomFloat(0.5f,1.5f);
                    }
                }
            }
        }

        if (stage==RECHARGING){
            // Accumulates from 0, which is set when the shot begins, so the recharge starts
            // counting from the start of the attack.
            recharge+=dt;
            if(recharge>TO_SHOT) {
                stage=IDLE;
                toNextAction=0.5f;
            }
        }

        if (stage == READY_TO_SHOT) {
            float dx = Math.abs(hero.x - x);
            float dy = Math.abs(hero.y - y);

            // The hero must be within 170 scaled units horizontally and 120 scaled units
            // vertically.
            if (dx < 170 * GameScreen.scale && dy < 120 * GameScreen.scale) {
                shot=false;
                toProjectile=0.30f;
                float vomitAngle = MyMath.atan2deg(hero.y - y, hero.x - x);
                System.out.println("vomit angle b4: "+vomitAngle);

                // allows only horizontal vomiting.
                if (vomitAngle < 25 ||
                        vomitAngle > 335 ||
                        vomitAngle > 155 && vomitAngle < 205) {
                    System.out.println("vomit angle: "+vomitAngle);
                    sprite.changeAnimIfDiff("attack", false);
                    gameState.assets.playSound("vomit.ogg", 0.4f, MyMath.randomFloat(0.9f, 1.1f));
                    // Turns to face the hero before the attack animation plays.
                    if(x>hero.x){
                        direction=-1;
                    }else{
                        direction=1;
                    }
                    sprite.flipX = direction!= 1;
                    stage=SHOOTING;
                    vx=0;
                    recharge=0;
                } else {
                    stage=IDLE;
                    toNextAction = MyMath.randomFloat(0.1f, 0.4f);
                }
            } else {
                // When the hero is out of range, the enemy retries after 0.2 to 0.8 s.
                stage=IDLE;
                toNextAction=MyMath.randomFloat(0.2f,0.8f);
            }
        }

    }

}
