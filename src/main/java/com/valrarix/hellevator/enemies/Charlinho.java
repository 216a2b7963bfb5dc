/*
 * Walker enemy that alternates between idling and wandering on its platform. It runs at a hero on
 * its level and strikes by spawning a brief invisible pushing projectile. After a connected hit it
 * plays a laugh whose volume depends on distance. toNextAction is the timer that sends every stage
 * back to DECIDING; RUNNING does not decrement it, so a chase runs until it reaches its
 * destination.
 */
package com.valrarix.hellevator.enemies;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.GameDataLoader;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.lib.MyMath;
import com.valrarix.hellevator.screens.GameScreen;

public class Charlinho extends WalkerEnemy {
	
	public static int WANDERING = 1;
	public static int IDLING = 2;
	public static int RUNNING = 3;		
	public static int ATTACKING = 4;
	public static int ATTACK_RUNNING = 5;
	public static int DECIDING = 0;
	
	private static float WALK_SPEED = 12;
	private static float RUN_SPEED = 33;
	/**
	 * Static, so the 10-second laugh cooldown in milliseconds is shared by every instance.
	 */
	public static long lastLaugh;
	
	private float attackCharge = 0;
	
	
	private float toNextAction = 0;
	
	private float TO_ATTACK = 3;
	GameScreen gs;
	public float destX = 1;
	public boolean hitConnected =false;

	float fromLastHit=0;

	@Override
	public void initialize(GameDataLoader assets, GameScreen gs) {
		loadSprite("capiroto", assets);
		this.gs=gs;
		sprite.changeAnimIfDiff("idle", true);		
	}
	
	private void goIdle() {
		animationSpeed = 1;
		sprite.changeAnimIfDiff("idle", true);	
	}
	
	private void goWalk() {
		animationSpeed = 1;
		sprite.changeAnimIfDiff("walk", true);	
	}

	private void attack() {
		stage = ATTACKING;
		animationSpeed = 1.7f;
		sprite.changeAnimIfDiff("attack", false);
	}

	@Override
	public void think(float delta, PhysicalEntity hero,
			Array<PhysicalEntity> entities, Array<EnemyHellEntity> enemies) {
			
		super.think(delta, hero, entities,enemies);
		Rectangle platform = getPlatform(entities);
		
		fromLastHit += delta;
		// A laugh needs hitConnected and more than 1.5 s since the last attack. hitConnected is
		// cleared even when the cooldown skips the sound.
		if (fromLastHit>1.5f && hitConnected) {
			hitConnected =false;
			if (System.currentTimeMillis()-lastLaugh>10000) {
				float distance = MyMath.dist(this.x, this.y, hero.x, hero.y)*GameScreen.scale;
				// Volume falls off with distance and is capped. At scale 1 and distance 200,
				// soundDist is 0.25 and volume is 0.35. Distances at or below 125 hit the 0.5 cap,
				// and distance 0 gives infinity, which is also capped.
				float soundDist = 50f*GameScreen.scale/distance;
				float volume = 0.1f + soundDist;
				if (volume>0.5f) volume = 0.5f;
				gs.assets.playSound("laugh.ogg", volume, MyMath.randomFloat(0.9f, 1.13f));
				System.out.println("dist:" + distance);
				System.out.println("sounddist:" + soundDist + " volume:" + volume);
				Charlinho.lastLaugh = System.currentTimeMillis();
			}
		}
		
		
		
		if (toNextAction<0) {
			stage = DECIDING;
		}
		
		if (stage == DECIDING) {
			goIdle();
			// The wait is 1–2.2 s. MathUtils.random(10) returns 0 to 10 inclusive, so values 8, 9
			// and 10 (3 in 11) choose wandering, and the rest choose idling.
			toNextAction = MathUtils.random(1,2.2f);
			if (MathUtils.random(10)>7) {
				stage = WANDERING;
				getDirection(entities);
			} else {
				stage = IDLING;
			}
		}
		
		if (stage == WANDERING) {
			goWalk();
			toNextAction-=delta;
			vx = WALK_SPEED * direction;
			sprite.flipX = direction != 1;
			// This uses the same one-step lookahead as the walker edge checks: it turns back past
			// 95% of the platform width, or below 5% on the left.
			if (direction == 1 && x + width 
					+ vx * 0.033f * GameScreen.scale
					> platform.x + 0.95f * platform.width) {
				stage = DECIDING;
				toNextAction = 0;
			}
			if (direction == -1 && 
					x+ vx* 0.033f * GameScreen.scale < platform.x + 0.05f * platform.width) {
				stage = DECIDING;
				toNextAction = 0;
			}
			lookForHero(hero, entities);
		}
		
		if (stage == IDLING) {
			toNextAction -= delta;
			vx = 0;
			lookForHero(hero, entities);
			
		}
		
		// vx stays at the RUN_SPEED set in lookForHero. The attack starts when x reaches destX.
		if (stage == RUNNING) {
			sprite.flipX = direction != 1;
			if (direction == -1 && x <= destX ) {
				attack();
			}
			if (direction == 1 && x >= destX ) {
				attack();
			}
		}
		
		if (stage == ATTACKING) {
			vx = 0;
			fromLastHit = 0;
			//create attack projectile
			InvisProjectile projectile = new InvisProjectile();
			projectile.parentEnemy = this;
			projectile.applyGravity=false;
			projectile.vx=direction*90;
			projectile.vy=0;
			projectile.width=7 * GameScreen.scale;
			projectile.height = 7 * GameScreen.scale;
			projectile.x= x + width/2 - projectile.width/2;
			projectile.y = y + height/2;
			projectile.toDisappear = 0.15f;
			projectile.pushesOncollision = true;
			projectile.disappearsOnCollision=true;
			toNextAction = 0.6f;
			entities.add(projectile);
			enemies.add(projectile);
			stage = ATTACK_RUNNING;
		}
		
		if (stage == ATTACK_RUNNING) {
			toNextAction -= delta;
			if (sprite.isCurrentAnim("attack") && sprite.animationFinished()) {
				goIdle();
			}
			
		}
		
		
	}

	private void lookForHero(PhysicalEntity hero, Array<PhysicalEntity> entities) {

		Rectangle platform = getPlatform(entities);

		// The hero must be within half a hero height vertically and overlap the platform's
		// horizontal span.
		if (Math.abs(y - hero.y)  < hero.height/2 && hero.x+hero.width > platform.x &&
				hero.x < platform.x + platform.width) {
			stage = RUNNING;
			goWalk();
			animationSpeed = 1.5f;
			// destX lets Charlinho stop beside the hero: on the right, one scale unit past the
			// hero's right edge; on the left, its own width before hero.x plus one scale unit.
			if (x>hero.x) {
				direction = -1;
				destX = hero.x+hero.width + GameScreen.scale * 1;
			} else {
				direction = 1;
				destX = hero.x-width + GameScreen.scale * 1;
			}				
			vx = RUN_SPEED * direction;
		}
	}

}
