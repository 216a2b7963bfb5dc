/*
 * Flying enemy that wanders the upper part of the world and hunts the hero beneath it. When the
 * hero is below it and close enough, it chases to hover 3 to 4.5 heights above, charges for 0.6 s,
 * then drops a short-lived invisible projectile linked back to it. invokeMe starts the abduction:
 * the target is pulled up under the ship and then carried away. Once timeToLive runs out while
 * wandering, it leaves the screen for good.
 */
package com.valrarix.hellevator.enemies;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.GameDataLoader;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.screens.GameScreen;

public class Ufo extends EnemyHellEntity {
	
	public static final int WANDERING = 0;
	public static final int GOING_TO_TARGET = 2;
	public static final int SHOTING_LASER = 3;
	public static final int TAKING_TARGET = 4;
	public static final int GOING_AWAY = 10;
	public static final int AWAY_HIJACKED = 11;

	private static final float TO_SHOT = 3;
	public float recharge = 0;
	public float velocityX = 33f;
	public float velocityY = 14f;
	public float timeToLive;
	private float toNextWanderDir = 0;
	private float 	toLookTarget = 3.5f;
	private float 	pursueTime = 2;
	private float takeAwayTime = 1;
	private float shotChargeTime = 1f;
	PhysicalEntity target;
	GameScreen screen;
	public float dirX;
	public float dirY;
	
	public Ufo() {
		timeToLive = MathUtils.random(40.0f, 60.0f);
	}
	
	@Override
	public void initialize(GameDataLoader assets, GameScreen screen) {
		loadSprite("capiroto", assets);
		this.screen = screen;
		sprite.changeAnimIfDiff("idle", true);
	}
	
	/**
	 * target must already be set by a pursuit. The suspendPhysics check makes a second call do
	 * nothing while the target is already held.
	 */
	public void invokeMe(float deltaTime, Hero hero, Array<PhysicalEntity> entities, Array<EnemyHellEntity> enemies) {
		if (!this.target.suspendPhysics) {
			this.stage = TAKING_TARGET;
			takeAwayTime = 1.6f;
			vx = 0;
			vy = 0;
			this.target.suspendPhysics = true;
		}
	}
	
	@Override
	public void think(float deltaTime, PhysicalEntity hero, Array<PhysicalEntity> entities, Array<EnemyHellEntity> enemies) {
		timeToLive -= deltaTime;
		
		
		// Only a wandering ufo times out; chasing or abducting delays its departure.
		if (this.stage == WANDERING && timeToLive < 0) {
			stage = GOING_AWAY;
			dieOutOfScreen = true;
			vx = MathUtils.random(-velocityX, velocityX);
			System.out.println("bye");
			vy = velocityY*6.1f;
		}
		
		if (this.stage == GOING_AWAY) {
			
		} else if (this.stage == AWAY_HIJACKED) {
			// Keeps the target centered under the ship, 1.5 of the target's heights below its y.
			if (deltaTime > 0) {
				this.target.x = this.x + this.width/2 - this.target.width/2;
				this.target.y = this.y - this.target.height*1.5f;
			}
		} else if (this.stage == TAKING_TARGET) {
			takeAwayTime -= deltaTime;
			// The target moves with the ship and also closes its gap at 2x per second horizontally
			// and 3x vertically: a 10-unit gap at deltaTime 0.016 shrinks by 0.32.
			this.target.x += this.vx*deltaTime + (this.x + this.width/2  - this.target.x - this.target.width/2)* deltaTime* 2;
			this.target.y += this.vy*deltaTime + (this.y - this.target.y - this.target.height*1.5f)* deltaTime* 3;
			if (takeAwayTime <= 0) {
				this.stage = AWAY_HIJACKED;
				vx = MathUtils.random(-velocityX, velocityX);
				System.out.println("bye hj");
				vy = velocityY*9.1f;
			}
		} else if (this.stage == WANDERING) {
			toNextWanderDir -= deltaTime;
			toLookTarget -= deltaTime;
			if (toLookTarget <= 0) {
				// Triggers only when the hero is lower, within a quarter of the world height
				// below, and within worldWidth/2.5 horizontally.
				if (hero.y < y &&
						y - hero.y < GameScreen.worldHeight/4 &&
						Math.abs(hero.x - x) < GameScreen.worldWidth/(2.5)) {
					stage = GOING_TO_TARGET;
					System.out.println("Going target!");
					target = hero;
					pursueTime = MathUtils.random(3f, 3.7f);
				} else {
					toLookTarget = MathUtils.random(1.2f, 2.2f);
				}
			} else if (toNextWanderDir <= 0) {
				// Within two heights of the top it descends, and below 80% of the height it
				// climbs. Otherwise random(10) gives 0 to 10 inclusive: 8 to 10 climb (3 in 11), 5
				// to 7 descend (3 in 11), 0 to 4 hold.
				if (y > GameScreen.worldHeight - height*2) {
					dirY = -1;
				} else if (y < GameScreen.worldHeight*0.8f) {
					dirY = 1;
				} else {
					int rdd = MathUtils.random(10);
					if (rdd > 7) {
						dirY = 1;
					} else if (rdd > 4) {
						dirY = -1;
					} else {
						dirY = 0;
					}
				}
				double relX = x/GameScreen.worldWidth;
				if (relX < 0.2) {
					dirX = 1;
				} else if (relX > 0.8) {
					dirX = -1;
				} else {
					// Values 6 to 10 go right (5 in 11), so left is slightly more likely.
					if (MathUtils.random(10) > 5) {
						dirX = 1;
					} else {
						dirX = -1;
					}
				}
				toNextWanderDir = MathUtils.random(0.5f, 1.5f);
			}
			vx = velocityX*dirX;
			vy = velocityY*dirY;
			
		} else if (GOING_TO_TARGET == stage) {
			pursueTime -= deltaTime;
			// signum gives full 1.5x speed toward the target at any distance. The vertical aim
			// point is 3.5 heights above the target.
			vx = - Math.signum(this.x - target.x) * velocityX * 1.5f;
			vy = - Math.signum(this.y - target.y - height*3.5f) * velocityY * 1.5f;
			// Locks on when its center is within width/5 of the target's and it sits 3 to 4.5
			// heights above it.
			if (Math.abs(x + width/2 - target.x - target.width/2) < width/5
					&& y-target.y > height*3 
						&& y-target.y < height*4.5f) {
				stage = SHOTING_LASER;
				System.out.println("shoting at target!");
				shotChargeTime = 0.6f;
				vx = 0;
				// Eases x toward the target's center at 3x the offset per second. vy follows the
				// parent platform plus a sixth of the target's vy, so parentPlatform must be set.
				x -= (x+width/2 - target.x - target.width/2) * deltaTime* 3;
				vy = parentPlatform.vy + target.vy/6;
			} else if (pursueTime <= 0) {
				toLookTarget = MathUtils.random(1.5f, 3f);
				this.stage = WANDERING;
				System.out.println("Back to wander!");
				toNextWanderDir = 0;
			}
		} else if (SHOTING_LASER == stage) {
			shotChargeTime -= deltaTime;
			x -= (x+width/2 - target.x - target.width/2) * deltaTime* 3;
			vy = parentPlatform.vy + target.vy/6;
			if (shotChargeTime <= 0) {
				// Fire, short lived projectile that disappears fast.
				InvisProjectile inv = new InvisProjectile();
				inv.applyGravity = false;
				inv.vx = 0;
				inv.vy = -120;
				
				inv.width = width/2;
				inv.height = 16*GameScreen.scale;
				inv.x = this.x + this.width/2 - inv.width/2;
				inv.y = this.y - inv.height;
				inv.parentEnemy = this;
				inv.invokeParentOnCollision = true;
				// The beam lasts 0.4 s, and the wander direction is re-rolled after the same 0.4
				// s.
				inv.toDisappear = 0.4f;
				toNextWanderDir = 0.4f;
				
				entities.add(inv);
				enemies.add(inv);
				this.stage = WANDERING;
				toLookTarget = 3.5f;
			}
		}
	}
	

}
