/*
 * Walker enemy that patrols its platform, checks for the hero every 0.25 s, runs toward a point
 * beside the hero and then leaps at it. Touching the hero calls invokeMe, which applies the blob
 * effect. Behaviour is an int stage machine evaluated top to bottom in think, so one frame can
 * pass through several stages: DECIDING becomes WANDERING immediately, and ATTACKING becomes
 * ATTACK_RUNNING in the frame it starts. After a leap, attackCharge blocks new scans for 2 s.
 */
package com.valrarix.hellevator.enemies;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.GameDataLoader;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.Particle;
import com.valrarix.hellevator.lib.FastMath;
import com.valrarix.hellevator.lib.MyMath;
import com.valrarix.hellevator.screens.GameScreen;

public class Blob extends WalkerEnemy {
	
	public static int WANDERING = 1;
	public static int IDLING = 2;
	public static int RUNNING = 3;		
	public static int ATTACKING = 4;
	public static int ATTACK_RUNNING = 5;
	public static int DECIDING = 0;
	
	private static float WALK_SPEED = 11;
	private static float RUN_SPEED = 22;
	private static float ATTACK_SPEED = 49;
	/**
	 * attackCharge, set to 2 by attack(), and lookcharge, set to 0.25 on each scan, both count
	 * down in think. lookForHero does nothing while either is positive.
	 */
	private float attackCharge = 0;
	private float lookcharge = 0;
	
	
	private float toNextAction = 0;
	
	private float TO_ATTACK = 3;
	GameScreen gs;
	public float destX = 1;

	float toNextScan = 1;

	@Override
	public void initialize(GameDataLoader assets, GameScreen gs) {
		loadSprite("blob", assets);
		this.gs=gs;
		sprite.setAnimation("walk", true);
		disappearsOnCollision = true;
		invokeSelfOnCollision = true;
	}
	
	@Override
	public void invokeMe(float delta, Hero hero, Array<PhysicalEntity> entities, Array<EnemyHellEntity> enemies) {
		// Clears the hero's existing item effects before applying the blob state, so the two do
		// not overlap. The blob state lasts a random 2.5–5.1 s and spawns between 6 and 11
		// greenish dust particles.
		gs.levelSpawner.itemManager.resetHeroEffects(hero);
		gs.assets.playSound("blobbed.ogg", 1f, MyMath.randomFloat(0.9f, 1.1f));
		hero.blobbed=true;
		hero.sprite.changeAnimIfDiff("blob", true);
		hero.blobCountDown = MyMath.randomFloat(2.5f,5.1f);
		int particles = MyMath.randomInt(6f, 11f);
		for (int i=0;i<particles;++i) {
			Particle obs = gs.particles.spawnDust(this);
			obs.lifetime = MyMath.randomFloat(0.2f, 0.7f);
			obs.red = MyMath.randomFloat(0.6f,0.62f);
			obs.green = MyMath.randomFloat(0.9f, 0.93f);
			obs.blue = MyMath.randomFloat(0.58f, 0.59f);
		}
	}
	
	private void goWalk() {
		animationSpeed = 1;
		sprite.changeAnimIfDiff("walk", true);	
	}

	private void attack() {
		stage = ATTACKING;
		animationSpeed = 1.7f;
		attackCharge = 2;
		sprite.changeAnimIfDiff("jump", false);
	}

	@Override
	public void think(float delta, PhysicalEntity hero,
			Array<PhysicalEntity> entities, Array<EnemyHellEntity> enemies) {
			
		// The parent class runs first, and the platform is read after it, so the edge checks below
		// use the current platform.
		super.think(delta, hero, entities,enemies);
		Rectangle platform = getPlatform(entities);	
		
		attackCharge -= delta;
		lookcharge -= delta;
		
		// toNextAction is only decremented while IDLING, and Blob never enters IDLING, so this
		// reset never fires; the edge checks switch to DECIDING directly.
		if (toNextAction<0) {
			stage = DECIDING;
			toNextScan = 1;
		}
		
		if (stage == DECIDING) {
			stage = WANDERING;
			getDirection(entities);
			toNextAction = MyMath.randomFloat(1f,2f);
		}
		
		if (stage == WANDERING) {
			goWalk();
			vx = WALK_SPEED * direction;
			sprite.flipX = direction != 1;
			// Looks ahead by vx·0.033·scale. The blob turns back to DECIDING when its projected
			// right edge would pass 95% of the platform width, or its projected left edge would
			// fall under 5%. On a platform at x=0 with width 100, this keeps it between 5 and 95.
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
		
		// The destination is recomputed every frame as the hero moves. The blob also attacks once
		// it is within half its width of the platform edge, so it leaps instead of walking off.
		if (stage == RUNNING) {
			determineDest(hero);
			sprite.flipX = direction != 1;
			if (direction == -1 && x <= destX ) {
				attack();
			} else 			if (direction == -1 && platformStand != null && x<platformStand.x + width/2) {
				attack();
			}
			if (direction == 1 && x >= destX ) {
				attack();
			} else 			if (direction == 1 && platformStand != null && x>platformStand.x+ platformStand.width - width/2) {
				attack();
			}
		}
		
		if (stage == ATTACKING) {
			//jumps off now
			float cos = FastMath.cos(FastMath.atan2(
					hero.y + hero.height*0.9f - y, hero.x -x
					));
			vx = cos * ATTACK_SPEED;
			System.out.println("jumpcos " + cos);
			if (!falling && jumping==JUMP_EXAUSTED && platformStand!=null) {
				jumpThrust = (1-Math.abs(cos))*0.055f;
				jumping = JUMPING_UP;
				platformStand =null;
			}
			
			gs.assets.playSound("blobjump.ogg", 1f, MyMath.randomFloat(0.9f,1.1f));
			stage = ATTACK_RUNNING;
		}
		
		// Clearing platformStand on the jump keeps this from ending the attack in the same frame.
		// The blob returns to DECIDING once it lands again.
		if (stage == ATTACK_RUNNING) {
			if (platformStand != null) {
				stage = DECIDING;
			}
		}
		
		
	}

	private void lookForHero(PhysicalEntity hero, Array<PhysicalEntity> entities) {
		if (lookcharge>0) return;
		if (attackCharge > 0) return;	
		lookcharge = 0.25f;

		// Sees the hero within 2.34 hero heights vertically, no more than a third of a hero height
		// below it, and within 50 scale units horizontally.
		if (Math.abs(y - hero.y)  < hero.height * 2.34f 
				&& y>hero.y-hero.height/3
				&& Math.abs(x-hero.x)<50*GameScreen.scale) {
			stage = RUNNING;
			goWalk();
			animationSpeed = 1.5f;
			determineDest(hero);		
			vx = RUN_SPEED * direction;
		}
	}

	/**
	 * The target is 1.2 hero widths from the hero's x, shifted by one scale unit. For hero.x=100,
	 * width=10, scale=1: a blob on the right gets destX 113, and one on the left gets 89.
	 */
	private void determineDest(PhysicalEntity hero) {
		if (x>hero.x) {
			direction = -1;
			destX = hero.x+hero.width*1.2f + GameScreen.scale * 1;
		} else {
			direction = 1;
			destX = hero.x-hero.width*1.2f + GameScreen.scale * 1;
		}
	}


}
