/*
 * A flying shot that ignores gravity and is removed when it collides. While it flies, think leaves
 * a trail of particles at random intervals. Once it lands on a platform it sprays a burst, but
 * only if it was moving down, and then deletes itself from both entity lists. Its collision flags
 * are set so that invokeMe is called on contact with the hero. invokeMe marks the hero as carried,
 * with a start point and a random target on the other half of the world.
 */
package com.valrarix.hellevator.enemies;

import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.GameDataLoader;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.Particle;
import com.valrarix.hellevator.lib.MyMath;
import com.valrarix.hellevator.screens.GameScreen;

public class MagoProjectile extends EnemyHellEntity {

    /**
     * Seconds until the next trail particle. It starts at 0, so the first think spawns one at
     * once.
     */
    float toNextParticle;
    /**
     * Set in initialize; think and invokeMe both dereference it, so initialize must run before
     * either of them.
     */
    GameScreen gameState;

    @Override
    public void initialize(GameDataLoader data, GameScreen gameState) {
        loadSprite("shot", data);
        this.sprite.setAnimation("mage", true);
        this.gameState = gameState;
        this.applyGravity = false;
        this.disappearsOnCollision = true;
        this.canBeChicken = false;
        this.invokeSelfOnCollision = true;
        this.givesPoint = false;
    }

    // Carries the hero to a random point on the opposite half of the screen.
    @Override
    public void invokeMe(float dt, Hero hero, Array<PhysicalEntity> physicalEntities, Array<EnemyHellEntity> enemies) {
        gameState.assets.playSound("carry.ogg", 1, MyMath.randomFloat(0.9f, 1.1f));

        hero.blinking = true;
        hero.carried = true;
        // The target height is anywhere from 20% to 95% of the world height.
        hero.targetY = MyMath.randomFloat(0.2f, 0.95f) * GameScreen.worldHeight;
        hero.sprite.changeAnimIfDiff("gargula", true);
        gameState.worldRenderer.spawnEffect.sprite.setAnimation("start", false);
        // Records where the carry begins, restarts transportT at 0 and detaches the hero from any
        // platform it stood on.
        hero.transportT = 0;
        hero.startX = hero.x;
        hero.startY = hero.y;
        hero.platformStand = null;
        hero.falling = true;

        // With worldWidth 100, a hero at x=70 gets a target in 8..45. A hero at exactly 50 takes
        // the else branch and gets 55..90.
        if (hero.startX > GameScreen.worldWidth / 2) {
            hero.targetX = MyMath.randomFloat(0.08f, 0.45f) * GameScreen.worldWidth;
        } else {
            hero.targetX = MyMath.randomFloat(0.55f, 0.9f) * GameScreen.worldWidth;
        }
    }

    @Override
    public void think(float dt, PhysicalEntity hero, Array<PhysicalEntity> physicalEntities, Array<EnemyHellEntity> enemies) {
        toNextParticle -= dt;
        if (toNextParticle <= 0) {
            Particle p = gameState.spawnExternal(0.9137255f + MyMath.randomFloat(0.1f), 0.50980395f + MyMath.randomFloat(0.2f), 1f + MyMath.randomMaisMenosFloat(0.05f));
            // A trail particle inherits 45% of the shot's vx and 10% of its vy plus noise, and
            // starts within a third of the shot's size around its centre.
            p.vx = vx * 0.45f + MyMath.randomMaisMenosFloat(3);
            p.vy = vy * 0.1f + MyMath.randomMaisMenosFloat(0.9f);
            p.alpha = 1;
            p.x = x + width / 2 + MyMath.randomMaisMenosFloat(width / 3);
            p.y = y + height / 2 + MyMath.randomMaisMenosFloat(height / 3);
            p.lifetime = MyMath.randomFloat(0.36f, 0.66f);

            // The gap of 0.05 to 0.12 seconds gives roughly 8 to 20 particles per second.
            toNextParticle = MyMath.randomFloat(0.05f, 0.12f);
        }


        // The burst comes only on a downward hit, where it splashes up off the platform; any
        // contact removes the shot.
        if (landedOnPlatform) {
            // This unbraced if guards only the loop; the removal below runs on any landing.
            if (vy < 0)
                for (int i = 0; i < 13; i++) {

                    Particle p = gameState.spawnExternal(0.9137255f + MyMath.randomFloat(0.1f), 0.50980395f + MyMath.randomFloat(0.2f), 1f + MyMath.randomMaisMenosFloat(0.05f));
                    p.alpha = 1;
                    p.width = p.height = p.width * 2;
                    p.vx = vx * 0.3f + MyMath.randomMaisMenosFloat(5);
                    // Reflects and amplifies the downward speed: vy = -10 gives a burst vy of
                    // about 12, plus or minus 1.
                    p.vy = -vy * 1.2f + MyMath.randomMaisMenosFloat(1);
                    p.x = x + width / 2 + MyMath.randomMaisMenosFloat(width / 3);
                    // Burst particles start near the shot's lower edge, a fifth of its height up,
                    // rather than at its centre.
                    p.y = y + height / 5;
                    p.lifetime = MyMath.randomFloat(0.5f, 1.3f);
                }
            physicalEntities.removeValue(this, true);
            enemies.removeValue(this, true);
        }
    }
}
