/*
 * Flying enemy that bobs in place, flies to a point beside the hero, turns, fires a FireSpit
 * fireball with a particle burst, recharges and repeats. The stage cycle is GOING_TO_TARGET,
 * PREPSHOT, SHOT, RECHARGING and back. The turning, attack and revturning animations finishing
 * gate each step. Once its random 30–60 s lifetime runs out while heading to a target, it switches
 * to GOING_AWAY and flies off to die out of screen.
 */
package com.valrarix.hellevator.enemies;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.GameDataLoader;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.Particle;
import com.valrarix.hellevator.lib.MyMath;
import com.valrarix.hellevator.screens.GameScreen;

public class Cacodemon extends EnemyHellEntity {

	public static final int GOING_TO_TARGET = 2;
	public static final int PREPSHOT = 4;
	public static final int RECHARGING = 6;
	public static final int SHOT = 5;
	public static final int GOING_AWAY = 7;
	GameScreen gs;
	float hoverT;
	public float recharge = 0;
	/**
	 * Base speed, raised by 2·gs.scaleX in initialize.
	 */
	public float velocity = 40;
	
	float moveAngle = 0;
	float tgtx;
	float tgty;
	private float toNextWanderDir = 0;
	float shott;
	float toNextRecalc;
	private float toLookTarget = 43.5f;
	/**
	 * Only checked in GOING_TO_TARGET, so expiry during an attack waits until the cycle returns
	 * there.
	 */
	public float timeToLive = MathUtils.random(30f,60f);
	
	boolean lockingInTgt = false;
	float toNextShot = 0;
	int lockedDirection;
	PhysicalEntity target;
	
	private static final float TO_SHOT = 3;

	@Override
	public void initialize(GameDataLoader assets, GameScreen gs) {
		loadSprite("cacodemon", assets);
		this.gs=gs;
		sprite.setAnimation("idle", true);
		System.out.println("initialized demon");
		this.flipAuto=false;
		stage = GOING_TO_TARGET;
		lockingInTgt =true;
		velocity += gs.scaleX*2;
	}
	
	public void invokeMe(float delta, PhysicalEntity hero,
			Array<PhysicalEntity> entities, Array<EnemyHellEntity> enemies) {

		
	}

	@Override
	public void think(float delta, PhysicalEntity hero,
			Array<PhysicalEntity> entities, Array<EnemyHellEntity> enemies) {
		hoverT += delta;
		// Cosine bob of up to 7 scale units in forceDy, a draw offset; the hitbox does not move.
		forceDy = (float) Math.cos(hoverT*3)*7f*GameScreen.scale;
		
		toNextRecalc -= delta;
		timeToLive -=delta;
		if (GOING_TO_TARGET == stage &&
		timeToLive<0) {
			stage = GOING_AWAY;
			dieOutOfScreen = true;
			// The departure angle lies within 20° of 270°, giving a vy near -velocity and a small
			// vx.
			float angle = MyMath.randomFloat(250f, 290f);
			vx = velocity * MyMath.cosDeg(angle);
			vy = velocity * MyMath.sinDeg(angle);
			lockingInTgt = false;
		}
		
		if (stage==GOING_TO_TARGET) {
			
			// Retargets every 0.4–0.6 s. The target sits a quarter world width from the hero on
			// the side toward the middle: with worldWidth 400 and hero.x 300, tgtx is 200. The
			// velocity follows the angle to the target, so speed stays at velocity.
			if (lockingInTgt && toNextRecalc<0) {
				toNextRecalc = MyMath.randomFloat(0.4f, 0.6f);
				if (hero.x > GameScreen.worldWidth/2f) {
					tgtx = hero.x - GameScreen.worldWidth*0.25f;
				} else {
					tgtx = hero.x + GameScreen.worldWidth*0.25f;
				}
				
				tgty = hero.y - hero.height*0.3f + GameScreen.scale*gs.scaleX;
				moveAngle = MyMath.atan2deg(tgty-y, tgtx - x);
				vx = velocity * MyMath.cosDeg(moveAngle);
				vy = velocity * MyMath.sinDeg(moveAngle); 
				if (x<hero.x) {
					sprite.flipX = true;
				} else {
					sprite.flipX = false;
				}

			}
		} 
		
		// Outside SHOT, forceDx drains by 5 scale units per second while positive, undoing the 36
		// per second that SHOT adds after 0.4 s.
		if (stage==RECHARGING) {
			if (forceDx>0)
			forceDx -=  GameScreen.scale * delta* 5;
			toNextShot -= delta;
				// Needs both the finished revturning animation and the elapsed cooldown before
				// flying again.
				if (sprite.isCurrentAnim("revturning") && sprite.animationFinished() && toNextShot < 0) {
					sprite.changeAnimIfDiff("idle", true);
					stage = GOING_TO_TARGET;
					lockingInTgt = true;
				}
				
		}else			
		if (GOING_TO_TARGET == stage) {
			if (forceDx>0)
			forceDx -=  GameScreen.scale * delta* 5;
			// Arrival means within 22 scale units horizontally and 11 vertically. The demon then
			// stops horizontally, takes vy = 15·scaleX and starts turning.
			if (Math.abs(tgtx-x)<GameScreen.scale*22 
					&& Math.abs(tgty-y)<GameScreen.scale*11) {
				lockingInTgt=false;
				stage = PREPSHOT;
				vx=0;
				vy = gs.scaleX*15;
				sprite.changeAnimIfDiff("turning", false);
			}
		}
		
		if (stage==PREPSHOT && sprite.isCurrentAnim("turning")&& sprite.animationFinished()) {
			stage = SHOT;
			shott = 0;
			sprite.changeAnimIfDiff("attack", false);
		}
		
		if (stage==SHOT) {
			if (shott>0.4f) {
				forceDx += delta*GameScreen.scale*36;
			}
			// Setting shott to -1 after firing restarts the count, so it must climb past 0.5 again
			// before another shot. Reaching RECHARGING ends the sequence.
			if (shott>0.5f && shott!=-1) {
				shott = -1;
				shootVomit(hero,entities,enemies);
			} else {
				shott+=delta;
			}
			if (sprite.isCurrentAnim("attack")&& sprite.animationFinished()){
				stage = RECHARGING;
				// The cooldown is 2–4 s minus gs.scaleY.
				toNextShot = MyMath.randomFloat(2f, 4f)- gs.scaleY;
				sprite.changeAnimIfDiff("revturning", false);
			}
		}
	}

	/**
	 * Launches from the demon's current bobbed height. The direction is rotation+180: unflipped
	 * (rotation 0) gives cos 180 = -1 and fires toward -x, while flipped fires toward +x. Speed is
	 * 103+5·scaleY, with an extra 15·scaleX on vy. Ten particles follow at 80–100% of the
	 * fireball's vx, each with an even chance of a yellow or red tint. Adding the fireball to both
	 * lists lets it be updated and collide.
	 */
	private void shootVomit(PhysicalEntity hero,
			Array<PhysicalEntity> entities, Array<EnemyHellEntity> enemies) {
		FireSpit fireball = new FireSpit();
		fireball.initialize(gs.assets,gs);
		gs.assets.playSound("fireball.ogg", 0.7f, MyMath.randomFloat(0.9f,1.1f));
		
		fireball.x = x;
		fireball.y = y + height*0.3f + forceDy;
		fireball.width = 21 * GameScreen.scale;
		fireball.height = 11 * GameScreen.scale;
		fireball.toDisappear = 6;
		fireball.killsOnCollision = true;
		fireball.rotation = 0;
		if (sprite.flipX) {
			fireball.rotation = 180;
			fireball.x += width*0.3f;
		}
		float speed = 103 + gs.scaleY*5;
		System.out.println("rotation: " + fireball.rotation);
		fireball.vx = MyMath.cosDeg(fireball.rotation + 180) * speed;
		fireball.vy = MyMath.sinDeg(fireball.rotation + 180) * speed + gs.scaleX*15;
		
		for (int i=0;i<10;++i) {
			boolean yellow = MyMath.randomPct(0.5f);
			float greenBase = yellow? 0.78039217f : 0.21568628f;
			float red = 0.78039217f + MyMath.randomFloat(0.1f);
			float green = greenBase + MyMath.randomFloat(0.2f);
			float blue = 0.21568628f + MyMath.randomMaisMenosFloat(0.05f);
			Particle p = gs.spawnExternal(red, green, blue);
			p.vx = fireball.vx * MyMath.randomFloat(0.8f, 1) ;
			p.vy = MyMath.randomMaisMenosFloat(5f) * 8f;
			p.x = fireball.x;
			p.alpha = MyMath.randomFloat(1f);
			p.gravityScale = 0.3f;
			p.y = fireball.y+fireball.height/2 + MyMath.randomMaisMenosFloat(fireball.height/5);	
			p.lifetime = MyMath.randomFloat(0.6f, 1f);
		}
		enemies.add(fireball);
		entities.add(fireball);
		
	}

}
