/*
 * Pig is a walking enemy driven by an integer stage machine. DECIDING plays an idle animation,
 * starts a 1.0 to 2.2 second timer, and picks WANDERING or IDLING. Both of those call lookForHero,
 * which switches to RUNNING when the hero is level with the pig and over its platform. Once
 * RUNNING brings the pig within reach, attack() moves it to ATTACKING, and performAttack spawns
 * two projectiles after a short delay. ATTACK_RUNNING then waits out toNextAction before DECIDING
 * comes back. Subclasses replace performAttack to change what the swing spawns.
 */
package com.valrarix.hellevator.enemies;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.GameDataLoader;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.lib.MyMath;
import com.valrarix.hellevator.screens.GameScreen;

public class Pig extends WalkerEnemy {
    /**
     * Codes held in stage; 0 (DECIDING) is the field's default, so a new pig decides on its first
     * think.
     */
    protected static int WANDERING = 1, IDLING = 2, RUNNING = 3, DECIDING = 0, ATTACKING = 4, ATTACK_RUNNING = 5;

    /**
     * Both speeds are multiplied by direction (+1 or -1) to get vx.
     */
    private static float WALK_SPEED = 12f;
    private static float RUN_SPEED = 46f;

    /**
     * Wind-up delay between attack() and the projectiles; attack() sets it to 0.12 seconds.
     */
    protected float toProjectile = -1;
    /**
     * Seconds left in the current timed stage; once it is negative, the next think forces
     * DECIDING.
     */
    private float toNextAction = 0;
    /**
     * Set by lookForHero to a spot beside the hero on the side the pig approaches from.
     */
    public float destX = 1;
    public boolean hitConnected = false;
    /**
     * Seconds since performAttack last spawned projectiles.
     */
    float fromLastHit = 0;
	GameScreen gameState;

    protected void goIdle() {
        animationSpeed = 1f;
        // Only picks a new idle animation when none is playing, so repeated calls don't restart
        // it.
        if (!sprite.getCurrAnimName().startsWith("idle")) {
            int idle = MyMath.randomInt(1f, 3f);
            sprite.changeAnimIfDiff("idle" + idle, true);
        }
    }

    @Override
    public void initialize(GameDataLoader data, GameScreen game) {
        loadSprite("pig", data);
        gameState = game;
        goIdle();
    }

    private void goWalk() {
        animationSpeed = 1f;
        sprite.changeAnimIfDiff("walk", true);
    }

    private void attack() {
        stage = ATTACKING;
        gameState.assets.playSound("scythe.mp3", 0.9f, MyMath.randomFloat(0.9f, 1.1f));
		// Together with the non-looping animation at 1.4x speed, this delay lets the swing play
		// before the hits appear.
		toProjectile = 0.12f;
		animationSpeed = 1.4f;
        sprite.changeAnimIfDiff("attack", false);
    }

    @Override
    public void think(float dt, PhysicalEntity hero, Array<PhysicalEntity> physicalEntities, Array<EnemyHellEntity> enemies) {
		super.think(dt, hero, physicalEntities, enemies);

		Rectangle platform = getPlatform(physicalEntities);
        fromLastHit += dt;

        // Checked before any stage logic, so a timer that ran out last frame resets the stage
        // here.
        if (toNextAction < 0)
            stage = DECIDING;

        if (stage == DECIDING) {
            goIdle();
            toNextAction = MathUtils.random(1.0f, 2.2f);

            // MathUtils.random(10) returns 0..10 inclusive, so 8, 9 or 10 (3 in 11) leads to
            // wandering.
            if (MathUtils.random(10) > 7) {
                stage = WANDERING;
				getDirection(physicalEntities);
            } else {
                stage = IDLING;
            }
        }

        if (stage == WANDERING) {
            goWalk();
            toNextAction -= dt;
            vx = WALK_SPEED * direction;
            sprite.flipX = !(direction == 1);
            // Turn around before walking off either edge of the platform.
            if (direction == 1 && x + width + vx * 0.033f * GameScreen.scale > platform.x + platform.width * 0.95f) {
                stage = DECIDING;
                toNextAction = 0;
            }
            if (direction == -1 && x + vx * 0.033f * GameScreen.scale < platform.x + platform.width * 0.05f) {
                stage = DECIDING;
                toNextAction = 0;
            }

			// Runs after movement, so spotting the hero overrides WANDERING within the same frame.
			lookForHero(hero, physicalEntities);
        }
        if (stage == IDLING) {
            toNextAction -= dt;
            vx = 0;

			lookForHero(hero, physicalEntities);
        }

        // toNextAction is not counted down here, so the run lasts until the pig reaches the hero.
        // For example, with the hero at x=50 and width 10, a pig moving left attacks once x <= 65.
        if (stage == RUNNING) {
            sprite.flipX = !(direction == 1);

            if (direction == -1) {
                if (x <= hero.x + hero.width * 1.5) {
                    attack();
                }
            }

            if (direction == 1) {
                if (x + width + hero.width * 0.5 >= hero.x) {
                    attack();
                }
            }
        }


        if (stage == ATTACKING) {
            performAttack(dt, physicalEntities, enemies);
            // Refilled every frame while ATTACKING, so the 1.5 to 3 second countdown only runs in
            // ATTACK_RUNNING.
            toNextAction = MyMath.randomFloat(1.5f, 3f);
        }
        if (stage == ATTACK_RUNNING) {
            // vx stays 0 from performAttack, so the pig stands idle until the timer expires.
            if (sprite.isCurrentAnim("attack") && sprite.animationFinished()) {
                goIdle();
            }
            toNextAction -= dt;
        }
    }

	/**
	 * The hero counts as seen when the vertical gap is under half its height and it overlaps the
	 * platform horizontally. Half the time this plays a grunt sound.
	 */
	private void lookForHero(PhysicalEntity hero, Array<PhysicalEntity> physicalEntities) {
		Rectangle platform = getPlatform(physicalEntities);
		if (Math.abs(y - hero.y) < hero.height / 2) {
			if (hero.x + hero.width > platform.x && hero.x < platform.x + platform.width) {
				stage = RUNNING;

                if (MyMath.randomPct(0.5f))
				    gameState.assets.playSound("pig.mp3", 1, MyMath.randomFloat(0.9f, 1.1f));

                goWalk();
				animationSpeed = 1.5f;
				if (x > hero.x) {
					direction = -1;
					destX = hero.x + hero.width + GameScreen.scale * 1;
				} else {
					direction = 1;
					destX = hero.x - width + GameScreen.scale * 1;
				}
				vx = RUN_SPEED * direction;
			}
		}
	}

	/**
	 * Keeps the pig still while the wind-up counts down. Then it spawns two short-lived hits
	 * 12*scale apart vertically; their x offsets are fractions of the pig's height. At rotation 0,
	 * vx=111 and vy=15*scaleX; when flipped, rotation 180 gives vx=-111. Rotation is turned by 180
	 * only after velocity is set, so it doesn't change the direction of travel.
	 */
	public void performAttack(float dt, Array<PhysicalEntity> physicalEntities, Array<EnemyHellEntity> enemies) {
		vx = 0;
        toProjectile -= dt;
        if (toProjectile < 0) {
            fromLastHit = 0;
            for (int i = 0; i < 2; i++) {
				ScytheInvisprojectile projectile = new ScytheInvisprojectile();
                projectile.initialize(gameState.assets, gameState);
				projectile.x = x + height * 0.26f;
                projectile.y = y + height * 0.33f + forceDy - i * GameScreen.scale * 12;
                projectile.width = GameScreen.scale * 14;
                projectile.height = GameScreen.scale * 8;
                projectile.toDisappear = 0.11f;
                projectile.rotation = 0;
                if (sprite.flipX) {
                    projectile.rotation = 180;
                    projectile.x = x - height * 0.2f;
                }
                projectile.vx = MyMath.cosDeg(projectile.rotation) * 111;
                projectile.vy = MyMath.sinDeg(projectile.rotation) * 111 + gameState.scaleX * 15;
                projectile.rotation += 180;
                enemies.add(projectile);
                physicalEntities.add(projectile);
            }

			// Leaving ATTACKING right after spawning ensures each attack spawns only one pair.
			stage = ATTACK_RUNNING;
        }
    }
}
