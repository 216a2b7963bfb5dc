/*
 * An enemy that hangs beneath its parent platform, registers itself as the platform's child and is
 * repositioned on it every tick. In ST_WAIT, when the hero is horizontally close and the cooldown
 * has expired, it samples four points along a diagonal. If the hero covers any of them, it starts
 * the attack animation, and at frame 12 it spawns a killing projectile at each covered point. When
 * the animation ends it returns to waiting with a one-second cooldown. In ST_SWALLOW it pins the
 * hero at a fixed offset and flags itself off-screen after 1.6 seconds.
 */
package com.valrarix.hellevator.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.GameDataLoader;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.lib.FastMath;
import com.valrarix.hellevator.lib.MyMath;
import com.valrarix.hellevator.screens.GameScreen;

import java.util.LinkedList;

public class Polvo extends EnemyHellEntity {
	public static final int ST_WAIT = 0;
	public static final int ST_ATTACK = 1;
	public static final int ST_SWALLOW = 99;
	/**
	 * Offset from this entity's y at which the hero is held while swallowed.
	 */
	public float yDeathDiff;
	float xPoint;
	float yPoint;

	/**
	 * Offset from the platform's left edge: normally the right end minus this entity's width, or
	 * 1% in when flipped.
	 */
	float attachX;
	GameScreen gameState;
	/**
	 * Frame 12 can last several ticks; this flag makes the projectiles fire only once.
	 */
	boolean hasShot = false;
	/**
	 * Attack cooldown, set to 1 second after each attack.
	 */
	float toAttack = 0;
	float elapsed;
	/**
	 * Sample points the hero covered in the current check; cleared before each new sampling.
	 */
	LinkedList<Vector2> shots = new LinkedList<Vector2>();
    float toHeroDeath = 0;
    /**
     * Each projectile is an 8*scale square that lives 0.2 seconds, records this entity as killer
     * and drifts at vy = 15*scaleX.
     */
    private void shootVomit(PhysicalEntity hero, Array<PhysicalEntity> physicalEntities, Array<EnemyHellEntity> enemies, float px, float py) {
        InvisProjectile vomit = new InvisProjectile();
        vomit.initialize(gameState.assets, gameState);
        vomit.killer = this;
        vomit.invokeSelfOnCollision = true;
        vomit.killsOnCollision = true;
        vomit.killType = InvisProjectile.KILL_POLVO;
        vomit.x = px;
        vomit.y = py;
        vomit.width = GameScreen.scale * 8;
        vomit.height = GameScreen.scale * 8;
        vomit.toDisappear = 0.2f;
        vomit.rotation = 0;
        vomit.vx = 0;
        vomit.vy = gameState.scaleX * 15;
        enemies.add(vomit);
        physicalEntities.add(vomit);
    }

    public boolean finishedKilling() {
        // Becomes true 0.1 seconds before the 1.6-second mark at which think sets dieOutOfScreen.
        return toHeroDeath > 1.5f;
    }

	@Override
	public void initialize(GameDataLoader data, GameScreen game) {
		loadSprite("polvo", data);
		sprite.setAnimation("idle", true);
		animationSpeed = 1f;
		gameState = game;
		stage = ST_WAIT;
		elapsed = -1;
		// parentPlatform is dereferenced here, so it must be assigned before initialize runs.
		attachX = parentPlatform.width - width * 1;
		if (MyMath.randomPct(0.5f)) {
			sprite.flipX = true;
			attachX = parentPlatform.width * 0.01f;
		}
		parentPlatform.childEntity = this;
		setXY();
	}

	// Hangs below the parent platform.
	public void setXY() {
		// With height 20, y is the platform's y minus 14.8.
		y = parentPlatform.y - height * 0.74f;
		x = parentPlatform.x + attachX;
	}

	@Override
	public void think(float dt, PhysicalEntity hero, Array<PhysicalEntity> physicalEntities, Array<EnemyHellEntity> enemies) {
		elapsed += dt;
		toAttack -= dt;

		// Called every tick so the entity follows a moving platform, and deleted along with it.
		setXY();
		if (parentPlatform.delete)
			delete = true;

		// Swallowing is exempt because it ends through its own timer.
		if (y > GameScreen.worldHeight && stage != ST_SWALLOW)
			dieOutOfScreen = true;

		if (stage == ST_SWALLOW) {
		    toHeroDeath += dt;
            hero.y = y + yDeathDiff;
            hero.suspendPhysics = true;
            if (toHeroDeath > 1.6f) {
                dieOutOfScreen = true;
            }
            if (sprite.animationFinished())
                sprite.changeAnimIfDiff("idlefat", true);
        }

		if (stage == ST_WAIT) {
			// The hero's centre must be within 10% of the world width; with worldWidth 200, that
			// is 20 units.
			if (FastMath.abs(x + width / 2 - hero.x - hero.width / 2) < GameScreen.worldWidth * 0.1f) {
				if (toAttack < 0) {
					shots.clear();

					// Sample four points along a diagonal below the tentacle; attack if the hero covers any.
					for (float i = 0; i < 4; i += 1) {
						if (sprite.flipX) {
							// Not flipped, with x=100 and width 40, the points run 142, 138, 134,
							// 130; when flipped they step rightward from x - 0.07*width instead.
							xPoint = x - width * 0.07f + width * 0.1f * (i);
						} else {
							xPoint = x + width * 1.05f - width * 0.1f * (i);
						}
						yPoint = y - height * 0.20f - height * 0.13f * (i);

						// Every covered point is recorded, so one attack can fire up to four
						// projectiles.
						if (hero.contains(xPoint, yPoint)) {
							animationSpeed = 1.5f;
							sprite.setAnimation("attack", false);
							stage = ST_ATTACK;
							hasShot = false;

							shots.add(new Vector2(xPoint, yPoint));
						}
					}
				}
			}
		}

		if (stage == ST_ATTACK) {
			// The projectiles are tied to animation frame 12 rather than to a timer.
			if (sprite.getFrameimageIdx() == 12 && !hasShot) {
				hasShot = true;
				gameState.assets.playSound("swallow.mp3", 1 , MyMath.randomFloat(0.9f, 1.1f));
				for (int i = 0; i < shots.size(); i++) {
					Vector2 shot = shots.get(i);
					shootVomit(hero, physicalEntities, enemies, shot.x, shot.y);
				}
			}

			if (sprite.animationFinished()) {
				stage = ST_WAIT;
				toAttack = 1;
				animationSpeed = 1f;
				sprite.changeAnimIfDiff("idle", true);
			}
		}
	}
}
