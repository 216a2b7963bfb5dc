/*
 * PigHammer is a Pig with its own sprite. Its performAttack spawns the same pair of short-lived
 * projectiles, with the same timing and geometry, but makes them visible and sets them to push the
 * hero instead of killing.
 */
package com.valrarix.hellevator.enemies;

import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.GameDataLoader;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.lib.MyMath;
import com.valrarix.hellevator.screens.GameScreen;

public class PigHammer extends Pig {

	/**
	 * Repeats Pig's setup rather than calling super, which would load the pig sprite.
	 */
	@Override
	public void initialize(GameDataLoader data, GameScreen game) {
		loadSprite("pighammer", data);
		gameState = game;
		goIdle();
	}

	@Override
	public void performAttack(float dt, Array<PhysicalEntity> physicalEntities, Array<EnemyHellEntity> enemies) {
		vx = 0;
		toProjectile -= dt;
		if (toProjectile < 0) {
			fromLastHit = 0;
			for (int i = 0; i < 2; i++) {
                ScytheInvisprojectile projectile = new ScytheInvisprojectile();
                projectile.initialize(gameState.assets, gameState);

                // The hammer pushes the hero instead of killing.
                projectile.render = true;
                projectile.killsOnCollision = false;
                projectile.pushesOncollision = true;
                projectile.pushInAir = true;
                // Impulse and push values, vertical and horizontal, that the projectile carries to
                // whatever it pushes.
                projectile.appliedImpulsevy = 0.44f;
                projectile.appliedPushVy = 200;
                projectile.appliedImpulsevx = 0.66f;
                projectile.appliedPushVx = 60.84f;

				// From here on the placement, lifetime and velocity match Pig.performAttack
				// exactly.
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

			// Switching stage after the loop keeps the spawn to a single pair per swing.
			stage = ATTACK_RUNNING;
		}
	}
}
